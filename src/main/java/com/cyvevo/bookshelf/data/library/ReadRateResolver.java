/*
 * Turns an HTTP response into a Reader for the feed parser, and fills in each book's rate object
 * either from its stored record or from its title, authors and ISBNs. read returns one of three
 * readers: the live body stream, an empty reader for a failed or bodiless response, or, with debug
 * logging on, a reader over a string copy of the body. resolveBooks wraps a copy of the books in a
 * ResolveInfo, and initRR walks that copy.
 */
package com.cyvevo.bookshelf.data.library;

import android.text.TextUtils;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.RateT;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;

import okhttp3.Response;

public abstract class ReadRateResolver {

	public static Reader read(Response response) throws IOException {
        if (response.isSuccessful() && (response.body() != null)) {
            if (Log.D) {
                final String TAG = "rate";
                Log.d(TAG, "request: '%s'", response.request().url());
                // only header names: the values may carry credentials
                Log.d(TAG, "headers: '%s'", response.request().headers().names());
                // Reading the body as a string consumes the stream, so the StringReader returned
                // below is the only way the caller can still parse it.
                String body = response.body().string();
                final int length = body.length(), step = 3000;
                // log the body in chunks, at most 100 of them
                for (int i = 0; i < 100; ++i) {
                    // With step 3000, a 7000-character body logs [0,3000), [3000,6000) and
                    // [6000,7000), then stops. A body over 300000 characters is logged only in
                    // part but is still returned whole.
                    final int end = Math.min(step*(i + 1), length);
                    Log.d(TAG, "Response: '%s'", body.substring(step*i, end));
                    if (end >= length)
                        break;
                }
                return new StringReader(body);
            }
            return response.body().charStream();
        }
        // A non-2xx response or a null body gives an empty reader rather than null, so callers
        // parse nothing instead of failing.
        return new StringReader("");
    }

    public static void resolveBooks(Collection<Book> books) {
        resolveBooks(books, false);
    }

    public static void resolveBooks(Collection<Book> books, boolean forced) {
        if (books == null || books.isEmpty())
            return;
        initRR(new ResolveInfo(books, forced));
    }

    private static void initRR(ResolveInfo info) {
        for (Book book : info.books) {
            // A stored record's rate replaces whatever rd_rate held before, even when that rate is
            // null.
            if (book.db_book != null)
                book.rd_rate = book.db_book.getRRate();
            // A new rate is built only when none exists yet and either the call is forced or the
            // book asks for it.
            if (book.rd_rate == null && (info.force || book.resolve_rate)) {
                String title = book.getTitle() != null ? book.getTitle().toString() : null;
                ArrayList authors = book.getAuthorsList();
                ArrayList isbns = book.getIsbnsList();
                // Needs a non-empty title and at least one author; the ISBN list may be null or
                // empty.
                if (!TextUtils.isEmpty(title) && authors != null && !authors.isEmpty()) {
                    book.rd_rate = new RateT(title, authors, isbns);
                }
            }
        }
    }

    static class ResolveInfo {
        final ArrayList<Book> books;
        final boolean force;

        ResolveInfo(Collection<Book> books, boolean forced) {
            // Copies the books, so later changes to the caller's collection don't affect the walk.
            this.books = new ArrayList<>(books);
            this.force = forced;
        }
    }

}
