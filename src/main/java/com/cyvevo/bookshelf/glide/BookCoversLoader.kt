package com.cyvevo.bookshelf.glide

import android.graphics.Bitmap
import com.cyvevo.books.Log
import com.cyvevo.bookshelf.lib.BookT
import com.cyvevo.bookshelf.lib.JniBookThumbnail
import com.cyvevo.bookshelf.lib.ThumbKind
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Renders the covers of several books in the background; [waitUpdateCovers] waits for them at most
 * [timeoutMillis] in all. Covers finished by then are in [coversMap] by book id.
 */
class BookCoversLoader(private val timeoutMillis: Long) {

    val coversMap: MutableMap<Long, Bitmap> = ConcurrentHashMap()

    private val executor = Executors.newSingleThreadExecutor()
    private val tasks = mutableListOf<Future<*>>()

    /** Queues the cover of [book]; a failed render is tried again up to [attempts] times in all. */
    @JvmOverloads
    fun startLoadingCover(book: BookT, attempts: Int = 1) {
        val path = book.localFsFile?.absolutePath ?: return
        tasks += executor.submit {
            for (i in 0 until attempts) {
                val cover = try {
                    JniBookThumbnail.getBookThumbnail(ThumbKind.THUMB_INFO_ITEM).getThumbnail(path)
                } catch (e: Throwable) {
                    Log.w(TAG, e, "Cover of %d failed", book.id)
                    null
                }
                if (cover != null) {
                    coversMap[book.id] = cover
                    break
                }
            }
        }
    }

    fun waitUpdateCovers() {
        val deadline = System.currentTimeMillis() + timeoutMillis
        for (task in tasks) {
            val left = deadline - System.currentTimeMillis()
            try {
                task.get(left.coerceAtLeast(0L), TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                Log.w(TAG, e, "Cover not ready")
            }
        }
        executor.shutdownNow()
    }

    private companion object {
        const val TAG = "BookCoversLoader"
    }
}
