/*
 * Runs a web-based KYC workflow in a WebView and answers the page's native requests: geolocation
 * prompts, file chooser and camera capture, UPI app discovery and launch, and offline KYC results.
 * Each page request arrives through a WebviewCallbacks override. The override first stores the
 * pending callback, chooser params or geolocation origin in the shared viewModel, then starts a
 * permission request, activity or navigation. The matching result handler later reads those stored
 * values to answer the page, so they must be saved before anything is launched. Every ending goes
 * through publishResult, which posts a "torvenor_result" fragment result on the activity's
 * fragment manager.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import camera.CameraCaptureRequest
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener
import org.json.JSONObject
import `in`.torvenor.sdk.R
import startup.SdkStartup
import torvenor.payments.TransactionStatus
import upi.UpiAppInfo
import upi.UpiAppPackages
import upi.UpiResponseParser
import viewmodel.WorkflowStateViewModel
import webview.WebviewCallbacks
import java.util.LinkedHashSet

class WorkflowFragment : WebviewFragment(), WebviewCallbacks {
	/**
	 * Scoped to the activity, so documentId is shared with the activity's other screens.
	 */
	private val torvenorViewModel: TorvenorViewModel by activityViewModels()

	/**
	 * Scoped to this fragment; its cameraState and currentState drive the camera request and the
	 * published result.
	 */
	private val workflowStateViewModel: WorkflowStateViewModel by viewModels(ownerProducer = { this }, factoryProducer = { WorkflowStateViewModel.factory })

	/**
	 * Kept as a field, so each checkLocationSettings call adds one more request to this same
	 * builder before building.
	 */
	private val locationRequestBuilder = LocationSettingsRequest.Builder()
	/**
	 * Held so onStop can cancel the chooser dialog if it is still showing.
	 */
	private var cameraDialog: AlertDialog? = null
	/**
	 * All launchers are registered during field initialization, because registerForActivityResult
	 * must be called before the fragment is created.
	 */
	private val locationSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result -> onLocationPermissionResult(this, result) }
	private var upiAppLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onUpiResult(this, result) }
	private val fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onFileChooserResult(this, result) }
	/**
	 * One launcher serves both location and camera/microphone requests; onPermissionsResult tells
	 * them apart by the permission keys in the result map.
	 */
	private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions -> onPermissionsResult(this, permissions) }

	/**
	 * Returns true only when every needed permission is already granted. For example, a video
	 * request with CAMERA granted, RECORD_AUDIO not granted and no rationale leaves
	 * [RECORD_AUDIO], launches the request and returns false. The flow then resumes in
	 * onPermissionsResult.
	 */
	private fun checkCameraPermissions(isImage: Boolean): Boolean {
		val list = arrayListOf(Manifest.permission.CAMERA)
		if (!isImage) list += listOf(Manifest.permission.RECORD_AUDIO)

		val rationalePermissions = arrayListOf<String>()
		val permissionsToRemove = arrayListOf<String>()
		for (permission in list) {
			if (shouldShowRequestPermissionRationale(permission)) rationalePermissions += permission
			if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
				permissionsToRemove += permission
			}
		}
		list.removeAll(permissionsToRemove)
		// Any permission that needs a rationale ends the workflow with those permissions instead
		// of asking again.
		if (rationalePermissions.size > 0) {
			Toast.makeText(requireContext(), "Please allow camera/microphone permission", Toast.LENGTH_SHORT).show()
			with(TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED) { finishWithResult(errorCode, message, rationalePermissions.toTypedArray()) }
		} else if (list.size > 0) permissionLauncher.launch(list.toTypedArray())
		else return true
		// False tells the caller to stop; the chooser is re-run later from the permission result.
		return false
	}

	override fun onWorkflowResult(responseCode: Int, lastState: String) {
		// Only non-OK codes end the workflow here; success is published through onWorkflowSuccess.
		if (responseCode != Activity.RESULT_OK) finishWithResult(1002, "Failure", null)
	}

	/**
	 * Uses the flags overload for the running API level and yields null when the fragment has no
	 * context.
	 */
	private fun queryActivities(upiIntent: Intent) =
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context?.packageManager?.queryIntentActivities(upiIntent, PackageManager.ResolveInfoFlags.of(0))
		else
			@Suppress("DEPRECATION") context?.packageManager?.queryIntentActivities(upiIntent, 0)


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		viewModel.cancelMessage = R.string.cancel_message
		// Initialization errors are swallowed so the workflow screen still opens.
		try { SdkStartup.initialize(requireContext()) } catch (ignored: Exception) {}

		// The camera screen reports back under "camera_capture"; a retake re-runs the chooser with
		// the stored callback and params, which leads back into the camera path.
		setFragmentResultListener("camera_capture") { _, bundle ->
			if (bundle.getBoolean("retake")) {
				onShowFileChooser(viewModel.filePathCallback, viewModel.fileChooserParams)
				return@setFragmentResultListener
			}
			@Suppress("DEPRECATION")
			val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelable("fileUri", Uri::class.java) else bundle.getParcelable("fileUri")
			// A missing Uri is answered with an empty array, so the page's pending chooser request
			// is still completed.
			if (result != null) viewModel.filePathCallback?.onReceiveValue(arrayOf(result))
			else viewModel.filePathCallback?.onReceiveValue(arrayOf())
		}
		// Exposes an AndroidKycListener to the page under the name androidKycListener, sharing
		// both view models with it.
		viewModel.jsInterfaces += JSInterface("androidKycListener", AndroidKycListener(workflowStateViewModel, torvenorViewModel, this))
		// Registered on the activity's fragment manager with this fragment as lifecycle owner, so
		// the offline KYC screen's result reaches onOfflineKycResult.
		requireActivity().supportFragmentManager.setFragmentResultListener("offline_ekyc_workflow_result", this) { _, bundle -> onOfflineKycResult(this, bundle) }
	}

	/** Checks the device location settings and grants the pending geolocation request when they are satisfied **/
	private fun checkLocationSettings() {
		// Low-power priority with a 60000 ms interval; the request is only used to ask the
		// settings client whether device settings satisfy it.
		val locationRequest = LocationRequest.Builder(Priority.PRIORITY_LOW_POWER, 60000)
			.setWaitForAccurateLocation(false)
			.build()

		locationRequestBuilder.addLocationRequest(locationRequest)
		val client: SettingsClient = LocationServices.getSettingsClient(requireContext())
		val task: Task<LocationSettingsResponse> = client.checkLocationSettings(locationRequestBuilder.build())

		// Grants the origin saved by onGeolocationPermissionsShowPrompt, using the callback saved
		// with it.
		task.addOnSuccessListener { viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, true, false) }
		task.addOnFailureListener { onLocationSettingsFailure(this, it) }
	}

	/** Asks the user to enable location settings when the failure can be resolved **/
	private fun onLocationSettingsFailure(w: WorkflowFragment, exception: Exception) {
		if (exception is ResolvableApiException) {
			try {
				// The resolution opens the system settings dialog, and its outcome arrives in
				// onLocationPermissionResult.
				val request = exception.status.resolution?.intentSender?.let { IntentSenderRequest.Builder(it).build() }
				w.locationSettingsLauncher.launch(request)
			} catch (e: IntentSender.SendIntentException) {
				// If the resolution cannot be sent, the page is denied and the workflow ends with
				// LOCATION_SETTING_NOT_ENABLED.
				w.viewModel.geoLocationPermissionCallback?.invoke(w.viewModel.geoLocationOrigin, false, false)
				with(TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED) { w.finishWithResult(errorCode, message, null) }
			}
		} else w.viewModel.geoLocationPermissionCallback?.invoke(w.viewModel.geoLocationOrigin, false, false) // unresolvable (e.g. no Play services): the page is told no
	}

	override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
		// Origin and callback are stored first so the later asynchronous steps (permission result,
		// settings check, settings dialog) can answer the page.
		viewModel.geoLocationOrigin = origin
		viewModel.geoLocationPermissionCallback = callback
		// A location permission that needs a rationale denies the page and ends the workflow.
		// Otherwise a granted permission goes straight to the settings check, and a missing one is
		// requested.
		if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			callback?.invoke(origin, false, false)
			Toast.makeText(requireContext(), "Please allow location permission", Toast.LENGTH_SHORT).show()
			with(TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED) { finishWithResult(errorCode, message, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)) }
		} else {
			if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				checkLocationSettings()
			} else permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION))
		}
	}

	@Suppress("DEPRECATION")
	override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?) {
		viewModel.filePathCallback = filePathCallback
		viewModel.fileChooserParams = fileChooserParams
		val acceptTypes = fileChooserParams?.acceptTypes
		var isImage = false
		if (acceptTypes != null) {
			var isVideo = false
			for (type in acceptTypes) {
				isImage = isImage || type.contains("image")
				isVideo = isVideo || type.contains("video")
			}
		}
		// Capture-enabled requests go to the camera screen only after checkCameraPermissions
		// passes; cameraState must be set here or the !! throws.
		if (fileChooserParams?.isCaptureEnabled == true) {
			if (!checkCameraPermissions(isImage)) return
			val request = if (isImage) {
				val actionMeta = workflowStateViewModel.cameraState!!
				actionMeta.run {
					CameraCaptureRequest.toImageCapture(
						title,
						description,
						0,
						1,
						false,
						true,
						false,
						false,
						true,
						preFaceDetectMessageOne,
						preFaceDetectMessageTwo,
						userInstructionList.toTypedArray()
					)
				}
			} else {
				// Non-image capture builds a video request from the same cameraState, using its
				// OTP, video length and instruction fields.
				val actionMeta = workflowStateViewModel.cameraState!!
				actionMeta.run {
					CameraCaptureRequest.toVideoCapture(
						0,
						"Face_Detection",
						method,
						otp,
						otpTextMessage,
						otpAudioMessage,
						video_length,
						preFaceDetectMessageOne,
						preFaceDetectMessageTwo,
						userInstructionList.toTypedArray(),
						description,
						type_instruction,
						type_instruction_description
					)
				}
			}

			request.run {
				findNavController().navigate(this)
			}
		} else {
			// Without capture, image requests get a dialog offering a file or the camera. Other
			// requests go to the offline KYC screen or the system chooser.
			if (isImage) cameraDialog = MaterialAlertDialogBuilder(requireContext())
				.setTitle(R.string.file_chooser_title)
				.setPositiveButton(R.string.choose_file) { _, _ ->
					fileChooserLauncher.launch(fileChooserParams?.createIntent())
				}
				.setNegativeButton(R.string.open_camera) { _, _ ->
					if (!checkCameraPermissions(isImage)) return@setNegativeButton
					// If permissions are missing, the request is launched and the grant re-runs
					// onShowFileChooser with capture still off, so this dialog is shown again.
					findNavController().navigate(CameraCaptureRequest.toImageCapture("", "", 1, 1, false, false, false, false, true, "", "", null))
				}.show().apply {
					// Cancelling the dialog answers the page with an empty array so its chooser
					// request does not stay pending.
					setOnCancelListener { filePathCallback?.onReceiveValue(arrayOf()) }
				}
			else {
				val screen = workflowStateViewModel.currentState?.screen
				// A null screen compares unequal, so it falls through to the system chooser; the
				// offline KYC screen answers through the "offline_ekyc_workflow_result" listener.
				if (screen.equals("offline_kyc")) {
					findNavController().navigate(R.id.offline_kyc_fragment)
				} else fileChooserLauncher.launch(fileChooserParams?.createIntent())
			}
		}
	}

	override fun onCreateWindow(url: Uri?, createWindow: Message?) {
		// Window requests whose URL contains "offline-ekyc" (any case) are dropped; all others go
		// to the base handling.
		if (url?.toString()?.contains("offline-ekyc", true) == true){
			return
		}
		super.onCreateWindow(url, createWindow)
	}

	override fun onStop() {
		// Cancelled on stop so the dialog does not outlive the visible fragment; its cancel listener
		// answers the page's pending chooser request.
		if (cameraDialog?.isShowing == true) cameraDialog?.cancel()
		super.onStop()
	}

	/** Delivers the picked file back to the pending web file chooser callback **/
	private fun onFileChooserResult(w: WorkflowFragment, result: ActivityResult) {
		// Only a result carrying a data Uri is parsed; cancellations and empty results answer with
		// an empty array.
		if (result.data?.data != null) {
			val dataUri = FileChooserParams.parseResult(result.resultCode, result.data)
			w.viewModel.filePathCallback?.onReceiveValue(dataUri)
		} else w.viewModel.filePathCallback?.onReceiveValue(arrayOf())
	}

	/** Creates application info model with version and version code **/
	@Suppress("DEPRECATION")
	private fun buildUpiAppInfo(packageName: String) = UpiAppInfo().apply {
		setPackageName(packageName)
		val appLabel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// getApplicationInfo and getPackageInfo throw for unknown packages; getUpiApps catches
			// that and returns null.
			val applicationInfo = context?.packageManager?.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0L))
			applicationInfo?.let { context?.packageManager?.getApplicationLabel(it) }
		} else {
			val applicationInfo = context?.packageManager?.getApplicationInfo(packageName, 0)
			applicationInfo?.let { context?.packageManager?.getApplicationLabel(it) }
		}
		// A null label becomes the text "null" through toString.
		setLabel(appLabel.toString())
		val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context?.packageManager?.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0L))
		} else context?.packageManager?.getPackageInfo(packageName, 0)
		setVersion(packageInfo?.versionName.toString())
		// longVersionCode exists from API 28; older versions widen the int versionCode.
		setVersionCode(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo?.longVersionCode else packageInfo?.versionCode?.toLong())
	}

	/** Finishes the workflow with a success result **/
	override fun onWorkflowSuccess() {
		// 1001 is the success code; the same path publishes 1002 for failure in onWorkflowResult.
		finishWithResult(1001, "Success", null)
	}

	/** Publishes the given result to close the workflow **/
	override fun close(responseCode: Int, message: String, errorCode: Int, failingUrl: String?) {
		// Unlike finishWithResult, close passes its own errorCode and failingUrl instead of
		// reusing the response code and current URL.
		publishResult(responseCode, message, errorCode, failingUrl, null)
	}

	/** Callback method to open external browser **/
	override fun openExternalUrl(url: String) {
		try {
			// URLs containing "offline-ekyc" are not opened, and any error starting the browser is
			// swallowed.
			if (url.contains("offline-ekyc", true)) {
				return
			}
			val browserIntent = Intent(Intent.ACTION_VIEW)
			browserIntent.data = Uri.parse(url)
			startActivity(browserIntent)
		} catch (ignored: Exception) {}
	}

	/** UPI specific methods **/
	/** Callback method to return the list of applications that can handle the UPI intent url **/
	override fun getUpiApps(upiIntent: String): String? {
		return try {
			// LinkedHashSet keeps apps in the order they were discovered.
			val upiAppsInfoList = LinkedHashSet<UpiAppInfo>()
			val queryIntent = Intent(Intent.ACTION_VIEW, Uri.parse(upiIntent))
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				queryIntent.flags = Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
			}
			queryActivities(queryIntent)?.forEach { app ->
				val packageName = app.activityInfo.packageName
				upiAppsInfoList.add(buildUpiAppInfo(packageName))
			}

			// For pay and mandate URLs, the same intent is pinned to each listed package in turn,
			// so each query matches only that package.
			if (upiIntent.contains("upi://pay") || upiIntent.contains("upi://mandate")) {
				val packagesUpiList = UpiAppPackages.list(UpiAppInfo.upiPackages)
				packagesUpiList.forEach { packageName ->
					queryIntent.setPackage(packageName)
					queryActivities(queryIntent)?.forEach { app ->
						val packageNameUpi = app.activityInfo.packageName
						upiAppsInfoList.add(buildUpiAppInfo(packageNameUpi))
					}
				}
			}
			// Any exception during discovery returns null to the page instead of a partial list.
			val joinedUpiAppInfoList = UpiAppPackages.join(upiAppsInfoList)
			joinedUpiAppInfoList.toString()
		} catch (e: Exception) {
			null
		}
	}

	/** Method to launch UPI application based on package selection from UPI application list **/
	override fun launchUpiApp(packageName: String, intentUrl: String) {
		val intent = Intent(Intent.ACTION_VIEW)
		intent.data = Uri.parse(intentUrl)
		intent.setPackage(packageName)
		// An unresolved intent reports code 1101 instead of launching.
		if (intent.resolveActivity(requireContext().packageManager) != null) {
			upiAppLauncher.launch(intent)
		} else {
			postUpiResponse(false, "UPI app not install in phone", 1101)
		}
	}

	/** Method to send UPI authentication response back to workflow **/
	private fun postUpiResponse(status: Boolean, message: String, statusCode: Int) {
		// Status codes used in this fragment are 1101 (app not installed), 1103 (success) and 1104
		// (failure).
		val jsonObject = JSONObject()
		jsonObject.put("status", status)
		jsonObject.put("message", message)
		jsonObject.put("statusCode", statusCode)
		// Posted to the main looper because loadUrl must run on the UI thread. The JSON object
		// text becomes a literal argument to the page's getUpiResponse.
		Handler(Looper.getMainLooper()).post {
			binding?.webView?.loadUrl("javascript:getUpiResponse($jsonObject)")
			if (statusCode == 1101) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
		}
	}

	/** Result callback from UPI application after use has completed authentication **/
	private fun onUpiResult(w: WorkflowFragment, result: ActivityResult) {
		// Defaults describe failure. Only a parsed "response" extra with SUCCESS status switches
		// to true and 1103; parse errors keep 1104.
		var status = false
		var message = "UPI authentication failure"
		var statusCode = 1104
		if (result.data == null) {
			w.postUpiResponse(status, message, statusCode)
			return
		}

		result.data
			?.getStringExtra("response")
			?.also {
				try {
					status = when (UpiResponseParser.parse(it).transactionStatus) {
						TransactionStatus.SUCCESS -> {
							statusCode = 1103
							message = "UPI authentication successfully"
							true
						}
						else -> false
					}
				} catch (ignored: Exception) {}
			}

		w.postUpiResponse(status, message, statusCode)
	}

	/** Final callback to send response back to workflow **/
	private fun finishWithResult(responseCode: Int, message: String?, permissions: Array<String>?) {
		// The response code is also sent as the error code, and the web view's current URL as the
		// failing URL.
		publishResult(
			responseCode, message, responseCode,
			binding?.webView?.url,
			permissions
		)
	}

	private fun publishResult(responseCode: Int, message: String?, errorCode: Int, failingUrl: String?, permissions: Array<String>?) {
		// Back handling is switched off once a result is published.
		onBackPressedCallback?.isEnabled = false
		val bundle = bundleOf(
			"document_id" to torvenorViewModel.documentId,
			"message" to message,
			"last_state" to workflowStateViewModel.currentState,
			"screen_name" to workflowStateViewModel.currentState?.screen,
			"step" to workflowStateViewModel.currentState?.step,
			"response_code" to responseCode,
			"permissions" to permissions,
			"error_code" to errorCode,
			"failing_url" to failingUrl
		)
		requireActivity().supportFragmentManager.setFragmentResult("torvenor_result", bundle)
	}

	/** Passes the offline KYC file, share code and result back to the web page **/
	private fun onOfflineKycResult(w: WorkflowFragment, bundle: Bundle) {
		@Suppress("DEPRECATION")
		val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelable("aadhaar_xml", Uri::class.java)
		else bundle.getParcelable("aadhaar_xml")

		w.viewModel.filePathCallback?.onReceiveValue(fileUri?.run { arrayOf(this) })
		// quote escapes the share code into a JavaScript string literal; a missing code becomes
		// the quoted text "null".
		val shareCode = JSONObject.quote(bundle.getString("share_code") ?: "null")
		// Fills the page's share-code input and fires its input handler. The upload call follows,
		// then the SDK callback with the result.
		w.binding?.webView?.loadUrl("javascript:window.onload = (function(){var inputElement = document.getElementById('offline-kyc-share-code');if(inputElement){inputElement.value = $shareCode;var el2 = angular.element(inputElement); el2.triggerHandler('input');}}) ();")
		w.binding?.webView?.loadUrl("javascript:uploadOfflineKycFile($shareCode)")
		// getInt yields 0 when "response_code" is absent.
		val responseCode = bundle.getInt("response_code")
		val message: String? = bundle.getString("message")
		// The response code is passed as a quoted string and the message as an escaped literal; a
		// null message becomes "null".
		w.binding?.webView?.loadUrl("javascript:offlineKycSDKCallback('$responseCode',${JSONObject.quote(message.toString())})")
	}

	/**
	 * This one handler serves both the location request and the camera/microphone request. A
	 * denial finishes the workflow with the denied permissions. Full grant resumes the location
	 * settings check or re-runs the file chooser. An empty map (an interrupted request) grants
	 * nothing: the geolocation prompt is told no and no chooser is re-run.
	 */
	private fun onPermissionsResult(w: WorkflowFragment, permissions: Map<String, Boolean>) {
		val deniedPermissions = arrayListOf<String>()
		val isLocationRequest = permissions.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION)
		// For example, a location request with ACCESS_COARSE_LOCATION denied shows the location
		// toast, denies the page, and ends the workflow with [ACCESS_COARSE_LOCATION].
		for (entry in permissions) if (!entry.value) deniedPermissions.add(entry.key)
		if (deniedPermissions.size > 0) {
			var message = ""
			if (isLocationRequest) message = "Please allow location permission"
			else if (permissions.containsKey(Manifest.permission.CAMERA)) message = "Please allow camera permission"
			else if (permissions.containsKey(Manifest.permission.RECORD_AUDIO)) message = "Please allow microphone permission"
			if (message.isNotEmpty()) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
			if (isLocationRequest) w.viewModel.geoLocationPermissionCallback?.invoke(w.viewModel.geoLocationOrigin, deniedPermissions.size == 0, false)
			with(TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED) { w.finishWithResult(errorCode, this.message, deniedPermissions.toTypedArray()) }
		} else if (isLocationRequest) w.checkLocationSettings()
		else if (permissions.isEmpty()) w.viewModel.geoLocationPermissionCallback?.invoke(w.viewModel.geoLocationOrigin, false, false)
		else w.onShowFileChooser(w.viewModel.filePathCallback, w.viewModel.fileChooserParams)
	}

	private fun onLocationPermissionResult(w: WorkflowFragment, result: ActivityResult) {
		// RESULT_OK from the settings dialog grants the stored origin; any other code denies it
		// and ends the workflow with LOCATION_SETTING_NOT_ENABLED.
		if (result.resultCode == Activity.RESULT_OK) w.viewModel.geoLocationPermissionCallback?.invoke(w.viewModel.geoLocationOrigin, true, false)
		else {
			w.viewModel.geoLocationPermissionCallback?.invoke(w.viewModel.geoLocationOrigin, false, false)
			with(TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED) { w.finishWithResult(errorCode, message, null) }
		}
	}
}
