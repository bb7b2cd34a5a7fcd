/*
 * Holds references to the otp_screen views, each looked up by id once in the constructor, on top
 * of the shared viewModel and dirty-flag handling of OfflineKycScreenBinding. bind resolves the
 * layout through the data binding library's default component and casts the result, which holds
 * only if otp_screen maps to a subclass of this type.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import in.torvenor.sdk.R;

/**
 * Binding of layout otp_screen (what the data binding compiler would generate; its
 * implementation is OtpScreenBindingImpl).
 */
public abstract class OtpScreenBinding extends OfflineKycScreenBinding {
    public final View rootLayout;
    public final EditText otpInput;
    public final Button submitOtpButton;
    public final Button resendOtpButton;
    public final TextView countdownText;
    public final TextView messageText;
    public final TextView statusText;

    protected OtpScreenBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        // Unlike FragmentWebviewBinding, these lookups are not checked, so an id absent from the
        // layout leaves its field null.
        rootLayout = root.findViewById(R.id.rootLayout);
        otpInput = root.findViewById(R.id.otpInput);
        submitOtpButton = root.findViewById(R.id.submitOtpButton);
        resendOtpButton = root.findViewById(R.id.resendOtpButton);
        countdownText = root.findViewById(R.id.countdownText);
        messageText = root.findViewById(R.id.messageText);
        statusText = root.findViewById(R.id.statusText);
    }

    public static OtpScreenBinding bind(View view) {
        return (OtpScreenBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.otp_screen);
    }
}
