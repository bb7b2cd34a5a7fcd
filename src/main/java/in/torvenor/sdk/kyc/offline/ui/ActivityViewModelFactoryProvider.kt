package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Provides the default [ViewModelProvider.Factory] of the hosting activity.
 *
 * @property fragment The fragment whose host Activity's factory is provided.
 */
class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Uses the activity's factory, not the fragment's; requireActivity throws when the
        // fragment is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
