/*
 * Keeps a growing list of short book items for one sort order, either POPULAR or DATE, shown on
 * the start page. The list is first seeded from the matching book list inside the already loaded
 * start page. Further packs are then fetched in the background by `LoadBooksTask`, starting at the
 * current list size. As a `StartPageState` listener it resets, and reseeds whenever the start page
 * state changes. A running pack load is cancelled on reset. Every change is pushed to the
 * registered `StartPageBooksListener`s as a clone of the shared `ModelState`, so receivers get
 * their own item list.
 */
package com.cyvevo.bookland.mvc.model;

import com.cyvevo.bookland.ConstantsOST;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.ApplicationContainer;
import com.cyvevo.bookland.util.AsyncTask;
import com.cyvevo.bookland.util.ItemCoverUtils;
import com.cyvevo.bookland.util.OSTLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class StartPageBooksModel implements StartPageState.StartPageStateListener {
	private LoadBooksTask loadBooksTask;

	private CommunicationManager.SortOption sortOption;
	private ExecutorService executor;
	private Set<StartPageBooksListener> listeners;
	private ModelState modelState;

	/**
	 * The executor, listener set and empty state are set up before the sort check, and the list is
	 * seeded at once from a copy of the current start page state. Seeding adds items only if that
	 * page is already loaded.
	 */
	StartPageBooksModel(CommunicationManager.SortOption sortOption) {
		executor = ModelsFactory.getExecutor();
		listeners = new HashSet<StartPageBooksListener>();
		modelState = new ModelState();

		if (sortOption != CommunicationManager.SortOption.POPULAR
				&& sortOption != CommunicationManager.SortOption.DATE) {
			throw new IllegalArgumentException(
					"Incorrect sort option, only BEST_SELLER and LAST_UPDATES are permited");
		}

		this.sortOption = sortOption;

		getItemsFromStartPage(ModelsFactory.getStartPageModel().getState());
	}

	/**
	 * Snapshot of the paged list. A `totalCount` of -1 means the server total is not known yet, so
	 * no pack size limit applies to the first request.
	 */
	public static class ModelState implements Cloneable {
		public enum State {
			LOADING, LOADED
		};

		private Exception e;
		private List<ItemShort> items = new ArrayList<ItemShort>();
		private int totalCount;
		private State state;

		public ModelState() {
			totalCount = -1;
			state = State.LOADED;
		}

		/**
		 * `super.clone` copies the fields, then the list gets a fresh `ArrayList`, so later
		 * appends to the model do not show up in a clone already handed out. The items themselves
		 * are shared. The class is `Cloneable`, so the catch path does not run in practice.
		 */
		@Override
		public ModelState clone() {
			ModelState modelState;
			try {
				modelState = (ModelState) super.clone();
				modelState.items = new ArrayList<ItemShort>(items);
				return modelState;
			} catch (CloneNotSupportedException e) {
				OSTLogger.e("Could not clone Modelstate", e);
				return null;
			}
		}

		public State getState() {
			return state;
		}

		public Exception getException() {
			return e;
		}

		public List<ItemShort> getItems() {
			return items;
		}

		/**
		 * True only when a positive total is known and the size matches it exactly. With
		 * `totalCount` of -1 or 0 this returns false, so `loadNextPack` still starts a load.
		 */
		public boolean isListFull() {
			if (totalCount > 0 && items.size() == totalCount) {
				return true;
			}

			return false;
		}

		/**
		 * Restores the constructor's values. `trimToSize` releases the capacity left over from the
		 * cleared list.
		 */
		private void clear() {
			e = null;
			items.clear();
			totalCount = -1;
			state = State.LOADED;
			((ArrayList<ItemShort>) items).trimToSize();
		}

		@Override
		public String toString() {
			return "ModelState [e=" + e + ", items size =" + items.size() + ", totalCount=" + totalCount
					+ ", state=" + state + "]";
		}
	}

	public interface StartPageBooksListener {
		public void onModelStateChanged(ModelState state);
	}

	/**
	 * Does nothing until a start page exists. It also does nothing while a pack is loading or once
	 * the list is full, so repeated scroll triggers never start overlapping tasks.
	 */
	public void loadNextPack() {
		if (ModelsFactory.getStartPageModel().getState().getStartPage() == null) {
			return;
		}
		if (modelState.state != ModelState.State.LOADING && !modelState.isListFull()) {
			loadBooksTask = new LoadBooksTask();
			loadBooksTask.executeOnExecutor(executor);
		}
	}

	public ModelState getModelState() {
		return modelState.clone();
	}

	public boolean addStartPageBooksListener(StartPageBooksListener listener) {
		return this.listeners.add(listener);
	}

	public boolean removeStartPageBooksListener(StartPageBooksListener listener) {
		return this.listeners.remove(listener);
	}

	/**
	 * Listeners get two updates here: first the empty state from `reset`, then, only if the new
	 * state holds a loaded page, the reseeded list.
	 */
	@Override
	public void onStateChanged(StartPageState state) {
		reset();

		if (getItemsFromStartPage(state)) {
			notifyListeners(modelState.clone());
		}
	}


	// state 2 means the start page has been loaded
	private boolean getItemsFromStartPage(StartPageState state) {
		// Book list 0 of the start page feeds POPULAR and list 1 feeds DATE. Items are appended,
		// not replaced, so callers start from an empty state. Returns false, leaving the list
		// untouched, while the page is not loaded.
		if (state.getState() == 2 && state.getStartPage() != null) {
			List<ItemShort> list = new ArrayList<ItemShort>();

			switch(sortOption) {
				case POPULAR:
					list = state.getStartPage().getStartPagesBookList().get(0).getItemsList().getItems();
					break;

				case DATE:
					list = state.getStartPage().getStartPagesBookList().get(1).getItemsList().getItems();
					break;

				default:
					break;
			}

			modelState.items.addAll(list);

			((ArrayList<ItemShort>) modelState.items).trimToSize();

			return true;
		}

		return false;
	}

	/**
	 * The task is cancelled only while the state says LOADING. A finished task is left alone.
	 */
	private void reset() {
		if (loadBooksTask != null && modelState.state == ModelState.State.LOADING) {
			loadBooksTask.cancel(true);
			loadBooksTask = null;
		}

		modelState.clear();

		notifyListeners(modelState.clone());
	}

	private void notifyListeners(ModelState state) {
		for (StartPageBooksListener listener : listeners) {
			listener.onModelStateChanged(state);
		}
	}

	private class LoadBooksTask extends AsyncTask<Void, Void, Void> {
		private volatile CommunicationManager.SortOption sortOption;
		private volatile int offset;
		private volatile int packSize;

		private Category category;
		private Exception e;

		/**
		 * Marks LOADING before anything else, so `loadNextPack` refuses a second task. The offset
		 * is the current list size. Without a known total the pack size is `BOOKS_PACK_SIZE`;
		 * otherwise it is the smaller of that and the remaining count. For example, with a total
		 * of 45 and 40 items held, 5 are requested whenever `BOOKS_PACK_SIZE` is above 5.
		 */
		@Override
		protected void onPreExecute() {
			modelState.state = ModelState.State.LOADING;
			modelState.e = null;

			notifyListeners(modelState.clone());

			// Values read in `doInBackground` are copied into this task's volatile fields here
			// rather than read from the model there.
			sortOption = StartPageBooksModel.this.sortOption;
			offset = modelState.items.size();
			int count = modelState.totalCount;

			if (count < 0) {
				packSize = ConstantsOST.BOOKS_PACK_SIZE;
			} else {
				int temp = count - offset;
				packSize = temp > ConstantsOST.BOOKS_PACK_SIZE ? ConstantsOST.BOOKS_PACK_SIZE : temp;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
			    // The grid cover width is passed as both cover dimensions. Any exception is kept
			    // and reported through `modelState.e` rather than thrown.
			    int itemWidth = ItemCoverUtils.getGridItemsCoversWidth(ApplicationContainer.getContext());
				category = ManagersFactory.getCommunicationManager().getCategory("/books",
						sortOption, CommunicationManager.SortDirection.DESC, packSize, offset,
						itemWidth, itemWidth );
			} catch (Exception e) {
				this.e = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The state always returns to LOADED and listeners are always notified, even when the
			// request failed or returned no items.
			modelState.state = ModelState.State.LOADED;
			modelState.e = e;

			if (category != null && category.getItems() != null && category.getItems().getItems() != null) {
				int count = category.getItems().getTotalCount();

				// Capping the total at `MAX_BOOKS_IN_LIST` makes `isListFull` stop further paging
				// once that many items are held, even when the server reports more.
				if (count > ConstantsOST.MAX_BOOKS_IN_LIST)
					count = ConstantsOST.MAX_BOOKS_IN_LIST;

				modelState.totalCount = count;

				category.getItems().trimFilesToSize(1);
				category.getItems().trimFilesToSize(1);

				modelState.items.addAll(category.getItems().getItems());
			}

			notifyListeners(modelState.clone());
		}
	}
}
