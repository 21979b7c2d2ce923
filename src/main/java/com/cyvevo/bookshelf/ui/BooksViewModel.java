package com.cyvevo.bookshelf.ui;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.bookshelf.lifecycle.BooleanGLiveData;
import com.cyvevo.bookshelf.lifecycle.IntegerGLiveData;
import com.cyvevo.bookshelf.lifecycle.StringGLiveData;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.util.Utils;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A book list's model: its kept view settings (layout, cover size, sort, filters, ratings), the
 * books selected in it, and what a list does with a book (show its parts, drop, upload).
 */
public abstract class BooksViewModel extends BaseViewModel implements View.OnDragListener {

    /** How the list lays its books out. */
    public enum BooksLayout { LIST, GRID, STAGGER }

    /** The parts of a list entry a row shows: the library book, the file, the catalog entry. */
    public enum VM { BOOK, FILE, OPDS }

    /** What a drag and drop asks of the list's place. */
    public enum ActionDnD { COPY, MOVE, DEL }

    public final MutableLiveData<BooksLayout> layout;
    public final IntegerGLiveData thumbnailSize;
    public final StringGLiveData sortType;
    public final BooleanGLiveData sortAsc;
    public final BooleanGLiveData onlyBooks;
    public final BooleanGLiveData rateInfo;
    public final MutableLiveData<Boolean> inSelectionMode = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<Integer> inSelectionCount = new MutableLiveData<>(0);

    private final Set<Book> selected = new LinkedHashSet<>();

    public BooksViewModel() {
        super();
        // The layout is kept by its ordinal; a kept value out of range falls back to the grid.
        final IntegerGLiveData keptLayout = new IntegerGLiveData(dsFactory, ".layout", BooksLayout.GRID.ordinal());
        layout = new MutableLiveData<BooksLayout>(BooksLayout.values()[Math.max(0, Math.min(2, keptLayout.getValue()))]) {
            @Override
            public void setValue(BooksLayout value) {
                super.setValue(value);
                keptLayout.setValue(value == null ? null : value.ordinal());
            }
        };
        thumbnailSize = new IntegerGLiveData(dsFactory, ".thumbnail_size", 5);
        sortType = new StringGLiveData(dsFactory, ".sort", "");
        sortAsc = new BooleanGLiveData(dsFactory, ".sort_asc", true);
        onlyBooks = new BooleanGLiveData(dsFactory, ".only_books", true);
        rateInfo = new BooleanGLiveData(dsFactory, ".rate_info", false);
        // A new sort or filter needs a new source; the view settings only redraw.
        sortType.observeForever(v -> invalidate());
        sortAsc.observeForever(v -> invalidate());
        onlyBooks.observeForever(v -> invalidate());
    }

    // --- view settings, as the settings screens' radio groups and switches read them

    public int getLayoutButton() {
        BooksLayout l = layout.getValue();
        return l == BooksLayout.LIST ? R.id.layout_type_list
                : l == BooksLayout.STAGGER ? R.id.layout_type_stagger : R.id.layout_type_grid;
    }

    public void setLayoutButton(int id) {
        BooksLayout l = id == R.id.layout_type_list ? BooksLayout.LIST
                : id == R.id.layout_type_stagger ? BooksLayout.STAGGER : BooksLayout.GRID;
        if (l != layout.getValue()) layout.setValue(l);
    }

    public int getSortButton() {
        String s = sortType.getValue();
        if (SortType.AUTHOR.name().equals(s)) return R.id.sort_type_author;
        if (SortType.SERIES.name().equals(s)) return R.id.sort_type_series;
        if (SortType.TIME_ADDED.name().equals(s)) return R.id.sort_type_date_creating;
        if (SortType.TIME_OPENED.name().equals(s)) return R.id.sort_type_date_opened;
        if ("FILE_SORT_NAME".equals(s)) return R.id.sort_type_name;
        if ("FILE_SORT_SIZE".equals(s)) return R.id.sort_type_size;
        if ("FILE_SORT_EXT".equals(s)) return R.id.sort_type_ext;
        return R.id.sort_type_title;
    }

    /** A new sort key starts in its own direction: names A to Z, times newest first. */
    public void setSortButton(int id) {
        String s;
        SortType type = null;
        if (id == R.id.sort_type_author) type = SortType.AUTHOR;
        else if (id == R.id.sort_type_series) type = SortType.SERIES;
        else if (id == R.id.sort_type_date_creating) type = SortType.TIME_ADDED;
        else if (id == R.id.sort_type_date_opened) type = SortType.TIME_OPENED;
        else if (id == R.id.sort_type_title) type = SortType.TITLE;
        if (type != null) s = type.name();
        else if (id == R.id.sort_type_size) s = "FILE_SORT_SIZE";
        else if (id == R.id.sort_type_ext) s = "FILE_SORT_EXT";
        else if (id == R.id.sort_type_name) s = "FILE_SORT_NAME";
        else return;
        if (s.equals(sortType.getValue())) return;
        if (type != null) sortAsc.setValue(type.getDefaultDirection() == com.cyvevo.bookshelf.lib.SortDirection.ASC);
        sortType.setValue(s);
    }

    public boolean getSortAsc() {
        return !Boolean.FALSE.equals(sortAsc.getValue());
    }

    public void setSortAsc(boolean asc) {
        if (asc != getSortAsc()) sortAsc.setValue(asc);
    }

    /** Ratings can be switched on for every list; a list that has none shows none. */
    public boolean isRateEnabled() {
        return true;
    }

    /** The settings dialog of this list, or null when the list has none. */
    protected Fragment newSettingsFragment() {
        return null;
    }

    public void showSettings(NavActivity activity) {
        Fragment f = newSettingsFragment();
        if (f == null) return;
        activity.getSupportFragmentManager().beginTransaction().add(f, "settings").addToBackStack(null).commit();
    }

    // --- the parts a row shows

    public EnumSet<VM> visibleModes(Book book) {
        EnumSet<VM> modes = EnumSet.noneOf(VM.class);
        if (book == null) return modes;
        if (book.db_book != null) modes.add(VM.BOOK);
        if (book.fs_file != null) modes.add(VM.FILE);
        if (book.fd_opds != null) modes.add(VM.OPDS);
        return modes;
    }

    public final boolean hasVM(Book book, VM... vms) {
        EnumSet<VM> modes = visibleModes(book);
        for (VM vm : vms)
            if (modes.contains(vm)) return true;
        return false;
    }

    /** A transfer shows its percent; otherwise the read percent, when there is one. */
    public String progressString(Book book) {
        if (book == null) return "";
        if (book.isNetworkAction()) return book.getNetworkProgress() + "%";
        return book.showReadPercent() ? book.getReadProgress() + "%" : "";
    }

    public int progressStringColor(Book book, Context context) {
        return Utils.themeAttributeToColor(book != null && book.isNetworkAction()
                ? R.attr.colorAccent : android.R.attr.textColorSecondary, context);
    }

    // --- selection

    @Override
    protected boolean canSelectBooks() {
        return true;
    }

    @Override
    protected boolean isSelectingBooks() {
        return Boolean.TRUE.equals(inSelectionMode.getValue());
    }

    /** Selecting a book toggles it and starts the mode; the mode ends with the last book unselected. */
    @Override
    public void doSelectBook(Book book) {
        if (book == null) return;
        if (selected.remove(book)) book.setSelected(false);
        else {
            selected.add(book);
            book.setSelected(true);
        }
        inSelectionCount.setValue(selected.size());
        if (!selected.isEmpty() && !Boolean.TRUE.equals(inSelectionMode.getValue())) inSelectionMode.setValue(true);
        else if (selected.isEmpty() && !keepsSelecting()) setInSelectionMode(false);
    }

    /** Whether the list stays in selection with no book selected (a list made for picking books). */
    protected boolean keepsSelecting() {
        return false;
    }

    public Collection<Book> getSelectedBooks() {
        return Collections.unmodifiableList(new ArrayList<>(selected));
    }

    public void setInSelectionMode(boolean on) {
        if (!on) {
            for (Book b : selected) b.setSelected(false);
            selected.clear();
            inSelectionCount.setValue(0);
        }
        if (on != isSelectingBooks()) inSelectionMode.setValue(on);
    }

    /** Back first leaves the selection; a list with places of its own goes back among them. */
    public boolean handleOnBackPressed(Fragment f) {
        if (isSelectingBooks()) {
            setInSelectionMode(false);
            return true;
        }
        return false;
    }

    /** A book dropped on this list's place; false when the list takes no drops. */
    public boolean onBookDropDnD(View dragView, Book book, ActionDnD action) {
        return false;
    }

    /** A book dragged from the other pane is dropped on this list's place. */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (!(event.getLocalState() instanceof Book)) return false;
        if (event.getAction() == DragEvent.ACTION_DROP)
            return onBookDropDnD(view, (Book) event.getLocalState(), ActionDnD.COPY);
        return true;
    }

    // --- upload to a cloud

    public void showMoveToCloudFragment(AppCompatActivity activity) {
        showMoveToCloudFragment(activity, new ArrayList<>(selected));
    }

    public void showMoveToCloudFragment(AppCompatActivity activity, Book book) {
        showMoveToCloudFragment(activity, Collections.singletonList(book));
    }

    /** Asks which account (of the clouds that take uploads) gets the books' files, and sends them. */
    private void showMoveToCloudFragment(AppCompatActivity activity, List<Book> books) {
        final List<BaseCloudAccount> accounts = new ArrayList<>();
        for (BaseCloudAccount acc : new ArrayList<>(CloudAccountsStorage.getInstance().getAllAccounts()))
            if (acc.getCloudID().equals(PelriRaCloud.getCloudID()) || acc.getCloudID().equals(DropboxCloud.getCloudID()))
                accounts.add(acc);
        if (accounts.isEmpty() || books.isEmpty()) return;
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) names[i] = accounts.get(i).getDbStoreName();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.move_to_cloud_title)
                .setItems(names, (d, which) -> {
                    for (Book b : books)
                        if (b != null && b.db_book != null)
                            BooksDownloadUpload.submit(BookAction.createNewAction(b.db_book, accounts.get(which), BookAction.Action.CLOUD_UPLOAD, 3));
                    setInSelectionMode(false);
                })
                .show();
    }
}
