/*
 * Turns on the model's progress, gets credentials and makes the wish-list call on the io
 * scheduler, then handles the result on the main thread. On a 401 the first attempt renews the
 * token and calls add(false). That second attempt ends in done whatever its status. Every
 * subscription is added to one CompositeDisposable.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lifecycle.LinkGLiveData
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel
import com.cyvevo.bookshelf.ui.util.Event
import com.cyvevo.cloud.StoreCloud
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Puts one store book on the account's wish list. A 401 renews the token and tries once more.
 */
class Wishlist(private val entryId: String, private val account: StoreCloudAccount,
               private val model: BookInfoViewModel, catalog: LinkGLiveData) {
    /**
     * Built once at construction, so the catalog must already hold a link then.
     */
    private val api = getApiInterface(catalog)
    private val disposable = CompositeDisposable()

    fun add(first: Boolean) {
        model.progressTitleResId = R.string.wishlist_adding
        model.showProgress.value = true
        disposable.add(Single.fromCallable { StoreCloud.getHttpCredentials(account, true) }
                .flatMap { api.addToWishlist(it, entryId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the first attempt renews, so a repeated 401 cannot loop.
                    if (it.code() == 401 && first) {
                        disposable.add(Single.fromCallable { StoreCloud.renewToken(account) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ renewed: Boolean -> if (renewed) add(false) else done(false) }, { done(false) }))
                        return@subscribe
                    }
                    // Any non-2xx reply other than that first 401 counts as not added.
                    done(it.isSuccessful)
                }, { done(false) }))
    }

    private fun done(added: Boolean) {
        model.showProgress.value = false
        // Only success shows a toast; a failure just hides the progress.
        if (added) model.showToast.value = Event(GlobalUtils.getApplication().getString(R.string.wishlist_added))
    }
}
