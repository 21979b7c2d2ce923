package com.cyvevo.preference;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that answer given intents, one row each (icon and label), in the order they were
 * added; an activity already listed is not added again.
 */
public class PickAppsAdapter extends BaseAdapter {

	public static class Item {
		public String packageName;
		public String className;
		public CharSequence label;
		public Drawable icon;
	}

	private final PackageManager pm;
	private final LayoutInflater inflater;
	private final List<Item> items = new ArrayList<Item>();

	public PickAppsAdapter(Activity act) {
		pm = act.getPackageManager();
		inflater = act.getLayoutInflater();
	}

	/** Adds the first activity that answers the intent, under the given label when not null. */
	public void appendItem(Intent intent, CharSequence label) {
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list.size() > 0)
			add(list.get(0), label);
	}

	/** Adds every activity that answers the intent. */
	public void pickItems(Intent intent) {
		for (ResolveInfo ri : pm.queryIntentActivities(intent, 0))
			add(ri, null);
	}

	private void add(ResolveInfo ri, CharSequence label) {
		for (Item it : items) {
			if (it.packageName.equals(ri.activityInfo.packageName) && it.className.equals(ri.activityInfo.name))
				return;
		}
		Item it = new Item();
		it.packageName = ri.activityInfo.packageName;
		it.className = ri.activityInfo.name;
		it.label = label != null ? label : ri.loadLabel(pm);
		it.icon = ri.loadIcon(pm);
		items.add(it);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View conv, ViewGroup par) {
		if (conv == null)
			conv = inflater.inflate(android.R.layout.select_dialog_singlechoice, par, false);
		TextView text = conv.findViewById(android.R.id.text1);
		Item it = items.get(pos);
		text.setText(it.label);
		text.setCompoundDrawablesWithIntrinsicBounds(it.icon, null, null, null);
		return conv;
	}
}
