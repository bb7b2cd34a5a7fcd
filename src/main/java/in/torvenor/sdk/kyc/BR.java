package in.torvenor.sdk.kyc;

/**
 * Variable ids of the project's binding layouts (what the data binding compiler would generate).
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
