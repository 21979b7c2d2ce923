/*
 * Defines the Room database app.db at schema version 2 over the Store and PurchasedBook entities,
 * with one DAO accessor for each. factory builds it with the single migration from version 1.
 */
package com.pelrira.core.data.databases.app

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [
        Entities.Store::class, Entities.PurchasedBook::class,
    ],
    version = 2,
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun stores(): Dao.Stores

    abstract fun purchasedBooks(): Dao.PurchasedBooks

    companion object {

        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Both tables are emptied before the column is added, so no old row survives.
                // SQLite still needs the default to accept the NOT NULL column in the ALTER.
                db.execSQL("DELETE FROM stores")
                db.execSQL("DELETE FROM purchased_books")
                db.execSQL("ALTER TABLE purchased_books ADD COLUMN user_id TEXT NOT NULL DEFAULT '';")
            }
        }

        fun factory(context: Context): AppDatabase {
            return Room.databaseBuilder(context,
                AppDatabase::class.java, "app.db")
                .addMigrations(MIGRATION_1_2)
                .build()
        }
    }
}
