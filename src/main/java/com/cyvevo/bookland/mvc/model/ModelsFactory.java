package com.cyvevo.bookland.mvc.model;

import android.annotation.SuppressLint;

import com.cyvevo.bookland.network.CommunicationManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Models Factory implements singleton pattern.
 *
 */

public class ModelsFactory {

    // One thread pool executor for all models
    private static final ExecutorService executor = createExecutor();

    private volatile static StartPageModel startPageModel;
    private volatile static CategoryTreeModel categoryTreeModel;
    private volatile static AccountModel accountModel;
    private volatile static ContentSettingsModel contentSettingsModel;
    private volatile static BooksLoaderModel booksLoaderModel;
    private volatile static ConcurrentHashMap<CommunicationManager.SortOption, StartPageBooksModel> startPageBooksModels = new ConcurrentHashMap<CommunicationManager.SortOption, StartPageBooksModel>();
    private volatile static PurchaseModel purchaseModel;
    private volatile static SearchModel searchmodel;

    private volatile static ConcurrentHashMap<String, BookModel> itemModelsMap = new ConcurrentHashMap<String, BookModel>();
    private volatile static ConcurrentHashMap<String, CategoryModel> categoryModelsMap = new ConcurrentHashMap<String, CategoryModel>();

    public static StartPageModel getStartPageModel(){
        // Double-checked lazy creation; the field is volatile so other threads never see a partly
        // built model.
        if (startPageModel == null) {
            synchronized (ModelsFactory.class) {
                if(startPageModel == null){
                    startPageModel = new StartPageModel();
                }
            }
        }
        return startPageModel;
    }
    
    public static CategoryTreeModel getCategoryTreeModel(){
        if (categoryTreeModel == null) {
            synchronized (ModelsFactory.class) {
                if(categoryTreeModel == null){
                    categoryTreeModel = new CategoryTreeModel();
                }
            }
        }
        return categoryTreeModel;
    }

    /**
     * Gets the AccountModel.
     * @return the AccountModel
     */
    public static AccountModel getAccountModel(){
        if (accountModel == null) {
            synchronized (ModelsFactory.class) {
                if(accountModel == null){
                    accountModel = new AccountModel();
                }
            }
        }
        return accountModel;
    }
    
    /**
     * Gets the content settings model.
     * @return the ContentSettingsModel
     */
    public static ContentSettingsModel getContentSettingsModel(){
        if (contentSettingsModel == null) {
            synchronized (ModelsFactory.class) {
                if(contentSettingsModel == null){
                    contentSettingsModel = new ContentSettingsModel();
                }
            }
        }
        return contentSettingsModel;
    }

    /**
     * Gets the books loader model.
     * @return the BooksLoaderModel
     */
    public static BooksLoaderModel getBooksLoaderModel(){
        if (booksLoaderModel == null) {
            synchronized (ModelsFactory.class) {
                if(booksLoaderModel == null){
                    booksLoaderModel = new BooksLoaderModel();
                }
            }
        }
        return booksLoaderModel;
    }
    
    /**
     * Gets the book models collection.
     * @param sortOption sort option the collection is created for
     * @return the StartPageBooksModel
     */
    public static StartPageBooksModel getStartPageBooksModel(CommunicationManager.SortOption sortOption){
        
        // Check, lock, check again so that two threads asking for one sort option never create two
        // models; the first check avoids locking once the model exists.
        if (startPageBooksModels.get(sortOption) == null) {            
            synchronized (ModelsFactory.class) {
                if(startPageBooksModels.get(sortOption) == null){
                    StartPageBooksModel model = new StartPageBooksModel(sortOption);
                    // The model is registered with the start page model before it becomes visible
                    // in the map.
                    getStartPageModel().addListener(model);
                    startPageBooksModels.put(sortOption, model);
                }            
            }

        }
        return startPageBooksModels.get(sortOption);
    }

    /**
     * Gets the CategoryModel by key. For each key CategoryModel is only one.
     *
     * @param key the category key
     * @return model for given category key
     */
    public static CategoryModel getCategoryModel(String key){
        // Creation and listener registration happen under the class lock, so each key gets one
        // model registered once.
        if (categoryModelsMap.get(key) == null) {
            synchronized (ModelsFactory.class) {
                if(categoryModelsMap.get(key) == null){
                    CategoryModel model = new CategoryModel();
                    categoryModelsMap.put(key, model);
                    ModelsFactory.getContentSettingsModel().addListener(model);
                    ModelsFactory.getAccountModel().addAccountModelListener(model);
                }
            }
        }
        return categoryModelsMap.get(key);
    }

    /**
     * Removes CategoryModel for given key from internal storage.
     * <br>For this model will be canceled async load task.
     *
     * @param key key for removed model
     */
    public static void removeCategoryModel(String key){
        // Unlocked check first; the removal re-checks under the lock because another thread may
        // remove the same key in between.
        if(categoryModelsMap.get(key) != null){
             synchronized (ModelsFactory.class) {
                 removeCategoryModelNotSynchronized(key);
            }
        }
    }

    /**
     * Not synchronized method to remove category model for given key. Every models's listener will be removed,
     * async task will be canceled and model will be removed from storage.
     * <p>Don't use this method outside ModelsFactory, because of synchronization issue.</p>
     *
     * @param key key for removed model
     */
    private static void removeCategoryModelNotSynchronized(String key){
        // Must run while holding the ModelsFactory class lock, as callers do.
        if(categoryModelsMap.get(key) != null){
            CategoryModel model = categoryModelsMap.get(key);
            // The load task is cancelled before unregistering so the model stops work before it is
            // dropped.
            model.cancelLoadTask();
            ModelsFactory.getContentSettingsModel().removeListener(model);
            ModelsFactory.getAccountModel().removeAccountModelListener(model);
            categoryModelsMap.remove(key);
        }
    }

    /**
     * Removes all categories from internal storage and unregisters them from
     * content settings and account models.
     */
    public static void clearCategoryModelsMap(){
        synchronized (ModelsFactory.class) {
            // The iterator of ConcurrentHashMap supports remove while iterating. Unlike
            // removeCategoryModel, load tasks are not cancelled here.
            Iterator<Map.Entry<String, CategoryModel>> it = categoryModelsMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, CategoryModel> entry = it.next();
                ModelsFactory.getContentSettingsModel().removeListener(entry.getValue());
                ModelsFactory.getAccountModel().removeAccountModelListener(entry.getValue());
                it.remove();
            }
        }
    }

    /**
     * Gets the ItemModel by key. For each key ItemModel is only one.
     *
     * @param key the item key
     * @return model for given item key
     */
    public static BookModel getItemModel(String key){
        if (itemModelsMap.get(key) == null) {
            synchronized (ModelsFactory.class) {
                if(itemModelsMap.get(key) == null){
                    BookModel bookModel = new BookModel(key);
                    itemModelsMap.put(key, bookModel);
                    ModelsFactory.getContentSettingsModel().addListener(bookModel);
                    ModelsFactory.getAccountModel().addAccountModelListener(bookModel);
                    ModelsFactory.getBooksLoaderModel().addSettingsListener(bookModel);
                }
            }
        }
        return itemModelsMap.get(key);
    }
    
    /**
     * Removes all items from internal storage.
     *
     * <br>For each removed model the async load task is canceled.
     */
    public static void clearItemModelsMap(){
        synchronized (ModelsFactory.class) {
            Iterator<Map.Entry<String, BookModel>> it = itemModelsMap.entrySet().iterator();
            while (it.hasNext()) {                
                BookModel book = it.next().getValue();
                ModelsFactory.getContentSettingsModel().removeListener(book);
                ModelsFactory.getAccountModel().removeAccountModelListener(book);
                ModelsFactory.getBooksLoaderModel().removeSettingsListener(book);
                // Each book is detached from all three source models before removal so later
                // setting changes do not reach it.
                book.cancelLoadTask();
                it.remove();
            }
        }
    }

    /**
     * Gets the service for business operations.
     * @return the PurchaseModel
     */
    public static PurchaseModel getPurchaseModel() {
        if (purchaseModel == null) {
            synchronized (ModelsFactory.class) {
                if(purchaseModel == null){
                    purchaseModel = new PurchaseModel();
                }
            }
        }
        return purchaseModel;
    }

    /**
     * Gets the SearchModel.
     * @return the SearchModel
     */
    public static SearchModel getSearchModel() {
        if (searchmodel == null) {
            synchronized (ModelsFactory.class) {
                if(searchmodel == null){
                    searchmodel = new SearchModel();
                }
            }
        }
        return searchmodel;
    }

    @SuppressLint("NewApi")
    private static ThreadPoolExecutor createExecutor() {
        // Fixed pool of 5 threads; idle threads, core ones included, end after 60 seconds
        ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the 5 core threads end after 60 idle seconds, so the pool holds no threads
        // when no work is queued. The queue is unbounded, so submissions never block or get
        // rejected.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Package-private: shared by models in this package only.
     */
    static ExecutorService getExecutor() {
        return executor;
    }

}
