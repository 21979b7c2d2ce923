/*
 * Loads a store OPDS feed, or a single OPDS entry, from one fixed URL and hands the result to a
 * view model. Each load signals refresh start, builds a GET request and fetches fresh HTTP
 * credentials on an IO thread. It then sends the request through the shared OPDS client from the
 * main thread. The OkHttp callback parses the XML into a Feed, posts it, and stops the refresh.
 * Credentials fetched by one load are kept in a field and added to the next load's request before
 * the fresh fetch replaces them.
 */
package com.cyvevo.bookshelf.data.library;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.ui.store.SimpleFeedViewModel;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.cloud.StoreCloud;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.scheme.EntrySchema;
import com.cyvevo.opds.scheme.FeedSchema;
import com.cyvevo.util.XmlInput;
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class SimpleFeedDataSource {

	private final SimpleFeedViewModel model;
	/**
	 * Set only for the store's own site, and only when a store REST account exists; otherwise
	 * null.
	 */
	private final StoreCloudAccount account;
	private final String fdUrl;
    /**
     * The last credentials string fetched. It is added to the request up front and replaced by
     * each successful fetch.
     */
    private String credentials;

	public SimpleFeedDataSource(SimpleFeedViewModel model, String url) {
		this.model = model;
		this.fdUrl = url;
        // With no account, the feed has no account name, and a 401 gets neither a token renewal
        // nor a relogin prompt. The store account signs in only on the store's own site (its
        // address's scheme, host and port), never on a catalog of another server.
        if (OpdsDataSource.isStoreSite(url) && StoreCloud.getStoreRESTAccount() != null)
			account = StoreCloud.getStoreRESTAccount();
		else
			account = null;
	}

	private void postRefreshStart() {
		model.onRefreshStart(this);
	}
	private void postRefreshStop() {
        model.onRefreshStop(this);
	}
	/**
	 * Pass true from outside. The recursive retry after a token renewal passes false, so a second
	 * 401 does not renew the token again.
	 */
	public void listFeeds(boolean firstAttempt) {
        Log.i("StoreSource", "load feed main store feed: url: %s", fdUrl);
		try {
            postRefreshStart();
			final HttpUrl url = HttpUrl.parse(fdUrl);
			// An unparseable URL posts a null feed at once and ends the refresh without any
			// request.
			if  (url == null) {
				model.postFeed(null);
				postRefreshStop();
				return;
			}
			// Max-age 0 makes any cached copy count as stale, so the feed is revalidated with the
			// server on each load.
			final Request.Builder request = new Request.Builder()
					.cacheControl(new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build())
					.url(url)
					.addHeader("user-agent", "androidapp_" + GlobalUtils.getVersionName());
			if (credentials != null) request.addHeader("Authorization", credentials);
			final Request.Builder builder = request.get();
			// getHttpCredentials may block, so it runs on the IO scheduler. The result arrives on
			// the main thread, where the request is sent.
			final Single<String> single = Single.fromCallable(() -> StoreCloud.getHttpCredentials(account, true));
			single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((s, throwable) -> {
						// header, unlike addHeader, replaces the cached Authorization value added
						// above, so the request carries one value.
						if(s != null) {
							if (Log.D) Log.d("opds", "listFeeds getHttpCredentials: throwable=%s", throwable);
							credentials = s;		
							builder.header("Authorization", credentials);
						}
				
						// enqueue runs the call off the main thread, and its callbacks run on
						// OkHttp's threads; the model values are updated with postValue there.
						OpdsDataSource.theOPDSClient.newCall(builder.build()).enqueue(new Callback() {

							@Override
							public void onFailure(Call call, IOException e) {
								Log.e("StoreSource", e, "Error calling OPDS site: %s", fdUrl);
								model.postFeed(null);
								model.showToast.postValue(new Event<>(e.getLocalizedMessage()));
								postRefreshStop();
							}

							@Override
							public void onResponse(Call call, Response response) {
								Feed feed = new Feed();
								try {
									if (account != null) feed.mAccount = account.getDbStoreName();
									feed.mUrl = fdUrl;
									// A 401 for an account of the current store cloud renews the
									// token once and reloads. The finally block still stops this
									// refresh, and the nested call starts a new one.
									if (response.code() == 401 && firstAttempt && account != null && StoreCloud.getCloudID().equals(account.getCloudID()) && StoreCloud.renewToken(account)) {
										listFeeds(false);
									} else if (response.code() == 401 && account != null && StoreCloud.getCloudID().equals(account.getCloudID())) {
										account.needRelogin = true;
										if (Log.I)
											Log.i("opds", "Authorization needed to get OPDS feed: %s; code %d %s",
													fdUrl, response.code(), response.message());
                                        model.showReloginDialog.postValue(new Event<>(true));
                                    } else {
										// Only a 200 response is parsed and posted. Any other
										// non-401 code shows a toast with the status code.
										if (response.code() == 200) {
											if (Log.I)
												Log.i("StoreSource", "Successfully got OPDS feed: %s", fdUrl);
											if (response.body() != null)
												FeedSchema.getSchema().mergeFrom(new XmlInput("feed", ReadRateResolver.read(response)), feed);
                                            model.postFeed(feed);
                                        } else {
                                            if (Log.I)
                                                Log.i("StoreSource", "Failed to get OPDS feed: %s; code %d %s",
                                                        fdUrl, response.code(), response.message());
                                            model.showToast.postValue(new Event<>("Server error: code " + response.code()));
                                        }
                                        if (response.body() != null)
                                            response.close();
                                    }
								} catch (Exception e) {
									// On a parse or processing error, only the log is written and
									// the refresh stops; no feed is posted on this path.
									Log.e("StoreSource", e, "Error parsing responce from OPDS site: %s", fdUrl);
								} finally {
									// Runs on every path, including exceptions, so the body is
									// closed and the refresh indicator is cleared.
									if (response.body() != null)
										response.close();
									postRefreshStop();
								}
							}
						});
            });
        } catch (Exception e) {
            Log.e("StoreSource", e, "Error calling OPDS site: %s", fdUrl);
            model.postFeed(null);
            model.showToast.postValue(new Event<>(e.getLocalizedMessage()));
            postRefreshStop();
        }
	}

    /**
     * Fetches one complete OPDS entry. Unlike listFeeds, it sets no cache control or user-agent,
     * and a 401 gets no token renewal or relogin.
     */
    public void listEntry() {
        Log.i("StoreSource", "load OPDS complete entry: url: %s", fdUrl);
        try {
            postRefreshStart();
            final HttpUrl url = HttpUrl.parse(fdUrl);
            if  (url == null) {
                model.postFeed(null);
                postRefreshStop();
                return;
            }
            final Request.Builder request = new Request.Builder().url(url);
            if (credentials != null) request.addHeader("Authorization", credentials);
            final Request.Builder builder = request.get();
            final Single<String> single = Single.fromCallable(() -> StoreCloud.getHttpCredentials(account, true));
            single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((s, throwable) -> {
						if (s != null) {
							if (Log.D) Log.d("opds", "listEntry getHttpCredentials: throwable=%s", throwable);
							credentials = s;
							builder.header("Authorization", credentials);
						}
						OpdsDataSource.theOPDSClient.newCall(builder.build()).enqueue(new Callback() {

							@Override
							public void onFailure(Call call, IOException e) {
								Log.e("StoreSource", e, "Error calling OPDS site: %s", fdUrl);
								model.postFeed(null);
								model.showToast.postValue(new Event<>(e.getLocalizedMessage()));
								postRefreshStop();
							}

							@Override
							public void onResponse(Call call, Response response) {
								Feed feed = new Feed();
								try {
									if (account != null) feed.mAccount = account.getDbStoreName();
									feed.mUrl = fdUrl;
									// A 200 response's entry is wrapped as the only entry of the
									// feed. Other codes leave the feed with no entries.
									if (response.code() == 200) {
										if (Log.I)
											Log.i("StoreSource", "Successfully got OPDS entry: %s", fdUrl);
										if (response.body() != null) {
											Entry entry = new Entry();
											EntrySchema.getSchema().mergeFrom(new XmlInput("entry", ReadRateResolver.read(response)), entry);
											feed.entries = Collections.singletonList(entry);
										}
									} else if (Log.I)
										Log.i("StoreSource", "Failed to get OPDS entry: %s; code %d %s",
												fdUrl, response.code(), response.message());
									if (response.body() != null)
										response.close();
								} catch (Exception e) {
									Log.e("StoreSource", e, "Error parsing responce from OPDS site: %s", fdUrl);
								} finally {
									if (response.body() != null)
										response.close();
									// The feed is posted from finally, so the UI always gets a
									// feed, even an empty one after an error code or a parse
									// failure.
									model.postFeed(feed);
									postRefreshStop();
								}
							}
						});
                    });
        } catch (Exception e) {
            Log.e("StoreSource", e, "Error calling OPDS site: %s", fdUrl);
            model.postFeed(null);
            model.showToast.postValue(new Event<>(e.getLocalizedMessage()));
            postRefreshStop();
        }
    }

}
