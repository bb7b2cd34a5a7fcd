package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Provides the [ViewModelStore] owned by the hosting activity.
 *
 * @property fragment The fragment whose host Activity's ViewModelStore is provided.
 */
class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // View models from this store are shared by the whole activity; requireActivity throws if
        // the fragment is detached.
        return fragment.requireActivity().viewModelStore
    }
}
