/*
 * Builds an expandable list of commands: each non-hidden entry of Cmd.VALUES goes into a group
 * keyed by its group string resource, groups ordered by first appearance. The group holding the
 * selected command is flagged so its row, and the selected command's row, show a check icon. Child
 * text comes from a string resource, or from a translation by prop_key when cmd_res_id is 0. Ids
 * are the command ordinal and the group resource id, which is why hasStableIds returns true.
 */
package com.cyvevo.bookviewer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.books.GlobalUtils;

import java.util.ArrayList;

public class CmdListAdapter extends BaseExpandableListAdapter {

	/**
	 * commands keep the order of Cmd.VALUES; selected is true when the group holds the adapter's
	 * selected command.
	 */
	static class Group {
		final ArrayList	commands;
		final String 	text;
		final int		group_res_id;
		boolean			selected;
		
		public Group(int group_res_id, String text) {
			this.group_res_id = group_res_id;
			this.text = text;
			this.commands = new ArrayList();
		}
	}
	private ArrayList groups;
	private Activity context;
	private Cmd selected;
	
	public CmdListAdapter(Activity context, Cmd selected) {
		this.context = context;
		this.selected = selected;
		this.groups = new ArrayList();
		
		for (Cmd cmd : Cmd.VALUES) {
			if (cmd.hidden) continue;
			
			int group_res_id = cmd.group_res_id;

			Group group = null;
			// A linear search, so commands sharing a group_res_id land in one group even when not
			// adjacent in Cmd.VALUES.
			for (Object itm : groups) {
				Group grp =  (Group)itm; 
				if (grp.group_res_id == group_res_id) {
					group = grp;
					break;
				}
			}
			if (group == null) {
				groups.add(group = new Group(group_res_id, context.getResources().getString(group_res_id)));
			}
			group.commands.add(cmd);
			// If selected is null or hidden, no group is marked.
			if (cmd == selected) group.selected = true;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Group group = (Group)groups.get(groupPosition);
		return group.commands.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Group group = (Group)groups.get(groupPosition);
		Cmd cmd = (Cmd)group.commands.get(childPosition);
		// The ordinal is unique per constant, giving each child a stable id.
		return cmd.ordinal();
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final Cmd cmd = (Cmd)this.getChild(groupPosition, childPosition);
		LayoutInflater inflater = context.getLayoutInflater();
		// Recycled views are reused, so icon visibility, text and compound drawables are all reset
		// on every call to avoid keeping a previous row's state.
		if (convertView == null) convertView = inflater.inflate(R.layout.cmd_child_layout, null);
		((ImageView)convertView.findViewById(R.id.iv_icon)).setVisibility(selected == cmd? View.VISIBLE : View.INVISIBLE);
		TextView txt_view = (TextView)convertView.findViewById(R.id.tv_child);
		if (cmd.cmd_res_id != 0) {
			txt_view.setText(context.getResources().getString(cmd.cmd_res_id));
		} else {
			txt_view.setText(GlobalUtils.getTranslation(cmd.prop_key));
		}
		txt_view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Group group = (Group)groups.get(groupPosition);
		return group.commands.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		Group group = (Group)groups.get(groupPosition);
		// Groups are keyed by this resource id, so it is unique among groups.
		return group.group_res_id;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Group group = (Group)this.getGroup(groupPosition);
		LayoutInflater inflater = context.getLayoutInflater();
		if (convertView == null) convertView = inflater.inflate(R.layout.cmd_group_layout, null);
		((ImageView)convertView.findViewById(R.id.iv_icon)).setVisibility(group.selected? View.VISIBLE : View.INVISIBLE);
		((TextView)convertView.findViewById(R.id.tv_group)).setText(group.text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every command row can be chosen, including the one already selected.
		return true;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}


}
