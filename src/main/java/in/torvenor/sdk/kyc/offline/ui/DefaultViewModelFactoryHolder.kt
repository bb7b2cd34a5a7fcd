package `in`.torvenor.sdk.kyc.offline.ui

import androidx.lifecycle.ViewModelProvider
import viewmodel.OfflineKycViewModel

/**
 * Supplies the default view model factory of [OfflineKycViewModel].
 */
internal object DefaultViewModelFactoryHolder : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Being an object, this provider is shared, and each call asks factory() again.
        return OfflineKycViewModel.factory()
    }
}
