package esign;

/** Where the signing page is served from; EsignManager picks the base URL for each. */
public enum Environment {
    STAGE,
    PRODUCTION,
    SANDBOX
}
