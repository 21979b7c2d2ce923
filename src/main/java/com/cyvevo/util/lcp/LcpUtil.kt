/*
 * Handles LCP loan books. It turns file and content URIs into local paths. It reads an .lcpl
 * license as JSON to find its publication link, downloads that publication, registers the license
 * with the DRM manager and reports the book as downloaded. Loan renewal and return run as
 * coroutines in a view model scope and pass the work to the DRM manager. The dialog helpers show
 * key-entry and expiry fragments. The lazy drmManager is forced by the init block when the object
 * first loads, while the other methods call PbDrmManager.getInstance(null) directly.
 */
package com.cyvevo.util.lcp

import android.content.ComponentName
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.cyvevo.books.BookUtils
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.Log
import com.cyvevo.bookshelf.lib.BookAction
import com.cyvevo.pbdrm.PbDrmManager
import com.cyvevo.settings.AppSettings
import com.cyvevo.util.FileUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LcpUtil {
    /**
     * The init block below reads this property, so it is created, and its log line written, as
     * soon as the object loads rather than on later use.
     */
    val drmManager by lazy {
        Log.i("LcpUtil", "LcpUtil - initialized")
        PbDrmManager.getInstance(null)
    }

    init {
        Log.e("LcpUtil", drmManager.toString())
    }

    /**
     * File URIs give their path part and content URIs are resolved or copied. A null URI or any
     * other scheme gives null.
     */
    fun getFilePath(uri: Uri?): String? {
        if (uri == null) return null
        val scheme = uri.scheme
        return if ("file" == scheme) {
            uri.path
        } else if ("content" == scheme) {
            getContentFilePath(uri)
        } else null
    }

    /**
     * Tries three routes in order. First a MediaStore images lookup by document id, then the URI's
     * own DATA column when it names a readable absolute file, and last a copy of the stream into
     * the download directory under a free name. Any exception outside the inner catches ends in
     * null.
     */
    private fun getContentFilePath(uri: Uri): String? {
        var cr = GlobalUtils.getApplication().contentResolver
        var ext: String = ""
        var cursor: Cursor? = null
        var in2: InputStream? = null
        try {
            var filePath = ""
            if (DocumentsContract.isDocumentUri(GlobalUtils.getApplication(), uri)) {
                try {
                    val docId: String = DocumentsContract.getDocumentId(uri)
                    // A document id such as "image:42" splits into "image" and "42". An id with no
                    // colon makes split[1] throw, and the catch below sends control on to the
                    // fallback query.
                    val split = docId.split((":").toRegex()).toTypedArray()
                    val id = split[1]
                    // Only the images table is queried, so other document kinds match no row and
                    // fall through with an empty filePath.
                    val column: String = MediaStore.Images.Media.DATA
                    val sel: String = MediaStore.Images.Media._ID + "=?"
                    cursor = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(column), sel,
                        arrayOf(id), null
                    )
                    val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(columnIndex)
                    }
                    if (filePath.length > 0) {
                        return filePath
                    }
                } catch (e: Exception) {
                    // fall back to querying the uri itself
                }
            }
            // Closes the first cursor before the variable is reused, because the finally block
            // closes only the last cursor held.
            cursor?.close()
            cursor = cr.query(
                uri,
                arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA),
                null, null, null
            )
            if (null != cursor) {
                try {
                    var fname: String? = null
                    val name_index =
                        cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                    val data_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    cursor.moveToFirst()
                    // ext first holds the display name, but here it only decides whether DATA is
                    // read, and it is replaced once a DATA path is found.
                    if (name_index >= 0) ext = cursor.getString(name_index)
                    if (ext.length > 0) fname = cursor.getString(data_index)
                    if (null != fname) {
                        ext = fname
                        try {
                            if (fname.startsWith("/")) {
                                val file = File(fname)
                                // A readable real file is returned as it is, with no copy made.
                                if (file.exists() && file.canRead()) {
                                    return file.absolutePath
                                }
                                // When the file exists but can't be read, only its name is kept to
                                // name the copy.
                                ext = file.name
                            }
                        } catch (ex: Exception) {
                        }
                    }
                } catch (ex: java.lang.Exception) {
                }
            }
            // Returns null when the resolver gives no stream. The finally block still closes the
            // cursor.
            in2 = cr.openInputStream(uri) ?: return null
            if (TextUtils.isEmpty(ext)) {
                val paths = uri.pathSegments
                // With no name from the cursor, the last path segment is used. A URI with no
                // segments makes the index -1, which throws into the outer catch.
                ext = paths[paths.size - 1]
            }
            // Strips any directory part so the copy lands directly in the download directory.
            ext = File(ext).name
            val dst = File(AppSettings.BookStore.getDownloadDirecory())
            var outFile = File(dst, ext)
            var num = 0
            // Adds a counter prefix to the base name until the name is free: book.epub, then
            // 0-book.epub, 1-book.epub and so on.
            while (outFile.exists()) {
                outFile = File(dst, StringBuilder().append(num++).append("-").append(ext).toString())
            }
            val out = FileUtils.create(outFile, GlobalUtils.getApplication(), null)
            if (null == out) {
                return null
            }
            // Writes through the output stream of the created document, yet the plain file path is
            // what gets returned.
            GlobalUtils.copyStream(in2, cr.openOutputStream(out.uri), true)
            return outFile.path
        } catch (ex: Exception) {
            Log.e("LcpUtil", "Error retrieving content of URI:$uri")
        } finally {
            cursor?.close()
            try {
                in2?.close()
            } catch (ex: Exception) {
            }
        }
        return null
    }

    /**
     * Passes the key to the manager as a one-element array.
     */
    fun addLcpKey(key: String) {
        Log.e("LcpUtil", "LCP key added")
        PbDrmManager.getInstance(null).setLCPDRMUserKeys(arrayOf(key))
    }

    /**
     * The dialog holds the callback, and the tag names the fragment within the manager.
     */
    fun showLcpKeyDialog(fragmentManager: FragmentManager, callback: LoanBookCallback) {
        val alertDialog = LcpKeyDialog(callback)
        alertDialog.show(fragmentManager, "LCP_KEY_DIALOG")
    }

    fun showLcpExpireDialog(fragmentManager: FragmentManager) {
        val alertDialog = LcpExpireDialog()
        alertDialog.show(fragmentManager, "LCP_EXPIRE_DIALOG")
    }

    /**
     * Runs in the view model's scope, so it is cancelled with the view model. The callback gets
     * the manager's renewal result.
     */
    fun extendLoanBook(viewModel: ViewModel, path: String, callback: ExtendLoanBookCallback) {
        viewModel.viewModelScope.launch {
            val isExtended = extendLoanBook(path)
            callback.onBookReturningComplete(isExtended)
            Log.i("LcpUtil", "LCP loan book extended = " + isExtended)
        }
    }


    suspend fun extendLoanBook(path: String): Boolean =
        PbDrmManager.getInstance(null).renewPublication(path)

    /**
     * Nothing is reported back; the result is only logged.
     */
    fun returnLoanBook(viewModel: ViewModel, path: String) {
        viewModel.viewModelScope.launch {
            val isReturned = returnLoanBook(path)
            Log.i("LcpUtil", "LCP loan book returned = " + isReturned)
        }
    }

    private suspend fun returnLoanBook(path: String): Boolean =
        PbDrmManager.getInstance(null).returnPublication(path)

    /**
     * Reads the license, downloads the linked publication, registers the license against the
     * downloaded path, deletes the license file and returns the book path. If the path is null, or
     * the link lacks an href or a type, the input path comes back unchanged. Parsing also sets
     * action.mime as a side effect.
     */
    @Throws(Exception::class)
    fun processLcplFile(
        lcplFile: String?,
        headers: Map<String?, String?>?,
        progress: GlobalUtils.IBookDownloadClient,
        action: BookAction
    ): String? {
        val lcplLinkModel: LcplLinkModel? = lcplFile?.let { getLcpLinkWithContent(it, action) }
        var lcplBookPath: String? = lcplFile

        if (lcplFile != null && lcplLinkModel?.href != null && lcplLinkModel.type != null) {
            val result = GlobalUtils.downloadBookFromURL(
                lcplLinkModel.href, lcplLinkModel.type,
                headers, AppSettings.BookStore.getDownloadDirecory(),
                null, progress, -1
            )

            PbDrmManager.getInstance(null)
                .addEpubLicenseFile(lcplFile, result)
            val file = File(lcplFile)
            try {
                // File.delete reports failure by returning false rather than throwing, so a failed
                // delete goes unnoticed here.
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            lcplBookPath = result
        }
        return lcplBookPath
    }

    /**
     * Read and parse errors pass on to the caller.
     */
    private fun getLcpLinkWithContent(
        filePath: String,
        action: BookAction
    ): LcplLinkModel? {
        val json = getStringFromFile(filePath)
        val lcplModel = parseToLcplModel(json)
        return getDownloadUrl(lcplModel, action)
    }

    /**
     * Takes the first link whose rel is "publication" and copies its type onto action.mime.
     * Returns null when links are missing or none match, and then action is left unchanged.
     */
    private fun getDownloadUrl(
        lcplModel: LcplModel,
        action: BookAction
    ): LcplLinkModel? {
        lcplModel.links?.let { links ->
            for (link in links) {
                if (link.rel == "publication") {
                    action.mime = link.type
                    return link
                }
            }
        }
        return null
    }

    /**
     * Every line gets a trailing "\n", so the result ends with a newline even when the input
     * didn't. The default charset is used.
     */
    @Throws(Exception::class)
    fun convertStreamToString(inputStream: InputStream?): String {
        val reader = BufferedReader(InputStreamReader(inputStream))
        val sb = StringBuilder()
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            sb.append(line).append("\n")
        }
        reader.close()
        return sb.toString()
    }

    @Throws(Exception::class)
    fun getStringFromFile(filePath: String): String {
        val fl = File(filePath)
        val fin = FileInputStream(fl)
        val ret = convertStreamToString(fin)
        //Make sure you close all streams.
        fin.close()
        return ret
    }

    /**
     * Gson maps JSON fields to LcplModel by name. Malformed JSON throws.
     */
    private fun parseToLcplModel(json: String): LcplModel {
        return Gson().fromJson(json, LcplModel::class.java)
    }

    /**
     * Runs the whole open sequence for an .lcpl. It builds a download action with the path as url,
     * resolves the link, downloads on the IO dispatcher, registers the license, records the book
     * and finishes the activity. An empty download result skips all of this, and the activity
     * stays open.
     */
    suspend fun download(activity: AppCompatActivity, filePath: String) {
        val action = BookAction.createNewAction(0L, BookAction.Action.HTTPS_DOWNLOAD, 7)
        action.url = filePath
        val lcpLinkWithContent = getLcpLinkWithContent(filePath, action)
        val downloadedLoanBookPath = downloadLcpFile(lcpLinkWithContent)
        if (downloadedLoanBookPath != "") {
            PbDrmManager.getInstance(null).addEpubLicenseFile(filePath, downloadedLoanBookPath)
            try {
                val file = File(filePath)
                val parentFolderPath = file.parent
                if (parentFolderPath != null) {
                    // The license is deleted only when the book path contains its folder. For
                    // example, /x/Download/a.lcpl is removed after a book at /x/Download/a.epub,
                    // but it is kept when the book lands elsewhere.
                    if (downloadedLoanBookPath.contains(parentFolderPath)) {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                Log.e("LcpUtil", "error while deleting lcpl file")
                e.printStackTrace()
            }
            action.file = downloadedLoanBookPath
            BookUtils.onBookDownloaded(action)
            activity.finish()
        }
    }


    /**
     * Runs on the IO dispatcher and returns "" when the link is null or lacks an href or a type,
     * which download() treats as failure. Unlike processLcplFile, it passes the link title and no
     * headers.
     */
    private suspend fun downloadLcpFile(lcpLinkModel: LcplLinkModel?): String  = withContext(Dispatchers.IO){
        var result: String = ""
        if (lcpLinkModel?.href != null && lcpLinkModel.type != null) {
            result = GlobalUtils.downloadBookFromURL(
                lcpLinkModel.href, lcpLinkModel.type,
                null, AppSettings.BookStore.getDownloadDirecory(),
                lcpLinkModel.title, progressListener(), -1
            )

        }
        result
    }

    /**
     * Each event is only logged, and onProgress returns true on every call.
     */
    fun progressListener(): GlobalUtils.IBookDownloadClient {
        return object : GlobalUtils.IBookDownloadClient {
            override fun onConnecting() {
                Log.d("LcpUtil", "onConnecting");
            }

            override fun onHtmlRedirect(
                fnm: String?,
                url: String?,
                cookie: String?,
                encoding: String?,
                referer: String?
            ) {
                Log.d("LcpUtil", "onHtmlRedirect");
            }

            override fun onStart(title: String?) {
                Log.d("LcpUtil", "onStart");
            }

            override fun onProgress(done: Long, total: Long): Boolean {
                Log.d("LcpUtil", "onProgress");
                return true
            }

            override fun onFinish(zipname: String?) {
                Log.d("LcpUtil", "onFinish");
            }

            override fun onError(res: Int, msg: String?) {
                Log.d("LcpUtil", "onError");
            }

        }
    }

    /**
     * extendLoanBook reports its renewal result through this method.
     */
    interface ExtendLoanBookCallback {
        fun onBookReturningComplete(isReturned: Boolean)
    }

    interface LoanBookCallback {
        fun onLCPKeyAdded()
    }

    /**
     * Looks only at the last five characters: "a.lcpl" gives ".lcpl" and true, "ab.lcp" gives
     * "b.lcp" and true, while "x.lcp" is shorter than six and gives false. The match is
     * case-sensitive.
     */
    fun isLcpExtensionByPath(path: String): Boolean {
        if (path.length >= 6) {
            val lcpExtension = path.substring(path.length - 5)
            return lcpExtension.contains(".lcp")
        }
        return false
    }

    /**
     * Tied to the activity's lifecycle scope, so it is cancelled when the activity is destroyed.
     * Parse and download exceptions are only printed.
     */
    fun openLcpFile(activity: AppCompatActivity, filePath: String) {
        activity.lifecycleScope.launch {
            try {
                download(activity, filePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Starts the reader by class name through the application context, with no extras set.
     */
    fun openReaderLastScreen(activity: AppCompatActivity) {
        val intent = Intent()
        intent.component = ComponentName(
            GlobalUtils.getApplication(),
            "com.cyvevo.bookviewer.ReaderActivity"
        )
        activity.startActivity(intent)
    }
}
