/*
 * Callback that receives a book's previous copy and its freshly loaded copy.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import com.cyvevo.bookshelf.lib.BookT;

public interface NewInfoBookListener {
	void onBookInfoChanged(BookT oldBook, BookT newBook);
}
