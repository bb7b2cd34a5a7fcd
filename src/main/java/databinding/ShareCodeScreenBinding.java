/*
 * Holds references to the share_code_screen views, each looked up by id once in the constructor,
 * on top of OfflineKycScreenBinding's viewModel handling. bind casts what the data binding
 * library's default component returns for share_code_screen, so that layout must map to a subclass
 * of this type.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import in.torvenor.sdk.R;

/**
 * Binding of layout share_code_screen (what the data binding compiler would generate; its
 * implementation is ShareCodeScreenBindingImpl).
 */
public abstract class ShareCodeScreenBinding extends OfflineKycScreenBinding {
    public final EditText shareCodeInput;
    public final Button downloadButton;
    public final ProgressBar downloadProgress;
    public final TextView errorText;
    public final TextView statusText;

    protected ShareCodeScreenBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        // These lookups are not checked, so an id missing from the layout leaves its field null.
        shareCodeInput = root.findViewById(R.id.shareCodeInput);
        downloadButton = root.findViewById(R.id.downloadButton);
        downloadProgress = root.findViewById(R.id.downloadProgress);
        errorText = root.findViewById(R.id.errorText);
        statusText = root.findViewById(R.id.statusText);
    }

    public static ShareCodeScreenBinding bind(View view) {
        return (ShareCodeScreenBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.share_code_screen);
    }
}
