// Written by hand in place of the data-binding compiler's output (the build runs no annotation processors).
package com.veltavan.securtimeface.generated.callback;

/**
 * Forwards a spinner selection to the binding, tagged with the id of the spinner it came from.
 */
public final class ItemSelectedListener implements com.veltavan.securtimeface.util.extensions.SpinnerExtensions.ItemSelectedListener {
    final Listener mListener;
    final int mSourceId;
    public ItemSelectedListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onItemSelected(java.lang.Object callbackArg_0) {
        mListener._internalCallbackOnItemSelected(mSourceId , callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnItemSelected(int sourceId , java.lang.Object callbackArg_0);
    }
}
