/*
 * Holds direct references to the aadhaar_screen views that its binding reads or drives, each
 * looked up by id once in the constructor. It sits on top of the shared viewModel and dirty-flag
 * handling of OfflineKycScreenBinding. bind goes through the data binding library's default
 * component and casts the result, so the cast holds only if aadhaar_screen maps to a subclass of
 * this type.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import in.torvenor.sdk.R;

/**
 * Binding of layout aadhaar_screen (what the data binding compiler would generate; its
 * implementation is AadhaarScreenBindingImpl, made by the project's DataBinderMapperImpl).
 */
public abstract class AadhaarScreenBinding extends OfflineKycScreenBinding {
    public final View snackbarAnchor;
    public final ImageView captchaImage;
    public final ProgressBar captchaLoading;
    public final View refreshCaptchaButton;
    public final EditText aadhaarInput;
    public final EditText captchaInput;
    public final Button sendOtpButton;
    public final ProgressBar sendOtpProgress;
    public final TextView messageText;
    public final TextView statusText;

    /**
     * localFieldCount is the number of observable fields the subclass registers, and it goes
     * straight to ViewDataBinding, which keeps that many observer slots.
     */
    protected AadhaarScreenBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        // These lookups are not checked, so an id absent from the layout leaves its field null,
        // and the first use of that field throws NullPointerException.
        snackbarAnchor = root.findViewById(R.id.snackbarAnchor);
        captchaImage = root.findViewById(R.id.captchaImage);
        captchaLoading = root.findViewById(R.id.captchaLoading);
        refreshCaptchaButton = root.findViewById(R.id.refreshCaptchaButton);
        aadhaarInput = root.findViewById(R.id.aadhaarInput);
        captchaInput = root.findViewById(R.id.captchaInput);
        sendOtpButton = root.findViewById(R.id.sendOtpButton);
        sendOtpProgress = root.findViewById(R.id.sendOtpProgress);
        messageText = root.findViewById(R.id.messageText);
        statusText = root.findViewById(R.id.statusText);
    }

    public static AadhaarScreenBinding bind(View view) {
        return (AadhaarScreenBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.aadhaar_screen);
    }
}
