/*
 * Builds a DatePickerDialog from a UTC calendar set to the parsed argument date. The picked day is
 * turned back into a UTC Date and passed, with its string form, to the listener set through
 * setDateSelectedListener.
 */
package com.norretec.sortlypro.utils

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.norretec.sortlypro.image.DateExtensionsKt
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * A date picker. It opens on the date given as text under "Date" in its arguments (today when
 * there is none) and hands the picked day, at 09:00 UTC, with its text to the listener.
 */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var dateSelectedListener: ((Date, String) -> Unit)? = null

    fun setDateSelectedListener(listener: ((Date, String) -> Unit)?) {
        dateSelectedListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val text = arguments?.getString("Date")
        // Blank, missing or unparseable text leaves the calendar at the current moment, so the
        // picker opens on today's UTC date.
        val date = if (text.isNullOrBlank()) null else try {
            DateExtensionsKt.getCurrentLocaleDateFormatter().parse(text)
        } catch (e: Exception) {
            null
        }
        if (date != null) calendar.time = date
        return DatePickerDialog(requireContext(), this,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    override fun onDateSet(view: android.widget.DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear() drops the current time and milliseconds, so set() gives midnight UTC of the
        // picked day before fixTimeToUTC9AM.
        calendar.clear()
        calendar.set(year, month, dayOfMonth)
        val date = DateExtensionsKt.fixTimeToUTC9AM(calendar.time)
        // With no listener set, the picked date goes nowhere.
        dateSelectedListener?.invoke(date, DateExtensionsKt.getSimpleDateString(date))
    }

    companion object {
        @JvmStatic
        fun newInstance(): DatePickerFragment = DatePickerFragment()
    }
}
