/*
 * Keeps aadhaar_screen in step with four observable fields of OfflineKycViewModel. The constructor
 * wires both buttons and calls invalidateAll, so a first bind is scheduled. bindViewModel then
 * registers each field in its slot and renders all of them, and a later change to any one of them
 * reruns that whole render.
 */
package databinding;

import android.graphics.Bitmap;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import viewmodel.OfflineKycViewModel;

/**
 * aadhaar_screen's binding: shows the page's captcha image (a spinner while there is none), the
 * page's login message and the flow's status, a spinner while the OTP is being generated, and
 * wires refresh captcha and Send OTP to the view model.
 */
public class AadhaarScreenBindingImpl extends AadhaarScreenBinding {
    /**
     * These are the slot numbers for updateRegistration; they must be distinct and below the 4
     * passed to the superclass.
     */
    private static final int CAPTCHA_IMAGE = 0;
    private static final int AADHAAR_MESSAGE = 1;
    private static final int STATUS_MESSAGE = 2;
    private static final int OTP_PENDING = 3;

    public AadhaarScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 4);
        root.setTag(null);
        setRootTag(root);
        // mViewModel is read when the click happens, so clicks made before a view model is set do
        // nothing.
        sendOtpButton.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.sendOtp();
        });
        refreshCaptchaButton.setOnClickListener(v -> {
            if (mViewModel != null) mViewModel.refreshCaptcha();
        });
        invalidateAll();
    }

    @Override
    protected void bindViewModel(OfflineKycViewModel vm) {
        ObservableField<Bitmap> image = vm == null ? null : vm.getCaptchaImage();
        ObservableField<String> message = vm == null ? null : vm.getAadhaarMessage();
        ObservableField<String> status = vm == null ? null : vm.getStatusMessage();
        ObservableField<Boolean> pending = vm == null ? null : vm.getOtpPending();
        updateRegistration(CAPTCHA_IMAGE, image);
        updateRegistration(AADHAAR_MESSAGE, message);
        updateRegistration(STATUS_MESSAGE, status);
        updateRegistration(OTP_PENDING, pending);

        Bitmap bitmap = image == null ? null : image.get();
        captchaImage.setImageBitmap(bitmap);
        // With no bitmap, the image is INVISIBLE rather than GONE, so it keeps its space while the
        // spinner shows.
        captchaImage.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
        captchaLoading.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
        show(messageText, message == null ? null : message.get());
        show(statusText, status == null ? null : status.get());
        // A null field or a null value counts as not pending, which keeps Send OTP enabled.
        boolean sending = pending != null && Boolean.TRUE.equals(pending.get());
        sendOtpButton.setEnabled(!sending);
        sendOtpProgress.setVisibility(sending ? View.VISIBLE : View.GONE);
    }
}
