/*
 * Adapts an array of BookT to an AbsListView through getView and to a RecyclerView through the
 * lazily created inner RVAdapter, with both sharing one binding path, onBindViewHolder. Live
 * ViewHolders are kept in holders so a book's view can be found; a holder leaves that list when it
 * is recycled, or when a reused view shows another book or another TypeViewContent. Binding
 * reports the range of attached positions to the UI handler and paints checked state from
 * mCheckStates, which exists only while the choice mode is not NONE. Item view clicks are routed
 * through this adapter to the item listeners with the holder's book position and id.
 */
package com.cyvevo.bookstall.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.ContentContext;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.TypeViewContent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class BaseCollectionAdapter extends BaseLibraryAndCollectionAdapter implements View.OnClickListener,
		View.OnLongClickListener, AbsListView.RecyclerListener {
	protected int mSize = 0;
	protected Context mContext;
	protected LayoutInflater mInflater;
	private IAdapterHelper mAdapterHelper;
	/**
	 * Holders created or bound and not yet recycled; findHolderFor scans it linearly and binding
	 * reads it to find the visible range.
	 */
	protected final LinkedList<ViewHolder> holders = new LinkedList<ViewHolder>();
	protected AdapterView.OnItemClickListener mItemClickListener;
	protected AdapterView.OnItemLongClickListener mItemLongClickListener;
	protected TypeViewContent mTypeViewContent;
	private RVAdapter rvAdapter;

	/**
	 * Forwards every call to the outer adapter, so both view kinds share items, ids and holders;
	 * stable ids come from book ids.
	 */
	public class RVAdapter extends RecyclerView.Adapter<ViewHolder> {
		RVAdapter(){
			setHasStableIds(true);
		}
		@Override
		public long getItemId(int position) {
			return BaseCollectionAdapter.this.getItemId(position);
		}
		@Override
		public void onViewRecycled(ViewHolder holder) {
			onMovedToScrapHeap(holder.itemView);
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Position -1 makes getView create a holder without binding it, and the cast expects
			// the returned view's tag to be that ViewHolder.
			return (ViewHolder) BaseCollectionAdapter.this.getView(-1, null, parent).getTag();
		}
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			BaseCollectionAdapter.this.onBindViewHolder(holder, position);
		}
		@Override
		public int getItemCount() {
			return BaseCollectionAdapter.this.getCount();
		}
		
		@Override
		public boolean onFailedToRecycleView(ViewHolder holder) {
			// Returning true lets RecyclerView recycle a view even when it still has transient
			// state.
			return true;
		}
	}
	/**
	 * Replacing the array notifies the list and, if it has been created, the RecyclerView adapter.
	 */
	public void setItems(BookT[] items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	private BookT[] items;
    /**
     * Current choice mode; in {@link AbsListView#CHOICE_MODE_MULTIPLE},
     * mCheckStates maps book IDs to their checked state.
     */
	private int mChoiceMode;
    private HashMap<Long, Boolean> mCheckStates;
	private int firstVisibleAdapterPosition;
	private int lastVisibleAdapterPosition;
    public final ContentContext mContentContext;


	public BaseCollectionAdapter(Activity context, TypeViewContent typeViewContent,
								 ContentContext contentContext, BookT[] items) {
		mContext = context;
		mTypeViewContent = typeViewContent;
		mContentContext = contentContext;
		mInflater = context.getLayoutInflater();
		this.items = items;
		mChoiceMode = AbsListView.CHOICE_MODE_NONE;
		setAdapterHelper(context, null);
	}

	public void setClickListeners(AdapterView.OnItemClickListener listener, AdapterView.OnItemLongClickListener longClickListener) {
		mItemClickListener = listener;
		mItemLongClickListener = longClickListener;
	}

	@Override
	public void onClick(View v) {
		if (mItemClickListener != null) {
			// The position comes from the holder's bound book, not from the list, and null is
			// passed as the parent AdapterView.
			int pos = ((ViewHolder)v.getTag()).getBookPosition();
			long id = getItemId(pos);
			mItemClickListener.onItemClick(null, v, pos, id);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (mItemLongClickListener != null) {
			int pos = ((ViewHolder)v.getTag()).getBookPosition();
			long id = getItemId(pos);
			return mItemLongClickListener.onItemLongClick(null, v, pos, id);
		}

		return false;
	}

	public RVAdapter asRecyclerViewAdapter() {
		return rvAdapter==null?(rvAdapter = new RVAdapter()):rvAdapter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (rvAdapter != null)
			rvAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		// RecyclerView has no invalidated notice, so a full change is sent instead.
		if (rvAdapter != null)
			rvAdapter.notifyDataSetChanged();
	}

	/**
	 * A null helper falls back to a ListAdapterHelper built from the context.
	 */
	public void setAdapterHelper(Context ctx, IAdapterHelper helper) {
		if (helper == null)
			mAdapterHelper = new ListAdapterHelper(ctx, null, null);
		else
			mAdapterHelper = helper;
	}

	@Override
	public IAdapterHelper getAdapterHelper() {
		return mAdapterHelper;
	}

	public void onTypeViewContentChange(TypeViewContent typeViewContent) {
		// The same instance is a no-op; otherwise holders are dropped, and getView's content check
		// then discards reused views made for the old content.
		if (typeViewContent == mTypeViewContent) return;
		mTypeViewContent = typeViewContent;
		holders.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public void onMovedToScrapHeap(View view) {
		final Object tag = view.getTag();
		if (tag instanceof ViewHolder) {
			((ViewHolder)tag).onMovedToScrapHeap();
			holders.remove(tag);
		}
	}

	@Override
	public ViewHolder findHolderFor(BookT book) {
		for (ViewHolder holder : holders) {
			// Books are matched by identity, not equals.
			if (holder.getBook() == book)
				return holder;
		}
		
		return null;
	}
	
	public ViewHolder findHolderFor(long bookId) {
		for (ViewHolder holder : holders) {
			if (holder.getBook() != null && holder.getBook().getId() == bookId)
				return holder;
		}
		
		return null;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Position -1 means create only, as RVAdapter.onCreateViewHolder uses it; no item is read.
		BookT book = position != -1 ? items[position] : null;
		if (convertView != null) {
			Object o = convertView.getTag();
			if (o instanceof ViewHolder) {
				holder = (ViewHolder) o;
				// && binds tighter than ||, so a holder is discarded if it shows a different book,
				// or if its content type differs whatever its book; a bookless holder of the
				// current type is reused.
				if (holder.getBook() != null && holder.getBook() != book
						|| holder.typeViewContent != mTypeViewContent) {
					holder.setVisibleForBook(null, -1);
					holder.onMovedToScrapHeap();
					holders.remove(holder);
					holder = null;
				}
			}
		}

		if (holder == null) {
			holder = mAdapterHelper.newViewAndHolder(mInflater, parent);
			holders.add(holder);
		}
		if (position >= 0)
			onBindViewHolder(holder, position);
		// Listeners are attached only when set, and a listener already on a reused view is not
		// cleared.
		if (mItemClickListener != null)
			holder.itemView.setOnClickListener(this);
		if (mItemLongClickListener != null)
			holder.itemView.setOnLongClickListener(this);
		return holder.itemView;
	}

	void onBindViewHolder(ViewHolder holder, int position) {
		// The range covers this position and every holder attached to a parent; with attached
		// holders at 3 and 7 and binding 9, firstPos is 3, lastPos is 9 and the handler gets 3 to
		// 10, the end being exclusive.
		int firstPos = position;
		int lastPos = position;
		for (ViewHolder h : holders) {
			int p = h.getBookPosition();
			if (p >= 0 && h.itemView.getParent() != null) {
				firstPos = Math.min(firstPos, p);
				lastPos = Math.max(lastPos, p);
			}
		}

		LibraryContext.getUiHandler().setVisiblePositions(firstPos, lastPos + 1, mContentContext, this);
		BookT book = items[position];
		holder.setVisibleForBook(book, position);
		// A RecyclerView holder is removed from the list in onViewRecycled and re-added here when
		// it is bound again.
		if (!holders.contains(holder))
			holders.add(holder);
		View view = holder.itemView;
		mAdapterHelper.bindBook(view);

		if(mChoiceMode != AbsListView.CHOICE_MODE_MULTIPLE)
		{
			mAdapterHelper.enableMultiChoice(view,false);
			View contentView = view.findViewById(R.id.cardContent);
			if (contentView != null)
				contentView.setBackgroundColor(Color.TRANSPARENT);
			View overlay = view.findViewById(R.id.checkedOverlayView);
			if (overlay != null)
				overlay.setVisibility(View.INVISIBLE);
		}
		else
		{
			mAdapterHelper.enableMultiChoice(view,true);
			// A null book looks up key -1, and ids never set count as unchecked.
			Boolean item = mCheckStates.get(book == null ? -1L : book.getId());
			boolean checked = item != null ? item : false;
			mAdapterHelper.setMultiChoice(view, checked);
			View contentView = view.findViewById(R.id.cardContent);
			if (contentView != null)
				contentView.setBackgroundColor(checked ? mAdapterHelper.getMultiChoicePressedColor() : Color.TRANSPARENT);
			View overlay = view.findViewById(R.id.checkedOverlayView);
			if (overlay != null)
				overlay.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		}

		firstVisibleAdapterPosition = firstPos;
		lastVisibleAdapterPosition = lastPos;
	}


	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public BookT getItem(int position) {
		return items[position];
	}
	
	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	public void setChoiceMode(int choiceMode) {
		// Entering any mode other than NONE keeps an existing map, so checks survive a switch
		// between modes; NONE discards them all. Views are refreshed even if the mode is
		// unchanged.
		if(mChoiceMode != choiceMode){
			mChoiceMode = choiceMode;
			if (mChoiceMode != AbsListView.CHOICE_MODE_NONE) {
				if (mCheckStates == null) {
					mCheckStates = new HashMap<Long, Boolean>();
				}
			} else {
				mCheckStates = null;
			}
		}
		notifyDataSetChanged();
	}

	public void setItemChecked(long id, boolean checked) {
		// Checks are recorded only in MULTIPLE mode, where mCheckStates is always non-null.
		if (mChoiceMode != AbsListView.CHOICE_MODE_MULTIPLE) {
			return;
		}
		Boolean item = mCheckStates.get(id);
		boolean oldValue = item != null ? item : false;
		mCheckStates.put(id, checked);

		// Views are refreshed only when the stored value actually changes.
		if (oldValue != checked) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Unchecked ids stay in the map as false, so only true entries are counted.
	 */
	public int getCheckedItemCount() {
		if (mCheckStates != null) {
			int count  = 0;
			for (Boolean checked : mCheckStates.values()) {
				if (checked)
					++count;
			}
			return count;
		} else
			return 0;
	}

	public Set<Long> getCheckedItemSet() {
		Set<Long> res = new HashSet<>();
		if (mCheckStates != null) {
			for (Long id : mCheckStates.keySet()) {
				if (mCheckStates.get(id))
					res.add(id);
			}
		}
		return res;
	}

	/**
	 * In MULTIPLE mode the click toggles the book's check and returns true as handled; otherwise
	 * false leaves the click to the caller.
	 */
	public boolean performItemClick(int position, long id) {
		if (mChoiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
			Boolean item = mCheckStates.get(id);
			boolean currentValue = item != null ? item : false;
			setItemChecked(id, !currentValue);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The orientation is passed straight to the helper, which lays out the item views.
	 */
	public void setOrientation(int orientation) {
		mAdapterHelper.setOrientation(orientation);
	}
}
