package esign;

/**
 * Options for EsignManager.init. Service mode and auth mode always have a value (a null set falls
 * back to the default); a null environment makes init fail.
 */
public final class EsignConfig {
    private Environment environment = Environment.PRODUCTION;
    private ServiceMode serviceMode = ServiceMode.OTP;
    private AuthMode authMode = AuthMode.DEFAULT;
    private String logo;
    private String virtualId;
    private String aadhaarId;

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public ServiceMode getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(ServiceMode serviceMode) {
        this.serviceMode = serviceMode == null ? ServiceMode.OTP : serviceMode;
    }

    public AuthMode getAuthMode() {
        return authMode;
    }

    public void setAuthMode(AuthMode authMode) {
        this.authMode = authMode == null ? AuthMode.DEFAULT : authMode;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /** Virtual ID that prefills the ID sheet on the signing provider's page. */
    public String getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    /** Aadhaar number that prefills the ID sheet when the page says Aadhaar is available. */
    public String getAadhaarId() {
        return aadhaarId;
    }

    public void setAadhaarId(String aadhaarId) {
        this.aadhaarId = aadhaarId;
    }
}
