/*
 * Contract for layout-specific helpers used by BaseLibraryAdapter: create a view tagged with its
 * ViewHolder, bind the holder's book into it, show multi-choice state, and react to orientation
 * changes.
 */
package com.cyvevo.bookstall.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IAdapterHelper {

	public ViewHolder newViewAndHolder(LayoutInflater inflater, ViewGroup parent);

	public void bindBook(View view);

	public void enableMultiChoice(View view, boolean enable);

	public void setMultiChoice(View view, boolean set);

	public int getMultiChoicePressedColor();

	public void setOrientation(int newOrientation);

}
