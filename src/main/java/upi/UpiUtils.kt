/*
 * Static-style entry points that hand their arguments unchanged to UpiPaymentLauncher and
 * UpiMandateBottomSheet.
 */
package upi

import android.content.Context
import torvenor.payments.UpiMandateBottomSheet
import torvenor.payments.UpiPaymentLauncher

/** Other names for UpiPaymentLauncher.isPackageInstalled and UpiMandateBottomSheet.parseResponse. */
class UpiUtils {
    companion object {
        fun isAppInstalled(context: Context, packageName: String) = UpiPaymentLauncher.isPackageInstalled(context, packageName)

        fun parseResponse(response: String) = UpiMandateBottomSheet.parseResponse(response)
    }
}
