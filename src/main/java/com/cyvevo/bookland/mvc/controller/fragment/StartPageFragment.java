/*
 * Drives the start page screen: a progress bar, an error panel with a reload button, a no-internet
 * panel, or a tabbed pager with bottom controls, chosen from the start page model's state.
 * onCreateView wires the views, subscribes to the start page and content settings models, and
 * starts loading when the page is in its initial state and online; onDestroyView removes both
 * subscriptions. If the fragment opens offline, it shows the no-internet panel and registers a
 * connectivity receiver. Once the connection returns, that receiver triggers loading, and the
 * resulting state change reaches setUIbyState, which unregisters it. The list/grid toggle and the
 * language spinner write into the content settings model and are kept in sync by its listener.
 */
package com.cyvevo.bookland.mvc.controller.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.cyvevo.bookland.R;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.Language;
import com.cyvevo.bookland.models.StartPage;
import com.cyvevo.bookland.mvc.controller.adapter.LangSpinnerAdapter;
import com.cyvevo.bookland.mvc.controller.adapter.StartPagePagerAdapter;
import com.cyvevo.bookland.mvc.model.CategoryTreeModel;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel.ContentSettingsListener;
import com.cyvevo.bookland.mvc.model.ContentSettingsModel.DisplayMode;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.mvc.model.StartPageModel;
import com.cyvevo.bookland.mvc.model.StartPageState;
import com.cyvevo.bookland.mvc.model.StartPageState.StartPageStateListener;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.network.CommunicationManager.SortDirection;
import com.cyvevo.bookland.network.NetworkManager;
import com.cyvevo.widget.PagerSlidingTabStrip;

import java.util.List;

public class StartPageFragment extends Fragment {
	private StartPageModel startPageModel;
	private CategoryTreeModel categoryTreeModel;
	private ContentSettingsModel contentSettingsModel;
	
	/**
	 * Set only when the view is built without saved state; the first pager setup then opens the
	 * second tab instead of the categories tab.
	 */
	private boolean isFirstStart;
	/**
	 * Null until the first successful state arrives; cleared in onDestroyView so the next view
	 * builds and binds a new adapter.
	 */
	private StartPagePagerAdapter fragmentAdapter;
	
	private ProgressBar progressBP;
	private View reloadLayV, viewPagerAndTabsContainerV, bottomControlsLayoutV, noInetLayV;
	private ViewPager viewPagerVVP;
	private PagerSlidingTabStrip viewPagerTabsViewExtLib;
	private CheckBox listGridSwitcherBtnCxb;

	private Spinner langVSp;
	/**
	 * Snapshot used to map a spinner position back to a language id in itemSelectedListener.
	 */
	private List<Language> langsList;
	
	private BroadcastReceiver inetStateReceiver;
	/**
	 * True while the no-internet panel is shown and the connectivity receiver is registered; it is
	 * saved across recreation and also gates unregistering.
	 */
	private boolean showNoInternetPage;
	private NetworkManager networkManager = ManagersFactory.getNetworkManager();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		startPageModel = ModelsFactory.getStartPageModel();
		categoryTreeModel = ModelsFactory.getCategoryTreeModel();
		contentSettingsModel = ModelsFactory.getContentSettingsModel();
		// A fresh fragment starts with the offline page requested; a recreated one restores the
		// saved flag; either way it is dropped at once if internet is available now.
		showNoInternetPage = savedInstanceState == null ? true : savedInstanceState.getBoolean("showNoInternetPage_key");
		if(showNoInternetPage && networkManager.isInternetAvailable()) {
			showNoInternetPage = false;
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View rootView = inflater.inflate(R.layout.fragment_start_page, container, false);
		
		if(savedInstanceState == null) {
			isFirstStart = true;
		}
		
		progressBP = (ProgressBar)rootView.findViewById(R.id.bp_progress_indicator);
		reloadLayV = rootView.findViewById(R.id.v_error_description);
		viewPagerAndTabsContainerV = rootView.findViewById(R.id.linear_view_pager_plus_tabs_container);
		viewPagerVVP = (ViewPager)rootView.findViewById(R.id.view_pager);
		viewPagerTabsViewExtLib = (PagerSlidingTabStrip)rootView.findViewById(R.id.view_pager_tabs);
		viewPagerTabsViewExtLib.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
		float tabsTextSize = getResources().getDimension(R.dimen.text_size_pager_sliding_tab);
		viewPagerTabsViewExtLib.setTextSize((int) (tabsTextSize + 0.5f)); // 0.5f rounds to the nearest value to avoid xxx.999999 results
		bottomControlsLayoutV = rootView.findViewById(R.id.lay_bottom_panel);
		listGridSwitcherBtnCxb = (CheckBox)rootView.findViewById(R.id.toggle_covers_layout);
		langVSp = (Spinner)rootView.findViewById(R.id.spinner_content_lang);
		noInetLayV = rootView.findViewById(R.id.startpage_noinet_layout);

		//remove sort control
		rootView.findViewById(R.id.checkbox_sort_order).setVisibility(View.GONE);

		rootView.findViewById(R.id.btn_reload).setOnClickListener(onClickListener);

		// The listener is attached before setChecked, but it only writes to the model when the
		// mode differs, so syncing from the model here writes nothing back.
		listGridSwitcherBtnCxb.setOnCheckedChangeListener(onCheckChangedListener);
		listGridSwitcherBtnCxb.setChecked(contentSettingsModel.getDisplayMode() == DisplayMode.LIST);
		
		// When the view is rebuilt after a load has already finished, the spinner is filled right
		// away instead of waiting for a state change.
		if(startPageModel.getState().isLoadedSuccessfully()) {
			adjustLangSpinner();
		}
		contentSettingsModel.addListener(contentSettingsListener);

		StartPageState startPlageState = startPageModel.getState();

		if(!showNoInternetPage) {
			setUIbyState(startPlageState);
		} else {
			showNoInternetPage();
			registerInternetStateReceiver();
		}
		
		// Subscribed before the load calls below, so the loading, success and error states they
		// produce all reach setUIbyState.
		startPageModel.addListener(startPageListener);
		// if page is in its initial state and net is available -> load page
		if(startPlageState.getState() == 0 && networkManager.isInternetAvailable()) {
			startPageModel.loadStartPage();
		}
		// The category tree loads under the same condition as the start page.
		if(startPlageState.getState() == 0 && networkManager.isInternetAvailable()) {
			categoryTreeModel.loadCategoryTree();
		}

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// Before Lollipop the spinner background is tinted with the bottom menu colour using
			// SRC_ATOP, so only its drawn pixels take the colour.
			langVSp.getBackground().setColorFilter(getResources().getColor(R.color.booklandBottomMenuItemColor), PorterDuff.Mode.SRC_ATOP);
		}
		return rootView;
    }

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the model's current language position to the spinner each time the fragment
		// comes back to the foreground.
		int langPos = contentSettingsModel.getCurrentLangPositionInContentLangList();
		langVSp.setSelection(langPos);
	}

	@Override
	public void onDestroyView() {
		// Removing the listeners keeps model callbacks from touching views of a destroyed layout;
		// the receiver is unregistered only if the offline page is still showing.
		startPageModel.removeListener(startPageListener);
		contentSettingsModel.removeListener(contentSettingsListener);
		unregisterInternetStateReceiver();
		fragmentAdapter = null;
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a recreated fragment would fall back to the default of true and re-check
		// connectivity instead of keeping its previous panel.
		outState.putBoolean("showNoInternetPage_key", showNoInternetPage);
	}

	/**
	 * Hides every other panel so only the offline layout is visible, and routes its Wi-Fi button
	 * to the shared click listener.
	 */
	private void showNoInternetPage() {
		noInetLayV.setVisibility(View.VISIBLE);
        progressBP.setVisibility(View.GONE);
        reloadLayV.setVisibility(View.GONE);
        viewPagerAndTabsContainerV.setVisibility(View.GONE);
        bottomControlsLayoutV.setVisibility(View.GONE);

		Button btnWifiSettings = (Button)noInetLayV.findViewById(R.id.btn_wifi_settings);
		btnWifiSettings.setOnClickListener(onClickListener);
	}
	
	private void setUIbyState(StartPageState startPlageState) {
		// Must run before the flag is cleared, because unregisterInternetStateReceiver only acts
		// while showNoInternetPage is true.
		unregisterInternetStateReceiver();
		showNoInternetPage = false;
		noInetLayV.setVisibility(View.GONE);

        // state 1 means the page is being loaded
        progressBP.setVisibility(startPlageState.getState() == 1 
                ? View.VISIBLE : View.GONE);
        // Worked cases: while loading (state 1, no exception), the progress bar shows, the reload
        // panel is gone, the controls are disabled and the bottom panel stays visible. After a
        // failure, the progress bar is gone, the reload panel shows and the bottom panel is
        // hidden.
        reloadLayV.setVisibility(startPlageState.getException() == null ? View.GONE : View.VISIBLE);
        setLayBottomPanelState(startPlageState.getState() != 1);
        viewPagerAndTabsContainerV.setVisibility(startPlageState.isLoadedSuccessfully() ? View.VISIBLE : View.GONE);
        bottomControlsLayoutV.setVisibility(startPlageState.getException() != null ? View.GONE : View.VISIBLE);
        
        if(startPlageState.isLoadedSuccessfully() && startPlageState.getStartPage() != null) {
			adjustViewPager(startPlageState.getStartPage());
			adjustLangSpinner();
		}
		
        if(startPlageState.getException() != null) {
            TextView tv = (TextView)reloadLayV.findViewById(R.id.tv_load_error_description);
            
			@StringRes int msgResId = R.string.error_network_error;
	        Throwable exception = startPlageState.getException();
	        // Only an exception whose message is exactly "no internet" gets the no-internet text;
	        // any other failure shows the generic network error.
	        if("no internet".equals(exception.getMessage())) {
		        msgResId = R.string.error_no_internet;
	        }
	        tv.setText(msgResId);
        }
	}
	
	private void adjustViewPager(StartPage startPage) {
		// Tab order is fixed: 0 categories, 1 bestsellers, 2 recent books; the position checks
		// elsewhere rely on index 0 being categories.
		String[] tabsTitles = new String[] {getString(R.string.categories_title_name), 
				getString(R.string.bestsellers_title_name), getString(R.string.recent_books_title_name)};
				
		// The first successful state creates and binds the adapter and tab strip; later states
		// only push new data and refresh both the adapter and the tab strip.
		if(fragmentAdapter == null) {
			fragmentAdapter = new StartPagePagerAdapter(getChildFragmentManager(), startPage, tabsTitles);
			viewPagerVVP.setAdapter(fragmentAdapter);
			// The list/grid toggle is hidden while the categories tab (index 0) is current.
			setLayoutTypeAndSortOrderCheckBoxesVisibility(viewPagerVVP.getCurrentItem() != 0);
			viewPagerTabsViewExtLib.setViewPager(viewPagerVVP);
			viewPagerTabsViewExtLib.setOnPageChangeListener(onPageChangeListener);
			if(isFirstStart) {
				viewPagerVVP.setCurrentItem(1);
			}

			// full-screen touch mode on the categories page, margin touch mode on the other pages
			((SlidingFragmentActivity)getActivity()).getSlidingMenu().setTouchModeAbove(viewPagerVVP.getCurrentItem() == 0
					? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);

		} else {
			fragmentAdapter.setAdapterData(startPage, tabsTitles);
			fragmentAdapter.notifyDataSetChanged();
			viewPagerTabsViewExtLib.notifyDataSetChanged();
		}
	}

	private void adjustLangSpinner() {
		langsList = contentSettingsModel.getContentLanguages();
		// An empty language list makes the spinner INVISIBLE, so it keeps its space in the bottom
		// panel.
		if(langsList.size() == 0) {
			langVSp.setVisibility(View.INVISIBLE);
		} else {
			// The adapter is built only once; later calls refresh langsList but leave the
			// spinner's adapter as it is.
			if(langVSp.getAdapter() == null) {
				langVSp.setVisibility(View.VISIBLE);
				LangSpinnerAdapter langSpinnerAdapter = new LangSpinnerAdapter(getActivity(), contentSettingsModel.getContentLanguages());
				langVSp.setAdapter(langSpinnerAdapter);
				// The selection is set before the listener is attached, and the listener also
				// ignores a position equal to the model's, so this initial selection does not
				// change the language.
				langVSp.setSelection(contentSettingsModel.getCurrentLangPositionInContentLangList());
				langVSp.setOnItemSelectedListener(itemSelectedListener);
			}
		}
	}

	/**
	 * Called with false while the page is loading (state 1), so neither bottom control can change
	 * settings mid-load.
	 */
	private void setLayBottomPanelState(boolean isEnabled) {
		listGridSwitcherBtnCxb.setEnabled(isEnabled);
		langVSp.setEnabled(isEnabled);
	}

	private void setLayoutTypeAndSortOrderCheckBoxesVisibility(boolean isSortable) {
		// Only the list/grid toggle's visibility changes here.
		listGridSwitcherBtnCxb.setVisibility(isSortable ? View.VISIBLE : View.GONE);
	}
	
	private void registerInternetStateReceiver() {
		inetStateReceiver = new NetworkStateBroadcastReceiver();
		// Registered on the hosting activity for connectivity changes; every change delivers a
		// broadcast to onReceive.
		getActivity().registerReceiver(inetStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	private void unregisterInternetStateReceiver() {
		// The receiver reference is kept after unregistering; the flag check prevents a second
		// unregister of the same receiver.
		if(inetStateReceiver != null && showNoInternetPage) {
			getActivity().unregisterReceiver(inetStateReceiver);
		}
	}

    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    
        @Override
        public void onPageSelected(int position) {
	        // Page 0 is the categories tab: there the toggle is hidden and the sliding menu
	        // responds to touches over the whole screen; other tabs use margin touch mode.
	        boolean isCategoryPageSelected = position == 0;
	        setLayoutTypeAndSortOrderCheckBoxesVisibility(!isCategoryPageSelected);
			// full-screen touch mode on the categories page, margin touch mode on the other pages
	        ((SlidingFragmentActivity)getActivity()).getSlidingMenu().setTouchModeAbove(isCategoryPageSelected 
                    ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };
	
	private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
			switch(v.getId()) {
				case R.id.btn_reload:
					startPageModel.loadStartPage();
					break;

				case R.id.btn_wifi_settings:
					// Opens the system Wi-Fi network picker through its intent action string.
					getActivity().startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
					break;
			}
        }
    };
    
	private OnCheckedChangeListener onCheckChangedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Both cases write to the model only when the value differs, which ends the loop when
			// contentSettingsListener calls setChecked back on the same control.
			switch(buttonView.getId()) {
				case R.id.checkbox_sort_order:
					CommunicationManager.SortDirection sorted = isChecked 
							? CommunicationManager.SortDirection.ASC : CommunicationManager.SortDirection.DESC;
					if(contentSettingsModel.getSortDirection() != sorted) {
						contentSettingsModel.setSortDirection(sorted);
					}
					break;
					
				case R.id.toggle_covers_layout:
					// Checked means LIST, unchecked means FRAME, matching the setChecked calls in
					// onCreateView and onDisplayModeChanged.
					DisplayMode mode = isChecked ? DisplayMode.LIST : DisplayMode.FRAME;
					if(contentSettingsModel.getDisplayMode() != mode) {
						contentSettingsModel.setDisplayMode(mode);
					}
					break;
			}
        }
    };

	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// This skips a selection equal to the model's position, for example the one made by
			// setSelection in onResume, so the same language is not set again.
			if(position != contentSettingsModel.getCurrentLangPositionInContentLangList()) {
				contentSettingsModel.setContentLanguage(langsList.get(position).getId());
			}
        }
    
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    
    private ContentSettingsListener contentSettingsListener = new ContentSettingsListener() {
        @Override
        public void onSortDirectionChanged(SortDirection direction) {
			// do nothing here
        }
    
        @Override
        public void onDisplayModeChanged(DisplayMode mode) {
			// Re-enters onCheckedChanged, which sees an equal mode and leaves the model alone.
			listGridSwitcherBtnCxb.setChecked(mode == DisplayMode.LIST);
        }

		@Override
		public void onContentLanguageChanged(String newLangId) {
			// Looks the position up again from the model rather than from newLangId, so the
			// spinner matches the model's content language list.
			int langPos = contentSettingsModel.getCurrentLangPositionInContentLangList();
			langVSp.setSelection(langPos);
		}
	};
    
	private StartPageStateListener startPageListener = new StartPageStateListener() {
        @Override
        public void onStateChanged(StartPageState state) {
            // Each state change redraws the whole panel set and also ends the offline mode.
            setUIbyState(state);
        }
    };

	/**
	 * While offline it ignores broadcasts; once online, each broadcast starts both loads, and the
	 * resulting state change unregisters the receiver through setUIbyState.
	 */
	private class NetworkStateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(networkManager.isInternetAvailable()) {
				startPageModel.loadStartPage();
				categoryTreeModel.loadCategoryTree();
			}
		}
	}

}
