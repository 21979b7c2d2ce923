/*
 * Runs book downloads one at a time on a single worker thread and reports each download's life
 * cycle to listeners on the main thread. downloadBook records an item in the queued map and
 * submits a BookLoadTask. The task gets an HTTP response, writes the body to a document file in
 * the download folder, and then either hands an ACSM file to Adobe DRM fulfilment or registers the
 * book through a scan action. The task moves items between states (queued, loading, removed)
 * through runnables posted to a main-looper Handler, and every callback checks those maps first.
 * cancelLoadings clears both maps and interrupts the worker; the task checks the thread's
 * interrupt flag between steps and stops without reporting.
 */
package com.cyvevo.bookland.mvc.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.documentfile.provider.DocumentFile;
import android.text.TextUtils;

import com.cyvevo.adobeDrm.AdobeDrmJni;
import com.cyvevo.adobeDrm.AdobeDrmMessageCallBack;
import com.cyvevo.adobeDrm.StateProgress;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.auth.ShopAccount;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.managers.PreferencesManager;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.Item;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.network.NetworkManager;
import com.cyvevo.bookland.network.parser.JSONParserResponseStatus;
import com.cyvevo.bookland.util.FileUtils;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.BookAction;
import core.proto.ProtoBuilder;
import core.proto.ProtoItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * Also listens for account changes, so any login or logout cancels every pending and running
 * download.
 */
public class BooksLoaderModel implements AccountModel.AccountStateListener {
    private static final String LOG_TAG = BooksLoaderModel.class.getSimpleName();

    /**
     * Created lazily by downloadBook and set back to null by cancelLoadings, so the next download
     * after a cancel gets a fresh pool.
     */
    private ThreadPoolExecutor executor;
    /**
     * Runnables posted here run on the main thread, where the queued-to-loading-to-removed moves
     * and the listener calls happen.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Item ID to file model, from the downloadBook call until postLoadStarted moves the entry into
     * the loading map.
     */
    private final HashMap<String, FileModel> queuedItemFiles = new HashMap<>();
    /**
     * Item ID to file model while a task works on it; postLoadFinished removes the entry when the
     * result is reported.
     */
    private final HashMap<String, FileModel> currentlyLoadingItemsFiles = new HashMap<>();

    private final ArrayList<LoadsListener> loadsListeners = new ArrayList<>();
    private final ArrayList<SettingsListener> modelSettingsListeners = new ArrayList<>();
    /**
     * Per-item progress listeners; a concurrent map because postProgress reads it on the worker
     * thread while listeners are added on other threads.
     */
    private ConcurrentHashMap<String, ArrayList<FileListener>> fileLoadsListeners = new ConcurrentHashMap<>();

    private PreferencesManager prefsManager;
    /**
     * Read once at construction; the task instead reads the directory from the preferences manager
     * for every download.
     */
    private volatile String downloadFolderPath;

    BooksLoaderModel() {
        prefsManager = ManagersFactory.getPrefferencesmanager();
        downloadFolderPath = prefsManager.getDownloadDirecory();
    }

    /**
     * Silently ignores an item that is already queued or loading, and an item that is neither
     * acquired, free (price amount 0) nor a sample.
     */
    public void downloadBook(final Context context, Item item, FileModel model) {
        if (this.executor == null) {
            createExecutor();
        }
        final String id = item.getId();
        if (!isQueuedOrLoading(item.getId()) && (item.isAquired() || item.getPrice().getAmount() == 0 || item.isSample())) {
            // The entry goes in before the task is submitted, so isQueued is already true when
            // listeners hear onItemQueued.
            queuedItemFiles.put(id, model);
            for (LoadsListener listener : loadsListeners) {
                listener.onItemQueued(item.getId(), model);
            }
            BookLoadTask task = new BookLoadTask(context, item, model);
            executor.execute(task);
        }
    }

    public boolean isQueuedOrLoading(String itemID) {
        return isQueued(itemID) || isLoading(itemID);
    }

    public boolean isQueued(String itemID) {
        return queuedItemFiles.containsKey(itemID);
    }

    public boolean isLoading(String itemID) {
        return currentlyLoadingItemsFiles.containsKey(itemID);
    }

    /**
     * A queued entry wins over a loading one; returns null when the item is in neither map.
     */
    public FileModel getItemFile(String itemID) {
        if (isQueued(itemID)) {
            return queuedItemFiles.get(itemID);
        } else if (isLoading(itemID)) {
            return currentlyLoadingItemsFiles.get(itemID);
        }
        return null;
    }

    public void addLoadsListener(LoadsListener listener) {
        loadsListeners.add(listener);
    }

    public void removeLoadsListener(LoadsListener listener) {
        loadsListeners.remove(listener);
    }

    public void addSettingsListener(SettingsListener listener) {
        modelSettingsListeners.add(listener);
    }

    public void removeSettingsListener(SettingsListener listener) {
        modelSettingsListeners.remove(listener);
    }

    /**
     * The first listener for an item creates its list; later listeners for the same ID share it.
     */
    public void addFileListener(FileListener listener, String itemID) {
        if (!fileLoadsListeners.containsKey(itemID)) {
            fileLoadsListeners.put(itemID, new ArrayList<FileListener>());
        }
        fileLoadsListeners.get(itemID).add(listener);
    }

    /**
     * Searches every item's list and stops at the first removal; unlike the per-ID overload, it
     * leaves an empty list in the map.
     */
    public boolean removeFileListener(FileListener listener) {
        boolean isRemoved = false;
        for (String itemID : fileLoadsListeners.keySet()) {
            isRemoved = fileLoadsListeners.get(itemID).remove(listener);
            if (isRemoved) {
                return isRemoved;
            }
        }
        return isRemoved;
    }

    /**
     * Drops an item's list once it is empty, so postProgress finds no key and skips posting.
     */
    public boolean removeFileListener(FileListener listener, String itemID) {
        boolean isRemoved = false;
        if (fileLoadsListeners.containsKey(itemID) && fileLoadsListeners.get(itemID) != null) {
            ArrayList<FileListener> listeners = fileLoadsListeners.get(itemID);
            isRemoved = listeners.remove(listener);
            if (listeners.isEmpty()) {
                fileLoadsListeners.remove(itemID);
            }
        }
        return isRemoved;
    }

    public boolean isFinished() {
        return currentlyLoadingItemsFiles.isEmpty() && queuedItemFiles.isEmpty();
    }

    public int getLoadsCount() {
        return currentlyLoadingItemsFiles.size() + queuedItemFiles.size();
    }

    /**
     * The maps are cleared first, so any start, progress or finish runnable already posted by a
     * running task finds no entry and is dropped. shutdownNow interrupts the worker, which the
     * task sees through isTerminated.
     */
    public void cancelLoadings() {
        OSTLogger.d(LOG_TAG, "canceling loadings");
        queuedItemFiles.clear();
        currentlyLoadingItemsFiles.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
            OSTLogger.d(LOG_TAG, "executor terminated");
        }
        for (LoadsListener listener : loadsListeners) {
            listener.onLoadsCancelled();
        }
    }

    @SuppressLint("NewApi")
    private ThreadPoolExecutor createExecutor() {
        // One thread with an unbounded queue runs downloads strictly in submission order;
        // allowCoreThreadTimeOut lets that thread end after 10 idle seconds.
        executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Copies the item's ID, acquired flag and sample data at construction, and also receives the
     * DRM callbacks for an ACSM fulfilment it starts.
     */
    private class BookLoadTask implements AdobeDrmMessageCallBack, Runnable {

        private final FileModel fileModel;
        private final String itemId;
        private final boolean aquired;
        private boolean isSample;
        private String sampleUrl;
        private Context context;


        private BookLoadTask(Context context, Item item, FileModel fileModel) {
            this.context = context;
            this.fileModel = fileModel;
            itemId = item.getId();
            aquired = item.isAquired();
            isSample = item.isSample();
            sampleUrl = item.getSample();
        }

        private void formResultModel(LoadsListener.LoadResult result, LoadsListener.LoadResult.LoadStatus status, Exception e, int descriptiveMessageId) {
            result.status = status;
            result.e = e;
            result.descriptiveMessageId = descriptiveMessageId;
        }

        /**
         * Each early return on interruption leaves the item without a finished event;
         * cancelLoadings has already removed it from the maps.
         */
        public void run() {
            if (isTerminated()) {
                return;
            }
            // If a cancel already emptied the queued map, the posted move finds nothing and no
            // start event is sent.
            postLoadStarted(itemId, fileModel);
            CommunicationManager proxy = ManagersFactory.getCommunicationManager();

            OSTLogger.d(LOG_TAG, "start loading item " + itemId + ", file format " + fileModel.getFileFormat().getIdentifier());
            HttpResponse resp = null;
            // The status starts as ERROR, so a path that ends with no response and no
            // formResultModel call (a logged-in user with an empty URL) reports ERROR with no
            // exception and message id 0.
            LoadsListener.LoadResult result = new LoadsListener.LoadResult();
            // Read buffer size in bytes for copying the response body.
            final int BUF_SIZE = 1024;

            if (!isSample) {
                try {
                    // Logged-in users download through the authenticated URL; an item not yet
                    // acquired is first purchased so the server returns a file URL.
                    if (ModelsFactory.getAccountModel().isLogged()) {
                        if (!aquired) {
                            OSTLogger.d(LOG_TAG, "purchase item for history");
                            Item model = ModelsFactory.getPurchaseModel().purchaseItem(itemId, fileModel.getId());
                            if (model != null) {
                                if (isTerminated()) {
                                    return;
                                }
                                // The loop variable hides the task's field; the URL of the file
                                // whose getId() matches is copied into the task's own model
                                // (this.fileModel).
                                for (FileModel fileModel : model.getFiles()) {
                                    FileModel updateRefImpl = fileModel;
                                    if (updateRefImpl.getId() == this.fileModel.getId()) {
                                        this.fileModel.setUrl(fileModel.getUrl());
                                    }
                                }
                            }
                        }
                        if (isTerminated()) {
                            return;
                        }
                        // With no URL, resp stays null and the default ERROR result is reported
                        // below.
                        if (StringUtils.isEmpty(fileModel.getUrl())) {
                            OSTLogger.e(LOG_TAG, "No url to download item for authenticated user");
                        } else {
                            resp = proxy.getAuthDownloadResponse(fileModel.getUrl());
                        }
                    } else {
                        // Users who are not logged in can only use the direct download URL;
                        // without one the result names a changed login state.
                        if (StringUtils.isEmpty(fileModel.getDirectDownloadUrl())) {
                            OSTLogger.e(LOG_TAG, "not able to download file");
                            formResultModel(result, LoadsListener.LoadResult.LoadStatus.ERROR, new IllegalStateException(), R.string.error_logged_state_changed);
                        } else {
                            if (isTerminated()) {
                                return;
                            }
                            OSTLogger.d(LOG_TAG, "direct download (" + fileModel.getDirectDownloadUrl() + ")");
                            resp = proxy.getDirectDownloadResponse(fileModel.getDirectDownloadUrl());
                        }
                    }
                } catch (AccountModel.AccountChangedException e) {
                    OSTLogger.e(LOG_TAG, "account state changed!", e);
                    formResultModel(result, LoadsListener.LoadResult.LoadStatus.ERROR, e, R.string.error_logged_state_changed);
                } catch (Exception e2) {
                    OSTLogger.e(LOG_TAG, "could not get download response from server", e2);
                    formResultModel(result, LoadsListener.LoadResult.LoadStatus.ERROR, e2, R.string.error_network_error);
                }
            } else {
                // Samples use a new plain client with redirects enabled and none of the
                // communication manager's request handling.
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpClientParams.setRedirecting(client.getParams(), true);
                    HttpGet downloadRequest = new HttpGet(sampleUrl);
                    resp = client.execute(downloadRequest);
                } catch (IOException e) {
                    OSTLogger.e(LOG_TAG, "could not get download response from server", e);
                    formResultModel(result, LoadsListener.LoadResult.LoadStatus.ERROR, e, R.string.error_network_error);
                }
            }
            // Any failure above ends here; the result already holds whatever error formResultModel
            // recorded, or the default ERROR.
            if (resp == null) {
                OSTLogger.e(LOG_TAG, "could not open connection to load book");
                if (isTerminated()) {
                    return;
                }
                postLoadFinished(result, itemId, fileModel);
                return;
            }

            OSTLogger.d(LOG_TAG, "got response from server");

            // check if response contains header "Content-Type: application/vnd.adobe.adept+xml" for aquired ACSM
            boolean hasAcsmFile = false;
            // An ACSM response is recognised by an application/vnd.adobe.adept+xml element in the
            // entity's Content-Type, not by the file name.
            Header contentType = resp.getEntity().getContentType();
            if (contentType != null) {
                for (HeaderElement headerElement : contentType.getElements()) {
                    if ("application/vnd.adobe.adept+xml".equals(headerElement.getName())) {
                        hasAcsmFile = true;
                        break;
                    }
                }
            }

            // get file name from response
            Header contentDispositionHeader = resp.getFirstHeader("content-disposition");
            // Sample files get a "sample_" prefix so they do not clash with the full book's file
            // for the same item.
            String fileNamePostfix = isSample ? "sample_" : "";
            String fileName = fileNamePostfix + FileUtils.getItemFileName(itemId, fileModel.getFileName());

            // Samples take the extension of the sample URL's file, since the model's file name
            // describes the full book.
            if (isSample) {
                fileName = changeExtension(fileName);
            }
            // A Content-Disposition attachment filename replaces the name, through baseName, so
            // "dir/../x.epub" becomes "x.epub"; only the first attachment element is read. The
            // sample extension change is not applied again to this name.
            if (contentDispositionHeader != null) {
                for (HeaderElement el : contentDispositionHeader.getElements()) {
                    if ("attachment".equals(el.getName())) {
                        NameValuePair nameValuePair = el.getParameterByName("filename");
                        if (nameValuePair != null) {
                            String value = baseName(nameValuePair.getValue());
                            if (value != null && value.length() > 0) {
                                fileName = fileNamePostfix + FileUtils.getItemFileName(itemId, value);
                            }
                        }
                        break;
                    }
                }
            }

            // correct file name for ACSM file
            if (hasAcsmFile && (TextUtils.isEmpty(fileName) || !fileName.toLowerCase(Locale.US).endsWith(".acsm"))) {
                if (TextUtils.isEmpty(fileName)) {
                    fileName = fileNamePostfix + FileUtils.getItemFileName(itemId, fileModel.getFileName());
                }
                fileName += ".acsm";
            }
            OutputStream writer = null;
            // mkdirs creates any missing parent folders and does nothing when the folder exists.
            File directory = new File(prefsManager.getDownloadDirecory());
            directory.mkdirs();
            File itemFile = new File(directory, fileName);

            // Only status 200 writes a file; any other status is reported as a server error with
            // the server's status text.
            if (resp.getStatusLine().getStatusCode() == 200) {
                OSTLogger.d(LOG_TAG, "writing to file " + fileName);

                InputStream is = null;
                try {
                    // get total file size
                    long totalFileSize = resp.getEntity().getContentLength();
                    OSTLogger.d(LOG_TAG, "total size : " + totalFileSize / 1024 + " KB");
                    final int MAX_PROGRESS = 1000;
                    // Factor that scales bytes read to 0..1000; for 2,000,000 bytes it is 0.0005,
                    // so 1,000,000 bytes read reports 500.
                    double totalFileSizeInverted = 1.0 * MAX_PROGRESS / totalFileSize;

                    // write response to the document file
                    postProgress(0, MAX_PROGRESS, itemId, fileModel);
                    // Minimum bytes between updates, 0.33 percent of the size: 2,000,000 bytes
                    // gives 660,000 / 100 = 6,600.
                    int progressUpdateTreshold = (int) (totalFileSize * 0.33f) / 100;
                    long lastTime = 0, lastBytes = 0;
                    // Any earlier file of the same name is removed from storage and from the
                    // database before a new document file is created.
                    com.cyvevo.util.FileUtils.deleteFile(itemFile, context, null);
                    FileUtils.deleteFileFromDB(itemFile);
                    DocumentFile documentFile = com.cyvevo.util.FileUtils.create(itemFile, context, null);
                    Uri documentUri = documentFile.getUri();
                    writer = context.getContentResolver().openOutputStream(documentUri);
                    is = resp.getEntity().getContent();
                    byte[] buf = new byte[BUF_SIZE];
                    long bytesRead = 0;
                    // Stops when read returns -1 at the end of the stream (or 0).
                    for (int read; (read = is.read(buf)) > 0; ) {
                        // A cancel in the middle of the copy deletes the partial file.
                        if (isTerminated()) {
                            com.cyvevo.util.FileUtils.deleteFile(itemFile, context, null);
                            return;
                        }
                        writer.write(buf, 0, read);
                        bytesRead += read;
                        long curTime = System.currentTimeMillis();
                        // An update needs both more than 40 ms and more than the byte threshold
                        // since the last one, unless the last byte has just been read.
                        if ((curTime - lastTime > 40 && bytesRead - lastBytes > progressUpdateTreshold) || bytesRead == totalFileSize) {
                            // ACSM downloads report their progress through the DRM callback instead
                            if (!hasAcsmFile) {
                                postProgress((int) (totalFileSizeInverted * bytesRead), MAX_PROGRESS, itemId, fileModel);
                            }
                            lastTime = curTime;
                            lastBytes = bytesRead;
                        }
                    }
                    // Closed here so the file is complete before DRM or scanning reads it; the
                    // finally block closes the streams again.
                    FileUtils.safeClose(writer);
                    FileUtils.safeClose(is);
                    OSTLogger.d(LOG_TAG, "file created!");

                    // After a successful fulfilment the ACSM file is deleted and the outcome
                    // arrives later through downloadComplete or errorMessageAdobeDrmCallback. With
                    // no DRM activation or a failed fulfilment, the ACSM file itself is registered
                    // below as the book.
                    if (hasAcsmFile && directFulfillAcsm(itemFile)) {
                        com.cyvevo.util.FileUtils.deleteFile(itemFile, context, null);
                        return;
                    }

                    // Registers the downloaded file with the shop account's storage ID, keyed as
                    // item ID plus ": :" plus "sample" or the upper-case format short name, with
                    // tag 32 carrying the sample flag.
                    ShopAccount account = new ShopAccount();
                    ProtoItem pitem = new ProtoBuilder()
                            .addItem(
                                    new ProtoBuilder(account.getDbStorID(), itemId + ": :" + (isSample ? "sample" : fileModel.getFileFormat().getShortName().toUpperCase())).build()
                            ).setTag(32, isSample, true).build();

                    BookAction scan = BookAction.createNewScanAction(0, account.getDbStorID(), 0, itemFile.getAbsolutePath(), null);
                    scan.startScanAction(pitem);
                    GlobalUtils.scanFile(GlobalUtils.getApplication(), itemFile.getAbsolutePath(), scan);
                    result.status = LoadsListener.LoadResult.LoadStatus.SUCCESS;
                } catch (Exception io) {
                    com.cyvevo.util.FileUtils.deleteFile(itemFile, context, null);
                    String message = io.getMessage();
                    int descriptiveMessageId = R.string.error_network_error;
                    if (io instanceof IOException && "There is not enough space on the disk".equals(message)) {
                        descriptiveMessageId = R.string.error_insufficient_storage;
                    } else if (io instanceof FileNotFoundException && message.contains("Permission denied")) {
                        descriptiveMessageId = R.string.error_write_file;
                    }
                    formResultModel(result, LoadsListener.LoadResult.LoadStatus.ERROR, io, descriptiveMessageId);
                } finally {
                    FileUtils.safeClose(is);
                    FileUtils.safeClose(writer);
                }
            } else {
                // Each parse failure leaves statusText null, and the result still reports a server
                // error.
                String statusText = null;
                try {
                    statusText = new JSONParserResponseStatus().getObject(NetworkManager.getStringFromResponse(resp)).getStatusText();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OSTLogger.e(LOG_TAG, "request error");
                formResultModel(result, LoadsListener.LoadResult.LoadStatus.ERROR, new IOException("server error"), R.string.error_network_error);
                result.statusText = statusText;
            }
            // A cancel during writing or registration suppresses the finished event.
            if (isTerminated()) {
                return;
            }
            postLoadFinished(result, itemId, fileModel);
        }

        /**
         * Returns the last path segment; "." and ".." become an empty string, which callers treat
         * as no name, and null stays null.
         */
        private String baseName(String value) {
            if (value == null) {
                return null;
            }
            String name = new File(value).getName();
            return ".".equals(name) || "..".equals(name) ? "" : name;
        }

        /**
         * The text after the last dot of fileName is replaced by the text after the last dot of
         * the last path segment of sampleUrl. For "a.epub" and ".../s.pdf" the result is "a.pdf".
         * If either name has no dot, or the URL's name ends with a dot, the name is returned
         * unchanged.
         */
        private String changeExtension(String fileName) {
            String urlName = baseName(Uri.parse(sampleUrl).getPath());
            if (urlName != null && urlName.contains(".") && fileName.contains(".")) {
                int dotPosUrl = urlName.lastIndexOf(".");
                int dotPosName = fileName.lastIndexOf(".");
                if (dotPosUrl + 1 < urlName.length() && dotPosName < fileName.length()) {
                    String ext = urlName.substring(dotPosUrl + 1);
                    return fileName.substring(0, dotPosName) + "." + ext;
                }
            }
            return fileName;
        }

        /**
         * shutdownNow sets the worker thread's interrupt flag; checking it does not clear it.
         */
        private boolean isTerminated() {
            return Thread.currentThread().isInterrupted();
        }

        /**
         * Returns false without trying fulfilment when the DRM library has no activations.
         */
        private boolean directFulfillAcsm(File acsmFile) {
            AdobeDrmJni adobeDrmJni = new AdobeDrmJni(this);
            if (adobeDrmJni.getActivations() == null) {
                return false;
            }
            return adobeDrmJni.fulfilmentAdobeDRM(Uri.fromFile(acsmFile));
        }

        @Override
        public void errorMessageAdobeDrmCallback(String s) {
            LoadsListener.LoadResult result = new LoadsListener.LoadResult();
            result.status = LoadsListener.LoadResult.LoadStatus.ERROR;
            if (!TextUtils.isEmpty(s)) {
                try {
                    String errKey = s.split(" ")[0].toLowerCase(Locale.ENGLISH);
                    int resId = context.getResources().getIdentifier(errKey, "string", context.getPackageName());
                    if (resId == 0 && (errKey.startsWith("e_") || errKey.startsWith("w_"))) {
                        resId = context.getResources().getIdentifier(errKey.substring(2), "string", context.getPackageName());
                    }
                    if (resId > 0) {
                        result.statusText = context.getString(resId);
                    } else {
                        result.statusText = s;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            postLoadFinished(result, itemId, fileModel);
        }

        @Override
        public void stateProgressChange(StateProgress state, float progress) {
            switch (state) {
                case IN_PROGRESS:
                case FINISHED:
                    postProgress((long) (progress * 1000F), 1000, itemId, fileModel);
                    break;
            }
        }

        @Override
        public void downloadComplete(String uri) {
            ShopAccount account = new ShopAccount();
            ProtoItem pitem = new ProtoBuilder()
                    .addItem(
                            new ProtoBuilder(account.getDbStorID(), itemId + ": :" + fileModel.getFileFormat().getShortName().toUpperCase()).build()
                    ).setTag(32, isSample, true).build();

            String filePath = Uri.parse(uri).getPath();
            BookAction scan = BookAction.createNewScanAction(0, account.getDbStorID(), 0, filePath, null);
            scan.startScanAction(pitem);
            GlobalUtils.scanFile(GlobalUtils.getApplication(), filePath, scan);
            LoadsListener.LoadResult result = new LoadsListener.LoadResult();
            result.status = LoadsListener.LoadResult.LoadStatus.SUCCESS;
            postLoadFinished(result, itemId, fileModel);
        }
    }

    /**
     * Listeners get the task's file model, not the one taken from the queued map.
     */
    private void postLoadStarted(final String itemId, final FileModel fileModel) {
        handler.post(new Runnable() {
            public void run() {
                FileModel model = queuedItemFiles.remove(itemId);
                if (model != null) {
                    currentlyLoadingItemsFiles.put(itemId, model);
                    for (LoadsListener listener : loadsListeners) {
                        listener.onStartLoading(itemId, fileModel);
                    }
                }
            }
        });
    }

    /**
     * The worker-thread check avoids posting when nobody listens. The main-thread check also
     * requires the item to be loading, so progress after a cancel or finish is dropped.
     */
    private void postProgress(final long count, final long totalCount, final String itemId, final FileModel fileModel) {
        if (!fileLoadsListeners.containsKey(itemId)) {
            return;
        }
        ArrayList<FileListener> arr = fileLoadsListeners.get(itemId);
        if (arr.size() == 0) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                if (fileLoadsListeners.containsKey(itemId) && currentlyLoadingItemsFiles.containsKey(itemId)) {
                    for (FileListener listener : fileLoadsListeners.get(itemId)) {
                        listener.onProgress(count, totalCount, itemId, fileModel);
                    }
                }
            }
        });
    }

    /**
     * Only the first finish for an item is reported, because the second finds no loading entry.
     * Posts run in order on the main thread, so the start move always runs before this one.
     */
    private void postLoadFinished(final LoadsListener.LoadResult loadResult, final String itemId, final FileModel fileModel) {
        handler.post(new Runnable() {
            public void run() {
                FileModel loading = currentlyLoadingItemsFiles.remove(itemId);
                if (loading != null) {
                    for (LoadsListener listener : loadsListeners) {
                        listener.onLoadFinished(loadResult, itemId, fileModel);
                    }
                }
            }
        });
    }

    /**
     * Both login and logout cancel everything, since queued tasks were built for the previous
     * account state.
     */
    public void onLogStateChanged(boolean logged) {
        cancelLoadings();
    }

    public void onAccountInfoUpdated(AccountInfo accountInfo) {
    }

    public void onAccountCurrencyChanged() {
    }

    /**
     * onStartLoading and onLoadFinished arrive on the main thread. onItemQueued and
     * onLoadsCancelled run on the thread that called downloadBook or cancelLoadings.
     */
    public interface LoadsListener {
        void onItemQueued(String itemId, FileModel fileModel);

        void onStartLoading(String itemId, FileModel fileModel);

        void onLoadFinished(LoadResult result, String itemId, FileModel fileModel);

        void onLoadsCancelled();

        /**
         * status starts as ERROR and the task fills the other fields; descriptiveMessageId is a
         * string resource id, or 0 when none was set.
         */
        class LoadResult {
            private LoadStatus status = LoadStatus.ERROR;
            private Exception e;
            private int descriptiveMessageId;
            private String statusText;

            public enum LoadStatus {
                ERROR, SUCCESS
            }

            public Exception getE() {
                return e;
            }

            public int getDescriptiveMessageId() {
                return descriptiveMessageId;
            }

            public String getStatusText() {
                return statusText;
            }
        }
    }

    public interface FileListener {
        /**
         * For plain downloads and DRM fulfilment alike, totalCount is 1000 and count is the scaled
         * progress.
         */
        void onProgress(long count, long totalCount, String itemId, FileModel fileModel);
    }

    public interface SettingsListener {
        void onDownloadFolderUpdated(String newPath);
    }
}
