/*
 * Shows the installed text-to-speech engines in a spinner and stores the chosen engine's package
 * in the "prf.tts.engine" property, then re-initializes speech with it. update() rebuilds the list
 * only when the sorted engine list differs from what is shown, and then selects the stored engine.
 * The updating flag keeps selection callbacks raised during update() from writing the property
 * back. Clearing the selection stores an empty engine name.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrTTS;
import com.cyvevo.bookviewer.lib.TTSEngineInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.lanlelin.ui.theme.android.widget.AndroidWidget;
import net.lanlelin.ui.theme.model.LayoutMode;

public class TTSEngineWidget extends AndroidWidget implements AdapterView.OnItemSelectedListener {
    @Override
	public List getLayoutModes() {
		return PROPERTY_LOUT_MODES;
	}
	/**
	 * Only the horizontal layout mode is offered.
	 */
	private static final List PROPERTY_LOUT_MODES = Collections.unmodifiableList(Arrays.asList(LayoutMode.HORZ));

	private Spinner spinner;
    private EnginesAdapter adapter;
	/**
	 * True only while update() runs, so it suppresses selection callbacks delivered synchronously
	 * within that call.
	 */
	private boolean updating;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        spinner = new Spinner(inflater.getContext());
        adapter = new EnginesAdapter(inflater, new ArrayList());
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
		return spinner;
	}

	@Override
	public void onDestroyView() {
		spinner = null;
		adapter = null;
		super.onDestroyView();
	}

    @Override
	public void update() {
        updating = true;
        try {
            super.update();
            final JniWrapper jni = ReaderContext.getJniWrapper();
            // Nothing is shown until the view exists and a TTS player is present and initialized.
            if (adapter == null || jni.getTTSPlayer() == null || !jni.getTTS().isInitialized()) {
                return;
            }
            final ArrayList vec = new ArrayList(TTSEngineInfo.listEngines());
            // The list is sorted so that comparing it with the adapter's list is not affected by
            // the order listEngines returns.
            Collections.sort(vec);
            // When the engine list is unchanged, the method returns early and leaves the current
            // selection alone; the selection is only re-synced after the list changes.
            if (!vec.equals(adapter.engines)) {
            	// adapter.engines is the same list the adapter was built on, so clearing and
            	// refilling it changes the rows directly.
            	adapter.engines.clear();
            	adapter.engines.addAll(vec);
                adapter.notifyDataSetChanged();
            } else {
            	return;
            }

            // Selects the row whose package matches the stored engine; if none matches, the
            // spinner keeps its existing selection.
            final String default_engine = jni.getPropertyValue("prf.tts.engine");
            for (int i = 0; i < vec.size(); i++) {
            	if (default_engine.equals(((TTSEngineInfo) vec.get(i)).packageName)) {
            		spinner.setSelection(i);
            		return;
            	}
            }
        } finally {
        	updating = false;
        }
    }

    @Override
	public void onItemSelected(AdapterView _parent, View view, int position, long id) {
        if (!updating) {
            final EnginesAdapter adapter = (EnginesAdapter) spinner.getAdapter();
            final TTSEngineInfo engine_info = (TTSEngineInfo) adapter.getItem(position);
            final String engine_package = engine_info.packageName;
            final JniWrapper jni = ReaderContext.getJniWrapper();
            // The property is stored first, then the TTS engine is re-initialized with the same
            // package.
            jni.setPropertyValue("prf.tts.engine", engine_package, true);
            final ScrTTS scr_tts = jni.getTTS();
            if (scr_tts != null) {
                scr_tts.initSpeechEngine(engine_package);
            }
        }
	}

    @Override
	public void onNothingSelected(AdapterView _parent) {
        if (!updating) {
            final JniWrapper jni = ReaderContext.getJniWrapper();
            // With nothing selected, an empty engine name is stored and passed to the TTS engine.
            jni.setPropertyValue("prf.tts.engine", "", true);
            final ScrTTS scr_tts = jni.getTTS();
            if (scr_tts != null) {
                scr_tts.initSpeechEngine("");
            }
        }
	}

    /**
     * Renders each engine as a single text row showing its label, with its icon on the left.
     */
    protected static class EnginesAdapter extends ArrayAdapter {
        final LayoutInflater mInflater;
        final ArrayList engines;

        public EnginesAdapter(LayoutInflater inflater, ArrayList engines) {
			// The superclass is given the same list object stored in engines, so both views of the
			// data stay in step.
			super(inflater.getContext(), R.layout.choose_tts_engine_item, engines);
            setDropDownViewResource(R.layout.choose_tts_engine_item);
            this.engines = engines;
            mInflater = inflater;
        }
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated only when none is passed in.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.choose_tts_engine_item, parent, false);
			}
			final TTSEngineInfo engine_info = (TTSEngineInfo) getItem(position);
			final TextView item = (TextView) convertView;
			item.setText(engine_info.label);
			item.setCompoundDrawablesWithIntrinsicBounds(engine_info.icon, null, null, null);
			return convertView;
        }
        @Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.choose_tts_engine_item, parent, false);
			}
			final TTSEngineInfo engine_info = (TTSEngineInfo) getItem(position);
			final TextView item = (TextView) convertView;
			item.setText(engine_info.label);
			item.setCompoundDrawablesWithIntrinsicBounds(engine_info.icon, null, null, null);
			return convertView;
        }
    }
}
