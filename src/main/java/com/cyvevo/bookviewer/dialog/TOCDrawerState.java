package com.cyvevo.bookviewer.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.ReaderView;
import com.cyvevo.bookviewer.StateActivity;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.TOCItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents in a drawer: every entry, indented by depth; a tap goes to it. For an
 * audiobook the chapter playing is marked.
 */
public final class TOCDrawerState extends BaseDrawerState {
	private static int initial_page;

	private final ArrayList<TOCItem> items = new ArrayList<>();
	private ListView list;

	/** A drawer opened by a swipe from (x, y) (interactive), or by a command. */
	public static TOCDrawerState makeInstance(StateActivity act, int x, int y, boolean interactive, boolean fast) {
		TOCDrawerState s = new TOCDrawerState();
		s.setArguments(configArgs("toc_drawer_fragment"));
		s.init(act, interactive && fast);
		return s;
	}

	/** The page of the drawer to show first (-1 the table of contents, then bookmarks, notes, book info). */
	public static void setInitialPage(int page) { initial_page = page; }

	private static void flatten(List<TOCItem> in, ArrayList<TOCItem> out) {
		if (in == null)
			return;
		for (TOCItem t : in) {
			out.add(t);
			flatten(t.getChildren(), out);
		}
	}

	@Override
	protected View makeContent(LayoutInflater inflater, ViewGroup parent) {
		list = new ListView(inflater.getContext());
		list.setBackgroundColor(Color.WHITE);
		Document doc = ReaderContext.getDocument();
		TOCItem root = doc == null ? null : doc.getTOC();
		if (root != null)
			flatten(root.getChildren(), items);
		ArrayList<String> labels = new ArrayList<>();
		for (TOCItem t : items) {
			StringBuilder b = new StringBuilder();
			for (int i = 1; i < t.getDepth(); i++)
				b.append("    ");
			labels.add(b.append(t.getText()).toString());
		}
		list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_activated_1, labels));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener((p, v, pos, id) -> {
			ReaderView reader = act == null ? null : act.frame.getPrimaryReader();
			if (reader != null)
				reader.smgr.scrollToUriAndSetCurrent(items.get(pos).getUri(), true);
			close();
		});
		return list;
	}

	/** Marks the chapter the audiobook player is playing. */
	public void updateCurrentPlayingChapter() {
		if (list == null)
			return;
		String uri = ReaderContext.getJniWrapper().getPropertyValue("doc.last_read_position");
		for (int i = 0; i < items.size(); i++)
			if (uri != null && uri.equals(items.get(i).getUri())) {
				list.setItemChecked(i, true);
				list.smoothScrollToPosition(i);
				return;
			}
	}
}
