/*
 * Shows the books of one collection in a list, grid or staggered layout, and lets the user search,
 * re-sort, add books and remove them. The collection id comes in through the fragment arguments.
 * Views are built in onCreateView, while the adapter and its layout are set in onActivityCreated,
 * so the adapter exists before any adapter helper needs it. Search text is held back for 400 ms by
 * a Handler before the book array is reloaded with the active sort state. A download broadcast
 * receiver updates progress on visible rows. After books are added or removed, a background thread
 * redraws the collection's PNG cover from up to ten book covers.
 */
package com.cyvevo.bookstall.simpleandroid.collections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.PbrlObjectsCache;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.lib.FilterSetting;
import com.cyvevo.bookshelf.lib.SortDirection;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookstall.ContentContext;
import com.cyvevo.bookstall.LibraryActivity;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.LibraryUtils;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.TypeViewContent;
import com.cyvevo.bookstall.adapters.BaseCollectionAdapter;
import com.cyvevo.bookstall.adapters.GridAdapterHelper;
import com.cyvevo.bookstall.adapters.IAdapterHelper;
import com.cyvevo.bookstall.adapters.ListAdapterHelper;
import com.cyvevo.bookstall.adapters.StaggerAdapterHelper;
import com.cyvevo.bookstall.adapters.ViewHolder;
import com.cyvevo.bookstall.simpleandroid.SaConfig;
import com.cyvevo.bookstall.widget.SaCustomMenuView;
import com.cyvevo.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CollectionDetailsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		TextView.OnEditorActionListener, SearchView.OnQueryTextListener, SaCustomMenuView.OnSortingChangeListener, SaCustomMenuView.OnTypeViewChangeListener {
	private static final String TAG = "CollectionDetailsFragment";
	/**
	 * Message code for the delayed search. It is removed and re-posted on every keystroke, so only
	 * the last query in a burst runs.
	 */
	private static final int MSG_SEARCH = 3000;
	private View rootView;
	/**
	 * Sort state used while a search is active. It is static, so every instance of this fragment
	 * shares it. It starts out sorted by title and takes the normal sort type each time the search
	 * view expands.
	 */
	private static SortFilterState sSearchSortFilter = new SortFilterState()
			.set(SortType.TITLE);
	private SharedPreferences mPrefs;
	private CollectionInfo collection;
	private BaseCollectionAdapter mAdapter;
	/**
	 * Sort state used outside search. It is read from preferences in onCreateView and written back
	 * in onStop.
	 */
	private SortFilterState mSortFilterState;
	private FrameLayout collectionContainer;
	private SaCustomMenuView mCustomBottomMenuView;
	private ViewGroup mBottomCustomMenuPanel;
	/**
	 * Null until the first setTypeViewContent call, so the first call never returns early.
	 */
	private TypeViewContent mTypeViewContent;
	private MenuItem mSearchItem;
	private boolean isSearching;
	/**
	 * Books currently shown. The array is replaced, not edited, on every reload, and then handed
	 * to the adapter with setItems.
	 */
	private BookT[] booksList;
	
	/**
	 * Stores the id under "collectionId" in the arguments, so it is still there when the fragment
	 * is recreated. An id of 0 makes onCreateView pick the first collection.
	 */
	public static CollectionDetailsFragment newInstance(long collectionId) {
		Bundle bundle = new Bundle();
		bundle.putLong("collectionId", collectionId);
		CollectionDetailsFragment fragment = new CollectionDetailsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Mode 0 gives a private preferences file for this activity. It holds the view type and
		// the sort keys.
		mPrefs = activity.getPreferences(0);
		// Registered here and unregistered in onDetach, so broadcasts arrive only while the
		// fragment is attached.
		activity.registerReceiver(mDownloadReceiver, new IntentFilter(BookAction.BOOK_ACTION_UPDATE));
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(mDownloadReceiver);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sa_fragment_collection_details, container, false);
		
		final ImageView collectionAddBook = (ImageView)rootView.findViewById(R.id.no_books_image);
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.sa_add_collection);
		// MULTIPLY tints the placeholder drawable with the collections filter color.
		drawable.setColorFilter(getContext().getResources().getColor(R.color.collectionsDefaultImageFilter), PorterDuff.Mode.MULTIPLY);
		collectionAddBook.setImageDrawable(drawable);
		
		mSortFilterState = readSortFilterState(mPrefs, ContentContext.SIMPLE_PAGE_COLLECTION);
		
		long collectionId = getArguments().getLong("collectionId");
		// Takes the first collection whose id matches. With an id of 0 the first collection in the
		// list is used.
		for(CollectionInfo mCollection : CollectionInfo.getAllCollections()) {
			if(collectionId == 0 || mCollection.id == collectionId) {
				collection = mCollection;
				break;
			}
		}
		
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(collection.name);
		
		rootView.<View>findViewById(R.id.collection_add_new_book).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				addBookToCollection();
			}
		});
		
		// The bottom menu starts as LIST. onActivityCreated then sets it to the type stored in
		// preferences.
		mCustomBottomMenuView = new SaCustomMenuView(getActivity(), false);
		mBottomCustomMenuPanel = (ViewGroup)rootView.findViewById(R.id.sa_bottom_custom_menu);
		mBottomCustomMenuPanel.addView(mCustomBottomMenuView);
		mCustomBottomMenuView.setTypeView(TypeViewContent.LIST, this);
		mCustomBottomMenuView.setSortType(getCurrentSortFilterState().getSortType(), this);
		
		collectionContainer = (FrameLayout)rootView.findViewById(R.id.collection_container);
		
		// Integer.MAX_VALUE loads every book in the collection, ordered by the current sort state.
		booksList = CollectionInfo.getBooks(collection.id, Integer.MAX_VALUE, getCurrentSortFilterState());
		// Shows the content area when there are books, and the add-book placeholder otherwise.
		invalidateLayout();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TypeViewContent typeViewContent = getTypeViewFromPrefs();
		mCustomBottomMenuView.setTypeView(getTypeViewFromPrefs(), this);
		// The adapter has to be built before setTypeViewContent, because the stagger and grid
		// helpers are given mAdapter.
		mAdapter = new BaseCollectionAdapter(getActivity(), typeViewContent, ContentContext.SIMPLE_PAGE_COLLECTION, booksList);
		setTypeViewContent(typeViewContent);
		mAdapter.setOrientation(getResources().getConfiguration().orientation);
	}
	
	/**
	 * Swaps the collection's view for a new layout matching the type, and saves the type under
	 * "TypeViewContent". Calling it again with the current type does nothing.
	 */
	public void setTypeViewContent(final TypeViewContent newType) {
		if (mTypeViewContent == newType) {
			return;
		}
		mTypeViewContent = newType;
		// commit writes synchronously, so getTypeViewFromPrefs sees the new value right away.
		mPrefs.edit().putString("TypeViewContent", newType.name()).commit();
		collectionContainer.removeAllViews();
		final View list;
		final IAdapterHelper adapterHelper = getAdapterHelper(newType);
		// List rows show the active sort type, so the list helper is told which one it is.
		if(adapterHelper != null && adapterHelper instanceof ListAdapterHelper) {
			((ListAdapterHelper)adapterHelper).setShowSortType(getCurrentSortFilterState().getSortType());
		}
		
		list = getActivity().getLayoutInflater().inflate(R.layout.sa_recycler_for_collection_details, null);
		// Click listeners are cleared first. Only the RecyclerView branch below sets them again,
		// because AbsListView gets its listeners directly.
		mAdapter.setClickListeners(null, null);
		mAdapter.setAdapterHelper(getActivity(), adapterHelper);
		mAdapter.onTypeViewContentChange(newType);
		// initListView reads mTypeViewContent, which is set above, to pick the layout manager.
		initListView(list);
		
		if (list instanceof AbsListView) {
			final AbsListView absListView = (AbsListView) list;
			absListView.setFastScrollEnabled(true);
			absListView.setOnItemClickListener(this);
			absListView.setOnItemLongClickListener(this);
		}
		if (list instanceof RecyclerView) {
			final RecyclerView rvList = (RecyclerView) list;
			mAdapter.setClickListeners(this, this);
		}
		collectionContainer.addView(list);
	}
	
	private void initListView(final View list) {
		if (list == null) {
			return;
		}
		// One column count is used for both the GridView and the RecyclerView grid layouts.
		final int numColumns = SaConfig.getInstance().getNumColumns(getActivity().getApplicationContext());
		if (list instanceof GridView) {
			final GridView avGrid = (GridView) list;
			// Saves the grid's state before changing its columns and restores it afterwards, so
			// the scroll position survives.
			final Parcelable st = avGrid.onSaveInstanceState();
			avGrid.setNumColumns(numColumns);
			avGrid.setColumnWidth(-1);
			avGrid.onRestoreInstanceState(st);
			final ListAdapter adapter = avGrid.getAdapter();
			// The adapter is set only when it differs, which avoids rebinding the same adapter.
			if (adapter != mAdapter) {
				avGrid.setAdapter(mAdapter);
			}
			avGrid.setRecyclerListener(mAdapter);
		}
		if (list instanceof ListView) {
			final ListView avList = (ListView) list;
			final ListAdapter adapter = avList.getAdapter();
			if(adapter != mAdapter)
				avList.setAdapter(mAdapter);
			avList.setRecyclerListener(mAdapter);
		}
		if (list instanceof RecyclerView) {
			final RecyclerView rvList = (RecyclerView) list;
			rvList.setHasFixedSize(true);
			// LIST is linear, SKETCH is a fixed grid, and STAGGER lets items of different heights
			// pack into columns.
			switch (mTypeViewContent) {
				case STAGGER:
					// The column count comes from SaConfig.
					rvList.setLayoutManager(new StaggeredGridLayoutManager(numColumns, StaggeredGridLayoutManager.VERTICAL));
					break;
				case SKETCH:
					rvList.setLayoutManager(new GridLayoutManager(getActivity(), numColumns, GridLayoutManager.VERTICAL, false));
					break;
				case LIST:
					rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
					break;
			}
			// The adapter is compared through its RecyclerView view, since that is what the
			// RecyclerView holds.
			if (rvList.getAdapter() != mAdapter.asRecyclerViewAdapter()) {
				rvList.setAdapter(mAdapter.asRecyclerViewAdapter());
			}
		}
	}
	
	/**
	 * Keys take the form "<context name>.sortType" and "<context name>.sortDirection". Missing
	 * keys default to AUTHOR and ASC. A stored name that is not a constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	private SortFilterState readSortFilterState(final SharedPreferences prefs, final ContentContext ctx) {
		final String prefix = ctx.name();
		final SortType sortType = SortType.valueOf(prefs.getString(prefix + ".sortType", SortType.AUTHOR.name()));
		SortDirection sortDirection = SortDirection.valueOf(prefs.getString(prefix + ".sortDirection", SortDirection.ASC.name()));
		// Builds a state with no filter, only a sort type and a direction.
		return new SortFilterState().set((FilterSetting) null).set(sortType).set(sortDirection);
	}
	
	/**
	 * Every reload and sort change goes through this method, so the search and normal states never
	 * mix.
	 */
	private SortFilterState getCurrentSortFilterState() {
		return isSearching ? sSearchSortFilter : mSortFilterState;
	}
	
	/**
	 * Defaults to LIST when nothing is stored.
	 */
	TypeViewContent getTypeViewFromPrefs() {
		return TypeViewContent.valueOf(mPrefs.getString("TypeViewContent", TypeViewContent.LIST.name()));
	}
	
	/**
	 * LIST gets the favorite-click listener. STAGGER gets the stagger helper. Every other type,
	 * including SKETCH, falls through to the grid helper. A null type gives a null helper.
	 */
	private IAdapterHelper getAdapterHelper(final TypeViewContent newType) {
		if (newType == null) {
			return null;
		}
		IAdapterHelper adapterHelper;
		switch (newType) {
			case LIST:
				adapterHelper = new ListAdapterHelper(getActivity(), null, mFavoriteClickListener);
				break;
			case STAGGER:
				adapterHelper = new StaggerAdapterHelper(getActivity(), mAdapter, null);
				break;
			default:
				adapterHelper = new GridAdapterHelper(getActivity(), mAdapter, null);
				break;
		}
		return adapterHelper;
	}
	/**
	 * Exactly one of the two views is visible. For example, a length of 0 hides the content area
	 * and shows the add button.
	 */
	private void invalidateLayout() {
		rootView.<View>findViewById(R.id.collection_content).setVisibility(booksList.length > 0 ? View.VISIBLE : View.GONE);
		rootView.<View>findViewById(R.id.collection_add_new_book).setVisibility(booksList.length > 0 ? View.GONE : View.VISIBLE);
	}
	/**
	 * Request code 101 is the one onActivityResult checks before reloading.
	 */
	private void addBookToCollection() {
		startActivityForResult(new Intent(getActivity(), LibraryActivity.class).putExtra("collectionId", collection.id), 101);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sa_menu_collection_details, menu);
		
		mSearchItem = menu.findItem(R.id.menu_search);
		MenuItemCompat.setShowAsAction(mSearchItem, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Expanding copies the normal sort type into the search state and runs the saved criteria.
		// Collapsing posts a null search, which leaves search mode, and clears the query text.
		MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override public boolean onMenuItemActionExpand(final MenuItem mi) {
				sSearchSortFilter.set(mSortFilterState.getSortType());
				handleSearch(getCurrentSortFilterState().getSearchCriteria());
				return true;
			}
			@Override public boolean onMenuItemActionCollapse(final MenuItem mi) {
				handleSearch(null);
				SearchView sv = (SearchView) MenuItemCompat.getActionView(mi);
				sv.setQuery(null, false);
				return true;
			}
		});
		// Some menus create no action view, so one is made and attached here.
		SearchView search = (SearchView) MenuItemCompat.getActionView(mSearchItem);
		if (search == null) {
			search = new SearchView(getActivity());
			MenuItemCompat.setActionView(mSearchItem, search);
		}
		// Collects every TextView inside the SearchView so that pressing the search key hides the
		// keyboard.
		final List<TextView> v = getTextViews(search);
		for (TextView tv : v) {
			tv.setOnEditorActionListener(this);
		}
		search.setQueryHint(getText(R.string.search_books_hint));
		search.setOnQueryTextListener(this);
		// If search criteria survived, the search view is opened again with the old query.
		if (!TextUtils.isEmpty(getCurrentSortFilterState().getSearchCriteria())) {
			MenuItemCompat.expandActionView(mSearchItem);
			search.setQuery(getCurrentSortFilterState().getSearchCriteria(), false);
		}
	}
	/**
	 * Walks the view tree depth first. It returns the view itself if it is a TextView, otherwise
	 * all TextViews below it.
	 */
	private List<TextView> getTextViews(final View view) {
		final List<TextView> textViews = new ArrayList<TextView>();
		if (view instanceof TextView) {
			textViews.add((TextView) view);
		}
		else if (view instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				final View child = vg.getChildAt(i);
				textViews.addAll(getTextViews(child));
			}
		}
		return textViews;
	}
	//Search method start
	private void handleSearch(final String criteria) {
		// Debounces the search by 400 ms. Typing "a" then "ab" within 400 ms runs only "ab".
		mHandler.removeMessages(MSG_SEARCH);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SEARCH, criteria), 400);
	}
	private void internalHandleSearch(final String criteria) {
		if (getCurrentSortFilterState() == null) {
			throw new RuntimeException("handleSearch." + "RuntimeException - isSearching: " + isSearching);
		}
		final boolean searchMode = !TextUtils.isEmpty(criteria);
		// The list reloads when search mode turns on or off, whenever the criteria are empty, or
		// when the text differs from the stored criteria. Submitting "dune" after typing "dune"
		// skips the reload.
		if (searchMode != isSearching || !searchMode || !criteria.equals(getCurrentSortFilterState().getSearchCriteria())) {
			setSearchState(searchMode);
			// Assigns the value that setSearchCriteria returns, so the shared search state always
			// holds the latest criteria, null included.
			sSearchSortFilter = sSearchSortFilter.setSearchCriteria(criteria);
			handleFilterOrSorting(false);
		}
	}
	/**
	 * Each call made in search mode records the search button press, even when search was already
	 * on.
	 */
	private void setSearchState(final boolean isSearching) {
		if (isSearching) {
			GA_TrackerCommands.buttonPress(GA_TrackerName.Library_Search);
		}
		if (isSearching != this.isSearching) {
			this.isSearching = isSearching;
		}
	}
	//Search method stop
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Falls through to super, so the item is still reported as not handled by this method.
		if (item.getItemId() == R.id.menu_add) {
			addBookToCollection();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from LibraryActivity with code 101 triggers the cover redraw
		// and reload.
		if(resultCode == Activity.RESULT_OK && requestCode == 101) {
			new GenerateCoverThread(collection.id, collection.uuid).start();
			
			booksList = CollectionInfo.getBooks(collection.id, Integer.MAX_VALUE, getCurrentSortFilterState());
			invalidateLayout();
			mAdapter.setItems(booksList);
		}
	}
	/**
	 * Ignores the passed type and flips between LIST and SKETCH based on the stored type. The UI
	 * handler is told the type in effect before the flip.
	 */
	@Override
	public void onTypeViewChanged(TypeViewContent typeViewContent) {
		LibraryContext.getUiHandler().onTypeViewContentChange(ContentContext.SIMPLE_PAGE_COLLECTION, mTypeViewContent, false);
		setTypeViewContent(getTypeViewFromPrefs() == TypeViewContent.LIST ? TypeViewContent.SKETCH : TypeViewContent.LIST);
		// Reads preferences again, after setTypeViewContent has written the new type.
		mCustomBottomMenuView.setTypeView(getTypeViewFromPrefs(), this);
		getActivity().supportInvalidateOptionsMenu();
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Outside action mode a tap opens the book. Inside it, the tap toggles the item's
		// selection.
		if (mActionMode == null) {
			BookT book = mAdapter.getItem(position);
			// Marks the book as outdated before opening it.
			book.outdated = true;
			LibraryUtils.openBook(book);
		}
		else {
			performItemClick(position, id);
		}
	}
	/**
	 * Toggles the item's check in the adapter. When the last check is removed, the action mode
	 * ends. Otherwise the title shows the new count.
	 */
	private boolean performItemClick(final int position, final long id) {
		final boolean result = mAdapter.performItemClick(position, id);
		
		if (mActionMode != null) {
			if (mAdapter.getCheckedItemCount() == 0) {
				mActionMode.finish();
				showActionbarHome(true);
			}
			else {
				setActionModeTitle(mActionMode);
			}
		}
		return result;
	}
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (mActionMode == null) {
			// A long press starts multi-select and checks the pressed item. Returning true
			// consumes the press, so no item click follows it.
			mActionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(mActionModeCallback);
			mAdapter.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			performItemClick(position, id);
		}
		return true;
	}
	
	/**
	 * Re-applies the stored view type, which usually returns early, then reloads all books with
	 * the active sort and search state.
	 */
	public void handleFilterOrSorting(final boolean useFilter) {
		setTypeViewContent(getTypeViewFromPrefs());
		
		booksList = CollectionInfo.getBooks(collection.id, Integer.MAX_VALUE, getCurrentSortFilterState());
		mAdapter.setItems(booksList);
	}
	@Override
	public void onSortingChanged(final SortType sortType) {
		handleChangeSortType(sortType);
	}
	/**
	 * Nothing happens when the type is unchanged. Otherwise the returned state goes to whichever
	 * state is active, so a sort picked during search does not change the saved normal sort.
	 */
	private void handleChangeSortType(final SortType selectedSortType) {
		if (getCurrentSortFilterState().getSortType() != selectedSortType) {
			SortFilterState newState = getCurrentSortFilterState().set(selectedSortType);
			if (!isSearching) {
				mSortFilterState = newState;
			}
			else {
				sSearchSortFilter = newState;
			}
			// List rows show the sort type, so their label is updated before the reload.
			IAdapterHelper adapterHelper = mAdapter.getAdapterHelper();
			if(adapterHelper!= null && (adapterHelper instanceof ListAdapterHelper))
				((ListAdapterHelper)adapterHelper).setShowSortType(newState.getSortType());
			getActivity().supportInvalidateOptionsMenu();
			handleFilterOrSorting(false);
		}
	}
	
	@Override
	public void onStop() {
		// Only the normal sort state is saved. The search state is kept only in the static field.
		writeSortFilterState(mPrefs, ContentContext.SIMPLE_PAGE_COLLECTION, mSortFilterState);
		super.onStop();
	}
	private void writeSortFilterState(final SharedPreferences prefs, final ContentContext ctx, final SortFilterState state) {
		final String prefix = ctx.name();
		final SortType sortType = state.getSortType();
		final SortDirection sortDirection = state.getSortDirection();
		final SharedPreferences.Editor ed = prefs.edit();
		// A null sort type removes both keys, so the next read falls back to AUTHOR/ASC. A null
		// direction is saved as the sort type's default direction.
		if (sortType != null) {
			ed.putString(prefix + ".sortType", sortType.name());
			ed.putString(prefix + ".sortDirection", (sortDirection != null ? sortDirection : sortType.getDefaultDirection()).name());
		} else {
			ed.remove(prefix + ".sortType");
			ed.remove(prefix + ".sortDirection");
		}
		ed.commit();
	}
	
	//Interfaces
	//OnEditorActionListener
	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Hides the soft keyboard on the search action. Returning true consumes every editor
		// action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return true;
	}
	
	//Listener
	@Override public boolean onQueryTextSubmit(String query) {
		// Submitting and typing both go through the same debounce. Returning false leaves the
		// SearchView's default handling in place.
		handleSearch(query);
		return false;
	}
	@Override public boolean onQueryTextChange(String newText) {
		handleSearch(newText);
		return false;
	}
	
	/**
	 * Non-null only between startSupportActionMode and onDestroyActionMode. Clicks use it to
	 * choose between opening a book and selecting one.
	 */
	private ActionMode mActionMode;
	private void showActionbarHome(final boolean show) {
	}
	
	/**
	 * Created on the thread that builds the fragment, so searches run on that thread's looper.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what == MSG_SEARCH) {
				internalHandleSearch((String) msg.obj);
			}
		}
	};
	
	// Renders a collection cover image from up to ten book covers
	private class GenerateCoverThread extends Thread {
		/**
		 * Cover files are named after the uuid, while the id selects the books.
		 */
		private final long collectionId;
		private final String collectionUuid;
		public GenerateCoverThread(final long collectionId, final String collectionUuid) {
			this.collectionId = collectionId;
			this.collectionUuid = collectionUuid;
			// Java's maximum thread priority. run then also sets the Android process-level thread
			// priority.
			setPriority(10);
		}
		@Override
		public void run() {
			android.os.Process.setThreadPriority(-4);
			PbrlObjectsCache cache = null;
			FileOutputStream fos = null;
			try {
				// Takes at most ten books, in the current sort order.
				BookT[] bks = CollectionInfo.getBooks(collectionId, 10, getCurrentSortFilterState());
				// With no books, any old cover file is deleted instead of drawn.
				if (bks.length > 0) {
					cache = new PbrlObjectsCache();
					cache.init(GlobalUtils.getThumbsCacheFile(), 25, 250);
					// The cover canvas is 600 by 300 pixels. Covers are bottom-aligned at y = 300.
					int newWidth = 600, newHeigh = 300;
					Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeigh, Bitmap.Config.ARGB_8888);
					bitmap.eraseColor(Color.TRANSPARENT);
					Canvas canvas = new Canvas(bitmap);
					canvas.drawColor(Color.TRANSPARENT);
					// Index of the last book. Its cover is drawn last, so it lies on top of the
					// others.
					int bk_cnt = bks.length - 1;
					final Bitmap cov = getCoverBitmap(cache, bks[bk_cnt]);
					// Spreads the covers so the last one ends at the right edge. With 5 books and
					// a last cover 200 pixels wide, dx = (600 - 200) / 4 = 100, giving x positions
					// 0, 100, 200, 300 and 400. For one or two books dx is not used.
					double dx = ((newWidth) - cov.getWidth()) / (double) bk_cnt;
					Paint p = new Paint();
					for (int i = 0; i < bk_cnt; i++) {
						drawCover(canvas, bks.length, dx, p, i, getCoverBitmap(cache, bks[i]));
					}
					drawCover(canvas, bks.length, dx, p, bk_cnt, cov);
					// Writes the image as uuid.png in the external resources directory, replacing
					// any earlier cover.
					try {fos = new FileOutputStream(GlobalUtils.getExternalResourcesDir() + "/" + collectionUuid + ".png");
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						if (fos != null) {
							try {fos.close();} catch (IOException ioe1) { ioe1.printStackTrace(); }
						}
					}
				}
				else {
					File toDel = new File(GlobalUtils.getExternalResourcesDir() + "/" + collectionUuid + ".png");
					if (toDel.exists()) {
						toDel.delete();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (cache != null) {
					cache.release();
				}
			}
		}
		/**
		 * bk_cnt is the index of the cover being drawn. More than two books are fanned out by dx.
		 * One book is centered on x = 300. Two books meet at x = 300.
		 */
		private void drawCover(Canvas canvas, int totalBooks, double dx, Paint p, int bk_cnt, Bitmap bitmap) {
			if (totalBooks > 2) {
				canvas.drawBitmap(bitmap, (float) (bk_cnt * dx), 300 - bitmap.getHeight(), p);
			}
			else if (totalBooks == 1) {
				// For a cover 200 pixels wide, the left edge is at 300 - 100 = 200, which centers
				// it on the 600-pixel canvas.
				canvas.drawBitmap(bitmap, 300 - bitmap.getWidth() / 2, 300 - bitmap.getHeight(), p);
			}
			else if (totalBooks == 2) {
				// The first cover's right edge and the second cover's left edge both sit at x =
				// 300.
				canvas.drawBitmap(bitmap, (bk_cnt == 0) ? 300 - bitmap.getWidth() : 300, 300 - bitmap.getHeight(), p);
			}
		}
		private Bitmap getCoverBitmap(PbrlObjectsCache cache, BookT b) {
			// Looks up cached image bytes for the cover hashes. When nothing is found, the
			// collections default cover is used instead.
			byte[] def = cache.getImage(b.getCoverHashes(), 3);
			final Bitmap myBitmap = (def != null)
					? BitmapFactory.decodeByteArray(cache.getImage(b.getCoverHashes(), 3), 0, def.length)
					: Utils.getBitmapFromResourceId(getResources(), R.drawable.sa_default_cover_for_collections);
			// Scale down to a height of 300 pixels, keeping the aspect ratio
			int initWidth = myBitmap.getWidth();
			int initHeight = myBitmap.getHeight();
			int heightDiff = initHeight;
			// Only covers taller than 300 pixels are scaled. For example, 400 x 600 gives a factor
			// of 0.5 and becomes 200 x 300. Smaller covers are returned unchanged.
			if (300 < heightDiff) {
				double scaleFactor = 300.0 / (double)heightDiff;
				int newWidth = (int) (initWidth * scaleFactor);
				return Bitmap.createScaledBitmap(myBitmap, newWidth, 300, false);
			}
			return myBitmap;
		}
	}
	
	//Actions Methods
	private void setActionModeTitle(final ActionMode mode) {
		final int itemCount = mAdapter.getCheckedItemCount();
		// Shows the checked count, or no title when the count is 0. invalidate re-runs
		// onPrepareActionMode.
		mode.setTitle(itemCount > 0 ? getString(R.string.items_selected, itemCount) : null);
		mode.invalidate();
	}
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		@Override public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
			showActionbarHome(false);
			mode.getMenuInflater().inflate(R.menu.sa_menu_collection_details_context, menu);
			setActionModeTitle(mode);
			
			// Status bar color can only be set on Lollipop and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDarkColorActionMode));
			}
			return true;
		}
		@Override public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
			return true;
		}
		@Override public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
			if (item.getItemId() == R.id.menu_delete) {
					// The checked set is read before mode.finish(), which runs onDestroyActionMode
					// and takes the adapter out of multi-choice.
					final Set<Long> checkedItemSet = mAdapter.getCheckedItemSet();
					new AlertDialog.Builder(CollectionDetailsFragment.this.getActivity())
							.setTitle(getString(R.string.remove_from_collection_title))
							.setMessage(getString(R.string.remove_from_collection_msg))
							.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
								@Override public void onClick(DialogInterface dialog, int which) {
									// Removes each selected book from the collection, then
									// reloads. The cover is redrawn because the first ten books
									// may have changed.
									if (!checkedItemSet.isEmpty()) {
										for (final long book_id : checkedItemSet) {
											CollectionInfo.removeBook(collection.id, book_id);
										}
									}
									
									booksList = CollectionInfo.getBooks(collection.id, Integer.MAX_VALUE, getCurrentSortFilterState());
									invalidateLayout();
									mAdapter.setItems(booksList);
									new GenerateCoverThread(collection.id, collection.uuid).start();
									dialog.dismiss();
								}
							})
							.show();
					// Ends the action mode as soon as the dialog appears, whatever the user then
					// picks.
					mode.finish();
			}
			return true;
		}
		@Override public void onDestroyActionMode(final ActionMode mode) {
			// Cleared so that taps open books again, and the status bar gets back the collections
			// color.
			mActionMode = null;
			showActionbarHome(true);
			mAdapter.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.collectionsPrimaryDarkColor));
			}
		}
	};
	
	// Downloading
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (Log.D) {
				Log.d(TAG, "onReceive");
			}
			// Broadcasts are dropped while the fragment's menu is not visible.
			if (!isMenuVisible()) {
				return;
			}
			
			// The BookAction travels as the serializable "event" extra. Broadcasts without it are
			// ignored.
			BookAction action = (BookAction) intent.getSerializableExtra("event");
			if (action == null) {
				return;
			}
			final BookT book = LibraryContext.getBookT(action.getBookId());
			boolean upload = (action.getAction() == BookAction.Action.CLOUD_UPLOAD);
			boolean delete = (action.getAction() == BookAction.Action.CLOUD_DELETE);
			// Falls back to -1 when the intent has no store id.
			int id = intent.getIntExtra("db_store_id", -1);
			int status = intent.getIntExtra("status", 0);
			int cur = 0;
			int tot = 0;
			
			// For PROGRESS, cur and tot are the progress values. For ERROR, cur carries the "code"
			// extra instead. Other statuses leave both at 0.
			if (action.getStatus() == BookAction.Status.PROGRESS) {
				cur = intent.getIntExtra("cur", 0);
				tot = intent.getIntExtra("tot", 0);
			}
			else if (action.getStatus() == BookAction.Status.ERROR) {
				cur = intent.getIntExtra("code", 0);
				String msg = intent.getStringExtra("msg");
				Toast.makeText(context, msg == null ? ("Error " + (upload ? "uploading" : (delete ? "deleting" : "downloading"))) : ("Error: " + msg), Toast.LENGTH_SHORT)
						.show();
			}
			else if ((action.getStatus() == BookAction.Status.FINISH) && delete) {
				// A finished cloud delete updates the book's records and marks it outdated so its
				// views are refreshed.
				Toast.makeText(context, R.string.book_was_deleted, Toast.LENGTH_LONG).show();
				if (book != null) {
					LibraryContext.bookWasDeleted(book, id);
					book.delCloud(id);
					book.outdated = true;
				}
			}
			
			// Only rows that currently have a holder are updated. Books scrolled out of view are
			// skipped.
			final ViewHolder holder = mAdapter.findHolderFor(action.getBookId());
			if (holder == null) {
				return;
			}
			holder.updateProgress(action.getStatus(), upload, delete, cur, tot);
		}
	};
	
	//Click Favorite 
	private View.OnClickListener mFavoriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			ViewHolder holder = null;
			View vv = v;
			// Climbs from the clicked icon to the first ancestor tagged with a ViewHolder. It
			// stops when the parent is not a ViewGroup, so a click outside any row does nothing.
			while (!(vv.getTag() instanceof ViewHolder)) {
				if (!(vv.getParent() instanceof ViewGroup)) {
					break;
				}
				vv = (View) vv.getParent();
			}
			if (vv.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) vv.getTag();
			}
			if (holder == null) {
				return;
			}
			final BookT bookT = mAdapter.getItem(holder.getBookPosition());
			if (bookT == null) {
				return;
			}
			// Flips the current favorite flag. The icon and the analytics event follow the new
			// value.
			boolean favorite = !bookT.isFavorite();
			if (favorite) {
				GA_TrackerCommands.buttonPress(GA_TrackerName.Library_AddToFavorites);
				((ImageView) v).setImageResource(R.drawable.sa_favorite_on);
			}
			else {
				GA_TrackerCommands.buttonPress(GA_TrackerName.Library_DeleteFromFavorites);
				((ImageView) v).setImageResource(R.drawable.sa_favorite_off);
			}
			// The new value is passed to LibraryContext first, then set on the book object itself.
			LibraryContext.setBookFavorite(bookT, favorite);
			bookT.setFavorite(favorite);
		}
	};
	
}
