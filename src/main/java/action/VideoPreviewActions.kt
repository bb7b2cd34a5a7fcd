/*
 * Builds the navigation action that opens the video preview, packing a file Uri and two optional
 * strings into the argument Bundle that the destination reads under the keys filePath, otp and
 * otpType.
 */
package action

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import `in`.torvenor.sdk.R
import java.io.Serializable

class VideoPreviewActions {

    data class ActionVideoToVideoPreview(
        val filePath: Uri,
        val otp: String?,
        val otpType: String?
    ) : NavDirections {
        override val actionId: Int = R.id.actionVideoToVideoPreview

        override val arguments: Bundle get() {
            val result = Bundle()
            // Uri implements Parcelable on Android, so the first branch is the one taken; the
            // other two branches cover argument types that may not be Parcelable.
            if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
                result.putParcelable("filePath", this.filePath as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                result.putSerializable("filePath", this.filePath as Serializable)
            } else {
                throw UnsupportedOperationException(Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            // A null otp or otpType is stored as a null entry under its key rather than being left
            // out.
            result.putString("otp", this.otp)
            result.putString("otpType", this.otpType)

            return result
        }
    }

    companion object Factory {
        fun create(filePath: Uri, otp: String?, otpType: String?): NavDirections = ActionVideoToVideoPreview(filePath = filePath, otp = otp, otpType = otpType)
    }
}
