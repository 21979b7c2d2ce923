/*
 * Runs library database work on a background looper and sends results to the UI handler. Book-list
 * requests, tag updates, deleted-file notices and the reopen check for outdated books arrive as
 * messages. obtainBooksAsync queues one request per content context under 1010 plus the context
 * ordinal and replaces any request already queued for that context. handleBookRequest loads only
 * the books that are missing or outdated in the LibraryContext cache, then replies with
 * MSG_RESPONSE_BOOKT_INFO plus the same ordinal. onStop and onStart toggle a pause flag that makes
 * requests return without a reply.
 */
package com.cyvevo.bookstall;

import android.os.Looper;
import android.os.Message;

import com.google.protobuf.nano.MessageNano;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.JniDbServer;
import core.proto.ProtoItem;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookstall.info.ObtainBook;

public class RequestBooksHandler extends AnotherThreadHandler {

	private final JniDbServer mDbServer;
	/**
	 * Written by onStop and onStart and read on the looper thread, hence volatile.
	 */
	private volatile boolean mPause;

	/**
	 * Payload for message 1006, carrying the id of the book to reopen.
	 */
	private static class CheckOpeningBook{
		long bookId;
	}

	public RequestBooksHandler(Looper dbServerLooper) {
		super(dbServerLooper);
		mDbServer = JniDbServer.getInstance();
	}

	/* Methods for RequestBooksHandler */

	@Override
	void rebindWithDataService() {
	}

	@Override
	public void onQuit() {
	}
	/* End of Methods for RequestBooksHandler */

	@Override
	public void handleMessage(Message msg) {

		// 1010..1020: book requests, one per content context
		if (msg.what >= 1010 && msg.what <= 1020) {
			// Book requests return here and never reach super.handleMessage; a payload that is not
			// an ObtainBook is dropped.
			if (msg.obj instanceof ObtainBook)
				handleBookRequest((ObtainBook) msg.obj);
			return;

		}

		// Every other code goes to the base handler first and is then dispatched locally if it is
		// 1005, 1006 or 1003.
		super.handleMessage(msg);

		switch (msg.what) {
			case 1005:
				handleFilesWereDeleted(msg.arg1, (String) msg.obj);
				break;
			case 1006:
				checkBookOpening((CheckOpeningBook) msg.obj);
				break;
			case 1003:
				handleSetTag((ProtoItem)msg.obj);
				break;
		}
	}

	private void checkBookOpening(CheckOpeningBook checkOpeningBook) {

		// Reloads the book from storage, caches it, and posts openBook to the UI thread. A missing
		// or cloud-only book is not opened.
		final BookT book = BookT.getBook(checkOpeningBook.bookId);
		if (book != null) {
			if (!book.hasOnlyCloudFile()) {
				LibraryContext.putBookT(book);
				LibraryContext.getUiHandler().post(new Runnable() {
					@Override
					public void run() {
						LibraryUtils.openBook(book);
					}
				});
			}

		}
	}

	private void handleFilesWereDeleted(long dirId, String deletedFiles) {
		mDbServer.filesWereDeleted(dirId, deletedFiles);
	}
	private void handleSetTag(ProtoItem item) {
		// An id of 0 is ignored. The cached BookT, if there is one, is updated in place before the
		// item is serialized and written to the database server.
		if (item == null || item.itemId == 0)
			return;
		BookT book = LibraryContext.getBookT(item.itemId);
		if (book != null)
			book.updateFrom(item);
		mDbServer.setBook(MessageNano.toByteArray(item));
	}
	/**
	 * Get books process method
	 *
	 * @param bookRequest
	 */
	private void handleBookRequest(ObtainBook bookRequest) {
		// Holds the mDbServer lock for the whole request, so it does not overlap with other code
		// that locks the same object.
		synchronized (mDbServer) {
			if (mPause) {
				if (Log.D) Log.d("BookStall", "handleBookRequest mPause");
				return;
			}
			if (Log.D) Log.d("BookStall", "$$$$$$$$$$$$$$$$$$$$$$$$$$ bookRequest=" + bookRequest);
			try {
				final SortFilterState stat = bookRequest.sortFilterState;
				// An initial request replaces books_ids with the full sorted and filtered id list.
				// A null list is answered at once, with books_ids null and no books loaded.
				if (bookRequest.initialize) {
					long[] books_ids = mDbServer.getBookIds(stat);
					if (Log.D) Log.d("BookStall", "count=%d", books_ids == null ? -1 : books_ids.length);
					if (books_ids == null) {
						// will be catched by ui handler
						bookRequest.books_ids = null;
						sendMessageToUiHandler(UiHandler.MSG_RESPONSE_BOOKT_INFO + bookRequest.contentContext.ordinal(), 0, 0, bookRequest);
						return;
					}
					bookRequest.books_ids = books_ids;
				}

				long[] req_ids;
				if (bookRequest.offset >= 0 && bookRequest.size > 0 && bookRequest.books_ids != null && bookRequest.books_ids.length > 0) {
					int req_outdated_book_count = 0;

					// An initial request scans one page of ids, up to max = min(size, length -
					// offset). Example: 50 ids, offset 40 and size 20 give max 10, so ids 40..49
					// are scanned. A later request scans every id and then clears books_ids, so
					// its response carries no id list.
					if (bookRequest.initialize) {
						req_ids = new long[bookRequest.size];
						int max = Math.min(bookRequest.size, bookRequest.books_ids.length - bookRequest.offset);
						for (int i = 0; i < max; i++) {
							long id = bookRequest.books_ids[bookRequest.offset + i];
							BookT book0 = LibraryContext.getBookT(id);
							if (book0==null || book0.outdated)
								req_ids[req_outdated_book_count++] = id;
						}
					} else {
						req_ids = new long[bookRequest.books_ids.length];
						for (long id : bookRequest.books_ids) {
							BookT book0 = LibraryContext.getBookT(id);
							if (book0==null || book0.outdated)
								req_ids[req_outdated_book_count++] = id;
						}

						bookRequest.books_ids = null;
					}
					if (Log.D) Log.d("BookStall", "getBooks(%d, %d) => ids[%d]", bookRequest.offset, bookRequest.size, req_outdated_book_count);
					// req_ids was sized for the worst case, so it is trimmed to the number of ids
					// that need loading.
					if (req_outdated_book_count < req_ids.length) {
						long[] t = new long[req_outdated_book_count];
						System.arraycopy(req_ids, 0, t, 0, req_outdated_book_count);
						req_ids = t;
					}

				} else
					req_ids = new long[0];


				if (req_ids.length > 0) {
					BookT[] dst_books = BookT.getBooks(req_ids);
					// A null or short result is answered at once without caching any book.
					if (dst_books == null || req_ids.length != dst_books.length) {
						// will be catched by ui handler
						sendMessageToUiHandler(UiHandler.MSG_RESPONSE_BOOKT_INFO + bookRequest.contentContext.ordinal(), 0, 0, bookRequest);
						return;
					}
					if (Log.D) Log.d("BookStall", "got %d books", dst_books.length);
					for (BookT book : dst_books) {
						LibraryContext.putBookT(book);
					}
				}

				// Var changeable in another thread
				if (mQuited || mPause) {
					if (Log.D) Log.d("BookStall", "quitted or paused");
					return;
				}
				sendMessageToUiHandler(UiHandler.MSG_RESPONSE_BOOKT_INFO + bookRequest.contentContext.ordinal(), 0, 0, bookRequest);
			} catch (Exception e) {
				// An exception is still answered, so the UI handler gets a reply unless the
				// request was paused or quit.
				if (Log.D) Log.d("BookStall", "handleBookRequest failed: " + e);
				// will be catched by ui handler
				sendMessageToUiHandler(UiHandler.MSG_RESPONSE_BOOKT_INFO + bookRequest.contentContext.ordinal(), 0, 0, bookRequest);
			}
		}
	}

	void requestBookInfoOnLaunch(long bookId) {
		// Dropping pending book requests and earlier reopen checks means this check runs before
		// any of them.
		clearLastRequests();
		CheckOpeningBook req = new CheckOpeningBook();
		req.bookId = bookId;
		sendMessageSelf(1006, 0, 0, req);
	}
	public void obtainBooksAsync(ObtainBook bookRequest) {
		int msgHandlerId = 1010 + bookRequest.contentContext.ordinal();
		// Removing queued messages with the same code keeps only the newest request for each
		// context.
		removeMessages(msgHandlerId);
		sendMessageSelf(msgHandlerId, 0, 0, bookRequest);
	}

	public boolean hasBookMessage(ContentContext usedIn) {
		return hasMessages(1010 + usedIn.ordinal());
	}

	@Override
	public void clearLastRequests() {
		// Clears all eleven book-request codes (1010 through 1020) as well as the pending reopen
		// check.
		for (int msId = 1010; msId <= 1020; msId++){
			removeMessages(msId);
		}
		removeMessages(1006);
	}

	public void onStop() {
		mPause = true;
	}

	public void onStart() {
		mPause = false;
	}

}
