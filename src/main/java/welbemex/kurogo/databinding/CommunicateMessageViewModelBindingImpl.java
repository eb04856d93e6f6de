/*
 * Implements the message binding by tracking what changed in a three-bit dirty mask and copying
 * view model values into the text views on the next rebind. setViewModel marks the model as
 * changed. invalidateAll marks everything. A change in the observed age LiveData marks only the
 * age. executeBindings consumes the mask under the object lock and re-reads only what the mask
 * demands. The time-ago LiveData is re-registered in observer slot 0 on every rebind, so later
 * emissions route back through onFieldChange.
 */
package welbemex.kurogo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import welbemex.kurogo.BR;

public class CommunicateMessageViewModelBindingImpl extends CommunicateMessageViewModelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CommunicateMessageViewModelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: index 0 is the root ConstraintLayout and indexes 1 to 4 are the text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CommunicateMessageViewModelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the age LiveData, observed in slot 0. Slot order differs from the
        // parameter order; for example senderText comes from bindings[1] and bodyText from
        // bindings[4].
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Each bound view's tag is cleared once the view has been captured in bindings.
        this.ageText.setTag(null);
        this.bodyText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.senderText.setTag(null);
        this.subjectText.setTag(null);
        setRootTag(root);
        // Ensures the first frame shows view model values even if setViewModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, so any earlier bits are replaced by the invalidate
                // bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is set, that is, until executeBindings has run and cleared
            // the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable id other than viewModel so the caller can tell the
        // variable was not accepted.
        if (BR.viewModel == variableId) {
            setViewModel((app.message.CommunicateMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.message.CommunicateMessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 forces subject, heading, body and age to be re-read on the next rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the age LiveData registered in executeBindings; no other slot exists.
                return onChangeViewModelAge((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAge(androidx.lifecycle.LiveData<java.lang.String> ViewModelAge, int fieldId) {
        // Only a whole-object change marks the age dirty; other field ids are ignored and return
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means changes that arrive during binding set
            // fresh bits and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> viewModelAge = null;
        java.lang.String viewModelSubject = null;
        java.lang.String viewModelHeading = null;
        java.lang.String viewModelAgeD = null;
        app.message.CommunicateMessageViewModel viewModel = mViewModel;
        android.text.Spanned viewModelBody = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // Subject, heading and body are not observable, so they are re-read only when the
            // model itself changed (0x2) or on full invalidation (0x4). When only the age changed
            // (mask 0x1), this block is skipped.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                // read viewModel.subject
                viewModelSubject = viewModel.getSubject();
                // read viewModel.heading
                viewModelHeading = viewModel.getHeading();
                // read viewModel.body
                viewModelBody = viewModel.getBody();
            }
            if (viewModel != null) {
                // read viewModel.timeAgo
                viewModelAge = viewModel.getTimeAgo();
            }

            // Registers the current LiveData in slot 0. If the model is null, null is passed and
            // any earlier registration in that slot is dropped.
            updateLiveDataRegistration(0, viewModelAge);


            // When there is no LiveData, viewModelAgeD stays null and ageText is cleared.
            if (viewModelAge != null) {
                // read viewModel.age.getValue()
                viewModelAgeD = viewModelAge.getValue();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ageText, viewModelAgeD);
        }
        // senderText shows getSubject() and subjectText shows getHeading(), as mapped above;
        // bodyText receives a Spanned so any styling in the body survives.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyText, viewModelBody);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.senderText, viewModelSubject);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subjectText, viewModelHeading);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.age
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
