/*
 * Keeps a cloud settings screen and a CloudViewModel in step in both directions through the
 * Android data binding library. Model values reach the views in executeBindings, which reads only
 * the parts marked in a dirty bit mask. View edits go back to the model through the
 * InverseBindingListener fields. The mask bits are 0x1 onlyBooks, 0x2 rateInfo and 0x4
 * thumbnailSize, each set by onFieldChange when its LiveData changes, plus 0x8 set by setModel and
 * 0x10 set by invalidateAll. The 0x10 pass is the only one that installs the view listeners, so
 * invalidateAll must run before edits can flow back.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

@SuppressWarnings("unchecked")
public class CloudSettingsFragmentBindingImpl extends CloudSettingsFragmentBinding  {

    /**
     * No included layouts, so mapBindings resolves views only by their binding tags and by the id
     * table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id that has no binding expression to its slot in the bindings array;
        // slots 7 to 16 are filled this way, while slots 0 to 6 hold the expression-bound views
        // found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_view_type, 7);
        sViewsWithIds.put(R.id.layout_type_stagger, 8);
        sViewsWithIds.put(R.id.layout_type_grid, 9);
        sViewsWithIds.put(R.id.layout_type_list, 10);
        sViewsWithIds.put(R.id.sort_type_title, 11);
        sViewsWithIds.put(R.id.sort_type_author, 12);
        sViewsWithIds.put(R.id.sort_type_series, 13);
        sViewsWithIds.put(R.id.sort_type_date_creating, 14);
        sViewsWithIds.put(R.id.sort_type_date_opened, 15);
        sViewsWithIds.put(R.id.tv_thumb_scale, 16);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * mapBindings walks root and fills a 17-slot array (indices 0 to 16), which the private
     * constructor then casts into the view fields.
     */
    public CloudSettingsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private CloudSettingsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observable local fields, matching ids 0, 1 and 2 in onFieldChange
        // and updateLiveDataRegistration; the slots are cast in the order the parent constructor
        // expects, so reordering them would put views in the wrong fields.
        super(bindingComponent, root, 3
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[5]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags mapBindings used to locate the expression-bound views, now that each is
        // held in a field.
        this.layout.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.onlyBooks.setTag(null);
        this.ratesInfo.setTag(null);
        this.sortDir.setTag(null);
        this.sortType.setTag(null);
        this.thumbScale.setTag(null);
        // Links this binding to root so it can be looked up again from that view.
        setRootTag(root);
        // Runs after the field initializers, so it replaces the all-ones starting mask with 0x10
        // and schedules the first full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning rather than OR-ing is enough, because every mask tested in executeBindings
        // includes 0x10, so this one bit refreshes every view and reinstalls all listeners on the
        // next pass.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.cyvevo.bookshelf.ui.cloud.CloudViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x8, which every read block in executeBindings tests, so a new model refreshes all
     * view values; the 0x10 listener block is not re-run, because the listeners read mModel
     * themselves when they fire.
     */
    public void setModel(@Nullable com.cyvevo.bookshelf.ui.cloud.CloudViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelOnlyBooks((com.cyvevo.bookshelf.lifecycle.BooleanGLiveData) object, fieldId);
            case 1 :
                return onChangeModelRateInfo((com.cyvevo.bookshelf.lifecycle.BooleanGLiveData) object, fieldId);
            case 2 :
                return onChangeModelThumbnailSize((com.cyvevo.bookshelf.lifecycle.IntegerGLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to the whole-value change BR._all; returning true asks for a rebind that
     * refreshes only views whose masks include 0x1.
     */
    private boolean onChangeModelOnlyBooks(com.cyvevo.bookshelf.lifecycle.BooleanGLiveData ModelOnlyBooks, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as above for rateInfo, bit 0x2.
     */
    private boolean onChangeModelRateInfo(com.cyvevo.bookshelf.lifecycle.BooleanGLiveData ModelRateInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as above for thumbnailSize, bit 0x4.
     */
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
        // Copies and clears the mask under the lock, so a change that arrives during this pass
        // sets bits for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults, false and 0, are what the views receive when the model or a LiveData is
        // null.
        boolean modelOnlyBooksGet = false;
        int modelSortButtonGet = 0;
        boolean modelRateEnabledGet = false;
        int modelThumbnailSizeGet = 0;
        com.cyvevo.bookshelf.ui.cloud.CloudViewModel model = mModel;
        com.cyvevo.bookshelf.lifecycle.IntegerGLiveData modelThumbnailSize = null;
        int modelLayoutButtonGet = 0;
        com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelRateInfo = null;
        boolean modelRateInfoGet = false;
        com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelOnlyBooks = null;
        boolean modelSortAscGet = false;

        // 0x1f is the union of all five bits; with none set, no model value is read.
        if ((dirtyFlags & 0x1fL) != 0) {


            // Example: an onlyBooks change alone gives mask 0x1; 0x1 & 0x19 is nonzero so this
            // block runs, while 0x1 & 0x18, 0x1a and 0x1c are all 0, so only the onlyBooks
            // checkbox is written below.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.onlyBooks
                        modelOnlyBooks = model.onlyBooks;
                    }
                    // Registers the current onlyBooks LiveData under local id 0 so its later
                    // changes reach onFieldChange case 0; the registration is redone whenever the
                    // model changes.
                    updateLiveDataRegistration(0, modelOnlyBooks);


                    // safeUnbox turns a null Boolean value into false.
                    if (modelOnlyBooks != null) {
                        // read model.onlyBooks.getValue()
                        modelOnlyBooksGet = androidx.databinding.ViewDataBinding.safeUnbox(modelOnlyBooks.getValue());
                    }
            }
            // These four values come from plain getters, not LiveData, so nothing observes them:
            // they refresh only when setModel or invalidateAll sets bit 0x8 or 0x10.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (model != null) {
                        // read model.sortAsc
                        modelSortAscGet = model.getSortAsc();
                        // read model.sortButton
                        modelSortButtonGet = model.getSortButton();
                        // read model.rateEnabled
                        modelRateEnabledGet = model.isRateEnabled();
                        // read model.layoutButton
                        modelLayoutButtonGet = model.getLayoutButton();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.rateInfo
                        modelRateInfo = model.rateInfo;
                    }
                    // Same pattern as onlyBooks, under local id 1 for rateInfo.
                    updateLiveDataRegistration(1, modelRateInfo);


                    if (modelRateInfo != null) {
                        // read model.rateInfo.getValue()
                        modelRateInfoGet = androidx.databinding.ViewDataBinding.safeUnbox(modelRateInfo.getValue());
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (model != null) {
                        // read model.thumbnailSize
                        modelThumbnailSize = model.thumbnailSize;
                    }
                    // Local id 2 for thumbnailSize; a null value unboxes to 0.
                    updateLiveDataRegistration(2, modelThumbnailSize);


                    if (modelThumbnailSize != null) {
                        // read model.thumbnailSize.getValue()
                        modelThumbnailSizeGet = androidx.databinding.ViewDataBinding.safeUnbox(modelThumbnailSize.getValue());
                    }
            }
        }
        // Applies the getter values under the same 0x18 mask that read them, so views are never
        // written with the unread defaults.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.layout, modelLayoutButtonGet);
            this.ratesInfo.setEnabled(modelRateEnabledGet);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.sortDir, modelSortAscGet);
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.sortType, modelSortButtonGet);
        }
        // Listeners are installed only on the invalidateAll pass, before the checked and progress
        // values below are applied; the null arguments mean no extra user listener, only the
        // inverse listener that writes to the model.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.layout, null, layoutandroidCheckedButtonAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.onlyBooks, null, onlyBooksandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.ratesInfo, null, ratesInfoandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.sortDir, null, sortDirandroidCheckedAttrChanged);
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.sortType, null, sortTypeandroidCheckedButtonAttrChanged);
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.thumbScale, null, null, null, thumbScaleandroidProgressAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Runs for bits 0x1, 0x8 or 0x10, so an onlyBooks change does not touch the other
            // views.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.onlyBooks, modelOnlyBooksGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ratesInfo, modelRateInfoGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // The thumbnailSize value becomes the seek bar progress; with no model or no value
            // this is 0.
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.thumbScale, modelThumbnailSizeGet);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener layoutandroidCheckedButtonAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Sends the checked radio id to setLayoutButton; getCheckedRadioButtonId gives -1 when no
        // button is checked, and that -1 is passed on unchanged.
        @Override
        public void onChange() {
            // Inverse of model.layoutButton
            //         is model.setLayoutButton((int) callbackArg_0)
            int callbackArg_0 = layout.getCheckedRadioButtonId();
            // localize variables for thread safety
            // model
            com.cyvevo.bookshelf.ui.cloud.CloudViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            // With no model bound the view change is dropped; mModel is read at call time, so the
            // latest setModel applies.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {



                // read model.setLayoutButton((callbackArg_0))
                model.setLayoutButton((callbackArg_0));
            }
        }
    };
    /**
     * Copies the onlyBooks checkbox state, boxed as Boolean, into model.onlyBooks; nothing happens
     * if the model or its LiveData is null.
     */
    private androidx.databinding.InverseBindingListener onlyBooksandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.onlyBooks.getValue()
            //         is model.onlyBooks.setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = onlyBooks.isChecked();
            // localize variables for thread safety
            // model.onlyBooks != null
            boolean modelOnlyBooksJavaLangObjectNull = false;
            // model
            com.cyvevo.bookshelf.ui.cloud.CloudViewModel model = mModel;
            // model.onlyBooks
            com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelOnlyBooks = null;
            // model.onlyBooks.setValue(((callbackArg_0)))
            com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelOnlyBooksValueCallbackArg_0 = null;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                // read model.onlyBooks
                modelOnlyBooks = model.onlyBooks;


                modelOnlyBooksJavaLangObjectNull = (modelOnlyBooks) != (null);
                if (modelOnlyBooksJavaLangObjectNull) {




                    modelOnlyBooksValueCallbackArg_0 = modelOnlyBooks;
                    // read model.onlyBooks.setValue(((callbackArg_0)))
                    modelOnlyBooksValueCallbackArg_0.setValue(((Boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same write-back for the ratesInfo checkbox into model.rateInfo.
     */
    private androidx.databinding.InverseBindingListener ratesInfoandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.rateInfo.getValue()
            //         is model.rateInfo.setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = ratesInfo.isChecked();
            // localize variables for thread safety
            // model.rateInfo != null
            boolean modelRateInfoJavaLangObjectNull = false;
            // model
            com.cyvevo.bookshelf.ui.cloud.CloudViewModel model = mModel;
            // model.rateInfo
            com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelRateInfo = null;
            // model.rateInfo.setValue(((callbackArg_0)))
            com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelRateInfoValueCallbackArg_0 = null;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                // read model.rateInfo
                modelRateInfo = model.rateInfo;


                modelRateInfoJavaLangObjectNull = (modelRateInfo) != (null);
                if (modelRateInfoJavaLangObjectNull) {




                    modelRateInfoValueCallbackArg_0 = modelRateInfo;
                    // read model.rateInfo.setValue(((callbackArg_0)))
                    modelRateInfoValueCallbackArg_0.setValue(((Boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Passes the sortDir checked state to setSortAsc; since sortAsc is not LiveData, the view
     * re-reads it only on a later setModel or invalidateAll pass.
     */
    private androidx.databinding.InverseBindingListener sortDirandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.sortAsc
            //         is model.setSortAsc((boolean) callbackArg_0)
            boolean callbackArg_0 = sortDir.isChecked();
            // localize variables for thread safety
            // callbackArg_0
            boolean callbackArg_01 = false;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.cyvevo.bookshelf.ui.cloud.CloudViewModel model = mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {



                callbackArg_01 = callbackArg_0;
                // read (model).setSortAsc((callbackArg_0))
                (model).setSortAsc(callbackArg_01);
            }
        }
    };
    /**
     * Passes the sortType group's checked id to setSortButton, including -1 when none is checked.
     */
    private androidx.databinding.InverseBindingListener sortTypeandroidCheckedButtonAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.sortButton
            //         is model.setSortButton((int) callbackArg_0)
            int callbackArg_0 = sortType.getCheckedRadioButtonId();
            // localize variables for thread safety
            // model
            com.cyvevo.bookshelf.ui.cloud.CloudViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {



                // read model.setSortButton((callbackArg_0))
                model.setSortButton((callbackArg_0));
            }
        }
    };
    /**
     * Copies the seek bar progress, boxed as Integer, into model.thumbnailSize when both the model
     * and the LiveData exist.
     */
    private androidx.databinding.InverseBindingListener thumbScaleandroidProgressAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.thumbnailSize.getValue()
            //         is model.thumbnailSize.setValue((int) callbackArg_0)
            int callbackArg_0 = thumbScale.getProgress();
            // localize variables for thread safety
            // model.thumbnailSize != null
            boolean modelThumbnailSizeJavaLangObjectNull = false;
            // model.thumbnailSize.setValue(((callbackArg_0)))
            com.cyvevo.bookshelf.lifecycle.IntegerGLiveData modelThumbnailSizeValueCallbackArg_0 = null;
            // model
            com.cyvevo.bookshelf.ui.cloud.CloudViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.thumbnailSize
            com.cyvevo.bookshelf.lifecycle.IntegerGLiveData modelThumbnailSize = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                // read model.thumbnailSize
                modelThumbnailSize = model.thumbnailSize;


                modelThumbnailSizeJavaLangObjectNull = (modelThumbnailSize) != (null);
                if (modelThumbnailSizeJavaLangObjectNull) {




                    modelThumbnailSizeValueCallbackArg_0 = modelThumbnailSize;
                    // read model.thumbnailSize.setValue(((callbackArg_0)))
                    modelThumbnailSizeValueCallbackArg_0.setValue(((Integer) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.onlyBooks
        flag 1 (0x2L): model.rateInfo
        flag 2 (0x4L): model.thumbnailSize
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
