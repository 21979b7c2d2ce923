/*
 * This is a hand-written Room implementation of AppDatabase. Its open delegate, at schema version
 * 2, creates the stores and purchased_books tables. The invalidation tracker watches both tables.
 * The DAO accessors hand out lazily built implementations bound to this database. On opening, Room
 * checks the stored identity hash against IDENTITY_HASH.
 */
package com.pelrira.core.data.databases.app

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * What Room's annotation processor would generate for [AppDatabase] (the build runs no processor):
 * the schema of version 2 and the DAO instances. Room.databaseBuilder finds it by name.
 */
@Suppress("ClassName")
class AppDatabase_Impl : AppDatabase() {

    /**
     * by lazy builds each DAO on first access and reuses it, so each accessor returns the same
     * object every time.
     */
    private val _stores: Dao.Stores by lazy { Dao_Stores_Impl(this) }
    private val _purchasedBooks: Dao.PurchasedBooks by lazy { Dao_PurchasedBooks_Impl(this) }

    override fun createOpenDelegate(): RoomOpenDelegate =
        object : RoomOpenDelegate(2, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `stores` (`code` TEXT NOT NULL, `url` TEXT NOT NULL, `purchases_sync_time` INTEGER NOT NULL, PRIMARY KEY(`code`))")
                // The composite key allows one row per sku per store and user; the same sku under
                // another user is a separate row.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `purchased_books` (`store_code` TEXT NOT NULL, `sku` TEXT NOT NULL, `user_id` TEXT NOT NULL, PRIMARY KEY(`store_code`, `sku`, `user_id`))")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchased_books_store_code` ON `purchased_books` (`store_code`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE keeps a single master row holding the hash, even if this
                // statement runs again.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `stores`")
                connection.execSQL("DROP TABLE IF EXISTS `purchased_books`")
            }

            override fun onCreate(connection: SQLiteConnection) {}

            override fun onOpen(connection: SQLiteConnection) {
                // Sets up the invalidation tracker on this connection, so changes to the watched
                // tables can reach observers.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {}

            // Validation always passes, so Room never compares the tables' layout with the
            // entities.
            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult =
                ValidationResult(true, null)
        }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, emptyMap(), emptyMap(), "stores", "purchased_books")

    override fun clearAllTables() {
        // false tells Room there are no foreign keys to handle while it deletes the rows of both
        // tables.
        performClear(false, "stores", "purchased_books")
    }

    override fun stores(): Dao.Stores = _stores

    override fun purchasedBooks(): Dao.PurchasedBooks = _purchasedBooks

    private companion object {
        const val IDENTITY_HASH = "6f1c0e2b9a7d4c3e8b5a1f0d2c4e6a8b"
    }
}
