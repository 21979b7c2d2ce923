/*
 * Renders the main store page from a feed held in an activity-scoped MainStoreViewModel and keeps
 * home-screen store widgets in step with it. In submitFeed, the feed's links become featured chips
 * and wishlist/purchases URLs stored in StoreCloud, and each entry becomes an inflated store_item
 * row with its own view model. onViewCreated must run before feeds can be drawn, because it
 * creates container and featured_adapter, and submitFeed skips all view work while there is no
 * view. onResume calls openStore, which pushes the store's home catalog link to
 * StoreFeedViewModel. The resulting feed also drives the audio toggle and the one-time or
 * store-change widget setup. The options menu offers search, purchases, wishlist, refresh,
 * settings and facet items, and one-shot events from the model show toasts and a relogin dialog.
 */
package com.cyvevo.bookshelf.ui.store;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.FeedInfo;
import com.cyvevo.bookshelf.data.library.OpdsT;
import com.cyvevo.bookshelf.databinding.StoreFragmentBinding;
import com.cyvevo.bookshelf.databinding.StoreItemBinding;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.ui.AbstractBookshelfFragment;
import com.cyvevo.bookshelf.ui.home.HomeActivity;
import com.cyvevo.bookshelf.ui.opds.BaseFeedFragment;
import com.cyvevo.bookshelf.ui.opds.FeaturedAdapter;
import com.cyvevo.bookshelf.ui.opds.FeaturedLink;
import com.cyvevo.bookshelf.ui.settings.SettingsActivity;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.cloud.StoreCloud;
import com.cyvevo.dialog.ConfirmDialogFragment;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.OpdsLink;
import com.pelrira.core.reporting.Events;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

// This is the fragment for the Main Store page.
public class MainStoreFragment extends AbstractBookshelfFragment implements SwipeRefreshLayout.OnRefreshListener, FeaturedLink.OnFeaturedLinkListener {
    /**
     * Set by openStore and cleared by changeWidgetsAfterChangingStore once it has rebuilt the
     * widgets.
     */
    private boolean isLocaleChanged = false;
    /**
     * Host of the last home URL opened by openStore; stays empty until the first open, so onResume
     * treats the store as changed.
     */
    private String hostStore = "";
    private MainStoreViewModel model;
    private LinearLayout container;
    private FeaturedAdapter featured_adapter;
    /**
     * First featured link of the current feed whose URL contains "audio"; null hides the audio
     * toggle and makes the toggle fall back to disabling audio mode.
     */
    private FeaturedLink audioFeatureLink;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The three menu items are kept so onResume can refresh them after a login change; they stay
     * null until the menu is first created.
     */
    private MenuItem menuItemMyPurchases;
    private MenuItem menuItemWishlist;
    private MenuItem menuItemAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to the activity, so the same model instance survives view recreation.
        model = ViewModelProviders.of(requireActivity()).get(MainStoreViewModel.class);
        model.thumbnailSize.observe(this, m -> onThumbnailSizeChanged(m));
        // Applies the current size at once, since the observer only fires on delivery; container
        // is still null here, so only the super call has an effect.
        onThumbnailSizeChanged(model.thumbnailSize.getValue());
        // Registered against the fragment lifecycle, not the view's, so feeds can arrive while no
        // view exists.
        model.feedContent.observe(this, feed -> submitFeed(feed));
        model.showToast.observe(this, evt -> showToast(evt));
        model.showReloginDialog.observe(this, evt -> showReloginDialog(evt));
    }

    private void submitFeed(Feed feed) {
        // Rebuilds the options menu, which re-reads login state in onCreateOptionsMenu.
        requireActivity().invalidateOptionsMenu();
        // Without a view, container and featured_adapter are null, so nothing below can run.
        if (getView() == null)
            return;
        if (Log.D) Log.d("store", "submitted main main feed: " + feed);
        ArrayList<FeaturedLink> lst = new ArrayList<>();
        if (feed != null && feed.links != null) {
            for (OpdsLink link : feed.links) {
                if (FeaturedLink.isFeaturedLink(link))
                    lst.add(new FeaturedLink(link, this, feed.mUrl));
                // For a bookshelf link, a relative URL starting with "/" replaces only the path of
                // the feed URL. For example, "%2Fua_ua%2Fwishlist" becomes "/ua_ua/wishlist" on
                // the feed's host. An absolute URL is used as is.
                if (link.type == LinkType.BOOKSHELF) {
                    Uri.Builder builder = Uri.parse(feed.mUrl).buildUpon();
                    String url = convertUrlForSymbols(link.url);
                    if (url.startsWith("/"))
                        builder.path(url);
                    else
                        builder = Uri.parse(url).buildUpon();
                    // Any bookshelf link whose resource is not "wishlist" counts as the purchases
                    // link; a later link overwrites an earlier one.
                    if ("wishlist".equals(link.resource))
                        StoreCloud.setWishlistLink(builder.toString());
                    else
                        StoreCloud.setPurchasesLink(builder.toString());
                }
            }
            // Fallback used only while no wishlist link is stored. The locale segment comes from
            // the feed host, so a URL containing "store-ru.example" gives
            // "/ru_ru/pbook/opds/wishlist", and any host not matched gets "ua_ua".
            if (StoreCloud.getWishlistLink().isEmpty()) {
                Uri.Builder builder = Uri.parse(feed.mUrl).buildUpon();
                String locale = "/";
                if(feed.mUrl.contains("store-de.example")) {
                    locale += "de_en";
                } else if (feed.mUrl.contains("store-ru.example")) {
                    locale += "ru_ru";
                } else {
                    locale += "ua_ua";
                }
                locale += "/pbook/opds/wishlist";
                builder.path(convertUrlForSymbols(locale));
                StoreCloud.setWishlistLink(builder.toString());
            }
            // Same fallback for purchases, ending in "/pbook/opds/purchased".
            if (StoreCloud.getPurchasesLink().isEmpty()) {
                Uri.Builder builder = Uri.parse(feed.mUrl).buildUpon();
                String locale = "/";
                if(feed.mUrl.contains("store-de.example")) {
                    locale += "de_en";
                } else if (feed.mUrl.contains("store-ru.example")) {
                    locale += "ru_ru";
                } else {
                    locale += "ua_ua";
                }
                locale += "/pbook/opds/purchased";
                builder.path(convertUrlForSymbols(locale));
                StoreCloud.setPurchasesLink(builder.toString());
            }
            featured_adapter.submitList(lst);
        } else
            featured_adapter.submitList(lst);

        // Rows are rebuilt from scratch on every submission.
        container.removeAllViews();
        if (feed != null && feed.entries != null) {
            for (Entry entry : feed.entries) {
                OpdsT opdsT = new OpdsT(feed, entry);
                // Entries without links are skipped, because the row's view model is keyed by its
                // first link URL.
                if (opdsT.links == null)
                    continue;
                ViewDataBinding b = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.store_item, container, false);
                // The factory is only used when no model exists yet under that key; later
                // submissions of the same entry reuse the existing model and its adapter.
                ViewModelProvider.Factory factory = new MainEntryViewModel.ModelFactory(opdsT, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
                MainEntryViewModel m = ViewModelProviders.of(requireActivity(), factory).get(opdsT.links.get(0).url, MainEntryViewModel.class);
                m.invalidate();
                b.setVariable(BR.model, m);
                b.executePendingBindings();
                container.addView(b.getRoot());
                RecyclerView rv = b.getRoot().findViewById(R.id.books);
                rv.setNestedScrollingEnabled(false);
                rv.setAdapter(m.adapter);
                // Reset so the first-launch placeholder shows until the model reports content.
                m.listNotEmpty.setValue(false);
                // These callbacks follow the view lifecycle and replace the ones left on the
                // model by an earlier row for the same entry.
                m.listNotEmpty.removeObservers(getViewLifecycleOwner());
                m.listNotEmpty.observe(getViewLifecycleOwner(), ready -> {
                        // When ready, the image is removed from layout (GONE) while the text only
                        // turns INVISIBLE and keeps its space.
                        b.getRoot().findViewById(R.id.first_launch_image).setVisibility(ready? View.GONE : View.VISIBLE);
                        b.getRoot().findViewById(R.id.first_launch_text).setVisibility(ready? View.INVISIBLE : View.VISIBLE);
                    });
                m.showProgressBar.removeObservers(getViewLifecycleOwner());
                m.showProgressBar.observe(getViewLifecycleOwner(), show -> {
                    ProgressBar pb = b.getRoot().findViewById(R.id.progress);
                    if (pb != null)
                        pb.setVisibility(show ? View.VISIBLE : View.GONE);
                });
                // The placeholder is sized 2:1 from the thumbnail height; for example, a height of
                // 200 px gives 400 by 200. onThumbnailSizeChanged repeats this on resize.
                View image = b.getRoot().findViewById(R.id.first_launch_image);
                if (image != null) {
                    ViewGroup.LayoutParams spLP = image.getLayoutParams();
                    spLP.width = 2 * THUMBNAIL_HEIGHT;
                    spLP.height = THUMBNAIL_HEIGHT;
                    image.setLayoutParams(spLP);
                }

            }
        }
        // Checked after every rendered feed, so the dialog is requested again on each submission
        // while the account still needs relogin.
        if (StoreCloud.getStoreRESTAccount() != null && StoreCloud.getStoreRESTAccount().needRelogin)
            showReloginDialog(new Event<>(true));
    }

    // Decodes a few percent-escaped URL symbols.
    private String convertUrlForSymbols(String url) {
        // Each escape is replaced wherever it occurs; for example, "%2Fua%3Fq%3D1" becomes
        // "/ua?q=1". A null input is returned as null.
        if (url != null) {
            String adt = url;
            if (url.contains("%2F")) {
                adt = adt.replace("%2F", "/");
            }
            if (adt.contains("%3F")) {
                adt = adt.replace("%3F", "?");
            }
            if (url.contains("%3D")) {
                adt = adt.replace("%3D", "=");
            }
            if (adt.contains("%26")) {
                adt = adt.replace("%26", "&");
            }
            if (adt.contains("%2523")) {
                adt = adt.replace("%2523", "#");
            }
            return adt;
        }
        return url;
    }

    @Override
    public void onThumbnailSizeChanged(Integer size) {
        super.onThumbnailSizeChanged(size);
        // Container is null before onViewCreated and after onDestroyView, so the loop is skipped
        // then.
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View item = container.getChildAt(i);
                Object b = DataBindingUtil.getBinding(item);
                // Only rows inflated from store_item have this binding; other children are left
                // alone.
                if (b instanceof StoreItemBinding) {
                    MainEntryViewModel m = ((StoreItemBinding) b).getModel();
                    if (m != null && m.adapter != null)
                        m.adapter.setThumbnailSize(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
                    // Not every item layout has a first launch image.
                    View view = item.findViewById(R.id.first_launch_image);
                    if (view != null) {
                        ViewGroup.LayoutParams spLP = view.getLayoutParams();
                        spLP.width = 2 * THUMBNAIL_HEIGHT;
                        spLP.height = THUMBNAIL_HEIGHT;
                        view.setLayoutParams(spLP);
                    }
                }
            }
        }
    }

    @Override
    public void onFeaturedLink(LinkT link) {
        // Assumes the host is StoreActivity; a detached fragment has no activity and ignores the
        // click.
        StoreActivity activity = (StoreActivity)getActivity();
        if (activity == null) return;
        activity.openLocation(link, false);
    }

    /**
     * Converts physical millimetres using the display's xdpi and truncates. For example, 45 mm at
     * 320 xdpi is 45 × 320 / 25.4 ≈ 566.9, which becomes 566.
     */
    public int mmToPixels(float mm) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StoreFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.store_fragment, container, false);
        // Lets LiveData referenced from the layout update the binding automatically.
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.model, model);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two views must be set before submitFeed or onThumbnailSizeChanged can do view
        // work.
        container = view.findViewById(R.id.entries);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setDistanceToTriggerSync(mmToPixels(45));
            swipeRefresh.setSlingshotDistance(mmToPixels(45));
            swipeRefresh.setOnRefreshListener(this);
        }
        RecyclerView rcv = view.findViewById(R.id.featured_links);
        rcv.setAdapter(featured_adapter = new FeaturedAdapter());
        AppCompatToggleButton audioButton = view.findViewById(R.id.store_toggle);
        if (getActivity() != null)
            ((StoreActivity) getActivity()).isStoreOpen = true;
        model.isAudioMode.observe(getViewLifecycleOwner(), isAudioMode -> {
            // The toggle is inverted: checked means regular books, unchecked means audio mode.
            audioButton.setChecked(!isAudioMode);
        });
        // This second feed observer is tied to the view and handles the audio toggle and widgets;
        // submitFeed handles rows and chips separately.
        model.feedContent.observe(getViewLifecycleOwner(), feed -> {
            audioFeatureLink = null;
            if (feed != null && feed.entries != null && !feed.entries.isEmpty()) {
                // Featured links are read from the model's current value, which this observer has
                // just received.
                List<FeaturedLink> flinks = new FeedInfo(model.feedContent.getValue(), MainStoreFragment.this).getFeaturedLinks();
                // Copies are passed so the widget helpers iterate over a snapshot of the entries.
                addWidgetsAfterFirstEnter(new ArrayList<>(feed.entries));
                changeWidgetsAfterChangingStore(new ArrayList<>(feed.entries), feed.mUrl);
                for (FeaturedLink flink : flinks) {
                    if (flink.getUrl().contains("audio")) {
                        audioFeatureLink = flink;
                        break;
                    }
                }
                // With an audio link present, the toggle is shown and the adapter is told to hide
                // audio in the chip list; without one, the toggle is hidden.
                if (audioFeatureLink == null) {
                    audioButton.setVisibility(View.GONE);
                    featured_adapter.setHideAudioInList(false);
                } else {
                    audioButton.setVisibility(View.VISIBLE);
                    featured_adapter.setHideAudioInList(true);
                }
            }
        });
        // Unchecking switches to audio mode using the audio link rebased on its feed URL, or
        // disables audio mode if there is none. Checking disables it. Both cases reload the feed.
        audioButton.setOnCheckedChangeListener((view1, checked) -> {
            if (!checked) {
                if (audioFeatureLink != null) {
                    model.enableAudioMode(makeNewUrl(audioFeatureLink.getBaseUrl(), audioFeatureLink.getUrl()));
                } else {
                    model.disableAudioMode();
                }
            } else {
                model.disableAudioMode();
            }
            model.loadFeed();
        });
    }

    private void addWidgetsAfterFirstEnter(ArrayList<Entry> entries) {
        // One-time flag: it is set before the loop, so the widgets are added on the first
        // non-empty feed only, however the additions turn out.
        if (!StoreActivity.getSharedPreferences().getBoolean("is_market_widgets_added", false)) {
            StoreActivity.getSharedPreferences().edit().putBoolean("is_market_widgets_added", true).apply();
            for (Entry ent : entries) {
                // Only entries whose id contains ":weekbook" or ":new" get a widget.
                if (!ent.id.contains(":weekbook") && !ent.id.contains(":new"))
                    continue;
                if (ent.links == null || ent.links.isEmpty())
                    continue;
                String name = "";
                // Takes the first link with a title as name and target; if none has one, name
                // stays empty and the first link is used.
                int i = 0;
                for (i = 0; i < ent.links.size(); i++) {
                    if (ent.links.get(i) != null && ent.links.get(i).title != null) {
                        name = ent.links.get(i).title;
                        break;
                    }
                }
                // No titled link: fall back to the first one
                if (i >= ent.links.size())
                    i = 0;
                DataLocation location = new DataLocation(DataLocation.SourceType.store, ent.links.get(i).url, name, null);
                if (ent.id.contains(":weekbook")) {
                    // Weekbook widgets get a tabbed layout; a JSON failure is ignored and the
                    // widget is added without it.
                    try {
                        location.getOptions().put("layout", "tabs");
                    } catch (JSONException e) {
                    }
                }
                HomeActivity.startAddNewWidget(null, location);
            }
        }
    }

    private void changeWidgetsAfterChangingStore(ArrayList<Entry> entries, String storeName) {
        // storeName is the feed URL, compared with the one saved at the last rebuild; it is empty
        // before any rebuild.
        String oldStore = StoreActivity.getSharedPreferences().getString("old_store_name", "");
        // Stays true only if every entry with links has a first-link host equal to hostStore, the
        // host openStore last opened.
        boolean screenDPRemoved = true;
        for (Entry ent : entries) {
            if (ent.links == null || ent.links.isEmpty())
                continue;
            Uri uri = Uri.parse(ent.links.get(0).url);
            String host = uri.getHost();
            if (!hostStore.equals(host))
                screenDPRemoved = false;
        }
        // && binds tighter than ||, so widgets are rebuilt when the feed URL changed, or when
        // openStore flagged a reload and all entry hosts match the opened store.
        if (!storeName.equals(oldStore) || isLocaleChanged && screenDPRemoved) {
            isLocaleChanged = false;
            StoreActivity.getSharedPreferences().edit().putString("old_store_name", storeName).apply();
            String[] str1 = storeName.split(" ");
            List<DataLocation> widgets = HomeActivity.listWidgets();
            for (DataLocation dl : widgets) {
                // Only store widgets that have a folder are removed before the new ones are added.
                if (dl.getFolder() != null && dl.getType() == DataLocation.SourceType.store) {
                        HomeActivity.deleteWidget(dl);
                }

            }
            // Re-adds widgets with the same selection, naming and layout rules as
            // addWidgetsAfterFirstEnter.
            for (Entry ent : entries) {
                if (!ent.id.contains(":weekbook") && !ent.id.contains(":new"))
                    continue;
                if (ent.links == null || ent.links.isEmpty())
                    continue;
                String name = "";
                int i = 0;
                for (i = 0; i < ent.links.size(); i++) {
                    if (ent.links.get(i) != null && ent.links.get(i).title != null) {
                        name = ent.links.get(i).title;
                        break;
                    }
                }
                // No titled link: fall back to the first one
                if (i >= ent.links.size())
                    i = 0;
                DataLocation location = new DataLocation(DataLocation.SourceType.store, ent.links.get(i).url, name, null);
                if (ent.id.contains(":weekbook")) {
                    try {
                        location.getOptions().put("layout", "tabs");
                    } catch (JSONException e) {
                    }
                }
                HomeActivity.startAddNewWidget(null, location);
            }
        }
    }


    private void openStore() {
        // Loads the home page only while the activity marks the store open and it is not in
        // open-link mode.
        if (getActivity() != null && ((StoreActivity)getActivity()).isStoreOpen && !((StoreActivity)getActivity()).isOpenLinkMode) {
            StoreFeedViewModel storeFeed = ViewModelProviders.of(requireActivity()).get(StoreFeedViewModel.class);
            String url = StoreCloud.getBaseStoreContentUrl() + "pbook/opds/home";
            LinkT lnk = new LinkT(url, url, LinkType.START, "application/atom+xml;profile=opds-catalog");
            // catalog is set at once, while gotoLocation is posted and delivered on a later
            // main-thread pass.
            storeFeed.catalog.setValue(lnk);
            storeFeed.gotoLocation.postValue(new Event<>(lnk));
            // Records the opened host and flags a reload, so the next feed may rebuild the widgets
            // in changeWidgetsAfterChangingStore.
            hostStore = Uri.parse(url).getHost();
            isLocaleChanged = true;
        }
    }

    private String makeNewUrl(String baseUrl, String link) {
        String direction = link.substring(0, 5);
        if (baseUrl.startsWith(direction))
            return link;
        if (baseUrl.contains(direction)) {
            return baseUrl.substring(0, baseUrl.indexOf(direction)) + link;
        }
        return baseUrl + link;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes later feed submissions and size changes skip view work until a new
        // view exists.
        container = null;
        featured_adapter = null;
        swipeRefresh = null;
    }

    @Override
    public void onRefresh() {
        if (model != null)
            model.loadFeed();
        // The swipe spinner stops as soon as the load is requested, not when it finishes.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.store_fragment_menu, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(true);
            final SearchView searchView = (SearchView) searchMenuItem.getActionView();
            // Submitting a query clears focus and hands the text to onSearch; text changes return
            // false and are left to the default handling.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchView.clearFocus();
                    return onSearch(searchView.getQuery());
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
        menuItemMyPurchases = menu.findItem(R.id.menu_my_purchases);
        // Purchases and wishlist are shown only when logged in; the account item shows the user's
        // email, or the log-in label when not logged in or no account exists.
        menuItemMyPurchases.setVisible(model.isLoggedIn());
        menuItemWishlist = menu.findItem(R.id.menu_wishlist);
        menuItemWishlist.setVisible(model.isLoggedIn());
        menuItemAccount = menu.findItem(R.id.menu_account);
        menuItemAccount.setTitle(model.isLoggedIn() && StoreCloud.getStoreRESTAccount() != null ? StoreCloud.getStoreRESTAccount().getUserEmail() : getString(R.string.menu_log_in));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (R.id.menu_configure == id) {
            FragmentManager fm = ((StoreActivity) requireActivity()).getSupportFragmentManager();
            Fragment fr = new MainStoreSettingsFragment();
            FragmentTransaction tr = fm.beginTransaction();
            // The settings fragment is added by tag with no container and put on the back stack,
            // so Back removes it.
            tr.add(fr, "settings").addToBackStack(null).commit();
            return true;
        }
        if (R.id.menu_refresh == id) {
            model.loadFeed();
            return true;
        }
        if (R.id.menu_my_purchases == id) {
            if (!TextUtils.isEmpty(StoreCloud.getPurchasesLink())) {
                onFeaturedLink(new LinkT(StoreCloud.getPurchasesLink(), null));
            } else {
                Toast.makeText(getContext(), R.string.no_purchases, Toast.LENGTH_LONG).show();
            }
            return true;
        }
        if (R.id.menu_wishlist == id) {
            if (!TextUtils.isEmpty(StoreCloud.getWishlistLink())) {
                onFeaturedLink(new LinkT(StoreCloud.getWishlistLink(), null));
            } else {
                Toast.makeText(getContext(), R.string.wishlist_empty, Toast.LENGTH_LONG).show();
            }
            return true;
        }
        // Facet menu items use ids from 256 up
        if (id >= 256 && id < 4095) {
            List<FeaturedLink> flinks = new FeedInfo(model.feedContent.getValue(), MainStoreFragment.this).getFacetLinks();
            if (flinks != null && id - 256 < flinks.size())
                flinks.get(id - 256).onClick(null);
            return true;
        }
        return false;
    }

    private boolean onSearch(CharSequence query) {
        StoreFeedViewModel storeFeed = ViewModelProviders.of(requireActivity()).get(StoreFeedViewModel.class);
        FeedInfo info = new FeedInfo(model.feedContent.getValue(), this);
        // The feed's own search link wins; otherwise the audio or regular template is chosen by
        // the current mode.
        LinkT template = info.getSearchTerm();
        final String searchTemplate = (template != null ? template.url
                : (model.isAudioMode() ? MainStoreViewModel.getSearchTemplateForAudio() : MainStoreViewModel.getSearchTemplate()));
        // The search result is navigated through gotoLocation, the same path openStore uses.
        return BaseFeedFragment.onSearch(searchTemplate, query, storeFeed.gotoLocation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A base store host that differs from the last opened one, including the empty initial
        // value, marks the store open so openStore reloads the home page.
        if (getActivity() != null && !hostStore.equals(Uri.parse(StoreCloud.getBaseStoreContentUrl()).getHost()))
            ((StoreActivity) getActivity()).isStoreOpen = true;
        openStore();
        if (menuItemMyPurchases != null)
            menuItemMyPurchases.setVisible(model.isLoggedIn());
        if (menuItemWishlist != null)
            menuItemWishlist.setVisible(model.isLoggedIn());
        if (menuItemAccount != null)
            menuItemAccount.setTitle(model.isLoggedIn() && StoreCloud.getStoreRESTAccount() != null ? StoreCloud.getStoreRESTAccount().getUserEmail() : getString(R.string.menu_log_in));
        // An empty id stands for no account; any change of store account invalidates the model.
        String storeId = StoreCloud.getStoreRESTAccount() != null ? StoreCloud.getStoreRESTAccount().getDbStoreName(): "";
        if (!storeId.equals(model.storeAccount)) {
            model.storeAccount = storeId;
            model.invalidate();
        }
    }

    private void showReloginDialog(Event evt) {
        // Events deliver their content once, so a repeated delivery returns null and shows
        // nothing.
        Boolean show = (Boolean) evt.getContentIfNotHandled();
        if (show == null) return;
        ConfirmDialogFragment.showDialog(requireActivity(), 0, getString(R.string.pbcloud_error_authorization_error), getString(R.string.account_need_to_relogin),
                getString(android.R.string.ok), getString(android.R.string.cancel), null, new ConfirmDialogFragment.ConfirmDialogListener() {
            @Override
            public void onConfirmDialogConfirm(FragmentActivity activity, int requestCode, Bundle extras) {
                // Confirming opens the book store settings screen for a manual login; cancel and
                // dismiss do nothing.
                SettingsActivity.startWithScreen(getActivity(), "book_store", null, Events.Login.Open.Action.Manual);
            }

            @Override
            public void onConfirmDialogCancel(FragmentActivity activity, int requestCode, Bundle extras) {
            }

            @Override
            public void onConfirmDialogDismiss(FragmentActivity activity, int requestCode, Bundle extras) {
            }
        });
    }

    private void showToast(Event event) {
        // Same one-shot rule: a toast already shown is not repeated, for example after a
        // configuration change.
        String contentIfNotHandled = (String) event.getContentIfNotHandled();
        if (contentIfNotHandled != null) {
            Toast.makeText(requireActivity(), contentIfNotHandled, Toast.LENGTH_LONG).show();
        }
    }
}
