/*
 * Sends every tag assignment in the list to the books service, in list order. Each tag is
 * converted to its native number, and all calls share one error state.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import android.content.Context;
import android.os.RemoteException;

import com.cyvevo.books.dataholder.BooksRequest;
import com.cyvevo.books.dataholder.RpcErrorState;
import com.cyvevo.bookstall.info.SetTagStruct;

import java.util.List;

public class SetTagBookRequestTask extends BooksRequestTask<Void> {
	private List<SetTagStruct> mSetTags;

	public SetTagBookRequestTask(Context context, List<SetTagStruct> list) {
		super(context, null);
		this.mSetTags = list;
	}

	@Override
	protected Void execute(BooksRequest serviceObject) throws RemoteException {

		RpcErrorState err = new RpcErrorState();
		for (SetTagStruct sts : mSetTags) {
			// For example, a TAG_RATING entry is sent with tag number 10.
			serviceObject.setTag(sts.book.getId(), sts.bookTag.getNativeOrdinal(), sts.value, true, err);
		}
		return null;
	}
}
