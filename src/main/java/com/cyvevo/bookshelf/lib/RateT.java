/*
 * Pairs a query (title, authors, ISBNs, fixed when built) with the answers, which sit in public
 * mutable fields that callers fill and the getters read back. Equality and hash use only the three
 * query fields, so two records for the same query match whatever ratings or status they hold.
 */
package com.cyvevo.bookshelf.lib;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * What the review service knows of a book, asked by title, authors and ISBNs: its id there (-1
 * while not found), ratings, counts and the user's read status.
 */
public class RateT {

    public final String title;
    public final List<String> authors;
    public final List<String> isbns;

    public long readRateId = -1;
    public float userRating;
    public float siteRating;
    public int ratesCount;
    public int reviewsCount;
    public int haveReadCount;
    public int readingNowCount;
    public int willReadCount;
    public ReadStatus readStatus = ReadStatus.NONE;

    public RateT(String title, List<String> authors, List<String> isbns) {
        this.title = title;
        // Copies each list, so later changes to the caller's list leave this key alone; null
        // becomes an empty list, so equals can call authors.equals without a null check.
        this.authors = authors != null ? new ArrayList<>(authors) : new ArrayList<>();
        this.isbns = isbns != null ? new ArrayList<>(isbns) : new ArrayList<>();
    }

    public long getReadRateId() {
        return readRateId;
    }

    public float getUserRating() {
        return userRating;
    }

    public float getSiteRating() {
        return siteRating;
    }

    public int getRatesCount() {
        return ratesCount;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    public int getHaveReadCount() {
        return haveReadCount;
    }

    public int getReadingNowCount() {
        return readingNowCount;
    }

    public int getWillReadCount() {
        return willReadCount;
    }

    public ReadStatus getReadStatus() {
        return readStatus;
    }

    /** The same book asked for: title, authors and ISBNs. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RateT)) {
            return false;
        }
        RateT r = (RateT) o;
        // Title may be null; the lists compare in order, so authors [A, B] and [B, A] count as
        // different queries.
        return Objects.equals(title, r.title) && authors.equals(r.authors) && isbns.equals(r.isbns);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, authors, isbns);
    }
}
