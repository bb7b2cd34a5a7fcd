package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.coroutineScope
import base.BaseScreen
import com.google.android.material.snackbar.Snackbar
import databinding.AadhaarScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import `in`.torvenor.sdk.R

/**
 * Fragment that shows the Aadhaar number and CAPTCHA input screen.
 *
 * Binds the view model to the layout and keeps one of the two input fields
 * marked as the active one when their focus changes. Messages from the view
 * model are shown in a [Snackbar].
 */
class AadhaarScreen : BaseScreen(R.layout.aadhaar_screen), View.OnFocusChangeListener {
    private var binding: AadhaarScreenBinding? = null

    /**
     * The last snackbar. The snackbar manager holds one only weakly while it waits for the shown
     * one to leave, so without this reference it could be collected and never shown.
     */
    private var snackbar: Snackbar? = null

    /**
     * Callback that observes snackbar and error messages from the ViewModel
     * and displays them in a [Snackbar].
     */
    private val snackbarCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Only registered on the snackbar and error fields, so the sender is expected to be an
            // ObservableField; any other sender makes this cast throw.
            val field = sender as ObservableField<*>
            val message = field.get()
            // A cleared (null) message shows nothing.
            if (message != null) {
                // No snackbar is shown until the layout is bound.
                snackbar = binding?.snackbarAnchor?.let {
                    Snackbar.make(it, message.toString(), Snackbar.LENGTH_SHORT)
                }
                snackbar?.show()
            }
        }
    }

    /**
     * Marks the Aadhaar input as the active field. While it stays active, every 400 ms
     * it is kept pressed, the CAPTCHA input is released and the stored Aadhaar code
     * is written back with the cursor at its end.
     */
    private fun cursorFocusAadhaarCode() {
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            // Clearing the other flag first makes the other field's loop exit at its next check.
            viewModel.captchaCursorActive.set(false)
            viewModel.aadhaarCursorActive.set(true)
            viewModel.refreshAadhaarInput()

            // At most 9999 rounds of 400 ms, about 67 minutes, after which the loop ends even
            // while still active.
            repeat(9999) {
                // Checked before the delay, so one more write can still happen up to 400 ms after
                // the flag is cleared.
                if (!viewModel.aadhaarCursorActive.get()) return@launch

                delay(400)
                binding?.captchaInput?.isPressed = false
                binding?.aadhaarInput?.isPressed = true
                viewModel.aadhaarCode.get()?.let {
                    binding?.aadhaarInput?.setText(it)
                    // Puts the cursor after the rewritten text, and the length always fits that
                    // text.
                    binding?.aadhaarInput?.setSelection(it.length)
                }
            }
        }
    }

    /**
     * Marks the CAPTCHA input as the active field. While it stays active, every 400 ms
     * it is kept pressed, the Aadhaar input is released and the stored CAPTCHA text
     * is written back with the cursor at its end.
     */
    private fun cursorFocusCaptcha() {
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            viewModel.aadhaarCursorActive.set(false)
            viewModel.captchaCursorActive.set(true)
            viewModel.refreshCaptchaInput()

            // Same cap as the Aadhaar loop: about 67 minutes at most.
            repeat(9999) {
                if (!viewModel.captchaCursorActive.get()) return@launch

                delay(400)
                binding?.aadhaarInput?.isPressed = false
                binding?.captchaInput?.isPressed = true
                viewModel.captchaCode.get()?.let {
                    binding?.captchaInput?.setText(it)
                    binding?.captchaInput?.setSelection(it.length)
                }
            }
        }
    }

    /** Returns the view binding if currently available. */
    fun getBinding(): AadhaarScreenBinding? {
        return binding
    }

    /**
     * Callback triggered when the focus state of either the Aadhaar or CAPTCHA input changes.
     * Delegates to [cursorFocusAadhaarCode] or [cursorFocusCaptcha] depending on which field it was.
     *
     * @param v The view whose focus state changed.
     * @param hasFocus Whether the view now has focus.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // hasFocus is not checked, so losing focus also restarts the loop for that field.
        when (v?.id) {
            binding?.aadhaarInput?.id -> cursorFocusAadhaarCode()
            binding?.captchaInput?.id -> cursorFocusCaptcha()
        }
    }

    /**
     * Called when the fragment resumes. Refreshes the Aadhaar input state.
     */
    override fun onResume() {
        super.onResume()
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            viewModel.refreshAadhaarInput()
        }
    }

    /**
     * Called when the fragment starts. Registers the snackbar callback on the
     * view model's snackbar and error messages.
     */
    override fun onStart() {
        super.onStart()
        viewModel.snackbarMessage.addOnPropertyChangedCallback(snackbarCallback)
        viewModel.errorMessage.addOnPropertyChangedCallback(snackbarCallback)
    }

    /**
     * Called when the fragment stops. Unregisters the snackbar callback from the
     * view model's snackbar and error messages.
     */
    override fun onStop() {
        // Removed before super.onStop, mirroring onStart, so messages reach the screen only while
        // it is started.
        viewModel.snackbarMessage.removeOnPropertyChangedCallback(snackbarCallback)
        viewModel.errorMessage.removeOnPropertyChangedCallback(snackbarCallback)
        super.onStop()
    }

    /**
     * Binds the layout to the view model, listens for focus changes on both inputs
     * and starts with the Aadhaar input as the active field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = AadhaarScreenBinding.bind(view)
        binding?.viewModel = viewModel
        binding?.aadhaarInput?.onFocusChangeListener = this
        binding?.captchaInput?.onFocusChangeListener = this
        // The Aadhaar field starts active and pressed, so the loop below runs only if an Aadhaar
        // code is already stored.
        viewModel.aadhaarFocusFlag.set(false)
        viewModel.aadhaarCursorActive.set(true)
        binding?.aadhaarInput?.isPressed = true
        if (viewModel.aadhaarCode.get() != null && binding?.aadhaarInput?.isPressed == true) {
            cursorFocusAadhaarCode()
        }
    }

    /** Drops the binding; the focus loops end with the view's lifecycle. */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
