package torvenor.payments;

/** The Status a UPI app reports in its response (also what upi/model TransactionStatus name). */
public enum TransactionStatus {
    SUCCESS, FAILURE, SUBMITTED, PENDING
}
