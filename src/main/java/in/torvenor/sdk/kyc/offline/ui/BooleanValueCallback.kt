package `in`.torvenor.sdk.kyc.offline.ui

import android.webkit.ValueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A [ValueCallback] that resumes a suspended coroutine with a boolean parsed
 * from the received string.
 *
 * @property continuation The coroutine continuation awaiting the boolean result.
 */
internal class BooleanValueCallback(
    private val continuation: Continuation<Boolean>
) : ValueCallback<String> {

    /**
     * Parses the string result and resumes the coroutine; a null result counts as false.
     *
     * @param result The received string, or null.
     */
    fun handleResult(result: String?) {
        // toBoolean is true only for "true" in any letter case, so any other text, even with
        // quotes or spaces around it, gives false.
        val boolResult = result?.toBoolean() ?: false
        // A continuation may be resumed only once, so a second value arriving here would throw.
        continuation.resume(boolResult)
    }

    /**
     * Passes the received value to [handleResult].
     *
     * @param value The received string, or null.
     */
    override fun onReceiveValue(value: String?) {
        handleResult(value)
    }
}
