package in.torvenor.sdk.gateway.model;

import java.io.Serializable;

/** Further options of a TorvenorConfig; the white-label type is passed to the page as whitelabel_type. */
public final class OtherParams implements Serializable {
    private String whitelabelType;

    public String getWhitelabelType() {
        return whitelabelType;
    }

    public void setWhitelabelType(String whitelabelType) {
        this.whitelabelType = whitelabelType;
    }
}
