package com.norretec.sortlypro.utils

import android.os.AsyncTask
import android.util.Log
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.app
import com.norretec.sortlypro.library.currency.appPreferences
import jakarta.mail.Message
import jakarta.mail.Session
import jakarta.mail.Transport
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import java.io.File
import java.util.Properties

/**
 * Sends one mail with a file attached, over SMTP, off the main thread. The server is a setting:
 * the preferences smtpHostKey and smtpPortKey, else R.string.smtp_host and R.string.smtp_port.
 * onDone runs on the main thread once the server has taken the mail; a failure is only logged.
 */
class MailSendTask(
        private val sender: String,
        private val to: String,
        private val subject: String,
        private val body: String,
        private val attachment: File,
        private val onDone: () -> Unit
) : AsyncTask<Void, Void, Boolean>() {

    companion object {
        private const val TAG = "MailSendTask"
        const val smtpHostKey = "smtpHost"
        const val smtpPortKey = "smtpPort"
    }

    private fun setting(key: String, defaultRes: Int): String = appPreferences.getString(key).ifEmpty { app.getString(defaultRes) }

    override fun doInBackground(vararg params: Void?): Boolean {
        return try {
            val properties = Properties()
            properties["mail.smtp.host"] = setting(smtpHostKey, R.string.smtp_host)
            properties["mail.smtp.port"] = setting(smtpPortKey, R.string.smtp_port)
            val message = MimeMessage(Session.getInstance(properties))
            message.setFrom(InternetAddress(sender))
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to))
            message.subject = subject
            val text = MimeBodyPart()
            text.setText(body)
            val file = MimeBodyPart()
            file.attachFile(attachment)
            message.setContent(MimeMultipart(text, file))
            Transport.send(message)
            true
        } catch (e: Exception) {
            Log.e(TAG, "Mail not sent: " + e.message)
            false
        }
    }

    override fun onPostExecute(sent: Boolean?) {
        if (sent == true) {
            onDone()
        }
    }
}
