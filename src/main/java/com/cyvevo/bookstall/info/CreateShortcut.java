/*
 * Holds, in final fields set once by the single constructor, a book with its cover bitmap, a size
 * and a launcher flag, plus a Handler and an int code that travel with the request. toString
 * prints book, flag, handler and code but leaves out cover and size.
 */
package com.cyvevo.bookstall.info;

import android.graphics.Bitmap;
import android.os.Handler;

import com.cyvevo.bookshelf.lib.BookT;

public class CreateShortcut {
	public final boolean fromLauncher;
	public final BookT book;
	public final Bitmap cover;
	public final Handler handler;
	public final int msgHandlerResultShortcut;
	public final int size;

	public CreateShortcut(Bitmap cover, BookT book, int size, boolean fromLauncher, Handler handler, int msgHandlerResultShortcut) {
		this.cover = cover;
		this.book = book;
		this.fromLauncher = fromLauncher;
		this.size = size;
		this.handler = handler;
		this.msgHandlerResultShortcut = msgHandlerResultShortcut;
	}

	@Override
	public String toString() {
		return "CreateShortcut [ " +
				"book=" + book +
				" fromLauncher=" + fromLauncher +
				" handler=" + handler +
				" msgHandlerResultShortcut=" + msgHandlerResultShortcut +
				" ]";
	}
}
