package com.pelrira.core.data.interfaces;

import com.pelrira.core.common.data.book.IBookDB;
import com.pelrira.core.common.data.network.Token;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Bridge into app-level behaviour that this core module reaches only through the interface.
 */
public interface ILegacyDataImplementation {

    String getDatabaseFile();

    /**
     * Suspending call that returns its result through the continuation.
     */
    Object activateAdobeDRM( PelriRaCloudAccount cloudAccount, boolean activate, Continuation<? super Object> continuation);

    StoreGraphQLCloudAccount getGraphQLStoreAccount();

    void onBookFileDownloaded(String bookUid, BaseCloudAccount account, String filePath, boolean activateAdobe, boolean syncProgression);

    /**
     * Suspending; reports success as a Boolean through the continuation and may rethrow any
     * failure.
     */
    Object updateCloudAccount(Token token, boolean loginOnly, boolean allowSendStatistics ,Continuation<? super Boolean> continuation) throws Throwable;

    void doOnDeleteRESTStoreAccount();

    void updateOneSignalPushTags();

    void openBook(String mBookFile);

    void openBook(IBookDB entry);

    /**
     * The last flag decides whether the found entry is also opened.
     */
    IBookDB findDownloadedStoreEntry(int storesId, String bookUid, String cloudAccountUid, boolean doOpen);

    /**
     * Takes a raw List, so its element type is not checked at compile time.
     */
    boolean updateHomeGraphQlStoreWidgetsIdNeeded( List items, String storeUid);

    void registerAccount(BaseCloudAccount account);


}
