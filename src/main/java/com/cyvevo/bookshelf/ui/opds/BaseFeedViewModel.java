package com.cyvevo.bookshelf.ui.opds;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.data.library.FeedInfo;
import com.cyvevo.bookshelf.data.library.OpdsT;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.bookshelf.lifecycle.LinkGLiveData;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.opds.model.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * A network library's feed list: the catalog, the feed asked for (none: the catalog's start
 * page) and the way there, and what the loaded feed shows besides its books. Feeds and featured
 * links clicked go out as "go to" requests, which the screen follows.
 */
public abstract class BaseFeedViewModel extends BooksViewModel implements FeaturedLink.OnFeaturedLinkListener {
    /** The start link of the catalog shown (kept with the list's settings), or null outside a catalog. */
    public final LinkGLiveData catalog;
    /** The feed asked for; null for the catalog's start page. */
    public final MutableLiveData<LinkT> fdUrl = new MutableLiveData<>();
    /** The feed the list loads: the one asked for, else the catalog's start. */
    public final MutableLiveData<LinkT> opdsUrl = new MutableLiveData<>();
    /** The feeds on the way to the current one, the current one last. */
    public final List<LinkT> fdUrlBackStack = new ArrayList<>();
    public final MutableLiveData<FeedInfo> feed = new MutableLiveData<>();
    public final MutableLiveData<Event<FeedInfo>> showFacets = new MutableLiveData<>();
    public final MutableLiveData<Boolean> needConfig = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<Event<LinkT>> gotoLocation = new MutableLiveData<>();

    public BaseFeedViewModel() {
        super();
        catalog = new LinkGLiveData(dsFactory, ".catalog", null);
        fdUrl.observeForever(this::onFeedAsked);
        catalog.observeForever(c -> {
            if (fdUrl.getValue() == null) onFeedAsked(null);
        });
    }

    private void onFeedAsked(LinkT link) {
        // An empty start link (the home button) goes back to the list of catalogs.
        if (link != null && TextUtils.isEmpty(link.url) && link.type == LinkType.START) {
            fdUrlBackStack.clear();
            catalog.setValue(null);
            link = null;
        }
        LinkT target = link != null ? link : catalog.getValue();
        if (target != null) {
            LinkT top = fdUrlBackStack.isEmpty() ? null : fdUrlBackStack.get(fdUrlBackStack.size() - 1);
            if (top == null || !TextUtils.equals(top.url, target.url)) fdUrlBackStack.add(target);
        } else {
            fdUrlBackStack.clear();
        }
        resetFragmentState = true;
        opdsUrl.setValue(target);
        invalidate();
    }

    /** The source read a feed page; its info goes to the screen. */
    public void postFeed(Feed loaded) {
        feed.postValue(loaded == null ? null : new FeedInfo(loaded, this));
    }

    /** A clicked link goes to the screen, which opens it (in this list, or elsewhere for the store). */
    @Override
    public void onFeaturedLink(LinkT link) {
        gotoLocation.setValue(new Event<>(link));
    }

    /** A catalog or a feed entry opens in the list; a book opens as a book. */
    @Override
    protected void doShowContent(View view, Book book, int level) {
        if (book.fd_opds instanceof OpdsT && ((OpdsT) book.fd_opds).isFeed()) {
            LinkT link = ((OpdsT) book.fd_opds).getFeedLink();
            if (link != null && link.type == LinkType.START) {
                // a catalog of the list: its start page opens
                fdUrl.setValue(null);
                catalog.setValue(new LinkT(link.url, book.fd_opds.getTitle(), link.type, link.mime));
                return;
            }
            if (link != null) {
                onFeaturedLink(new LinkT(link.url, book.fd_opds.getTitle(), link.type, link.mime));
                return;
            }
        }
        super.doShowContent(view, book, level);
    }
}
