package torvenor.payments;

/** The Status a UPI app reports in its response. */
public enum TransactionStatus {
    SUCCESS, FAILURE, SUBMITTED, PENDING
}
