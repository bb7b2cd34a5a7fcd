package `in`.torvenor.sdk.kyc.offline

/**
 * What the offline KYC view model asks of the page driver (OfflineKycWebView): each action of the
 * native screens becomes a script run on the UIDAI page.
 */
interface OfflineKycCallbacks {
    fun onFocusAadhaarCode()
    fun onFocusCaptchaCode()
    fun onRefreshCaptcha()
    fun setAadhaarCaptcha(aadhaarNumber: String?, captcha: String?)
    fun onFocusOtpCode()
    fun submitOtp(otp: String)
    fun resendOtp()
    fun onFocusShareCode()
    fun downloadXml()
    fun close(responseCode: Int, message: String, reserved: Int, details: String?)
}
