package torvenor.payments;

/** Thrown by UpiPaymentLauncher.startPayment when none of the requested UPI apps is installed and enabled. */
public class UpiAppNotFoundException extends Exception {
    public UpiAppNotFoundException(String message) {
        super(message);
    }
}
