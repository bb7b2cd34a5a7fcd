/*
 * Passes a UPI response string straight to UpiMandateBottomSheet's parser.
 */
package upi

import torvenor.payments.UpiMandateBottomSheet

/** Another name for UpiMandateBottomSheet.parseResponse. */
object UpiResponseParser {
    fun parse(response: String) = UpiMandateBottomSheet.parseResponse(response)
}
