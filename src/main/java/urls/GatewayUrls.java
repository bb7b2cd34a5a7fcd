package urls;

/**
 * Base URLs of the gateway page per environment (placeholders under .example, no real host).
 * The development gateway runs on the sandbox host on another port, so a URL of either test
 * environment starts with the sandbox base (environment.EnvironmentResolver relies on that).
 */
public final class GatewayUrls {
    private static final String PRODUCTION_URL = "https://gateway.torvenor.example";
    private static final String SANDBOX_URL = "https://sandbox-gateway.torvenor.example";
    private static final String DEVELOPMENT_URL = "https://sandbox-gateway.torvenor.example:8443";

    private GatewayUrls() {
    }

    public static String getProductionUrl() {
        return PRODUCTION_URL;
    }

    public static String getSandboxUrl() {
        return SANDBOX_URL;
    }

    public static String getDevelopmentUrl() {
        return DEVELOPMENT_URL;
    }
}
