/*
 * Declares the Room data access interfaces for stores and purchased books. updateByStore chains
 * the delete and insert queries so that one user's purchases in one store are swapped as a unit.
 */
package com.pelrira.core.data.databases.app

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

object Dao {

    @androidx.room.Dao
    interface Stores {
        /**
         * A store with the same code replaces the old row.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insert(store: Entities.Store)

        @Query("SELECT * FROM stores WHERE code=:uid")
        suspend fun loadByUid(uid: String): Entities.Store?

        @Query("UPDATE stores SET purchases_sync_time=:purchasesSyncTime WHERE code=:code")
        suspend fun updatePurchasesSyncTimeByCode(code: String, purchasesSyncTime: Long)
    }

    @androidx.room.Dao
    interface PurchasedBooks {
        @Query("SELECT * FROM purchased_books WHERE store_code=:storeCode AND user_id=:userId")
        fun loadByStore(storeCode: String, userId: String): List<Entities.PurchasedBook>

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insert(books: List<Entities.PurchasedBook>)

        @Query("DELETE FROM purchased_books WHERE store_code=:storeCode AND user_id=:userId")
        suspend fun deleteByParent(storeCode: String, userId: String)

        /**
         * Runs in one transaction, so readers never see the rows deleted before the new ones are
         * inserted. An empty list leaves that store and user with no rows.
         */
        @Transaction
        suspend fun updateByStore(storeCode: String, userId: String, books: List<Entities.PurchasedBook>) {
            deleteByParent(storeCode, userId)
            insert(books)
        }
    }
}
