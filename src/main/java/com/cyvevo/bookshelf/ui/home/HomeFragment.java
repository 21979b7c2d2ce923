/*
 * Shows one home-screen shelf of books as a horizontal list for a single data location. The
 * location travels as a serialized string argument and picks the fragment subclass. onCreate
 * restores the location, creates a lifecycle-observing view model and subscribes to its books,
 * emptiness, login, progress and collection events before any view exists. onViewCreated then
 * wires the RecyclerView and, when the location's options ask for a "tabs" layout, adds page
 * snapping and a dot indicator of at most six tabs. Views are released in onDestroyView, so the
 * observers registered in onCreate check getView() or null fields before touching views.
 */
package com.cyvevo.bookshelf.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.tabs.TabLayout;
import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.databinding.HomeFragmentBinding;
import com.cyvevo.bookshelf.ui.AbstractBookshelfFragment;
import com.cyvevo.bookshelf.widget.SnapOnScrollListener;

public class HomeFragment extends AbstractBookshelfFragment {
    private DataLocation dsloc;
    public HomeFragmentViewModel model;
    protected ProgressBar progressBar;
    protected RecyclerView recyclerView;

    /**
     * The last_open and last_added types get their own subclasses and every other type gets a
     * plain HomeFragment. All of them store the location under the same key that onCreate reads
     * back.
     */
    public static HomeFragment newInstance(DataLocation dsloc) {
        HomeFragment fragment;
        if (dsloc.getType() == DataLocation.SourceType.last_open) {
            fragment = new LastOpenedFragment();
        } else if (dsloc.getType() == DataLocation.SourceType.last_added) {
            fragment = new LastAddedFragment();
        } else fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("com.cyvevo.bookshelf:dsloc", dsloc.serializeToString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dsloc = DataLocation.deserialize(args.getString("com.cyvevo.bookshelf:dsloc", null));
            // An argument string that does not deserialize stops creation instead of leaving dsloc
            // null.
            if (dsloc == null) throw new IllegalStateException();
        }
        model = ViewModelProviders.of(this).get(HomeFragmentViewModel.class);
        // model.dsloc is assigned right after, because the model's data source factory reads it in
        // create() to build the source.
        getLifecycle().addObserver(model);
        model.dsloc = dsloc;
        adapter = new HomeAdapter(this);
        // Observed with the fragment as owner, not the view, so lists still reach the adapter
        // while no view exists. submitBooksList copes with a missing RecyclerView.
        model.books.observe(this, this::submitBooksList);
        HomeActivityViewModel homeViewModel = ViewModelProviders.of(requireActivity()).get(HomeActivityViewModel.class);
        homeViewModel.thumbnailSize.observe(this, this::onThumbnailSizeChanged);
        // Calls the handler once directly with the current value, so the size applies without
        // waiting for the observer's first delivery.
        onThumbnailSizeChanged(homeViewModel.thumbnailSize.getValue());
        // For non-web sources the placeholder image and text follow whether the paged list is
        // empty. Web sources use listNotEmpty instead, as handled below.
        if (!dsloc.getType().isWebKind()) {
            model.books.observe(this, pagedList -> {
                View view = getView();
                if (view != null) {
                    view.findViewById(R.id.first_launch_image).setVisibility(pagedList.isEmpty() ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.first_launch_text).setVisibility(pagedList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        }
        model.listNotEmpty.observe(this, listNotEmpty -> {
            View view = getView();
            if (view != null) {
                ImageView ivWarn = view.findViewById(R.id.first_launch_image);
                ViewGroup.LayoutParams lp = ivWarn.getLayoutParams();
                lp.width = lp.height = getApproximateBooksContentHeight(view.findViewById(R.id.indicator));
                ivWarn.setLayoutParams(lp);
                if (dsloc.getType().isWebKind()) {
                    ivWarn.setVisibility(listNotEmpty ? View.INVISIBLE : View.VISIBLE);
                    view.findViewById(R.id.first_launch_text).setVisibility(listNotEmpty ? View.INVISIBLE : View.VISIBLE);
                }
            }
            // Swaps only these two labels. A list that gains items turns "remove empty" back into
            // "show more", and an emptied list turns "show more" into "remove empty", which
            // matches onTitleButtonClick deleting the widget when the list is empty. Any other
            // label is left alone.
            if (listNotEmpty) {
                if (model.buttonName.get() == R.string.button_name_remove_empty)
                    model.buttonName.set(R.string.button_name_show_more);
            } else if (model.buttonName.get() == R.string.button_name_show_more) {
                model.buttonName.set(R.string.button_name_remove_empty);
            }
        });
        model.needLogin.observe(this, needLogin -> setTextForEmpty());

        model.showProgressBar.observe(this, this::onLoadingStatusChanged);
        model.eventSetCollections.observe(this, this::doSetCollections);
    }

    /**
     * Sizes the square placeholder to the thumbnail height. It subtracts the indicator's height
     * whenever the indicator is VISIBLE or INVISIBLE, because both of those still take layout
     * space.
     */
    private int getApproximateBooksContentHeight(View indicator) {
        return THUMBNAIL_HEIGHT - (indicator.getVisibility() != View.GONE ? indicator.getHeight() : 0);
    }

    /**
     * After the adapter commits the list, a pending reset flag on the model scrolls back to the
     * first item once and is then cleared. If the view is gone, the flag stays set for a later
     * submission.
     */
    private void submitBooksList(PagedList iMetaFiles) {
        adapter.submitList(iMetaFiles, () -> {
            if (model.resetFragmentState && recyclerView != null) {
                model.resetFragmentState = false;
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Picks the empty-state message by source type. Store, OPDS, file and cloud kinds show a login
     * failure while needLogin is true. Types not listed keep whatever text the layout has.
     */
    private void setTextForEmpty() {
        View view = getView();
        if (view != null && dsloc != null) {
            TextView tv = view.findViewById(R.id.first_launch_text);
            if (tv != null) switch (dsloc.getType()) {
                case collection: tv.setText(R.string.collection_is_empty);break;
                case library: tv.setText(R.string.collection_is_empty);break;
                case store:
                case opds: {
                    if (model.needLogin.getValue()) {
                        tv.setText(R.string.login_failed);
                    } else tv.setText(R.string.feed_is_empty);
                    break;
                }
                case files: case dropbox: case pb_cloud: case gdrive: case gbooks: {
                    if (model.needLogin.getValue()) {
                        tv.setText(R.string.login_failed);
                    } else tv.setText(R.string.folder_is_empty);
                    break;
                }
                case audio: {tv.setText(R.string.no_audiobooks_found);break;}
                case last_open: {tv.setText(R.string.no_books_were_opened_yet);break;}
                case last_added: {tv.setText(R.string.no_books_were_added_yet);break;}
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding was created by DataBindingUtil.inflate in onCreateView, which lets
        // getBinding find it. Setting the lifecycle owner lets LiveData expressions in the layout
        // update.
        HomeFragmentBinding binding = DataBindingUtil.getBinding(view);
        if (binding == null) throw new IllegalStateException();
        binding.setLifecycleOwner(this);
        binding.setVariable(BR.model, model);
        progressBar = binding.getRoot().findViewById(R.id.progress);
        recyclerView = binding.getRoot().findViewById(R.id.books);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        MyRecyclerViewPreloader sizeProvider = new MyRecyclerViewPreloader(adapter, 10);
        recyclerView.addOnScrollListener(sizeProvider);
        // Pushes the model's current list and the empty-state text into the new view now, instead
        // of waiting for the next change.
        submitBooksList(model.books.getValue());
        setTextForEmpty();
        ImageView ivFirst = view.findViewById(R.id.first_launch_image);
        if (ivFirst != null && dsloc.getType() == DataLocation.SourceType.last_open) {
            ivFirst.setImageResource(R.drawable.ic_first_launch);
        }
        // A folder that is present but empty hides the action button. A null folder leaves it
        // shown.
        if (dsloc.getFolder() != null && dsloc.getFolder().isEmpty()) {
            binding.getRoot().findViewById(R.id.btn_action).setVisibility(View.GONE);
        }
        // Without the "tabs" layout option the method ends here, with no snapping and no
        // indicator.
        boolean isTabs = "tabs".equals(model.dsloc.getOptions().optString("layout"));
        model.indicatorVisibility.set(isTabs);
        if (!isTabs) return;
        // Keeps the tab count at the list size capped at 6. For example, growing from 3 to 5 items
        // appends two tabs, shrinking from 5 to 4 removes all tabs and rebuilds 4, and a single
        // item removes all tabs and adds none. An empty list leaves the tabs unchanged. Every
        // update scrolls back to the first item. Using the view's lifecycle owner drops this
        // observer when the view goes.
        model.books.observe(getViewLifecycleOwner(), pres -> {
            TabLayout tabLayout = view.findViewById(R.id.indicator);
            int books = Math.min(pres.size(), 6);
            if (books != tabLayout.getTabCount()) {
                if (books >= 1) {
                    if (books < tabLayout.getTabCount() || books <= 1)
                        tabLayout.removeAllTabs();
                    if (books > 1) {
                        for (int i = tabLayout.getTabCount(); i < books; i++) {
                            TabLayout.Tab tab = tabLayout.newTab();
                            // Tabs only show position, so taps on them are disabled.
                            tab.view.setClickable(false);
                            tabLayout.addTab(tab);
                        }
                    }
                }
            }
            RecyclerView.LayoutManager rlm = recyclerView.getLayoutManager();
            if (rlm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) rlm).scrollToPositionWithOffset(0, 0);
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.indicator);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // The snap helper moves the list one page at a time, and the listener selects the tab for
        // the snapped position. Positions past the last tab find no tab and are ignored.
        recyclerView.addOnScrollListener(new SnapOnScrollListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL, position -> {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) tab.select();
        }));
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeFragmentBinding homeFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.home_fragment, container, false);
        return homeFragmentBinding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // State is intentionally not saved.
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the views makes the fragment-lifetime observers skip their view work until a
        // new view is created.
        progressBar = null;
        recyclerView = null;
    }

    /**
     * Driven by the model's showProgressBar. It does nothing while no view exists.
     */
    public void onLoadingStatusChanged(boolean showProgressBar) {
        if (progressBar != null)
            progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
    }

}
