/*
 * Shows the user's collections in a RecyclerView and keeps the list in step with
 * CollectionsViewModel. onCreate builds the model from NavActivity's SharedPreferences before
 * onViewCreated observes it. Each emitted list removes any CollectionsItemFragment from the
 * fragment manager. Once that transaction commits, initBookshelf filters the model's current list
 * by the search text and hands it to the adapter. Pull-to-refresh, deleting a collection and the
 * add dialog all call model.invalidate, which posts a freshly sorted list and starts the same path
 * again.
 */
package com.cyvevo.bookshelf.ui.collections

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvevo.books.GlobalUtils
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.databinding.FragmentCollectionsBinding
import com.cyvevo.bookshelf.lib.CollectionInfo
import com.cyvevo.bookshelf.ui.NavActivity
import com.cyvevo.bookshelf.ui.collections.details.CollectionDetailsActivity
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager
import com.cyvevo.bookstall.simpleandroid.collections.CreateOrEditCollectionDialog
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.preferences.AppPreferences
import org.koin.android.ext.android.inject

class CollectionsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private val appPreferences by inject<AppPreferences>()
    private val configs: Configs by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // rootView is kept in a lateinit field because onViewCreated finds the recycler through
        // it.
        val binding: FragmentCollectionsBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_collections, container, false)
        rootView = binding.root

        return rootView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val sharedPreferences = NavActivity.getSharedPreferences()
        val factory = CollectionsViewModelFactory(sharedPreferences)
        // A factory is needed because CollectionsViewModel takes SharedPreferences in its
        // constructor, and the model is scoped to this fragment.
        model = ViewModelProvider(this, factory)[CollectionsViewModel::class.java]
    }

    private var tvEmpty: TextView? = null
    /**
     * Set in onViewCreated, and initBookshelf does nothing while it is still null.
     */
    private var recycler: RecyclerView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvEmpty = view.findViewById(R.id.tv_empty)
        adapter = CollectionAdapter(this)
        recycler = rootView.findViewById(R.id.collections)
        val args = arguments
        // The arguments open the details screen once. A non-empty UUID takes priority, and an id
        // of 0 means no id: a null UUID with id 42 opens details with "collectionId" set to 42.
        if (args != null) {
            val uuid = args.getString("com.cyvevo.bookshelf:source")
            val id = args.getLong("com.cyvevo.bookshelf:source.id")
            if (uuid!=null && uuid.isNotEmpty()) {
                startActivity(
                    Intent(this.activity, CollectionDetailsActivity::class.java)
                        .putExtra("collectionUUID",uuid)
                )
            } else if (id != 0L) {
                startActivity(
                    Intent(this.activity, CollectionDetailsActivity::class.java)
                        .putExtra("collectionId",id)
                )
            }
            // Clearing the bundle stops the details screen from opening again if the view is
            // recreated with the same arguments.
            args.clear()
        }
        // The model may not have posted a value yet, in which case the adapter is given null until
        // the observer fires.
        initBookshelf()
        val swipeRefreshLayout: SwipeRefreshLayout = view.requireViewById(R.id.swipe_layout)
        swipeRefreshLayout.setOnRefreshListener(this)
        // The emitted list itself is not used; initBookshelf reads model.collections.value again
        // after the removal transaction commits.
        model.collections.observe(viewLifecycleOwner) {
            onCollectionsLoaded(this, swipeRefreshLayout, it)
        }
    }

    companion object {
        private fun onCollectionsLoaded(
            fragment: CollectionsFragment,
            swipeRefreshLayout: SwipeRefreshLayout,
            collections: List<CollectionInfo>
        ) {
            // Passing true makes the list rebuild only after the item fragments are removed.
            fragment.cleanFragmentManager(true)
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * An empty query matches every name, because contains("") is true.
     */
    var searchText: String = ""

    fun deleteBookshelf(collectionInfo: CollectionInfo) {
        CollectionInfo.removeCollection(collectionInfo)
        // invalidate re-sorts and posts a new list, which reaches the observer and rebuilds the
        // view.
        model.invalidate()
    }

    /**
     * The refresh spinner is stopped in onCollectionsLoaded once the reloaded list arrives.
     */
    override fun onRefresh() {
        GlobalUtils.launchBookscannerServiceForce()
        model.invalidate()
    }

    private var mi_search: MenuItem? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.collections_menu, menu)
        menu.findItem(R.id.menu_enable_dnd)?.isVisible = false
        mi_search = menu.findItem(R.id.menu_search)
        mi_search?.let {
            val searchView: SearchView? = mi_search?.actionView as SearchView?
            searchView!!.clearFocus()
            mi_search?.isVisible=true
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    searchView.clearFocus()
                    return true
                }

                // Each keystroke filters the current list again without reloading it from the
                // model.
                override fun onQueryTextChange(newText: String): Boolean {
                    searchText = newText
                    initBookshelf()
                    return true
                }
            })
        }
        // These casts require the host activity to be a LibraryActivity, and they keep its
        // showSearch flag in step with the search field.
        mi_search?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                (activity as LibraryActivity).showSearch = true
                return true
            }
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                (activity as LibraryActivity).showSearch = false
                return true
            }
        })

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add_collection) {
            val dialog = CreateOrEditCollectionDialog.newInstance(123)
            dialog?.setListener(object : CreateOrEditCollectionDialog.OnCollectionChangeListener {
                override fun onCollectionChanged() {
                    onRefresh()
                    // The login prompt needs all three conditions, and the saved flag means it is
                    // shown at most once across creations.
                    if (configs.auth.promptLoginAfterCreateCollection && !LoginManager.isLoggedInToCloud() && !appPreferences.states.isAskedLoginForCreateCollection) {
                        LoginManager(requireContext()).askToLogin(R.string.need_login_cloud_create_collection)
                        appPreferences.states.isAskedLoginForCreateCollection = true
                    }
                }
            })
            val fragmentManager = fragmentManager
            // The dialog is shown only while the fragment is attached, because fragmentManager is
            // null otherwise.
            if (fragmentManager != null) dialog?.show(fragmentManager, "editCollectionDialog")
            return true
        }
        if (item.itemId == R.id.menu_configure) {
            // The settings fragment gets this model directly, so sort changes post straight into
            // the observed list. It is added without a container and put on the back stack.
            val fragment = CollectionsSettingsFragment(model)
            childFragmentManager.beginTransaction().add(fragment,"settings").addToBackStack(null).commit()
        }
        return false
    }

    private var adapter: CollectionAdapter? = null
    lateinit var rootView: View
    lateinit var model: CollectionsViewModel

    class CollectionsViewModelFactory(private val preferences: SharedPreferences) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CollectionsViewModel(preferences) as T
        }
    }

    private fun initBookshelf() {
        if (recycler == null)
            return
        // The built-in "all books" collection is never listed; the rest is filtered by the search text
        val collection=model.collections.value?.filter {
            // Both sides are lower-cased, so a search for "fi" matches "Sci-Fi".
            it.name.lowercase()!="all books" && it.name.lowercase().contains(searchText.lowercase())
        }

        adapter?.setCollections(collection)

        // If the adapter holds null, this is false and the empty text is hidden.
        if (adapter?.collections?.isEmpty() == true) {
            tvEmpty?.visibility = View.VISIBLE
        } else {
            tvEmpty?.visibility = View.GONE
        }
        recycler!!.adapter = adapter
    }

    override fun onPause() {
        super.onPause()
     // Collapsing the search on pause also fires the collapse listener, which resets showSearch on
     // the host.
     mi_search?.collapseActionView()
    }




    fun cleanFragmentManager(update: Boolean) {
        val fm = fragmentManager
        val ft: FragmentTransaction? = fm?.beginTransaction()
        // All CollectionsItemFragment instances are removed in one transaction.
        for (f in fragmentManager?.fragments as ArrayList<Fragment?>) {
            if (f is CollectionsItemFragment) {
                ft?.remove(f)
            }
        }
        // runOnCommit delays initBookshelf until the removals are applied.
        if (update) ft?.runOnCommit {
            initBookshelf()
        }
        ft?.commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }
}
