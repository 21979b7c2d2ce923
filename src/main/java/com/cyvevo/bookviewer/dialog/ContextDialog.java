/*
 * Shows a floating, draggable context menu of actions for whatever the reader last touched: a text
 * selection, a bookmark, a link or an image, all read from static ReaderContext fields. onCreate
 * reorders the shared items table from a preference, and createContentView builds one button per
 * table entry plus a drag handle. update then decides per entry whether its button is shown, and
 * must run after the view exists because it finds buttons by their label ids. onClick closes the
 * menu and dispatches the chosen action. Toggling the expand button rebuilds the whole view in
 * vertical form.
 */
package com.cyvevo.bookviewer.dialog;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.ui.settings.accounts.common.LoginManager;
import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.ReaderView;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.SelectionType;
import com.cyvevo.widget.MaxWidthHorizontalScrollView;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.configs.ModelConfigs;
import com.pelrira.core.common.preferences.AppPreferences;

import java.net.URLEncoder;
import java.util.Arrays;

import kotlin.Lazy;

import net.lanlelin.ui.theme.android.ProxyResources;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.android.dialog.AndroidDialog;
import com.cyvevo.widget.IconButton;
import net.lanlelin.ui.theme.model.IPropertyInfo;

import org.koin.java.KoinJavaComponent;

public class ContextDialog extends AndroidDialog implements View.OnClickListener {

	/**
	 * One menu entry; ordinal is the stable number used by the order preference, while enabled is
	 * recomputed by update on every refresh and decides visibility.
	 */
	public static class Item {
		public final int res_id;
		public final int icon_id;
		public final int ordinal;
		public final String icon_name;
		boolean enabled;
		public int priority;
		public int string_id;

		Item(int ordinal, int res_id, int string_id, int icon_id, String icon_name) {
			this.ordinal = ordinal;
			this.res_id = res_id;
			this.icon_id = icon_id;
			this.icon_name = icon_name;
			this.string_id = string_id;
			// Priority starts equal to the ordinal.
			this.priority = ordinal;
		}
	}

	/**
	 * Shared by all instances and reordered in place by sortItemsByOrder, so the array order is
	 * the button order; each res_id is also put on the entry's label view and is how onClick and
	 * update find it.
	 */
	public static final Item [] items = {
	    new Item(0, R.id.ctx_btn_follow_link, R.string.txt_follow_link, R.drawable.cm_ic_follow_link, "iconFollowLink"),
	    new Item(16, R.id.ctx_btn_expand_image, R.string.txt_expand_image, R.drawable.cm_ic_expand_image, "iconExpandImage"),
	    new Item(1, R.id.ctx_btn_quote, R.string.txt_set_quote, R.drawable.cm_ic_quote, "iconQuote"),
	    new Item(2, R.id.ctx_btn_bookmark, R.string.txt_bookmark, R.drawable.cm_ic_comment, "iconComment"),
	    new Item(3, R.id.ctx_btn_search, R.string.txt_search, R.drawable.cm_ic_search_lens, "iconSearch"),
	    new Item(14, R.id.ctx_btn_tts, R.string.txt_tts, R.drawable.cm_ic_tts, "iconMediaVolume"),
	    new Item(7, R.id.ctx_btn_translate, R.string.txt_translate, R.drawable.cm_ic_translate, "iconTranslate"),
	    new Item(4, R.id.ctx_btn_google, R.string.txt_search_google, R.drawable.cm_ic_search_google, "iconSearchGoogle"),
	    new Item(17, R.id.ctx_btn_wiki, R.string.txt_search_wiki, R.drawable.cm_ic_search_wiki, "iconSearchWiki"),
	    new Item(5, R.id.ctx_btn_share, R.string.txt_share, R.drawable.cm_ic_share, "iconShare"),
	    new Item(9, R.id.ctx_btn_copy, R.string.txt_copy_to_clipboard, R.drawable.cm_ic_clipboard, "iconClipboard"),
	    new Item(15, R.id.ctx_btn_setup, R.string.txt_config, R.drawable.cm_ic_configure, "iconConfigure"),
	    new Item(12, R.id.ctx_btn_expand, R.string.txt_expand, R.drawable.cm_ic_expand, "iconExpand"),
	};

	/**
	 * Koin lazy lookups, only resolved when onClick reaches the login prompt after a quote or
	 * bookmark.
	 */
	private final Lazy<AppPreferences> appPreferences = KoinJavaComponent.inject(AppPreferences.class);
	private final Lazy<Configs> configs = KoinJavaComponent.inject(Configs.class);

	public ContextDialog() {
		super(0);
	}

	/**
	 * Reads a space separated list of ordinals; listed entries are moved to the front in that
	 * order, then every unlisted entry is put back at the index it had before this call, pushing
	 * later entries right. Example with the table above and "3 0": search lands at index 0,
	 * follow-link at index 4, all others keep their indices. Unknown ordinals match nothing, a
	 * repeated ordinal is ignored because its entry is already taken, and an empty string leaves
	 * the order unchanged.
	 */
	public static void sortItemsByOrder() {
		String order = ReaderContext.getJniWrapper().getPropertyValue("prf.gui.ctxmenu.order_items");
		// Each entry is consumed once, so slots only fill as far as matched ordinals go.
		if (order.length() > 0) {
			Item res[] = items.clone();
			Arrays.fill(items, null);
			String sres[] = order.split(" ");
			int dst_idx = 0;
			for (int idx = 0; idx < sres.length; ++idx) {
				int o = Integer.parseInt(sres[idx]);
				for (int j = 0; j < res.length; j++) {
					if (res[j] != null && res[j].ordinal == o) {
						items[dst_idx++] = res[j];
						res[j] = null;
					}
				}
			}
			// Shifting from the end overwrites the last slot, which is still null because fewer
			// entries have been placed than the array holds.
			for (int i = 0; i < res.length; i++) {
				if (res[i] != null) {
					for (int j = items.length - 1; j > i; --j) items[j] = items[j - 1];
					items[i] = res[i];
					res[i] = null;
				}
			}
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JniWrapper jni = ReaderContext.getJniWrapper();
		// The property is a float and is truncated; 5 is used when it is unset.
		max_visible_items = (int)jni.getPropertyFloat("prf.gui.ctxmenu.max_visible_items", 5);
		sortItemsByOrder();
	}

	private int max_visible_items = 5;
	/**
	 * Chooses between the horizontal icon strip and the vertical labelled list; onStart resets it
	 * so each opening starts collapsed.
	 */
	private boolean show_expanded;
	private boolean show_readrate;

	/**
	 * Inflates one button; both the container and the icon get the label string as content
	 * description so long-press hints and accessibility work when the label itself is hidden.
	 */
	private void addItemView(Item item, LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.context_view_item, container, false);
		view.setContentDescription(getString(item.string_id));
		IconButton btn = (IconButton)view.findViewById(R.id.ctx_item_icon);
		btn.setContentDescription(getString(item.string_id));
		Resources res = inflater.getContext().getResources();
		int resource_id = item.icon_id;
		String resource_str = item.icon_name;
		// The generic command entry swaps its icon when the pending command is the bookmark
		// toggle.
		if (item.res_id == R.id.ctx_btn_cmd) {
			Cmd cmd = Cmd.valueOfString(ReaderContext.ctx_dlg_cmd);
			if (cmd != null && cmd == Cmd.BookmarkToggle) {
				resource_id = R.drawable.ic_bookmark_toggle;
				resource_str = "iconBookmarkToggle";
			}
		}

		boolean isInkFlavor = ModelConfigs.isInkFlavor();

		// Themed drawables are looked up by name only when resources are proxied and the device is
		// not an ink model; otherwise the packaged drawable is used.
		if (res instanceof ProxyResources && !isInkFlavor)
			btn.setImageDrawable(((ProxyResources)res).getDrawable(resource_str, "ctx"));
		else
			btn.setImageResource(resource_id);

		if (show_expanded && item.res_id == R.id.ctx_btn_expand)
			btn.setActivated(true);

		TextView txt = (TextView)view.findViewById(R.id.ctx_item_label);
		txt.setText(getString(item.string_id));
		// Giving the label the entry's res_id is what lets update and onClick locate this entry's
		// button later.
		txt.setId(item.res_id);
		container.addView(view);
	}

	private View createContentView(LayoutInflater inflater) {
		final Context ctx = inflater.getContext();
		// Collapsed width is capped at (max_visible_items * 2 + 1) cells; with 5 items and a 48 px
		// cell that is 11 * 48 = 528 px, beyond which the strip scrolls.
		FrameLayout v = show_expanded? new ScrollView(ctx) : new MaxWidthHorizontalScrollView(ctx, (max_visible_items * 2 + 1) * getDlgMgr().getCellSize());
		v.setId(android.R.id.list);
		if (show_expanded)
			v.setVerticalFadingEdgeEnabled(false);
		else
			v.setHorizontalScrollBarEnabled(false);
		int pad = ctx.getResources().getDimensionPixelSize(R.dimen.context_menu_padding);
		v.setPadding(pad, pad, pad, pad);
		LinearLayout ctr = new LinearLayout(ctx);
		// The tag lets update find this inner container with findViewWithTag to switch its
		// orientation.
		ctr.setTag(this);
		v.addView(ctr, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		for (Item item: items)
			addItemView(item, inflater, ctr);
		// Zero width with weight 1 lets the scroller take whatever space the drag handle leaves.
		v.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout h = new LinearLayout(ctx);
		ImageView sep = new ImageView(ctx);
		sep.setId(R.id.ctx_item_drag);
		// The drag handle is one icon wide; isDraggableAt hit-tests against it, and it is not
		// clickable so touches fall through to dragging.
		sep.setLayoutParams(new LinearLayout.LayoutParams(getDlgMgr().getIconSize(), ViewGroup.LayoutParams.MATCH_PARENT));
		sep.setClickable(false);
		sep.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		sep.setImageResource(R.drawable.icon_drag);
		sep.setBackgroundResource(R.drawable.background_button_transparent);
		h.addView(v);
		h.addView(sep);
		sep.setFocusable(true);
		// Links focus between the list and the handle for key navigation.
		v.setNextFocusRightId(sep.getId());
		sep.setNextFocusLeftId(v.getId());
		v.getChildAt(0).requestFocus();
		return h;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(createContentView(inflater));
	}

	/**
	 * Entries such as readrate, cmd and menu have no slot in the table, so a throwaway Item is
	 * returned and the flags update writes to it affect no view.
	 */
	private Item getItem(int res_id) {
		for (Item item: items) {
			if (item.res_id == res_id) return item;
		}
		return new Item(0, 0, 0, 0, "");
	}

	@Override public boolean isMovable() {
		return true;
	}

	/**
	 * Drag starts only when the point, in window coordinates with inclusive edges, lies inside the
	 * handle's bounds.
	 */
	@Override public boolean isDraggableAt(int x, int y) {
		View target = getWrapperView().findViewById(R.id.ctx_item_drag);
		int[] tarPos = new int[2];
		target.getLocationInWindow(tarPos);
		return x >= tarPos[0] && x <= (tarPos[0] + target.getWidth()) &&
				y >= tarPos[1] && y <= (tarPos[1] + target.getHeight());
	}

	@Override public int getGravity() {
		return Gravity.TOP | Gravity.LEFT;
	}

	@Override public boolean isWinDlg() {
		return true;
	}

	@Override public void onStart() {
		show_expanded = false;
		IPropertyInfo prop;
		prop = getDlgMgr().resolveAppsProperty("bookviewer.readrate.show", null);
		// Readrate sharing is enabled only when the app property exists and parses as true.
		show_readrate = prop != null && Boolean.valueOf(prop.getValue());
		super.onStart();
	}

	@Override public void onStop() {
		super.onStop();
		ReaderActivity act = (ReaderActivity)getDlgMgr().getActivity();
		// The shared selection context is wiped and the page repainted only while the menu still
		// owns it; actions that hand the selection to another dialog either call keepStateOnStop
		// or clear ctx_dlg first so this is skipped.
		if (ReaderContext.ctx_dlg && !keep_state_on_stop) {
			ReaderContext.cleanScrContext();
			act.frame.requestRepaint(false);
		}
	}

	@Override public void update() {
		// Closes when detached or when the context the menu was opened for is already gone.
		if (getActivity() == null) {
			close();
			return;
		}
		if (ReaderContext.getDocument() == null || !ReaderContext.ctx_dlg) {
			close();
			return;
		}
		ReaderContext.showSelectionControls(true);
		LinearLayout ctr = (LinearLayout)getContentView().findViewWithTag(this);
		ctr.setOrientation(show_expanded ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

		ScrSelection ctx_dlg_ssel = ReaderContext.ctx_dlg_ssel;
		String sel_text = ctx_dlg_ssel == null? null : ctx_dlg_ssel.getText();
		// Whitespace-only selections count as empty after trimming.
		if (sel_text != null) sel_text = sel_text.trim();
		int sel_len = sel_text == null? 0 : sel_text.length();
		// A touched image with fewer than two selected characters is treated as an image, not
		// text; for example, an image plus a one-character selection hides search and copy but
		// keeps share.
		boolean sel_is_image = ReaderContext.ctx_dlg_image != null && sel_len < 2;

		final Cmd cmd = Cmd.valueOfString(ReaderContext.ctx_dlg_cmd);
		getItem(R.id.ctx_btn_follow_link).enabled = ReaderContext.ctx_dlg_link != null;
		getItem(R.id.ctx_btn_expand_image).enabled = ReaderContext.ctx_dlg_image != null;
		getItem(R.id.ctx_btn_setup).enabled = true;
		getItem(R.id.ctx_btn_quote).enabled = ctx_dlg_ssel != null && ctx_dlg_ssel.type == SelectionType.GENERIC && sel_len > 0;
		getItem(R.id.ctx_btn_bookmark).enabled = ctx_dlg_ssel != null && !sel_is_image;
		// Search, Google and wiki only accept 1 to 79 characters.
		getItem(R.id.ctx_btn_search).enabled = sel_len > 0 && sel_len < 80 && !sel_is_image;
		getItem(R.id.ctx_btn_google).enabled = sel_len > 0 && sel_len < 80 && !sel_is_image;
		getItem(R.id.ctx_btn_wiki).enabled = sel_len > 0 && sel_len < 80 && !sel_is_image;
		getItem(R.id.ctx_btn_share).enabled = sel_len > 0 || sel_is_image;
		getItem(R.id.ctx_btn_readrate).enabled = sel_len > 0 && show_readrate && !sel_is_image;
		getItem(R.id.ctx_btn_translate).enabled = sel_len > 0 && !sel_is_image;
		getItem(R.id.ctx_btn_tts).enabled = ctx_dlg_ssel != null && !sel_is_image;
		getItem(R.id.ctx_btn_copy).enabled = sel_len > 0 && !sel_is_image;
		// The command entry shows in the expanded list for any command, but in the strip only for
		// the bookmark toggle.
		getItem(R.id.ctx_btn_cmd).enabled = (cmd != Cmd.NoOp && show_expanded) || cmd == Cmd.BookmarkToggle;
		getItem(R.id.ctx_btn_cmd).string_id = cmd.cmd_res_id;
		getItem(R.id.ctx_btn_menu).enabled = true;
		getItem(R.id.ctx_btn_expand).enabled = true;

		JniWrapper jni = ReaderContext.getJniWrapper();

		// The cap is reapplied because max_visible_items or the cell size may differ from when the
		// view was built.
		if (!show_expanded) {
			int maxWidth = (max_visible_items * 2 + 1) * getDlgMgr().getCellSize();
			MaxWidthHorizontalScrollView hv = (MaxWidthHorizontalScrollView)getContentView().findViewById(android.R.id.list);
			if (hv.getMaxWidth() != maxWidth) {
				hv.setMaxWidth(maxWidth);
			}
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i].enabled)
				break;
		}
		// Stops at the first entry whose label is not found, leaving later buttons untouched.
		for (Item item: items) {
			TextView txt = (TextView)getContentView().findViewById(item.res_id);
			if (txt == null)
				return;
			ViewGroup btn = (ViewGroup)txt.getParent();
			// Hidden buttons also lose their listeners so they cannot fire while gone.
			if (!item.enabled) {
				btn.setOnClickListener(null);
				btn.setOnLongClickListener(null);
				btn.setVisibility(View.GONE);
			} else {
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(this);
				// In the strip labels are hidden, so a long press shows the description instead.
				if (!show_expanded)
					Utils.showDescriptionOnLongClick(btn);
				if (!show_expanded) {
					txt.setVisibility(View.GONE);
				} else {
					if (item.res_id == R.id.ctx_btn_cmd) {
						txt.setText(item.string_id);
					} else if (item.res_id == R.id.ctx_btn_expand) {
						txt.setText(R.string.txt_collapse);
					}
					txt.setVisibility(View.VISIBLE);
				}
			}
		}
		super.update();
	}

	/**
	 * Shares an image by its source path; nothing happens for an empty path. The mime type comes
	 * from the file extension, and the stream URI is a local loopback address carrying the encoded
	 * source path.
	 */
	private void shareImage(ScrLink image) {
		String src = image.uri;
		if (src == null || src.length() == 0)
			return;
		Intent share = new Intent(Intent.ACTION_SEND);
		String mime = com.cyvevo.util.Utils.getFileExtension(src);
		share.setType(GlobalUtils.getMimeType(mime));
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("http://127.0.0.1:45068/book/" + Uri.encode(src)));
		startActivity(Intent.createChooser(share, getResources().getText(R.string.txt_share)));
	}

	private void shareText(ScrSelection sel, boolean readratePlugin) {
		if (sel == null) return;
		String text = sel.getText();
		final JniWrapper jni = ReaderContext.getJniWrapper();
		Intent share = new Intent();
		// With an open book the intent carries title, authors, ISBN, selection anchors and a
		// pending result with request code 3, so a receiver can create a bookmark. Without a book
		// the readrate variant stops, while plain sharing still sends the bare text.
		if (jni.getDocument() != null) {
			Document doc = jni.getDocument();
			String title = jni.getPropertyValue("doc.book-title");
			String authors[] = doc.getAllAuthors();
			String isbn = jni.getPropertyValue("doc.isbn");
			share.putExtra("title", title);
			if (authors != null) share.putExtra("author", authors);
			if (!TextUtils.isEmpty(isbn)) share.putExtra("isbn", isbn);
			share.putExtra("comment", (String)null);
			share.putExtra("text", text);
			share.putExtra("extra.filepath", ReaderContext.getDocPath());
			share.putExtra("bookmark.anchor", sel.getAnchorUri());
			share.putExtra("bookmark.sel_start", sel.getStartUri());
			share.putExtra("bookmark.sel_end", sel.getStopUri());
			share.putExtra("bookmark.pi", getActivity().createPendingResult(3, new Intent(), 0));
		} else if (readratePlugin) return;
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, text);
		share.setType("text/plain");
		startActivity(Intent.createChooser(share, getResources().getText(R.string.txt_share)));
	}

	/**
	 * Picks a language from the document, then the app setting, then the device locale, then
	 * English, and keeps only the part before a hyphen, so "pt-BR" becomes "pt", which selects
	 * that language's mobile Wikipedia host.
	 */
	private void searchWiki(String text) {
		if (text == null || text.length() == 0)
			return;
		final JniWrapper jni = ReaderContext.getJniWrapper();
		String lang = jni.getPropertyValue("doc.language");
		if (lang.length() == 0) {
			lang = jni.getPropertyValue("app.gui.language");
		}
		if (lang.length() == 0) {
			lang = getActivity().getResources().getConfiguration().locale.getLanguage();
		}
		if (lang.length() == 0) {
			lang = "en";
		}
		if (lang.indexOf('-') > 0)
			lang = lang.substring(0, lang.indexOf('-'));
		Uri uri = new Uri.Builder().scheme("https").authority(lang + ".m.wikipedia.org").path("wiki").appendPath(text).build();
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		getActivity().startActivity(intent);
	}

	private void putToClipboard(String text) {
		if (text == null || text.length() == 0)
			return;

		// Compute label
		String label = text;
		if (text.length() > 32) {
			text = text.substring(0, 30) + "\u2026";
		}
		ClipboardManager mgr = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		mgr.setPrimaryClip(ClipData.newPlainText(text, label));
		label = getString(R.string.txt_copied_to_clipboard, text);
		getDlgMgr().showToast(label);
	}

	/**
	 * v is a button container; findViewById also checks the view itself, so only the branch whose
	 * id matches that container's label is taken. Every path closes the menu, and any exception is
	 * printed and also ends in close.
	 */
	@Override public void onClick(View v) {
		try {
			ReaderActivity act = (ReaderActivity)getDlgMgr().getActivity();
			String text;
			// A click that arrives after the context was cleared only closes.
			if (!ReaderContext.ctx_dlg) {
				close();
				return;
			}
			DialogManager dlgMgr = (DialogManager)getDlgMgr();
			View btn;
			if ((btn = v.findViewById(R.id.ctx_btn_menu)) != null) {
				close();
				dlgMgr.showToolbars();
				dlgMgr.showDiskbar();
			} else if ((btn = v.findViewById(R.id.ctx_btn_setup)) != null) {
				close();
				ScrView vw = ReaderContext.findScrView(ReaderContext.ctx_dlg_smgr_id);
				// Current view state is saved into document properties before the options screen
				// opens.
				if (vw != null) vw.smgr.saveIntoDocProps();
				startActivity(OptionsActivity.getIntentForContextMenu(act, null));
			} else if ((btn = v.findViewById(R.id.ctx_btn_cmd)) != null) {
				// The command is read before close because closing may clean the shared context.
				Cmd cmd = Cmd.valueOf(ReaderContext.ctx_dlg_cmd);
				close();
				ScrView vw = ReaderContext.findScrView(ReaderContext.ctx_dlg_smgr_id);
				dlgMgr.ract.onAction((ReaderView)vw, cmd);
			} else if ((btn = v.findViewById(R.id.ctx_btn_quote)) != null) {
				// An existing bookmark selection goes straight to the color editor; a plain
				// selection uses the preferred color from preferences and opens the editor only
				// when that color is NONE.
				if (ReaderContext.ctx_dlg_ssel != null) {
					if (ReaderContext.bookmarkEditInfo == null) ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
					ReaderContext.bookmarkEditInfo.bookmarks.clear();
					if (ReaderContext.ctx_dlg_ssel.type == SelectionType.BOOKMARK) {
						ReaderContext.bookmarkEditInfo.bookmarks.add(ReaderContext.getDocument().getBookmark(ReaderContext.ctx_dlg_ssel.getIndex()));
						keepStateOnStop();
						ReaderContext.bookmarkEditInfo.edit_mode = 6;
						dlgMgr.showEditBookmarkColorDialog();
					} else {
						BookmarkColor bc = BookmarkColor.valueOfString(ReaderContext.getJniWrapper().getPropertyValue("prf.gui.bookmarks.color"));
						// Try to get desired color from preferences, if failed, show dialog for user
						if (bc != BookmarkColor.NONE) ReaderContext.createBookmarkFromSelection(false, bc);
						else {
							keepStateOnStop();
							ReaderContext.bookmarkEditInfo.edit_mode = 6;
							dlgMgr.showEditBookmarkColorDialog();
						}
					}
				}
				close();
				// After closing, the user is asked to log in at most once, and only if the config
				// requests it and they are not logged in; the flag is persisted to prevent
				// repeats.
				if (configs.getValue().auth.getPromptLoginAfterBookmarkOrHighLight()
						&& !LoginManager.isLoggedInToCloud()
						&& !(appPreferences.getValue()).getStates().isAskedLoginForBookmarkOrHighlight()) {
					LoginManager loginManager = new LoginManager(requireContext());
					loginManager.askToLogin(R.string.need_login_cloud_create_note);
					(appPreferences.getValue()).getStates().setAskedLoginForBookmarkOrHighlight(true);
					return;
				}
			} else if ((btn = v.findViewById(R.id.ctx_btn_bookmark)) != null) {
				if (ReaderContext.ctx_dlg_ssel != null) {
					if (ReaderContext.bookmarkEditInfo == null) ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
					ReaderContext.bookmarkEditInfo.bookmarks.clear();
					if (ReaderContext.ctx_dlg_ssel.type == SelectionType.BOOKMARK) ReaderContext.bookmarkEditInfo.bookmarks.add(ReaderContext.getDocument().getBookmark(ReaderContext.ctx_dlg_ssel.getIndex()));
					keepStateOnStop();
					// Unlike the quote branch, this always opens the note editor, listing the
					// bookmark only when the selection is one.
					ReaderContext.bookmarkEditInfo.edit_mode = 8;
					dlgMgr.showEditBookmarkNoteDialog();
				}
				close();
				if (configs.getValue().auth.getPromptLoginAfterBookmarkOrHighLight()
						&& !LoginManager.isLoggedInToCloud()
						&& !(appPreferences.getValue()).getStates().isAskedLoginForBookmarkOrHighlight()) {
					LoginManager loginManager = new LoginManager(requireContext());
					loginManager.askToLogin(R.string.need_login_cloud_create_bookmark);
					(appPreferences.getValue()).getStates().setAskedLoginForBookmarkOrHighlight(true);
					return;
				}
			} else if ((btn = v.findViewById(R.id.ctx_btn_search)) != null) {
				text = ReaderContext.ctx_dlg_ssel == null? null : ReaderContext.ctx_dlg_ssel.getText();
				close();
				dlgMgr.showSearchDialog(text);
			} else if ((btn = v.findViewById(R.id.ctx_btn_google)) != null) {
				text = ReaderContext.ctx_dlg_ssel == null? null : ReaderContext.ctx_dlg_ssel.getText();
				close();
				Intent intent = new Intent("android.search.action.GLOBAL_SEARCH");
				// Falls back to a web search URL when no app handles the global search action; the
				// text is URL-encoded as UTF-8.
				if (intent.resolveActivity(act.getPackageManager()) == null) {
					Uri uri = Uri.parse("https://www.google.com/search?q=" + URLEncoder.encode(text, "UTF-8"));
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					act.startSearch(text, false, null, true);
				}
			} else if ((btn = v.findViewById(R.id.ctx_btn_wiki)) != null) {
				text = ReaderContext.ctx_dlg_ssel == null? null : ReaderContext.ctx_dlg_ssel.getText();
				close();
				searchWiki(text);
			} else if ((btn = v.findViewById(R.id.ctx_btn_translate)) != null) {
				// Clearing ctx_dlg before close makes onStop skip wiping the selection, which the
				// translation screen still reads.
				ReaderContext.ctx_dlg = false;
				ReaderContext.showSelectionControls(false);
				text = ReaderContext.ctx_dlg_ssel == null? null : ReaderContext.ctx_dlg_ssel.getText();
				close();
				act.showTranslation(text);
			} else if ((btn = v.findViewById(R.id.ctx_btn_dictionary)) != null) {
				ReaderContext.ctx_dlg = false;
				ReaderContext.showSelectionControls(false);
				text = ReaderContext.ctx_dlg_ssel == null? null : ReaderContext.ctx_dlg_ssel.getText();
				close();
				act.showTranslation(text);
			} else if ((btn = v.findViewById(R.id.ctx_btn_tts)) != null) {
				// The repaint is done here because clearing ctx_dlg makes onStop skip its own.
				ReaderContext.ctx_dlg = false;
				ReaderContext.showSelectionControls(false);
				close();
				act.frame.requestRepaint(false);
				dlgMgr.showDialog("tts_control_dialog");
			} else if ((btn = v.findViewById(R.id.ctx_btn_share)) != null) {
				ReaderContext.showSelectionControls(false);
				ScrSelection sel = ReaderContext.ctx_dlg_ssel;
				close();
				// An image takes precedence over any text selection when sharing.
				ScrLink image = ReaderContext.ctx_dlg_image;
				if (image != null)
					shareImage(image);
				else
					shareText(sel, false);
			} else if ((btn = v.findViewById(R.id.ctx_btn_readrate)) != null) {
				ReaderContext.showSelectionControls(false);
				ScrSelection sel = ReaderContext.ctx_dlg_ssel;
				close();
				shareText(sel, true);
			} else if ((btn = v.findViewById(R.id.ctx_btn_copy)) != null) {
				text = ReaderContext.ctx_dlg_ssel == null? null : ReaderContext.ctx_dlg_ssel.getText();
				close();
				putToClipboard(text);
			} else if ((btn = v.findViewById(R.id.ctx_btn_follow_link)) != null) {
				close();
				ScrView vw = ReaderContext.findScrView(ReaderContext.ctx_dlg_smgr_id);
				// Links and images both open through selectLinkAt on the view that raised the
				// menu; nothing happens if that view is gone.
				if (vw != null && ReaderContext.ctx_dlg_link != null) ((ReaderView)vw).selectLinkAt(ReaderContext.ctx_dlg_link.uri, ReaderContext.ctx_dlg_link);
			} else if ((btn = v.findViewById(R.id.ctx_btn_expand_image)) != null) {
				close();
				ScrView vw = ReaderContext.findScrView(ReaderContext.ctx_dlg_smgr_id);
				if (vw != null && ReaderContext.ctx_dlg_image != null) ((ReaderView)vw).selectLinkAt(ReaderContext.ctx_dlg_image.uri, ReaderContext.ctx_dlg_image);
			} else if ((btn = v.findViewById(R.id.ctx_btn_expand)) != null) {
				// Rebuilds the content in the other layout, then update reapplies visibility and
				// the new orientation.
				show_expanded = !show_expanded;
				setContentView(createContentView(getActivity().getLayoutInflater()));
				update();
				getContentView().requestLayout();
			} else {
				close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
	}
}
