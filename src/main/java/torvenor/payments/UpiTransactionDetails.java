/*
 * Holds the outcome of one UPI transaction as an immutable value: ids, a response code, an
 * approval reference, an amount and a status, with field-by-field equality and a readable
 * toString().
 */
package torvenor.payments;

import java.util.Objects;

public final class UpiTransactionDetails {

    private final String transactionId;
    private final String responseCode;
    private final String approvalRefNo;
    private final TransactionStatus transactionStatus;
    private final String transactionRefId;
    private final String amount;

    public UpiTransactionDetails(
            String transactionId,
            String responseCode,
            String approvalRefNo,
            TransactionStatus transactionStatus,
            String transactionRefId,
            String amount
    ) {
        this.transactionId = transactionId;
        this.responseCode = responseCode;
        this.approvalRefNo = approvalRefNo;
        this.transactionStatus = transactionStatus;
        this.transactionRefId = transactionRefId;
        this.amount = amount;
    }

    /**
     * The only getter; the other five fields are read only by equals(), hashCode() and toString().
     */
    public final TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UpiTransactionDetails)) return false;
        UpiTransactionDetails that = (UpiTransactionDetails) other;
        if (!Objects.equals(transactionId, that.transactionId)) return false;
        if (!Objects.equals(responseCode, that.responseCode)) return false;
        if (!Objects.equals(approvalRefNo, that.approvalRefNo)) return false;
        // The status is compared by reference, while the strings use Objects.equals. Two null
        // statuses therefore count as equal here.
        if (transactionStatus != that.transactionStatus) return false;
        if (!Objects.equals(transactionRefId, that.transactionRefId)) return false;
        if (!Objects.equals(amount, that.amount)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = transactionId == null ? 0 : transactionId.hashCode();
        result = 31 * result + (responseCode == null ? 0 : responseCode.hashCode());
        result = 31 * result + (approvalRefNo == null ? 0 : approvalRefNo.hashCode());
        // Unlike the string fields, the status is not null-checked. An instance with a null status
        // throws NullPointerException when hashed, even though equals() accepts it.
        result = 31 * result + transactionStatus.hashCode();
        result = 31 * result + (transactionRefId == null ? 0 : transactionRefId.hashCode());
        result = 31 * result + (amount == null ? 0 : amount.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the output starts with
        // TorvenorUpiTransactionDetails.
        return "TorvenorUpiTransactionDetails(" +
                "transactionId=" + transactionId + ", " +
                "responseCode=" + responseCode + ", " +
                "approvalRefNo=" + approvalRefNo + ", " +
                "transactionStatus=" + transactionStatus + ", " +
                "transactionRefId=" + transactionRefId + ", " +
                "amount=" + amount +
                ")";
    }

}
