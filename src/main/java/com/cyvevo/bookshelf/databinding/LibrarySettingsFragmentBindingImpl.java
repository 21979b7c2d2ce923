/*
 * Keeps a library settings screen, made of two radio groups, three checkable buttons and a seek
 * bar, in two-way sync with a LibraryViewModel. Model-to-view updates run through a bit mask of
 * dirty flags: setters and LiveData change callbacks set bits and request a rebind, and
 * executeBindings later takes the mask under the object lock and pushes only the values whose bits
 * were set. View-to-model updates run through six InverseBindingListener fields, each reading one
 * widget's state and writing it into the current model, and doing nothing while no model is set.
 * Those listeners are attached only in a pass where the 0x10 bit is set, which invalidateAll sets
 * from the constructor.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class LibrarySettingsFragmentBindingImpl extends LibrarySettingsFragmentBinding  {

    /**
     * No included layouts, so mapBindings has nothing to expand here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to a slot in the bindings array; slots 7 to 15 come after the root and
        // the tagged views in slots 0 to 6, which is why mapBindings is asked for 16 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_type_stagger, 7);
        sViewsWithIds.put(R.id.layout_type_grid, 8);
        sViewsWithIds.put(R.id.layout_type_list, 9);
        sViewsWithIds.put(R.id.sort_type_title, 10);
        sViewsWithIds.put(R.id.sort_type_author, 11);
        sViewsWithIds.put(R.id.sort_type_series, 12);
        sViewsWithIds.put(R.id.sort_type_date_creating, 13);
        sViewsWithIds.put(R.id.sort_type_date_opened, 14);
        sViewsWithIds.put(R.id.tv_thumb_scale, 15);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * mapBindings walks the view tree from root and fills a 16-element array using the layout tags
     * and the id table above; the private constructor then casts each slot to its view type.
     */
    public LibrarySettingsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private LibrarySettingsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable fields this binding tracks, matching localFieldId 0 to
        // 2 in onFieldChange and the slots passed to updateLiveDataRegistration; the null argument
        // leaves one superclass view reference unset.
        super(bindingComponent, root, 3
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[5]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , null
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
            );
        // The layout tags have served their purpose once mapBindings has located these views, so
        // they are cleared.
        this.layout.setTag(null);
        this.localBooks.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.sortDir.setTag(null);
        this.sortType.setTag(null);
        this.thumbScale.setTag(null);
        this.unreadBooks.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first full pass, which also attaches every inverse listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 4 is set, not all five, but every mask tested in executeBindings
                // includes 0x10, so one pass rewrites every view and re-registers all three
                // LiveData; for example 0x10 & 0x19 = 0x10, which is nonzero.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any pending bit, including one set by a LiveData change whose rebind has
            // not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.model is accepted; any other id returns false and changes nothing, and a value that
     * is not a LibraryViewModel fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.cyvevo.bookshelf.ui.library.LibraryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.cyvevo.bookshelf.ui.library.LibraryViewModel Model) {
        // The field is written before the flag is set, so the pass that the flag triggers reads
        // the new model.
        this.mModel = Model;
        synchronized(this) {
            // Flag 3 (0x8) is inside masks 0x18, 0x19, 0x1a and 0x1c but not 0x10, so a new model
            // rereads every value and re-registers the LiveData while the listeners stay as they
            // are, since each listener reads mModel when it fires.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration, so 0, 1 and 2 mean
        // localBooks, unreadBooks and thumbnailSize; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelLocalBooks((com.cyvevo.bookshelf.lifecycle.BooleanGLiveData) object, fieldId);
            case 1 :
                return onChangeModelUnreadBooks((com.cyvevo.bookshelf.lifecycle.BooleanGLiveData) object, fieldId);
            case 2 :
                return onChangeModelThumbnailSize((com.cyvevo.bookshelf.lifecycle.IntegerGLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelLocalBooks(com.cyvevo.bookshelf.lifecycle.BooleanGLiveData ModelLocalBooks, int fieldId) {
        // Only a BR._all notification marks the value dirty; any other field id returns false and
        // sets no flag.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUnreadBooks(com.cyvevo.bookshelf.lifecycle.BooleanGLiveData ModelUnreadBooks, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelThumbnailSize(com.cyvevo.bookshelf.lifecycle.IntegerGLiveData ModelThumbnailSize, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under one lock means a bit set by another thread after
        // this point is not lost but waits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelThumbnailSizeProgress = 0;
        com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelLocalBooks = null;
        com.cyvevo.bookshelf.lifecycle.IntegerGLiveData modelThumbnailSize = null;
        com.cyvevo.bookshelf.ui.library.LibraryViewModel model = mModel;
        com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelUnreadBooks = null;
        boolean modelSortAsc = false;
        boolean modelLocalBooksGet = false;
        boolean modelUnreadBooksGet = false;
        int modelSortButton = 0;
        int modelLayoutButton = 0;

        // 0x1f covers all five flags, so this outer block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {

                // sortAsc, sortButton and layoutButton are plain getters, not observed, so they
                // are reread only when a model is set (0x8) or on a full invalidate (0x10);
                // changing them inside the model alone does not refresh the view.
                if ((dirtyFlags & 0x18L) != 0) {

                        if (model != null) {
                            // read model.sortAsc
                            modelSortAsc = model.getSortAsc();
                            // read model.sortButton
                            modelSortButton = model.getSortButton();
                            // read model.layoutButton
                            modelLayoutButton = model.getLayoutButton();
                        }
                }
                // A change in localBooks sets only 0x1: 0x1 & 0x19 is nonzero so this block runs,
                // while 0x1 & 0x18, 0x1a and 0x1c are all zero and those blocks are skipped.
                if ((dirtyFlags & 0x19L) != 0) {

                        if (model != null) {
                            // read model.localBooks
                            modelLocalBooks = model.localBooks;
                        }
                        // Points slot 0 at the current LiveData so its changes arrive in
                        // onFieldChange as id 0; when there is no model, null is passed and the
                        // slot observes nothing.
                        updateLiveDataRegistration(0, modelLocalBooks);

                        // read model.localBooks.getValue()
                        modelLocalBooksGet = ViewDataBinding.safeUnbox(modelLocalBooks != null ? modelLocalBooks.getValue() : null);
                }
                // Same pattern as localBooks, on flag 0x2 and slot 1.
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (model != null) {
                            // read model.unreadBooks
                            modelUnreadBooks = model.unreadBooks;
                        }
                        updateLiveDataRegistration(1, modelUnreadBooks);

                        // read model.unreadBooks.getValue()
                        modelUnreadBooksGet = ViewDataBinding.safeUnbox(modelUnreadBooks != null ? modelUnreadBooks.getValue() : null);
                }
                // Same pattern again, on flag 0x4 and slot 2, for the seek bar value.
                if ((dirtyFlags & 0x1cL) != 0) {

                        if (model != null) {
                            // read model.thumbnailSize
                            modelThumbnailSize = model.thumbnailSize;
                        }
                        updateLiveDataRegistration(2, modelThumbnailSize);

                        // read model.thumbnailSize.getValue()
                        modelThumbnailSizeProgress = ViewDataBinding.safeUnbox(modelThumbnailSize != null ? modelThumbnailSize.getValue() : null);
                }
        }
        // In the first pass these three values are written before the listeners below are
        // attached.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.layout, modelLayoutButton);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.sortDir, modelSortAsc);
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.sortType, modelSortButton);
        }
        // Runs only on a full invalidate; the null first arguments mean only the inverse listeners
        // are installed on each widget.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.layout, (android.widget.RadioGroup.OnCheckedChangeListener)null, layoutandroidCheckedButtonAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.localBooks, (android.widget.CompoundButton.OnCheckedChangeListener)null, localBooksandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.sortDir, (android.widget.CompoundButton.OnCheckedChangeListener)null, sortDirandroidCheckedAttrChanged);
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.sortType, (android.widget.RadioGroup.OnCheckedChangeListener)null, sortTypeandroidCheckedButtonAttrChanged);
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.thumbScale, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged)null, thumbScaleandroidProgressAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.unreadBooks, (android.widget.CompoundButton.OnCheckedChangeListener)null, unreadBooksandroidCheckedAttrChanged);
        }
        // Uses the value unboxed above, so a missing model or an unset LiveData shows as
        // unchecked.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.localBooks, modelLocalBooksGet);
        }
        // A null thumbnailSize or null value unboxes to 0, which moves the seek bar to progress 0.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.thumbScale, modelThumbnailSizeProgress);
        }
        // Same rule as localBooks: false when the model or its value is missing.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.unreadBooks, modelUnreadBooksGet);
        }
    }
    /**
     * Passes the group's checked id to setLayoutButton unchanged; RadioGroup reports -1 when no
     * button is checked, and that value is forwarded as is.
     */
    private InverseBindingListener layoutandroidCheckedButtonAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.layoutButton
            //         is model.setLayoutButton((int) callbackArg_0)
            int callbackArg_0 = layout.getCheckedRadioButtonId();
            // localize variables for thread safety
            // model
            com.cyvevo.bookshelf.ui.library.LibraryViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                model.setLayoutButton(callbackArg_0);
            }
        }
    };
    /**
     * Writes the checkbox state into model.localBooks; that LiveData change then sets flag 0x1 and
     * rebinds the same checkbox with the value it already shows.
     */
    private InverseBindingListener localBooksandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.localBooks.getValue()
            //         is model.localBooks.setValue((java.lang.Boolean) callbackArg_0)
            boolean callbackArg_0 = localBooks.isChecked();
            // localize variables for thread safety
            // model.localBooks != null
            boolean modelLocalBooksJavaLangObjectNull = false;
            // model
            com.cyvevo.bookshelf.ui.library.LibraryViewModel model = mModel;
            // model.localBooks
            com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelLocalBooks1 = null;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelLocalBooks1 = model.localBooks;

                modelLocalBooksJavaLangObjectNull = (modelLocalBooks1) != (null);
                if (modelLocalBooksJavaLangObjectNull) {

                    modelLocalBooks1.setValue(Boolean.valueOf(callbackArg_0));
                }
            }
        }
    };
    /**
     * Sends the toggle state to setSortAsc; sortAsc is not observed, so this write does not
     * trigger a rebind of sortDir.
     */
    private InverseBindingListener sortDirandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.sortAsc
            //         is model.setSortAsc((boolean) callbackArg_0)
            boolean callbackArg_0 = sortDir.isChecked();
            // localize variables for thread safety
            // model
            com.cyvevo.bookshelf.ui.library.LibraryViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                model.setSortAsc(callbackArg_0);
            }
        }
    };
    /**
     * Sends the checked id of the sort group to setSortButton, with -1 when nothing is checked,
     * and does nothing without a model.
     */
    private InverseBindingListener sortTypeandroidCheckedButtonAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.sortButton
            //         is model.setSortButton((int) callbackArg_0)
            int callbackArg_0 = sortType.getCheckedRadioButtonId();
            // localize variables for thread safety
            // model
            com.cyvevo.bookshelf.ui.library.LibraryViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                model.setSortButton(callbackArg_0);
            }
        }
    };
    /**
     * Boxes the seek bar progress into model.thumbnailSize; the resulting change sets flag 0x4,
     * and the next pass writes the same progress back to thumbScale.
     */
    private InverseBindingListener thumbScaleandroidProgressAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.thumbnailSize.getValue()
            //         is model.thumbnailSize.setValue((java.lang.Integer) callbackArg_0)
            int callbackArg_0 = thumbScale.getProgress();
            // localize variables for thread safety
            // model.thumbnailSize != null
            boolean modelThumbnailSizeJavaLangObjectNull = false;
            // model.thumbnailSize
            com.cyvevo.bookshelf.lifecycle.IntegerGLiveData modelThumbnailSize = null;
            // model
            com.cyvevo.bookshelf.ui.library.LibraryViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelThumbnailSize = model.thumbnailSize;

                modelThumbnailSizeJavaLangObjectNull = (modelThumbnailSize) != (null);
                if (modelThumbnailSizeJavaLangObjectNull) {

                    modelThumbnailSize.setValue(Integer.valueOf(callbackArg_0));
                }
            }
        }
    };
    /**
     * Mirrors the localBooks listener for the unread checkbox, writing into model.unreadBooks,
     * which sets flag 0x2 on change; both null checks make it a no-op before a model or its
     * LiveData exists.
     */
    private InverseBindingListener unreadBooksandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.unreadBooks.getValue()
            //         is model.unreadBooks.setValue((java.lang.Boolean) callbackArg_0)
            boolean callbackArg_0 = unreadBooks.isChecked();
            // localize variables for thread safety
            // model
            com.cyvevo.bookshelf.ui.library.LibraryViewModel model = mModel;
            // model.unreadBooks != null
            boolean modelUnreadBooksJavaLangObjectNull = false;
            // model.unreadBooks
            com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelUnreadBooks = null;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelUnreadBooks = model.unreadBooks;

                modelUnreadBooksJavaLangObjectNull = (modelUnreadBooks) != (null);
                if (modelUnreadBooksJavaLangObjectNull) {

                    modelUnreadBooks.setValue(Boolean.valueOf(callbackArg_0));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.localBooks
        flag 1 (0x2L): model.unreadBooks
        flag 2 (0x4L): model.thumbnailSize
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
