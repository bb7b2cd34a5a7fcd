package `in`.torvenor.sdk.kyc.offline.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provides [CreationExtras] for a view model.
 *
 * If an [extrasProducer] is supplied and returns extras, those are used.
 * Otherwise, falls back to the Activity's default ViewModel creation extras.
 *
 * @property extrasProducer An optional lambda that produces custom creation extras,
 *   or null to use the Activity's defaults.
 * @property fragment The fragment whose host Activity provides the default extras.
 */
class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Falls back both when no producer is given and when it returns null; requireActivity
        // throws if the fragment is detached.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
