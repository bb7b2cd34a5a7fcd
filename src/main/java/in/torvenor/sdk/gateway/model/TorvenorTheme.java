/*
 * Theme values: font family, format and URL, and a primary and a secondary colour, each held both
 * as an int and as a hex string. The strings start empty and their setters reject null, so no
 * string getter returns null. The int colours default to 0 and are set apart from the hex fields;
 * nothing here keeps the two in step.
 */
package in.torvenor.sdk.gateway.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class TorvenorTheme implements Serializable {
    private String fontFamily = "";
    private String fontFormat = "";
    private String fontUrl = "";
    /**
     * Stays 0 until set, and no flag tells an unset colour apart from one set to 0.
     */
    private int primaryColor;
    private String primaryColorHex = "";
    private int secondaryColor;
    private String secondaryColorHex = "";

    public final String getFontFamily() {
        return this.fontFamily;
    }

    public final String getFontFormat() {
        return this.fontFormat;
    }

    public final String getFontUrl() {
        return this.fontUrl;
    }

    public final int getPrimaryColor() {
        return this.primaryColor;
    }

    public final String getPrimaryColorHex() {
        return this.primaryColorHex;
    }

    public final int getSecondaryColor() {
        return this.secondaryColor;
    }

    public final String getSecondaryColorHex() {
        return this.secondaryColorHex;
    }

    public final void setFontFamily(String str) {
        // A null argument throws before the assignment, so the previous value stays.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.fontFamily = str;
    }

    public final void setFontFormat(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.fontFormat = str;
    }

    public final void setFontUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.fontUrl = str;
    }

    public final void setPrimaryColor(int i) {
        this.primaryColor = i;
    }

    public final void setPrimaryColorHex(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.primaryColorHex = str;
    }

    public final void setSecondaryColor(int i) {
        this.secondaryColor = i;
    }

    public final void setSecondaryColorHex(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.secondaryColorHex = str;
    }
}
