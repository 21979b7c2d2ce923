/*
 * Shows the book list for picking books to add to a collection, using the shared BooksFragment
 * setup with an AddBooksAdapter. The host passes the ids of books already in the collection as a
 * serialized LongArray under "book_ids". Each time the model's book list emits, the selection
 * count is set back to zero, and every book whose database id is in that array is selected again
 * through the model. A scroll listener hides the settings icon while scrolling down, and tapping
 * the icon pushes a settings fragment onto the activity's back stack.
 */
package com.cyvevo.bookshelf.ui.collections.addBooks

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.FragmentCollectionAddBookBinding
import com.cyvevo.bookshelf.ui.BooksFragment
import com.cyvevo.bookshelf.ui.BooksViewModel

/**
 * A fragment representing a list of Items.
 */
class CollectionAddBookFragment : BooksFragment<CollectionAddBooksViewModel>() {

    /**
     * Read from the arguments in onCreateView. When it is null, the contains check below is never
     * true, so no book is preselected.
     */
    private var bookIds: LongArray? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        adapter = AddBooksAdapter(this)
        // The nullable cast turns a missing "book_ids" argument into null instead of throwing.
        bookIds = arguments?.getSerializable("book_ids") as LongArray?
        val binding: FragmentCollectionAddBookBinding =
            DataBindingUtil.inflate(
                inflater, R.layout.fragment_collection_add_book, container, false
            )
        return binding.root
    }

    override fun getModelClass() = CollectionAddBooksViewModel::class.java

    override fun onLayoutChanged(layout: BooksViewModel.BooksLayout) {
        // Layout changes that arrive before the list view exists are dropped. Otherwise a fresh
        // adapter is built before the layout is switched.
        if (recyclerView == null) return
        adapter = AddBooksAdapter(this)
        makeLayoutChanged(layout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only on API 36 (BAKLAVA) and later: status bar icons are dark in light mode and light in night
        // mode.
        if (Build.VERSION.SDK_INT >= 36) {
            val windowInsetsController = WindowCompat.getInsetsController(requireActivity().window, requireActivity().window.decorView)
            val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            // Any night-mode value other than YES, including undefined, counts as light mode,
            // which gives dark status bar icons.
            val isLightMode = nightModeFlags != Configuration.UI_MODE_NIGHT_YES
            windowInsetsController.isAppearanceLightStatusBars = isLightMode
        }

        val settingsImageView = view.requireViewById<ImageView>(R.id.iv_settings)
        settingsImageView.setOnClickListener { showSettings() }
        model.books?.observe(viewLifecycleOwner) { books ->
            val selected = model.inSelectionCount.value
            // Each emission starts from a selection count of zero before the preselected ids are
            // applied again. The write is skipped when the count is already 0.
            if (selected == null || selected != 0) model.inSelectionCount.value = 0
            // Books whose db_book is null are skipped, so they are never preselected.
            books.toList().forEach {
                it.db_book?.let { db_book->
                    if (bookIds?.contains(db_book.id) == true) {
                        model.doSelectBook(it)
                    }
                }
            }
        }
        // Hide the settings button while scrolling down, show it again when scrolling up
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means the list moved toward later items. A dy of zero or below
                // shows the icon again, including the 0,0 call a RecyclerView makes after layout.
                settingsImageView.visibility = if (dy > 0) View.INVISIBLE else View.VISIBLE
            }
        })
    }

    private fun showSettings() {
        // The fragment is added by its tag "settings" only, with no container view id.
        // addToBackStack lets Back remove it. If this fragment is detached, activity is null and
        // nothing is committed.
        CollectionsAddBookSettingsFragment().apply { arguments = Bundle() }.also { fragment ->
            activity?.supportFragmentManager?.beginTransaction()?.add(fragment, "settings")
                ?.addToBackStack(null)?.commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The safe call leaves the menu unchanged if the inflated menu has no add-to-home item.
        menu.findItem(R.id.menu_add_to_home)?.isVisible = false
    }
}
