/*
 * Shows a gateway page in a WebView and drives its loading, error, popup, download and
 * back-navigation UI from observable fields on a WebViewModel. A change to the view model's url
 * field triggers loadWebviewWithGivenUrl. Reloads go through "about:blank", which onPageStarted
 * replaces with a fresh gateway URL. The progress, loading, message and connectivity fields are
 * observed to toggle the progress bar, overlay and status bar, and a 40-second CountDownTimer
 * turns stalled loads into an error screen. Observers and the network callback are attached in
 * onCreate and removed in onDestroy, so they live as long as the fragment rather than its view,
 * and they reach views only through the nullable binding.
 */
package `in`.torvenor.sdk.gateway.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.provider.DocumentsContract
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.FragmentWebviewBinding
import environment.EnvironmentResolver
import `in`.torvenor.sdk.gateway.binding.WebviewBinding
import `in`.torvenor.sdk.gateway.interfaces.GatewayEventListener
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.gateway.viewmodel.WebViewModel
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import `in`.torvenor.sdk.R

/**
 * Receives WebView events as the WebViewCallback registered on the view model in onCreate, and
 * WebView downloads as its DownloadListener. close is open, so subclasses can add their own
 * handling when the session ends.
 */
open class WebviewFragment : BaseFragment(R.layout.fragment_webview), WebViewCallback, DownloadListener {

    /**
     * Null until onViewCreated binds the view. Every view access uses safe calls, so callbacks
     * that fire before the view exists or after it is gone do nothing.
     */
    var binding: FragmentWebviewBinding? = null
    /**
     * Shared with the activity. It supplies the theme config and the input to buildGatewayUrl.
     */
    private val torvenorViewModel: TorvenorViewModel by activityViewModels()
    /**
     * requireParentFragment throws when there is no parent fragment, so the first access succeeds
     * only when this fragment is nested in another.
     */
    open val viewModel: WebViewModel by viewModels(
        // view model is scoped to the parent fragment
        ownerProducer = { requireParentFragment() },
        // factory supplied by WebViewModel
        factoryProducer = { WebViewModel.factory() }
    )
    var onBackPressedCallback: OnBackPressedCallback? = null
    private var webViewErrorDialog: AlertDialog? = null
    private var cancelDialog: AlertDialog? = null
    /**
     * Started by initialiseTimeOutObject. It is cancelled when a page reaches 100 progress, when a
     * page finishes, when an error screen is shown, and in onDestroy.
     */
    var timeout: CountDownTimer? = null
    /**
     * Holds the delayed error from onReceivedError, so a newer error can cancel it before it is
     * shown.
     */
    private var pageLoadErrorJob: Job? = null
    /**
     * Registered in a property initializer because registerForActivityResult has to be called
     * before the fragment is created. On RESULT_OK it copies the cached file from onDownloadStart
     * into the document the user picked. The file is read whole into memory, both streams are
     * closed by use, a missing URI or stream just ends the callback, and errors are only printed.
     */
    var fileSaveActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK && viewModel.downloadedFile != null) {
                try {
                    val uri = result?.data?.data ?: return@registerForActivityResult
                    val fileOutputStream =
                        requireContext().contentResolver.openOutputStream(uri) ?: return@registerForActivityResult
                    fileOutputStream.use {
                        it.write(FileInputStream(viewModel.downloadedFile!!).use { input -> input.readBytes() })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    /**
     * The child WebView built by onCreateWindow. It is destroyed when back closes the popup or
     * when onCloseWindow runs.
     */
    var webViewPopup: WebView? = null


    companion object {
        private val TAG = WebviewFragment::class.java.simpleName
    }

    /**
     * Registered only on viewModel.loading, which is what makes the ObservableBoolean cast hold.
     * Like the other observers here, it posts view work through lifecycle.coroutineScope on Main,
     * so the work runs on the main thread and is dropped once the lifecycle is destroyed.
     */
    private val progressChangeObservable: Observable.OnPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                lifecycle.coroutineScope.launch(Dispatchers.Main) { val loading = (sender as ObservableBoolean).get()
                    binding?.loadingLayout?.visibility = if (loading) View.VISIBLE else View.GONE }
            }
    }
    /**
     * Every change of viewModel.url starts a load, including the change to "about:blank".
     */
    private val loadUrlObservable: Observable.OnPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                loadWebviewWithGivenUrl()
            }
    }
    private val loadingMsgObservable: Observable.OnPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val loadingMessage = (sender as ObservableField<*>).get() as String
                lifecycle.coroutineScope.launch(Dispatchers.Main) { binding?.loadingText?.text = loadingMessage }
            }
    }
    /**
     * Registered on viewModel.internet. The status bar is visible only while offline. On reconnect
     * the "back" text and green colour are set, but the bar is hidden in the same step.
     */
    private val internetObservable: Observable.OnPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                lifecycle.coroutineScope.launch(Dispatchers.Main) {
                    val internet = (sender as ObservableBoolean).get()
                    binding?.internetStatusText?.text = getString(if (internet) R.string.internet_back else R.string.no_internet)
                    binding?.internetStatusBar?.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            if (internet) R.color.green else R.color.red
                        )
                    )
                    binding?.internetStatusBar?.visibility = if (internet) View.GONE else View.VISIBLE

                }
            }
    }
    /**
     * Registered on viewModel.progress, which both the main page and the popup feed.
     */
    private val progressObservable: Observable.OnPropertyChangedCallback =
        object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val progress = (sender as ObservableInt).get()
                lifecycle.coroutineScope.launch(Dispatchers.Main) {
                    binding?.progressBar?.progress = progress
                    binding?.progressBar?.visibility = if (progress < 100) View.VISIBLE else View.GONE
                // At 100 it ends the refresh spinner, disables pull-to-refresh, hides and clears
                // the overlay, and stops the timeout timer. Closing a popup sets 100 directly to
                // reach this branch.
                if (progress >= 100) {
                    binding?.swipeRefreshLayout?.isRefreshing = false
                    binding?.swipeRefreshLayout?.isEnabled = false
                    binding?.loadingLayout?.visibility = View.GONE
                    binding?.loadingText?.text = ""
                    timeout?.cancel()
                } else {
                    // While loading, the overlay is shown only when isTorvenorPage(). Other sites
                    // show just the progress bar.
                    binding?.loadingLayout?.visibility = if (isTorvenorPage()) View.VISIBLE else View.GONE
                }
                }
            }
    }
    /**
     * Registered in createInternetConnectivityObserver and unregistered in onDestroy.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                // Reloads only when the error screen is visible, so a page that loaded fine is
                // left alone when a network appears.
                if (binding != null && binding?.errorLayout?.errorView != null && binding?.errorLayout?.errorView?.visibility == View.VISIBLE) {
                    // Setting "about:blank" is the reload trigger. The field only notifies when
                    // its value changes, so the real URL could not be set again directly.
                    // onPageStarted then swaps the blank page back to buildGatewayUrl().
                    viewModel.url.set("about:blank")
                    binding?.webView?.visibility = View.VISIBLE
                    binding?.errorLayout?.errorView?.visibility = View.GONE
                }
                viewModel.internet.set(true)
                // Pull-to-refresh comes back only while no popup is open, so a swipe cannot reload
                // the main page underneath a popup.
                binding?.swipeRefreshLayout?.isEnabled = binding?.popupContainer?.childCount == 0
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            lifecycle.coroutineScope.launch(Dispatchers.Main) {
                // Waits 2 s and then checks isConnected, so a brief drop, or a switch that leaves
                // another usable network, does not mark the session offline.
                delay(2000)
                if (!isConnected()) {

                    viewModel.internet.set(false)
                    binding?.swipeRefreshLayout?.isRefreshing = false
                    // The error screen is forced only when a load was still in progress and no
                    // error is shown yet. A page that already finished stays visible under the
                    // offline bar.
                    if(viewModel.loading.get() && binding?.errorLayout?.errorView?.visibility == View.GONE){
                        showWebViewError(-2, "net::ERR_INTERNET_DISCONNECTED")
                    }
                    binding?.swipeRefreshLayout?.isEnabled = false
                }
            }

        }


    }

    /**
     * The request matches networks with internet capability over any of the four listed
     * transports. A missing context or service skips registration without error.
     */
    private fun createInternetConnectivityObserver() {
        val builder: NetworkRequest.Builder = NetworkRequest.Builder()
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager?.registerNetworkCallback(builder.build(), networkCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts in the loading state before any view exists, so the overlay and its message are
        // already set when the binding appears.
        viewModel.loading.set(true)
        viewModel.loadingMessage.set(getString(R.string.loading))
        viewModel.setWebViewCallback(this)
        viewModel.loading.addOnPropertyChangedCallback(progressChangeObservable)
        viewModel.url.addOnPropertyChangedCallback(loadUrlObservable)
        viewModel.loadingMessage.addOnPropertyChangedCallback(loadingMsgObservable)
        viewModel.internet.addOnPropertyChangedCallback(internetObservable)
        viewModel.progress.addOnPropertyChangedCallback(progressObservable)
        // Adds the interface to the list that loadWebviewWithGivenUrl passes to
        // WebviewBinding.loadUrl. Each event string is rebroadcast as an intent with action
        // "in.torvenor.sdk.gateway.event" and the string in the "data" extra. setPackage limits
        // delivery to the host app's package.
        viewModel.jsInterfaces.add(
            JSInterface(
                "androidGatewayEventListener",
                GatewayEventListener(object : GatewayEventListener.EventCallback {
                    override fun onGatewayEvent(gatewayEvent: String) {
                        val intent = Intent()
                        intent.action = "in.torvenor.sdk.gateway.event"
                        intent.putExtra("data", gatewayEvent)
                        intent.setPackage(activity?.packageName)
                        activity?.sendBroadcast(intent)
                    }
                })
            )
        )
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back first closes an open popup. If there is none, it walks the WebView history,
                // but not on isTorvenorPage(). Otherwise it asks to cancel the session.
                if (binding?.popupContainer != null && binding!!.popupContainer.childCount > 0) {
                    binding?.popupContainer?.removeAllViews()
                    // Clearing loading and setting progress to 100 runs the progress observer's
                    // completion branch, which hides the bar and overlay the popup had shown.
                    viewModel.loading.set(false)
                    viewModel.progress.set(100)
                    webViewPopup?.destroy()
                } else if (!isTorvenorPage() && binding?.webView?.canGoBack() == true) {
                    binding?.webView?.goBack()
                }
                else {
                    showCancel()
                }
            }

        }
        // Tied to this fragment's lifecycle, so the callback handles back presses only while the
        // fragment is started and is removed when it is destroyed. close disables it.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback!!)
        createInternetConnectivityObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The block runs while the flag is unset and then sets it, so the binding, the first
        // gateway URL and the WebView clients are not set up again on later passes. Setting the
        // URL queues the load as a Main-dispatched coroutine, so the two clients assigned next are
        // in place before loadUrl runs.
        if (!hasInitializedRootView) {
            hasInitializedRootView = true
            binding = FragmentWebviewBinding.bind(view)
            viewModel.url.set(viewModel.buildGatewayUrl(torvenorViewModel, requireContext()))
            binding?.webView?.webViewClient = viewModel.webViewClient.get() as WebViewClient
            binding?.webView?.webChromeClient = viewModel.webChromeClient.get() as WebChromeClient
        }
        // Runs on every pass, restoring the message text and the listeners on the current view.
        binding?.loadingText?.text = viewModel.loadingMessage.get()
        initListeners()

    }

    private fun initListeners() {
        binding?.webView?.setDownloadListener(this)
        // Pull-to-refresh and the retry button both reload through "about:blank". This works even
        // when url already holds the gateway URL.
        binding?.swipeRefreshLayout?.setOnRefreshListener {
           viewModel.url.set("about:blank")
        }
        binding?.errorLayout?.retryButton?.setOnClickListener {
            viewModel.url.set("about:blank")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // getPersistentView comes from BaseFragment. Any exception there shows a non-cancelable
        // dialog offering a WebView update, and returning null means no view is created.
        return try {
            getPersistentView(inflater, container, R.layout.fragment_webview)
        } catch (e: java.lang.Exception) {
            openDialogForError(R.string.error, R.string.webview_update, true)
            null
        }
    }

    private fun openDialogForError(
        @StringRes titleResId: Int,
        @StringRes messageResId: Int,
        showGoogleWebView: Boolean
    ) {
        // Not cancelable, so only the button dismisses it. With showGoogleWebView the button opens
        // the store listing for the system WebView and ends the session through close, using 1003
        // as both code and type. Otherwise the button reloads through "about:blank".
        webViewErrorDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setCancelable(false)
            .setIcon(R.drawable.android_alert)
            .setPositiveButton(if (showGoogleWebView) R.string.update_google_webview else R.string.ok) { _, _ ->
                if (showGoogleWebView) {
                    openPlayStore("com.google.android.webview")
                    close(
                        1003,
                        getString(messageResId),
                        1003,
                        binding?.webView?.url
                    )
                } else {
                    viewModel.url.set("about:blank")
                }

            }.show()

    }

    /**
     * Tries the market: scheme first. If no app handles it, it falls back to the Play Store web
     * page.
     */
    private fun openPlayStore(pkg: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$pkg")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$pkg")
                )
            )
        }
    }

    /**
     * True when the main WebView's current URL starts with either environment base URL. A null
     * binding, WebView or URL gives false.
     */
    private fun isTorvenorPage() =
        binding?.webView?.url?.startsWith(EnvironmentResolver.primaryBaseUrl()) == true || binding?.webView?.url?.startsWith(
            EnvironmentResolver.secondaryBaseUrl()
        ) == true

    /**
     * Restarts the 40 s timer and disables pull-to-refresh before anything else, so a stalled load
     * of any URL, "about:blank" included, ends in the timeout error. The view work then runs as a
     * Main coroutine that reads url at that moment, resets the timed-out flag, hides the error
     * screen and passes the view model's JS interfaces along with the URL.
     */
    private fun loadWebviewWithGivenUrl() {
        initialiseTimeOutObject()
        binding?.swipeRefreshLayout?.isEnabled = false
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            viewModel.setTimedOut(false)
            binding?.errorLayout?.errorView?.visibility = View.GONE
            val url = viewModel.url.get()
            Log.d(TAG, "loadWebviewWithGivenUrl: $url")
            binding?.webView?.visibility = View.VISIBLE
            binding?.loadingLayout?.visibility = View.VISIBLE
            binding?.webView?.let { WebviewBinding.loadUrl(it, url, viewModel.jsInterfaces) }
        }

    }

    override fun onResume() {
        super.onResume()
        // Forwarded so the WebView pauses and resumes with the fragment. In onPause it is paused
        // before the superclass call.
        binding?.webView?.onResume()
    }

    override fun onPause() {
        binding?.webView?.onPause()
        super.onPause()
    }

    /**
     * Picks the message and button from what WebView reports. On API 26 and up, a crashed renderer
     * offers the WebView update, while a renderer that ended without crashing offers only OK,
     * which reloads. Below API 26 there is no detail, so the update is offered.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                if (detail != null && detail.didCrash()) {
                    openDialogForError(R.string.error, R.string.webview_update_app, true)
                } else {
                    openDialogForError(R.string.error, R.string.webview_update_system, false)
                }
            }
            else -> {
                openDialogForError(R.string.error, R.string.webview_update_legacy, true)
            }
        }
    }

    override fun onJsPrompt() {

    }

    override fun onJsAlert() {

    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // Returns false without acting on the confirm dialog.
        return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Any page other than "about:blank" restarts the timeout, so each navigation or redirect
        // gets its own 40 s.
        if (url == "about:blank") {
            viewModel.url.set(viewModel.buildGatewayUrl(torvenorViewModel, requireContext()))
        } else {
            initialiseTimeOutObject()
        }
    }

    override fun onPageFinished(url: String?) {
        // Only stops the timer. The overlay and progress bar are cleared by the progress observer.
        timeout?.cancel()
    }

    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        // Pull-to-refresh is enabled for any error so the user can retry by swiping. Errors on
        // URLs outside the two environment base URLs go no further, which leaves the page and the
        // timer as they are.
        binding?.swipeRefreshLayout?.isEnabled = true
        if (failingUrl?.startsWith(EnvironmentResolver.secondaryBaseUrl()) == true || failingUrl?.startsWith(
                EnvironmentResolver.primaryBaseUrl()
            ) == true
        ) {
            // Favicon failures are ignored, so a missing icon never replaces the page with an
            // error.
            if (failingUrl.contains("favicon")) return
            // Login page failures retry while retry is at most 4, checked before the increment, so
            // starting from 0 there are five reloads. Each reload stops the current load, waits 2
            // s and reloads through "about:blank", and the page stays visible instead of the error
            // screen.
            if (failingUrl.contains("gateway/login") && viewModel.retry <= 4) {
                viewModel.setRetry(viewModel.retry + 1)
                lifecycle.coroutineScope.launch(Dispatchers.Main) {
                    binding?.webView?.stopLoading()
                    delay(2000)
                    viewModel.url.set("about:blank")
                }
                binding?.webView?.visibility = View.VISIBLE
            } else {
                // Other errors are debounced. A new error within 2 s cancels the pending one, so
                // only the last of a burst reaches showWebViewError.
                pageLoadErrorJob?.cancel()
                pageLoadErrorJob = lifecycle.coroutineScope.launch {
                    delay(2000)
                    showWebViewError(errorCode, description)
                }
            }
        }
    }

    override fun shouldInterceptRequest(
        request: WebResourceRequest?,
        response: WebResourceResponse?
    ) {
    }

    override fun onSafeBrowsingHit(
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        println("threatType = $threatType")
    }

    override fun onRequestFocus(view: WebView?) {

    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        // Denies every geolocation request. With retain set to false the decision is not stored,
        // so each later request comes here and is denied again.
        callback?.invoke(origin, false, false)
    }

    /**
     * A result without a data URI, such as a cancelled picker, still answers the callback with an
     * empty array, so the page's pending file request gets a value. Otherwise parseResult turns
     * the result code and intent into the URI array.
     */
    private val fileChooserActivity: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.data?.data ?: run {
            viewModel.filePathCallback?.onReceiveValue(Array<Uri>(0) { Uri.EMPTY })
            return@registerForActivityResult
        }
        val results = WebChromeClient.FileChooserParams.parseResult(it.resultCode, it.data)
        viewModel.filePathCallback?.onReceiveValue(results)

    }

    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        // Stores the callback and params in the view model for the result handler above, then
        // launches the intent that WebView builds from the params.
        viewModel.setFilePathCallback(filePathCallback)
        viewModel.setFileChooserParams(fileChooserParams)
        fileChooserActivity.launch(fileChooserParams?.createIntent())
    }

    override fun onCreateWindow(url: Uri?, resultMsg: Message?) {
        // A window request with a URL is first offered to other apps through ACTION_VIEW. An
        // in-app popup is built only if that throws or no URL is given. Without resultMsg there is
        // no transport to hand a WebView to, so nothing happens.
        if(url != null){
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = url
                startActivity(intent)
                return
            }catch (e:Exception){

            }
        }
        if(resultMsg == null) return
        // A URL containing "npci" gets the loading_gif message and any other gets loading_window.
        // Setting loading to true and progress to 0 brings up the overlay and the bar for the
        // popup.
        viewModel.loadingMessage.set(getString(if (url.toString().contains("npci")) R.string.loading_gif else R.string.loading_window))
        viewModel.loading.set(true)
        viewModel.progress.set(0)
        // The container is cleared before the new popup is added. With multiple windows off, a
        // window.open inside the popup loads into the popup itself.
        binding?.popupContainer?.removeAllViews()
        webViewPopup = WebView(requireContext())
        webViewPopup?.settings?.javaScriptEnabled = true
        webViewPopup?.settings?.javaScriptCanOpenWindowsAutomatically = true
        webViewPopup?.settings?.setSupportMultipleWindows(false)
        webViewPopup?.settings?.useWideViewPort = false

        // The popup's clients feed the same loading and progress fields as the main page, so the
        // shared observers drive the bar and overlay for it too.
        webViewPopup?.webViewClient = object  : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                viewModel.loading.set(false)
            }

        }
        webViewPopup?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                viewModel.progress.set(newProgress)
            }
        }
        webViewPopup?.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        binding?.popupContainer?.addView(webViewPopup)
        // The popup is handed to the opener through the WebViewTransport in resultMsg. Sending the
        // message lets WebView load the requested window into it.
        val result = resultMsg.obj as WebView.WebViewTransport
        result.webView = webViewPopup
        resultMsg.sendToTarget()
    }

    override fun onCloseWindow() {
        // Clears the container, destroys the popup and drops the loading state, so the overlay
        // hides.
        binding?.popupContainer?.removeAllViews()
        webViewPopup?.destroy()
        viewModel.loading.set(false)
    }

    /**
     * Undoes onCreate. It stops the timer, tears down the WebView, removes the five property
     * callbacks added there and unregisters the network callback.
     */
    override fun onDestroy() {
        timeout?.cancel()
        binding?.webView?.stopLoading()
        binding?.webView?.destroy()
        viewModel.loading.removeOnPropertyChangedCallback(progressChangeObservable)
        viewModel.url.removeOnPropertyChangedCallback(loadUrlObservable)
        viewModel.loadingMessage.removeOnPropertyChangedCallback(loadingMsgObservable)
        viewModel.internet.removeOnPropertyChangedCallback(internetObservable)
        viewModel.progress.removeOnPropertyChangedCallback(progressObservable)
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
            ?.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cancels both dialogs so neither stays open once the view is gone.
        webViewErrorDialog?.cancel()
        cancelDialog?.cancel()
        super.onDestroyView()
    }

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        contentType: String?,
        contentLength: Long
    ) {
        // Only data URLs with the base64 PDF or plain-text prefix split into two parts, and
        // split[1] is then the base64 payload after the prefix. Any other URL leaves split empty,
        // so indexing it throws, the catch only prints the trace and nothing is saved.
        url ?: return
        val split: Array<String> = if (url.contains("data:application/pdf;base64,")) {
            url.split("data:application/pdf;base64,").toTypedArray()
        } else {
            if (url.contains("data:text/plain;base64,")) {
                url.split("data:text/plain;base64,").toTypedArray()
            } else {
                emptyArray()
            }
        }
        try {
            // A flag of 0 decodes with Base64.DEFAULT. The cache file is named "FILE_", then the
            // day, month and year joined by underscores, then a random suffix from createTempFile.
            // It lives in a "torvenor" folder that is created under the cache directory if
            // missing.
            val inputStream: InputStream = ByteArrayInputStream(Base64.decode(split[1], 0))
            val fileTitle =
                "FILE_" + SimpleDateFormat("dd_MM_yyyy", Locale.ENGLISH).format(Date()) + "_"
            val filePath =
                File(requireActivity().cacheDir.path + File.separator + "torvenor")
            if (!filePath.exists()) {
                filePath.mkdir()
            }
            val outputFile = File.createTempFile(fileTitle, "", filePath)
            val fileOutputStream = FileOutputStream(outputFile.path)
            fileOutputStream.write(inputStream.readBytes())
            fileOutputStream.close()
            inputStream.close()
            // The view model keeps the file so fileSaveActivityLauncher can copy it once the user
            // picks a destination.
            viewModel.setDownloadedFile(outputFile)
            onFileDownload(outputFile, contentType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the user where to save through ACTION_CREATE_DOCUMENT, proposing the cache file's name
     * and the reported MIME type. The actual copy happens in fileSaveActivityLauncher.
     */
    override fun onFileDownload(file: File, mimeType: String?) {
        Toast.makeText(requireContext(), getString(R.string.downloading_started), Toast.LENGTH_SHORT).show()
        val downloadIntent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimeType
            putExtra(Intent.EXTRA_TITLE, file.name)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("/Documents"))
            }
        }
        fileSaveActivityLauncher.launch(downloadIntent)
    }

    open fun close(errorCode: Int, errorMessage: String, errorType: Int, url: String?) {
        // The base version only disables the back callback, so later back presses are no longer
        // handled here.
        onBackPressedCallback?.isEnabled = false
    }

    private fun isConnected(): Boolean {
        // Reports connected when there is no ConnectivityManager. On API 23 and up, the active
        // network must have internet capability and a cellular, Wi-Fi, VPN or Ethernet transport,
        // matching the registered request. Older versions use NetworkInfo.isConnected.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork
            val capabilities = cm.getNetworkCapabilities(network) ?: return false
            if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                return false
            if (!capabilities.hasTransport(TRANSPORT_CELLULAR) && !capabilities.hasTransport(
                    TRANSPORT_WIFI) &&
                !capabilities.hasTransport(TRANSPORT_VPN) && !capabilities.hasTransport(
                    TRANSPORT_ETHERNET)
            ) {
                return false
            }
            return true
        }
        @Suppress("DEPRECATION") val networkInfo = cm.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    private fun initialiseTimeOutObject() {
        // Replaces any running timer with a 40 s one whose 10 s ticks do nothing. If nothing
        // cancels it first, it stops loading, enables pull-to-refresh and shows error -8.
        timeout?.cancel()
        timeout = object : CountDownTimer(40000, 10000) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                binding?.swipeRefreshLayout?.isEnabled = true
                binding?.webView?.stopLoading()
                showWebViewError(-8, "net::ERR_CONNECTION_TIMED_OUT")
            }
        }.start()
    }

    private fun showWebViewError(errorCode: Int, description: String?) {
        // Replaces the page with the error layout on Main. A description such as
        // "net::ERR_CONNECTION_TIMED_OUT" is shown as "ERR_CONNECTION_TIMED_OUT". The heading and
        // icon are looked up in the view model's maps by errorCode, and a code with no icon entry
        // keeps the previous icon.
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            binding?.webView?.visibility = View.GONE
            binding?.loadingLayout?.visibility = View.GONE
            binding?.progressBar?.visibility = View.GONE
            binding?.errorLayout?.errorView?.visibility = View.VISIBLE
            binding?.errorLayout?.errorDescription?.text = description?.replace("net::", "")
            binding?.errorLayout?.errorHeading?.text = viewModel.errorHeadingTextMap[errorCode]
            val drawableResId = viewModel.errorIconMap[errorCode]
            if (drawableResId != null) {
                binding?.errorLayout?.errorIcon?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        drawableResId
                    )
                )
            }
            // Codes outside both groups leave the hint as it was.
            when (errorCode) {
                -3, -4, -5, -9, -10, -12, -13, -14, -15, -16 -> binding?.errorLayout?.errorHint?.text =
                    "Please check your internet connection and try again"
                -1, -2, -6, -7, -8, -11 -> binding?.errorLayout?.errorHint?.text =
                    "Try\n" + "   1. Please check your internet connectivity.\n" + "   2. Turn on/off airplane mode.\n" + "   3. Reload the page and try again."
            }
            // Stops the timer and the load here as well, because this can run from the
            // network-lost and delayed-error paths while both are still live.
            timeout?.cancel()
            binding?.webView?.stopLoading()
            // The theme tint applies the colour resource when its id is positive, then the hex
            // colour when it is non-empty. When both are set, the hex colour is applied last and
            // wins.
            torvenorViewModel.config.theme?.primaryColor?.let {
                if(it > 0) {
                    ContextCompat.getColorStateList(requireContext(), it).let { color ->
                        binding?.errorLayout?.retryButton?.let { button ->
                            ViewCompat.setBackgroundTintList(
                                button, color)
                        }
                    }
                }
            }
            torvenorViewModel.config.theme?.primaryColorHex?.let {
                if(!TextUtils.isEmpty(it)) {
                    ColorStateList.valueOf(Color.parseColor(it)).let { color ->
                        binding?.errorLayout?.retryButton?.let { button ->
                            ViewCompat.setBackgroundTintList(
                                button, color)
                        }
                    }
                }
            }

        }
    }

    private fun showCancel() {
        // The positive button is labelled no and only dismisses. The negative button, labelled
        // yes, ends the session through close with -1000 as code and type and the user_cancel
        // message.
        cancelDialog = MaterialAlertDialogBuilder(requireContext())
            .setMessage(viewModel.cancelMessage)
            .setPositiveButton(R.string.no) { _, _ ->
            }
            .setNegativeButton(R.string.yes) { _, _ ->
                close(
                    -1000,
                    resources.getString(R.string.user_cancel),
                    -1000,
                    binding?.webView?.url
                )
            }
            .show()

    }
}
