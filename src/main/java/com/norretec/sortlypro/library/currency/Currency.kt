/*
 * Holds a fixed table of currencies, each paired with one locale string and one country, and maps
 * between locales and currencies by scanning that table. Every lookup walks the table in order and
 * returns the first row whose locale string or currency code matches. When nothing matches, the
 * lookups fall back to the en_US row or to Locale.US. The default currency starts from the locale
 * kept in preferencesStore, or Locale.US if none is stored, and then goes through the same locale
 * scan. Instances have only getters; their fields are written only by the six-argument
 * constructor.
 */
package com.norretec.sortlypro.library.currency

import java.util.Locale

/**
 * The no-arg constructor leaves every field null, so each getter on such an instance returns null
 * until the secondary constructor has run.
 */
class Currency() {
    private var currencyCode: String? = null
    private var currencyName: String? = null
    private var currencySymbol: String? = null
    /**
     * Holds a string in language_COUNTRY form such as "en_US". The locale lookups match on it
     * case-insensitively, and getLocaleForCurrency and getLocaleForIdentifier pass it as the first
     * argument when they build a Locale.
     */
    private var androidLocale: String? = null
    private var countryName: String? = null
    /**
     * Passed as the country argument when a Locale is built from this entry.
     */
    private var countryCode: String? = null

    /**
     * Delegates to the no-arg constructor first, then fills all six fields, so every entry built
     * this way has non-null values for all getters.
     */
    constructor(
        currencyCode: String,
        currencyName: String,
        currencySymbol: String,
        androidLocale: String,
        countryName: String,
        countryCode: String
    ) : this() {
        // Assignment order doesn't matter here; each parameter is copied into the field of the
        // same name.
        this.currencyCode = currencyCode
        this.currencyName = currencyName
        this.currencySymbol = currencySymbol
        this.androidLocale = androidLocale
        this.countryName = countryName
        this.countryCode = countryCode
    }

    companion object {
        private val EU_COUNTRY_CODES = arrayOf(
            "BE",
            "EL",
            "GR",
            "LT",
            "PT",
            "BG",
            "ES",
            "LU",
            "RO",
            "CZ",
            "FR",
            "HU",
            "SI",
            "DK",
            "HR",
            "MT",
            "SK",
            "DE",
            "IT",
            "NL",
            "FI",
            "EE",
            "CY",
            "AT",
            "SE",
            "IE",
            "LV",
            "PL",
            "UK",
            "GB"
        )

        /**
         * The rows are in currency-code order. Each currency code and each locale string appears
         * in only one row, so first-match lookups by either key are unambiguous. A currency shared
         * by several countries is tied to the single country given here; for example, EUR maps
         * only to "ca_AD" (Andorra) and ZAR only to "en_LS" (Lesotho).
         */
        private val CURRENCIES = arrayOf(
            // currency code,currency name,currency symbol,android locale,country name,country code
            Currency("AED", "United Arab Emirates Dirham", "د.إ.‏", "ar_AE", "United Arab Emirates", "AE"),
            Currency("AFN", "Afghan Afghani", "؋", "ps_AF", "Afghanistan", "AF"),
            Currency("ALL", "Albanian Lek", "Lekë", "sq_AL", "Albania", "AL"),
            Currency("AMD", "Armenian Dram", "դր.", "hy_AM", "Armenia", "AM"),
            Currency("ANG", "Netherlands Antillean Guilder", "NAf.", "nl_CW", "Curaçao", "CW"),
            Currency("AOA", "Angolan Kwanza", "Kz", "ln_AO", "Angola", "AO"),
            Currency("ARS", "Argentine Peso", "$", "es_AR", "Argentina", "AR"),
            Currency("AUD", "Australian Dollar", "$", "en_AU", "Australia", "AU"),
            Currency("AWG", "Aruban Florin", "Afl.", "nl_AW", "Aruba", "AW"),
            Currency("AZN", "Azerbaijani Manat", "₼", "az_AZ", "Azerbaijan", "AZ"),
            Currency("BAM", "Bosnia-Herzegovina Convertible Mark", "КМ", "bs_BA", "Bosnia & Herzegovina", "BA"),
            Currency("BBD", "Barbadian Dollar", "$", "en_BB", "Barbados", "BB"),
            Currency("BDT", "Bangladeshi Taka", "৳", "bn_BD", "Bangladesh", "BD"),
            Currency("BGN", "Bulgarian Lev", "лв.", "bg_BG", "Bulgaria", "BG"),
            Currency("BHD", "Bahraini Dinar", "د.ب.‏", "ar_BH", "Bahrain", "BH"),
            Currency("BIF", "Burundian Franc", "FBu", "en_BI", "Burundi", "BI"),
            Currency("BMD", "Bermudan Dollar", "$", "en_BM", "Bermuda", "BM"),
            Currency("BND", "Brunei Dollar", "$", "ms_BN", "Brunei", "BN"),
            Currency("BOB", "Bolivian Boliviano", "Bs", "es_BO", "Bolivia", "BO"),
            Currency("BRL", "Brazilian Real", "R$", "pt_BR", "Brazil", "BR"),
            Currency("BSD", "Bahamian Dollar", "$", "en_BS", "Bahamas", "BS"),
            Currency("BTN", "Bhutanese Ngultrum", "Nu.", "dz_BT", "Bhutan", "BT"),
            Currency("BWP", "Botswanan Pula", "P", "en_BW", "Botswana", "BW"),
            Currency("BYR", "Belarusian Rouble", "р.", "be_BY", "Belarus", "BY"),
            Currency("BZD", "Belize Dollar", "$", "en_BZ", "Belize", "BZ"),
            Currency("CAD", "Canadian Dollar", "$", "en_CA", "Canada", "CA"),
            Currency("CDF", "Congolese Franc", "FC", "fr_CD", "Congo (DRC)", "CD"),
            Currency("CHF", "Swiss Franc", "CHF", "de_CH", "Switzerland", "CH"),
            Currency("CLP", "Chilean Peso", "$", "es_CL", "Chile", "CL"),
            Currency("CNY", "Chinese Yuan", "￥", "zh_CN", "China", "CN"),
            Currency("COP", "Colombian Peso", "$", "es_CO", "Colombia", "CO"),
            Currency("CRC", "Costa Rican Colón", "₡", "es_CR", "Costa Rica", "CR"),
            Currency("CUP", "Cuban Peso", "$", "es_CU", "Cuba", "CU"),
            Currency("CVE", "Cape Verdean Escudo", "CVE", "pt_CV", "Cape Verde", "CV"),
            Currency("CZK", "Czech Republic Koruna", "Kč", "cs_CZ", "Czech Republic", "CZ"),
            Currency("DJF", "Djiboutian Franc", "Fdj", "ar_DJ", "Djibouti", "DJ"),
            Currency("DKK", "Danish Krone", "kr.", "da_DK", "Denmark", "DK"),
            Currency("DOP", "Dominican Peso", "RD$", "es_DO", "Dominican Republic", "DO"),
            Currency("DZD", "Algerian Dinar", "د.ج.‏", "ar_DZ", "Algeria", "DZ"),
            Currency("EGP", "Egyptian Pound", "ج.م.‏", "ar_EG", "Egypt", "EG"),
            Currency("ERN", "Eritrean Nakfa", "Nfk", "en_ER", "Eritrea", "ER"),
            Currency("ETB", "Ethiopian Birr", "ብር", "am_ET", "Ethiopia", "ET"),
            Currency("EUR", "Euro", "€", "ca_AD", "Andorra", "AD"),
            Currency("FJD", "Fijian Dollar", "$", "en_FJ", "Fiji", "FJ"),
            Currency("FKP", "Falkland Islands Pound", "£", "en_FK", "Falkland Islands (Islas Malvinas)", "FK"),
            Currency("GBP", "British Pound", "£", "en_GB", "United Kingdom", "GB"),
            Currency("GEL", "Georgian Lari", "₾", "ka_GE", "Georgia", "GE"),
            Currency("GHS", "Ghanaian Cedi", "GH₵", "ak_GH", "Ghana", "GH"),
            Currency("GIP", "Gibraltar Pound", "£", "en_GI", "Gibraltar", "GI"),
            Currency("GMD", "Gambian Dalasi", "D", "en_GM", "Gambia", "GM"),
            Currency("GNF", "Guinean Franc", "FG", "fr_GN", "Guinea", "GN"),
            Currency("GTQ", "Guatemalan Quetzal", "Q", "es_GT", "Guatemala", "GT"),
            Currency("GYD", "Guyanaese Dollar", "$", "en_GY", "Guyana", "GY"),
            Currency("HKD", "Hong Kong Dollar", "HK$", "zh_HK", "Hong Kong", "HK"),
            Currency("HNL", "Honduran Lempira", "L", "es_HN", "Honduras", "HN"),
            Currency("HRK", "Croatian Kuna", "HRK", "hr_HR", "Croatia", "HR"),
            Currency("HTG", "Haitian Gourde", "G", "fr_HT", "Haiti", "HT"),
            Currency("HUF", "Hungarian Forint", "Ft", "hu_HU", "Hungary", "HU"),
            Currency("IDR", "Indonesian Rupiah", "Rp", "in_ID", "Indonesia", "ID"),
            Currency("ILS", "Israeli New Shekel", "₪", "en_IL", "Israel", "IL"),
            Currency("INR", "Indian Rupee", "₹", "en_IN", "India", "IN"),
            Currency("IQD", "Iraqi Dinar", "د.ع.‏", "ar_IQ", "Iraq", "IQ"),
            Currency("IRR", "Iranian Rial", "ریال", "fa_IR", "Iran", "IR"),
            Currency("ISK", "Icelandic Króna", "ISK", "is_IS", "Iceland", "IS"),
            Currency("JMD", "Jamaican Dollar", "$", "en_JM", "Jamaica", "JM"),
            Currency("JOD", "Jordanian Dinar", "د.أ.‏", "ar_JO", "Jordan", "JO"),
            Currency("JPY", "Japanese Yen", "¥", "ja_JP", "Japan", "JP"),
            Currency("KES", "Kenyan Shilling", "Ksh", "en_KE", "Kenya", "KE"),
            Currency("KGS", "Kyrgystani Som", "сом", "ky_KG", "Kyrgyzstan", "KG"),
            Currency("KHR", "Cambodian Riel", "៛", "km_KH", "Cambodia", "KH"),
            Currency("KMF", "Comorian Franc", "CF", "fr_KM", "Comoros", "KM"),
            Currency("KPW", "North Korean Won", "KPW", "ko_KP", "North Korea", "KP"),
            Currency("KRW", "South Korean Won", "₩", "ko_KR", "South Korea", "KR"),
            Currency("KWD", "Kuwaiti Dinar", "د.ك.‏", "ar_KW", "Kuwait", "KW"),
            Currency("KYD", "Cayman Islands Dollar", "$", "en_KY", "Cayman Islands", "KY"),
            Currency("KZT", "Kazakhstani Tenge", "₸", "kk_KZ", "Kazakhstan", "KZ"),
            Currency("LAK", "Laotian Kip", "₭", "lo_LA", "Laos", "LA"),
            Currency("LBP", "Lebanese Pound", "ل.ل.‏", "ar_LB", "Lebanon", "LB"),
            Currency("LKR", "Sri Lankan Rupee", "රු.", "si_LK", "Sri Lanka", "LK"),
            Currency("LRD", "Liberian Dollar", "$", "vai_LR", "Liberia", "LR"),
            Currency("LYD", "Libyan Dinar", "د.ل.‏", "ar_LY", "Libya", "LY"),
            Currency("MAD", "Moroccan Dirham", "د.م.‏", "ar_EH", "Western Sahara", "EH"),
            Currency("MDL", "Moldovan Leu", "L", "ro_MD", "Moldova", "MD"),
            Currency("MGA", "Malagasy Ariary", "Ar", "mg_MG", "Madagascar", "MG"),
            Currency("MKD", "Macedonian Denar", "ден", "mk_MK", "Macedonia (FYROM)", "MK"),
            Currency("MMK", "Myanmar Kyat", "K", "my_MM", "Myanmar (Burma)", "MM"),
            Currency("MNT", "Mongolian Tugrik", "₮", "mn_MN", "Mongolia", "MN"),
            Currency("MOP", "Macanese Pataca", "MOP$", "zh_MO", "Macau", "MO"),
            Currency("MRO", "Mauritanian Ouguiya", "UM", "ff_MR", "Mauritania", "MR"),
            Currency("MUR", "Mauritian Rupee", "Rs", "en_MU", "Mauritius", "MU"),
            Currency("MVR", "Maldivian Rufiyaa", "MVR", "en_MV", "Maldives", "MV"),
            Currency("MWK", "Malawian Kwacha", "MK", "en_MW", "Malawi", "MW"),
            Currency("MXN", "Mexican Peso", "$", "es_MX", "Mexico", "MX"),
            Currency("MYR", "Malaysian Ringgit", "RM", "ms_MY", "Malaysia", "MY"),
            Currency("MZN", "Mozambican Metical", "MTn", "mgh_MZ", "Mozambique", "MZ"),
            Currency("NAD", "Namibian Dollar", "$", "en_NA", "Namibia", "NA"),
            Currency("NGN", "Nigerian Naira", "₦", "en_NG", "Nigeria", "NG"),
            Currency("NIO", "Nicaraguan Córdoba", "C$", "es_NI", "Nicaragua", "NI"),
            Currency("NOK", "Norwegian Krone", "kr", "nb_NO", "Norway", "NO"),
            Currency("NPR", "Nepalese Rupee", "नेरू", "ne_NP", "Nepal", "NP"),
            Currency("NZD", "New Zealand Dollar", "$", "en_CK", "Cook Islands", "CK"),
            Currency("OMR", "Omani Rial", "ر.ع.‏", "ar_OM", "Oman", "OM"),
            Currency("PAB", "Panamanian Balboa", "B/.", "es_PA", "Panama", "PA"),
            Currency("PEN", "Peruvian Nuevo Sol", "S/.", "es_PE", "Peru", "PE"),
            Currency("PGK", "Papua New Guinean Kina", "K", "en_PG", "Papua New Guinea", "PG"),
            Currency("PHP", "Philippine Peso", "₱", "fil_PH", "Philippines", "PH"),
            Currency("PKR", "Pakistani Rupee", "Rs", "ur_PK", "Pakistan", "PK"),
            Currency("PLN", "Polish Zloty", "zł", "pl_PL", "Poland", "PL"),
            Currency("PYG", "Paraguayan Guarani", "Gs.", "es_PY", "Paraguay", "PY"),
            Currency("QAR", "Qatari Rial", "ر.ق.‏", "ar_QA", "Qatar", "QA"),
            Currency("RON", "Romanian Leu", "RON", "ro_RO", "Romania", "RO"),
            Currency("RSD", "Serbian Dinar", "RSD", "sr_RS", "Serbia", "RS"),
            Currency("RUB", "Russian Rouble", "₽", "ru_RU", "Russia", "RU"),
            Currency("RWF", "Rwandan Franc", "RF", "fr_RW", "Rwanda", "RW"),
            Currency("SAR", "Saudi Riyal", "ر.س.‏", "ar_SA", "Saudi Arabia", "SA"),
            Currency("SBD", "Solomon Islands Dollar", "$", "en_SB", "Solomon Islands", "SB"),
            Currency("SCR", "Seychellois Rupee", "SR", "en_SC", "Seychelles", "SC"),
            Currency("SDG", "Sudanese Pound", "ج.س.", "ar_SD", "Sudan", "SD"),
            Currency("SEK", "Swedish Krona", "kr", "sv_SE", "Sweden", "SE"),
            Currency("SGD", "Singapore Dollar", "$", "en_SG", "Singapore", "SG"),
            Currency("SHP", "St. Helena Pound", "£", "en_SH", "St. Helena", "SH"),
            Currency("SLL", "Sierra Leonean Leone", "Le", "en_SL", "Sierra Leone", "SL"),
            Currency("SOS", "Somali Shilling", "S", "ar_SO", "Somalia", "SO"),
            Currency("SRD", "Surinamese Dollar", "$", "nl_SR", "Suriname", "SR"),
            Currency("SSP", "South Sudanese Pound", "£", "ar_SS", "South Sudan", "SS"),
            Currency("STD", "São Tomé & Príncipe Dobra", "Db", "pt_ST", "São Tomé & Príncipe", "ST"),
            Currency("SYP", "Syrian Pound", "ل.س.‏", "ar_SY", "Syria", "SY"),
            Currency("SZL", "Swazi Lilangeni", "E", "en_SZ", "Swaziland", "SZ"),
            Currency("THB", "Thai Baht", "THB", "th_TH", "Thailand", "TH"),
            Currency("TJS", "Tajikistani Somoni", "сом", "tg_TJ", "Tajikistan", "TJ"),
            Currency("TMT", "Turkmenistani Manat", "TMT", "tk_TM", "Turkmenistan", "TM"),
            Currency("TND", "Tunisian Dinar", "DT", "fr_TN", "Tunisia", "TN"),
            Currency("TOP", "Tongan Paʻanga", "T$", "en_TO", "Tonga", "TO"),
            Currency("TRY", "Turkish Lira", "₺", "tr_TR", "Turkey", "TR"),
            Currency("TTD", "Trinidad & Tobago Dollar", "$", "en_TT", "Trinidad & Tobago", "TT"),
            Currency("TWD", "New Taiwan Dollar", "$", "zh_TW", "Taiwan", "TW"),
            Currency("TZS", "Tanzanian Shilling", "TSh", "en_TZ", "Tanzania", "TZ"),
            Currency("UAH", "Ukrainian Hryvnia", "₴", "uk_UA", "Ukraine", "UA"),
            Currency("UGX", "Ugandan Shilling", "USh", "en_UG", "Uganda", "UG"),
            Currency("USD", "US Dollar", "$", "en_US", "United States", "US"),
            Currency("UYU", "Uruguayan Peso", "$", "es_UY", "Uruguay", "UY"),
            Currency("UZS", "Uzbekistani Som", "soʻm", "uz_UZ", "Uzbekistan", "UZ"),
            Currency("VEF", "Venezuelan Bolívar", "Bs.", "es_VE", "Venezuela", "VE"),
            Currency("VND", "Vietnamese Dong", "₫", "vi_VN", "Vietnam", "VN"),
            Currency("VUV", "Vanuatu Vatu", "VT", "en_VU", "Vanuatu", "VU"),
            Currency("WST", "Samoan Tala", "WS$", "en_WS", "Samoa", "WS"),
            Currency("XAF", "Central African CFA Franc", "FCFA", "fr_CF", "Central African Republic", "CF"),
            Currency("XCD", "East Caribbean Dollar", "$", "en_AG", "Antigua & Barbuda", "AG"),
            Currency("XOF", "West African CFA Franc", "CFA", "fr_BF", "Burkina Faso", "BF"),
            Currency("XPF", "CFP Franc", "FCFP", "fr_NC", "New Caledonia", "NC"),
            Currency("YER", "Yemeni Rial", "ر.ي.‏", "ar_YE", "Yemen", "YE"),
            Currency("ZAR", "South African Rand", "R", "en_LS", "Lesotho", "LS"),
            Currency("ZMW", "Zambian Kwacha", "K", "bem_ZM", "Zambia", "ZM")
        )

        /**
         * Returns the companion's own array, not a copy, so any write into it changes what every
         * later lookup sees; callers should treat it as read-only.
         */
        val currencies: Array<Currency>
            get() {
                return CURRENCIES
            }

        /**
         * May return null only when findCurrencyForLocale finds neither the requested locale nor
         * the US fallback row.
         */
        fun getDefaultCurrency(): Currency? {
            // The stored locale wins whenever it is non-null; otherwise the lookup is the same as
            // asking for Locale.US and yields the USD row.
            val locale = preferencesStore.currencyLocale ?: Locale.US
            return findCurrencyForLocale(locale)
        }

        /**
         * Runs two passes over the table: an exact case-insensitive match on the locale
         * identifier, then the same match against Locale.US's identifier. The second pass ensures
         * that a locale without its own row still resolves to a currency.
         */
        private fun findCurrencyForLocale(locale: Locale): Currency? {
            // Both passes compare against the string that getLocaleIdentifier returns, so the
            // table's "xx_YY" strings match only if that identifier uses the same form.
            val localeIdentifier = getLocaleIdentifier(locale)
            for (c in currencies) {
                // Both sides are lowercased with the same default locale, so "PT_br" and "pt_BR"
                // compare equal and the row's case never decides the match. An identifier such as
                // "pt_BR" returns the BRL row. One such as "de_DE" matches nothing, because the
                // only euro row uses "ca_AD", so the search continues to the fallback.
                if (c.getAndroidLocale()?.lowercase(Locale.getDefault()) == localeIdentifier.lowercase(Locale.getDefault())) {
                    return c
                }
            }
            // Rebuilds the US identifier through the same helper, so the fallback compares in the
            // same form as the first pass.
            val usLocaleIdentifier = getLocaleIdentifier(Locale.US)
            // fall back to the en_US entry for unsupported locales
            for (c in CURRENCIES) {
                if (c.getAndroidLocale()?.lowercase(Locale.getDefault()) == usLocaleIdentifier.lowercase(Locale.getDefault())) {
                    return c
                }
            }
            // Reached only if the first pass fails and no row matches the US identifier either.
            return null
        }

        /**
         * Compares currency codes exactly and case-sensitively. "JPY" builds a Locale from "ja_JP"
         * and "JP", while "jpy" or an unknown code returns Locale.US.
         */
        fun getLocaleForCurrency(currencyCode: String?): Locale {
            for (c in currencies) {
                // Reads the private field directly, which the companion is allowed to do. Every
                // table row has a non-null code, so a null argument never matches and ends at
                // Locale.US.
                if (c.currencyCode == currencyCode) {
                    // The whole stored locale string becomes the language argument and countryCode
                    // becomes the country argument. The returned Locale is therefore not split on
                    // the underscore here.
                    return Locale(c.androidLocale, c.countryCode)
                }
            }
            // Any code with no row resolves to the US locale, so callers never receive null.
            return Locale.US
        }

        /**
         * Matches the raw identifier against the table's locale strings without going through
         * getLocaleIdentifier. "EN_gb" hits the GBP row ("en_GB") and builds a Locale from "en_GB"
         * and "GB".
         */
        fun getLocaleForIdentifier(localIdentifier: String): Locale {
            // Lowercased once up front; each row's locale string is lowercased the same way inside
            // the loop so that case never affects the match.
            val id: String = localIdentifier.lowercase(Locale.getDefault())
            for (c in currencies) {
                if (c.getAndroidLocale()?.lowercase(Locale.getDefault()) == id) {
                    return Locale(c.androidLocale, c.countryCode)
                }
            }
            // An identifier not present in the table, including an empty one, resolves to
            // Locale.US rather than null.
            return Locale.US
        }
    }

    /**
     * Non-null for every table entry; null only on an instance made with the no-arg constructor.
     */
    fun getCurrencyCode(): String? {
        return currencyCode
    }

    fun getCurrencyName(): String? {
        return currencyName
    }

    fun getCurrencySymbol(): String? {
        return currencySymbol
    }

    /**
     * Returns the raw "xx_YY" string from the table, not a Locale. The locale lookups above
     * compare this value, lowercased, against their input.
     */
    fun getAndroidLocale(): String? {
        return androidLocale
    }

    fun getCountryCode(): String? {
        return countryCode
    }
}
