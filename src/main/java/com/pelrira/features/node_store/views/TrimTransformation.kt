/*
 * Crops a Coil-loaded bitmap to the smallest box containing every pixel with nonzero alpha,
 * scanning all pixels once, and returns the input unchanged when every pixel is fully transparent.
 */
package com.pelrira.features.node_store.views

import android.graphics.Bitmap
import coil3.size.Size
import coil3.transform.Transformation

/**
 * Coil transformation to trim transparent pixels from an image
 */
internal class TrimTransformation : Transformation() {
    override val cacheKey: String = "trim_transformation"

    /**
     * The requested size is ignored, so only alpha decides the crop.
     */
    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        return trimTransparent(input)
    }

    private fun trimTransparent(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        var minX = width
        var minY = height
        var maxX = 0
        var maxY = 0

        for (i in pixels.indices) {
            // Unsigned shift keeps alpha in 0..255, whereas a signed shift would make alpha of 128
            // or more negative.
            val alpha = pixels[i] ushr 24
            if (alpha > 0) {
                val x = i % width
                val y = i / width
                if (x < minX) minX = x
                if (x > maxX) maxX = x
                if (y < minY) minY = y
                if (y > maxY) maxY = y
            }
        }

        // Check if we found any non-transparent pixels
        if (maxX < minX || maxY < minY) {
            // With no visible pixel, minX stays at width and maxX at 0, so the inverted bounds
            // signal this case.
            return bitmap
        }

        // Create cropped bitmap
        val croppedWidth = maxX - minX + 1
        // Bounds are inclusive, so visible rows 3 through 7 give a height of 5.
        val croppedHeight = maxY - minY + 1
        return Bitmap.createBitmap(bitmap, minX, minY, croppedWidth, croppedHeight)
    }
}
