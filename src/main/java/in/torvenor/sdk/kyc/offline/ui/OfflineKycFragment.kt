package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import databinding.OfflineKycFragmentBinding
import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.offline.OkycScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import `in`.torvenor.sdk.R
import viewmodel.OfflineKycViewModel

/**
 * The offline KYC destination: OfflineKycWebView drives the UIDAI site beneath, and over it the
 * native screen the view model's `screen` names. The flow's result (offline_ekyc_result) goes on
 * as torvenor_result in OKYC mode, which ends TorvenorActivity, or as
 * offline_ekyc_workflow_result back to WorkflowFragment in workflow mode.
 */
class OfflineKycFragment : Fragment(R.layout.offline_kyc_fragment) {
    private val viewModel: OfflineKycViewModel by activityViewModels { OfflineKycViewModel.factory() }
    private val torvenorViewModel: TorvenorViewModel by activityViewModels()
    private var binding: OfflineKycFragmentBinding? = null
    private var shownScreen: OkycScreen? = null

    private val screenCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // The page's calls may change the screen off the main thread.
            lifecycleScope.launch(Dispatchers.Main.immediate) { showScreen() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model lives as long as the activity: a new run starts from the Aadhaar screen.
        if (savedInstanceState == null) viewModel.reset()
        requireActivity().supportFragmentManager.setFragmentResultListener(OfflineKycWebView.OFFLINE_KYC_RESULT, this) { _, result ->
            lifecycleScope.launch(Dispatchers.Main.immediate) { handOn(result) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)
        if (childFragmentManager.findFragmentById(R.id.webViewContainer) == null) {
            childFragmentManager.beginTransaction().replace(R.id.webViewContainer, OfflineKycWebView()).commit()
        }
        shownScreen = null
        viewModel.screen.addOnPropertyChangedCallback(screenCallback)
        showScreen()
    }

    override fun onDestroyView() {
        viewModel.screen.removeOnPropertyChangedCallback(screenCallback)
        binding = null
        super.onDestroyView()
    }

    private fun showScreen() {
        val screen = viewModel.screen.get() ?: OkycScreen.AADHAAR
        if (binding == null || screen == shownScreen || childFragmentManager.isStateSaved) return
        shownScreen = screen
        val fragment = when (screen) {
            OkycScreen.AADHAAR -> AadhaarScreen()
            OkycScreen.OTP -> OtpScreen()
            OkycScreen.SHARE_CODE -> ShareCodeScreen()
        }
        childFragmentManager.beginTransaction().replace(R.id.screenContainer, fragment, screen.name).commit()
    }

    private fun handOn(result: Bundle) {
        val fragmentManager = activity?.supportFragmentManager ?: return
        if (torvenorViewModel.config?.kycMode == KycMode.OKYC) {
            fragmentManager.setFragmentResult(TORVENOR_RESULT, result)
        } else {
            fragmentManager.setFragmentResult(WORKFLOW_RESULT, result)
            findNavController().popBackStack()
        }
    }

    companion object {
        const val TORVENOR_RESULT = "torvenor_result"
        const val WORKFLOW_RESULT = "offline_ekyc_workflow_result"
    }
}
