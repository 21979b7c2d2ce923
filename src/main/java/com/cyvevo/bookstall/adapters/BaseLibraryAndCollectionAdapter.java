/*
 * BaseAdapter base that also finds the ViewHolder showing a given book and exposes the adapter's
 * helper.
 */
package com.cyvevo.bookstall.adapters;

import android.widget.BaseAdapter;

import com.cyvevo.bookshelf.lib.BookT;

public abstract class BaseLibraryAndCollectionAdapter extends BaseAdapter {


	public abstract ViewHolder findHolderFor(BookT book);

	public abstract IAdapterHelper getAdapterHelper();
}
