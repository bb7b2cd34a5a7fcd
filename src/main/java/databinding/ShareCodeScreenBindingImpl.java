/*
 * Drives share_code_screen from three observable fields of OfflineKycViewModel. Each field is
 * registered in its own slot, and any change reruns bindViewModel, which renders all three. The
 * constructor wires the download button and calls invalidateAll, so a first bind is scheduled.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import viewmodel.OfflineKycViewModel;

/**
 * share_code_screen's binding: shows refused input, the flow's status and a spinner while the
 * file is downloading (download disabled meanwhile), and wires download to the view model.
 */
public class ShareCodeScreenBindingImpl extends ShareCodeScreenBinding {
    private static final int XML_LOADING = 0;
    private static final int ERROR_MESSAGE = 1;
    private static final int STATUS_MESSAGE = 2;

    public ShareCodeScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 3);
        root.setTag(null);
        setRootTag(root);
        // mViewModel is read when the click happens, so clicks made before setViewModel are
        // ignored.
        downloadButton.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.downloadXml();
        });
        invalidateAll();
    }

    @Override
    protected void bindViewModel(OfflineKycViewModel vm) {
        ObservableField<Boolean> loading = vm == null ? null : vm.getXmlLoading();
        ObservableField<String> error = vm == null ? null : vm.getErrorMessage();
        ObservableField<String> status = vm == null ? null : vm.getStatusMessage();
        updateRegistration(XML_LOADING, loading);
        updateRegistration(ERROR_MESSAGE, error);
        updateRegistration(STATUS_MESSAGE, status);

        // Only a TRUE value counts as downloading; a null field or value leaves download enabled
        // and the spinner hidden.
        boolean downloading = loading != null && Boolean.TRUE.equals(loading.get());
        downloadButton.setEnabled(!downloading);
        downloadProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        show(errorText, error == null ? null : error.get());
        show(statusText, status == null ? null : status.get());
    }
}
