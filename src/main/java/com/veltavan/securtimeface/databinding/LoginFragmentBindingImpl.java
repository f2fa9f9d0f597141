/*
 * Implements the login binding: it maps the layout's views into an array, tracks changed inputs in
 * a bit set, and on each binding pass copies the organization name from the view model into the
 * sign-in text. setViewmodel and invalidateAll set dirty bits and request a rebind.
 * executeBindings later takes and clears those bits under the instance lock and applies the text.
 * No observable fields are registered, so only those two calls schedule a refresh.
 */
package com.veltavan.securtimeface.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.veltavan.securtimeface.R;

public class LoginFragmentBindingImpl extends LoginFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the nine-entry bindings array. Slot 0, the root, and
        // slot 1, the sign-in text view, are filled without an entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root_container, 2);
        sViewsWithIds.put(R.id.til_user_name, 3);
        sViewsWithIds.put(R.id.et_user_name, 4);
        sViewsWithIds.put(R.id.til_password, 5);
        sViewsWithIds.put(R.id.et_password, 6);
        sViewsWithIds.put(R.id.bt_submit, 7);
        sViewsWithIds.put(R.id.pb_sign_in, 8);
    }

    public LoginFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a nine-slot array using sViewsWithIds; the private
        // constructor then casts each slot to the matching view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LoginFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags on the two views that were not mapped by id. setRootTag then links root
        // to this binding, and invalidateAll schedules the first pass.
        this.fragContainer.setTag(null);
        this.tvSignIn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by 0x2; that bit lies
                // inside the 0x3 mask, so the next pass still rebinds the text.
                mDirtyFlags = 0x2L;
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
        // Only variable id 1 is recognised and routed to setViewmodel; any other id returns false
        // so the caller knows this binding has no such variable.
        if (1 == variableId) {
            setViewmodel((com.veltavan.securtimeface.ui.login.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.veltavan.securtimeface.ui.login.login.LoginViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setViewmodel call during the
        // pass sets a fresh bit that the next pass handles.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelOrganizationDetailsName = null;
        com.veltavan.securtimeface.data.model.org.OrganizationDetailResponse viewmodelOrganizationDetails = null;
        com.veltavan.securtimeface.ui.login.login.LoginViewModel viewmodel = mViewmodel;

        // After setViewmodel the flags are 0x1, and 0x1 & 0x3 = 1 is non-zero, so the name is
        // recomputed. Each read is null-guarded: with no view model or no organization details,
        // setText receives null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.organizationDetails
                    viewmodelOrganizationDetails = viewmodel.getOrganizationDetails();
                }


                if (viewmodelOrganizationDetails != null) {
                    // read viewmodel.organizationDetails.name
                    viewmodelOrganizationDetailsName = viewmodelOrganizationDetails.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSignIn, viewmodelOrganizationDetailsName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
    flag mapping end*/
}
