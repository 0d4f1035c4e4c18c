package com.norretec.sortlypro.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.norretec.sortlypro.image.BarcodeType
import com.norretec.sortlypro.library.currency.ioExecutor

object Images {

    private const val codeSize = 512

    /**
     * Draws the code of value in the barcode type whose raw name is type (QR for a label), on the
     * io executor, and hands the bitmap to completion on the main thread: null for an empty value,
     * an unknown type or a value the type cannot encode.
     */
    @JvmStatic
    fun generateCodeBitmap(value: String?, type: String?, completion: (Bitmap?) -> Unit) {
        ioExecutor.execute {
            val bitmap = drawCode(value, type)
            Handler(Looper.getMainLooper()).post { completion(bitmap) }
        }
    }

    private fun drawCode(value: String?, type: String?): Bitmap? {
        if (value.isNullOrEmpty()) return null
        val barcodeType = BarcodeType.values().firstOrNull { it.raw == type }
        val format = if (barcodeType == BarcodeType.NorretecLabel) BarcodeFormat.QR_CODE else barcodeType?.barcodeFormat
        format ?: return null
        return try {
            val square = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.AZTEC || format == BarcodeFormat.DATA_MATRIX
            val matrix = MultiFormatWriter().encode(value, format, codeSize, if (square) codeSize else codeSize / 3)
            val pixels = IntArray(matrix.width * matrix.height)
            for (y in 0 until matrix.height) {
                for (x in 0 until matrix.width) {
                    pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            null
        }
    }
}
