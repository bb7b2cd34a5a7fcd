/*
 * Looks up every fragment_webview view the web view screen uses, once at bind time, and fails at
 * once if any is absent. The error screen is bound as a nested holder rooted at the errorLayout
 * view, and its children are searched only inside that view.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.torvenor.sdk.R;

/**
 * View binding of fragment_webview (what its generated binding would be), with the included
 * error screen as errorLayout.
 */
public final class FragmentWebviewBinding {
    public final View internetStatusBar;
    public final TextView internetStatusText;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final WebView webView;
    public final RelativeLayout popupContainer;
    public final ErrorLayoutBinding errorLayout;
    public final View loadingLayout;
    public final TextView loadingText;

    /**
     * Every lookup goes through required, so construction either fills every field with a non-null
     * view or throws.
     */
    private FragmentWebviewBinding(View root) {
        internetStatusBar = required(root, R.id.internetStatusBar);
        internetStatusText = required(root, R.id.internetStatusText);
        progressBar = required(root, R.id.progressBar);
        swipeRefreshLayout = required(root, R.id.swipeRefreshLayout);
        webView = required(root, R.id.webView);
        popupContainer = required(root, R.id.popupContainer);
        // The errorLayout view is found first and then used as the search root, so ids such as
        // retryButton must lie inside that included layout.
        errorLayout = new ErrorLayoutBinding(required(root, R.id.errorLayout));
        loadingLayout = required(root, R.id.loadingLayout);
        loadingText = required(root, R.id.loadingText);
    }

    public static FragmentWebviewBinding bind(View root) {
        return new FragmentWebviewBinding(root);
    }

    /** The included webview_error_layout; its root is the error screen. */
    public static final class ErrorLayoutBinding {
        public final View errorView;
        public final ImageView errorIcon;
        public final TextView errorHeading;
        public final TextView errorDescription;
        public final TextView errorHint;
        public final Button retryButton;

        ErrorLayoutBinding(View root) {
            errorView = root;
            errorIcon = required(root, R.id.errorIcon);
            errorHeading = required(root, R.id.errorHeading);
            errorDescription = required(root, R.id.errorDescription);
            errorHint = required(root, R.id.errorHint);
            retryButton = required(root, R.id.retryButton);
        }
    }

    /**
     * The cast is unchecked, so a view of the wrong type under an id throws ClassCastException
     * where the result is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its resource name, which makes the message
            // readable.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
