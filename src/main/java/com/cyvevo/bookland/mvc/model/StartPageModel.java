/*
 * Loads the start page in the background and broadcasts copies of one shared `StartPageState` to
 * registered listeners, once when a load starts and again when it finishes. A change of content
 * language, login state or account currency triggers a reload, cancelling any load in progress.
 * The other account and settings callbacks do nothing. Listeners sit in a `CopyOnWriteArrayList`,
 * so a listener may add or remove listeners during notification without disturbing the loop.
 */
package com.cyvevo.bookland.mvc.model;

import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.StartPage;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.ApplicationContainer;
import com.cyvevo.bookland.util.AsyncTask;
import com.cyvevo.bookland.util.ItemCoverUtils;
import com.cyvevo.bookland.util.OSTLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class StartPageModel implements AccountModel.AccountStateListener, ContentSettingsModel.ContentSettingsListener {
	private LoadStartPageTask currentLoadTask;
	private ExecutorService worker;

	private final StartPageState state;
	private List<StartPageState.StartPageStateListener> listeners;

	StartPageModel() {
		super();
		worker = ModelsFactory.getExecutor();

		state = new StartPageState();
		listeners = new CopyOnWriteArrayList<StartPageState.StartPageStateListener>();
	}


	public void addListener(StartPageState.StartPageStateListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(StartPageState.StartPageStateListener listener) {
		this.listeners.remove(listener);
	}

	//task created (executed) only if the start page is not loading (state 1)
	public boolean loadStartPage() {
		// State 1 means loading. A new task is started from any other state, and the return value
		// says whether one was started.
		if (state.state != 1) {
			OSTLogger.e("load start page");
			currentLoadTask = new LoadStartPageTask();
			currentLoadTask.executeOnExecutor(worker);
			return true;
		} else {

			return false;
		}
	}


	/**
	 * Returns a copy so callers cannot change the model's fields.
	 */
	public StartPageState getState() {
		return state.copy();
	}


	@Override
	public void onContentLanguageChanged(String language) {
		reloadStartPage();
	}

	@Override
	public void onLogStateChanged(boolean loggedIn) {
		reloadStartPage();
	}

	@Override
	public void onAccountInfoUpdated(AccountInfo info) {
	}

	@Override
	public void onDisplayModeChanged(ContentSettingsModel.DisplayMode mode) {
	}

	@Override
	public void onSortDirectionChanged(CommunicationManager.SortDirection direction) {
	}

	@Override
	public void onAccountCurrencyChanged() {
		OSTLogger.e("StartPageModel", "Currency changed! Reload");
		reloadStartPage();
	}

	/**
	 * While loading, the running task is cancelled and the state forced back to 0. Without that
	 * step, `loadStartPage` would see state 1 and refuse to start the new load.
	 */
	private void reloadStartPage() {
		if (state.state == 1) {
			if (currentLoadTask != null) {
				currentLoadTask.cancel(true);
			}
			state.state = 0;
		}

		loadStartPage();
	}

	private void notifyListeners(StartPageState state) {
		for(StartPageState.StartPageStateListener listner: listeners) {
			listner.onStateChanged(state);
		}
	}

	private class LoadStartPageTask extends AsyncTask<Void, Void, Void> {
		private StartPage startPage;
		private Exception e;

		@Override
		protected void onPreExecute() {
			// The previous page and error are cleared before notifying, so listeners see state 1
			// with no page.
			state.exception = null;
			state.startPage = null;
			state.state = 1;

			notifyListeners(state.copy());
		}

		@Override
		protected Void doInBackground(Void... params) {
		    OSTLogger.e("Do in bckg");
			try {
                int itemWidth = ItemCoverUtils.getGridItemsCoversWidth(ApplicationContainer.getContext());
			    // The grid cover width is passed for both cover dimensions. A failure is logged
			    // and kept for `onPostExecute` instead of being thrown.
			    startPage = ManagersFactory.getCommunicationManager().getStartPage(
			            50,
			            0, itemWidth, itemWidth);
			} catch (Exception e) {
				OSTLogger.e("StartPageModel", "could not retreive start page", e);
				this.e = e;
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			OSTLogger.e("StartPageModel", "load start page task canceled");
		}

		@Override
		protected void onPostExecute(Void result) {
			// State 2 is set even after a failure, with the exception attached.
			// `isLoadedSuccessfully` tells the two cases apart. The task reference is cleared only
			// after listeners have run.
			state.state = 2;
			state.exception = e;
			state.startPage = startPage;

			notifyListeners(state.copy());
			currentLoadTask = null;
		}
	}
}
