/*
 * Carries a UPI transaction's result; only transactionStatus is non-null, so every other field may
 * be absent.
 */
package `in`.torvenor.sdk.kyc.upiflow

import torvenor.payments.TransactionStatus

data class TorvenorUpiTransactionDetails(
    val transactionId: String?,

    val responseCode: String?,

    val approvalRefNo: String?,

    /**
     * Provides the transaction status. */
    val transactionStatus: TransactionStatus,

    val transactionRefId: String?,

    val amount: String?
)
