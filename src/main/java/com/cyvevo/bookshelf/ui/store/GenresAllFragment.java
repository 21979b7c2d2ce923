/*
 * Shows an OPDS genre feed as a collapsible tree. The activity-scoped GenresAllViewModel's
 * feedContent is observed, and each value goes through submitFeed. submitFeed turns usable entries
 * into GenresItem records, links each one to the nearest earlier entry whose tag is a
 * "::"-separated prefix of its own, and passes the root nodes to the TreeViewAdapter.
 * GenresNodeBinder draws each row and shows an expand icon on non-leaf nodes. Tapping that icon
 * toggles the node and onToggle redraws the icon, while the adapter's onClick callback opens the
 * row's feed link through StoreActivity.openLocation.
 */
package com.cyvevo.bookshelf.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.model.Entry;
import com.cyvevo.opds.model.Feed;
import com.cyvevo.opds.model.OpdsLink;
import com.cyvevo.widget.tree.LayoutItemType;
import com.cyvevo.widget.tree.TreeNode;
import com.cyvevo.widget.tree.TreeViewAdapter;
import com.cyvevo.widget.tree.TreeViewBinder;

import java.util.ArrayList;
import java.util.Collections;

public class GenresAllFragment extends Fragment implements TreeViewAdapter.OnTreeNodeListener {

	private GenresAllViewModel model;
	private TreeViewAdapter adapter;
	private RecyclerView recyclerView;


	/**
	 * One feed entry: tag holds the entry id used for parent matching, url holds the normalized
	 * FEED link or null when the entry has none, and children is an untyped list that only ever
	 * receives GenresItem objects.
	 */
	static class GenresItem implements LayoutItemType {
		final String tag;
		GenresItem parent;
		ArrayList children;
		final CharSequence title;
		final String url;

		GenresItem(String tag, String url, CharSequence title) {
			this.tag = tag;
			this.title = title;
			this.url = url;
		}

		@Override
		public int getLayoutId() {
			return R.layout.store_genres_item;
		}
	}

	class GenresNodeBinder extends TreeViewBinder {
		class VH extends TreeViewBinder.ViewHolder {
			ImageView ivIcon;
			TextView tvTitle;

			VH(View root) {
				super(root);
				ivIcon = root.findViewById(R.id.icon);
				tvTitle = root.findViewById(android.R.id.text1);
			}
		}

		@Override
		public VH provideViewHolder(View root) {
			return new VH(root);
		}

		@Override
		public void bindView(RecyclerView.ViewHolder holder, int position, TreeNode node) {
			bindView((VH) holder, position, node);
		}

		public void bindView(VH holder, int position, TreeNode node) {
			GenresItem item = (GenresItem) node.getContent();
			holder.tvTitle.setText(item.title);

			// INVISIBLE rather than GONE keeps the icon's space in the layout, so a leaf's title
			// does not shift left.
			if (node.isLeaf()) {
				// hide expansion toggle
				holder.ivIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.ivIcon.setVisibility(View.VISIBLE);
				if (node.isExpand()) {
					holder.ivIcon.setImageResource(R.drawable.ic_arrow_down_gray_bg);
				} else {
					holder.ivIcon.setImageResource(R.drawable.ic_chevron_right_black_gray_bg);
				}
				holder.ivIcon.setOnClickListener(v -> adapter.toggleNode(node));
			}
		}

		@Override
		public int getLayoutId() {
			return R.layout.store_genres_item;
		}
	}

	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Scoped to the activity, so this is the same instance StoreActivity.openLocation sets the
		// URL on, and the loaded feed outlives the fragment.
		model = ViewModelProviders.of(requireActivity()).get(GenresAllViewModel.class);
		model.feedContent.observe(this, feed -> submitFeed(feed));

		adapter = new TreeViewAdapter(Collections.singletonList(new GenresNodeBinder()));
		adapter.setOnTreeNodeListener(this);
		adapter.setPadding(getResources().getDimensionPixelOffset(R.dimen.store_genres_tree_child_offset));

		// A feed already held by the shared model is rendered at once; otherwise loadFeed fetches
		// it and the result arrives through the observer above.
		if (model.feedContent.getValue() == null) {
			model.loadFeed();
		} else {
			submitFeed(model.feedContent.getValue());
		}
	}

	public void onDestroyView() {
		// Cleared so that onToggle skips icon updates while no view exists.
		recyclerView = null;
		super.onDestroyView();
	}

	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.store_genres_fragment, container, false);
		recyclerView = root.findViewById(R.id.genres);
		recyclerView.setAdapter(adapter);
		return root;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// These items come from the activity's menu and may be absent, hence the null checks.
		final MenuItem search = menu.findItem(R.id.menu_search);
		if (search != null)
			search.setVisible(false);
		final MenuItem configure = menu.findItem(R.id.menu_configure);
		if (configure != null)
			configure.setVisible(false);
		final MenuItem addToHome = menu.findItem(R.id.menu_add_to_home);
		if (addToHome != null)
			addToHome.setVisible(false);
	}

	private void submitFeed(Feed feed) {
		ArrayList<GenresItem> items = new ArrayList<>();
		if (feed != null && feed.entries != null) {
			for (Entry entry : feed.entries) {
				// build content items
				if (entry.id == null || entry.title == null)
					continue;
				// Entries with links but no FEED link are still kept, with a null url.
				if (entry.links == null)
					continue;

				String furl = null;
				for (OpdsLink link : entry.links) {
					LinkType type = link.getLinkType();
					if (type == LinkType.FEED) {
						furl = feed.normalizeUrl(link.url);
						break;
					}
				}
				CharSequence title = entry.title.toCharSequence();
				items.add(new GenresItem(entry.id, furl, title));
			}
		}

		// build tree
		for (int i = 1; i < items.size(); i++) {
			GenresItem item = items.get(i);
			if (item.parent != null)
				continue;

			final String tag = item.tag;
			for (int j = i - 1; j >= 0; j--) {
				final String ptag = items.get(j).tag;
				final int len = ptag.length();
				// Requires at least one character after the "::" separator, and keeps the charAt
				// calls below within range.
				if (tag.length() <= len + 2 || !tag.startsWith(ptag))
					continue;
				if (tag.charAt(len) != ':' || tag.charAt(len+1) != ':')
					continue;
				item.parent = items.get(j);
				if (item.parent.children == null)
					item.parent.children = new ArrayList();
				item.parent.children.add(item);
				break;
			}
		}

		// collect roots
		ArrayList<TreeNode> nodes = new ArrayList<>();
		// Roots keep their feed order; makeTreeNode recursively attaches each root's descendants.
		for (GenresItem item : items) {
			if (item.parent == null)
				nodes.add(makeTreeNode(item));
		}
		adapter.refresh(nodes);
	}

	private TreeNode makeTreeNode(GenresItem item) {
		TreeNode node = new TreeNode(item);
		if (item.children != null) {
			for (Object o : item.children) {
				node.addChild(makeTreeNode((GenresItem)o));
			}
		}
		return node;
	}

	@Override
	public boolean onClick(int position, TreeNode node) {
		GenresItem item = (GenresItem) node.getContent();
		final String url = item.url;
		final String title = String.valueOf(item.title);
		((StoreActivity)requireActivity()).openLocation(new LinkT(url, title), true);
		return true;
	}

	@Override
	public void onToggle(int position, TreeNode node) {
		if (recyclerView != null) {
			// The holder is null when the row is off-screen; bindView sets the correct icon once
			// that row is bound again.
			GenresNodeBinder.VH holder = (GenresNodeBinder.VH) recyclerView.findViewHolderForAdapterPosition(position);
			if (holder != null) {
				if (node.isExpand()) {
					holder.ivIcon.setImageResource(R.drawable.ic_arrow_down_gray_bg);
				} else {
					holder.ivIcon.setImageResource(R.drawable.ic_chevron_right_black_gray_bg);
				}
			}
		}
	}
}
