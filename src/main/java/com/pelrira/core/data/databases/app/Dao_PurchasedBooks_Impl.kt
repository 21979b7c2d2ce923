/*
 * Implements the purchased-books DAO over raw statements. loadByStore reads in blocking mode.
 * insert and deleteByParent each suspend in their own write transaction. updateByStore runs the
 * interface's own updateByStore inside one transaction, so its steps are committed or rolled back
 * together.
 */
package com.pelrira.core.data.databases.app

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/** What Room's annotation processor would generate for [Dao.PurchasedBooks]. */
@Suppress("ClassName")
class Dao_PurchasedBooks_Impl(private val __db: RoomDatabase) : Dao.PurchasedBooks {

    private val __insertAdapter = object : EntityInsertAdapter<Entities.PurchasedBook>() {
        // OR REPLACE overwrites a row whose store code, sku and user id already exist, instead of
        // failing on the primary key.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `purchased_books` (`store_code`,`sku`,`user_id`) VALUES (?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: Entities.PurchasedBook) {
            // Bind indices start at 1 and follow the column order of the INSERT above.
            statement.bindText(1, entity.storeCode)
            statement.bindText(2, entity.sku)
            statement.bindText(3, entity.userId)
        }
    }

    /**
     * Opens a read-only connection outside a transaction and blocks the calling thread until every
     * row is read.
     */
    override fun loadByStore(storeCode: String, userId: String): List<Entities.PurchasedBook> =
        performBlocking(__db, true, false) { connection ->
            connection.prepare("SELECT * FROM purchased_books WHERE store_code=? AND user_id=?").use { stmt ->
                stmt.bindText(1, storeCode)
                stmt.bindText(2, userId)
                // Columns are found by name, so SELECT * works whatever the column order; a
                // missing column throws.
                val storeCodeIndex = getColumnIndexOrThrow(stmt, "store_code")
                val skuIndex = getColumnIndexOrThrow(stmt, "sku")
                val userIdIndex = getColumnIndexOrThrow(stmt, "user_id")
                val result = mutableListOf<Entities.PurchasedBook>()
                // step returns false once it is past the last row, so no match gives an empty
                // list.
                while (stmt.step()) {
                    result.add(
                        Entities.PurchasedBook(stmt.getText(storeCodeIndex), stmt.getText(skuIndex), stmt.getText(userIdIndex))
                    )
                }
                result
            }
        }

    override suspend fun insert(books: List<Entities.PurchasedBook>) =
        performSuspending(__db, false, true) { connection ->
            __insertAdapter.insert(connection, books)
        }

    /**
     * Removes every book of one store and user; other users' rows for that store stay.
     */
    override suspend fun deleteByParent(storeCode: String, userId: String) =
        performSuspending(__db, false, true) { connection ->
            connection.prepare("DELETE FROM purchased_books WHERE store_code=? AND user_id=?").use { stmt ->
                stmt.bindText(1, storeCode)
                stmt.bindText(2, userId)
                // A single step executes the DELETE; it yields no rows.
                stmt.step()
            }
            // Gives the block a Unit result instead of the last expression's value.
            Unit
        }

    override suspend fun updateByStore(storeCode: String, userId: String, books: List<Entities.PurchasedBook>) =
        performInTransactionSuspending(__db) {
            super.updateByStore(storeCode, userId, books)
        }
}
