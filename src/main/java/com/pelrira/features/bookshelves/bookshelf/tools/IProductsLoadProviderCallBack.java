/*
 * Callback with a single no-argument hook, fired when filters are applied.
 */
package com.pelrira.features.bookshelves.bookshelf.tools;

public interface IProductsLoadProviderCallBack {
    void onFiltersApply();
}
