/*
 * Exposes the native book database to other apps as a content provider. Queries turn BookT records
 * into a MatrixCursor that includes JPEG cover bytes, while update, delete and some query URIs
 * write through JniDbServer. Every request is routed by the shared UriMatcher, and query first
 * makes sure the native globals are initialized. Writes notify BOOKS_CONTENT_URI, the URI each
 * returned cursor watches, so observers reload after a change. loadRecentBooks lives in the
 * companion and is public, so it needs no provider instance.
 */
package com.cyvevo.bookshelf.launcher

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri

import com.google.protobuf.nano.MessageNano
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.Log
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.glide.BookCoversLoader
import com.cyvevo.bookshelf.lib.BookT
import com.cyvevo.bookshelf.lib.SortFilterState
import com.cyvevo.bookshelf.lib.SortType
import com.cyvevo.util.FileUtils
import com.pelrira.core.common.configs.AppConfigs
import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.tools.utils.IOnLogger

import core.proto.ProtoBuilder

import java.io.ByteArrayOutputStream

class ReaderDatabaseProvider : ContentProvider(), IOnLogger {

    override fun onCreate(): Boolean {
        onLog("Create")
        // Returns true without touching the database; native setup waits for the first query.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        var cursor: Cursor? = null
        onLog("Query: $uri")
        // An earlier native initialization failure makes every query return null, before any URI
        // is matched.
        if (GlobalUtils.getInitializationError() != null) {
            onLog("Query return null InitializationError")
            return null
        }

        // Native libraries load lazily on the first query; context is cast to Application here, so
        // it must be non-null at this point.
        if (!GlobalUtils.isNativeLibsLoaded()) {
            onLog("Query initGlobals")
            GlobalUtils.initGlobals(context as Application)
            onLog("Query initGlobalsEnd")
        }

        when (uriMatcher.match(uri)) {
            URI_BOOKS -> {
                // Returns all books that pass store criteria 10, in the order JniDbServer gives; a
                // null id array leaves cursor null, so the query returns null.
                val state = SortFilterState().setStoreCriteria(10L)
                cursor = JniDbServer.getInstance().getBookIds(state)?.let { ids ->
                    BookT.getBooks(ids)
                        .toList()
                        .mergeBookTWithCover()
                }
            }

            URI_BOOK -> {
                // toLong throws NumberFormatException on a non-numeric segment, but the books/#
                // pattern only admits digits.
                val bookId = uri.lastPathSegment?.toLong()
                if (bookId != null) {
                    val book = BookT.getBook(bookId)
                    // An unknown id builds no cursor, so the caller gets null rather than an empty
                    // cursor.
                    if (book != null) {
                        cursor = listOf(book).mergeBookTWithCover()
                    }
                }
            }

            URI_BOOKS_BY_TITLE -> {
                // lastPathSegment comes back URL-decoded, so a title with spaces must be
                // percent-encoded by the caller; matching is a case-insensitive substring test
                // over books sorted by time opened.
                val titleQuery = uri.lastPathSegment.orEmpty()
                if (titleQuery.isNotEmpty()) {
                    val state = SortFilterState()
                        .set(SortType.TIME_OPENED)
                        .setStoreCriteria(10L)
                    cursor = BookT.getBooks(JniDbServer.getInstance().getBookIds(state)
                    ).filter {
                        it.title.contains(titleQuery, ignoreCase = true)
                    }.mergeBookTWithCover()
                }
            }

            URI_UPDATE_RECORD -> {
                // Reached through books/hide/#; the book is hidden and the query returns null, so
                // the caller gets no rows.
                val bookId = uri.lastPathSegment?.toLong()
                if (bookId != null) {
                    updateItemStateViaProto(bookId)
                    return null
                }
            }

            URI_BOOKS_BY_RANGE -> {
                // For books/5/10, start is 5 and limit is 10; a start past the end of the recent
                // list makes loadRecentBooks return null, and so the query returns null too.
                val pathSegment = uri.pathSegments
                val start = pathSegment[pathSegment.lastIndex - 1].toInt()
                val limit = pathSegment[pathSegment.lastIndex].toInt()

                cursor = loadRecentBooks(start, limit)?.mergeBookTWithCover()
            }

            URI_UPDATE_LAUNCHER_DIALOG_COUNT -> {
                // The segment is a decoded absolute file path and must equal
                // localFsFile.absolutePath exactly; each matching book gets the current time in
                // seconds, and null is returned even when nothing matches.
                val bookPath = uri.lastPathSegment.orEmpty()
                if (bookPath.isNotEmpty()) {
                    val state = SortFilterState().setStoreCriteria(10L)
                    JniDbServer.getInstance().getBookIds(state)?.let { ids ->
                        BookT.getBooks(ids)
                            .filter { it.localFsFile.absolutePath == bookPath }
                            .forEach {
                                updateOpenTimeViaProto(it.id, System.currentTimeMillis() / 1000)
                            }
                    }
                    return null
                }
            }

            URI_RETURN_RESTORED_TIME -> {
                val pathSegment = uri.pathSegments
                // The second-to-last segment is the decoded file path and the last is the time to
                // restore, which is written as given with no unit conversion.
                val bookPath = pathSegment[pathSegment.lastIndex - 1].toString()
                val restoredTime = pathSegment[pathSegment.lastIndex].toLong()

                if (bookPath.isNotEmpty()) {
                    val state = SortFilterState().setStoreCriteria(10L)
                    JniDbServer.getInstance().getBookIds(state)?.let { ids ->
                        BookT.getBooks(ids)
                            .filter { it.localFsFile.absolutePath == bookPath }
                            .forEach { updateOpenTimeViaProto(it.id, restoredTime) }
                    }
                    return null
                }
            }
        }
        // Watching BOOKS_CONTENT_URI ties this cursor to the notifyChange calls made by the write
        // paths.
        cursor?.let {
            it.setNotificationUri(context?.contentResolver, BOOKS_CONTENT_URI)
            return cursor
        } ?: let {
            onLog("Query return null")
            return null
        }
    }

    /**
     * Merges book metadata from [BookT] list into [MatrixCursor].
     *
     * Also merges with covers, that is why it uses [waitUpdateCovers].
     *
     * @return [Cursor] with merged values.
     */
    @Synchronized
    private fun List<BookT>.mergeBookTWithCover(): Cursor {
        onLog("MergeBookTWithCover books: $size")
        // Column order here must match the order of values in addRow below, because MatrixCursor
        // maps values by position.
        val cursor = MatrixCursor(
            arrayOf(
                "id",
                "title",
                "author",
                "series",
                "genre",
                "isbn",
                "publisher",
                "dateOfPublishing",
                "description",
                "createdAt",
                "openedAt",
                "readingProgress",
                "coverPreview",
                "bookType"
            )
        )

        // Every cover load is started before waitUpdateCovers blocks, so the loads can overlap
        // instead of running one book at a time.
        val coversLoader = BookCoversLoader(800)
        val books = map { book ->
            book.toProviderBookDto().also {
                coversLoader.startLoadingCover(book)
            }
        }
        coversLoader.waitUpdateCovers()
        books.forEach { provBook ->
            coversLoader.coversMap[provBook.id]?.apply {
                ByteArrayOutputStream().let {
                    this.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    provBook.coverPreview = it.toByteArray()
                }
            }

            cursor.addRow(
                arrayOf(
                    provBook.id,
                    provBook.title,
                    provBook.author,
                    provBook.series,
                    provBook.genre,
                    provBook.isbn,
                    provBook.publisher,
                    provBook.dateOfPublishing,
                    provBook.description,
                    provBook.createdAt,
                    provBook.openedAt,
                    provBook.readingProgress,
                    provBook.coverPreview,
                    provBook.bookType,
                )
            )
        }
        // The two counts differ when some books got no cover.
        onLog("Books: ${books.size}; Covers: ${coversLoader.coversMap.size}")
        return cursor
    }

    /**
     * Arguments before bookType are passed by position, so their order must follow the
     * ProviderBookDto constructor.
     */
    private fun BookT.toProviderBookDto(): ProviderBookDto {
        return ProviderBookDto(
            id,
            title,
            author,
            series,
            genres,
            isbn,
            publisher,
            publishYear,
            annotation,
            timeAdded,
            timeOpened,
            readProgress,
            bookType = bookType,
        )
    }

    /**
     * @return [Int] of updated items.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // Only books/hide/# is handled; values and selection are ignored, and any other URI
        // changes nothing and returns 0.
        when (uriMatcher.match(uri)) {
            URI_UPDATE_RECORD -> {
                val bookId = uri.lastPathSegment?.toLong()
                if (bookId != null) {
                    updateItemStateViaProto(bookId)
                    return 1
                }
            }
        }
        return 0
    }

    /**
     * Sets the collection tag of a single book via [JniDbServer].
     * @param bookId unique id of the book whose state will be updated.
     */
    private fun updateItemStateViaProto(bookId: Long) {
        // The built message is serialized with MessageNano and passed as bytes to JniDbServer; the
        // notification below is sent only after setBook returns.
        ProtoBuilder(bookId)
            .setTag(124, 2L, true)
            .build()
            .let { JniDbServer.getInstance().setBook(MessageNano.toByteArray(it)) }
        // A null context skips the notification, so open cursors are not told to reload.
        context?.contentResolver?.notifyChange(BOOKS_CONTENT_URI, null)
    }


    /**
     * Sets the last opened time of a single book via [JniDbServer].
     * @param bookId unique id of the book whose last opened time will be updated.
     * @param openTime new last opened time.
     */
    private fun updateOpenTimeViaProto(bookId: Long, openTime: Long) {
        // Same write path as updateItemStateViaProto, but with tag 42, the given time and a false
        // flag.
        ProtoBuilder(bookId)
            .setTag(42, openTime, false)
            .build()
            .let { JniDbServer.getInstance().setBook(MessageNano.toByteArray(it)) }
        context?.contentResolver?.notifyChange(BOOKS_CONTENT_URI, null)
    }

    /**
     * Every registered match code is mapped; anything else throws here, while query, update and
     * delete return null or 0 for unknown URIs.
     */
    override fun getType(uri: Uri): String? = when (uriMatcher.match(uri)) {
        URI_BOOKS -> BOOKS_CONTENT_TYPE
        URI_BOOK -> BOOK_CONTENT_TYPE
        URI_BOOKS_BY_TITLE -> BOOKS_CONTENT_TYPE
        URI_UPDATE_RECORD -> BOOK_CONTENT_TYPE
        URI_BOOKS_BY_RANGE -> BOOKS_CONTENT_TYPE
        URI_UPDATE_LAUNCHER_DIALOG_COUNT -> BOOK_CONTENT_TYPE
        URI_RETURN_RESTORED_TIME -> BOOK_CONTENT_TYPE
        else -> throw IllegalArgumentException("Unknown URI: $uri")
    }

    /**
     * Nothing is stored; every call returns null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * Deletes files associated with a book, then notifies observers of the change.
     *
     * @return `1` if the uri contains a book id, otherwise `0`.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        when (uriMatcher.match(uri)) {
            URI_BOOK -> {
                val bookId = uri.lastPathSegment?.toLong()
                if (bookId != null) {
                    // Gets the files tied to this book from JniDbServer; an empty list skips both
                    // deletion and notification, but the method still returns 1.
                    val files = JniDbServer.getInstance().filesWereDeletedById(bookId)
                    if (files.isNotEmpty()) {
                        FileUtils.deleteFile(files, context) { paths, _ ->
                            if (paths.isNotEmpty()) Log.i(
                                "ReaderCP",
                                "Book deletion completed"
                            )
                        }
                        // Notifies the book's own URI, not BOOKS_CONTENT_URI, and is called once
                        // deleteFile returns rather than from its callback.
                        context?.contentResolver?.notifyChange(uri, null)
                    }
                    return 1
                }
            }
        }
        return 0
    }

    companion object {
        // Match codes
        private const val URI_BOOKS = 1
        private const val URI_BOOK = 2
        private const val URI_BOOKS_BY_TITLE = 3
        private const val URI_UPDATE_RECORD = 4
        private const val URI_BOOKS_BY_RANGE = 5
        private const val URI_UPDATE_LAUNCHER_DIALOG_COUNT = 6
        private const val URI_RETURN_RESTORED_TIME = 7

        /**
         * This is a getter, so the application id is read on each access; BOOKS_CONTENT_URI and
         * uriMatcher read it only once, when the companion is initialized.
         */
        private val AUTHORITY: String
            get() = "${AppConfigs.getApplicationId()}.readerdatabase"

        private val BOOKS_CONTENT_TYPE get() = "vnd.android.cursor.dir/vnd.$AUTHORITY.books"
        private val BOOK_CONTENT_TYPE get() = "vnd.android.cursor.item/vnd.$AUTHORITY.books"

        private val BOOKS_CONTENT_URI = Uri.parse("content://$AUTHORITY/books")
        /**
         * UriMatcher takes the first sibling pattern that fits, in the order added, and # accepts
         * only digits. So books/title/x and books/open_time/x pass over books/# and reach their
         * own patterns, while books/5/10 matches books/#/#.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AUTHORITY, "books", URI_BOOKS)
            addURI(AUTHORITY, "books/#", URI_BOOK)
            addURI(AUTHORITY, "books/title/*", URI_BOOKS_BY_TITLE)
            addURI(AUTHORITY, "books/hide/#", URI_UPDATE_RECORD)
            addURI(AUTHORITY, "books/#/#", URI_BOOKS_BY_RANGE)
            addURI(AUTHORITY, "books/open_time/*", URI_UPDATE_LAUNCHER_DIALOG_COUNT)
            addURI(AUTHORITY, "books/open_time/*/#", URI_RETURN_RESTORED_TIME)
        }

        /**
         * @param start [Int] value that represents where books should start be selected.
         * @param limit [Int] value that represents count of the books.
         *
         * @return [List] of [BookT] or null if [start] is not before the last found book.
         */
        fun loadRecentBooks(start: Int, limit: Int): List<BookT>? {
            Log.d("LoadRecentBooks", "_onStart, limit: $limit")
            val sortedByTimeOpened = SortFilterState()
                .set(SortType.TIME_OPENED)
                .setCollectionCriteria(-5L)
                .setStoreCriteria(10L)

            val sortedByTimeAdded = SortFilterState()
                .set(SortType.TIME_ADDED)
                .setCollectionCriteria(-6L)
                .setStoreCriteria(10L)

            // A null id array from either lookup counts as empty.
            val timeOpenedIds = JniDbServer.getInstance().getBookIds(sortedByTimeOpened) ?: longArrayOf()
            val timeAddedIds = JniDbServer.getInstance().getBookIds(sortedByTimeAdded) ?: longArrayOf()

            // toSet drops ids found in both lists and keeps first-seen order; for example, [3, 1]
            // plus [1, 7] gives [3, 1, 7].
            val newBookIds = (timeOpenedIds + timeAddedIds).toSet().toLongArray()

            Log.d("LoadRecentBooks", "_onSize: ${newBookIds.size}")
            // Proceeds only while start is a valid index. With 10 ids, start 0..9 returns books,
            // and 10 or more returns null.
            if (start < newBookIds.size) {
                // Clamps the end index to the list size. With 10 ids, start 8 and limit 5 give 12
                // > 9, so the end is 10 and two books come back; start 2 and limit 3 give an end
                // of 5.
                val endIndexOfList =
                    if (limit + start - 1 > newBookIds.size - 1) newBookIds.size else limit + start
                // Books are fetched for the whole id set and sliced only after sorting, so each
                // page is cut from the full ordering.
                val books = BookT.getBooks(newBookIds)
                if (ModelConfigs.isShouldPresetBookOrder) {
                    val presetBooksIds =
                        if (PresetBookManager.checkIsSetupWizardLanguageSetFinished()
                            && !PresetBookManager.isPresetBooksAvailable()
                        ) {
                            Log.d("LoadRecentBooks", "_onGetPresetBooksIds: ${books.size}")
                            // Preset ids are looked up only after the setup-wizard language step
                            // and while isPresetBooksAvailable is false; otherwise every
                            // timeOpened stays as loaded.
                            PresetBookManager.getPresetBooksIds(books)
                        } else {
                            null
                        }
                    books.forEach {
                        // Preset books get now in seconds plus their distance from the end of the
                        // preset list, so they sort above any book opened at or before now, in the
                        // preset order.
                        if (presetBooksIds?.contains(it.id) == true) {
                            val index = System.currentTimeMillis() / 1000
                            val index2 = presetBooksIds.indexOf(it.id)
                            // With now at 1000 and 3 preset ids, the book at index 0 gets 1003 and
                            // the one at index 2 gets 1001.
                            it.timeOpened = index + presetBooksIds.size - index2
                        }
                    }
                }
                Log.d("LoadRecentBooks", "_onSortedByDescending: ${books.size}")
                // Sorts the most recently opened first, then returns the page from start up to
                // endIndexOfList, exclusive; a limit of 0 gives an empty list, not null.
                return books.sortedByDescending { it.timeOpened }.subList(start, endIndexOfList)
            }
            return null
        } // loadRecentBooks
    } // companion object

} // ReaderDatabaseProvider
