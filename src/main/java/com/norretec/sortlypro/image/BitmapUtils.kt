@file:JvmName("BitmapUtils")

package com.norretec.sortlypro.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Environment
import com.norretec.sortlypro.library.currency.storageDir
import com.norretec.sortlypro.utils.AlphaValues
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/** JPEG quality of every photo the app writes. */
private const val jpegQuality = 90

/** The largest power of two that keeps the image at least reqWidth x reqHeight. */
private fun sampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    var sampleSize = 1
    if (reqWidth <= 0 || reqHeight <= 0) return sampleSize
    while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
        sampleSize *= 2
    }
    return sampleSize
}

/** The image file at path, scaled down by a power of two towards reqWidth x reqHeight; null if it can't be read. */
fun decodeSampledFile(path: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
    path ?: return null
    val bounds = BitmapFactory.Options()
    bounds.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, bounds)
    val options = BitmapFactory.Options()
    options.inSampleSize = sampleSize(bounds, reqWidth, reqHeight)
    return BitmapFactory.decodeFile(path, options)
}

/** Image bytes (a stored thumbnail), scaled down like decodeSampledFile to the photo size. */
fun decodeSampledByteArray(data: ByteArray): Bitmap? {
    val bounds = BitmapFactory.Options()
    bounds.inJustDecodeBounds = true
    BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
    val options = BitmapFactory.Options()
    val size = AlphaValues.ViewTypeCodes.photoMaxSize
    options.inSampleSize = sampleSize(bounds, size, size)
    return BitmapFactory.decodeByteArray(data, 0, data.size, options)
}

/**
 * The photo file at path turned upright as its EXIF orientation says: at full size, or scaled
 * down to the photo size.
 */
@JvmOverloads
fun decodeFileOriented(path: String, fullSize: Boolean = false): Bitmap? {
    val size = AlphaValues.ViewTypeCodes.photoMaxSize
    val bitmap = (if (fullSize) BitmapFactory.decodeFile(path) else decodeSampledFile(path, size, size)) ?: return null
    val degrees = try {
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
    } catch (e: Exception) {
        0f
    }
    if (degrees == 0f) return bitmap
    val matrix = Matrix()
    matrix.postRotate(degrees)
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/** The bitmap as JPEG bytes. */
fun toByteArray(bitmap: Bitmap): ByteArray {
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream)
    return stream.toByteArray()
}

private fun writeJpeg(bitmap: Bitmap, file: File): Boolean = try {
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, it) }
} catch (e: Exception) {
    false
}

/**
 * Saves the image as a new JPEG file in the app's photo storage and returns the file's name
 * (photos keep their file name relative to that folder); null when it can't be written.
 */
fun copyImageToStorage(image: Bitmap, context: Context): String? {
    val name = "${UUID.randomUUID()}.jpg"
    return if (writeJpeg(image, File(storageDir, name))) name else null
}

/** Saves the image as a JPEG in the device's Pictures folder and returns its path; null on failure. */
fun saveImageToExternalStorage(bitmap: Bitmap): String? {
    val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NorretecPro")
    if (!folder.exists() && !folder.mkdirs()) return null
    val file = File(folder, "IMG_${System.currentTimeMillis()}.jpg")
    return if (writeJpeg(bitmap, file)) file.absolutePath else null
}
