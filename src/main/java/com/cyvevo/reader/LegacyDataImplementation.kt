/*
 * Connects the shared core interfaces to this app's own book, cloud, widget and store code. The
 * class serves cloud accounts: it registers them, signs in to the cloud on an IO thread and adds
 * that cloud's home widget, and starts DRM activation. It also reports finished downloads to the
 * library and looks up store books already on the device. It keeps the home screen's GraphQL store
 * widgets in line with the list the store sends, using the store code it saves in user preferences
 * to tell when a rebuild is due.
 */
package com.cyvevo.reader

import com.cyvevo.books.BookUtils
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.data.library.Book
import com.cyvevo.bookshelf.data.library.DataLocation
import com.cyvevo.bookshelf.data.library.FileR
import com.cyvevo.bookshelf.lib.BookAction
import com.cyvevo.bookshelf.lib.BookT
import com.cyvevo.bookshelf.ui.LibraryContext
import com.cyvevo.bookshelf.ui.home.HomeActivity
import com.cyvevo.bookshelf.ui.settings.accounts.common.ActivationAdrmUseCase
import com.cyvevo.bookshelf.ui.settings.accounts.common.RegisterAccountUseCase
import com.cyvevo.cloud.PelriRaCloud
import com.cyvevo.cloud.StoreCloud
import com.cyvevo.util.Utils
import com.pelrira.core.common.data.book.IBookDB
import com.pelrira.core.common.data.errors.AdobeDrmThrowable
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.common.data.widgets.HomeWidgetBooks
import com.pelrira.core.common.preferences.UserPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.tools.utils.IOnLogger
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class LegacyDataImplementation : ILegacyDataImplementation, IOnLogger, KoinComponent {

    private val _accStorage: CloudAccountsStorage by inject()
    private val _userPrefs: UserPreferences by inject()

    override fun registerAccount(account: BaseCloudAccount) {
        RegisterAccountUseCase.execute(account)
    }

    /**
     * Returns the first stored account whose cloudID is the GraphQL store id, cast to
     * StoreGraphQLCloudAccount, or null when no account has that id.
     */
    override val graphQLStoreAccount: StoreGraphQLCloudAccount? get() {
        return CloudAccountsStorage.getInstance().getAllAccounts().firstNotNullOfOrNull { acc ->
            if (acc.cloudID == CloudType.GraphQLStore.id) {
                acc as StoreGraphQLCloudAccount
            } else {
                null
            }
        }
    }

    override suspend fun updateCloudAccount(
        token: Token,
        syncUserBooks: Boolean,
        useDBAccount: Boolean
    ): PelriRaCloudAccount {
        val cloud = PelriRaCloud()
        // Loading runs on Dispatchers.IO; a null account ends the call with a Throwable, so
        // nothing is registered and no widget is added.
        val cloudAccount = withContext(Dispatchers.IO) {
            cloud.loadAccount(token, syncUserBooks, useDBAccount)
        } ?: throw Throwable("Can't authorize")
        RegisterAccountUseCase.execute(cloudAccount)
        // Adds a home widget for the root path "/" of the new account's cloud store, named by its
        // dbStoreName.
        HomeActivity.startAddNewWidget(
            null,
            DataLocation(
                DataLocation.SourceType.pb_cloud,
                "/",
                "PelriRa Cloud",
                cloudAccount.dbStoreName
            )
        )

        return cloudAccount
    }

    override suspend fun activateAdobeDRM(account: PelriRaCloudAccount, throwError : Boolean): Boolean {
        val activation = ActivationAdrmUseCase(account)
        // A false result only throws when throwError is set; the message falls back to a fixed
        // text when the use case recorded no error.
        val result = activation.execute(null)
        if (!result && throwError) {
            throw AdobeDrmThrowable(activation.getLastError() ?: "activateAdobeDRM Error")
        }
        return result
    }

    override fun getDatabaseFile(): String {
        return GlobalUtils.getDatabaseFile()
    }

    override fun doOnDeleteRESTStoreAccount() {
        StoreCloud.setPurchasesLink("")
        StoreCloud.setWishlistLink("")
    }

    override fun onBookFileDownloaded(
        fileName: String,
        account: BaseCloudAccount?,
        opdsID: String?,
        isPreview: Boolean,
        isCloudFile: Boolean
    ) {
        // Each call builds a new HTTPS_DOWNLOAD action with auto-scan set and passes it to
        // BookUtils.onBookDownloaded.
        val action = BookAction.createNewAction(0, BookAction.Action.HTTPS_DOWNLOAD, BookAction.FLAG_AUTO_SCAN)
        action.setFile(fileName)
        if (isCloudFile) {
            val r = FileR()
            r.flags = r.flags or 8
            action.setCloudFile(r)
        }
        // The store id, OPDS id and sample flag are only set when an account is given, so opdsID
        // and isPreview are ignored without one.
        if (account != null) {
            action.account = account
            action.setDb_stor_id(account.dbStoreID.toLong())
            if (opdsID != null) {
                action.setOpdsId(opdsID)
            }
            if (isPreview) {
                action.setFlag(BookAction.FLAG_SAMPLE)
            }
        }
        BookUtils.onBookDownloaded(action)
    }

    @OptIn(ExperimentalEncodingApi::class)
    private fun decodeJwtPayloadUid(jwt: String): String {
        return try {
            val parts = jwt.split(".")
            if (parts.size < 2) return ""
            val payloadBytes = try {
                Base64.UrlSafe.decode(parts[1])
            } catch (e: IllegalArgumentException) {
                // Tokens usually come without padding; retry only for padding errors
                if (e.message?.contains("padding") != true) throw e
                Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT).decode(parts[1])
            }
            val payloadJson = payloadBytes.decodeToString()
            val jsonObject = Json.parseToJsonElement(payloadJson).jsonObject
            jsonObject["uid"]?.jsonPrimitive?.content ?: ""
        } catch (e: Throwable) {
            onLog("Decode JWT Fail: ${e.message}", 2)
            ""
        }
    }

    /**
     * Finds a downloaded book in the given cloud store whose stored hash is bookId, plus "_sample"
     * for previews. The book must also have local paths and the same preview state. For example,
     * bookId "123" with isPreview true matches the hash "123_sample". If no book matches, the
     * search falls back once to the store account's own database.
     */
    override fun findDownloadedStoreEntry(
        dbStoreId: Int,
        userId: String,
        bookId: String,
        isPreview: Boolean
    ): IBookDB? {
        var userId = userId
        val dbIds = JniDbServer.getInstance().getCloudBookIds(dbStoreId.toLong())
        for (id in dbIds) {
            val b = BookT.getBook(id)
            if (b != null) {
                val stor = b.getStor(dbStoreId.toLong())
                if (stor != null && stor.hash != null) {
                    val suffix = if (isPreview) "_sample" else ""
                    if (stor.hash == bookId + suffix && b.localFsPaths != null && b.isPreview == isPreview) return b
                }
            }
        }
        val bookCloudAccount = _accStorage.findAccountByCloudId(CloudType.Store.id)
        if (bookCloudAccount != null && bookCloudAccount.dbStoreID != dbStoreId) {

            // A non-numeric userId is replaced by the uid from the GraphQL store account's access
            // token, or by "" when there is no token.
            if (userId.toIntOrNull() == null) {
                userId =
                    _accStorage.graphQLStoreAccountFlow.value?.token?.let { token ->
                        if (token.accessToken.isNotEmpty()) {
                            decodeJwtPayloadUid(token.accessToken)
                        } else {
                            ""
                        }
                    } ?: ""
            }

            // The recursive call passes the account's own dbStoreID, so in that call the dbStoreID
            // != dbStoreId check fails and the recursion stops after one level.
            if (userId.isNotEmpty() && bookCloudAccount.userID == userId && bookCloudAccount.dbStoreID != dbStoreId) {
                return findDownloadedStoreEntry(
                    bookCloudAccount.dbStoreID,
                    userId,
                    bookId,
                    isPreview
                )
            }
        }
        return null
    }

    override fun openBook(fileName: String) {
        Utils.launchReader(fileName)
    }

    override fun openBook(bookDB: IBookDB) {
        LibraryContext.openBook(
            Book(bookDB as BookT, null, null, false),
            0,
            null
        )
    }

    /**
     * Returns false when nothing changed. Otherwise it removes every GraphQL widget and adds one
     * per kind found in widgets, then returns true.
     */
    override fun updateHomeGraphQlStoreWidgetsIdNeeded(
        widgets: List<HomeWidgetBooks>,
        storeCode: String
    ): Boolean {
        val bookDay = widgets.find { it.kind == HomeWidgetBooks.Kind.BookDay }
        val newBooks = widgets.find { it.kind == HomeWidgetBooks.Kind.NewBooks }
        val deviceProducts = widgets.find { it.kind == HomeWidgetBooks.Kind.DeviceProducts }

        // Bits per kind: BookDay 1, NewBooks 2, DeviceProducts 4. If the list holds BookDay and
        // DeviceProducts, newMask is 5; if only a book-day widget is on screen, oldMask is 1, so
        // the widgets are rebuilt.
        var newMask = 0
        if (bookDay != null) newMask = newMask or 1
        if (newBooks != null) newMask = newMask or 2
        if (deviceProducts != null) newMask = newMask or 4

        var oldMask = 0
        val list = HomeActivity.listWidgets()
        for (location in list) {
            // Only GraphQL widgets with a non-null folder count toward oldMask, but the deletion
            // loop below removes every GraphQL widget.
            if (location.getFolder() != null && location.type.isGraphQL() == true) {
                if (location.type == DataLocation.SourceType.graph_store_book_day) oldMask = oldMask or 1
                if (location.type == DataLocation.SourceType.graph_store_new_books) oldMask = oldMask or 2
                if (location.type == DataLocation.SourceType.graph_store_device_products) oldMask =
                    oldMask or 4
            }
        }
        val currentStorCode = _userPrefs.store.lastHomeWidgetStoreCode
        if (newMask == oldMask && storeCode == currentStorCode) return false

        onLog(
            "UpdateHomeGraphQlStoreWidgetsIdNeeded: $newMask != $oldMask " +
                    "|| $storeCode != $currentStorCode"
        )

        // The store code is saved before the rebuild, so the next call with the same code and mask
        // returns false.
        _userPrefs.store.lastHomeWidgetStoreCode = storeCode

        for (location in HomeActivity.listWidgets()) {
            if (location.type.isGraphQL()) HomeActivity.deleteWidget(location)
        }

        // Widgets are added in a fixed order: device products, then book of the day, then new
        // books.
        if (deviceProducts != null) {
            HomeActivity.startAddNewWidget(
                null, DataLocation(
                    DataLocation.SourceType.graph_store_device_products,
                    deviceProducts.uid,
                    deviceProducts.title,
                    null
                )
            )
        }

        if (bookDay != null) {
            val loc = DataLocation(
                DataLocation.SourceType.graph_store_book_day,
                bookDay.uid,
                bookDay.title,
                null
            )
            // Only the book-of-the-day widget gets the "tabs" layout; the others keep the
            // DataLocation default.
            loc.layout = "tabs"
            HomeActivity.startAddNewWidget(null, loc)
        }

        if (newBooks != null) {
            HomeActivity.startAddNewWidget(
                null, DataLocation(
                    DataLocation.SourceType.graph_store_new_books,
                    newBooks.uid,
                    newBooks.title,
                    null
                )
            )
        }
        return true
    }
}
