/*
 * Gathers the app's databases and its named preferences file into an AES-encrypted zip and mails
 * it for debugging, driven by the send button. Tapping the button disables it and runs
 * buildArchive on ioExecutor. buildArchive copies the databases into a temp directory with
 * copyDatabaseFiles, drops the Thumb table from that copy and zips everything with zipFiles into a
 * randomly named file under filesDir. It then deletes the temp copy and, if the archive is at most
 * 20 MB, hands it to sendDebugMail, whose callback shows the success dialog and deletes the zip.
 * The failure paths here show the error dialog instead, and both dialogs re-enable the button and
 * stay in DialogTracker until dismissed.
 */
package com.norretec.sortlypro.tabbar.more.fragment.senddebug

import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.norretec.sortlypro.R
import com.norretec.sortlypro.constants.AppValues
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.DialogTracker
import com.norretec.sortlypro.utils.MailSendTask
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jConstants
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class SendDebugFragment : Fragment() {

    /**
     * Sets the title text and makes the toolbar's navigation icon act like the back button of the
     * hosting activity; if the fragment is detached, the tap does nothing.
     */
    private fun setupToolbar(view: View) {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar_send_debug_fragment)
        val toolbarTitle: TextView = view.findViewById(R.id.toolbar_title_send_debug)
        toolbarTitle.text = getString(R.string.send_debug_title_str)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    // Sends a mail with the zipped debug information
    private fun sendDebugMail(zipDebugFile: File, subject: String) {
        // message body
        val body = StringBuilder(getString(R.string.debug_info))
            .append(
                String.format(
                    " %s %s (%s)",
                    getString(R.string.os_version_code),
                    System.getProperty(getString(R.string.os_version)),
                    Build.VERSION.INCREMENTAL
                )
            )
            .append(
                String.format(
                    Locale.US, " %s %d",
                    getString(R.string.api_level), Build.VERSION.SDK_INT
                )
            )
            .append(
                String.format(
                    Locale.US, " %s %s",
                    getString(R.string.device), Build.DEVICE
                )
            )
            .append(
                String.format(
                    " %s %s (%s)",
                    getString(R.string.model_and_product), Build.MODEL, Build.PRODUCT
                )
            ).toString()
        // sender name
        val senderName: String =
            "Stockroom Debug Information <".plus(getString(R.string.support_mail_address))
                .plus(">")
        // A blank subject argument, such as the empty string buildArchive passes when no email is
        // stored, leaves the mail subject without a suffix; a non-blank one is appended in
        // parentheses.
        val sendTo = getString(R.string.debug_mail_address)

        // mail subject
        val mailSubject: String = if (subject.isNotBlank()) "Stockroom Debug Information  - ($subject)" else "Stockroom Debug Information"
        // The mail task can finish after this fragment is gone, so the callback holds only a weak
        // reference and skips the dialog if the fragment was collected.
        val weakRef: WeakReference<SendDebugFragment> = WeakReference(this)
        MailSendTask(senderName, sendTo, mailSubject, body, zipDebugFile) {
            weakRef.get()?.showSuccessDialog()
            // The archive is deleted only after showSuccessDialog has been queued; that dialog
            // posts itself to the UI thread and does not read the file.
            zipDebugFile.delete()
        }.apply {
            execute()
        }
    }

    /**
     * Can be called from any thread, because the dialog is built on the UI thread and only while
     * the fragment still has a context. The defaults give a generic title and, when message is
     * null, the error text from resources.
     */
    private fun showErrorDialog(title:String = "Unknown error", message: String? = null) {
        val weakRef: WeakReference<SendDebugFragment> = WeakReference(this)
        activity?.runOnUiThread {
            weakRef.get()?.let { context ->
                context.context?.let {
                    val contentText = message ?: it.getString(R.string.send_debug_error_content_text)

                    //show error dialog
                    val dialog = SweetAlertDialog(it, SweetAlertDialog.ERROR_TYPE)

                    dialog.setTitleText(title)
                    dialog.setContentText(contentText)
                    // Confirming and cancelling both restore the send button's label and enabled
                    // state, since the click handler disabled it before the background work
                    // started.
                    dialog.setConfirmClickListener {
                        dialog.dismiss()
                        weakRef.get()?.setSendButtonState(getString(R.string.send_debug_button_str), true)
                    }
                    dialog.setOnCancelListener {
                        weakRef.get()?.setSendButtonState(getString(R.string.send_debug_button_str), true)
                    }
                    dialog.show()
                    // The dialog stays in DialogTracker.dialogs from the add below until it is
                    // dismissed.
                    dialog.setOnDismissListener {
                        DialogTracker.dialogs.remove(dialog)
                    }
                    DialogTracker.dialogs.add(dialog)
                }
            }
        }
    }

    // The support library's Fragment has no requireView.
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    // sets send button state
    private fun setSendButtonState(sendButtonText: String, sendButtonState: Boolean) {
        // Each lookup goes through requireView, which throws once the view is destroyed, so
        // callers running from callbacks need the view to still exist.
        requireView().findViewById<Button>(R.id.sendButton).text = sendButtonText
        requireView().findViewById<Button>(R.id.sendButton).isEnabled = sendButtonState
        val alpha: Float = if (sendButtonState) {
            AlphaValues.enabledAlpha
        } else {
            AlphaValues.disabledAlpha
        }
        requireView().findViewById<Button>(R.id.sendButton).alpha = alpha
    }

    /**
     * Returns true once the encrypted archive is written, and false after any exception, which is
     * only logged. Entry names drop everything up to and including the first slash, so
     * "/data/x/db" becomes "data/x/db", while a path with no slash stays whole because indexOf
     * gives -1 and substring starts at 0.
     */
    private fun zipFiles(files: ArrayList<File>, zipFile: File): Boolean {
        try {
            val outZipStream = FileOutputStream(zipFile)
            val zipKeyGenerator = ZipOutputStream(BufferedOutputStream(outZipStream))
            var origin: BufferedInputStream

            // writes an empty entry per file; the encrypted content is added below
            for (i in 0 until files.size) {
                Log.v("Compress", "Adding: " + files[i])
                // A file that cannot be opened throws here and ends the whole method with false.
                val fi = FileInputStream(files[i])
                origin = BufferedInputStream(fi)
                val entry = ZipEntry(files[i].path.substring(files[i].path.indexOf("/") + 1))
                zipKeyGenerator.putNextEntry(entry)

                origin.close()
            }

            // Closing writes the zip's central directory, which lets zip4j open this same file
            // below as an existing archive.
            zipKeyGenerator.close()

            val parameters = ZipParameters()
            parameters.compressionMethod =
                Zip4jConstants.COMP_DEFLATE // set compression method to deflate compression

            parameters.compressionLevel =
                Zip4jConstants.DEFLATE_LEVEL_NORMAL // set compression level. Higher the compression level higher the compression you get but slower compression

            parameters.isEncryptFiles = true

            parameters.encryptionMethod = Zip4jConstants.ENC_METHOD_AES
            parameters.aesKeyStrength = Zip4jConstants.AES_STRENGTH_256

            // Every added entry is deflated and AES-256 encrypted with the password from
            // AppConfig.
            parameters.password = AppConfig.zipPassword.toCharArray()
            val encryptedZip = ZipFile(zipFile)
            // addFiles reads each listed file's current content, so the database copies must still
            // exist here; buildArchive deletes the temp directory only after this returns.
            encryptedZip.addFiles(files, parameters)
            return true
        } catch (e: Exception) {
            Log.e("Tag", e.message)
        }
        return false
    }

    // Copies the databases to the temp dir and drops the Thumb table from the copy
    private fun copyDatabaseFiles(dbPath: File, outputDirectory: File?): Array<File>? {
        // Only the file named norretec_pro_db.db inside the copied directory is opened and
        // altered; other copied files go into the archive unchanged.
        val dbCanonicalPath: String? = outputDirectory?.absolutePath + File.separator + "norretec_pro_db.db"

        if (outputDirectory != null) {
            // Copies the contents of the databases directory into the output directory,
            // overwriting existing files; on an IOException it logs the message and stops copying.
            dbPath.copyRecursively(outputDirectory, true) { _: File, exception: IOException ->
                Log.d(
                    "SEND-DEBUG",
                    exception.localizedMessage
                )
                OnErrorAction.TERMINATE
            }
            // Opening the copy read-write lets the Thumb table be dropped from the copy alone,
            // while the live database under dbPath is left as it was.
            val localDb: SQLiteDatabase? = SQLiteDatabase.openDatabase(
                File(dbCanonicalPath).absolutePath,
                null,
                SQLiteDatabase.OPEN_READWRITE
            )
            try {
                localDb?.execSQL("DROP TABLE IF EXISTS Thumb")
            } finally {
                localDb?.close()
            }
            // Lists the temp directory one level deep, which is what was copied from the databases
            // directory.
            return outputDirectory.listFiles()
        }
        return null

    }

    /**
     * Returns null when the fragment has no activity; otherwise it only builds the path, and the
     * copy step creates the directory.
     */
    private fun getTempDir(): File? {
        var outputDir: File? = null

        activity?.applicationInfo?.let {
            outputDir = File( it.dataDir, "send_debug_info")
        }

        return outputDir
    }

    /**
     * Runs on ioExecutor, so the file work happens off the UI thread, and results reach the user
     * only through the dialog helpers, which post to the UI thread.
     */
    private fun buildArchive() {
        (activity as? AppCompatActivity)?.let {
            val workingDir = it.applicationInfo.dataDir
            val dbPath = File(workingDir, "databases")
            val preferences =
                File(workingDir, "shared_prefs/" + AppValues.preferencesName + ".xml")
            val filesToBackup: ArrayList<File> = ArrayList()
            val outputDirectory: File? = getTempDir()

            if (dbPath.exists()) {
                // A failed copy or Thumb drop deletes the partial temp copy and returns before any
                // zip is created.
                val databaseFiles = try {
                    copyDatabaseFiles(dbPath, outputDirectory)
                } catch (error: Exception) {
                    Log.e("Tag", error.message)
                    outputDirectory?.deleteRecursively()
                    showErrorDialog()
                    return
                }
                databaseFiles?.let { files ->
                    for (file in files) {
                        filesToBackup.add(file)
                    }
                }
            }

            // Only the one preferences file named by AppValues is added, not the whole
            // shared_prefs directory.
            if (preferences.exists()) {
                filesToBackup.add(preferences)
            }

            // Archives are written under internal files storage rather than the temp directory, so
            // removing the temp copy below does not remove them.
            val debugDirectory = File(it.filesDir, "NorretecDebug")

            try {
                if (!debugDirectory.exists()) {
                    if(!debugDirectory.mkdir()) {
                        showErrorDialog()
                        return
                    }
                }

                // A random UUID name keeps a repeated send from reusing an earlier archive file.
                val file = File(
                    debugDirectory,
                    "${UUID.randomUUID()}.zip"
                )

                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        showErrorDialog()
                        return
                    }
                }

                val result = zipFiles(filesToBackup, file)

                // Remove temporary files
                outputDirectory?.let {temp ->
                    if(temp.exists()) {
                        temp.deleteRecursively()
                    }
                }

                if (result) {
                    // Integer division rounds down, so a 20.9 MB archive counts as 20 and is still
                    // sent, while one of 21 MB is deleted and rejected.
                    val fileSizeInMB = file.length() / (1024 * 1024)

                    if (fileSizeInMB <= 20) {
                        // The signed-in user's email is the mail subject suffix.
                        val supportEmail = companyStore.email ?: ""
                        // A null companyStore.email becomes an empty suffix, which sendDebugMail
                        // leaves off the subject.
                        sendDebugMail(file, supportEmail)
                    } else {
                        file.delete()
                        showErrorDialog("Too much data", getString(R.string.send_debug_max_file_size_msg))
                    }
                } else {
                    // delete the zip if there is one
                    if (file.exists()) {
                        file.delete()
                    }
                    showErrorDialog()
                }
            } catch (error: Exception) {
                // Any exception from creating the directory or file, or from starting the mail,
                // ends in the generic error dialog.
                Log.e("Tag", error.message)
                showErrorDialog()
            }
        }
    }

    /**
     * Like showErrorDialog, it may be called from the mail task's thread, so it posts to the UI
     * thread and checks the weak reference first. The dialog cannot be cancelled, so only the
     * confirm button re-enables sending.
     */
    private fun showSuccessDialog() {
        val weakRef: WeakReference<SendDebugFragment> = WeakReference(this)
        this@SendDebugFragment.activity?.runOnUiThread {
            weakRef.get()?.let { reference ->
                reference.context?.let {
                    //show success dialog
                    val dialog = SweetAlertDialog(it, SweetAlertDialog.SUCCESS_TYPE)

                    dialog.setTitleText("Success")
                    dialog.setContentText(getString(R.string.debug_info_sent_message))
                    dialog.setCancelable(false)

                    dialog.setConfirmText(getString(R.string.ok))
                    dialog.setConfirmClickListener {
                        weakRef.get()?.let { innerReference ->
                            dialog.dismiss()
                            innerReference.setSendButtonState(getString(R.string.send_debug_button_str), true)
                        }
                    }
                    dialog.show()
                    dialog.setOnDismissListener {
                        DialogTracker.dialogs.remove(dialog)
                    }
                    DialogTracker.dialogs.add(dialog)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_send_debug_information, container, false)

        setupToolbar(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button is disabled before the work is queued, so a second tap cannot start another
        // archive while this one is being built.
        requireView().findViewById<Button>(R.id.sendButton).setOnClickListener {
            val newText = getString(R.string.preparing_debug_str)
            setSendButtonState(newText, false)
            ioExecutor.execute {
                return@execute buildArchive()
            }
        }
    }
}
