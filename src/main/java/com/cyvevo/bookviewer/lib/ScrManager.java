package com.cyvevo.bookviewer.lib;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyvevo.bookviewer.ReaderContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/* ************************************************************************** *
 *  One layout of the book in the native library, shown by one ScrView: the
 *  position, the screens laid out, and the images, selections and links on them
 * ************************************************************************** */
public final class ScrManager extends NativeHandleWrapper {
	/** A place given by the reader (section, screen, offsets), before the library resolves it. */
	public static final class Coords extends ScrCoords {
		public Coords(long sectno, long screno, int xoffs, int yoffs) {
			super(sectno, screno, xoffs, yoffs);
		}
	}

	/** One laid-out screen of a section: its size, and where and how large it is shown. */
	public final class ScrnView {
		public final long sectno;
		public final long screno;
		/** Set once the screen is aligned, so the alignment is not added twice. */
		public boolean initialized;
		/** The screen is a fixed page (PDF, comics) rather than reflowed text. */
		public final boolean fixed_layout;
		private final int width, height;
		private final ScrnSpread spread;
		private float offs_x, offs_y, scale = 1f;
		private final Matrix mv_matrix = new Matrix();

		ScrnView(long sectno, long screno) {
			this.sectno = sectno;
			this.screno = screno;
			int[] info = getScrnInfo0(getObjPtr(), sectno, screno);
			// width, height, spread, fixed layout
			width = info != null && info.length > 0 ? info[0] : scrn_width;
			height = info != null && info.length > 1 ? info[1] : scrn_height;
			spread = info != null && info.length > 2 && info[2] >= 0 && info[2] < ScrnSpread.VALUES.length
					? ScrnSpread.VALUES[info[2]] : ScrnSpread.FILL;
			fixed_layout = info != null && info.length > 3 && info[3] != 0;
			updateMVMatrix();
		}

		public ScrManager smgr() { return ScrManager.this; }
		public int getWidth() { return width; }
		public int getHeight() { return height; }
		public boolean hasSize() { return width > 0 && height > 0; }
		public ScrnSpread getSpread() { return spread; }
		public boolean isLandscape() { return width > height; }
		/** A screen made while the layout is still going on; it is dropped when the section is laid out again. */
		public boolean isTransient() { return !isSectionLayoutDone0(getObjPtr(), sectno); }
		public float getOffsX() { return offs_x; }
		public float getOffsY() { return offs_y; }
		public void setOffsX(float x) { offs_x = x; }
		public void setOffsY(float y) { offs_y = y; }
		public void addOffsX(float dx) { offs_x += dx; }
		public void addOffsY(float dy) { offs_y += dy; }
		public float getScale() { return scale; }
		public void setScale(float s) { scale = s; }
		public Matrix getMVMatrix() { return mv_matrix; }

		/** The model-view matrix from the offsets and the scale. */
		public void updateMVMatrix() {
			mv_matrix.reset();
			mv_matrix.setScale(scale, scale);
			mv_matrix.postTranslate(offs_x, offs_y);
		}
	}

	public final JniWrapper jdev;
	public final ScrView reader;
	public final DisplayRole drole;
	public final long smgr_id;
	public DisplayMode dmode;
	public DisplayScale dscale;
	public DisplayPagination pagination = DisplayPagination.PAGINATED;
	public boolean is_multi_column;
	public int display_id;
	public final Rect view_rect = new Rect();
	public int scrn_width, scrn_height;
	public long num_lout_sections;

	private volatile boolean exiting;
	private ScrPos curr_pos;
	private ScrSearch scr_search;
	private final Map<Long, ScrnView> scrn_views = new HashMap<>();
	private final ArrayList<ScrImage> images = new ArrayList<>();
	private final ArrayList<ScrSelection> selections = new ArrayList<>();
	private final ArrayList<ScrLink> links = new ArrayList<>();

	ScrManager(long smgr_ptr, JniWrapper jdev, DisplayRole drole, ScrView reader) {
		super(smgr_ptr);
		this.smgr_id = smgr_ptr;
		this.jdev = jdev;
		this.drole = drole;
		this.reader = reader;
		readDisplay();
	}

	/** Reads what the library chose: mode, scale, columns, screen size and laid-out sections. */
	private void readDisplay() {
		int[] d = getDisplay0(getObjPtr());
		if (d == null || d.length < 7)
			d = new int[7];
		dmode = DisplayMode.VALUES[Math.max(0, Math.min(d[0], DisplayMode.VALUES.length - 1))];
		dscale = DisplayScale.VALUES[Math.max(0, Math.min(d[1], DisplayScale.VALUES.length - 1))];
		is_multi_column = d[2] != 0;
		display_id = d[3];
		scrn_width = d[4];
		scrn_height = d[5];
		num_lout_sections = d[6];
		view_rect.set(0, 0, scrn_width, scrn_height);
	}

	/* ---- life ---- */

	/** True once the manager is going away; the library's late notices for it are dropped. */
	public boolean isExitingNow() { return exiting; }
	public boolean isExiting() { return exiting || isNativeReleased(); }
	/** The library no longer uses the layout: only what is still on the screen is kept until it goes. */
	public boolean isExitPending() { return exiting || !isNativeAlive(); }

	@Override
	public void release() {
		if (exiting)
			return;
		exiting = true;
		jdev.removeScrManager(this);
		for (ScrImage img : getAllScrImages())
			img.release();
		synchronized (this) {
			images.clear();
			selections.clear();
			links.clear();
			scrn_views.clear();
		}
		closeScrManager0(getObjPtr());
		super.release();
	}

	/* ---- position ---- */

	public synchronized ScrPos getCurrPos() { return curr_pos; }

	/** Makes spos the current position; reset drops the screens laid out so far. */
	public void setCurrentPos(ScrPos spos, boolean reset) {
		synchronized (this) {
			curr_pos = spos;
			if (reset)
				scrn_views.clear();
		}
		if (spos != null)
			setCurrentPos0(getObjPtr(), spos.sectno, spos.screno, spos.xoffs, spos.yoffs);
	}

	/** Takes as current the position the library drew last (it moves while a scroll runs). */
	public void setCurrentPos() {
		long[] p = getRequestedPos0(getObjPtr());
		if (p == null || p.length < 4)
			return;
		ScrPos cur = getCurrPos();
		if (cur == null || cur.sectno != p[0] || cur.screno != p[1] || cur.xoffs != (int) p[2] || cur.yoffs != (int) p[3])
			synchronized (this) {
				curr_pos = new ScrPos(this, 0, cur != null ? cur.zoom : -1f, p[0], p[1], (int) p[2], (int) p[3]);
			}
	}

	/** Asks the library for the position; it answers through JniWrapper.requestScrPosCallback. */
	public void requestScrPos(ScrPos spos) {
		requestScrPos0(getObjPtr(), spos.r_id, spos.sectno, spos.screno, spos.xoffs, spos.yoffs);
	}

	/** A position on another screen of the section of base. */
	public ScrPos makeScrPos(ScrCoords base, long screno) {
		return new ScrPos(this, 0, -1f, base.getSectNo(), screno, 0, 0);
	}

	/** Moves pos onto a screen that exists (the screen number may run past its section) and gives its page. */
	public boolean normalizeScrPos(ScrPos pos, boolean to_begin) {
		long[] n = normalizeScrPos0(getObjPtr(), pos.sectno, pos.screno, to_begin);
		if (n == null || n.length < 3)
			return false;
		pos.sectno = n[0];
		pos.screno = n[1];
		pos.pageno = n[2] < 0 ? -1 : (int) n[2];
		return true;
	}

	public void scrollCurrentPos(int dx, int dy) {
		ScrPos p = getCurrPos();
		if (p == null)
			return;
		setCurrentPos(new ScrPos(this, 0, p.zoom, p.sectno, p.screno, p.xoffs + dx, p.yoffs + dy), false);
	}

	/** The location (a book URI) of the position; precise also keeps the offset within the screen. */
	public String getCurrentLocation(boolean precise) {
		return getCurrentLocation0(getObjPtr(), precise);
	}

	/** The location (a book URI) of a position of this layout. */
	public String getNativeLocation(ScrPos pos) {
		return pos == null ? null : getNativeLocation0(getObjPtr(), pos.sectno, pos.screno, pos.xoffs, pos.yoffs);
	}

	/** Goes to the location; history keeps the way back. */
	public boolean scrollToUri(String uri, boolean history) {
		return uri != null && scrollToUri0(getObjPtr(), uri, history);
	}

	/** Goes to the location and makes it the current position at once. */
	public boolean scrollToUriAndSetCurrent(String uri, boolean history) {
		if (!scrollToUri(uri, history))
			return false;
		long[] p = getRequestedPos0(getObjPtr());
		if (p != null && p.length >= 4)
			setCurrentPos(new ScrPos(this, 0, -1f, p[0], p[1], (int) p[2], (int) p[3]), true);
		return true;
	}

	/** The place in the book under the view point (x, y); clamp keeps it within the screen. */
	public ScrCoords convertPageCoords(int x, int y, boolean clamp) {
		long[] c = convertPageCoords0(getObjPtr(), x, y, clamp);
		if (c == null || c.length < 4)
			return null;
		return new Coords(c[0], c[1], (int) c[2], (int) c[3]);
	}

	/* ---- screens and sections ---- */

	private static long key(long sect, long scrn) { return (sect << 24) ^ scrn; }

	public synchronized ScrnView getScrnView(long sectno, long screno) {
		return scrn_views.get(key(sectno, screno));
	}

	public ScrnView getScrnView(ScrCoords c) {
		return c == null ? null : getScrnView(c.getSectNo(), c.getScreNo());
	}

	/** The screen at c, laid out now if it wasn't; null if the library has no such screen. */
	public synchronized ScrnView makeScrnView(ScrCoords c) {
		if (c == null || isExiting())
			return null;
		ScrnView v = getScrnView(c);
		if (v == null && hasScreen0(getObjPtr(), c.getSectNo(), c.getScreNo())) {
			v = new ScrnView(c.getSectNo(), c.getScreNo());
			scrn_views.put(key(c.getSectNo(), c.getScreNo()), v);
		}
		return v;
	}

	public int getScreenWidth(long sect, long scrn) {
		ScrnView v = getScrnView(sect, scrn);
		return v != null ? v.getWidth() : scrn_width;
	}

	public int getScreenHeight(long sect, long scrn) {
		ScrnView v = getScrnView(sect, scrn);
		return v != null ? v.getHeight() : scrn_height;
	}

	public int getSheetWidth() { return getSheetSize0(getObjPtr(), -1, false); }
	public int getSheetWidth(int vpage) { return getSheetSize0(getObjPtr(), vpage, false); }
	public int getSheetHeight() { return getSheetSize0(getObjPtr(), -1, true); }
	public int getSheetHeight(int vpage) { return getSheetSize0(getObjPtr(), vpage, true); }

	public DisplayPagination getLayoutForSection(long sect) {
		int p = getLayoutForSection0(getObjPtr(), sect);
		return p >= 0 && p < DisplayPagination.VALUES.length ? DisplayPagination.VALUES[p] : pagination;
	}

	/** Height of the section in a scroll layout (0 while it is not laid out). */
	public long getSectionHeight(long sect) { return getSectionsOffs(sect + 1, sect); }

	/** Distance in pixels from the start of section from_sect to the start of section sect. */
	public long getSectionsOffs(long sect, long from_sect) { return getSectionsOffs0(getObjPtr(), sect, from_sect); }

	public int getMaxScrollWidth(int columns) { return getMaxScrollWidth0(getObjPtr(), columns); }

	public boolean isLastSectionLayoutDone() { return isSectionLayoutDone0(getObjPtr(), -1); }

	public Rect getViewRect() { return view_rect; }

	/** Columns of the screen, in screen pixels (empty when it has one). */
	public RectF[] getColumnsRects(long sect, long scrn) {
		float[] r = getColumnsRects0(getObjPtr(), sect, scrn);
		int n = r == null ? 0 : r.length / 4;
		RectF[] out = new RectF[n];
		for (int i = 0; i < n; i++)
			out[i] = new RectF(r[4 * i], r[4 * i + 1], r[4 * i + 2], r[4 * i + 3]);
		return out;
	}

	/** The page shown in the crop editor, in screen pixels. */
	public RectF calcCropPageRect() {
		float[] r = getCropPageRect0(getObjPtr());
		return r == null || r.length < 4 ? new RectF(view_rect) : new RectF(r[0], r[1], r[2], r[3]);
	}

	/** The side of the spread a screen goes on after moving delta screens from pos. */
	public ScrnSpread calcSpread(ScrnSpread current, ScrPos pos, int delta) {
		if (!is_multi_column || current == null || current == ScrnSpread.AUTO || current == ScrnSpread.FILL)
			return ScrnSpread.FILL;
		boolean flip = (delta & 1) != 0;
		if (!flip)
			return current;
		return current == ScrnSpread.LEFT ? ScrnSpread.RIGHT : ScrnSpread.LEFT;
	}

	/* ---- scale ---- */

	public float getFontSize() { return scales(null)[0]; }
	public float getScalePage() { return scales(null)[1]; }
	public float getPageScaleFactor(ScrCoords c) { return scales(c)[2]; }
	public float getOrigScaleFactor(ScrCoords c) { return scales(c)[3]; }

	/** Least scale; of the whole document, or only of the screen at c when it is given (null: the current). */
	public float getMinScaleFactor(ScrCoords c, boolean whole_doc) {
		return scales(c)[whole_doc ? 4 : 5];
	}

	public float getMaxScaleFactor(ScrCoords c, boolean whole_doc) {
		return scales(c)[whole_doc ? 6 : 7];
	}

	/** The scales of the screen at c (null: the current one); the defaults when the library has none. */
	private float[] scales(ScrCoords c) {
		if (c == null)
			c = getCurrPos();
		float[] s = getScales0(getObjPtr(), c == null ? null : new long[]{c.getSectNo(), c.getScreNo()});
		return s != null && s.length >= 8 ? s : new float[]{1f, 1f, 1f, 1f, 0.5f, 0.5f, 3f, 3f};
	}

	/** Keeps the layout's display settings and its position as the book's. */
	public void saveIntoDocProps() {
		DisplayParams dp = new DisplayParams();
		dp.loadFromDocProps();
		dp.displayMode = dmode;
		dp.displayScale = dscale;
		dp.page_scale = getScalePage();
		dp.font_size = getFontSize();
		String loc = getCurrentLocation(true);
		if (loc != null)
			dp.init_location = loc;
		dp.saveIntoDocProps(jdev, true);
	}

	/* ---- images ---- */

	synchronized void addScrImage(ScrImage img) { images.add(img); }

	public synchronized ScrImage[] getAllScrImages() { return images.toArray(new ScrImage[0]); }

	/* ---- selections ---- */

	synchronized void addSelection(ScrSelection sel) { selections.add(sel); }

	public synchronized ScrSelection[] getAllSelections() { return selections.toArray(new ScrSelection[0]); }

	/** The selection of the given key (a bookmark's selection key, for instance). */
	public synchronized ScrSelection getScrSelection(long key) {
		for (ScrSelection s : selections)
			if (s.key == key)
				return s;
		return null;
	}

	synchronized ScrSelection getSelectionById(long sel_id) {
		for (ScrSelection s : selections)
			if (s.getObjPtr() == sel_id)
				return s;
		return null;
	}

	public void removeSelection(ScrSelection sel) {
		synchronized (this) {
			selections.remove(sel);
		}
		sel.release();
	}

	public void removeSelections(SelectionType type) {
		for (ScrSelection s : getAllSelections())
			if (s.type == type)
				removeSelection(s);
	}

	/** A new text selection that starts at the word at c; the library adds it through addSelectionCallback. */
	public ScrSelection makeScrSelection(ScrCoords c) {
		if (c == null)
			return null;
		long id = makeScrSelection0(getObjPtr(), c.getSectNo(), c.getScreNo(), c.getXoffs(), c.getYoffs());
		return id == 0 ? null : getSelectionById(id);
	}

	/** Lets the library take the text of the selection between its end points. */
	public void selectText(ScrSelection sel) {
		if (sel != null && !sel.isNativeReleased())
			selectText0(getObjPtr(), sel.getObjPtr());
	}

	/* ---- links, images and bookmarks at a point ---- */

	void addScrLinks(long sctl_id, long count) {
		ArrayList<ScrLink> found = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			String s = getScrLink0(getObjPtr(), sctl_id, i);
			if (s != null)
				found.add(ScrLink.of(s));
		}
		synchronized (this) {
			links.addAll(found);
		}
	}

	/** The link within dist pixels of (x, y), null if there is none. */
	public ScrLink takeLinkAt(int x, int y, int dist) {
		String s = takeLinkAt0(getObjPtr(), x, y, dist, false);
		return s == null ? null : ScrLink.of(s);
	}

	/** The image under (x, y) as a link to it, null if there is none. */
	public ScrLink takeImageAt(int x, int y) {
		String s = takeLinkAt0(getObjPtr(), x, y, 0, true);
		return s == null ? null : ScrLink.of(s);
	}

	/** The bookmark whose text is under (x, y). */
	public BookmarkItem takeBookmarkAt(int x, int y) {
		return bookmarkOf(takeBookmarkAt0(getObjPtr(), x, y, false));
	}

	/** The bookmark whose icon is under (x, y). */
	public BookmarkItem takeBookmarkIconAt(int x, int y) {
		return bookmarkOf(takeBookmarkAt0(getObjPtr(), x, y, true));
	}

	private BookmarkItem bookmarkOf(long id) {
		Document doc = jdev.getDocument();
		return id == 0 || doc == null ? null : doc.getBookmark(id);
	}

	/** Asks what is at c for the gesture serial; the answer comes through notifyObjectAt. */
	public void resolveObjectAt(long serial, ScrCoords c) {
		resolveObjectAt0(getObjPtr(), serial, c.getSectNo(), c.getScreNo(), c.getXoffs(), c.getYoffs());
	}

	/* ---- search ---- */

	public synchronized ScrSearch getScrSearch() { return scr_search; }

	public void setScrSearch(ScrSearch s) {
		ScrSearch old;
		synchronized (this) {
			old = scr_search;
			scr_search = s;
		}
		if (old != null && old != s)
			old.release();
	}

	/* ---- updates from the library ---- */

	/** Takes in what changed in the library: the display, then the images and selections it dropped. */
	public void updateScrElements() {
		if (isExiting())
			return;
		readDisplay();
		synchronized (this) {
			for (int i = images.size() - 1; i >= 0; i--)
				if (!images.get(i).isNativeAlive())
					images.remove(i);
			for (int i = selections.size() - 1; i >= 0; i--)
				if (!selections.get(i).isNativeAlive())
					selections.remove(i);
		}
	}

	/** A section was laid out again: its screens are made anew. */
	void onSectionUpdated(int sect) {
		synchronized (this) {
			scrn_views.values().removeIf(v -> v.sectno == sect);
		}
		readDisplay();
		ReaderContext.notifyPageChange();
	}

	/** Everything on the screens is drawn: the reader may show the page. */
	void onAllVisDrawn() {
		ReaderContext.notifyPageChange();
	}

	private static native void closeScrManager0(long smgr);
	private static native int[] getDisplay0(long smgr);
	private static native int[] getScrnInfo0(long smgr, long sect, long scrn);
	private static native boolean hasScreen0(long smgr, long sect, long scrn);
	private static native boolean isSectionLayoutDone0(long smgr, long sect);
	private static native void setCurrentPos0(long smgr, long sect, long scrn, int x, int y);
	private static native void requestScrPos0(long smgr, long r_id, long sect, long scrn, int x, int y);
	private static native long[] normalizeScrPos0(long smgr, long sect, long scrn, boolean to_begin);
	/** the position the library is at: sect, scrn, x, y */
	private static native long[] getRequestedPos0(long smgr);
	private static native String getCurrentLocation0(long smgr, boolean precise);
	private static native String getNativeLocation0(long smgr, long sect, long scrn, int x, int y);
	private static native boolean scrollToUri0(long smgr, String uri, boolean history);
	private static native long[] convertPageCoords0(long smgr, int x, int y, boolean clamp);
	private static native int getSheetSize0(long smgr, int vpage, boolean height);
	private static native int getLayoutForSection0(long smgr, long sect);
	private static native long getSectionsOffs0(long smgr, long sect, long from_sect);
	private static native int getMaxScrollWidth0(long smgr, int columns);
	private static native float[] getColumnsRects0(long smgr, long sect, long scrn);
	private static native float[] getCropPageRect0(long smgr);
	/** font size, page scale, page scale factor, original scale, min (document, screen), max (document, screen) */
	private static native float[] getScales0(long smgr, long[] sect_scrn);
	private static native long makeScrSelection0(long smgr, long sect, long scrn, int x, int y);
	private static native void selectText0(long smgr, long sel);
	private static native String getScrLink0(long smgr, long sctl, int index);
	private static native String takeLinkAt0(long smgr, int x, int y, int dist, boolean image);
	private static native long takeBookmarkAt0(long smgr, int x, int y, boolean icon);
	private static native void resolveObjectAt0(long smgr, long serial, long sect, long scrn, int x, int y);
}
