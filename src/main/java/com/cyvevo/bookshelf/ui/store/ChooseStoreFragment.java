/*
 * Shows the available stores in a horizontal, zooming carousel and records which store the user
 * picks. onCreate gets an activity-scoped ChooseStoreViewModel, observes its store list and gives
 * it the stores URL. Each list update goes to setStores, which refills the shared listOfStores and
 * scrolls to the saved store, or else to the first enabled one. chooseStorePosition saves the
 * picked store in StoreActivity's shared preferences and passes its catalog link to the
 * activity-scoped StoreFeedViewModel. Scrolling needs recyclerView, which exists only after
 * onCreateView.
 */
package com.cyvevo.bookshelf.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.cloud.StoreCloud;

import java.util.ArrayList;
import java.util.List;

public class ChooseStoreFragment extends Fragment {

	private RecyclerView recyclerView;
	private RelativeLayout rootLayout;
	private ChooseStoreAdapter adapter;
	private ChooseStoreViewModel model;
	private ArrayList<ChooseStoreViewModel.Store> listOfStores;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Activity scope lets the loaded stores survive recreation of this fragment and be shared
		// with other fragments of the same activity.
		model = ViewModelProviders.of(requireActivity()).get(ChooseStoreViewModel.class);
		listOfStores = new ArrayList<>();
		if (getContext() != null) {
			adapter = new ChooseStoreAdapter(this);
		}
		// The adapter gets the listOfStores instance that setStores later refills in place.
		adapter.setStores(listOfStores);
		// LiveData hands the current value to an observer once it becomes active, so setStores
		// first runs with the view model's initial empty list.
		model.stores.observe(this, this::setStores);
		// setUrl reloads only when the URL differs or the list is empty, so coming back to this
		// screen reuses stores that are already loaded.
		model.setUrl(StoreCloud.baseUrl() + "device-integration/stores-all");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater v, @Nullable ViewGroup root, @Nullable Bundle b) {
		View view = v.inflate(R.layout.store_choose_fragment, root, false);
		CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL);
		layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
		recyclerView = view.findViewById(R.id.rvStores);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.addOnScrollListener(new CenterScrollListener());
		rootLayout = (RelativeLayout) view.findViewById(R.id.library);
		rootLayout.setOnClickListener(v1 -> {
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Positions outside the list are ignored; with 3 stores, position 3 returns without saving
	 * anything.
	 */
	public void chooseStorePosition(int position) {
		if (position < 0 || position >= listOfStores.size()) return;

		ChooseStoreViewModel.Store selectedStore = listOfStores.get(position);
		// The saved name is Store.toString(), such as a code followed by a language label, and
		// setStores matches this same string to find the store to scroll to.
		saveUserChoice(selectedStore.toString(), selectedStore.url);


		final StoreFeedViewModel model = ViewModelProviders.of(requireActivity()).get(StoreFeedViewModel.class);
		LinkT					 newcat_link		  = new LinkT(selectedStore.url, selectedStore.code, LinkType.START, "application/atom+xml;profile=opds-catalog");
		// catalog is set at once, while gotoLocation is posted and delivered on a later
		// main-thread pass, so gotoLocation observers see catalog already holding the new link.
		model.catalog.setValue(newcat_link);
		model.gotoLocation.postValue(new Event<>(newcat_link));
	}

	private void saveUserChoice(String store_title, String store_url) {
		// apply writes to disk in the background, but later reads of the preferences see the new
		// values straight away.
		StoreActivity.getSharedPreferences()
				.edit()
				.putString("selected_store_name_4.36", store_title)
				.putString("store_url",store_url)
				.apply();
	}

	@NonNull
	private String getSavedChoice() {
		return StoreActivity.getSharedPreferences()
				.getString("selected_store_name_4.36", "");
	}

	/**
	 * Clearing and refilling in place keeps the adapter's list instance current; a null list
	 * leaves it empty.
	 */
	private void setStores(List<ChooseStoreViewModel.Store> stores) {
		listOfStores.clear();
		if (stores != null) {
			listOfStores.addAll(stores);
		}
		if (adapter != null) {
			adapter.setStores(listOfStores);
		}
		if (getSavedChoice().isEmpty()) {
			// recyclerView stays null until onCreateView runs, so an update that arrives earlier
			// refills the list but skips scrolling.
			if (stores != null && recyclerView != null) {
				for (int i = 0; i < stores.size(); i++) {
					if (stores.get(i) != null) {
						// enabled comes from the store JSON's default flag, so with no saved
						// choice the carousel centres on the first default store.
						if (stores.get(i).enabled) {
							recyclerView.scrollToPosition(i);
							break;
						}
					}
				}
			}
		} else {
			// If no store's label matches the saved name, the scroll position stays as it was.
			String userChoice = getSavedChoice();
			if (stores != null && recyclerView != null) {
				for (int i = 0; i < stores.size(); i++) {
					if (stores.get(i) != null) {
						if (stores.get(i).toString().equals(userChoice)) {
							recyclerView.scrollToPosition(i);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Each of the three items is hidden only if the menu contains it; a missing item is
		// skipped.
		MenuItem select_search = menu.findItem(R.id.menu_search);
		if (select_search != null) {
			select_search.setVisible(false);
		}
		MenuItem select_settings = menu.findItem(R.id.menu_configure);
		if (select_settings != null) {
			select_settings.setVisible(false);
		}
		MenuItem select_home = menu.findItem(R.id.menu_add_to_home);
		if (select_home != null) {
			select_home.setVisible(false);
		}
	}
}
