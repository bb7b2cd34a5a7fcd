/*
 * Keeps a share code input field in step with viewModel.shareCode through the bound viewModel.
 * Refreshes are requested on resume, on focus changes, and on each loop pass while the field is
 * focused. The binding exists only between onViewCreated and onDestroyView, so every view access
 * goes through the nullable binding.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.os.Bundle
import android.view.View
import base.BaseScreen
import databinding.ShareCodeScreenBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.coroutineScope
import `in`.torvenor.sdk.R

class ShareCodeScreen : BaseScreen(R.layout.share_code_screen), View.OnFocusChangeListener {
    private var _binding: ShareCodeScreenBinding? = null

    val binding get() = _binding

    /**
     * Fires on both gaining and losing focus, and runs on the main dispatcher.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            viewModel.refreshShareCode()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshShareCode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = ShareCodeScreenBinding.bind(view)
        binding?.viewModel = viewModel
        binding?.shareCodeInput?.onFocusChangeListener = this

        // Periodically mirror the view model's share code into the input field, while the view
        // lives.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            // Every 400 ms for up to 9999 passes, ending with the view's lifecycle; the caret is
            // placed after the copied text.
            repeat(9999) {
                delay(400)
                binding?.shareCodeInput?.isPressed = true
                viewModel.shareCode.get()?.let {
                    binding?.shareCodeInput?.setText(it)
                    binding?.shareCodeInput?.setSelection(it.length)
                }
                if (binding?.shareCodeInput?.isFocused == true) {
                    viewModel.refreshShareCode()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Dropped so the binding does not outlive the view.
        _binding = null
        super.onDestroyView()
    }
}
