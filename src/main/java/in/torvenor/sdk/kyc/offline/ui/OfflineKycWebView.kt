/*
 * Runs the UIDAI offline eKYC web flow inside a WebView and mirrors its fields into
 * OfflineKycViewModel, so native screens can collect the Aadhaar number, captcha, OTP and share
 * code. Page loads reported to onPageFinished and shouldInterceptRequest start coroutine jobs.
 * These jobs inject JavaScript that clicks buttons, focuses fields, reads the captcha image and
 * attaches keyup listeners and MutationObservers. The page calls back through the
 * @JavascriptInterface methods registered as UIDAIListener. Native actions arrive through
 * OfflineKycCallbacks and become injected clicks. Each polling job sits in a field so a later
 * trigger or the page's first callback can cancel it, and restartFromBeginning reloads the site
 * under a retry budget before a success or failure fragment result is posted.
 */
package `in`.torvenor.sdk.kyc.offline.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import `in`.torvenor.sdk.R
import `in`.torvenor.sdk.kyc.offline.FileSaver
import `in`.torvenor.sdk.kyc.offline.OfflineKycCallbacks
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.kyc.offline.OkycScreen
import viewmodel.OfflineKycViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import java.io.InputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class OfflineKycWebView : WebviewFragment(), OfflineKycCallbacks {
    /**
     * Activity-scoped, so any fragment of the host activity that asks for OfflineKycViewModel gets
     * this same instance and the fields written here.
     */
    private val offlineKycViewModel: OfflineKycViewModel by activityViewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Incremented by every restartFromBeginning call and never reset in this class. Once it passes
     * MAX_RETRY_COUNT (3), each further restart closes with failure instead.
     */
    private var retryCount: Int = 0
    /**
     * Holds the clickLogin polling loop. It is cancelled when the login click is reported through
     * buttonClicked, when the second host's page finishes, or when another start-page load
     * replaces it.
     */
    private var pageLoadJob: Job? = null
    private var restartJob: Job? = null
    /**
     * Holds the clickOfflineKyc polling loop; buttonClicked cancels it as soon as the page script
     * reports the Offline eKYC card.
     */
    private var offlineKycJob: Job? = null
    /**
     * Watchdog from waitForCompletionAndReload. Any onPageFinished with a non-null url cancels it,
     * and stages that expect a new page arm it again.
     */
    private var reloadJob: Job? = null
    /**
     * Holds the readCaptcha loop. setCaptcha cancels it once an image arrives, and
     * onRefreshCaptcha refuses to start a refresh while it is active.
     */
    private var captchaJob: Job? = null
    /**
     * The two observer-installer jobs below are both cancelled by the first messageChange call
     * from the page.
     */
    private var messageObserverJob: Job? = null
    private var otpObserverJob: Job? = null

    /**
     * Retries focusing and listening on the share code field; the shareCode bridge callback
     * cancels it.
     */
    var shareCodeJob: Job? = null

    /**
     * Timeout for downloadXml; onDownloadStart cancels it when the file arrives.
     */
    private var xmlJob: Job? = null
    /**
     * Retry jobs for the Aadhaar and captcha listeners. The bridge callbacks aadhaarNumber and
     * captchaNumber cancel them.
     */
    private var aadhaarFocusJob: Job? = null
    private var captchaListenerJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadingMessage.set(getString(R.string.loading_message))
        // Every injected script calls UIDAIListener.<method>, so this name must stay equal to the
        // one used in the script strings.
        viewModel.jsInterfaces.add(JSInterface("UIDAIListener", this))
        // Lets the native screens reach this fragment through the view model, for example for
        // setAadhaarCaptcha, submitOtp and downloadXml.
        offlineKycViewModel.setCallbacks(this)
        viewModel.setCancelMessage(R.string.cancel_message)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.url.set(myAadhaarUrl)
        // Arms the reload watchdog before the first page finishes; the first onPageFinished with a
        // url cancels it.
        waitForCompletionAndReload()
    }

    @JavascriptInterface
    fun captchaNumber(captcha: String?) {
        // The listener script calls captchaNumber('') as soon as it attaches, so the first call of
        // any kind stops the attach retries.
        this.captchaListenerJob?.cancel()
        offlineKycViewModel.captchaInput.set(captcha)
    }

    @JavascriptInterface
    fun aadhaarNumber(aadhaar: String?) {
        // As with captchaNumber, the listener's initial aadhaarNumber('') call ends the focus and
        // attach retries started in shouldInterceptRequest.
        aadhaarFocusJob?.cancel()
        offlineKycViewModel.aadhaarNumber.set(aadhaar)
    }

    @JavascriptInterface
    fun getOtp(otp: String?) {
        // Mirrors the page's OTP field on every keyup. No job is cancelled here because
        // attachOtpListener runs only from the OTP observer loop.
        offlineKycViewModel.otp.set(otp)
    }

    @JavascriptInterface
    fun messageChange(message: String?, otpMessage: String?) {
        // Any call, including the observers' initial messageChange(null, null), proves a script
        // ran, so both installer loops stop here.
        messageObserverJob?.cancel()
        otpObserverJob?.cancel()
        offlineKycViewModel.aadhaarMessage.set(message)
        offlineKycViewModel.otpMessage.set(otpMessage)
        // The OTP success text is checked before the error message and returns early. For example,
        // an otpMessage containing the success sentence in any letter case moves to the OTP screen
        // and skips every error branch.
        if (!TextUtils.isEmpty(otpMessage) && otpMessage.orEmpty().contains(SUCCESSFULLY_GENERATED_OTP, ignoreCase = true)) {
            offlineKycViewModel.otpPending.set(false)
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                // popBackStack with inclusive = false pops everything above failure_screen and
                // keeps it. This must run on the main thread, hence the launch from the bridge
                // thread.
                findNavController().popBackStack(R.id.failure_screen, false)
                offlineKycViewModel.screen.set(OkycScreen.OTP)
            }
            return
        }
        if (!TextUtils.isEmpty(message)) {
            // The page answered with an error, so Send OTP may be pressed again.
            offlineKycViewModel.otpPending.set(false)
            val msg = message.orEmpty()
            // Matches are case-insensitive substrings tested in this order, and the first match
            // wins. "Invalid OTP" sends the user back to the Aadhaar screen without counting a
            // retry, while a message that matches nothing only clears otpPending.
            if (msg.contains(INVALID_OTP, ignoreCase = true) || msg.contains(OTP_FLOODING_ERROR, ignoreCase = true))
                handleFailure()
            else if (msg.contains(EXCEEDED_MAXIMUM_OTP, ignoreCase = true))
                // Closes with failure and passes the page's own message text, not the generic
                // failure message.
                lifecycleScope.launch(Dispatchers.Main) { sendResult(FAILURE_CODE, message, null) }
            else if (msg.contains(UNABLE_TO_VALIDATE_OTP, ignoreCase = true))
                restartFromBeginning()
            else if (msg.contains(SESSION_EXPIRED, ignoreCase = true) || msg.contains(INVALID_SESSION, ignoreCase = true) || msg.contains(INTERNAL_SERVER_ERROR, ignoreCase = true)) {
                offlineKycViewModel.statusMessage.set("Session expired, logging again")
                restartFromBeginning()
            } else if (msg.contains(CAPTCHA_DOESNT_MATCH, ignoreCase = true) || msg.contains(CAPTCHA_VALIDATION_ERROR, ignoreCase = true) || msg.contains(OTP_GENERATION_ERROR, ignoreCase = true))
                reloadCaptcha()
            else if (msg.contains(USER_CANCELLED_OR_SUSPENDED, ignoreCase = true) || msg.contains(AUTHENTICATION_ERROR, ignoreCase = true) || msg.contains(AUTHENTICATION_SERVER, ignoreCase = true))
                failureClose()
        }
    }

    /**
     * The start page loaded first and after every restart or about:blank redirect.
     */
    private val myAadhaarUrl: String
        get() = "https://myaadhaar.uidai.gov.in"

    @JavascriptInterface
    fun onHTMLError() {
        // Called by the body-length check injected in onPageFinished. It counts against the retry
        // budget like any other restart.
        restartFromBeginning()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // The base class's reload (retry, pull to refresh, network back) passes through
        // about:blank and then loads the gateway login page; here it is the UIDAI site again.
        if (url == "about:blank") viewModel.url.set(myAadhaarUrl) else super.onPageStarted(view, url, favicon)
    }

    /**
     * Switches to appropriate script based on the input when page is finished loading
     *
     * @param url the page that finished loading
     */
    override fun onPageFinished(url: String?) {
        super.onPageFinished(url)
        if (url == null) {
            return
        }
        // Any finished page means loading is not stuck, so the 10-second reload watchdog is
        // dropped here.
        reloadJob?.cancel()
        // The redirect address also contains the base host, so this branch must come before the
        // generic host check or the login clicker would run on the redirect page instead.
        if (url.contains("myaadhaar.uidai.gov.in/auth/redirect")) {
            clickOfflineKyc()
        } else if (url.contains("myaadhaar.uidai.gov.in")) {
            pageLoadJob?.cancel()
            // Replaces any earlier clicker so only one login loop runs at a time.
            pageLoadJob = lifecycleScope.launch(Dispatchers.Main) {
                clickLogin()
            }
        } else if (url.contains("failed", ignoreCase = true) || url.contains("invalidsession", ignoreCase = true)) {
            restartFromBeginning()
        } else if (url.contains("tathya.uidai.gov.in")) {
            if (url.contains("/access/login")) {
                messageObserverJob = lifecycleScope.launch(Dispatchers.Main) {
                    addMessageChangeObserver(MUTATION_OBSERVER_COUNT)
                }
            }
            pageLoadJob?.cancel()
        }
        // Runs after every finished page, including those that just restarted. Two seconds later,
        // a body shorter than 500 characters or a missing body triggers onHTMLError and another
        // restart.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(BUTTON_CLICK_RETRY_DELAY)
            binding?.webView?.loadUrl("javascript:window.onload = (function(){" + "var htmlBody = document.body.innerHTML;" + "if(!htmlBody || htmlBody.length < 500){" + "UIDAIListener.onHTMLError()" + "};}) ();")
        }
    }

    /**
     * Retries page on any connection issue up to 3 times
     *
     * @param errorCode   error code for connectivity issues
     * @param description the client-supplied description of the error
     * @param failingUrl  the url that failed to load
     */
    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        // Each retry goes through restartFromBeginning, which counts it, so the fourth network
        // error exceeds the budget and closes with failure.
        if (retryCount <= MAX_RETRY_COUNT) {
            // The four-second delay lets a flaky connection recover before the site is loaded
            // again.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(RETRY_DELAY)
                restartFromBeginning()
            }
        } else {
            // Once the budget is spent, the error goes to the base class's default handling.
            super.onReceivedError(errorCode, description, failingUrl)
        }
    }

    override fun resendOtp() {
        // Clears the typed OTP and sets the countdown to 60 before clicking the page's resend
        // button; resentOtpMessageChange treats a reading of 1 specially while the field still
        // holds this 60.
        offlineKycViewModel.otp.set("")
        offlineKycViewModel.resendOtpSeconds.set(60)
        binding?.webView?.loadUrl("javascript:(function()" + "{" + "var submitBtn = document.getElementsByClassName('form-section__resend-otp-button')[0];" + "if(submitBtn){" + "submitBtn.click();" + "}" + "})();")
    }

    override fun downloadXml() {
        // The flag stays true until the timeout below clears it; onDownloadStart does not clear
        // it.
        offlineKycViewModel.xmlLoading.set(true)
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            delay(BUTTON_CLICK_RETRY_DELAY)
            // Clicks the second element with this button class after two seconds, giving the page
            // time to render it.
            binding?.webView?.loadUrl("javascript:(function()" + "{" + "var submitBtn = document.getElementsByClassName('button_btn__HeAxz')[1];" + "if(submitBtn){" + "submitBtn.click();" + "}" + "})();")
        }
        xmlJob?.cancel()
        // After READ_XML_TIMEOUT (20 s) the flow restarts and the loading flag is cleared, unless
        // the download arrives first.
        xmlJob = lifecycleScope.launch {
            // Twenty seconds without a download restarts the flow and counts a retry.
            delay(READ_XML_TIMEOUT)
            restartFromBeginning()
            offlineKycViewModel.xmlLoading.set(false)
        }
    }

    override fun onDownloadStart(
        url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long,
    ) {
        if (url != null) {
            // The download arrived, so its timeout must not restart the flow after the result.
            xmlJob?.cancel()
            // The url is a data URI, and the text after the PDF or plain-text base64 prefix is the
            // payload. A url with neither prefix splits into one part, so parts[1] throws and the
            // catch closes with failure.
            val parts = if (url.contains("data:application/pdf;base64,")) {
                url.split("data:application/pdf;base64,")
            } else {
                url.split("data:text/plain;base64,")
            }

            val input: InputStream
            try {
                // Base64.decode throws IllegalArgumentException on a malformed payload, and file
                // creation or writing can also throw; all of these end in failureClose.
                input = ByteArrayInputStream(Base64.decode(parts[1], Base64.DEFAULT))
                val file = FileSaver.createFile(context)
                FileSaver.write(input, file)
                input.close()
                // The result carries a file Uri pointing at the saved copy, not the decoded bytes.
                val fileUri = Uri.fromFile(file)
                sendResult(SUCCESS_CODE, SUCCESS_MESSAGE, fileUri)
            } catch (e: Exception) {
                failureClose()
            }
        } else {
            // A null url gives nothing to save, so the flow starts over.
            restartFromBeginning()
        }
    }

    private fun sendResult(responseCode: Int, message: String?, aadhaarXml: Uri?) {
        // The back callback is switched off before the result is published, so later back presses
        // no longer reach it.
        onBackPressedCallback?.isEnabled = false
        // The share code is read from the view model at this moment, so it holds whatever the
        // page's share code listener last reported, which may be null or empty.
        val result = bundleOf(
            OFFLINE_RESPONSE_CODE to responseCode,
            OFFLINE_MESSAGE to message,
            OFFLINE_SHARE_CODE to offlineKycViewModel.shareCode.get(),
            OFFLINE_AADHAAR_XML to aadhaarXml,
        )
        // Published on the activity's fragment manager under OFFLINE_KYC_RESULT, with the keys
        // listed in the companion object.
        requireActivity().supportFragmentManager.setFragmentResult(OFFLINE_KYC_RESULT, result)
    }

    override fun onFocusAadhaarCode() {
        focusAadhaarCode()
    }

    override fun submitOtp(otp: String) {
        // Clicks the page's submit button after one second. The watchdog is armed because a page
        // load is expected next.
        lifecycle.coroutineScope.launch {
            delay(1000L)
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function()" + "{" + "var inputElement = document.querySelector('button[class=\"button_btn__A84dV\"]');" + "inputElement.click();}" + ") ();",
            )
        }
        waitForCompletionAndReload()
    }

    override fun setAadhaarCaptcha(aadhaarNumber: String?, captcha: String?) {
        // Clicks the first child of the first form button after one second, which sends the OTP
        // request. The OTP observer loop then starts watching for the page's answer.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000L)
            binding?.webView?.loadUrl(
                "javascript:(function()" + "{" + "var submitBtn = " + "document.getElementsByClassName('form-section__button')[0].firstChild;" + "if(submitBtn){" + "submitBtn.click();" + "}" + "})();",
            )
        }
        otpObserverJob = lifecycleScope.launch(Dispatchers.Main) {
            addOtpMessageChangeObserver()
        }
    }

    override fun close(responseCode: Int, message: String, reserved: Int, details: String?) {
        sendResult(responseCode, message, null)
    }

    override fun onRefreshCaptcha() {
        // While readCaptcha is still polling, a new image is already on its way, so the refresh
        // request is dropped.
        if (captchaJob?.isActive == true) return
        reloadCaptcha()
    }

    override fun onFocusCaptchaCode() {
        focusCaptchaCode()
    }

    override fun onFocusOtpCode() {
        focusOtpCode()
    }

    override fun onFocusShareCode() {
        focusShareCode()
    }

    override fun onJsPrompt() {
        super.onJsPrompt()
    }

    override fun onJsAlert() {
        super.onJsAlert()
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?,
    ): Boolean {
        // Dialogs mentioning an active session are confirmed automatically so login can proceed.
        // Returning false for any other dialog reports it as not handled here.
        if (message != null && message.contains("active session", ignoreCase = true)) {
            result?.confirm()
            return true
        }
        return false
    }

    override fun onCreateWindow(uri: Uri?, message: Message?) {
        super.onCreateWindow(uri, message)
    }

    @JavascriptInterface
    fun resentOtpMessageChange(message: String?) {
        if (message == null) {
            return
        }
        // Keeps only digits, so "Resend in 45 s" becomes 45. Text without digits becomes "", and
        // toInt throws NumberFormatException, which is ignored.
        val onlyNumbers = message.replace("""[^0-9]""".toRegex(), "")
        try {
            val seconds = onlyNumbers.toInt()
            if (seconds == 1) {
                // While the countdown still holds the 60 set by resendOtp, a reading of 1 is
                // dropped and the field keeps 60.
                if (offlineKycViewModel.resendOtpSeconds.get() == 60) {
                    return
                }
                lifecycle.coroutineScope.launch {
                    delay(1000L)
                    offlineKycViewModel.resendOtpSeconds.set(0)
                    delay(1000L)
                    offlineKycViewModel.resendOtpSeconds.set(offlineKycViewModel.resendOtpSeconds.get()!! - 1)
                }
            }
            offlineKycViewModel.resendOtpSeconds.set(seconds)
        } catch (e: NumberFormatException) {
            // not a number, ignore
        }
    }

    @JavascriptInterface
    fun buttonClicked(button: String) {
        // "login" and "offline ekyc" are the only values acted on; the Offline eKYC card script
        // sends the second one before it clicks.
        if (LOGIN == button) {
            // The login click took effect: the clicker stops and the watchdog waits for the next
            // page.
            offlineKycViewModel.loginInProgress.set(true)
            pageLoadJob?.cancel()
            waitForCompletionAndReload()
        } else if (OFFLINE_EKYC == button) {
            // Stops the card search, and the native UI moves to the share code screen on the main
            // thread.
            offlineKycJob?.cancel()
            offlineKycViewModel.offlineKycEnabled.set(false)
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                offlineKycViewModel.screen.set(OkycScreen.SHARE_CODE)
                shareCodeJob?.cancel()
                shareCodeJob = lifecycleScope.launch(Dispatchers.Main) {
                    // The share code page appears only after the click, so focus and attach are
                    // retried once a second; the listener's first shareCode('') cancels this job,
                    // and after five misses the flow restarts.
                    repeat(5) {
                        delay(1000)
                        focusShareCode()
                        attachShareCodeListener()
                    }
                    restartFromBeginning()
                }
            }
        }
    }

    /**
     * Each run that finds the field adds a keyup listener and calls captchaNumber(''), which
     * cancels captchaListenerJob. If the DOM path throws because the field is not rendered, no
     * callback happens and the retry continues.
     */
    private fun attachCaptchaListener() {
        binding?.webView?.loadUrl(
            "javascript:window.onload = (function()" + "{" + "var inputElement = " + "document.getElementsByClassName('form-section__captcha-field')[0].firstChild.firstChild.childNodes[0].childNodes[1];" + "if(!inputElement) return;" + "inputElement.addEventListener (" + "        'keyup'," + "        function(event) {" + "            UIDAIListener.captchaNumber(inputElement.value);" + "        }" + ");" + "UIDAIListener.captchaNumber('');" + "})()",
        )
    }

    /**
     * Uses the same attach pattern as the captcha listener; the initial aadhaarNumber('') call
     * cancels aadhaarFocusJob.
     */
    private fun attachAadhaarListener() {
        binding?.webView?.loadUrl(
            "javascript:(function()" + " {" + "var inputElement = " + "document.getElementsByClassName('form-section__text-field--inner-div')[0].firstChild.childNodes[1];" + "if(!inputElement) return;" + "inputElement.addEventListener (" + "        'keyup'," + "        function(event) { console.log('Aadhaar Event Key up ', event); " + "            UIDAIListener.aadhaarNumber(inputElement.value);" + "        }" + ");" + "UIDAIListener.aadhaarNumber('');" + "})()",
        )
    }

    /**
     * Runs each time addResendOtpTimeObserver runs, and nothing here prevents adding the keyup
     * listener again on later runs.
     */
    private fun attachOtpListener() {
        binding?.webView?.loadUrl(
            "javascript:(function()" + " {" + "var inputElement = document.getElementsByName('otp')[0];" + "if(!inputElement) return;" + "inputElement.addEventListener ("

                    + "        'keyup'," + "        function(event) { console.log('OTP Event Key up ', event); " + "            UIDAIListener.getOtp(inputElement.value);" + "        }" + ");" + "UIDAIListener.getOtp('');" + "})()",
        )
    }

    /**
     * The initial shareCode('') call cancels shareCodeJob, which stops the five-step retry before
     * it restarts the flow.
     */
    private fun attachShareCodeListener() {
        binding?.webView?.loadUrl(
            "javascript:(function()" + " {" + "var inputElement = document.getElementsByName('shareCode')[0];" + "if(!inputElement) return;" + "inputElement.addEventListener (" + "        'keyup'," + "        function(event) {" + "            UIDAIListener.shareCode(inputElement.value);" + "        }" + ");" + "UIDAIListener.shareCode('');" + "})()",
        )
    }

    @JavascriptInterface
    fun setCaptcha(base64: String?) {
        offlineKycViewModel.statusMessage.set("")
        val split = base64?.split("data:image/jpeg;base64,")
        if (split != null && split.size > 1) {
            captchaJob?.cancel()
            val decodedByte = Base64.decode(split[1], Base64.DEFAULT)
            // BitmapFactory returns null for bytes it cannot decode, so the image field can end up
            // null even on this path.
            val bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
            offlineKycViewModel.captchaImage.set(bitmap)
            // The typed captcha is cleared only when the new image comes from a refresh, because
            // the old answer no longer applies.
            if (offlineKycViewModel.captchaRefreshing.get() == true) {
                offlineKycViewModel.captchaInput.set("")
            }
            offlineKycViewModel.captchaRefreshing.set(false)
        }
    }

    @JavascriptInterface
    fun shareCode(shareCode: String?) {
        // Mirrors the page's share code; the first call, from the listener's attach, also stops
        // the share code retry loop.
        shareCodeJob?.cancel()
        offlineKycViewModel.shareCode.set(shareCode)
    }

    override fun shouldInterceptRequest(
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        super.shouldInterceptRequest(request, errorResponse)
        // A null request yields the string "null", which matches neither branch.
        val uri = request?.url.toString()
        // A captcha request means the Aadhaar form is present. Three jobs start, each replacing
        // its earlier copy: reading the image, focusing the Aadhaar field and attaching the
        // captcha listener.
        if (uri.contains("generateCaptcha", ignoreCase = true)) {
            captchaJob?.cancel()
            captchaJob = lifecycleScope.launch {
                readCaptcha()
            }
            aadhaarFocusJob?.cancel()
            // Focus and attach are retried five times at one-second intervals, until aadhaarNumber
            // cancels the job.
            aadhaarFocusJob = lifecycleScope.launch {
                repeat(5) {
                    delay(1000L)
                    focusAadhaarCode()
                    attachAadhaarListener()
                }
            }
            captchaListenerJob?.cancel()
            captchaListenerJob = lifecycleScope.launch {
                // The captcha field may not be rendered yet: up to five attempts, one second apart.
                // captchaNumber cancels this job on the listener's first callback.
                repeat(5) {
                    attachCaptchaListener()
                    delay(1000L)
                }
            }
        } else if (uri.contains("tathya.uidai.gov.in") && uri.contains("generateOTPForOAuth")) {
            messageObserverJob = lifecycleScope.launch(Dispatchers.Main) {
                addMessageChangeObserver(MUTATION_OBSERVER_COUNT)
            }
            otpObserverJob = lifecycleScope.launch(Dispatchers.Main) {
                addOtpMessageChangeObserver()
            }
        }
    }

    /**
     * Runs up to `times` times, one second apart. The first run that finds the error element
     * installs a MutationObserver and calls messageChange(null, null), which cancels
     * messageObserverJob. Later mutations report the error text through messageChange.
     */
    private suspend fun addMessageChangeObserver(times: Int) {
        repeat(times) {
            delay(1000L)
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function()" + "{" + "var mainMessage = document.getElementsByClassName('login-section__error')[0];" + "if(window.messageChangeObserver) {" + "UIDAIListener.messageChange(mainMessage.innerHTML ? mainMessage.innerHTML : null ,null); return;" + "}" + "const config = {characterData: true, attributes: true, childList: true, subtree: true };" + "const callback = (mutationList, observer) => {  for (const mutation of mutationList) {" + "var mainMessage = document.getElementsByClassName('login-section__error')[0];   " + "UIDAIListener.messageChange(mainMessage.innerHTML ? mainMessage.innerHTML : null , null);  }" + "};" + "window.messageChangeObserver = new MutationObserver(callback);" + "window.messageChangeObserver.observe(mainMessage, config);" + "UIDAIListener.messageChange(null,null);" + "})();",
            )
        }
    }

    private suspend fun addOtpMessageChangeObserver() {
        // otpPending is cleared by the OTP success message or a page error. return@repeat only
        // skips an iteration, so after that the remaining iterations pass without delay.
        offlineKycViewModel.otpPending.set(true)
        repeat(MUTATION_OBSERVER_COUNT) {
            if (offlineKycViewModel.otpPending.get() == false) return@repeat
            delay(1000L)
            // The resend-countdown observer and the OTP listener are added only after the OTP
            // observer exists, that is, once the OTP form is on screen.
            val observerAttached = isOtpObserverAttached()
            if (observerAttached) {
                addResendOtpTimeObserver()
            }
            // Installs a single window-level observer on the OTP text; later runs only report the
            // current text. Both paths call messageChange, which cancels this loop's job.
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function(){" + "var otpMessage = document.getElementsByClassName('form-section__otp-text')[0];" + "if(window.otpChangeObserver) {" + "UIDAIListener.messageChange(null,otpMessage.innerHTML ? otpMessage.innerHTML : null); return;" + "}" + "if (otpMessage){" + "const config = {characterData: true, attributes: true, childList: true, subtree: true };const callback = (mutationList, observer) => {" +
                        "  for (const mutation of mutationList) {     " +
                        " UIDAIListener.messageChange(null , otpMessage.innerHTML ? otpMessage.innerHTML : null);" +
                        "  }};window.otpChangeObserver = new MutationObserver(callback);" +
                        "window.otpChangeObserver.observe(otpMessage, config);" +
                        "}else {" +
                        "console.log('otpMessage not found');" +
                        "}" +
                        "UIDAIListener.messageChange(null,null);})();",
            )
        }
    }

    /**
     * The window-level guard keeps a single resend-countdown observer. Its mutations feed
     * resentOtpMessageChange with the countdown text.
     */
    private suspend fun addResendOtpTimeObserver() {
        binding?.webView?.loadUrl(
            "javascript:window.onload = (function(){" + "var resendOtp = document.getElementsByClassName('form-section__resend-otp-text')[0];" + "if(window.resendOtpObserver){" + "return;}" + "console.log('addResendOtpTimeObserver', resendOtp.innerHTML);" + "const config = {characterData: true, attributes: true, childList: true, subtree: true };" + "const callback = (mutationList, observer) => {  for (const mutation of mutationList) {" + "    console.log('addResendOtpTimeObserverr', resendOtp.innerHTML);" + "  UIDAIListener.resentOtpMessageChange(resendOtp.innerHTML ? resendOtp.innerHTML : null);" + "  }" + "};" + "window.resendOtpObserver = new MutationObserver(callback);" + "window.resendOtpObserver.observe(resendOtp, config);" + "}) ();",
        )
        attachOtpListener()
    }

    /**
     * evaluateJavascript returns the expression's JSON result, so the boolean arrives as the text
     * "true" or "false".
     */
    private suspend fun isOtpObserverAttached(): Boolean {
        return suspendCoroutine { continuation ->
            binding?.webView?.evaluateJavascript("window.otpChangeObserver != null") { value ->
                continuation.resume(value == "true")
            }
        }
    }

    /**
     * Clicks the first button with this class every two seconds, ten times (about 20 s). If the
     * job is not cancelled first, the flow restarts.
     */
    private suspend fun clickLogin() {
        repeat(CLICK_BUTTON_RETRIES) {
            delay(BUTTON_CLICK_RETRY_DELAY)
            binding?.webView?.loadUrl("javascript:(function()" + "{" + "var submitBtn = document.getElementsByClassName('button_btn__HeAxz')[0];" + "if(submitBtn){" + "submitBtn.click();" + "}" + "})();")
        }
        restartFromBeginning()
    }

    /**
     * Waits two seconds, then reads the captcha up to ten times two seconds apart. Retries 4 and 8
     * (the fifth and ninth reads) also ask for a new captcha. After the tenth read, about 20 s in,
     * the flow restarts unless setCaptcha cancelled this job.
     */
    private suspend fun readCaptcha() {
        delay(PAGE_NAVIGATION_DELAY)
        repeat(CLICK_BUTTON_RETRIES) { retry ->
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function()" + "{" + "var captchaBlock = document.getElementsByClassName('form-section__captcha-box')[0].childNodes[0];" + "if(captchaBlock){" + "UIDAIListener.setCaptcha(captchaBlock.firstChild.getAttribute('src'));" + "}" + "}) ();",
            )
            if (retry == 4 || retry == 8) {
                reloadCaptcha()
            }
            if (retry + 1 >= CLICK_BUTTON_RETRIES) {
                restartFromBeginning()
                return
            }
            delay(BUTTON_CLICK_RETRY_DELAY)
        }
    }

    /**
     * Clears the native image, blanks the page image and clicks the last child of the captcha box.
     * If the page then requests generateCaptcha, shouldInterceptRequest starts a fresh
     * readCaptcha.
     */
    fun reloadCaptcha() {
        offlineKycViewModel.captchaImage.set(null)
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function()" + "{" + "var captchaBlock = document.getElementsByClassName('form-section__captcha-box')[0].childNodes[0]; " + "var retryButton = document.getElementsByClassName('form-section__captcha-box')[0];" + "if(!captchaBlock) return;" + "captchaBlock.firstChild.src = ''; " + "retryButton.lastChild.click();" + "}) ();",
            )
        }
    }

    /**
     * Reloads with a cleared cache every 10 seconds, three times. A page that never finishes
     * therefore ends in failure at 30 s; any finished page cancels the job earlier.
     */
    private fun waitForCompletionAndReload() {
        reloadJob?.cancel()
        reloadJob = lifecycleScope.launch {
            repeat(3) {
                delay(10000L)
                binding?.webView?.clearCache(true)
                binding?.webView?.reload()
            }
            failureClose()
        }
    }

    /**
     * Waits 200 ms, gives the WebView native focus and then focuses the field inside the page with
     * numeric input hints. If the first DOM path throws, the catch tries the alternate layout's
     * field.
     */
    private fun focusAadhaarCode() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(KEY_UP_DELAY)
            binding?.webView?.apply {
                requestFocus(android.view.View.FOCUS_DOWN)
                isFocusable = true
            }
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function(){" + "var inputElement = document.getElementsByClassName('form-section__text-field--inner-div')[0].firstChild.childNodes[1];" + "var newReadingInputBox = document.getElementsByClassName('form-section__text-field')[0].firstChild.firstChild.childNodes[0].childNodes[1];" + "try {" + "if(inputElement) {" + "inputElement.setAttribute('pattern', '[0-9]*');" + "inputElement.setAttribute('inputmode', 'numeric');" + "inputElement.focus();" + "inputElement.click();" + "}" + "} catch(error) {" + "if(newReadingInputBox) {" + "newReadingInputBox.setAttribute('pattern', '[0-9]*');" + "newReadingInputBox.setAttribute('inputmode', 'numeric');" + "newReadingInputBox.focus();" + "newReadingInputBox.click();" + "}" + "}" + "})();",
            )
        }
    }

    /**
     * Selects the field's existing text as well, so typing replaces the old captcha answer.
     */
    private fun focusCaptchaCode() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(KEY_UP_DELAY)
            binding?.webView?.apply {
                requestFocus(android.view.View.FOCUS_DOWN)
                isFocusable = true
            }
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function(){" + "var inputElement = " + "document.getElementsByClassName('form-section__captcha-field')[0].firstChild.firstChild.childNodes[0].childNodes[1];" + "if(!inputElement) return;" + "inputElement.focus();" + "inputElement.setSelectionRange(0, inputElement.value.length);" + "inputElement.click();}" + ") ();",
            )
        }
    }

    /**
     * Same focus sequence as the Aadhaar field, with numeric hints on the field named otp.
     */
    private fun focusOtpCode() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(KEY_UP_DELAY)
            binding?.webView?.apply {
                requestFocus(android.view.View.FOCUS_DOWN)
                isFocusable = true
            }
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function()" + "{" + "var inputElement = document.getElementsByName('otp')[0];" + "if(inputElement) {" + "inputElement.setAttribute('pattern', '[0-9]*');" + "inputElement.setAttribute('inputmode', 'numeric');" + "inputElement.focus();" + "inputElement.click();" + "}" + "})();",
            )
        }
    }

    /**
     * Returns quietly when the field is not rendered yet; buttonClicked's retry loop calls this
     * again.
     */
    private fun focusShareCode() {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(KEY_UP_DELAY)
            binding?.webView?.apply {
                requestFocus(android.view.View.FOCUS_DOWN)
                isFocusable = true
            }
            binding?.webView?.loadUrl(
                "javascript:window.onload = (function()" + "{" + "var inputElement = document.getElementsByName('shareCode')[0];" + "if(!inputElement) return;" + "inputElement.setAttribute('pattern','[0-9]*');" + "inputElement.setAttribute('inputmode','numeric');" + "inputElement.focus();" + "inputElement.click();" + "}" + ") ();",
            )
        }
    }

    /**
     * Scans the available service list for the Offline eKYC card and clicks it,
     * restarting from the beginning if it is not found in time
     */
    private fun clickOfflineKyc() {
        // Searches the cards every two seconds, ten times. A card whose HTML contains "offline
        // ekyc" is reported through buttonClicked, which cancels this job, before it is clicked;
        // otherwise the flow restarts after about 20 s.
        offlineKycJob?.cancel()
        offlineKycJob = lifecycleScope.launch(Dispatchers.Main) {
            repeat(CLICK_BUTTON_RETRIES) {
                delay(BUTTON_CLICK_RETRY_DELAY)
                binding?.webView?.loadUrl(
                    "javascript:window.onload = (function()" + "{" + "var cards = document.querySelectorAll('.service-card');" + "if(!cards) return; " + "for(let i = 0; i < cards.length; i++){" + "if(cards[i].innerHTML.toLowerCase().includes('offline ekyc')){" + "UIDAIListener.buttonClicked('offline ekyc');" + "cards[i].click();" + "break;" + "}" + "}" + "}) ();",
                )
            }
            restartFromBeginning()
        }
    }

    /**
     * Launched on the main thread because callers include bridge methods running on the JavaScript
     * thread.
     */
    private fun failureClose() {
        lifecycleScope.launch(Dispatchers.Main) {
            sendResult(FAILURE_CODE, FAILURE_OFFLINE_EKYC_MESSAGE, null)
        }
    }

    /**
     * Returns to the Aadhaar screen with an empty captcha for a fresh attempt. It neither reloads
     * the page nor counts a retry.
     */
    private fun handleFailure() {
        offlineKycViewModel.captchaInput.set("")
        offlineKycViewModel.captchaImage.set(null)
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            findNavController().popBackStack(R.id.failure_screen, false)
            offlineKycViewModel.screen.set(OkycScreen.AADHAAR)
        }
    }

    /**
     * With MAX_RETRY_COUNT at 3, the first three calls reload the site, and the fourth call,
     * counting onReceivedError retries too, closes with failure.
     */
    private fun restartFromBeginning() {
        retryCount++
        if (retryCount > MAX_RETRY_COUNT) {
            failureClose()
            return
        }
        if (offlineKycViewModel.screen.get() != OkycScreen.AADHAAR) {
            offlineKycViewModel.screen.set(OkycScreen.AADHAAR)
        }
        offlineKycViewModel.captchaInput.set("")
        offlineKycViewModel.otp.set("")
        offlineKycViewModel.captchaImage.set(null)
        offlineKycViewModel.statusMessage.set(getString(R.string.restart_message))
        restartJob?.cancel()
        restartJob = lifecycleScope.launch(Dispatchers.Main) {
            offlineKycViewModel.loginInProgress.set(false)
            binding?.webView?.stopLoading()
            // Setting null first makes the next set a change from null rather than a repeat of the
            // same url, so the start page loads again even when it was already current.
            viewModel.url.set(null)
            viewModel.url.set(myAadhaarUrl)
            // The watchdog guards the reload just started against a page that never finishes.
            waitForCompletionAndReload()
        }
    }

    companion object {
        /**
         * The result key and bundle keys are public because the code that receives the fragment
         * result reads them.
         */
        const val OFFLINE_KYC_RESULT: String = "offline_ekyc_result"
        const val OFFLINE_RESPONSE_CODE: String = "response_code"
        const val OFFLINE_MESSAGE: String = "message"
        const val OFFLINE_AADHAAR_XML: String = "aadhaar_xml"
        const val OFFLINE_SHARE_CODE: String = "share_code"
        private const val LOGIN = "login"
        private const val OFFLINE_EKYC = "offline ekyc"
        /**
         * Shared by clickLogin, clickOfflineKyc and readCaptcha: ten attempts, two seconds apart.
         */
        private const val CLICK_BUTTON_RETRIES = 10
        /**
         * Number of one-second attempts to install each page observer.
         */
        private const val MUTATION_OBSERVER_COUNT = 20
        private const val PAGE_NAVIGATION_DELAY: Long = 2000
        private const val KEY_UP_DELAY: Long = 200
        private const val BUTTON_CLICK_RETRY_DELAY: Long = 2000
        private const val READ_XML_TIMEOUT: Long = 20000
        private const val RETRY_DELAY: Long = 4000
        /**
         * Counted across the whole fragment life, including network-error retries.
         */
        private const val MAX_RETRY_COUNT = 3
        private const val SUCCESS_CODE = 1001
        private const val FAILURE_CODE = 1002
        private const val SUCCESS_MESSAGE = "Success"
        private const val FAILURE_OFFLINE_EKYC_MESSAGE = "Offline eKyc Failure"

        // Client and server messages
        private const val SUCCESSFULLY_GENERATED_OTP = "Successfully Generated One Time Password (OTP)"
        /**
         * messageChange matches these as case-insensitive substrings of the page text, so their
         * wording must match the page apart from letter case.
         */
        private const val INVALID_OTP = "Invalid OTP"
        private const val OTP_FLOODING_ERROR = "OTP Flooding error"
        private const val USER_CANCELLED_OR_SUSPENDED = "User cancelled/suspended"
        private const val AUTHENTICATION_ERROR = "Error during Authentication"
        private const val AUTHENTICATION_SERVER = "authentication server"
        private const val EXCEEDED_MAXIMUM_OTP = "Exceeded maximum OTP"
        private const val UNABLE_TO_VALIDATE_OTP = "Unable to Validate OTP"
        private const val SESSION_EXPIRED = "session expired"
        private const val INVALID_SESSION = "Invalid or Expired Session"
        private const val INTERNAL_SERVER_ERROR = "Internal Server Error!"
        private const val CAPTCHA_DOESNT_MATCH = "Captcha value doesn't match"
        private const val CAPTCHA_VALIDATION_ERROR = "Error during Captcha Validation"
        private const val OTP_GENERATION_ERROR = "Error during OTP Generation"
    }

}
