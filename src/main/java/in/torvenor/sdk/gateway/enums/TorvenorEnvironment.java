package in.torvenor.sdk.gateway.enums;

/** Which gateway the workflow runs against (see urls.GatewayUrls). */
public enum TorvenorEnvironment {
    PRODUCTION,
    SANDBOX,
    DEVELOPMENT
}
