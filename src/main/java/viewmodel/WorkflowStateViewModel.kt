package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import org.json.JSONObject
import java.io.Serializable

/**
 * WorkflowFragment's view model for what the workflow page tells it through AndroidKycListener:
 * its current state and the camera settings for the next capture. Written from the page's
 * (background) thread, read on the main thread.
 */
class WorkflowStateViewModel : ViewModel() {
    @Volatile
    var currentState: TorvenorStateObject? = null

    @Volatile
    var cameraState: CameraState? = null

    companion object {
        @JvmStatic
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WorkflowStateViewModel() as T
        }
    }
}

/**
 * The page's settings for image and video capture (its JSON keys are the property names); read by
 * WorkflowFragment when the page's file chooser asks for the camera.
 */
class CameraState(
    val title: String = "",
    val description: String = "",
    val preFaceDetectMessageOne: String = "",
    val preFaceDetectMessageTwo: String = "",
    val userInstructionList: List<String> = emptyList(),
    val method: String = "",
    val otp: String = "",
    val otpTextMessage: String = "",
    val otpAudioMessage: String = "",
    val video_length: Int = 10,
    val type_instruction: String = "",
    val type_instruction_description: String = ""
) : Serializable {
    companion object {
        /** Reads the page's JSON; missing keys keep their defaults. Throws on text that is not a JSON object. */
        @JvmStatic
        fun fromJson(json: String): CameraState {
            val o = JSONObject(json)
            val list = o.optJSONArray("userInstructionList")
            return CameraState(
                o.optString("title"),
                o.optString("description"),
                o.optString("preFaceDetectMessageOne"),
                o.optString("preFaceDetectMessageTwo"),
                if (list == null) emptyList() else (0 until list.length()).map { list.optString(it) },
                o.optString("method"),
                o.optString("otp"),
                o.optString("otpTextMessage"),
                o.optString("otpAudioMessage"),
                o.optInt("video_length", 10),
                o.optString("type_instruction"),
                o.optString("type_instruction_description")
            )
        }
    }
}
