/*
 * Pairs a BookT with its thumbnail Bitmap; toString reports only whether the image is set.
 */
package com.cyvevo.bookstall.info;

import android.graphics.Bitmap;

import com.cyvevo.bookshelf.lib.BookT;

public class ResponseThumbnail {
	public BookT book;
	public Bitmap image;

	@Override
	public String toString() {
		return "BookT=" + book + " image != null >>" + (image != null);
	}

}
