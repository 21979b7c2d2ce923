/*
 * Lets the user add a set of books to collections, or remove them, through a list of tri-state
 * checkboxes; the favourite flag appears as one more row. newInstance counts how many of the
 * loaded books sit in each collection and stores a start state per collection in the fragment
 * arguments. onCreate turns those arguments into CheckInfo rows, and CheckAdapter moves a row's
 * state on each tap. OK runs onOk, which writes only rows with a definite state and leaves partial
 * rows as they were. Every button click dismisses the dialog, and the body is rebuilt on
 * configuration changes so its height follows the new orientation.
 */
package com.cyvevo.bookshelf.ui.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.protobuf.nano.MessageNano;
import com.cyvevo.books.dataholder.JniDbServer;
import core.proto.ProtoBuilder;
import core.proto.ProtoItem;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookstall.R;
import com.cyvevo.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SetCollectionsDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * One row per collection, in the sorted order from newInstance; taps change these objects, so
	 * choices survive body rebuilds.
	 */
	private CheckInfo[] mItems;
	private String mTitle;
	/**
	 * Ids of the books that loaded when the dialog was created; onOk acts on these alone.
	 */
	private long[] bookIds;

	public static SetCollectionsDialog newInstance(Set<Long> idList){
		// Returns null for null or empty input, so callers must check before showing.
		if (idList == null || idList.isEmpty()) return null;
		List<CollectionInfo> cls = new ArrayList<CollectionInfo>();
		// id -1 is the favourites pseudo-collection
		for (CollectionInfo ci : CollectionInfo.getAllCollections())
			if (ci.id > 0 || ci.id == -1L)
				cls.add(ci);
		Collections.sort(cls);
		long[] collectionIds = new long[cls.size()];
		for (int i = 0; i < cls.size(); ++i)
			collectionIds[i] = cls.get(i).id;
		int[] cls_cnt = new int[collectionIds.length];
		// Sized for all ids; books that cannot be loaded are skipped and the array is trimmed to the
		// loaded ones afterwards.
		long[] bookIds = new long[idList.size()];
		int i = 0;
		for (long bookId : idList) {
			BookT book = BookT.getBook(bookId);
			if (book == null)
				continue;
			bookIds[i++] = bookId;
			if (book.isFavorite()) {
				// Favourite books are counted under the -1 row; a negative index means that row is
				// absent.
				int id = Utils.indexOf(collectionIds, -1L);
				if (id >= 0 && id < cls_cnt.length)
					++cls_cnt[id];
			}
			for (long id : CollectionInfo.getBookCollections(bookId)) {
				int pos = Utils.indexOf(collectionIds, id);
				if (pos >= 0 && pos < cls_cnt.length)
					++cls_cnt[pos];
			}
		}
		// Counts are later compared with the trimmed length, so books that failed to load don't
		// stop a collection reading as in every book. With 3 loaded books, counts 0, 2 and 3
		// become -1, 0 and 1. If no book loads, every count is 0 and becomes -1, since the zero
		// test comes first.
		if (i < bookIds.length)
			bookIds = Arrays.copyOf(bookIds, i);
		// initial state: -1 = in no book, 1 = in every book, 0 = in some books
		for (i = 0; i < cls_cnt.length; ++i)
			if (cls_cnt[i] == 0)
				cls_cnt[i] = -1;
			else if (cls_cnt[i] == bookIds.length)
				cls_cnt[i] = 1;
			else
				cls_cnt[i] = 0;
		SetCollectionsDialog dialog = new SetCollectionsDialog();
		Bundle extra = new Bundle();
		// Kept in the arguments rather than in fields, so a recreated fragment can rebuild its
		// rows in onCreate.
		extra.putLongArray("listCollectionIds", collectionIds);
		extra.putIntArray("initialStates", cls_cnt);
		extra.putLongArray("listBookIds", bookIds);
		dialog.setArguments(extra);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getArguments();
		mTitle = getString(R.string.set_in_collections);
		long[] collectionIds = extra.getLongArray("listCollectionIds");
		int[] initialStates = extra.getIntArray("initialStates");
		// initialStates is parallel to collectionIds, index for index.
		mItems = new CheckInfo[collectionIds.length];
		for (int i = 0; i < mItems.length; ++i)
			mItems[i] = new CheckInfo(collectionIds[i], initialStates[i]);
		bookIds = extra.getLongArray("listBookIds");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.adrm_dlg_toast_root, container, false);
		addMainViewToRoot(inflater, (ViewGroup)root);
		return root;
	}

	private View getBodyView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.adrm_dlg_toast, null);
		view.findViewById(android.R.id.button1).setOnClickListener(this);
		if (mTitle != null)
			((TextView)view.findViewById(android.R.id.title)).setText(mTitle);
		else
			view.findViewById(R.id.title_layout).setVisibility(View.GONE);
		ListView lv = (ListView)view.findViewById(R.id.list);
		FrameLayout layout = (FrameLayout)view.findViewById(R.id.toast_body_container);
		lv.setVisibility(View.VISIBLE);
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		Configuration config = getResources().getConfiguration();
		// The list gets half the display height once it has more than 6 rows in portrait or 4 in
		// landscape; shorter lists wrap their content.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT && mItems.length > 6 ||
			config.orientation == Configuration.ORIENTATION_LANDSCAPE && mItems.length > 4) {
			height = requireActivity().getWindowManager().getDefaultDisplay().getHeight() / 2;
		}
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		CheckAdapter adapter = new CheckAdapter(getActivity(), mItems);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(adapter);
		((Button)view.findViewById(android.R.id.button1)).setText(android.R.string.cancel);
		((Button)view.findViewById(android.R.id.button1)).setOnClickListener(this);
		((Button)view.findViewById(android.R.id.button2)).setText(android.R.string.ok);
		((Button)view.findViewById(android.R.id.button2)).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// button1 is Cancel and does nothing beyond the dismissal below; button2 is OK.
		switch (v.getId()) {
		case android.R.id.button1:
			break;
		case android.R.id.button2:
			onOk();
			break;
		}
		dismissAllowingStateLoss();
	}

	private void setBookFavorite(BookT book, boolean fav) {
		book.setFavorite(fav);
		// tag 31 carries the favourite flag
		ProtoItem item = new ProtoBuilder(book.getId())
			.setTag(31, fav, true).build();
		// The same item updates the in-memory book and, serialized, the native store, so both
		// carry the new flag.
		book.updateFrom(item);
		JniDbServer srv = JniDbServer.getInstance();
		srv.setBook(MessageNano.toByteArray(item));
	}

	private void onOk() {
		if (bookIds == null || bookIds.length == 0)
			return;
		// Membership is read before any change, so each add or remove below is judged against the
		// books' original collections.
		long[][] orig_cls = new long[bookIds.length][];
		for (int i = 0; i < bookIds.length; ++i)
			orig_cls[i] = CollectionInfo.getBookCollections(bookIds[i]);
		// Rows left partial (null) appear in neither array, so those collections stay untouched.
		long[] checked = getCheckedItemsArray(true);
		long[] unchecked = getCheckedItemsArray(false);
		if (checked != null)
			for (long id : checked) {
				// The favourites row is applied through each book's favourite flag instead of
				// membership; books already in the wanted state are skipped.
				if (id == -1L) {
					for (long bid : bookIds) {
						BookT book = BookT.getBook(bid);
						if (book == null)
							continue;
						if (!book.isFavorite())
							setBookFavorite(book, true);
					}
					continue;
				}
				// Appends only to books not already in the collection, so none gets a second
				// entry.
				for (int i = 0; i < bookIds.length; ++i) {
					if (!Utils.contains(orig_cls[i], id))
						CollectionInfo.appendBook(id, bookIds[i]);
				}
			}
		if (unchecked != null)
			for (long id : unchecked) {
				if (id == -1L) {
					for (long bid : bookIds) {
						BookT book = BookT.getBook(bid);
						if (book == null)
							continue;
						if (book.isFavorite())
							setBookFavorite(book, false);
					}
					continue;
				}
				for (int i = 0; i < bookIds.length; ++i) {
					if (Utils.contains(orig_cls[i], id))
						CollectionInfo.removeBook(id, bookIds[i]);
				}
			}
		// Every book reports a RELOADED action, whether or not anything changed for it.
		for (long bookId : bookIds) {
			BookAction.createNewAction(bookId, BookAction.Action.RELOADED, 0)
				.reportFinished();
		}
	}

	/**
	 * Two passes: count the matching rows, then fill an array of exactly that size with their ids
	 * in list order; it is empty, not null, when none match.
	 */
	private long[] getCheckedItemsArray(boolean state) {
		int cnt = 0;
		for (CheckInfo i : mItems)
			if (i.state != null && i.state == state)
				++cnt;
		long[] ret = new long[cnt];
		cnt = 0;
		for (int i = 0; i < mItems.length; ++i)
			if (mItems[i].state != null && mItems[i].state == state)
				ret[cnt++] = mItems[i].id;
		return ret;
	}

	static class CheckAdapter extends ArrayAdapter<CheckInfo> implements AdapterView.OnItemClickListener {

		private final LayoutInflater inflater;

		CheckAdapter(Activity activity, CheckInfo[] data) {
			super(activity, R.layout.sa_dlg_tristate_item, data);
			inflater = activity.getLayoutInflater();
		}

		private void setCheckedState(View view, CheckInfo item) {
			CheckBox cb = (CheckBox)view.findViewById(R.id.state);
			if (item.state == null) {
				// State is null only for rows that started partial, so initial is 0 and the box
				// shows checked, dimmed to 30% and not activated.
				cb.setChecked(item.initial >= 0);
				cb.setActivated(false);
				cb.setAlpha(0.3F);
			} else {
				cb.setChecked(item.state);
				cb.setActivated(true);
				cb.setAlpha(1F);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.sa_dlg_tristate_item, parent, false);
			CheckInfo item = getItem(position);
			((TextView)convertView.findViewById(android.R.id.title)).setText(item.name);
			setCheckedState(convertView, item);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> lv, View view, int pos, long id) {
			CheckInfo item = getItem(pos);
			if (item == null) return;
			// Rows that started partial cycle partial, checked, unchecked, partial; rows that
			// started in every book or in none only toggle between checked and unchecked.
			if (item.state == null)
				item.state = Boolean.TRUE;
			else if (item.state)
				item.state = Boolean.FALSE;
			else if (item.initial != 0)
				item.state = Boolean.TRUE;
			else
				item.state = null;
			setCheckedState(view, item);
		}

	}

	static class CheckInfo {

		final String name;
		final long id;
		Boolean state;
		final int initial;

		CheckInfo(long cid, int _initial) {
			// A collection that can't be found is still listed, with the name ???.
			CollectionInfo cci = CollectionInfo.getCollectionByID(cid);
			if (cci == null)
				name = "???";
			else
				name = cci.name;
			id = cid;
			initial = _initial;
			// -1 maps to unchecked, 1 to checked and 0 to partial (null).
			if (_initial < 0)
				state = Boolean.FALSE;
			else if (_initial > 0)
				state = Boolean.TRUE;
			else
				state = null;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds only when a view exists; getBodyView then reapplies the height rule for the new
		// orientation, while mItems keeps the user's choices.
		if (getView() != null) {
			Activity ac = getActivity();
			ViewGroup container = (ViewGroup)getView().findViewById(R.id.toast_dialog_root);
			addMainViewToRoot(ac.getLayoutInflater(), container);
		}
	}

	private void addMainViewToRoot(LayoutInflater inflater, ViewGroup container) {
		// Clearing first leaves the container with a single body after each rebuild.
		container.removeAllViews();
		container.addView(getBodyView(inflater));
	}

}
