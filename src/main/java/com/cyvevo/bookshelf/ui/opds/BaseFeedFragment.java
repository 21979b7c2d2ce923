/*
 * Shows an OPDS feed screen on top of the shared book list, with featured links, a facet menu and
 * breadcrumb bars. Navigation enters through gotoLocation, which sets the model's catalog and then
 * its feed link. Observers of the model's opdsUrl and feed redraw the breadcrumbs and call
 * onFeedStarted, which fills the header, records catalog shortcuts and shows the facet state.
 * Facet menu items carry ids from 256 up, and onOptionsItemSelected maps them back to the current
 * feed's facet list, so the menu and the handler must read the same list. The breadcrumbs mirror
 * model.fdUrlBackStack after entries with a repeated title and intermediate search pages are
 * dropped.
 */
package com.cyvevo.bookshelf.ui.opds;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.FeedInfo;
import com.cyvevo.bookshelf.data.library.OpdsT;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.ui.BooksFragment;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.bookshelf.ui.store.purchase.StoreUtils;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.bookshelf.widget.BreadcrumbsView;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseFeedFragment extends BooksFragment<BaseFeedViewModel> {
    /**
     * The view fields are null until a view is bound and again after onDestroyView clears them, so
     * observers registered in onCreate, which outlive the view, may find them null.
     */
    protected RecyclerView featured_links;
    protected LinearLayout ll_header;
    protected View btn_facets;
    protected BreadcrumbsView breadcrumb_title;
    protected BreadcrumbsView breadcrumb_frame;
    protected FeaturedAdapter featured_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each change of the opened link logs a catalog screen view only for titled store URLs,
        // then redraws both breadcrumb bars; either bar may still be null here, which
        // onFeedChanged tolerates.
        model.opdsUrl.observe(this, l -> {
            if (l != null && !TextUtils.isEmpty(l.title) && StoreUtils.isPelriRaStoreUrl(l.url)) {
                Reporter.sendEvent(new Events.Flow.ScreenViewCatalog(l.title));
            }
            onFeedChanged(breadcrumb_title);
            onFeedChanged(breadcrumb_frame);
        });
        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("com.cyvevo.bookshelf:source");
            // The source argument is removed once read, so a later onCreate with the same argument
            // bundle, for example after the fragment is recreated, does not navigate to it again.
            args.remove("com.cyvevo.bookshelf:source");
            gotoLocation(url);
        }
        model.feed.observe(this, (Observer<FeedInfo>) this::onFeedStarted);
        model.showFacets.observe(this, (Observer<Event<FeedInfo>>) this::onShowFacets);
    }

    public void gotoLocation(String url) {
        if (url == null)
            return;
        url = url.trim();
        LinkT linkT = null;
        // A JSON object is parsed as a full LinkT, and http, https and opds: URLs become untitled
        // links; any other text leaves linkT null, and null is then passed on as the feed link.
        if (url.trim().startsWith("{"))
            linkT = LinkT.fromJson(url);
        else if (url.startsWith("http:") || url.startsWith("https:"))
            linkT = new LinkT(url, null);
        else if (url.startsWith("opds:"))
            linkT = new LinkT(url, null);

        OpdsCatalog opdsCatalog = OpdsCatalog.getCatalogByLink(linkT);
        // The catalog is stored as its START link with the OPDS catalog MIME type, or as null when
        // the link belongs to no known catalog; it is set before fdUrl.
        model.catalog.setValue(opdsCatalog != null ? new LinkT(opdsCatalog.url, opdsCatalog.title, LinkType.START, "application/atom+xml;profile=opds-catalog") : null);
        model.fdUrl.setValue(linkT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        featured_links = view.findViewById(R.id.featured_links);
        // A new adapter is made for each view, since onDestroyView drops the old one.
        featured_links.setAdapter(featured_adapter = new FeaturedAdapter());
        ll_header = view.findViewById(R.id.ll_header);
        btn_facets = view.findViewById(R.id.btn_facets);
    }

    protected void onFeedStarted(FeedInfo info) {
        // The options menu is rebuilt on every feed change, including a cleared feed.
        requireActivity().invalidateOptionsMenu();
        // With no feed, only the featured list and the header are cleared; the back stack and the
        // catalog stay as they were.
        if (info == null || info.feed == null) {
            model.needConfig.setValue(false);
            featured_adapter.submitList(null);
            if (ll_header != null)
                ll_header.setVisibility(View.GONE);
            return;
        }

        featured_adapter.submitList(info.getFeaturedLinks());

        OpdsCatalog catalog = OpdsCatalog.getCatalogByUrl(info.getUrl());
        if (catalog != null) {
            // Catalog shortcuts are taken from the first feed that advertises them and are never
            // overwritten; the bookshelf and subscriptions menu items read them back by the
            // catalog's URL.
            if (catalog.bookshelf_url == null && info.getBookshelf() != null)
                catalog.bookshelf_url = info.getBookshelf().url;
            if (catalog.subscriptions_url == null && info.getSubscriptions() != null)
                catalog.subscriptions_url = info.getSubscriptions().url;
        }

        // The feed points at a single entry: open its book info right away
        if (info.entry != null) {
            model.needConfig.setValue(false);
            Book info_entry = new Book(null, null, new OpdsT(info.feed, info.entry), true);
            // The entry is cleared on the FeedInfo before the book info opens, so if the same
            // object is delivered again the book info does not open a second time.
            info.entry = null;
            LibraryContext.openBookInfo(info_entry, requireActivity());
        }
        List<FeaturedLink> facets = info.getFacetLinks();
        boolean has_facets = facets != null && !facets.isEmpty();
        if (btn_facets != null)
            btn_facets.setVisibility(has_facets ? View.VISIBLE : View.GONE);
        // The header shows when there are facets to pick or more than one back stack entry to show
        // as breadcrumbs.
        if (ll_header != null)
            ll_header.setVisibility(has_facets || model.fdUrlBackStack.size() > 1 ? View.VISIBLE : View.GONE);



        // Update the title of the last back stack entry with the loaded feed title
        if (!model.fdUrlBackStack.isEmpty()) {
            LinkT lastItem = model.fdUrlBackStack.get(model.fdUrlBackStack.size() - 1);
            if (info.feed != null && lastItem != null && lastItem.url.equals(info.feed.mUrl)
                    && !TextUtils.isEmpty(info.getTitle()) && !TextUtils.equals(info.getTitle(), lastItem.title)) {
                LinkT updated = (LinkT) lastItem.clone();
                updated.title = info.getTitle().toString();
                model.fdUrlBackStack.set(model.fdUrlBackStack.size() - 1, updated);
                onFeedChanged(breadcrumb_title);
                onFeedChanged(breadcrumb_frame);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Fields bound to the destroyed view are dropped so the fragment, which lives on, holds
        // none of its views; later callbacks see null.
        super.onDestroyView();
        breadcrumb_frame = null;
        featured_links = null;
        featured_adapter = null;
        ll_header = null;
        btn_facets = null;
    }

    private void onShowFacets(Event<FeedInfo> info) {
        // The event is consumed once through getContentIfNotHandled, so a redelivered event does
        // not reopen the popup; it is ignored while there is no facets button to anchor it.
        if (info == null || btn_facets == null)
            return;
        FeedInfo feedInfo = info.getContentIfNotHandled();
        if (feedInfo == null)
            return;
        List<FeaturedLink> facets = feedInfo.getFacetLinks();
        if (facets == null || facets.isEmpty()) {
            return;
        }
        PopupMenu popup = new PopupMenu(requireActivity(), btn_facets);
        // The menu is filled from the model's current feed, the same list onOptionsItemSelected
        // indexes, rather than from the event's content.
        fillFacetsMenu(popup.getMenu(), model.feed.getValue());
        // Clicks go to onOptionsItemSelected, which turns ids from 256 back into facet indexes.
        popup.setOnMenuItemClickListener(this::onOptionsItemSelected);
        popup.show();
    }

    public static void fillFacetsMenu(Menu menu, FeedInfo feedInfo) {
        HashMap<String, SubMenu> groups = null;
        List<FeaturedLink> facets = feedInfo == null ? null : feedInfo.getFacetLinks();
        if (facets == null || facets.isEmpty()) {
            return;
        }

        // Facet item ids start at 256; facets with a group go into a submenu per group
        for (int fi = 0; fi < facets.size(); fi++) {
            FeaturedLink facet = facets.get(fi);
            String group = facet.getFacetGroup();
            String group_title = facet.getFacetGroupTitle();
            if (TextUtils.isEmpty(group_title))
                group_title = group;
            String title = facet.getTitle();
            if (facet.getLinkCount() != 0)
                title += " (" + facet.getLinkCount() + ")";
            if (TextUtils.isEmpty(group)) {
                // Ungrouped facets go straight into the top menu, each checkable on its own.
                MenuItem item = menu.add(1, 256 + fi, 256 + fi, title);
                item.setCheckable(true);
                if (facet.getFacetIsActive()) {
                    item.setChecked(true);
                }
            } else {
                if (groups == null)
                    groups = new HashMap<>();
                // Submenus are keyed by the group key, so facets of one group share a submenu even
                // when they are not adjacent, and the submenu takes its title from the first facet
                // seen in that group.
                SubMenu subMenu = groups.get(group);
                if (subMenu == null) {
                    subMenu = menu.addSubMenu(group_title);
                    groups.put(group, subMenu);
                }
                MenuItem item = subMenu.add(1, 256 + fi, 256 + fi, title);
                item.setCheckable(true);
                if (facet.getFacetIsActive()) {
                    item.setChecked(true);
                }
                // Marking group 1 as exclusive inside each submenu makes its items behave as radio
                // choices.
                subMenu.setGroupCheckable(1, true, true);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (R.id.menu_bookshelf == id) {
            LinkT catalog = model.catalog.getValue();
            // Without a catalog the lookup uses an empty URL; the item is consumed even when no
            // bookshelf URL is known, and then nothing happens.
            OpdsCatalog opdsCatalog = OpdsCatalog.getCatalogByUrl(catalog != null ? catalog.url : "");
            if (opdsCatalog != null && opdsCatalog.bookshelf_url != null) {
                model.gotoLocation.postValue(new Event<>(new LinkT(opdsCatalog.bookshelf_url, null)));
            }
            return true;
        }
        if (R.id.menu_subscriptions == id) {
            LinkT catalog = model.catalog.getValue();
            OpdsCatalog opdsCatalog = OpdsCatalog.getCatalogByUrl(catalog != null ? catalog.url : "");
            if (opdsCatalog != null && opdsCatalog.subscriptions_url != null) {
                model.gotoLocation.postValue(new Event<>(new LinkT(opdsCatalog.subscriptions_url, null)));
            }
            return true;
        }
        // Facet ids map back by subtracting 256: id 258 opens facet index 2 of the current feed.
        // Ids past the end of the list are still consumed but do nothing.
        if (id >= 256 && id < 4095) {
            List<FeaturedLink> facets = model.feed.getValue() == null ? null : model.feed.getValue().getFacetLinks();
            if (facets != null && id - 256 < facets.size()) {
                facets.get(id - 256).onClick(null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Fills the placeholders of an OpenSearch URL template and navigates to the result
    public static boolean onSearch(String sp, CharSequence q, MutableLiveData<Event<LinkT>> gotoLocation) {
        try {
            // An empty template or query returns false without navigating.
            if (TextUtils.isEmpty(sp) || TextUtils.isEmpty(q)) {
                return false;
            }
            if (StoreUtils.isPelriRaStoreUrl(sp))
                Reporter.sendEvent(new Events.Flow.Search(q.toString(), Events.Flow.Search.From.Store));
            // Each pass replaces the first '{...}' pair, then searches again from the start of the
            // string. Substituted values are URL-encoded, so braces in the query become %7B and
            // %7D and cannot start a new placeholder. The loop ends at the first '{' that has no
            // '}' after it.
            for (int va = sp.indexOf('{'); va >= 0 && sp.indexOf('}', va) >= 0; va = sp.indexOf('{')) {
                int vb = sp.indexOf('}', va);
                String key = sp.substring(va + 1, vb);
                // A trailing '?' marks an optional parameter and is stripped before the key is
                // matched.
                if (key.endsWith("?"))
                    key = key.substring(0, key.length() - 1);
                // Unknown keys get an empty value, so their placeholder is simply removed.
                String value = "";
                switch (key) {
                    case "count":
                        value = "20";
                        break;
                    case "startIndex":
                    case "startPage":
                        value = "0";
                        break;
                    case "searchTerms":
                        value = q.toString();
                        break;
                    case "language":
                        value = "*";
                        break;
                }
                sp = sp.substring(0, va) + URLEncoder.encode(value, "UTF-8") + sp.substring(vb + 1);
            }
            // The '?: ' title prefix marks a search result, so that onFeedChanged can drop it from
            // the middle of the breadcrumbs.
            gotoLocation.postValue(new Event<>(new LinkT(sp, "?: " + q)));
            return true;
        } catch (Exception e) { return false; }
    }

    protected void onFeedChanged(BreadcrumbsView breadcrumbs) {
        if(breadcrumbs == null)
            return;

        // The breadcrumbs are built from a copy that keeps only the first entry of each title; the
        // back stack itself is not changed at this point.
        List<LinkT> edLinks = deleteSameTitle(model.fdUrlBackStack);

        try {
            if (edLinks.size() > 1) {
                // Search results, whose titles start with '?:', are dropped between the first and
                // the last entry, so a search shows in the trail only while it is the current
                // page. Example: [Root, Fiction, ?: tolstoy, Anna] shows as [Root, Fiction, Anna].
                for (int i = 1; i < edLinks.size() - 1; i++) {
                    if (edLinks.get(i).title != null && edLinks.get(i).title.startsWith("?:")) {
                        edLinks.remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Slot 0 of each bar is the home icon, added once; it stands for the first entry, whose
        // title is never shown, and it opens an empty START link.
        if (breadcrumbs.getItemsCount() == 0) {
            AppCompatImageView iv_home = new AppCompatImageView(requireActivity());
            iv_home.setImageResource(R.drawable.ic_home_inactive);
            iv_home.setOnClickListener((v) -> model.gotoLocation.postValue(
                    new Event<>(new LinkT("", null, LinkType.START, "application/atom+xml;profile=opds-catalog"))));
            iv_home.setContentDescription(getString(R.string.home));
            breadcrumbs.addItemView(iv_home);
        }
        // Keep the breadcrumb items that still match the back stack
        int cpos = 1;
        for (; cpos < breadcrumbs.getItemsCount() && cpos < edLinks.size(); ++cpos) {
            // Items from slot 1 are kept only while the tag is the same LinkT instance as the shown
            // entry. The rest are removed and rebuilt.
            if (breadcrumbs.getItemViewAt(cpos).getTag() != edLinks.get(cpos)) {
                break;
            }
        }
        // Everything from the first mismatch on is removed and rebuilt from the remaining entries,
        // so unchanged leading crumbs keep their views.
        breadcrumbs.removeItemsFrom(cpos);

        for (; cpos < edLinks.size(); ++cpos) {
            final LinkT link = edLinks.get(cpos);
            View view = getLayoutInflater().inflate(R.layout.breadcrumb_item, breadcrumbs.getContainerView(), false);
            TextView tv = view.findViewById(R.id.breadcrumb_label);
            view.setTag(link);
            tv.setText(link.title);
            // Each crumb captures its own LinkT and navigates back to it.
            tv.setOnClickListener((v) -> model.gotoLocation.postValue(new Event<>(link)));
            breadcrumbs.addItemView(view);
        }

        // After drawing, one earlier back stack entry that shares the top entry's title is removed
        // from the model's stack.
        deleteDuplicateBackStack(edLinks);
    }

    /**
     * Keeps the first entry of each title in the original order by comparing every entry against
     * all kept ones with isSameTitle. For example, [A, B, A2, C] with A2 titled like A yields [A,
     * B, C]. An empty input gives an empty list.
     */
    private List<LinkT> deleteSameTitle(List<LinkT> linksT) {
        List<LinkT> edLinks = new ArrayList<>();
        int unseen = 0;
        for (int linkIndex = 0; linkIndex < linksT.size(); linkIndex++) {
            if (edLinks.isEmpty()) {
                edLinks.add(linksT.get(linkIndex));
            } else {
                unseen = 1;
                for (int keptIndex = 0; keptIndex < edLinks.size(); keptIndex++) {
                    if (linksT.get(linkIndex).isSameTitle(edLinks.get(keptIndex))) {
                        unseen = 0;
                    }
                }
                if (unseen == 1) edLinks.add(linksT.get(linkIndex));
            }
        }
        return edLinks;
    }

    /**
     * Finds the entries below the top that share the top entry's title and removes the one with
     * the highest index, so each call removes at most one. For example, [A, B, A2, A3] with all A
     * titles equal removes index 2 and leaves [A, B, A3].
     */
    private void deleteDuplicateBackStack(List<LinkT> linksT) {
        int deletePosition = -1;
        if (!model.fdUrlBackStack.isEmpty()) {
            LinkT link = model.fdUrlBackStack.get(model.fdUrlBackStack.size() -1);
            for (int i = 0; i < model.fdUrlBackStack.size() - 1; i++) {
                if (link.isSameTitle(model.fdUrlBackStack.get(i))) {
                    deletePosition = i;
                }
            }
        }

        if (deletePosition != -1 && model.fdUrlBackStack.size() > deletePosition) {
            model.fdUrlBackStack.remove(deletePosition);
        }
    }
}
