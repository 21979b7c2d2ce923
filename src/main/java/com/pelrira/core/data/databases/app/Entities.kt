/*
 * Defines the Room tables for stores and for the books bought in them, keyed by store code.
 */
package com.pelrira.core.data.databases.app

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

object Entities {

    @Entity(tableName = "stores")
    data class Store(
        @PrimaryKey @ColumnInfo(name = "code") val code: String,
        @ColumnInfo(name = "url") val url: String,
        @ColumnInfo(name = "purchases_sync_time") var purchasesSyncTime: Long = 0
    )

    /**
     * The key spans store, sku and user, so each sku is kept once per user per store. store_code
     * is indexed for loadByStore.
     */
    @Entity(primaryKeys = ["store_code", "sku", "user_id"], tableName = "purchased_books")
    data class PurchasedBook(
        @ColumnInfo(name = "store_code", index = true) val storeCode: String,
        @ColumnInfo(name = "sku") val sku: String,
        @ColumnInfo(name = "user_id") val userId: String
    )
}
