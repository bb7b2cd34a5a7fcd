package environment;

import urls.GatewayUrls;

/**
 * The gateway's base URLs as WebviewFragment checks them: a page is a gateway page when its URL
 * starts with one of these. The values live in urls.GatewayUrls; the secondary (sandbox) base is
 * also the prefix of the development gateway.
 */
public final class EnvironmentResolver {
    private EnvironmentResolver() {
    }

    public static String primaryBaseUrl() {
        return GatewayUrls.getProductionUrl();
    }

    public static String secondaryBaseUrl() {
        return GatewayUrls.getSandboxUrl();
    }
}
