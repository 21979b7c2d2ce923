/*
 * Keeps a static registry of the device's text-to-speech engines, with a "Default" entry created
 * first at ordinal 0. Each constructor call appends the new object to the shared list and takes
 * the next counter value, so an engine's ordinal matches its list index. updateTTSEngines asks the
 * package manager for TTS services and registers any that are not yet listed, while
 * findEngineByName and listEngines read the same list.
 */
package com.cyvevo.bookviewer.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.cyvevo.util.IconResizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TTSEngineInfo implements Comparable<TTSEngineInfo> {
	public final int ordinal;
	public final CharSequence label;
	public final String packageName;
	public final Drawable icon;
	public final int priority;
	
	private static int engineCounter = 0;
	private final static ArrayList<TTSEngineInfo> allTTSEngines = new ArrayList<TTSEngineInfo>();
	private final static TTSEngineInfo defaultEngine = new TTSEngineInfo("Default", "", null, Integer.MIN_VALUE);
	private static boolean needEngineScan = true;
	
	/**
	 * A null or empty name maps to the default entry, and a name not in the list returns null.
	 * Callers therefore treat null as "not registered".
	 */
	public static TTSEngineInfo findEngineByName(String androidPackageName) {
		if(androidPackageName == null || androidPackageName.length() == 0) {
			return defaultEngine;
        } else {
        	for(TTSEngineInfo i:allTTSEngines) {
            	if(i.packageName.equals(androidPackageName))
            		return i;
        	}
        	return null;
        }
	}
	
	public static List<TTSEngineInfo> listEngines() {
		return Collections.unmodifiableList(allTTSEngines);
	}
	
	public static void updateTTSEngines(Activity activity, ScrManager scrManager, boolean forceRescan) {
		if(forceRescan)
			needEngineScan = true;
		// A counter above 1 means at least one scanned engine exists. Only then is the list reset
		// to just the default entry and the counter to 1, which keeps ordinals equal to list
		// indexes.
		if(engineCounter > 1) {
			if(!needEngineScan)
				return;
			allTTSEngines.clear();
			allTTSEngines.add(defaultEngine);
			engineCounter = 1;
		}
		needEngineScan = false;
		IconResizer iconResizer = new IconResizer(activity);
		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> resInfos = pm.queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), PackageManager.MATCH_DEFAULT_ONLY);
	    if(resInfos != null) {
	        for (ResolveInfo ri : resInfos) {
	            ServiceInfo si = ri.serviceInfo;
	            if(si != null) {
	            	// Skips services already listed. An empty package name also matches the
	            	// default entry, so it is never registered.
	            	if(findEngineByName(si.packageName) != null)
	            		continue;
	                CharSequence label = si.loadLabel(pm);
	                if(TextUtils.isEmpty(label))
	                	label = si.packageName;
	                int iconResId = si.getIconResource();
	                Drawable appIcon = iconResizer.createIconThumbnail(pm.getDrawable(si.packageName, iconResId, null));
	                // The constructor adds the object to allTTSEngines itself, so the reference is
	                // not kept here.
	                new TTSEngineInfo(label, si.packageName, appIcon, ri.priority);
	            }
	        }
	    }
	}
	
	private TTSEngineInfo(CharSequence label, String androidPackageName, Drawable icon, int priority) {
		this.ordinal = engineCounter++;
		this.label = label;
		this.packageName = androidPackageName;
		this.icon = icon;
		this.priority = priority;
		allTTSEngines.add(this);
	}
	
	@Override
	public int compareTo(TTSEngineInfo another) {
		// Lower priority sorts first. The default entry's Integer.MIN_VALUE puts it ahead of every
		// scanned engine. Equal priorities fall back to label text.
		if(this.priority < another.priority)
			return -1;
		if(this.priority > another.priority)
			return 1;
		return this.label.toString().compareTo(another.label.toString());
	}
	
	@Override
	public boolean equals(Object o) {
        if(this == o)
            return true;
        if(!(o instanceof TTSEngineInfo))
            return false;
        TTSEngineInfo that = (TTSEngineInfo)o;
        // Only packageName decides equality, which matches hashCode.
        if(!this.packageName.equals(that.packageName))
            return false;
        return true;
    }
	
	@Override
	public int hashCode() {
		return packageName.hashCode();
	}
	
	@Override
	public String toString() {
		return label.toString();
	}

}
