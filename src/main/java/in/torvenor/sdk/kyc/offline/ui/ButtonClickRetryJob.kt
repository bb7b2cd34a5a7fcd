package `in`.torvenor.sdk.kyc.offline.ui

import kotlinx.coroutines.delay

/**
 * Five times, once a second, calls the share code focus and listener steps on [view],
 * then restarts it from the beginning.
 */
internal suspend fun buttonClickRetry(view: OfflineKycWebView) {
    // About five seconds of retries in all, and the restart always follows them.
    repeat(5) {
        delay(1000)
        OfflineKycWebView.callFocusShareCode(view)
        OfflineKycWebView.callAttachShareCodeListener(view)
    }
    OfflineKycWebView.callRestartFromBeginning(view)
}
