/*
 * Hosts the bookstore screen and routes each store link to a fragment. openLocation inspects the
 * link path and shows MainStoreFragment for the store home, GenresFewFragment for popular,
 * GenresAllFragment for the genre list and StoreFeedFragment for anything else, passing the link
 * through the matching ViewModel. StoreFeedViewModel holds the catalog link, the feed back stack
 * and the gotoLocation event that also leads to openLocation. Intents for deep links, searches and
 * arrivals from BookInfoActivity are handled in onNewIntent, which onPostCreate also calls on
 * first creation. The back callback unwinds the fragment back stack and, at its bottom, returns to
 * BookInfoActivity or HomeActivity.
 */
package com.cyvevo.bookshelf.ui.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.appbar.AppBarLayout;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.ui.BooksFragment;
import com.cyvevo.bookshelf.ui.NavActivity;
import com.cyvevo.bookshelf.ui.bookinfo.BookInfoActivity;
import com.cyvevo.bookshelf.ui.home.HomeActivity;
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.cloud.StoreCloud;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class StoreActivity extends NavActivity {
	private StoreFeedViewModel model;

	public static String FROM_BOOK_INFO = "fromBookInfo";
	public static String PUSH_SENDER = "notifications@mail.example";

	public boolean isStoreOpen = false;
	/**
	 * Set true when an intent's link opened the current location, false on any other intent.
	 */
	public boolean isOpenLinkMode = false;

	/**
	 * Back-stack depths recorded in onNewIntent whenever an intent came from book info; the back
	 * handler consumes them to decide when to return to BookInfoActivity.
	 */
	private LinkedList fromBookInfoBsc = new LinkedList<Integer>();

	public StoreActivity() {
		super(R.layout.store_activity, R.id.menu_store);
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				// An open drawer is closed first, and that back press goes no further.
				if (drawer.isDrawerOpen(GravityCompat.START|Gravity.LEFT)) {
					drawer.closeDrawer(GravityCompat.START|Gravity.LEFT);
					return;
				}
				// Any BooksFragment may consume the back press before the back stack is touched.
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment instanceof BooksFragment) {
						if (((BooksFragment) fragment).handleOnBackPressed())
							return;
					}
				}

				final int bsc = getSupportFragmentManager().getBackStackEntryCount();

				// Example: arriving from book info with an empty stack records 1, the store front
				// makes the count 1, and a feed makes it 2. Back then sees val 1 >= 1, removes the
				// record, brings BookInfoActivity forward and still pops the feed.
				if (bsc > 1) {
					// show side menu here
					if (bsc == 2) {
						drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
						toggle.setDrawerIndicatorEnabled(true);
					}
					Integer val = (Integer) fromBookInfoBsc.peekLast();
					if ((val == null ? -1 : val) >= bsc -1) {
						fromBookInfoBsc.removeLast();
						Intent startIntent = new Intent(StoreActivity.this, BookInfoActivity.class);
						startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(startIntent);
						overridePendingTransition(0, 0);
					}
					// The pop runs 150 ms later and is skipped once state is saved, because
					// FragmentManager rejects back-stack changes after onSaveInstanceState.
					new Handler().postDelayed(() -> {
						if (!getSupportFragmentManager().isStateSaved()) {
							getSupportFragmentManager().popBackStack();
						}
					}, 150);
				} else if (bsc == 1 && !"main".equals(getSupportFragmentManager().getBackStackEntryAt(0).getName())) {
					getSupportFragmentManager().popBackStack();
				} else {
					// most root level here
					final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
					// At the root, anything other than the store front is replaced by it; only the
					// store front itself leaves the activity, going to book info when a record
					// remains or otherwise to home.
					if (!(fragment instanceof MainStoreFragment)) {
						openLocation(null, true);
					} else {
						Class homeClass;
						if (!fromBookInfoBsc.isEmpty()) {
							fromBookInfoBsc.removeLast();
							homeClass = BookInfoActivity.class;
						} else {
							homeClass = HomeActivity.class;
						}
						Intent startIntent = new Intent(StoreActivity.this, homeClass);
						startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(startIntent);
						overridePendingTransition(0, 0);
					}
				}
			}
		});
		// Runs once per activity instance, since it sits in the constructor.
		Reporter.sendEvent(new Events.Store.OpenStore(StoreCloud.getStoreAffiliation()));
	}

	/**
	 * Static and based on the application context, so callers need no activity instance.
	 */
	public static SharedPreferences getSharedPreferences() {
		return GlobalUtils.getApplication().getSharedPreferences("choose_store", Context.MODE_PRIVATE);
	}

	@Override
	protected void onNavigationStateReset() {
		AppBarLayout appBarLayout = findViewById(R.id.app_bar);
		if (appBarLayout != null) {
			appBarLayout.setExpanded(true, true);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment curr = fragmentManager.findFragmentById(R.id.fragment);
		// When the store front is already shown, the reset only scrolls it back to the top.
		if (curr instanceof MainStoreFragment) {
			NestedScrollView svRoot = findViewById(R.id.root_scroll_view);
			if (svRoot != null) {
				svRoot.smoothScrollTo(0,0);
			}
			return;
		}

		if  (fragmentManager.getBackStackEntryCount() > 0) {
			// Pops every entry synchronously, so openLocation below sees an empty back stack.
			fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		openLocation(null, true);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useDisplayRefreshMode = true;
		model = ViewModelProviders.of(this).get(StoreFeedViewModel.class);
		// Each gotoLocation event is opened with clearTop false, stacking on the current fragment.
		model.gotoLocation.observe(this, event -> gotoLocation((Event) event));

		if (getIntent().getBooleanExtra("openPurchases", false)) {
			openLocation(new LinkT(StoreCloud.getPurchasesLink(), null), true);
		}

		getSupportFragmentManager().addOnBackStackChangedListener(backStackChangedListener);

	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Only on a fresh start; after recreation the restored fragments and back stack are kept
		// and the intent is not replayed.
		if (savedInstanceState == null) {
			ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setTitle(R.string.slide_item_bookstore);
				ab.setDisplayShowTitleEnabled(true);
				ab.setDisplayShowCustomEnabled(false);
			}
			onNewIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			boolean isOpenSearch = intent.getBooleanExtra("search_flag", false);
			if (intent.getBooleanExtra(StoreActivity.FROM_BOOK_INFO, false)) {
				final int bscSize = getSupportFragmentManager().getBackStackEntryCount();
				// An empty stack is recorded as 1, the depth the store front reaches once pushed;
				// a stack of 3 is recorded as 3.
				final int value = bscSize == 0 ? bscSize + 1 : bscSize;
				fromBookInfoBsc.addLast(value);
			}
			Uri uri = intent.getData();

			if (isOpenSearch) {
				String searchValue = intent.getStringExtra("search_value");
				String url = StoreCloud.getBaseStoreContentUrl();
				// Splitting on "/" leaves an empty part 1 between the scheme's two slashes, so
				// parts 0, 2 and 3 are the scheme, host and first path segment. If there are fewer
				// parts, the full URL and the unencoded query are used.
				String[] urlParts = url.split("/");
				String levelUpUrl = url;
				try {
					levelUpUrl = urlParts[0] + "//" + urlParts[2] + "/" + urlParts[3];
					searchValue = URLEncoder.encode(searchValue, "UTF-8");
					Reporter.sendEvent(new Events.Flow.Search(searchValue, Events.Flow.Search.From.Store));
				} catch (Exception e) {
					e.printStackTrace();
				}
				uri = Uri.parse(levelUpUrl
						+ "/pbook/opensearch/search?q="
						+ searchValue);
			}

			// Later reads of this intent's data return null, so a re-delivered intent does not
			// reopen the link.
			intent.setData(null);
			// Only URIs whose host GlobalUtils.isPelriRaHost accepts open a location; any other
			// link falls through to the default store page.
			if (uri != null && uri.getHost() != null && GlobalUtils.isPelriRaHost(uri.getHost())) {
				// A deep link starts a fresh feed history and opens with clearTop.
				model.fdUrlBackStack.clear();
				isOpenLinkMode = true;
				openLocation(new LinkT(uri.toString(), null), true);
				return;
			}
		}
		isOpenLinkMode = false;
		// Without a link, the store front opens only on an empty stack, so a populated activity
		// keeps its current page.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			openLocation(null, false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GlobalUtils.recordStartActivity("bookshelf", "store");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getSupportFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.store_activity_menu, menu);
		// Icons in the overflow menu are enabled only when the menu is the AppCompat MenuBuilder
		// implementation.
		if (menu instanceof MenuBuilder) {
			((MenuBuilder) menu).setOptionalIconsVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int homeId = android.R.id.home;
		int itemId = item.getItemId();
		if (homeId == itemId) {
			// With more than one entry, the up button behaves like back; otherwise the superclass
			// handles it.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				getOnBackPressedDispatcher().onBackPressed();
				return true;
			} else {
				return super.onOptionsItemSelected(item);
			}
		} else if (R.id.menu_account == itemId) {
			LoginManager loginManager = new LoginManager(this);
			loginManager.loginToStore(true, false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inner store pages lock the drawer closed and hide the drawer indicator; the store front
	 * unlocks both.
	 */
	private void setDrawerLocked(boolean lock) {
		if (drawer == null) return;
		if (lock) {
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			toggle.setDrawerIndicatorEnabled(false);
		} else {
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			toggle.setDrawerIndicatorEnabled(true);
		}
	}

	public void gotoLocation(Event entry) {
		if (entry != null) {
			LinkT curr = (LinkT) entry.getContentIfNotHandled();
			if (curr != null) {
				openLocation(curr, false);
			}
		}
	}

	/**
	 * Fragments are stacked with add, so every view below the top one is hidden from accessibility
	 * services and only the last fragment in the list stays readable.
	 */
	private final FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			List<Fragment> list = getSupportFragmentManager().getFragments();
			for (int i = 0; i < list.size() - 1; i++) {
				list.get(i).getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
			}
			if (!list.isEmpty()) {
				list.get(list.size() - 1).getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
			}
		}
	};

	public void openLocation(LinkT url, boolean clearTop) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// With clearTop, curr is null, so the checks below that reuse an already shown fragment
		// never match.
		final Fragment curr = clearTop ? null : fragmentManager.findFragmentById(R.id.fragment);
		isStoreOpen = false;
		LinkT linkT = model.catalog.getValue();
		// Until a non-empty catalog link is known, only the store front can be shown, and the back
		// stack is cleared.
		if (linkT == null || linkT.url.isEmpty()) {
			showStoreFragment(fragmentManager, curr, true);
			return;
		}
		final Uri uri = url == null ? null : Uri.parse(url.url);
		final String uriPath = uri == null ? null : uri.getPath();
		// The store home is recognized by a null link, an empty path, a START type or the
		// "/pbook/opds/home" path.
		if (url == null || uriPath == null || uriPath.isEmpty()
				|| url.type == LinkType.START
				|| uriPath.endsWith("/pbook/opds/home")) {
			setDrawerLocked(false);
			model.fdUrlBackStack.clear();
			// The link becomes the new catalog root for later feeds.
			if (url != null && !url.url.isEmpty())
				model.catalog.setValue(url);
			if (!(curr instanceof MainStoreFragment)) {
				if (fragmentManager.getBackStackEntryCount() > 0) {
					// A "main" entry at the bottom is popped back to and kept, which shows the
					// store front again. Otherwise the whole stack is popped, every remaining
					// fragment is removed, and a new store front is pushed under the name "main".
					if ("main".equals(fragmentManager.getBackStackEntryAt(0).getName())) {
						fragmentManager.popBackStack("main", 0);
						return;
					}
					fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}

				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				}
				Fragment fragment = new MainStoreFragment();
				fragmentManager.beginTransaction()
						.addToBackStack("main")
						.add(R.id.fragment, fragment)
						.commit();
			}
			return;
		}
		else if (uriPath.endsWith("/pbook/opds/popular")) {
			setDrawerLocked(true);
			GenresFewViewModel pmod = ViewModelProviders.of(this).get(GenresFewViewModel.class);
			// postValue is asynchronous, so the fragment observes the link after it is added.
			pmod.fdUrl.postValue(url);
			if (curr instanceof GenresFewFragment)
				return;
			Fragment fragment = new GenresFewFragment();
			fragmentManager.beginTransaction()
					.addToBackStack(null)
					.add(R.id.fragment, fragment)
					.commit();
			return;
		}

		else if ((uriPath.endsWith("/pbook/opds/genres")) && (uri.getQueryParameter("genre") == null)) {
			// genres
			setDrawerLocked(true);
			GenresAllViewModel pmod = ViewModelProviders.of(this).get(GenresAllViewModel.class);
			pmod.setUrl(url.url);
			if (curr instanceof GenresAllFragment)
				return;
			Fragment fragment = new GenresAllFragment();
			fragmentManager.beginTransaction()
					.addToBackStack(null)
					.add(R.id.fragment, fragment)
					.commit();
			return;
		}
		setDrawerLocked(true);
		// The exact class is compared, so an existing StoreFeedFragment reloads in place through
		// fdUrl and no new fragment is pushed.
		if (curr != null && curr.getClass() == StoreFeedFragment.class) {
			model.fdUrl.postValue(url);
		} else {
			model.fdUrlBackStack.clear();
			// Puts "main" at the bottom so that going back from the feed lands on the store front; a
			// store front already shown stays (a new one would open the home again over the feed).
			if (fragmentManager.getBackStackEntryCount() == 0 && !(curr instanceof MainStoreFragment)) {
				fragmentManager.beginTransaction()
						.addToBackStack("main")
						.replace(R.id.fragment, new MainStoreFragment())
						.commit();
			}
			// The feed history is seeded with the catalog root, or with an empty-URL START
			// placeholder when no catalog is set.
			if (model.catalog.getValue() != null) {
				model.fdUrlBackStack.add(model.catalog.getValue());
			} else {
				model.fdUrlBackStack.add(new LinkT("", "Root", LinkType.START, "application/atom+xml;profile=opds-catalog"));
			}
			model.fdUrl.postValue(url);
			Fragment fragment = new StoreFeedFragment();
			fragmentManager.beginTransaction()
					.addToBackStack(null)
					.add(R.id.fragment, fragment)
					.commit();
		}
	}

	private void showStoreFragment(FragmentManager fragmentManager, Fragment curr, boolean clearBackStack) {
		if (curr instanceof MainStoreFragment) {
			return;
		}
		if (clearBackStack && fragmentManager.getBackStackEntryCount() > 0) {
			// Popping the first entry inclusively empties the whole back stack.
			fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		Fragment fragment = new MainStoreFragment();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Without clearing, the store front is pushed over the current page and the drawer stays
		// locked.
		if (!clearBackStack) {
			fragmentTransaction.addToBackStack(null);
			setDrawerLocked(true);
		}
		fragmentTransaction.add(R.id.fragment, fragment).commit();
	}

}
