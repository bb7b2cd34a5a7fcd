/*
 * Drives otp_screen from three observable fields of OfflineKycViewModel. bindViewModel registers
 * each field in its slot and then renders all three, so a change to any one of them, marked
 * through OfflineKycScreenBinding's dirty flags, repaints the whole screen.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import in.torvenor.sdk.R;
import viewmodel.OfflineKycViewModel;

/**
 * otp_screen's binding: shows the page's OTP message, the flow's status and the resend countdown
 * (resend is enabled once it has run out), and wires submit and resend to the view model.
 */
public class OtpScreenBindingImpl extends OtpScreenBinding {
    /**
     * These are the slot ids for updateRegistration, each below the count of 3 passed to the
     * superclass.
     */
    private static final int OTP_MESSAGE = 0;
    private static final int RESEND_SECONDS = 1;
    private static final int STATUS_MESSAGE = 2;

    public OtpScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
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
    protected void bindViewModel(OfflineKycViewModel vm) {
        ObservableField<String> message = vm == null ? null : vm.getOtpMessage();
        ObservableField<Integer> seconds = vm == null ? null : vm.getResendOtpSeconds();
        ObservableField<String> status = vm == null ? null : vm.getStatusMessage();
        updateRegistration(OTP_MESSAGE, message);
        updateRegistration(RESEND_SECONDS, seconds);
        updateRegistration(STATUS_MESSAGE, status);

        show(messageText, message == null ? null : message.get());
        show(statusText, status == null ? null : status.get());
        Integer left = seconds == null ? null : seconds.get();
        // Resend waits only while the countdown is positive. At 30, the text is okyc_resend_otp_in
        // formatted with 30 and resend is disabled; at 0 or with no value, show hides the empty
        // countdown and resend is enabled.
        boolean waiting = left != null && left > 0;
        show(countdownText,
                waiting ? getRoot().getContext().getString(R.string.okyc_resend_otp_in, left) : null);
        resendOtpButton.setEnabled(!waiting);
    }
}
