package viewmodel

import android.graphics.Bitmap
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.kyc.offline.OfflineKycCallbacks
import `in`.torvenor.sdk.kyc.offline.OkycScreen

/**
 * State of the offline Aadhaar KYC flow, shared (activity scope) by OfflineKycWebView, which drives
 * the UIDAI page, and the native screens. The page's calls set these fields off the main thread,
 * so they are observable fields. The screen actions check the input and hand it to the page
 * through [OfflineKycCallbacks].
 */
class OfflineKycViewModel : ViewModel() {
    private var callbacks: OfflineKycCallbacks? = null

    /** The native screen shown over the page. */
    val screen = ObservableField(OkycScreen.AADHAAR)

    /** What the page's Aadhaar field holds (reported by its keyup listener). */
    val aadhaarNumber = ObservableField<String>()
    val aadhaarCode: ObservableField<String> get() = aadhaarNumber

    /** What the page's captcha field holds. */
    val captchaInput = ObservableField<String>()
    val captchaCode: ObservableField<String> get() = captchaInput
    val captchaImage = ObservableField<Bitmap>()
    val captchaRefreshing = ObservableField(false)

    /** What the page's OTP field holds. */
    val otp = ObservableField<String>()
    val otpText: ObservableField<String> get() = otp
    val otpPending = ObservableField(false)
    /** Seconds until the page allows a resend; 0 or less once it does. */
    val resendOtpSeconds = ObservableField(0)

    /** What the page's share code field holds. */
    val shareCode = ObservableField<String>()
    val xmlLoading = ObservableField(false)

    /** The page's own messages (login section and OTP section). */
    val aadhaarMessage = ObservableField<String>()
    val otpMessage = ObservableField<String>()
    /** The flow's state for the user (restarting, session expired, ...). */
    val statusMessage = ObservableField<String>()
    /** Refused input; the screens show it. */
    val errorMessage = ObservableField<String>()
    val snackbarMessage = ObservableField<String>()

    val loginInProgress = ObservableField(false)
    val offlineKycEnabled = ObservableField(true)

    val aadhaarCursorActive = ObservableBoolean()
    val captchaCursorActive = ObservableBoolean()
    val aadhaarFocusFlag = ObservableBoolean()

    fun setCallbacks(callbacks: OfflineKycCallbacks) {
        this.callbacks = callbacks
    }

    /** Back to the Aadhaar screen with nothing entered, for a new run of the flow. */
    fun reset() {
        screen.set(OkycScreen.AADHAAR)
        listOf(aadhaarNumber, captchaInput, otp, shareCode, aadhaarMessage, otpMessage, statusMessage, errorMessage, snackbarMessage)
            .forEach { it.set(null) }
        captchaImage.set(null)
        captchaRefreshing.set(false)
        otpPending.set(false)
        resendOtpSeconds.set(0)
        xmlLoading.set(false)
        loginInProgress.set(false)
        offlineKycEnabled.set(true)
    }

    fun refreshAadhaarInput() {
        callbacks?.onFocusAadhaarCode()
    }

    fun refreshCaptchaInput() {
        callbacks?.onFocusCaptchaCode()
    }

    /** Asks the page for a new captcha; the next image clears what was typed for the old one. */
    fun refreshCaptcha() {
        captchaRefreshing.set(true)
        callbacks?.onRefreshCaptcha()
    }

    /** Send OTP: both the Aadhaar number and the captcha must be filled in. */
    fun sendOtp() {
        val aadhaar = aadhaarNumber.get()
        val captcha = captchaInput.get()
        when {
            aadhaar.isNullOrBlank() -> showError(ENTER_AADHAAR)
            captcha.isNullOrBlank() -> showError(ENTER_CAPTCHA)
            else -> {
                errorMessage.set(null)
                callbacks?.setAadhaarCaptcha(aadhaar, captcha)
            }
        }
    }

    fun refreshOtpInput() {
        callbacks?.onFocusOtpCode()
    }

    fun submitOtp() {
        val code = otp.get()
        if (code.isNullOrBlank()) {
            showError(ENTER_OTP)
            return
        }
        errorMessage.set(null)
        callbacks?.submitOtp(code)
    }

    /** The page accepts a resend only once its countdown has run out. */
    fun resendOtp() {
        if ((resendOtpSeconds.get() ?: 0) > 0) {
            showError(WAIT_FOR_RESEND)
            return
        }
        errorMessage.set(null)
        callbacks?.resendOtp()
    }

    fun refreshShareCode() {
        callbacks?.onFocusShareCode()
    }

    /** Download: the share code protecting the file must have SHARE_CODE_LENGTH characters. */
    fun downloadXml() {
        if (xmlLoading.get() == true) return
        if (shareCode.get()?.trim()?.length != SHARE_CODE_LENGTH) {
            showError(ENTER_SHARE_CODE)
            return
        }
        errorMessage.set(null)
        callbacks?.downloadXml()
    }

    /** Cleared first, so the same message set again is seen again. */
    private fun showError(message: String) {
        errorMessage.set(null)
        errorMessage.set(message)
    }

    companion object {
        const val ENTER_AADHAAR = "Please enter your Aadhaar number"
        const val ENTER_CAPTCHA = "Please enter the captcha"
        const val ENTER_OTP = "Please enter the OTP"
        const val WAIT_FOR_RESEND = "Please wait before asking for a new OTP"
        const val ENTER_SHARE_CODE = "Please enter a 4 character share code"
        private const val SHARE_CODE_LENGTH = 4

        private val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = OfflineKycViewModel() as T
        }

        @JvmStatic
        fun factory(): ViewModelProvider.Factory = Factory
    }
}
