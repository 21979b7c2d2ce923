/*
 * Hosts CollectionAddBookFragment for a single collection. It reads the collection's UUID from the
 * "collectionId" string extra and looks up the collection. It then builds collection sort/filter
 * criteria and asks the native database server for the ids of the books already in it. Those ids
 * reach the fragment under "book_ids". Navigating up finishes with RESULT_OK and an empty Intent.
 * Fragments can read the numeric id through getCollectionID and start a contextual action mode
 * through setActionModeCallback.
 */
package com.cyvevo.bookshelf.ui.collections.addBooks

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lib.CollectionInfo
import com.cyvevo.bookshelf.lib.SortFilterState
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils

class CollectionAddBooksActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    /**
     * Stays 0 when the UUID lookup fails. In that case bookIDs also stays null, so the fragment
     * preselects nothing.
     */
    private var collectionID = 0L
    private var collectionUUID: String? = null
    private var bookIDs: LongArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_add_books)
        EdgeToEdgeUtils.configureForActivity(this)

        toolbar = findViewById(R.id.toolbar_collections)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.tap_to_select)
        }

        EdgeToEdgeUtils.configureForActivity(this)
        // Although the key is "collectionId", the value is read as a string and used as the
        // collection UUID.
        collectionUUID = intent.getStringExtra("collectionId")
        val sfs = SortFilterState()
        CollectionInfo.getCollectionByID(collectionUUID)?.let {
            collectionID = it.id
            // The state returned by setCollectionCriteria, built from the collection's numeric id,
            // is what getBookIds queries with.
            val tmp = sfs.setCollectionCriteria(collectionID)
            bookIDs = JniDbServer.getInstance().getBookIds(tmp)
        }

        initBooks()
    }

    fun setActionModeCallback(callback: ActionMode.Callback): ActionMode? =
        startSupportActionMode(callback)

    private fun initBooks() {
        val container = findViewById<FrameLayout>(R.id.container)
        val fragment: Fragment = CollectionAddBookFragment()
        container?.apply {
            Bundle().apply {
                // The ids are set as the arguments before the transaction commits, so the fragment
                // can read them in onCreateView.
                putSerializable("book_ids", bookIDs)
                fragment.arguments = this
            }
            supportFragmentManager.beginTransaction()
                .add(id, fragment, "collection_add_book")
                .commit()
        }
    }

    /**
     * Up always reports RESULT_OK with an empty Intent, so the caller gets no data about which
     * books were chosen.
     */
    override fun onSupportNavigateUp(): Boolean {
        setResult(RESULT_OK, Intent())
        finish()
        return true
    }

    fun getCollectionID() = collectionID
}
