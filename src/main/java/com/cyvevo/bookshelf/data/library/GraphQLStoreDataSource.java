/*
 * Gives the products of one store home widget as a positional paged list, all in a single initial
 * page. loadInitial blocks its thread in load(), which asks the Koin-provided
 * HomeWidgetsRepository for every widget and waits on a latch for the callback. It then keeps the
 * books of the first widget whose kind matches and, when a uid is set, whose uid also matches,
 * wrapping each product in a GraphQLProductMetaT. loadRange adds nothing, since the initial result
 * already reports its size as the total.
 */
package com.cyvevo.bookshelf.data.library;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;

import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.MetaI;
import com.cyvevo.bookshelf.lib.Text;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.opds.model.price.Price;
import com.pelrira.core.common.data.widgets.HomeWidgetBook;
import com.pelrira.core.common.data.widgets.HomeWidgetBooks;
import com.pelrira.core.network.store.graphql.tools.HomeWidgetsRepository;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The products of one store home widget (book of the day, new books, device products), as the
 * store's widget repository gives them: the widget of the kind, the one with the uid given as the
 * location's folder when there is one.
 */
public class GraphQLStoreDataSource extends PositionalDataSource<Book> implements BooksDataSource {

    private final BaseViewModel model;
    private final HomeWidgetBooks.Kind kind;
    /**
     * A null or empty uid matches any widget of the kind.
     */
    private final String uid;

    public GraphQLStoreDataSource(BaseViewModel model, HomeWidgetBooks.Kind kind, String uid) {
        this.model = model;
        this.kind = kind;
        this.uid = uid;
    }

    @Override
    public BaseViewModel getModel() {
        return model;
    }

    @Override
    public String getErrorMsg() {
        return null;
    }

    @Override
    public int getPositionForBookId(long bookId) {
        return -1;
    }

    @Override
    public DataSource getDataSource() {
        return this;
    }

    /** The widget's products, waiting for the repository (which answers on the main thread). */
    private List<Book> load() {
        // The callback may run on another thread, and a lambda captures only effectively final
        // variables, so the answer goes into a one-slot array. The latch's countDown before await
        // gives the reading thread a view of the write.
        final List<HomeWidgetBooks>[] result = new List[1];
        final CountDownLatch done = new CountDownLatch(1);
        KoinJavaComponent.<HomeWidgetsRepository>get(HomeWidgetsRepository.class).load(list -> {
            result[0] = list;
            done.countDown();
        });
        try {
            // Waits at most 60 seconds. After a timeout or an interrupt, result[0] may still be
            // null, and an empty list is returned. The interrupt flag is set again so callers can
            // still see it.
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<Book> books = new ArrayList<>();
        if (result[0] == null) return books;
        for (HomeWidgetBooks w : result[0]) {
            // Skips widgets of another kind, and, when a uid is given, widgets with another uid.
            if (w.getKind() != kind || (uid != null && !uid.isEmpty() && !uid.equals(w.getUid()))) continue;
            for (HomeWidgetBook b : w.getBooks())
                books.add(new Book(null, null, new GraphQLProductMetaT(b), false));
            // Only the first matching widget is used, even if later widgets also match.
            break;
        }
        return books;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Book> callback) {
        if (model != null) model.onRefreshStart(this);
        try {
            List<Book> books = load();
            if (model != null) model.listNotEmpty.postValue(!books.isEmpty());
            // Position 0 with a total equal to the list size means every product is delivered
            // here.
            callback.onResult(books, 0, books.size());
        } finally {
            if (model != null) model.onRefreshStop(this);
        }
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Book> callback) {
        // Nothing lies beyond the initial page, so any range is empty.
        callback.onResult(Collections.emptyList());
    }

    /** A store product of a home widget as book metadata; its id opens the product in the store. */
    public static class GraphQLProductMetaT implements MetaI {
        public final HomeWidgetBook product;

        public GraphQLProductMetaT(HomeWidgetBook product) {
            this.product = product;
        }

        /**
         * The product uid serves as both the entry id and the SKU.
         */
        @Override public String getEntryId() { return product.getUid(); }
        @Override public String getEntrySku() { return product.getUid(); }
        @Override public String getEntryBooktype() { return product.isAudio() ? "audio" : "book"; }
        @Override public String getTitle() { return product.getTitle(); }
        @Override public String getCloudAccount() { return null; }

        @Override
        public List<Author> getAuthors() {
            // The authors text is split on commas, trimmed, and stripped of empty names. For
            // example, "A, B,," gives the authors "A" and "B".
            List<Author> authors = new ArrayList<>();
            for (String name : product.getAuthors().split(","))
                if (!name.trim().isEmpty()) authors.add(new GBooksDataSource.GbookAuthor(name.trim(), null));
            return authors;
        }

        @Override public List<Author> getContributors() { return Collections.emptyList(); }
        @Override public List<Author> getPublishers() { return Collections.emptyList(); }
        @Override public List<String> getGenres() { return Collections.emptyList(); }
        @Override public List<String> getSeries() { return Collections.emptyList(); }
        @Override public List<String> getIdentifiers() { return Collections.emptyList(); }
        @Override public String getSummary() { return product.getDescription(); }
        @Override public Text getAnnotation() { return null; }
        @Override public String getDatePublished() { return null; }
        @Override public String getLanguage() { return null; }
        /** The widget gives the price only as formatted text. */
        @Override public Price getPrice() { return null; }

        @Override
        public List<String> getThumbnailUrls() {
            // An empty thumbnail URL gives no thumbnails rather than a list holding an empty
            // string.
            return product.getThumbnailUrl().isEmpty() ? Collections.emptyList() : Collections.singletonList(product.getThumbnailUrl());
        }

        @Override public List<LinkT> getHtmlLinks() { return Collections.emptyList(); }
        @Override public List<LinkT> getAcquisitionLinks() { return Collections.emptyList(); }
    }
}
