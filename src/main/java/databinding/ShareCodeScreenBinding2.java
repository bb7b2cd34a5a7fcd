package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import in.torvenor.sdk.kyc.BR;
import viewmodel.OfflineKycViewModel;

/**
 * share_code_screen's binding: shows refused input, the flow's status and a spinner while the
 * file is downloading (download disabled meanwhile), and wires download to the view model.
 */
public class ShareCodeScreenBinding2 extends ShareCodeScreenBinding {
    private static final int XML_LOADING = 0;
    private static final int ERROR_MESSAGE = 1;
    private static final int STATUS_MESSAGE = 2;

    private long mDirtyFlags = -1L;

    public ShareCodeScreenBinding2(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 3);
        root.setTag(null);
        setRootTag(root);
        downloadButton.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.downloadXml();
        });
        invalidateAll();
    }

    @Override
    public void setViewModel(OfflineKycViewModel viewModel) {
        mViewModel = viewModel;
        invalidateAll();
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
        OfflineKycViewModel vm = mViewModel;
        ObservableField<Boolean> loading = vm == null ? null : vm.getXmlLoading();
        ObservableField<String> error = vm == null ? null : vm.getErrorMessage();
        ObservableField<String> status = vm == null ? null : vm.getStatusMessage();
        updateRegistration(XML_LOADING, loading);
        updateRegistration(ERROR_MESSAGE, error);
        updateRegistration(STATUS_MESSAGE, status);

        boolean downloading = loading != null && Boolean.TRUE.equals(loading.get());
        downloadButton.setEnabled(!downloading);
        downloadProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        AadhaarScreenBinding.show(errorText, error == null ? null : error.get());
        AadhaarScreenBinding.show(statusText, status == null ? null : status.get());
    }
}
