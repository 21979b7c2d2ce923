/*
 * Downloads a book from the URI this activity was started with, shows a progress dialog while it
 * loads, and then either opens the book or broadcasts a finish intent. onCreate checks the network
 * and the intent data, reads the extras, and starts fileLoader.downloadFile. It then launches two
 * lifecycle-scoped collectors: one on downloadState drives progress and completion, and one on
 * errorMessage aborts. The downloadFile callback stores the BookUriFileHelper that
 * completeDownload needs later. mIsCanceled is set by fulfilmentAbort and makes both collectors
 * and the dialog callback ignore anything that arrives afterwards.
 */
package com.cyvevo.bookshelf.ui.settings.lcpl

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.LocaleAppCompatActivity
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lib.BookAction
import com.cyvevo.bookshelf.ui.settings.lcpl.utils.LCPLFileLoader
import com.cyvevo.bookstall.dialog.BaseDialogFragment
import com.cyvevo.bookshelf.ui.util.dialog.ProgressHorizontalDialog
import com.cyvevo.cloud.BooksDownloadUpload
import com.cyvevo.util.FileUtils
import com.cyvevo.util.Utils
import com.pelrira.core.common.configs.AppConfigs
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.data.tools.LCPUtils
import com.pelrira.core.network.downloading.data.DownloadPhase
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.features.common.dialogs.Dialogs
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Acts as its own dialog-result, click and logger callback, so the progress dialog reports back
 * through onDialogResult and onClick.
 */
class LCPLActivity : LocaleAppCompatActivity(), BaseDialogFragment.OnBaseDialogCallback, View.OnClickListener,
    IOnLogger {

    private lateinit var _data: Uri
    /**
     * Comes from the "remove_book_id" extra; a value of 0 means no book is removed after the
     * download.
     */
    private var _removeBookId: Long = 0
    private var _removeDbStoreId: Long = 0
    private var _sendCallbackIntent = false
    /**
     * Set by the downloadFile callback; completeDownload does nothing while it is null.
     */
    var _uriFileHelper: GlobalUtils.BookUriFileHelper? = null
    private var downloadProgressDialog: ProgressHorizontalDialog? = null
    /**
     * Once set to true it is never reset, so a second abort cannot happen through onDialogResult.
     */
    var mIsCanceled = false

    private val fileLoader = LCPLFileLoader()
    private val legacy by inject<ILegacyDataImplementation>()


    /**
     * Builds shelfPath from the external books directory plus the part of the helper's file name
     * after the last slash, so "/cache/a/book.epub" becomes "<books dir>/book.epub".
     */
    fun completeDownload(path: String) {
        val bookUriFileHelper = _uriFileHelper
        if (bookUriFileHelper != null) {
            dismissDownloadProgressDialog()
            val dstPath = bookUriFileHelper.fileName
            val shelfPath = AppConfigs.getExternalBooksDirName() + '/' + dstPath.substringAfterLast('/')
            Toast.makeText(
                this,
                "${Uri.parse(path).lastPathSegment}\n${getString(R.string.lcpl_download_complete)}",
                Toast.LENGTH_LONG
            ).show()
            // The first matching branch wins. A copied file with a non-empty path is deleted. A
            // file that was not copied and already sits at the shelf path is also deleted. Any
            // other file that was not copied prompts the user. The else case covers a copied file
            // with an empty path.
            when {
                dstPath.isNotEmpty() && bookUriFileHelper.isCopied -> {
                    // download to the cache dst and copy the file to shelf
                    FileUtils.deleteFile(dstPath, this, null)
                    checkCallbackAndExit(callbackIntent, path)
                }
                !bookUriFileHelper.isCopied && dstPath.endsWith(shelfPath) -> {
                    // provided chosenDstPath in shelf and download to this director
                    FileUtils.deleteFile(dstPath, this, null)
                    checkCallbackAndExit(callbackIntent, path)
                }
                !bookUriFileHelper.isCopied -> {
                    // download and stay inside this directory
                    showFinishDownloadDialog(dstPath, path)
                }
                else -> {
                    // provided not shelf chosenDstPath and download to this dst
                    checkCallbackAndExit(callbackIntent, path)
                }
            }

            // This still runs after the branches above call finish, because finish does not stop
            // execution. The downloaded file is deleted and reported to JniDbServer. A
            // CLOUD_DELETE is then submitted once for every account whose dbStoreID matches.
            if (_removeBookId != 0L) {
                if (dstPath.isNotEmpty()) {
                    FileUtils.deleteFile(dstPath, this) { _, _ ->
                        JniDbServer.getInstance().filesWereDeleted(10L, dstPath)
                    }
                }
                for (account in CloudAccountsStorage.getInstance().allAccounts) {
                    if (account.dbStoreID.toLong() == _removeDbStoreId) {
                        BooksDownloadUpload.submit(
                            BookAction.createNewAction(
                                _removeBookId,
                                account,
                                BookAction.Action.CLOUD_DELETE,
                                0
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onLog(message: String, level: Int) {
        super<IOnLogger>.onLog(message, level)
    }


    /**
     * Builds a new intent on each read, limited to this package and carrying _data. An extra added
     * to one instance never appears in later reads.
     */
    private val callbackIntent: Intent
        get() {
            val intent = Intent("com.cyvevo.reader.action.ACTION_LCPL_DOWNLOAD_FILE_FINISH")
            intent.setPackage(packageName)
            intent.data = this._data
            return intent
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The network check runs before the data check, so an offline start always shows the
        // toast.
        if (!Utils.isInternetConnected(this)) {
            Toast.makeText(applicationContext, R.string.no_active_network_message, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        if (intent.data == null) {
            finish()
            return
        }
        _sendCallbackIntent = intent.getBooleanExtra("sendCallbackIntent", false)
        _removeBookId = intent.getLongExtra("remove_book_id", 0)
        _removeDbStoreId = intent.getLongExtra("remove_db_stor_id", 0)
        // The non-null assertion holds because a null intent.data already finished the activity
        // above.
        _data = intent.data!!
        // If the callback returns a null bookId, no download link was found and the activity
        // aborts. Otherwise the dialog shows the license account name, with the URI host as its
        // message.
        fileLoader.downloadFile(_data) { bookId, bookUriFileHelper ->
            _uriFileHelper = bookUriFileHelper
            if (bookId != null) {
                showDownloadProgressDialog(
                    null,
                    HtmlCompat.fromHtml(
                        getString(
                            R.string.lcpl_fulfill_downloading,
                            fileLoader.licenseAccountName
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ),
                    _data.host
                )
            } else {
                Toast.makeText(applicationContext, R.string.lcpl_download_link_missed, Toast.LENGTH_LONG).show()
                fulfilmentAbort()
            }
        }
        addDownloadStateListener()
        addDownloadErrorListener()
    }

    /**
     * Collection runs in lifecycleScope and stops when the activity is destroyed.
     */
    private fun addDownloadStateListener() = lifecycleScope.launch {
        fileLoader.downloadState.collect {
            if (!mIsCanceled && it != null) {
                when (it.phase) {
                    DownloadPhase.Done -> {
                        updateDownloadProgressDialog(100)
                        // `it` is already non-null here, so this check only passes once
                        // _uriFileHelper has been set. The license file is added at the helper's
                        // file name before completeDownload runs.
                        if (listOf(it, _uriFileHelper).all { item -> item != null }) {
                            if (it.phase.isFinished()) {
                                LCPUtils.addLicenseFile(it.file, _uriFileHelper!!.fileName)
                                completeDownload(it.file)
                            }
                        }
                    }
                    // A failure exits without setting mIsCanceled, and it does not close
                    // fileLoader.
                    DownloadPhase.Fail -> {
                        Toast.makeText(this@LCPLActivity, getString(R.string.lcpl_fulfill_failed), Toast.LENGTH_LONG)
                            .show()
                        exitActivity()
                    }
                    else -> {
                        // Intermediate phases pass their progress truncated to an Int.
                        updateDownloadProgressDialog(it.progress.toInt())
                    }
                }
            }
        }
    }

    private fun addDownloadErrorListener() = lifecycleScope.launch {
        fileLoader.errorMessage.collect {
            // Each emitted error aborts the download, with its message shown if it has one.
            if (!mIsCanceled) {
                fulfilmentAbort(it)
            }
        }
    }

    /**
     * The dialog id 0 and the cancel label must match the check in onDialogResult. Turning off
     * isCancelable keeps the back key from dismissing the dialog.
     */
    private fun showDownloadProgressDialog(caption: String?, summary: CharSequence, message: CharSequence?) {
        downloadProgressDialog = ProgressHorizontalDialog.newInstance(
            0, caption, summary, message,
            android.R.string.cancel, 0, this
        )
        downloadProgressDialog?.isCancelable = false
        downloadProgressDialog?.show(
            supportFragmentManager,
            "showDownloadLcplProgressDialog"
        )
    }

    /**
     * Updates happen only while the dialog is resumed. A progress of 0 or less shows the retry
     * text, and any positive value shows the downloading text.
     */
    fun updateDownloadProgressDialog(progress: Int) {
        if (downloadProgressDialog?.isResumed == true) {
            if (progress > 0) {
                downloadProgressDialog?.setSummary(
                    HtmlCompat.fromHtml(
                        getString(
                            R.string.lcpl_fulfill_downloading,
                            fileLoader.licenseAccountName
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                )

            } else {
                downloadProgressDialog?.setSummary(
                    HtmlCompat.fromHtml(
                        getString(
                            R.string.lcpl_fulfill_try_message,
                            fileLoader.licenseAccountName
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                )
            }
            downloadProgressDialog?.updateProgress(progress)
        }

    }

    private fun dismissDownloadProgressDialog() {
        // Dismissing while allowing state loss lets this run from a collector after the activity
        // state has been saved.
        downloadProgressDialog?.dismissAllowingStateLoss()
    }

    private fun showFinishDownloadDialog(dstPath: String, srcPath: String) {
        // Answering yes deletes dstPath. The last two handlers both call checkCallbackAndExit with
        // the source path.
        Dialogs.showDefault(this,
            R.string.lcpl_fullfill_delete_file_title,
            R.string.lcpl_fullfill_delete_file_message,
            R.string.yes,
            R.string.no,
            { FileUtils.deleteFile(dstPath, this, null) },
            {},
            { checkCallbackAndExit(callbackIntent, srcPath) },
            { checkCallbackAndExit(callbackIntent, srcPath) })

    }

    /**
     * When a callback was requested, the broadcast carries the path in "dst". Otherwise the book
     * is opened, and exitActivity sends nothing because the flag is false.
     */
    private fun checkCallbackAndExit(intent: Intent, path: String) {
        if (_sendCallbackIntent) {
            // the callback has to carry the destination path
            intent.putExtra("dst", path)
            sendBroadcast(intent)
            finish()
            return
        }
        legacy.openBook(path)
        exitActivity()
    }

     fun exitActivity() {
        // This broadcast has no "dst" extra, so receivers of an abort or failure get only the data
        // URI.
        if (_sendCallbackIntent) sendBroadcast(callbackIntent)
        finish()
    }

    override fun onDialogResult(dialogId: Int, resultCode: Int, config: Bundle?) {
        // Reacts only to the cancel button of dialog 0 and only before any abort, so a cancel
        // after an error abort does nothing.
        if (dialogId == 0 && resultCode == android.R.string.cancel && !mIsCanceled) {
            fulfilmentAbort()
        }
    }

    /**
     * The flag is set before closing the loader so that state or error emissions during shutdown
     * are dropped. A null error or message falls back to the generic aborted toast.
     */
    fun fulfilmentAbort(e: Throwable?=null) {
        mIsCanceled = true
        fileLoader.close()
        if (e?.message != null) {
            Toast.makeText(this, getString(R.string.lcpl_download_aborted_by_reason,e?.message), Toast.LENGTH_LONG)
                .show()
        } else {
            Toast.makeText(this, R.string.lcpl_download_aborted, Toast.LENGTH_LONG).show()
        }
        exitActivity()
    }

    override fun onClick(v: View) {
        // button1 aborts the download. button2 disables itself and resets the summary to the plain
        // downloading text.
        when (v.id) {
            android.R.id.button1 -> fulfilmentAbort()
            android.R.id.button2 -> {
                v.isEnabled = false
                downloadProgressDialog?.setSummary(getString(R.string.lcpl_downloading))
            }
        }
    }

    companion object
}
