/*
 * Sets up application-wide state once: it stores the context and a Handler, fetches six models
 * from the factory and wires them together as listeners. Content settings changes reach the start
 * page, category tree and search models. Account changes reach the start page, books loader and
 * search models. The start page in turn notifies the account and content settings models, so those
 * pairs listen to each other in both directions.
 */
package com.cyvevo.bookland.util;

import android.content.Context;
import android.os.Handler;

import com.cyvevo.bookland.mvc.model.AccountModel;
import com.cyvevo.bookland.mvc.model.BooksLoaderModel;
import com.cyvevo.bookland.mvc.model.CategoryTreeModel;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.mvc.model.SearchModel;
import com.cyvevo.bookland.mvc.model.StartPageModel;

public class ApplicationInitializer {

    public static void initApplication(Context context) {
        ApplicationContainer.setContext(context);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on the
        // main thread for getHandler's main-thread contract to hold.
        ApplicationContainer.setHandler(new Handler());

        ContentSettingsModel contentSettingsModel = ModelsFactory.getContentSettingsModel();
        StartPageModel startPageModel = ModelsFactory.getStartPageModel();
        AccountModel accountModel = ModelsFactory.getAccountModel();
        BooksLoaderModel booksLoaderModel = ModelsFactory.getBooksLoaderModel();
        SearchModel searchModel = ModelsFactory.getSearchModel();
        CategoryTreeModel categoryTreeModel = ModelsFactory.getCategoryTreeModel();

        contentSettingsModel.addListener(startPageModel);
        contentSettingsModel.addListener(categoryTreeModel);
        contentSettingsModel.addListener(searchModel);

        accountModel.addAccountModelListener(startPageModel);
        accountModel.addAccountModelListener(booksLoaderModel);
        accountModel.addAccountModelListener(searchModel);

        // These two registrations close listener loops with the account and content settings
        // wiring above.
        startPageModel.addListener(accountModel);
        startPageModel.addListener(contentSettingsModel);

    }

}
