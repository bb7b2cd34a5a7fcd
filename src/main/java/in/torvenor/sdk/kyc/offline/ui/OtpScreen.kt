/*
 * Keeps an OTP input field in step with viewModel.otpText and shows each non-null
 * viewModel.errorMessage value as a snackbar. Refreshes of the OTP input are requested on resume,
 * on focus changes, and once at view creation if the field is already focused. The error callback
 * is attached only from onStart to onStop, and the binding exists only from onViewCreated to
 * onDestroyView, so every view access goes through the nullable binding.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.coroutineScope
import base.BaseScreen
import com.google.android.material.snackbar.Snackbar
import databinding.OtpScreenBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import `in`.torvenor.sdk.R

class OtpScreen : BaseScreen(R.layout.otp_screen), View.OnFocusChangeListener {

    private var _binding: OtpScreenBinding? = null

    val binding get() = _binding

    /** The last snackbar, held so that one waiting behind another is not collected unshown. */
    private var snackbar: Snackbar? = null

    /**
     * Null values are skipped; if the root layout is gone, snackbar becomes null and nothing is
     * shown.
     */
    private val errorObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            val error = (sender as ObservableField<*>).get() ?: return
            snackbar = binding?.rootLayout?.let { Snackbar.make(it, error.toString(), Snackbar.LENGTH_SHORT) }
            snackbar?.show()
        }
    }

    /**
     * Fires on both gaining and losing focus, since hasFocus is not checked.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        lifecycle.coroutineScope.launch {
            viewModel.refreshOtpInput()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshOtpInput()
    }

    override fun onStart() {
        super.onStart()
        viewModel.errorMessage.addOnPropertyChangedCallback(errorObserver)
    }

    override fun onStop() {
        viewModel.errorMessage.removeOnPropertyChangedCallback(errorObserver)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = OtpScreenBinding.bind(view)

        binding?.viewModel = viewModel
        binding?.otpInput?.onFocusChangeListener = this

        // Periodically mirror the view model's OTP text into the input field, while the view lives.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            // Runs up to 9999 passes at 400 ms each, about 67 minutes, and is cancelled earlier
            // with the view's lifecycle; the caret goes to the end, e.g. position 4 for "1234".
            repeat(9999) {
                delay(400)
                binding?.otpInput?.isPressed = true
                viewModel.otpText.get()?.let {
                    binding?.otpInput?.setText(it)
                    binding?.otpInput?.setSelection(it.length)
                }
            }
        }
        // The loop's first copy waits 400 ms, so this check runs before it.
        if (binding?.otpInput?.isFocused == true) {
            viewModel.refreshOtpInput()
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
