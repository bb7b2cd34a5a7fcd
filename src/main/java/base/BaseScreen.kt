package base

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import viewmodel.OfflineKycViewModel

/**
 * Base of the offline KYC screens: the layout, and the flow's view model from the activity's
 * store (the one OfflineKycWebView drives), made by OfflineKycViewModel's factory.
 */
abstract class BaseScreen(layoutId: Int) : Fragment(layoutId) {
    val viewModel: OfflineKycViewModel by activityViewModels { OfflineKycViewModel.factory() }
}
