package databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.kyc.BR;
import viewmodel.OfflineKycViewModel;

/**
 * What the bindings of aadhaar_screen, otp_screen and share_code_screen share: the viewModel
 * variable and the dirty flags of the view model's fields that each one observes. A change of
 * either rebinds through bindViewModel.
 */
public abstract class OfflineKycScreenBinding extends ViewDataBinding {
    protected OfflineKycViewModel mViewModel;

    private long mDirtyFlags = -1L;

    protected OfflineKycScreenBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public void setViewModel(OfflineKycViewModel viewModel) {
        mViewModel = viewModel;
        invalidateAll();
    }

    public OfflineKycViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != BR.viewModel) return false;
        setViewModel((OfflineKycViewModel) variable);
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        bindViewModel(mViewModel);
    }

    /** Registers the fields this layout observes and shows their values; vm may be null. */
    protected abstract void bindViewModel(OfflineKycViewModel vm);

    static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
