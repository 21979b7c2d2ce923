/*
 * Shows the details of one collection by hosting CollectionsDetailsFragment. The collection is
 * resolved from the intent in this order: a serialized CollectionInfo under "collection", then a
 * UUID string under "collectionUUID", then a numeric id under "collectionId". The first source
 * that yields a collection sets collectionId, the toolbar title and the fragment. If none
 * resolves, no fragment is shown and collectionId keeps the raw "collectionId" extra, or 0.
 * onStart records the collection id, and updateCollection rebuilds the fragment. Built-in
 * collections with negative ids get localized names.
 */
package com.cyvevo.bookshelf.ui.collections.details

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.LocaleAppCompatActivity
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lib.CollectionInfo
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils

class CollectionDetailsActivity : LocaleAppCompatActivity() {

    private var collectionId = 0L

    private var collectionUUID: String = ""

    /**
     * Readable from outside but written only in onCreate. It is also what initBooks passes to the
     * fragment.
     */
    var collectionInfo: CollectionInfo? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_details)
        EdgeToEdgeUtils.configureForActivity(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_collections)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_left)
        }

        collectionInfo = intent.getSerializableExtra("collection") as CollectionInfo?
        if (collectionInfo != null) {
            collectionId = collectionInfo?.id ?: 0
            supportActionBar?.title = collectionInfo?.let { getLocalizedCollectionName(it) }
            initBooks()
            return
        }

        collectionUUID = intent.getStringExtra("collectionUUID") ?: ""
        collectionInfo = CollectionInfo.getCollectionByID(collectionUUID)
        // An empty UUID falls through to the numeric-id lookup even if getCollectionByID returned
        // something for it.
        if (collectionUUID.isNotEmpty() && collectionInfo != null) {
            collectionId = collectionInfo?.id ?: 0
            supportActionBar?.title = collectionInfo?.let { getLocalizedCollectionName(it) }
            initBooks()
            return
        }

        collectionId = intent.getLongExtra("collectionId", 0L)
        // This last fallback looks the collection up by its numeric id.
        collectionInfo = CollectionInfo.getCollectionByID(collectionId)
        collectionInfo?.let { supportActionBar?.title = getLocalizedCollectionName(it) }
        // Without a collection, initBooks is never called, so the container stays empty below the
        // toolbar.
        collectionInfo ?: return
        initBooks()
    }

    override fun onStart() {
        super.onStart()
        // collectionId is set from whichever source resolved the collection.
        GlobalUtils.recordStartActivity("bookshelf", "collection_details:" + collectionId)
    }

    /**
     * Rebuilds the fragment from the collectionInfo already held here. It does not look the
     * collection up again.
     */
    fun updateCollection() {
        initBooks()
    }

    private fun initBooks() {
        val container = findViewById<FrameLayout>(R.id.container)
        val fragment: Fragment = CollectionsDetailsFragment()
        container?.apply {
            Bundle().apply {
                putSerializable("collection", collectionInfo)
                fragment.arguments = this
            }
            // Using replace rather than add means repeated calls from updateCollection swap out
            // the old fragment instead of stacking another one on top.
            supportFragmentManager.beginTransaction()
                .replace(id, fragment, "collection_details")
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up always finishes with RESULT_OK and an empty Intent.
        setResult(RESULT_OK, Intent())
        finish()
        return true
    }

    // Built-in collections have negative ids and localized names
    fun getLocalizedCollectionName(collectionInfo: CollectionInfo): String =
        when (collectionInfo.id.toInt()) {
            -1 -> getString(R.string.collection_favorite)
            -2 -> getString(R.string.collection_reading_now)
            -3 -> getString(R.string.collection_will_read)
            -4 -> getString(R.string.collection_have_read)
            -5 -> getString(R.string.collection_last_open)
            -6 -> getString(R.string.collection_last_added)
            else -> {
                // Any other id, such as a positive user collection id, uses the stored name. For
                // example, id -3 shows collection_will_read, while id 12 shows
                // collectionInfo.name.
                collectionInfo.name
            }
        }
}
