/*
 * Runs catalog loading tasks on a shared pool and turns their progress codes into page states on
 * the main thread. startAsyncTask registers each task under its pageId, marks the page as
 * connecting and queues the task. Tasks report through handleState, which posts to a main-looper
 * handler. That handler updates the page state, notifies the task's callback and releases finished
 * tasks. removeTasksByPageId and removeAll cancel work by interrupting threads and dropping queued
 * tasks.
 */
package com.cyvevo.opds.model.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.cyvevo.opds.manager.FeedStateManager;
import com.cyvevo.opds.manager.ICatalogOperationManager;
import com.cyvevo.opds.manager.IDataOperationManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CatalogManager {

    /**
     * Created in the static block after KEEP_ALIVE_TIME_UNIT is set, because the constructor reads
     * that unit.
     */
    private static final CatalogManager sInstance;

    private static int NUMBER_OF_CORES;

    private static final TimeUnit KEEP_ALIVE_TIME_UNIT;

    /**
     * The queue is unbounded, so tasks beyond the eight pool threads wait here instead of being
     * rejected.
     */
    private final BlockingQueue mWorkQueue;

    private final ThreadPoolExecutor mThreadPool;
    //  список задач по pageId
    private final SparseArray mCatalogTaskArray;

    /**
     * Codes 1 and 4 set page state STATE_FAILED, 2 sets STATE_PARSING, and 6 sets STATE_DONE. Code
     * 3 is accepted only with a 401 response and then sets STATE_AUTHORIZATION; code 5 changes
     * nothing. Any other code throws.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            // Runs on the main looper, so the state updates and callbacks below happen on the UI
            // thread.
            CatalogTask task = (CatalogTask) inputMessage.obj;
            switch (inputMessage.what) {
                case 1:
                case 4:
                    task.getDataOperationManager().updateStateToPage(task.getUrl(), task.getPageId(), FeedStateManager.STATE_FAILED);
                    break;
                case 2:
                    task.getDataOperationManager().updateStateToPage(task.getUrl(), task.getPageId(), FeedStateManager.STATE_PARSING);
                    break;
                case 3:
                    if (401 == task.getResponseCode()) {
                        task.getDataOperationManager().updateStateToPage(task.getUrl(), task.getPageId(), FeedStateManager.STATE_AUTHORIZATION);
                    } else {
                        throw new RuntimeException("CatalogManager - (ui)handler imcorrect msg: " + inputMessage.what);
                    }
                    break;
                case 5:
                    break;
                case 6:
                    task.getDataOperationManager().updateStateToPage(task.getUrl(), task.getPageId(), FeedStateManager.STATE_DONE);
                    break;

                default:
                    throw new IllegalStateException();
            }
            // The callback gets the raw code after the state update, and only for tasks that are
            // not synchronous.
            if (!task.isSynchronous()) {
                CatalogTask.OnCatalogTaskCallback callback = task.getOnCatalogTaskCallback();
                if (callback != null) {

                    callback.onCatalogTaskMessage(inputMessage.what, task);

                }
            }

            // завершённые задачи освобождаются
            switch (inputMessage.what) {
                // Codes 1, 3, 4 and 6 are final and drop the task. Codes 2 and 5 keep it
                // registered for later messages.
                case 1:
                case 3:
                case 4:
                case 6:
                    sInstance.releaseTask(task);
                    break;
                default:
                    break;
            }

        }
    };

    private CatalogManager() {
        mWorkQueue = new LinkedBlockingQueue();

        mCatalogTaskArray = new SparseArray();

        // Eight core threads, eight maximum, and a one-second keep-alive. With an unbounded queue,
        // the pool never grows past the core size.
        mThreadPool = new ThreadPoolExecutor(8, 8, 1, KEEP_ALIVE_TIME_UNIT, mWorkQueue);

    }

    public static CatalogManager getInstance() {
        return CatalogManager.sInstance;
    }

    /**
     * Code 3 is filtered by HTTP response: 200 posts nothing, 401 posts 3, and any other response
     * posts 1. So a 500 response ends as STATE_FAILED and the task is released. Every other code
     * is posted unchanged.
     */
    public void handleState(CatalogTask catalogTask, int state) {
        switch (state) {
            case 3:
                int response = catalogTask.getResponseCode();
                switch (response) {
                    case 200:

                        break;
                    case 401:
                        mHandler.obtainMessage(state, catalogTask).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(1, catalogTask).sendToTarget();
                        break;
                }
                break;
            default:
                mHandler.obtainMessage(state, catalogTask).sendToTarget();
        }
    }

    /**
     * Unregisters the task using the pageId from its OPDS handler, removing the page entry once
     * the set is empty, then calls task.release(). A task without a handler is still released but
     * stays in the map.
     */
    void releaseTask(CatalogTask task) {
        if (task == null) {
            return;
        }

        if (task.getOpdsHandler() != null) {
            int pageId = task.getOpdsHandler().getPageId();
            Set tasks;
            if (null != (tasks = (Set) mCatalogTaskArray.get(pageId))) {
                tasks.remove(task);
                if (tasks.isEmpty()) {
                    mCatalogTaskArray.remove(pageId);
                }
            }
        }
        task.release();
    }

    /**
     * Holding the singleton's lock, interrupts each running task of the page and removes it from
     * the pool queue if it has not started. Then it clears and deletes the page entry.
     */
    public static void removeTasksByPageId(int pageId) {
        synchronized (sInstance) {
            Set<CatalogTask> tasks;
            if (null != (tasks = (Set<CatalogTask>) sInstance.mCatalogTaskArray.get(pageId))) {

                for (CatalogTask task : tasks) {
                    if (task.getPageId() == pageId) {
                        Thread thread;
                        if (null != (thread = task.getCurrentThread())) {
                            thread.interrupt();
                        }
                        sInstance.mThreadPool.remove(task);
                    }
                }
                tasks.clear();
                sInstance.mCatalogTaskArray.delete(pageId);
            }
        }
    }

    public static void removeAll() {
        // The snapshot is taken before locking and holds only tasks still waiting in the queue.
        // Tasks a worker has already taken are not in it.
        CatalogTask[] tasks = (CatalogTask[]) sInstance.mWorkQueue.toArray(new CatalogTask[0]);

        int size = tasks.length;

        synchronized (sInstance) {
            sInstance.mCatalogTaskArray.clear();
            sInstance.mWorkQueue.clear();

            Thread thread;
            for (int i = 0; i < size; ++i) {
                if (null != (thread = tasks[i].getCurrentThread())) {
                    thread.interrupt();
                }
                sInstance.mThreadPool.remove(tasks[i]);
            }
        }
    }

    public static void startAsyncTask(IDataOperationManager dataManager, ICatalogOperationManager catalogManager, CatalogTask.OnCatalogTaskCallback callback, String url, long catalogId, int pageId, boolean isSortAsc) {

        CatalogTask task = new CatalogTask(false, dataManager, catalogManager, callback, url, catalogId, pageId, isSortAsc);

        Set<CatalogTask> tasks;
        // The set for a page is created on first use, and several tasks may share one pageId.
        if (null == (tasks = (Set<CatalogTask>) sInstance.mCatalogTaskArray.get(pageId))) {
            tasks = new HashSet<>();
            sInstance.mCatalogTaskArray.put(pageId, tasks);
        }
        tasks.add(task);

        // The page is marked STATE_CONNECTING before the task can start running.
        dataManager.updateStateToPage(url, pageId, FeedStateManager.STATE_CONNECTING);

        // The task runs at once if fewer than eight pool threads exist; otherwise it waits in
        // mWorkQueue.
        sInstance.mThreadPool.execute(task);
    }


    public static int getCountActiveCatalogThreads() {
        // ThreadPoolExecutor reports this count as approximate.
        return sInstance.mThreadPool.getActiveCount();
    }

    static {
        KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

        NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

        sInstance = new CatalogManager();
    }
}
