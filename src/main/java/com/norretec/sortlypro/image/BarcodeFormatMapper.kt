package com.norretec.sortlypro.image

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode

/**
 * Maps the symbology reported by the barcode detector to the app's BarcodeType. Formats the app
 * does not handle (Codabar, unknown) give null.
 */
object BarcodeFormatMapper {

    @JvmStatic
    fun toBarcodeFormat(barcode: FirebaseVisionBarcode): BarcodeType? {
        return when (barcode.format) {
            FirebaseVisionBarcode.FORMAT_AZTEC -> BarcodeType.AZTEC
            FirebaseVisionBarcode.FORMAT_CODE_39 -> BarcodeType.CODE_39
            FirebaseVisionBarcode.FORMAT_CODE_93 -> BarcodeType.CODE_93
            FirebaseVisionBarcode.FORMAT_CODE_128 -> BarcodeType.CODE_128
            FirebaseVisionBarcode.FORMAT_DATA_MATRIX -> BarcodeType.DATA_MATRIX
            FirebaseVisionBarcode.FORMAT_EAN_8 -> BarcodeType.EAN_8
            FirebaseVisionBarcode.FORMAT_EAN_13 -> BarcodeType.EAN_13
            FirebaseVisionBarcode.FORMAT_ITF -> BarcodeType.ITF
            FirebaseVisionBarcode.FORMAT_PDF417 -> BarcodeType.PDF_417
            FirebaseVisionBarcode.FORMAT_QR_CODE -> BarcodeType.QR_CODE
            FirebaseVisionBarcode.FORMAT_UPC_E -> BarcodeType.UPC_E
            FirebaseVisionBarcode.FORMAT_UPC_A -> BarcodeType.UPC_A
            else -> null
        }
    }
}
