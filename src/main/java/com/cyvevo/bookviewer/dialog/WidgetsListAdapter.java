/*
 * Feeds an expandable list with named groups of widget entries that are built up through addGroup.
 * Each group gets an id from a counter and holds WidgetInfo items. Child rows show the item's text
 * and an icon that is fetched from DialogManager on first display and then cached on the
 * WidgetInfo. Rows are inflated from layouts only when the list passes no view to recycle.
 */
package com.cyvevo.bookviewer.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.bookviewer.R;

import java.util.ArrayList;
import java.util.Collection;

import net.lanlelin.ui.theme.model.IWidget;

public class WidgetsListAdapter extends BaseExpandableListAdapter {
	/**
	 * One expandable header, made of its id, its label and the widget entries listed under it.
	 */
	static class Group {
		final int group_id;
		final String text;
		final ArrayList<EditUIDialog.WidgetInfo> widgets;

		public Group(int group_id, String text) {
			this.group_id = group_id;
			this.text = text;
			this.widgets = new ArrayList<EditUIDialog.WidgetInfo>();
		}

	}

	/**
	 * Items of other types in the collection are skipped without notice, and an empty collection
	 * still adds a group with no children. Groups keep the order in which they were added.
	 */
	protected void addGroup(String group_text, Collection<?> widgets_list) {
		// Pre-increment, so the first group gets id 1 and each later group gets the next number.
		Group group = new Group(++group_id_counter, group_text);
		for (Object o : widgets_list) {
			if (o instanceof IWidget) {
				group.widgets.add(new EditUIDialog.WidgetInfo((IWidget) o));
			} else if (o instanceof EditUIDialog.WidgetInfo) {
				group.widgets.add((EditUIDialog.WidgetInfo) o);
			}
		}
		groups.add(group);
	}

	private int group_id_counter;
	private Activity context;
	private DialogManager dmgr;
	private ArrayList<Group> groups;

	public WidgetsListAdapter(DialogManager dmgr, Activity context) {
		this.dmgr = dmgr;
		this.context = context;
		this.groups = new ArrayList<Group>();
	}

	/**
	 * Positions index straight into the lists, so an out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).widgets.get(childPosition);
	}

	/**
	 * The id is only the position within its group, so children of different groups share the same
	 * ids.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		EditUIDialog.WidgetInfo child = (EditUIDialog.WidgetInfo) getChild(groupPosition, childPosition);
		LayoutInflater inflater = context.getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cmd_child_layout, null);
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
		// The icon is looked up only once per WidgetInfo; later bindings, including those on
		// recycled rows, reuse the cached drawable.
		if (child.icon_drawable == null) {
			child.icon_drawable = dmgr.getIcon(child.wcfg);
		}
		imageView.setBackgroundDrawable(child.icon_drawable);

		TextView textView = (TextView) convertView.findViewById(R.id.tv_child);
		textView.setText(child.text);
		// Clears any compound drawables on the text view, so only the ImageView shows an icon.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).widgets.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groups.get(groupPosition).group_id;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Group group = (Group) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inf = context.getLayoutInflater();
			convertView = inf.inflate(R.layout.cmd_group_layout, null);
		}

		((TextView) convertView.findViewById(R.id.tv_group)).setText(group.text);

		return convertView;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
