/*
 * Gathers app-wide top-level helpers: background executors, locale and currency formatting, file
 * directories, intents for browsers, pickers and viewers, and shortcuts to the application's
 * stores. Most state is reached through the app getter, which reads the application singleton, so
 * every store shortcut and directory getter depends on that instance. Directory getters create
 * their folder on read, and deleteCachedFiles removes folders that the next read recreates. Sync
 * work goes through the private syncExecutor, which first builds the object layer with
 * initObjectLayerIfNeeded and only then asks CloudManagerKt to sync, so models are registered
 * before syncing starts.
 */
package com.norretec.sortlypro.library.currency

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.database.DatabaseUtils
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.support.customtabs.CustomTabsIntent
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.NumberKeyListener
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import cn.pedant.SweetAlert.SweetAlertDialog
import com.crashlytics.android.Crashlytics
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.norretec.sortlypro.R
import com.norretec.sortlypro.application.NorretecApplication
import com.norretec.sortlypro.image.BarcodeFormatMapper
import com.norretec.sortlypro.image.BarcodeType
import com.norretec.sortlypro.barcode.toFileName
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.library.analytics.AnalyticsHelper
import com.norretec.sortlypro.library.analytics.AnalyticsManager
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.analytics.AutoSaveScheduler
import com.norretec.sortlypro.library.analytics.PropertyKey
import com.norretec.sortlypro.library.analytics.SettingsStore
import com.norretec.sortlypro.library.analytics.TooltipController
import com.norretec.sortlypro.library.analytics.UserSession
import com.norretec.sortlypro.library.webview.WebViewActivity
import com.norretec.sortlypro.network.NetworkManager
import com.norretec.sortlypro.objectlayer.CloudManagerKt
import com.norretec.sortlypro.objectlayer.ObjectActivity
import com.norretec.sortlypro.objectlayer.ObjectManager
import com.norretec.sortlypro.objectlayer.NorretecProDB
import com.norretec.sortlypro.objectlayer.upload.SerialExecutor
import com.norretec.sortlypro.objectlayer.extensions.currentEntriesCount
import com.norretec.sortlypro.objectlayer.journal.mimeTypeFromFileExtension
import com.norretec.sortlypro.objectlayer.model.Alert
import com.norretec.sortlypro.objectlayer.model.Attachment
import com.norretec.sortlypro.objectlayer.model.CustomField2
import com.norretec.sortlypro.objectlayer.model.AttributeRecord
import com.norretec.sortlypro.objectlayer.model.EntityCache
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Photo
import com.norretec.sortlypro.objectlayer.model.SyncLogEntry
import com.norretec.sortlypro.objectlayer.model.SyncSession
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.objectlayer.sync.RecordKey
import com.norretec.sortlypro.startup.WelcomeViewActivity
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.PermissionHelper
import com.norretec.sortlypro.utils.PreferenceUtil
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Each executor wraps its own single thread, so tasks on one queue run one at a time in submission
 * order, while tasks on different queues can run at the same time. Because of lazy, the thread is
 * only created on first use. syncExecutor is private and used only by the scheduleSync functions
 * below.
 */
private val syncExecutor: SerialExecutor by lazy { SerialExecutor(Executors.newSingleThreadExecutor()) }
val ioExecutor: SerialExecutor by lazy { SerialExecutor(Executors.newSingleThreadExecutor()) }
val downloadExecutor: SerialExecutor by lazy { SerialExecutor(Executors.newSingleThreadExecutor()) }
val searchWordExecutor: SerialExecutor by lazy { SerialExecutor(Executors.newSingleThreadExecutor()) }
/**
 * Posts blocks to the main looper; created once and shared.
 */
val dispatchOnUIThread: Handler by lazy { Handler(Looper.getMainLooper()) }
/**
 * Unlike the others this is a plain ExecutorService, but it is still backed by one thread.
 */
val dashboardExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

/**
 * Locale equality compares language, country and variant, so en_US matches but plain "en" or en_US
 * with a variant does not.
 */
val isUsLocale: Boolean
    get() = Locale.getDefault() == Locale.US

val isUkLocale: Boolean
    get() = Locale.getDefault() == Locale.UK

val isCanadaLocale: Boolean
    get() = Locale.getDefault() == Locale.CANADA

/**
 * True for any default locale that is none of the three exact matches above, including English
 * with no country.
 */
val isOtherLocale: Boolean
    get() = !isUsLocale && !isUkLocale && !isCanadaLocale

/**
 * Built from the default currency rather than the device locale, so number and currency formatting
 * follow the company currency; getDefaultCurrency is read twice per access.
 */
val appLocale: Locale
    get() = Locale(Currency.getDefaultCurrency()?.getAndroidLocale(), Currency.getDefaultCurrency()?.getCountryCode())

val attachmentDir: String
    get() {
        // getDir creates the base folder in private app storage if needed, so only the leaf needs
        // mkdir below.
        val baseDir = ContextWrapper(app).getDir(AlphaValues.baseDirName, Context.MODE_PRIVATE)
        val attachmentDir = File(baseDir, "NorretecProAttachment")
        if (!attachmentDir.exists()) {
            // mkdir creates only this leaf; its result is not checked and the path is returned
            // either way.
            attachmentDir.mkdir()
        }
        return attachmentDir.canonicalPath
    }

/**
 * A new formatter is built on every read, so callers may change it without affecting others. For
 * example, with a dollar-sign currency 1234.5 formats as "$1,234.50": grouping and separators come
 * from appLocale, the symbol from the currency.
 */
val currencyFormat: NumberFormat
    get() {
        val locale = appLocale
        val format = DecimalFormat.getCurrencyInstance(locale) as DecimalFormat
        val symbols = DecimalFormatSymbols(locale)

        // Replaces the locale's own symbol with the company currency's symbol, keeping the
        // locale's placement and separators.
        symbols.currencySymbol = Currency.getDefaultCurrency()?.getCurrencySymbol()
        format.decimalFormatSymbols = symbols
        format.isGroupingUsed = true
        format.maximumFractionDigits = 2
        format.minimumFractionDigits = 2

        return format
    }

/**
 * Also rebuilt on each read; grouping uses appLocale separators and fraction digits keep the
 * instance default.
 */
val numberFormat: NumberFormat
    get() {
        val format = DecimalFormat.getNumberInstance(appLocale)
        format.isGroupingUsed = true
        return format
    }

/**
 * Three spans share the 1.25 size; only the middle segment is bold and in the link color, and no
 * click span is attached, so it is styled text only. SPAN_EXCLUSIVE_EXCLUSIVE keeps text added
 * next to a segment from inheriting its style.
 */
fun buildUpgradeMessage(): SpannableStringBuilder {
    val messageBuilder = SpannableStringBuilder()

    val p1 = SpannableString("Upgrading through the app is currently disabled. Please log into your account on a computer by visiting ")
    p1.setSpan(StyleSpan(Typeface.NORMAL), 0, p1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    p1.setSpan(ForegroundColorSpan(ThemeColors.palette.textColor), 0, p1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    p1.setSpan(RelativeSizeSpan(1.25f), 0, p1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    messageBuilder.append(p1)

    val p2 = SpannableString("app.inventory.example")
    p2.setSpan(StyleSpan(Typeface.BOLD), 0, p2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    p2.setSpan(ForegroundColorSpan(ThemeColors.palette.linkColor), 0, p2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    p2.setSpan(RelativeSizeSpan(1.25f), 0, p2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    messageBuilder.append(p2)

    val p3 = SpannableString(" to upgrade.")
    p3.setSpan(StyleSpan(Typeface.NORMAL), 0, p3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    p3.setSpan(ForegroundColorSpan(ThemeColors.palette.textColor), 0, p3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    p3.setSpan(RelativeSizeSpan(1.25f), 0, p3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    messageBuilder.append(p3)

    return messageBuilder
}

/**
 * Every helper here that touches storage, stores or resources goes through this getter.
 */
val app: NorretecApplication
    get() = NorretecApplication.getInstance()

/**
 * Unknown type strings, as well as QR_CODE, fall back to the QR placeholder; several linear
 * formats share one image.
 */
fun getBarcodePlaceholderRes(type: String): Int {
    var placeholderRes = R.drawable.placeholder_qr_code
    when (type) {
        BarcodeType.AZTEC.raw -> placeholderRes = R.drawable.placeholder_az_tec
        BarcodeType.ITF.raw, BarcodeType.EAN_13.raw, BarcodeType.CODE_39.raw, BarcodeType.CODE_93.raw, BarcodeType.CODE_128.raw -> placeholderRes = R.drawable.placeholder_code_39_93_128_itf_ean_13
        BarcodeType.EAN_8.raw -> placeholderRes = R.drawable.placeholder_ean_8
        BarcodeType.PDF_417.raw -> placeholderRes = R.drawable.placeholder_pdf_417
        BarcodeType.QR_CODE.raw -> placeholderRes = R.drawable.placeholder_qr_code
        BarcodeType.DATA_MATRIX.raw -> placeholderRes = R.drawable.placeholder_data_matrix
        BarcodeType.UPC_E.raw, BarcodeType.UPC_A.raw -> placeholderRes = R.drawable.placeholder_upc_e_a
    }
    return placeholderRes
}

/**
 * isNull is true both for a missing key and an explicit JSON null, so both give null; a present
 * value that isn't numeric comes back as optLong's 0.
 */
fun JSONObject.optLongOrNull(key: String): Long? {
    return if (isNull(key)) null else optLong(key)
}

/**
 * Uses the default-locale formatter, not appLocale. The minimum of three fraction digits pads
 * values, so 1.5 becomes "1.500" with the locale's decimal separator, and grouping is off, so
 * 12345.0 gives "12345.000".
 */
fun formatDecimalThreeDigits(value: Double): String {
    val decimalFormat = DecimalFormat.getInstance().apply {
        isGroupingUsed = false
        minimumFractionDigits = 3
    }
    return decimalFormat.format(value)
}

/**
 * Divides by 1024 at most three times with integer division, dropping the remainder. For example
 * 3,000,000 bytes gives 2929 after one division and 2 after the second, so "2MB"; 5000 bytes gives
 * "4KB"; 1023 bytes stays as "1,023" with no suffix.
 */
fun formatFileSize(bytes: Long): String {
    var value: Long
    var suffix: String? = null
    val threshold = 1024L
    if (bytes >= threshold) {
        value = bytes / threshold
        if (value >= threshold) {
            value /= threshold
            if (value >= threshold) {
                value /= threshold
                suffix = "GB"
            } else suffix = "MB"
        } else suffix = "KB"
    } else value = bytes

    val valueString = StringBuilder(value.toString())
    // Inserts commas every three digits from the right: for "1234567", i runs 4 then 1, giving
    // "1234,567" and then "1,234,567"; strings of three or fewer digits are untouched.
    for (i in valueString.length - 3 downTo 1 step 3) valueString.insert(i, ',')
    suffix?.let { valueString.append(it) }

    return valueString.toString()
}

// Adds the message to the crash reports' log.
fun safeLogCapture(message: String?) {
    // Null is logged as an empty string rather than skipped.
    Crashlytics.log(message ?: "")
}

/**
 * A null uri returns null without calling the resolver.
 */
fun getPathFromUri(context: Context, uri: Uri?): String? {
    var path: String? = null
    if (uri != null) {
        path = FilePathResolver.getPathFromUri(context, uri)
    }
    return path
}

/**
 * Returns the raw value unchanged for every format other than UPC-A, and for UPC-A values that are
 * not exactly 12 characters.
 */
fun getBarcodeValue(barcode: FirebaseVisionBarcode, norretecLabelUrl: String): String {
    val barcodeFormat = BarcodeFormatMapper.toBarcodeFormat(barcode)
    var finalType = norretecLabelUrl
    // UPC-A values read as 12 digits get the leading zero back.
    if (barcodeFormat?.barcodeFormat === BarcodeFormat.UPC_A && norretecLabelUrl.length == 12) {
        // For example "123456789012" becomes "0123456789012", 13 characters.
        finalType = "0$norretecLabelUrl"
    }
    return finalType
}

/**
 * Checks whether the lowercased language already carries the "_country" suffix, keeping the
 * original casing in the result. For "en" and "US" it returns "en_US"; for "en_US" and "US" it
 * returns "en_US" unchanged; an empty country gives "en_".
 */
fun buildLocaleId(language: String, country: String): String {
    val languageText = language.lowercase(Locale.getDefault())
    val countryText = country.lowercase(Locale.getDefault())
    val localeId = if (!languageText.contains("_$countryText"))
        "${language}_$country"
    else
        language

    return localeId
}

/**
 * destinationPath is joined directly to the file name, so it must end with a separator. Returns
 * the stored file's name, or null when the cached file is missing or a copy fails for any reason
 * other than a name clash.
 */
@JvmOverloads
fun downloadFileTo(cachedPath: String?, destinationPath: String, shouldMoveOldLocation: Boolean = true): String? {
    var attachmentFileName: String? = null
    try {
        // copyTo with overwrite off throws FileAlreadyExistsException when the target exists,
        // which drives the retry below; other exceptions are swallowed and leave null.
        attachmentFileName = copyFileToPath(cachedPath, destinationPath + Uri.parse(cachedPath).lastPathSegment?.toFileName(), shouldMoveOldLocation)
    } catch (e: Exception) {
        // The target name is taken, so retry with a unique prefix.
        if (e is FileAlreadyExistsException) {
            try {
                // The random UUID makes the second name differ from the first; here toFileName is
                // applied to the whole prefixed name.
                attachmentFileName = copyFileToPath(cachedPath, destinationPath + "${UUID.randomUUID()}_${Uri.parse(cachedPath).lastPathSegment}".toFileName(), shouldMoveOldLocation)
            } catch (e1: Exception) {
                // A failed retry leaves the result null.
            }
        }
    }

    return attachmentFileName
}

/**
 * Each string key is quoted and escaped by sqlEscapeString, other values use toString. For keys
 * "a'b" and 5 the result is "'a''b',5"; an empty list gives an empty string.
 */
fun List<RecordKey>.joinSqlKeyParams(): String {
    return this.map {
        val key = it.value
        when (key) {
            is String -> DatabaseUtils.sqlEscapeString(key)
            else -> key
        }
    }.joinToString(",")
}

fun getLocaleIdentifier(locale: Locale): String {
    return buildLocaleId(language = locale.language, country = locale.country)
}

/**
 * Returns defaultValue for a missing key or JSON null; otherwise the present value converted to a
 * string.
 */
@JvmOverloads
fun JSONObject.optStringOrDefault(key: String, defaultValue: String? = null): String? {
    return if (!isNull(key)) optString(key, defaultValue) else defaultValue
}

/**
 * Each entry is a one-element map, and contains compares maps by content, so the same id and
 * entity pair is stored once, while the same id with a different entity becomes a second entry.
 * The whole list is saved back even when nothing was added.
 */
fun saveEntityId(id: Long, entity: String) {
    val entry = HashMap<Long, String>()
    val entries = appPreferences.getCloudDeleteList()
    entry[id] = entity
    if (!entries.contains(entry)) {
        entries.add(entry)
    }
    appPreferences.saveCloudDeleteList(entries)
}

/**
 * A window token is needed, so nothing happens when the activity has no focused view.
 * HIDE_NOT_ALWAYS leaves up a keyboard that was shown with SHOW_FORCED.
 */
fun hideKeyboard(activity: Activity?) {
    val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    if (activity != null) {
        val currentFocus = activity.currentFocus
        if (currentFocus != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

/**
 * Falls back to the activity's focused view; with neither a view nor focus, or no activity, it
 * does nothing. SHOW_IMPLICIT is a request the system may ignore.
 */
@JvmOverloads
fun showKeyboard(activity: Activity?, view: View? = null) {
    val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    val targetView = view ?: activity?.currentFocus
    if (targetView != null && inputManager != null) {
        inputManager.showSoftInput(targetView, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * Same quoting rule as joinSqlKeyParams but on raw values; null elements become the unquoted text
 * null.
 */
fun List<*>.joinSqlValues(): String {
    return this.map {
        when (it) {
            is String -> DatabaseUtils.sqlEscapeString(it)
            else -> it
        }
    }.joinToString(",")
}

/**
 * Reads only the first entry of "companies". Returns false when that company is missing, its id is
 * not positive or its name is empty, and in that case nothing is stored.
 */
fun saveCompanyDetails(response: JSONObject?): Boolean {
    val company = response?.optJSONArray("companies")?.optJSONObject(0)
    val companyId = company?.optInt("id") ?: 0
    val companyName = company?.optString("name")
    // Unlike the opt calls, getJSONObject throws JSONException when a present company has no
    // "currency" object, and that reaches the caller.
    val currency = company?.getJSONObject("currency")
    val currencyCode = currency?.optString("currency_code")
    if (companyId > 0 && !companyName.isNullOrEmpty()) {
        companyStore.companyId = companyId
        companyStore.companyName = companyName
        // The company id is also sent as a user property through syncPreferences.
        syncPreferences.setUserProperty(PropertyKey.CompanyID, companyId.toString())
        val termsAndConditions = company?.optString("terms_and_conditions")
        if (termsAndConditions != null && !termsAndConditions.isBlank()) {
            companyStore.setTermsAndConditions(termsAndConditions)
        }
        // The company's settings; absent ones are off.
        companyStore.setCompanySettings(company)
        val businessType = company?.optString("business_type")
        if (businessType != null && !businessType.isBlank()) {
            companyStore.businessType = businessType
        }
        val language = company?.optString("language")
        val country = company?.optString("country")
        // Language and country only act as a gate here; they are not stored. When both are
        // present, the saved locale comes from the currency code, or stays as it was if there is
        // no code.
        if (!language.isNullOrBlank() && !country.isNullOrBlank()) {
            if (currency != null && currencyCode != null && !currencyCode.isBlank()) {
                val locale = Currency.getLocaleForCurrency(currencyCode)
                preferencesStore.currencyIdentifier = getLocaleIdentifier(locale)
            }
            return true
        }
        // A missing language or country resets the locale, yet the call still counts as success.
        companyStore.resetLocale()
        return true
    }
    return false
}

fun logDebugMessage(message: String?) {
    Log.d("NorretecPro", message ?: "")
}

/**
 * Copies rather than renames: with shouldMoveOldLocation the source is deleted after a successful
 * copy, and the delete result is not checked. Returns the last path segment of the canonical
 * target path, that is, its file name.
 */
private fun copyFileToPath(cachedPath: String?, attachmentsDir: String, shouldMoveOldLocation: Boolean): String? {
    val cachedFile = File(cachedPath)
    val attachmentFile = File(attachmentsDir)
    if (cachedFile.exists()) {
        cachedFile.copyTo(attachmentFile, overwrite = false)
        if (shouldMoveOldLocation)
            cachedFile.delete()
        logDebugMessage("Download File Path -> " + attachmentFile.canonicalPath)
        return Uri.parse(attachmentFile.canonicalPath).lastPathSegment
    }
    return null
}

fun formatDecimalSixDigits(value: Double): String {
    val decimalFormat = DecimalFormat.getInstance().apply {
        isGroupingUsed = false
        maximumFractionDigits = 6
    }

    return decimalFormat.format(value)
}

/**
 * log10 picks the power of ten and base groups it in thousands. For 1500, floor(log10) is 3 and
 * base 1, giving "1.5k"; for 999, value is 2, so it prints whole. Zero gives negative infinity and
 * negatives give NaN; both fail the test and are formatted as-is. Because value is at least 3,
 * index 0 of suffixes is never used.
 */
fun formatCompactNumber(number: Long): String {
    // 2.25 Million = 2250000.
    val suffixes = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
    val numValue = number.toDouble()
    val value: Double = Math.floor(Math.log10(numValue))
    val base: Int = (value / 3).toInt()
    return if (value >= 3 && base < suffixes.size) {
        numberFormat.format(numValue / Math.pow(10.0, (base * 3).toDouble())) + suffixes[base]
    } else {
        numberFormat.format(number)
    }
}

/**
 * Same scaling as formatCompactNumber but with currencyFormat's fixed two decimals, so 1500.0
 * gives the currency form of "1.50" followed by 'k'.
 */
fun formatCurrencyCompact(amount: Double): String {
    // 2.25 Million = 2250000.
    val suffixes = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
    val value: Double = Math.floor(Math.log10(amount))
    val base: Int = (value / 3).toInt()
    return if (value >= 3 && base < suffixes.size) {
        currencyFormat.format(amount / Math.pow(10.0, (base * 3).toDouble())) + suffixes[base]
    } else {
        currencyFormat.format(amount)
    }
}

/**
 * Does nothing unless the context is an Activity and requestStoragePermissions returns true. The
 * picked file comes back to that activity's onActivityResult with request code 9999.
 */
fun openDocumentPicker(context: Context) {
    val activity = context as? Activity ?: return
    if (PermissionHelper.instance.requestStoragePermissions(activity)) {
        try {
            val filePickerIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "*/*"
                addCategory(Intent.CATEGORY_OPENABLE)
            }

            // Samsung devices ship their own file picker.
            val samsungIntent = Intent("com.sec.android.app.myfiles.PICK_DATA").apply {
                putExtra("CONTENT_TYPE", "*/*")
                addCategory(Intent.CATEGORY_DEFAULT)
            }
            // When the Samsung picker resolves, the chooser offers it and also lists the generic
            // picker through EXTRA_INITIAL_INTENTS; otherwise only the generic picker is offered.
            val intentToUse = if (context.packageManager.resolveActivity(samsungIntent, 0) != null) {
                Intent.createChooser(samsungIntent, "Open with").apply {
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(filePickerIntent))
                }
            } else {
                Intent.createChooser(filePickerIntent, "Open with")
            }
            activity.startActivityForResult(intentToUse, 9999)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No suitable file manager was found.", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Tries the Play Store app through the market scheme first; if nothing handles it, the web address
 * is opened, and only if that also fails is a toast shown.
 */
fun redirectToPlayStore(context: Context, appPackageName: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
    } catch (exception: Exception) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        } catch (ignored: Exception) {
            Toast.makeText(context, "Not able to redirect to play store. Please ensure that you have installed Play store or browser on your device.", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and finishes
 * those above it; NEW_TASK allows starting from a non-activity context.
 */
fun addLaunchFlags(intent: Intent) {
    val flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    intent.addFlags(flags)
}

// Accepts digits only and rejects edits that would exceed maxValue.
@JvmOverloads
fun EditText?.restrictToMaxValue(maxValue: Long = AppConfig.values.maxNumericValue) {
    // Assigning filters replaces any existing ones on the field; a null receiver does nothing.
    this?.filters = arrayOf<InputFilter>(object : NumberKeyListener() {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {

            // Builds the text as it would look after the edit, replacing dest's dstart..dend range
            // with the source. With max 100 and "50" in the field, typing "0" at the end gives
            // "500".
            val appendedString = "$source"
            val appendedTo = "$dest"
            var enteredValue = StringBuilder(appendedTo).replace(dstart, dend, appendedString).toString()
            if (appendedString.isEmpty()) {
                enteredValue = StringBuilder(appendedTo).replace(dstart, dend, appendedString).toString()
            }
            var value = 0L
            // An empty result, such as after deleting everything, counts as 0 and is allowed.
            if (!TextUtils.isEmpty(enteredValue)) {
                try {
                    value = enteredValue.toLong()
                } catch (e: NumberFormatException) {
                    Log.d("NUMBER-FILTER", e.message)
                    // Returning "" drops the inserted text; this also catches digit strings too
                    // long for Long.
                    return ""
                }
            }
            // Within range, NumberKeyListener strips any non-digit characters, and its null result
            // means the source is kept as typed.
            return if (value > maxValue) {
                // Returning the replaced range keeps the field as it was, so "500" is refused and
                // "50" stays.
                appendedTo.substring(dstart, dend)
            } else super.filter(source, start, end, dest, dstart, dend) ?: source ?: ""
        }

        override fun getAcceptedChars(): CharArray {
            return charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        }

        override fun getInputType(): Int {
            return InputType.TYPE_CLASS_NUMBER
        }
    })
}

/**
 * The block is handed to the dao's runInTransaction, so its database work is grouped in one
 * transaction.
 */
fun runAfterObjectLayerReady(completionBlock: () -> Unit) {
    with(NorretecProDB.Companion) { getInstance() }.getDatabaseDao().runInTransaction {
        completionBlock()
    }
}

/**
 * The count is taken on ioExecutor, so it waits behind earlier I/O tasks, and the completion
 * always runs on the main thread.
 */
fun fetchNodeCount(completion: (Int) -> Unit) {
    ioExecutor.execute {
        val count = with(Node.Companion) { currentEntriesCount() }
        Handler(Looper.getMainLooper()).post {
            completion(count)
        }
    }
}

/**
 * Receivers must register for this action with the local broadcast manager and read the
 * transaction back from the extra as Gson JSON; the broadcast stays within the process.
 */
fun postTransactionLogged(transaction: Transaction) {
    val intent = Intent("TransactionLoggedNotification")
    intent.putExtra("TransactionJSONObjectKey", Gson().toJson(transaction))
    LocalBroadcastManager.getInstance(app.applicationContext).sendBroadcast(intent)
}

/**
 * A null activity does nothing. The dialog is shown and dismissed only while the activity is not
 * finishing.
 */
fun logoutUser(activity: Activity?) {
    if (activity != null) {
        val progressDialog = SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE)
        progressDialog.setTitleText("Logging you out...")
        progressDialog.setCancelable(false)
        if (!activity.isFinishing) {
            progressDialog.show()
        }
        // The session's periodic save is stopped before the logout work is queued on ioExecutor.
        with(AutoSaveScheduler.Companion) { stop() }
        // Logout runs on ioExecutor after any queued I/O, and its callback switches back to the UI
        // thread.
        ioExecutor.execute {
            companyStore.logout {
                activity.runOnUiThread {
                    if (!activity.isFinishing) {
                        progressDialog.dismiss()
                    }
                    val intent = Intent(activity, WelcomeViewActivity::class.java)
                    // CLEAR_TASK with NEW_TASK empties the task so the welcome screen is its only
                    // activity; finish also closes the calling activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        }
    }
}

// Opens the url in a Chrome custom tab, falling back to the in-app web view.
fun openUrlInBrowser(context: Context?, url: String) {
    try {
        if (context != null) {
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.theme))
            builder.setStartAnimations(context, R.anim.slide_in_up, R.anim.slide_out_up)
            builder.setExitAnimations(context, R.anim.slide_in_down, R.anim.slide_out_down)
            val customTabsIntent = builder.build()
            // Pinning the package means a device without Chrome throws ActivityNotFoundException
            // from launchUrl, which selects the web view path below. A null context does nothing
            // on either path.
            customTabsIntent.intent.setPackage("com.android.chrome")
            customTabsIntent.launchUrl(context, Uri.parse(url))
        }
    } catch (e: ActivityNotFoundException) {
        if (context != null) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("UrlToBeVisit", url)
            context.startActivity(intent)
        }
    }
}

/**
 * Runs on the calling thread and calls completionBlock whether or not deletion succeeded. Reading
 * storageDir and attachmentDir here recreates their folders if missing, and later reads create
 * them again.
 */
fun deleteCachedFiles(completionBlock: () -> Unit) {
    val storageCacheDir = File(storageDir)
    if (storageCacheDir.exists() && storageCacheDir.isDirectory)
        storageCacheDir.deleteRecursively()

    val attachmentsCache = File(attachmentDir)
    if (attachmentsCache.exists() && attachmentsCache.isDirectory)
        attachmentsCache.deleteRecursively()

    completionBlock()
}

fun showDocumentViewer(context: Context, path: String) {
    try {
        val file = File(path)
        val mimeType = file.mimeTypeFromFileExtension()
        // The authority must match the manifest's FileProvider; a file outside its configured
        // paths throws, and the catch turns that into a log line and a toast.
        val uri = FileProvider.getUriForFile(context, "com.norretec.sortlypro.provider", file)
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            // Assigning flags replaces any others and grants the viewing app read access to the
            // content uri.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            context.startActivity(this)
        }
    } catch (exception: Exception) {
        safeLogCapture("Show Document Viewer -> " + exception.message)
        Toast.makeText(context, "No suitable file handler was found.", Toast.LENGTH_LONG).show()
    }
}

/**
 * These getters read the application's current objects on every access, so nothing is cached here
 * and a replaced object is seen at once.
 */
val companyStore: UserSession
    get() = app.currentUser

val userSession: NetworkManager
    get() = app.networkManager

val preferencesStore: SettingsStore
    get() = app.appSettings

val appPreferences: PreferenceUtil
    get() = app.preferenceUtil

val syncPreferences: AnalyticsHelper
    get() = app.ampAnalyticsManager

val dataStore: AnalyticsManager
    get() = app.analyticsManager

val networkStore: TooltipController
    get() = app.tipsManager

val reportStore: AnalyticsTracker
    get() = app.sortlytics

/**
 * Null until initObjectLayerIfNeeded has run.
 */
val objectLayer: ObjectActivity?
    get() = app.objectLayer

/**
 * Large and extra-large screens follow the sensor; smaller ones are locked to portrait.
 */
fun getScreenOrientation(): Int {
    return if (isTablet()) {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR
    } else {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

fun isTablet(): Boolean {
    val resources = app.resources
    val screenLayout = resources.configuration.screenLayout
    // Masks the size bits of screenLayout; XLARGE is above LARGE, so it also counts.
    return (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

/**
 * Comes from system resources, so it reflects the display rather than any app-level configuration.
 */
val systemDisplayMetrics: DisplayMetrics
    get() = Resources.getSystem().displayMetrics

/**
 * In pixels, and it changes with rotation.
 */
val screenWidth: Int
    get() = systemDisplayMetrics.widthPixels

/**
 * Creates the object layer once and registers the same instance with every model class, so they
 * share one layer; this must happen before those models are used. scheduleSyncStart and
 * scheduleSyncResume call it on syncExecutor, so calls from there run one after another.
 */
fun initObjectLayerIfNeeded() {
    val layer = app.objectLayer
    if (layer == null) {
        val manager = ObjectManager()
        val am = ObjectActivity(manager, userSession) {

        }
        // The layer's status object is the current user session, which isInitialSyncComplete
        // reads.
        am.statusObject = companyStore
        app.objectLayer = am
        with(CustomField2.Companion) { setDataSource(am) }
        with(Tag.Companion) { setStore(am) }
        Node.setHost(am)
        Photo.setHost(am)
        SyncSession.setHost(am)
        SyncLogEntry.setHost(am)
        with(Transaction.Companion) { setStore(am) }
        with(Alert.Companion) { setDataSource(am) }
        with(Attachment.Companion) { setDataSource(am) }
        AttributeRecord.setObjectLayer(am)
        EntityCache.setObjectLayer(am)
    }
}

/**
 * False when no object layer exists yet.
 */
val isInitialSyncComplete: Boolean
    get() = app.objectLayer?.statusObject?.isInitialSyncComplete == true

/**
 * Layer creation and sync start are queued together, so the layer is ready before CloudManagerKt
 * runs; resume uses the same queue, so the two never overlap.
 */
fun scheduleSyncStart() {
    syncExecutor.execute {
        initObjectLayerIfNeeded()
        app.objectLayer?.let { CloudManagerKt.startCloudSyncIfNotSyncingAlready(it) }
    }
}

/**
 * Same ordering as scheduleSyncStart, but hands the layer to callStartCloudSync.
 */
fun scheduleSyncResume() {
    syncExecutor.execute {
        initObjectLayerIfNeeded()
        app.objectLayer?.let { CloudManagerKt.callStartCloudSync(it) }
    }
}

/**
 * Deletes the whole Downloads folder; reading downloadsDir recreates it if missing, and the next
 * read after this makes it again.
 */
fun clearDownloadsCache() {
    val cacheDir = File(downloadsDir)
    if (cacheDir.exists() && cacheDir.isDirectory) cacheDir.deleteRecursively()
}

/**
 * Lives under the app cache directory, so the system may clear it when storage runs low.
 */
val downloadsDir: String
    get() {
        val downloadsDir = File(app.cacheDir, "Downloads")
        if (!downloadsDir.exists()) {
            downloadsDir.mkdir()
        }
        return downloadsDir.canonicalPath
    }

/**
 * Shares the base folder with attachmentDir; only the leaf is created here.
 */
val storageDir: String
    get() {
        val baseDir = ContextWrapper(app).getDir(AlphaValues.baseDirName, Context.MODE_PRIVATE)
        val storageDir = File(baseDir, AlphaValues.storageDirName)
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        return storageDir.canonicalPath
    }
