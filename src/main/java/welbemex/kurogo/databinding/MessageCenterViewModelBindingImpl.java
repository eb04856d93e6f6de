/*
 * Binds a ContentListViewModel's list of messages to the RecyclerView in the message center
 * layout. The two text views are located by id and are not bound to any data. A three-bit dirty
 * mask records whether the model, its items LiveData or everything needs refreshing.
 * executeBindings reads and clears the mask under the lock, re-registers the items LiveData in
 * observer slot 0, and passes the current list to RecyclerViewBindingAdapters.setViewModels. A
 * later emission from that LiveData arrives in onFieldChange and schedules another pass.
 */
package welbemex.kurogo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import welbemex.kurogo.BR;

public class MessageCenterViewModelBindingImpl extends MessageCenterViewModelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The two text views carry ids rather than binding tags, so mapBindings places them by id
        // into slots 2 and 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(app.resources3.ViewIds.message_type_selector, 2);
        sViewsWithIds.put(app.resources3.ViewIds.opt_in_channels_button, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;

    public MessageCenterViewModelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root ConstraintLayout, 1 the RecyclerView, 2 and 3 the text views
        // found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MessageCenterViewModelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the items LiveData in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks the binding fully dirty so the list is pushed on the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with the invalidate bit alone.
                mDirtyFlags = 0x4L;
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
        if (BR.viewModel == variableId) {
            // The cast fails for any non-null value that is not a ContentListViewModel.
            setViewModel((app.nativecontent.ContentListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.nativecontent.ContentListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next rebind fetch the model's items again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The only registered slot is 0, the items LiveData.
                return onChangeViewModelMessages((androidx.lifecycle.LiveData<java.util.List<app.message.CommunicateMessageViewModel>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMessages(androidx.lifecycle.LiveData<java.util.List<app.message.CommunicateMessageViewModel>> ViewModelMessages, int fieldId) {
        // A whole-object change marks the items dirty (0x1); any other field id is ignored.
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
            // Clearing inside the lock keeps bits set by concurrent changes for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<app.message.CommunicateMessageViewModel> viewModelMessagesD = null;
        androidx.lifecycle.LiveData<java.util.List<app.message.CommunicateMessageViewModel>> viewModelMessages = null;
        app.nativecontent.ContentListViewModel viewModel = mViewModel;

        // Any bit triggers a full re-read, because the single bound value depends on both the
        // model and its LiveData.
        if ((dirtyFlags & 0x7L) != 0) {

            if (viewModel != null) {
                // read viewModel.items
                viewModelMessages = viewModel.getItems();
            }

            // Re-registers slot 0 with the current LiveData; a null model passes null and
            // unregisters the earlier one.
            updateLiveDataRegistration(0, viewModelMessages);


            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModelMessages != null) {
                        // read viewModel.items.getValue()
                        viewModelMessagesD = viewModelMessages.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Receives null when the model or its LiveData is missing, or when the LiveData holds
            // no value yet.
            app.binding2.RecyclerViewBindingAdapters.setViewModels(this.mboundView1, viewModelMessagesD);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.items
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
