/*
 * Concrete binding for organization_fragment. mapBindings walks the inflated tree and fills a
 * five-slot array: slots 1 to 4 come from sViewsWithIds, and the private constructor reads slot 0
 * as the root FrameLayout. The constructor then casts each slot into the typed fields of the
 * parent class. A dirty-flag word tracks pending rebinds: invalidateAll sets it and requests a
 * rebind, and executeBindings clears it. setViewmodel only stores the view model, and
 * executeBindings writes nothing to views.
 */
package com.veltavan.securtimeface.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltavan.securtimeface.R;

public class OrganizationFragmentBindingImpl extends OrganizationFragmentBinding {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the array that mapBindings returns; for example
        // bt_submit goes to slot 3, which the constructor casts to Button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.til_organization, 1);
        sViewsWithIds.put(R.id.et_organization, 2);
        sViewsWithIds.put(R.id.bt_submit, 3);
        sViewsWithIds.put(R.id.pb_organization, 4);
    }

    public OrganizationFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 sizes the bindings array: slot 0 for the root and slots 1 to 4 from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private OrganizationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            );
        // Clears the tag on the root container, which mapBindings used while locating views, so it
        // no longer holds layout data.
        this.fragContainer.setTag(null);
        // Registers this binding on the root view so the binding can later be found from that
        // view.
        setRootTag(root);
        // Marks everything dirty so the first frame runs executeBindings at least once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // resets it to 0.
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
        // Starts as true and becomes false for an unknown id, so callers can tell that this layout
        // has no such variable.
        boolean variableSet = true;
        // 1 is the generated id of the "viewmodel" variable
        if (1 == variableId) {
            setViewmodel((com.veltavan.securtimeface.ui.login.org.OrganizationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the view model without setting a dirty bit or requesting a rebind, so a new value
     * triggers no view update.
     */
    public void setViewmodel(@Nullable com.veltavan.securtimeface.ui.login.org.OrganizationViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so no field change ever marks the binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the lock is all this does; no view is written, because the
            // layout has no binding expressions.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
