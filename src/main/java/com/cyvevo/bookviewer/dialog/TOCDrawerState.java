package com.cyvevo.bookviewer.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.StateActivity;
import com.cyvevo.bookviewer.lib.TOCItem;

import net.lanlelin.ui.theme.android.IAndroidUiFragment;
import net.lanlelin.ui.theme.model.IFragmentCfg;

/**
 * The table of contents in a drawer, with its other pages: book info, notes and bookmarks. Each
 * page is the theme's fragment for it (toc_info_fragment, toc_toc_fragment, toc_notes_fragment,
 * toc_marks_fragment); the toolbar's buttons switch between them. For an audiobook the chapter
 * playing is marked.
 */
public final class TOCDrawerState extends BaseDrawerState {
	/** The pages in the order of the page numbers that open them. */
	private static final String[] PAGES = { "toc_info_fragment", "toc_toc_fragment", "toc_notes_fragment", "toc_marks_fragment" };
	private static final int[] BUTTONS = { R.id.btn_show_info, R.id.btn_show_toc, R.id.btn_show_notes, R.id.btn_show_marks };
	private static int initial_page;

	private View content;

	/** A drawer opened by a swipe from (x, y) (interactive), or by a command. */
	public static TOCDrawerState makeInstance(StateActivity act, int x, int y, boolean interactive, boolean fast) {
		TOCDrawerState s = new TOCDrawerState();
		s.setArguments(configArgs("toc_drawer_fragment"));
		s.init(act, interactive && fast);
		return s;
	}

	/** The page of the drawer to show first: 0 book info, 1 the table of contents, 2 notes, 3 bookmarks; -1 the table of contents. */
	public static void setInitialPage(int page) { initial_page = page; }

	@Override
	protected View makeContent(LayoutInflater inflater, ViewGroup parent) {
		content = inflater.inflate(R.layout.toc_drawer_ltr, parent, false);
		for (int i = 0; i < PAGES.length; i++) {
			final int page = i;
			content.findViewById(BUTTONS[i]).setOnClickListener(v -> showPage(page));
		}
		showPage(initial_page < 0 ? 1 : Math.min(initial_page, PAGES.length - 1));
		return content;
	}

	/** Shows one page: a new fragment of the theme's config for it, in the pager's place. */
	public void showPage(int page) {
		for (int i = 0; i < BUTTONS.length; i++)
			content.findViewById(BUTTONS[i]).setActivated(i == page);
		IFragmentCfg cfg = ((StateActivity) requireActivity()).dmgr.getFragmentConfig(PAGES[page]);
		if (cfg == null)
			return;
		Fragment f = getChildFragmentManager().getFragmentFactory().instantiate(requireActivity().getClassLoader(), cfg.clazz);
		f.setArguments(configArgs(cfg.name));
		getChildFragmentManager().beginTransaction().replace(R.id.toc_pager, f, PAGES[page]).commitAllowingStateLoss();
	}

	/** The reader's state changed: the page shown follows it. */
	@Override
	public void update() {
		super.update();
		if (isAdded())
			for (Fragment f : getChildFragmentManager().getFragments())
				if (f instanceof IAndroidUiFragment)
					((IAndroidUiFragment) f).update();
	}

	/** Marks the chapter the audiobook player is playing. */
	public void updateCurrentPlayingChapter() {
		Fragment f = isAdded() ? getChildFragmentManager().findFragmentByTag(PAGES[1]) : null;
		if (f == null || !(f.getView() instanceof ListView))
			return;
		ListView list = (ListView) f.getView();
		String uri = ReaderContext.getJniWrapper().getPropertyValue("doc.last_read_position");
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (uri != null && item instanceof TOCItem && uri.equals(((TOCItem) item).getUri())) {
				list.setItemChecked(i, true);
				list.smoothScrollToPosition(i);
				return;
			}
		}
	}
}
