/*
 * Binds offline_kyc_fragment, a layout with no variables and no observed fields, so each binding
 * hook does nothing and only the two container lookups matter.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.R;

/**
 * offline_kyc_fragment's binding: the container of OfflineKycWebView and, over it, the container
 * of the native screen. The layout has no variables.
 */
public class OfflineKycFragmentBinding extends ViewDataBinding {
    public final FrameLayout webViewContainer;
    public final FrameLayout screenContainer;

    public OfflineKycFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        webViewContainer = root.findViewById(R.id.webViewContainer);
        screenContainer = root.findViewById(R.id.screenContainer);
        root.setTag(null);
        setRootTag(root);
    }

    /**
     * Returns false for every variable id, which tells callers this layout has none to set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    /**
     * Always false, because with no observed fields nothing can become dirty.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
