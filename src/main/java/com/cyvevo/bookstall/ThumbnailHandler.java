/*
 * Serves book thumbnail requests on a worker looper. Requests come from obtainThumb or from
 * prefetching, are merged per book in generateRequest, and are re-sorted into a priority queue
 * that favours books on screen. Message 1001 drains that queue. Each request is first looked up in
 * the image cache. On a miss, the image is downloaded from a cloud account or produced by a
 * generator service bound over Binder, and saveCover then scales, stores and answers it through
 * the UI handler. generate waits on mGeneratorThumbnailSync until the connection callback or a
 * pause wakes it, and message 1002 unbinds the service once needThumbsGenerator is false.
 */
package com.cyvevo.bookstall;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.GeneratorThumbnail;
import com.cyvevo.books.dataholder.GeneratorThumbnailService;
import com.cyvevo.books.dataholder.PbrlObjectsCache;
import com.cyvevo.books.dataholder.nano.Proto;
import com.cyvevo.bookshelf.lib.BookCover;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.simpleandroid.SaConfig;
import com.cyvevo.cloud.Cloud;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailHandler extends AnotherThreadHandler {
    private GeneratorThumbnail mGeneratorThumbnail;
    /**
     * When the generator process dies, the proxy is dropped and, while a local-file generation is
     * running, the service is bound again so the waiting generate call can get a new proxy.
     */
    private IBinder.DeathRecipient mGeneratorThumbnailDeathRecipient = new IBinder.DeathRecipient() {
		@Override
		public void binderDied() {
			if (Log.D) Log.d("BookStall", "mGeneratorThumbnailDeathRecipient binderDied");
			
			unlinkGenerator();
			
			if (needThumbsGenerator) {
				bindThumbsGenerator();
			}
		}
	};
	private final Object mGeneratorThumbnailSync = new Object();
	/**
	 * onServiceConnected publishes the proxy under mGeneratorThumbnailSync and wakes generate,
	 * which loops on that lock until the proxy is non-null or the handler is paused.
	 */
	private ServiceConnection mThumbGeneratorConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			unlinkGenerator();
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized(mGeneratorThumbnailSync) {
				mGeneratorThumbnail = GeneratorThumbnail.Stub.asInterface(service);
				try {
                  // A failed linkToDeath is ignored. The proxy stays set, and a dead process is
                  // then met as a DeadObjectException inside generate.
                  service.linkToDeath(mGeneratorThumbnailDeathRecipient, 0);
				} catch (RemoteException e) {
				}

				mGeneratorThumbnailSync.notifyAll();
			}
		}
	};

	private final PbrlObjectsCache mThumbCache = new PbrlObjectsCache();
	/**
	 * Hashes whose generation failed. getCover returns an imageless cover for any book carrying
	 * one of them, and getCoverFromStorage answers that at once instead of generating again.
	 */
	private final Set<String> badCovers = new HashSet<>();
	private boolean mPaused;
	/**
	 * True only while generate works on a local file. Message 1002 and the death recipient read it
	 * to decide whether to keep or rebind the service.
	 */
	private boolean needThumbsGenerator;
	private final int thumbSize = SaConfig.getInstance().thumbSize;
	private final int iconsSize = SaConfig.getInstance().iconsSize;
	/**
	 * Pending requests, mapped to themselves because GenRequest equality uses only the book, so
	 * addGenRequest can find and merge the existing entry for a book.
	 */
	private final HashMap<GenRequest, GenRequest> generateRequest = new HashMap<>();
	/**
	 * Holds a snapshot of at most 50 requests, rebuilt by regenerateQueue. Visible requests come
	 * first, and among them the already-checked ones. Then a larger requestTime wins, and a tie
	 * goes to the lower ordinal.
	 */
	private final Queue<GenRequest> generateRequestQueue = new PriorityBlockingQueue<>(50, new Comparator<GenRequest>() {
		public int compare(GenRequest lhs, GenRequest rhs) {
			// visible requests first
			if (lhs.visible != rhs.visible) {
				return lhs.visible ? -1 : 1;
			}
			// among visible ones, storage checked requests first
			if (lhs.visible && lhs.storageChecked != rhs.storageChecked) {
				// Visible requests with the same flag fall through to the time order below.
				return lhs.storageChecked ? -1 : 1;
			}
			// newer requests first
			if (lhs.requestTime != rhs.requestTime) {
				return lhs.requestTime < rhs.requestTime ? 1 : -1;
			}
			// then in order of addition
			return lhs.ordinal >= rhs.ordinal ? 1 : -1;
		}
	});
	/**
	 * Incremented for each new request, giving requests with equal times a stable order.
	 */
	private long ordinalCounter;
	/**
	 * Uptime of the last queue rebuild. Zero makes takeNext rebuild on its next call.
	 */
	private long lastRequestsUptime;

	ThumbnailHandler(Looper exLooper) {
		super(exLooper);
	}

	/**
	 * Clears the proxy under the lock. Unlink errors are swallowed because the binder may already
	 * be dead.
	 */
	private void unlinkGenerator() {
		synchronized(mGeneratorThumbnailSync) {
			if (mGeneratorThumbnail != null) {
				try {
					mGeneratorThumbnail.asBinder().unlinkToDeath(mGeneratorThumbnailDeathRecipient, 0);
				} catch (Exception e) {
				}
			}
			mGeneratorThumbnail = null;
		}
	}

	/**
	 * Drops the generator proxy and releases the image cache. onStop calls this after unbinding.
	 */
	void unlinkAll() {
		unlinkGenerator();
		
		mThumbCache.release();
	}

	/**
	 * Called before every cache access. A false result means the cache file could not be opened.
	 */
	private boolean connectThumbStorage() {
		return mThumbCache.init(GlobalUtils.getThumbsCacheFile(), 25, 250);
	}
	
	private void bindThumbsGenerator() {
		Intent bindIntent = new Intent(GlobalUtils.getApplication(), GeneratorThumbnailService.class);
		bindIntent.setAction("com.cyvevo.reader.thumbgen.action.BIND_THUMBNAIL_GENERATOR");
		LibraryContext.getUiHandler().bindService(bindIntent, mThumbGeneratorConnection, this);
	}

	/**
	 * 1001 drains requests, then replaces any pending 1002 so the idle check runs 10 s after the
	 * latest drain. 1002 reschedules itself every 10 s while a generation is running and unbinds
	 * otherwise. Exceptions are logged so the looper keeps running.
	 */
	@Override
	public void handleMessage(Message msg) {
		try {
		super.handleMessage(msg);
		switch (msg.what) {
			// process pending thumbnail requests
			case 1001: {
				handleObtainThumb();
                removeMessages(1002);
                sendEmptyMessageDelayed(1002, 10 * 1000);
				break;
			}
			// idle check: unbind the generator when it is no longer needed
			case 1002: {
				if (needThumbsGenerator) {
					sendEmptyMessageDelayed(1002, 10 * 1000);
				} else {
					LibraryContext.getUiHandler().unbindService(mThumbGeneratorConnection);
				}
				break;
			}
		}
		} catch (Exception e) {
			Log.e("BookStall", e, "Error handling message " + msg);
		}
	}

	private void handleObtainThumb() {
		// The outer loop restarts with a cleared wasStorageException after a rebuild. The method
		// exits only when quit or paused, or when both the map and the queue are empty.
		do {
			boolean wasStorageException = false;
			for (; ;) {
				if (mQuited || mPaused) {
					return;
				}
				if (generateRequest.isEmpty() && generateRequestQueue.isEmpty()) {
					return;
				}
				// Returns null when the map is empty but a stale queue was cleared by a rebuild;
				// prefetching then refills the map or the next pass returns.
				GenRequest genRequest = takeNext();
				if (genRequest != null) {
					if (genRequest.book == null) {
						continue;
					}
					// Books that cannot have a thumbnail are answered with an imageless cover and
					// removed.
					if (!genRequest.book.canGenerateThumbnail()) {
						removeGenRequest(genRequest);
						BookCover cover = new BookCover(genRequest.book, genRequest.kind);
						LibraryContext.getUiHandler().responseForRequestThumbnail(cover);
						continue;
					}
					// First pass does only the cache lookup. A request that misses stays in the
					// map with storageChecked set, and it reaches the queue again only through a
					// rebuild.
					if (!genRequest.storageChecked) {
						if (!getCoverFromStorage(genRequest)) {
							wasStorageException = true;
						}
						continue;
					}
					// getCoverFromStorage returns false on a plain miss as well as on failure. So
					// after any miss, the next checked request forces a rebuild, and the checked
					// requests are re-sorted before any generation starts.
					if (wasStorageException) {
						regenerateQueue();
						break;
					}
					removeGenRequest(genRequest);
					generate(genRequest);
				} else {
					generateCoverInAdvance();
				}
			}
		} while (true);
	}

	/**
	 * Prefetches covers. Up to a 20-id snapshot is taken from each visible context with a non-zero
	 * image_kind, and a request is added for each book missing from the UI cache. Hidden contexts
	 * are scanned only when the visible ones added nothing.
	 */
	private void generateCoverInAdvance() {
		UiHandler uiHandler = LibraryContext.getUiHandler();
		EnumSet<ContentContext> visibleCache = EnumSet.noneOf(ContentContext.class);
		for (ContentContext contentContext : uiHandler.getVisibleContentContexts()) {
			visibleCache.add(contentContext);
			BookCacheIds bookCache = uiHandler.getBookCache(contentContext);
			if (bookCache == null || bookCache.image_kind == 0) {
				continue;
			}

			BookCacheIds.Snapshot parr = bookCache.getSnapshotBooksIds(20, false);
			if (parr == null) {
				continue;
			}

			for (int i = parr.bgn; i < parr.end; ++i) {
				long bookId = parr.get(i);
				BookT book = LibraryContext.getBookT(bookId);
				BookCover cover = uiHandler.getCoverFromCache(book, false);
				if (cover != null) {
					continue;
				}

				addGenRequest(new GenRequest(new BookCover(book, bookCache.image_kind)));
			}
		}
		if (!generateRequest.isEmpty()) {
			return;
		}
		for (ContentContext contentContext : uiHandler.getAllContentContexts()) {
			if (visibleCache.contains(contentContext)) {
				continue;
			}
			BookCacheIds bookCache = uiHandler.getBookCache(contentContext);
			if (bookCache == null || bookCache.image_kind == 0) {
				continue;
			}

			BookCacheIds.Snapshot parr = bookCache.getSnapshotBooksIds(20, false);
			if (parr == null) {
				continue;
			}
			for (int i = parr.bgn; i < parr.end; ++i) {
				long bookId = parr.get(i);
				BookT book = LibraryContext.getBookT(bookId);
				BookCover cover = uiHandler.getCoverFromCache(book, false);
				if (cover != null) {
					continue;
				}
				addGenRequest(new GenRequest(new BookCover(book, bookCache.image_kind)));
			}
		}
	}

	/**
	 * A null cover marks each newline-separated hash as bad. Otherwise the bytes are stored under
	 * the whole hash string.
	 */
	private void setCover(String hash, byte[] cover, int flag/*1 - icon, 2 - thumb, 3 - both*/) {
		if (cover == null) {
			String[] covers = hash.split("\n");
			badCovers.addAll(Arrays.asList(covers));
		} else {
			connectThumbStorage();
			mThumbCache.putImage(hash, cover, flag);
		}
	}

	/**
	 * Falls back from icon (1) to thumb (2) to full cover (4). For example, flag 1 with only a
	 * thumb stored returns a cover holding a kind-2 image. Returns null when nothing is stored,
	 * and an imageless cover when any hash is bad.
	 */
	private BookCover getCover(String hash, int flag/*1 - icon, 2 - thumb*/) {
		synchronized (mThumbCache) {
			BookCover cover = new BookCover(null, flag);
			if (!badCovers.isEmpty()) {
				String[] covers = hash.split("\n");
				boolean goodCover = true;
				for (String cov : covers) {
					if (badCovers.contains(cov)) {
						goodCover = false;
					}
				}
				if (!goodCover) {
					return cover;
				}
			}

			if (flag == 1) {
				byte[] ba = mThumbCache.getImage(hash, flag);
				if (ba != null) {
					cover.setImage(ba, flag);
				} else {
					flag = 2;
				}
			}
			if (flag == 2) {
				byte[] ba = mThumbCache.getImage(hash, flag);
				if (ba != null) {
					cover.setImage(ba, flag);
				} else {
					flag = 4;
				}
			}
			if (flag == 4) {
				byte[] ba = mThumbCache.getImage(hash, flag);
				if (ba != null) {
					cover.setImage(ba, flag);
				} else {
					cover = null;
				}
			}
			return cover;
		}
	}

	private boolean getCoverFromStorage(GenRequest req) {
		// Set first, so the request is not looked up again even if the lookup throws.
		req.storageChecked = true;
		try {
			if (!connectThumbStorage()) {
				return false;
			}

			String hash = req.book.getCoverHashes();
			// The thumb branch also accepts the imageless cover getCover gives for bad hashes,
			// while the icon branch needs real bytes. true means the request was answered and
			// removed.
			if ((req.kind & 2) != 0) {
				final BookCover cachedCov = getCover(hash, 2);
				if (cachedCov != null) {
					removeGenRequest(req);
					BookCover cov = new BookCover(req.book, req.kind);
					cov.setImage(cachedCov.image, cachedCov.kind);
					LibraryContext.getUiHandler().responseForRequestThumbnail(cov);
					return true;
				}
			}

			if ((req.kind & 1) != 0) {
				final BookCover cachedCov = getCover(hash, 1);
				if (cachedCov != null && cachedCov.image != null) {
					removeGenRequest(req);
					BookCover cov = new BookCover(req.book, req.kind);
					cov.setImage(cachedCov.image, cachedCov.kind);
					LibraryContext.getUiHandler().responseForRequestThumbnail(cov);
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			Log.w("BookStall", e, "storage Exception");
			return false;
		}
	}

	/**
	 * Public entry: blocked books are answered at once, and the others are queued and draining is
	 * started.
	 */
	public void obtainThumb(BookCover coverRequest) {
		if (mQuited) {
			return;
		}
		if (coverRequest == null || coverRequest.book == null) {
			return;
		}
		if (!coverRequest.book.canGenerateThumbnail()) {
			LibraryContext.getUiHandler().responseForRequestThumbnail(coverRequest);
			return;
		}
		addGenRequest(new GenRequest(coverRequest));
		if (!hasMessages(1001)) {
			sendEmptyMessage(1001);
		}
	}

	@Override
	public void clearLastRequests() {
		generateRequest.clear();
		generateRequestQueue.clear();
		lastRequestsUptime = 0;
		removeMessages(1001);
	}

	@Override
	protected void onQuit() {
		clearLastRequests();
	}

	/**
	 * Pausing comes first so a generate blocked on the connection wakes and gives up before the
	 * service is unbound and the cache released.
	 */
	public void onStop() {
		if (Log.D) Log.d("-------------------", "onStop ThumbnailHandler");
		onPause(true);
		LibraryContext.getUiHandler().unbindService(mThumbGeneratorConnection);
		unlinkAll();
	}

	/**
	 * Reopens the cache, unpauses, and posts 1001 so requests kept in the map are drained again.
	 */
	public void onStart() {
		connectThumbStorage();
		onPause(false);
		sendEmptyMessage(1001);
	}

	public void onResume() {
		if (mPaused) {
			onStart();
		}
	}

	/**
	 * Synchronized on this because requests are added from callers' threads while the looper
	 * removes and copies them.
	 */
	private synchronized void removeGenRequest(GenRequest gr) {
		if (gr == null) {
			return;
		}
		generateRequest.remove(gr);
	}

	/**
	 * A repeat for a book refreshes requestTime and ORs in the kind, keeping its ordinal and
	 * flags. For example, a pending icon (1) plus a new thumb request (2) becomes 3. Only a new
	 * entry wakes waiters and posts 1001.
	 */
	private synchronized void addGenRequest(GenRequest gr) {
		if (gr == null) {
			return;
		}
		GenRequest inMap = generateRequest.get(gr);
		if (inMap != null) {
			inMap.requestTime = SystemClock.uptimeMillis();
			inMap.kind |= gr.kind;
			return;
		}
		gr.ordinal = ++ordinalCounter;
		gr.requestTime = SystemClock.uptimeMillis();
		generateRequest.put(gr, gr);
		notifyAll();

		if (!hasMessages(1001)) {
			sendEmptyMessage(1001);
		}
	}

	/**
	 * Rebuilds at least every 500 ms, or when empty, so visibility follows what is on screen.
	 */
	private GenRequest takeNext() {
		// every 500 millis regenerate queue
		if (SystemClock.uptimeMillis() > lastRequestsUptime + 500 || generateRequestQueue.isEmpty()) {
			regenerateQueue();
		}
		return generateRequestQueue.poll();
	}

	/**
	 * Copies the map under the lock, clears every visible flag, and sets it again for requests
	 * whose book id is in a visible context's 3-id snapshot. The queue's comparator then orders
	 * the copy.
	 */
	private void regenerateQueue() {
		generateRequestQueue.clear();
		if (generateRequest.isEmpty()) {
			return;
		}
		GenRequest[] orderedPriority;
		synchronized (this) {
			orderedPriority = generateRequest.values().toArray(new GenRequest[generateRequest.size()]);
		}
		for (GenRequest gr : orderedPriority) {
			gr.visible = false;
		}
		UiHandler uiHandler = LibraryContext.getUiHandler();
		for (ContentContext contentContext : uiHandler.getVisibleContentContexts()) {
			BookCacheIds bookCache = uiHandler.getBookCache(contentContext);
			if (bookCache == null) {
				continue;
			}
			BookCacheIds.Snapshot parr = bookCache.getSnapshotBooksIds(3, false);
			if (parr == null) {
				continue;
			}
			for (GenRequest gr : orderedPriority) {
				for (int i = parr.bgn; i < parr.end; ++i) {
					long bookId = parr.get(i);
					if (bookId == gr.book.getId()) {
						gr.visible = true;
						break;
					}
				}
			}
		}

		for (GenRequest request : orderedPriority) {
			if (generateRequestQueue.size() >= 50) {
				break;
			}
			if (generateRequestQueue.size() < orderedPriority.length) {
				generateRequestQueue.add(request);
			}
		}
		// Records the rebuild time, which takeNext compares against.
		lastRequestsUptime = SystemClock.uptimeMillis();
	}

	/**
	 * Rebinds the generator only while one is in use, then reopens the cache. An
	 * IllegalStateException during this is ignored.
	 */
	@Override
	void rebindWithDataService() {
		if (needThumbsGenerator) {
			LibraryContext.getUiHandler().unbindService(mThumbGeneratorConnection);
			bindThumbsGenerator();
		}
		try {
			mThumbCache.release();
			connectThumbStorage();
		} catch (IllegalStateException e) {
			// ignored
		}
	}

	/**
	 * Pausing clears needThumbsGenerator and wakes any generate waiting on the connection so its
	 * loop sees mPaused. It also kills the generator process if its pid is found.
	 */
	synchronized void onPause(boolean paused) {
		this.mPaused = paused;
		if (mPaused) {
			needThumbsGenerator = false;
			synchronized (mGeneratorThumbnailSync) {
				mGeneratorThumbnailSync.notifyAll();
			}

			int thumbGenId = GlobalUtils.getProcessPIDByName("com.cyvevo.reader:thumbgen");
			if (thumbGenId > 0) {
				android.os.Process.killProcess(thumbGenId);
			}
		}
		notifyAll();
	}

	/**
	 * Tries each cloud account holding the cover first, when online, and keeps the first download
	 * as kind 4. Otherwise the local file goes to the generator with thumbSize*3/4 and thumbSize,
	 * e.g. 150 and 200 for 200.
	 */
	private void generate(GenRequest req) {
		if (req == null) {
			return;
		}
		BookT book = req.book;
		if (book == null) {
			return;
		}
		BookCover ret = new BookCover(book, req.kind);
		try {
			if (book.hasCoverInClouds() && Utils.isInternetConnected(GlobalUtils.getApplication())) {
				for (CloudAccount account : CloudAccount.getAllAccounts()) {
					if (book.hasCoverInCloud(account)) {
						Cloud cloud = Cloud.getInstance(account.getCloudID());
						if (cloud != null) {
							byte[] cov = cloud.downloadThumb(account, book);
							if (cov != null) {
								ret.setImage(cov, 4);
								break;
							}
						}
					}
				}
			}

			if (ret.image == null && book.hasLocalFsFile()) {
				needThumbsGenerator = true;
				File l_file = book.getLocalFsFile();
				if (l_file != null) {
					synchronized (mGeneratorThumbnailSync) {
						while (mGeneratorThumbnail == null && !mPaused) {
							try {
								bindThumbsGenerator();
								mGeneratorThumbnailSync.wait();
							} catch (InterruptedException e) {
								// An interrupted wait returns, and finally answers with the
								// imageless cover.
								return;
							}
						}
						if (mGeneratorThumbnail == null) {
							// A null ret tells finally to put the request back, so it is retried
							// after resume.
							ret = null;
							return;
						}
						try {
							byte[] ba = mGeneratorThumbnail.generate(0, l_file.getAbsolutePath(), thumbSize * 3 / 4, thumbSize);
							if (ba != null) {
								ret.setImage(ba, 2);
							}
						} catch (DeadObjectException e) {
							Log.w("BookStall", e, "mGeneratorThumbnail.generate() died for file=" + l_file.getAbsolutePath());
							addThumbErrorToOpenStats(book);
							setCover(book.getCoverHashes(), null, 0);
							unlinkGenerator();
							LibraryContext.getUiHandler().unbindService(mThumbGeneratorConnection);
							return;
						}
					}
					if (ret.image == null) {
						Log.e("BookStall", "mGeneratorThumbnail.generate(" + l_file.getAbsolutePath() + ") == null");
					}
				}
			}
			saveCover(req, ret);

		} catch (Exception e) {
			Log.e("BookStall", e, "Exception in generate");
		} finally {
			// The caller is answered, even after an error or an early return, with whatever
			// image was obtained, unless the request was put back to be retried after a pause.
			if (ret != null) {
				LibraryContext.getUiHandler().responseForRequestThumbnail(ret);
			} else {
				addGenRequest(req);
			}
			// Cleared after every request so the 1002 idle check may unbind.
			needThumbsGenerator = false;
		}
	}

	/**
	 * Merges "thumb":"error" into the book's open-stats JSON, or into a new object when the stats
	 * are empty, and saves the result both as a tag and on the book. Malformed JSON leaves the
	 * stats unchanged.
	 */
	private void addThumbErrorToOpenStats(BookT book) {
		
		String openStats = book.getOpenStats();
		
		JSONObject jsonObj;
		
		try {
			if (!TextUtils.isEmpty(openStats)) {
				jsonObj = new JSONObject(openStats);
			} else {
				jsonObj = new JSONObject();
			}
			
			jsonObj.put("thumb", "error");
			openStats = jsonObj.toString();
			LibraryContext.setBookTag(book, Proto.ID.DOC_OPEN_STATS, openStats);
			book.setOpenStats(openStats);
		} catch (JSONException e) {
		}
	}

	/**
	 * Picks the source bytes as the full cover, else the thumb, else the icon. Decoding with
	 * inScaled false keeps the real pixel size.
	 */
	private void saveCover(GenRequest req, BookCover cov) {

		if (cov == null) {
			setCover(req.book.getCoverHashes(), null, 0);
			return;
		}
		if (cov.image == null) {
			LibraryContext.getUiHandler().responseForRequestThumbnail(new BookCover(req.book, req.kind));
			return;
		}

		if (!connectThumbStorage()) {
			return;
		}
		// source image: the cover if present, otherwise the thumbnail, otherwise the icon
		byte[] coverImage = null;
		byte[] thumbnailImage = null;
		byte[] iconImage = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			int imageWidth = 0;
			int imageHeight = 0;
			Bitmap fullBitmap = null;
			coverImage = cov.getImage(4);
			if (coverImage != null) {
				// Проверяем, являются ли допустимыми данные
				fullBitmap = BitmapFactory.decodeByteArray(coverImage, 0, coverImage.length, options);
				imageWidth = options.outWidth;
				imageHeight = options.outHeight;
			}
			byte[] seedThumb = null;
			if (coverImage == null) {
				seedThumb = cov.getImage(2);
				if (seedThumb != null) {
					// Проверяем, являются ли допустимыми данные
					fullBitmap = BitmapFactory.decodeByteArray(seedThumb, 0, seedThumb.length, options);
					imageWidth = options.outWidth;
					imageHeight = options.outHeight;
					coverImage = seedThumb;
				}
			}
			byte[] seedIcon = null;
			if (coverImage == null) {
				seedIcon = cov.getImage(1);
				if (seedIcon != null) {
					// Проверяем, являются ли допустимыми данные
					fullBitmap = BitmapFactory.decodeByteArray(seedIcon, 0, seedIcon.length, options);
					imageWidth = options.outWidth;
					imageHeight = options.outHeight;
					coverImage = seedIcon;
				}
			}

			// Undecodable bytes are answered with an imageless cover and nothing is stored.
			if (fullBitmap == null || imageWidth <= 0 || imageHeight <= 0) {
				LibraryContext.getUiHandler().responseForRequestThumbnail(new BookCover(req.book, req.kind));
				return;
			}
			// Fits the image into a thumbSize*3/4 by thumbSize box, turned for landscape, then
			// saves it as JPEG at quality 80. For thumbSize 200, a 600x900 image gives scales
			// 150/600=0.25 and 200/900≈0.222; the smaller wins, giving 133x200. Otherwise the
			// source bytes are reused.
			if (seedThumb == null && imageWidth * 2 >= thumbSize * 3 || imageHeight * 2 >= thumbSize * 3) {
				float scaleH;
				float scaleV;

				if (imageHeight >= imageWidth) {
					scaleH = (thumbSize * 3 / 4f) / imageWidth;
					scaleV = (thumbSize * 4 / 4f) / imageHeight;
				} else {
					scaleH = (thumbSize * 4 / 4f) / imageWidth;
					scaleV = (thumbSize * 3 / 4f) / imageHeight;
				}
				float scale = Math.min(scaleH, scaleV);
				int newWidth = Math.round(imageWidth * scale);
				int newHeight = Math.round(imageHeight * scale);
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(fullBitmap, newWidth, newHeight, true);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bout);
				thumbnailImage = bout.toByteArray();
				scaledBitmap.recycle();
			} else {
				thumbnailImage = coverImage;
			}
			// Same fitting against iconsSize.
			if (seedIcon == null && imageWidth * 2 >= iconsSize * 3 || imageHeight * 2 >= iconsSize * 3) {
				float scaleH;
				float scaleV;

				if (imageHeight >= imageWidth) {
					scaleH = (iconsSize * 3 / 4f) / imageWidth;
					scaleV = (iconsSize * 4 / 4f) / imageHeight;
				} else {
					scaleH = (iconsSize * 4 / 4f) / imageWidth;
					scaleV = (iconsSize * 3 / 4f) / imageHeight;
				}
				float scale = Math.min(scaleH, scaleV);
				int newWidth = Math.round(imageWidth * scale);
				int newHeight = Math.round(imageHeight * scale);
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(fullBitmap, newWidth, newHeight, true);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bout);
				iconImage = bout.toByteArray();
				scaledBitmap.recycle();
			} else {
				iconImage = coverImage;
			}
			fullBitmap.recycle();
		} catch (Exception e) {
			Log.e("BookStall", e, "error in cover image");
			LibraryContext.getUiHandler().responseForRequestThumbnail(new BookCover(req.book, req.kind));
			return;
		}
		try {
			// The response is emptied and refilled. If neither size was scaled, both variables
			// hold the same array, which is stored once with flag 3.
			cov.setImage(null, 0);
			if (iconImage != null && iconImage == thumbnailImage) {
				setCover(req.book.getCoverHashes(), iconImage, 3);
				cov.setImage(iconImage, 3);
				LibraryContext.getUiHandler().responseForRequestThumbnail(cov);
				return;
			}
			if (iconImage != null) {
				setCover(req.book.getCoverHashes(), iconImage, 1);
				// Each image goes into the response when its bit is requested or the other image
				// is missing. For example, kind 1 with both made returns only the icon.
				if ((req.kind & 1) != 0 || thumbnailImage == null) {
					cov.setImage(iconImage, 1);
				}
			}
			if (thumbnailImage != null) {
				setCover(req.book.getCoverHashes(), thumbnailImage, 2);
				if ((req.kind & 2) != 0 || iconImage == null) {
					cov.setImage(thumbnailImage, 2);
				}
			}
			LibraryContext.getUiHandler().responseForRequestThumbnail(cov);
		} catch (Exception e) {
			Log.e("BookStall", e, "Exception while saving cover");
		}
	}

	/**
	 * Equality and hash use only the final book, so the mutable fields can change while the
	 * request sits in the map. kind is a bit set: 1 for icon, 2 for thumb.
	 */
	static final class GenRequest {
		GenRequest(BookCover coverRequest) {
			this.book = coverRequest.book;
			this.kind = coverRequest.kind;
		}
		
		final BookT book;
		int kind;
		// set once the thumbnail cache has been checked for this request
		boolean storageChecked;
		// set when the book is shown in a visible content context
		boolean visible;
		/**
		 * Uptime of the latest request for this book. Newer requests sort first.
		 */
		long requestTime;
		// order of addition, used when requestTime is equal
		long ordinal;
		
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof GenRequest)) {
				return false;
			}
			GenRequest that = (GenRequest) o;
			if (!book.equals(that.book)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return book.hashCode();
		}
	}
}
