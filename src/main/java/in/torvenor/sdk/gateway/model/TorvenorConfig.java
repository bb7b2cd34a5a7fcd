/*
 * Settings holder in which environment, KYC mode and service mode start as PRODUCTION, WORKFLOW
 * and OTP. The button ids, logo, other params and theme start null. The KYC and service mode
 * setters reject null at once; the environment setter does not.
 */
package in.torvenor.sdk.gateway.model;

import kotlin.jvm.internal.Intrinsics;

import in.torvenor.sdk.gateway.enums.TorvenorEnvironment;
import in.torvenor.sdk.gateway.enums.TorvenorServiceMode;
import in.torvenor.sdk.gateway.enums.KycMode;

import java.io.Serializable;

/**
 * Because it is Serializable, writing an instance also writes its theme and otherParams.
 * TorvenorTheme is Serializable, and the enum fields always are.
 */
public final class TorvenorConfig implements Serializable {
    /**
     * A nullable Integer, so it stays null until a value is set.
     */
    private Integer closeButton;
    private TorvenorEnvironment environment = TorvenorEnvironment.PRODUCTION;
    private Integer faqButton;
    private KycMode kycMode = KycMode.WORKFLOW;
    private String logo;
    private OtherParams otherParams;
    private TorvenorServiceMode serviceMode = TorvenorServiceMode.OTP;
    private TorvenorTheme theme;

    public final Integer getCloseButton() {
        return this.closeButton;
    }

    public final TorvenorEnvironment getEnvironment() {
        return this.environment;
    }

    public final Integer getFaqButton() {
        return this.faqButton;
    }

    public final KycMode getKycMode() {
        return this.kycMode;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final OtherParams getOtherParams() {
        return this.otherParams;
    }

    public final TorvenorServiceMode getServiceMode() {
        return this.serviceMode;
    }

    public final TorvenorTheme getTheme() {
        return this.theme;
    }

    public final void setCloseButton(Integer num) {
        this.closeButton = num;
    }

    public final void setEnvironment(TorvenorEnvironment torvenorEnvironment) {
        // null is let through: the sessions' init reports it as INVALID_INPUT.
        this.environment = torvenorEnvironment;
    }

    public final void setFaqButton(Integer num) {
        this.faqButton = num;
    }

    public final void setKycMode(KycMode kycMode) {
        // A null argument throws NullPointerException, so kycMode, unlike environment, never
        // becomes null.
        Intrinsics.checkNotNullParameter(kycMode, "<set-?>");
        this.kycMode = kycMode;
    }

    public final void setLogo(String str) {
        this.logo = str;
    }

    public final void setOtherParams(OtherParams otherParams) {
        this.otherParams = otherParams;
    }

    public final void setServiceMode(TorvenorServiceMode torvenorServiceMode) {
        // Same null rule as setKycMode, so serviceMode never becomes null.
        Intrinsics.checkNotNullParameter(torvenorServiceMode, "<set-?>");
        this.serviceMode = torvenorServiceMode;
    }

    public final void setTheme(TorvenorTheme torvenorTheme) {
        this.theme = torvenorTheme;
    }
}
