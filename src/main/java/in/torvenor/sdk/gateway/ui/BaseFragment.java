/*
 * A Fragment base class that keeps one inflated root view and hands the same instance back on
 * later requests instead of inflating again. A flag, which getPersistentView never changes, lets
 * subclasses record that their one-time setup of that view is done.
 */
package in.torvenor.sdk.gateway.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    private boolean hasInitializedRootView;
    private View rootView;

    public BaseFragment(int layoutId) {
        super(layoutId);
    }

    public final boolean getHasInitializedRootView() {
        return this.hasInitializedRootView;
    }

    public final void setHasInitializedRootView(boolean hasInitializedRootView) {
        this.hasInitializedRootView = hasInitializedRootView;
    }

    /**
     * layoutId is only used while nothing is cached; once a view exists it is returned whatever id
     * is passed.
     */
    public final View getPersistentView(LayoutInflater layoutInflater, ViewGroup container, int layoutId) {
        ViewGroup parentGroup;
        View view = this.rootView;
        if (view == null) {
            // With a null inflater nothing is inflated and rootView stays null, so a later call
            // tries again.
            this.rootView = layoutInflater != null ? layoutInflater.inflate(layoutId, container, false) : null;
        } else {
            // Detach the cached view from its old parent so it can be attached again
            ViewParent parent = view != null ? view.getParent() : null;
            if (parent instanceof ViewGroup) {
                parentGroup = (ViewGroup) parent;
            } else {
                parentGroup = null;
            }
            if (parentGroup != null) {
                parentGroup.removeView(this.rootView);
            }
        }
        return this.rootView;
    }
}
