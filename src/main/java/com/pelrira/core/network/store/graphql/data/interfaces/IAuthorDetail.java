package com.pelrira.core.network.store.graphql.data.interfaces;

import java.util.List;

/**
 * Adds biography, books and categories to the short author view.
 */
public interface IAuthorDetail extends IAuthorShort {
    String getShortBio();

    /**
     * Raw list, element type not enforced.
     */
    List getBooks();

    List getCategories();
}
