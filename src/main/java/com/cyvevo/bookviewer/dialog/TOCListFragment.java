/*
 * Shows the current document's table of contents as a list. A tap on a branch either toggles it
 * open or closed, or navigates, depending on where the tap fell relative to the item text; the
 * adapter supplies that horizontal touch position. Navigation scrolls the primary reader to the
 * item's URI, plays the chapter for an audiobook, or launches the reader, and then closes this
 * fragment or its enclosing UI fragment. update() reloads the list only when the document reports
 * that its TOC changed, and closes the fragment when there is no activity or document.
 */
package com.cyvevo.bookviewer.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.TOCItem;
import com.cyvevo.util.Utils;

import net.lanlelin.ui.theme.android.AndroidFragment;
import net.lanlelin.ui.theme.android.IAndroidUiFragment;
import net.lanlelin.ui.theme.model.IFragmentCfg;

public class TOCListFragment extends AndroidFragment implements AdapterView.OnItemClickListener {
    private TOCArrayAdapter toc_adapter;
    private ListView lst_toc;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	if (getActivity() == null) {
    		return null;
    	}
        IFragmentCfg cfg = getConfig();
        toc_adapter = new TOCArrayAdapter(getActivity(), cfg);
        lst_toc = new ListView(getActivity());
        setBackground(lst_toc, cfg);
        lst_toc.setDivider(null);
        lst_toc.setOnItemClickListener(this);
        lst_toc.setAdapter(toc_adapter);
        lst_toc.setScrollingCacheEnabled(false);
        lst_toc.setCacheColorHint(0xFFEAE6DB);
        lst_toc.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The list starts at the adapter's current position.
        lst_toc.setSelection(toc_adapter.curr_position);
        lst_toc.setDrawSelectorOnTop(true);
        return lst_toc;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		lst_toc = null;
		toc_adapter = null;
	}

    @Override
	public void update() {
		super.update();
		if (getActivity() == null) {
			close();
			return;
		}
        Document doc = ReaderContext.getDocument();
        if (doc == null) {
            close();
            return;
        }
        // The list is rebuilt only when the document flags its TOC as modified.
        if (toc_adapter != null && doc.toc_modified) {
            toc_adapter.reload(doc);
        }
	}

    @Override
	public void onItemClick(AdapterView _parent, View view, int position, long id) {
    	try {
	        Object item = _parent.getItemAtPosition(position);
	        // Rows that are not TOC items (or a detached adapter) ignore the tap.
	        if (toc_adapter == null || !(item instanceof TOCItem)) {
	            return;
	        }
	        TOCItem toc_item = (TOCItem) _parent.getItemAtPosition(position);
            Activity activity = getActivity();
	        TOCItemView item_view = (TOCItemView) view.findViewById(R.id.toc_item_view);
	        // Leaf items always navigate; only branches can toggle.
	        if (!toc_item.isLeaf()) {
	        	// a tap left of the item text toggles the branch instead of navigating
		        if (!(item_view.getTextLeft(toc_item.getDepth(), true) < toc_adapter.touch_x)) {
		        	if (toc_item.show_open) {
		        		toc_adapter.collapse(toc_item);
		        	} else {
			        	toc_adapter.expand(toc_item);
		        	}
			        return;
		        }
	        }
	        if (activity instanceof ReaderActivity) {
	        	ReaderActivity act = (ReaderActivity) activity;
                ScrView reader = act.frame.getPrimaryReader();
                if (reader != null) {
                    // The reader scrolls to the item's URI and makes it the current position.
                    reader.smgr.scrollToUriAndSetCurrent(toc_item.getUri(), true);
                } else {
                	if (act.isAudiobook()) {
                		// For an audiobook with no reader view, the list position itself is used
                		// as the chapter to play.
                		act.playChapter(position);
                		return;
                	}
                	Utils.launchReader(ReaderContext.getDocPath(), null, toc_item.getUri());
                }
                // If this list is embedded in a UI fragment, the whole container closes, not just
                // the list.
                Fragment parent = getParentFragment();
                if (parent instanceof IAndroidUiFragment) {
                	((IAndroidUiFragment) parent).close();
                } else {
                	close();
                }
	        } else {
	        	// Outside ReaderActivity, the reader is opened at the item's URI and the hosting
	        	// activity is finished.
	        	Utils.launchReader(ReaderContext.getDocPath(), null, toc_item.getUri());
	        	activity.finish();
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
