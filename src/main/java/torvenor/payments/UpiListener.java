package torvenor.payments;

/** Receives the outcome of a UPI payment/mandate: 1102 cancelled, 1103 success, 1104 failure. */
public interface UpiListener {
    void onUpiResult(boolean status, String message, int statusCode);
}
