/*
 * Binds the register screen's layout to a RegisterViewModel: the kiosk id fills a text field, two
 * LiveData name lists fill the affiliate and branch spinners, and spinner selections are passed
 * back to the view model. Each change sets a bit in mDirtyFlags: 0x1 for the branch list, 0x2 for
 * the affiliate list, 0x4 when the view model is replaced and 0x8 for a full invalidate. A later
 * requestRebind runs executeBindings, which takes and clears the bits and refreshes only the views
 * whose masks match. Spinner selections arrive through _internalCallbackOnItemSelected, keyed by
 * the source id given to each callback.
 */
package com.veltavan.securtimeface.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltavan.securtimeface.R;

public class RegisterFragmentBindingImpl extends RegisterFragmentBinding implements com.veltavan.securtimeface.generated.callback.ItemSelectedListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the layout ids of views without a binding expression to their slots in the bindings
        // array (4 to 10). Slots 0 to 3 hold the root container, the kiosk id field and the two
        // spinners, which are found by their layout tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.srl_refresh, 4);
        sViewsWithIds.put(R.id.textInputLayout3, 5);
        sViewsWithIds.put(R.id.textInputLayout5, 6);
        sViewsWithIds.put(R.id.et_device_name, 7);
        sViewsWithIds.put(R.id.til_location, 8);
        sViewsWithIds.put(R.id.et_location, 9);
        sViewsWithIds.put(R.id.bt_register, 10);
    }
    // views
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText etBoundView;
    /**
     * Forwards affiliate spinner selections as source id 1, and mCallback2 uses id 2 for the
     * branch spinner.
     */
    @Nullable
    private final com.veltavan.securtimeface.util.extensions.SpinnerExtensions.ItemSelectedListener mCallback1;
    @Nullable
    private final com.veltavan.securtimeface.util.extensions.SpinnerExtensions.ItemSelectedListener mCallback2;
    // dirty flags
    private long mDirtyFlags = -1L;

    public RegisterFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the total number of view slots, the highest slot index 10 plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RegisterFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed local fields: slot 0 for the branch list and slot 1 for the
        // affiliate list. These are the same ids used by updateLiveDataRegistration and
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (android.widget.FrameLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[2]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            );
        // The tags that marked the bound views in the layout are cleared now that the views are
        // mapped.
        this.fragContainer.setTag(null);
        this.etBoundView = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.etBoundView.setTag(null);
        this.spAffiliate.setTag(null);
        this.spBranch.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.veltavan.securtimeface.generated.callback.ItemSelectedListener(this, 1);
        mCallback2 = new com.veltavan.securtimeface.generated.callback.ItemSelectedListener(this, 2);
        // Queues a first full pass, so the listeners are attached and every field is set once,
        // even before a view model is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone matches every mask in
                // executeBindings, so earlier bits would add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit not yet consumed by executeBindings, including the 0x8 from invalidateAll,
            // counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the viewmodel variable. Any other id is left unset and reported with false, and
        // a value of the wrong type fails on the cast.
        if (1 == variableId) {
            setViewmodel((com.veltavan.securtimeface.ui.login.register.RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.veltavan.securtimeface.ui.login.register.RegisterViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x4 is part of masks 0xc, 0xd and 0xe, so the next pass refreshes the kiosk id and
            // both spinner lists but not the listeners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 for branch names, 1 for
        // affiliate names. A true return schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelBranchNames((androidx.lifecycle.MutableLiveData<java.util.List<java.lang.String>>) object, fieldId);
            case 1 :
                return onChangeViewmodelAffiliateNames((androidx.lifecycle.LiveData<java.util.List<java.lang.String>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelBranchNames(androidx.lifecycle.MutableLiveData<java.util.List<java.lang.String>> ViewmodelBranchNames, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the branch bit; any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelAffiliateNames(androidx.lifecycle.LiveData<java.util.List<java.lang.String>> ViewmodelAffiliateNames, int fieldId) {
        // Same rule as for branch names, here marking bit 0x2.
        if (fieldId == 0) {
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
        synchronized(this) {
            // Flags are copied and cleared under the lock. A change that arrives while the views
            // are being set then adds fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelKioskId = null;
        androidx.lifecycle.LiveData<java.util.List<java.lang.String>> viewmodelAffiliateNames = null;
        com.veltavan.securtimeface.ui.login.register.RegisterViewModel viewmodel = mViewmodel;
        androidx.lifecycle.MutableLiveData<java.util.List<java.lang.String>> viewmodelBranchNames = null;
        java.util.List<java.lang.String> viewmodelBranchNamesValue = null;
        java.util.List<java.lang.String> viewmodelAffiliateNamesValue = null;

        // 0xf covers all four bits, and the nested masks pick which view model members to read.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd means a branch list change, a view model swap or a full invalidate. For example,
            // a branch LiveData update alone gives flags 0x1, which matches 0xd but neither 0xc
            // nor 0xe, so only spBranch is refreshed.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.branchNames
                    viewmodelBranchNames = viewmodel.get_branchNames();
                }
                // Registering on each matching pass moves observation to a replaced view model's
                // list. With a null view model, the null passed here drops observation of the old
                // list.
                updateLiveDataRegistration(0, viewmodelBranchNames);


                // The value stays null if the view model or its LiveData is null, or if the
                // LiveData holds no value yet, and that null is then passed to setEntries.
                if (viewmodelBranchNames != null) {
                    // read viewmodel.branchNames.getValue()
                    viewmodelBranchNamesValue = viewmodelBranchNames.getValue();
                }
            }
            // 0xc is set only by a view model swap or a full invalidate, since the kiosk id comes
            // from a plain getter and is not observed.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.kioskId
                        viewmodelKioskId = viewmodel.getKioskId();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.affiliateNames
                        viewmodelAffiliateNames = viewmodel.getAffiliateNames();
                    }
                updateLiveDataRegistration(1, viewmodelAffiliateNames);


                if (viewmodelAffiliateNames != null) {
                    // read viewmodel.affiliateNames.getValue()
                    viewmodelAffiliateNamesValue = viewmodelAffiliateNames.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // A null view model leaves viewmodelKioskId null, and that null is passed to setText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etBoundView, viewmodelKioskId);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            com.veltavan.securtimeface.util.bindings.SpinnerBinding.setEntries(this.spAffiliate, viewmodelAffiliateNamesValue);
        }
        // Listeners are attached only on a full invalidate. The callbacks are fixed objects that
        // read mViewmodel when a selection happens, so a view model swap needs no rebind of them.
        if ((dirtyFlags & 0x8L) != 0) {

            com.veltavan.securtimeface.util.bindings.SpinnerBinding.setItemSelectedListener(this.spAffiliate, mCallback1);
            com.veltavan.securtimeface.util.bindings.SpinnerBinding.setItemSelectedListener(this.spBranch, mCallback2);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            com.veltavan.securtimeface.util.bindings.SpinnerBinding.setEntries(this.spBranch, viewmodelBranchNamesValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnItemSelected(int sourceId , java.lang.Object callbackArg_0) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        com.veltavan.securtimeface.ui.login.register.RegisterViewModel viewmodel = mViewmodel;



        // mViewmodel is read once into a local, so a concurrent setViewmodel cannot change it
        // between the null check and the call. Source 1 sends the selection argument to
        // onAffiliateSelected and source 2 to onBranchSelected, and a null view model drops the
        // selection.
        switch(sourceId) {
            case 1: {
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {



                    viewmodel.onAffiliateSelected(callbackArg_0);
                }
                break;
            }
            case 2: {
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {



                    viewmodel.onBranchSelected(callbackArg_0);
                }
                break;
            }
        }
    }
}
