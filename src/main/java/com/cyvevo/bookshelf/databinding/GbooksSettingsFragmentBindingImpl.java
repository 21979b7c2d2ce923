/*
 * Binds a GBooksViewModel to a settings layout with a layout radio group, a rates checkbox and a
 * thumbnail seek bar, and copies user edits on those views back into the model. executeBindings
 * reads model values chosen by a dirty bit mask: 0x1 rateInfo and 0x2 thumbnailSize, set through
 * onFieldChange when their LiveData changes, 0x4 set by setModel and 0x8 set by invalidateAll. The
 * 0x8 pass also installs the three inverse listeners, which read mModel when they fire and skip
 * the write when it or its LiveData is null.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

@SuppressWarnings("unchecked")
public class GbooksSettingsFragmentBindingImpl extends GbooksSettingsFragmentBinding  {

    /**
     * No included layouts are resolved.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids without binding expressions get slots 4 to 7; slots 0 to 3 are the expression-bound
        // views located by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_type_stagger, 4);
        sViewsWithIds.put(R.id.layout_type_grid, 5);
        sViewsWithIds.put(R.id.layout_type_list, 6);
        sViewsWithIds.put(R.id.tv_thumb_scale, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public GbooksSettingsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array (indices 0 to 7) from root for the private constructor
        // to cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private GbooksSettingsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields, ids 0 and 1 in onFieldChange and
        // updateLiveDataRegistration.
        super(bindingComponent, root, 2
            , (android.widget.RadioGroup) bindings[1]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[2]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , null
            );
        this.layout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ratesInfo.setTag(null);
        this.thumbScale.setTag(null);
        setRootTag(root);
        // Runs after the field initializers, replacing the all-ones starting mask with 0x8 and
        // scheduling the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 appears in every mask executeBindings tests, so this bit alone triggers a
                // full refresh plus listener installation.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True until executeBindings clears the mask.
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
            setModel((com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 is part of every read mask, so a new model refreshes all three views without
     * reinstalling the listeners.
     */
    public void setModel(@Nullable com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelRateInfo((com.cyvevo.bookshelf.lifecycle.BooleanGLiveData) object, fieldId);
            case 1 :
                return onChangeModelThumbnailSize((com.cyvevo.bookshelf.lifecycle.IntegerGLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all change sets bit 0x1 and asks for a rebind.
     */
    private boolean onChangeModelRateInfo(com.cyvevo.bookshelf.lifecycle.BooleanGLiveData ModelRateInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only a BR._all change sets bit 0x2 and asks for a rebind.
     */
    private boolean onChangeModelThumbnailSize(com.cyvevo.bookshelf.lifecycle.IntegerGLiveData ModelThumbnailSize, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes during the pass set bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals stay false or 0 when the model or a LiveData is null, and those defaults
        // are what the views receive.
        com.cyvevo.bookshelf.lifecycle.IntegerGLiveData modelThumbnailSize = null;
        com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel model = mModel;
        int modelThumbnailSizeGet = 0;
        com.cyvevo.bookshelf.lifecycle.BooleanGLiveData modelRateInfo = null;
        boolean modelIsRateEnabledGet = false;
        int layoutandroidCheckingmodelLayoutButton = 0;
        boolean modelRateInfoGet = false;

        // 0xf covers all four bits; with none set, nothing is read.
        if ((dirtyFlags & 0xfL) != 0) {


            // Example: a rateInfo change alone gives mask 0x1; 0x1 & 0xd is 1 so rateInfo is
            // re-read, but 0x1 & 0xc and 0x1 & 0xe are 0, so the layout group and seek bar are
            // left alone.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.rateInfo
                        modelRateInfo = model.rateInfo;
                    }
                    // Ties the current rateInfo LiveData to local id 0, replacing the earlier one
                    // when the model changes.
                    updateLiveDataRegistration(0, modelRateInfo);


                    if (modelRateInfo != null) {
                        // read model.rateInfo.getValue()
                        modelRateInfoGet = androidx.databinding.ViewDataBinding.safeUnbox(modelRateInfo.getValue());
                    }
            }
            // isRateEnabled and getLayoutButton are plain getters, refreshed only by setModel or
            // invalidateAll.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (model != null) {
                        // read model.isRateEnabled()
                        modelIsRateEnabledGet = model.isRateEnabled();
                        // read model.layoutButton
                        layoutandroidCheckingmodelLayoutButton = model.getLayoutButton();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (model != null) {
                        // read model.thumbnailSize
                        modelThumbnailSize = model.thumbnailSize;
                    }
                    // Local id 1 for thumbnailSize; a null value unboxes to 0.
                    updateLiveDataRegistration(1, modelThumbnailSize);


                    if (modelThumbnailSize != null) {
                        // read model.thumbnailSize.getValue()
                        modelThumbnailSizeGet = androidx.databinding.ViewDataBinding.safeUnbox(modelThumbnailSize.getValue());
                    }
            }
        }
        // Written under the same 0xc mask that read these values.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.layout, layoutandroidCheckingmodelLayoutButton);
            this.ratesInfo.setEnabled(modelIsRateEnabledGet);
        }
        // Listeners are set only on the invalidateAll pass, and before the value writes below.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.layout, null, layoutandroidCheckedButtonAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.ratesInfo, null, ratesInfoandroidCheckedAttrChanged);
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.thumbScale, null, null, null, thumbScaleandroidProgressAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null rateInfo or value leaves the box unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ratesInfo, modelRateInfoGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.thumbScale, modelThumbnailSizeGet);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener layoutandroidCheckedButtonAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Sends the checked radio id, or -1 when none is checked, to setLayoutButton, and does
        // nothing without a model.
        @Override
        public void onChange() {
            // Inverse of model.layoutButton
            //         is model.setLayoutButton((int) callbackArg_0)
            int callbackArg_0 = layout.getCheckedRadioButtonId();
            // localize variables for thread safety
            // model
            com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {



                // read model.setLayoutButton((callbackArg_0))
                model.setLayoutButton((callbackArg_0));
            }
        }
    };
    /**
     * Copies the checkbox state, boxed as Boolean, into model.rateInfo when both the model and the
     * LiveData exist.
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
            com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel model = mModel;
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
     * Copies the seek bar progress, boxed as Integer, into model.thumbnailSize under the same two
     * null checks.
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
            com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel model = mModel;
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
        flag 0 (0x1L): model.rateInfo
        flag 1 (0x2L): model.thumbnailSize
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
