package com.cyvevo.bookshelf.ui.opds;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.data.library.FeedInfo;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.bookshelf.ui.util.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an OPDS feed. The page shown (opdsUrl) is the followed link (fdUrl), or the
 * catalog's start when none is followed; each followed link goes on the back stack (the same
 * page twice only once). The data source hands the page it loaded to "feed"; a link of the page
 * that is clicked goes out through gotoLocation.
 */
public abstract class BaseFeedViewModel extends BooksViewModel implements FeaturedLink.OnFeaturedLinkListener {
    public final MutableLiveData<LinkT> catalog = new MutableLiveData<>();
    public final MutableLiveData<LinkT> fdUrl = new MutableLiveData<>();
    public final List<LinkT> fdUrlBackStack = new ArrayList<>();
    public final MutableLiveData<LinkT> opdsUrl = new MutableLiveData<>();
    public final MutableLiveData<FeedInfo> feed = new MutableLiveData<>();
    public final MutableLiveData<Event<FeedInfo>> showFacets = new MutableLiveData<>();
    public final MutableLiveData<Boolean> needConfig = new MutableLiveData<>(false);
    public final MutableLiveData<Event<LinkT>> gotoLocation = new MutableLiveData<>();

    public BaseFeedViewModel() {
        super();
        catalog.observeForever(c -> onLocationChanged());
        fdUrl.observeForever(link -> {
            if (link != null && (fdUrlBackStack.isEmpty()
                    || !TextUtils.equals(fdUrlBackStack.get(fdUrlBackStack.size() - 1).url, link.url)))
                fdUrlBackStack.add(link);
            onLocationChanged();
        });
    }

    private void onLocationChanged() {
        LinkT url = fdUrl.getValue() != null ? fdUrl.getValue() : catalog.getValue();
        opdsUrl.setValue(url);
        invalidate();
    }

    @Override
    public void onFeaturedLink(LinkT link) {
        gotoLocation.postValue(new Event<>(link));
    }
}
