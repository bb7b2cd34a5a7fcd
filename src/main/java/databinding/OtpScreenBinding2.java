package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import in.torvenor.sdk.R;
import in.torvenor.sdk.kyc.BR;
import viewmodel.OfflineKycViewModel;

/**
 * otp_screen's binding: shows the page's OTP message, the flow's status and the resend countdown
 * (resend is enabled once it has run out), and wires submit and resend to the view model.
 */
public class OtpScreenBinding2 extends OtpScreenBinding {
    private static final int OTP_MESSAGE = 0;
    private static final int RESEND_SECONDS = 1;
    private static final int STATUS_MESSAGE = 2;

    private long mDirtyFlags = -1L;

    public OtpScreenBinding2(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 3);
        root.setTag(null);
        setRootTag(root);
        submitOtpButton.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.submitOtp();
        });
        resendOtpButton.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.resendOtp();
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
        ObservableField<String> message = vm == null ? null : vm.getOtpMessage();
        ObservableField<Integer> seconds = vm == null ? null : vm.getResendOtpSeconds();
        ObservableField<String> status = vm == null ? null : vm.getStatusMessage();
        updateRegistration(OTP_MESSAGE, message);
        updateRegistration(RESEND_SECONDS, seconds);
        updateRegistration(STATUS_MESSAGE, status);

        AadhaarScreenBinding.show(messageText, message == null ? null : message.get());
        AadhaarScreenBinding.show(statusText, status == null ? null : status.get());
        Integer left = seconds == null ? null : seconds.get();
        boolean waiting = left != null && left > 0;
        AadhaarScreenBinding.show(countdownText,
                waiting ? getRoot().getContext().getString(R.string.okyc_resend_otp_in, left) : null);
        resendOtpButton.setEnabled(!waiting);
    }
}
