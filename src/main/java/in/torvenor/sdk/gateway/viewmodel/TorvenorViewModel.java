/*
 * Keeps the state of one gateway session in a ViewModel so it survives configuration changes:
 * config, document and identifier strings, mode, transaction and token ids, extra key-value data,
 * a navigation graph id and an observable current state. documentId, identifier and config act as
 * required late-set values: their getters throw UninitializedPropertyAccessException if read
 * before being set, and their setters throw on null. The other fields accept null and start as
 * null or zero, except aarVersion, which starts at a fixed string and rejects null. getColorObject
 * turns a color resource into a hex string.
 */
package in.torvenor.sdk.gateway.viewmodel;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import in.torvenor.sdk.gateway.model.TorvenorConfig;

import java.util.HashMap;

public class TorvenorViewModel extends ViewModel {
    private HashMap<String, String> additionalData;
    /**
     * Public, so a direct read skips the check in getConfig and can give null.
     */
    public TorvenorConfig config;
    public String documentId;
    public String identifier;
    private String mode;
    /**
     * Stays 0 until set; Android never gives a resource id of 0, so 0 means no graph was chosen.
     */
    private int navigationGraph;
    private String tokenId;
    private String txnId;
    private String aarVersion = "4.0.8";
    /**
     * Created once and never replaced, so anything bound to it keeps working; state changes go
     * through its set method.
     */
    private final ObservableField<Object> currentState = new ObservableField<>();

    public final String getDocumentId() {
        String str = this.documentId;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("documentId");
        // Not reached, because the call above always throws.
        return null;
    }

    public final void setDocumentId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.documentId = str;
    }

    public final String getIdentifier() {
        String str = this.identifier;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("identifier");
        return null;
    }

    public final void setIdentifier(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.identifier = str;
    }

    public final String getMode() {
        return this.mode;
    }

    public final void setMode(String str) {
        this.mode = str;
    }

    public final TorvenorConfig getConfig() {
        TorvenorConfig torvenorConfig = this.config;
        if (torvenorConfig != null) {
            return torvenorConfig;
        }
        Intrinsics.throwUninitializedPropertyAccessException("config");
        return null;
    }

    public final void setConfig(TorvenorConfig torvenorConfig) {
        Intrinsics.checkNotNullParameter(torvenorConfig, "<set-?>");
        this.config = torvenorConfig;
    }

    public final HashMap<String, String> getAdditionalData() {
        return this.additionalData;
    }

    public final void setAdditionalData(HashMap<String, String> hashMap) {
        this.additionalData = hashMap;
    }

    // Returns the color resource as a "#" hex string, or a default color if it cannot be resolved
    public final String getColorObject(Context context, int colorRes) {
        Object obj;
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // getColor gives ARGB, and toHexString drops leading zeros: opaque red 0xFFFF0000
            // gives "#ffff0000", but 0x00123456 gives "#123456", which reads as an opaque RGB
            // color.
            obj = "#" + Integer.toHexString(ContextCompat.getColor(context, colorRes));
        } catch (Exception unused) {
            // Used when getColor throws, for example with an id that names no color resource.
            obj = "#3F51B5";
        }
        return String.valueOf(obj);
    }

    public final String getTxnId() {
        return this.txnId;
    }

    public final void setTxnId(String str) {
        this.txnId = str;
    }

    public final String getTokenId() {
        return this.tokenId;
    }

    public final void setTokenId(String str) {
        this.tokenId = str;
    }

    public final int getNavigationGraph() {
        return this.navigationGraph;
    }

    public final void setNavigationGraph(int i) {
        this.navigationGraph = i;
    }

    public final String getAarVersion() {
        return this.aarVersion;
    }

    public final void setAarVersion(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.aarVersion = str;
    }

    public final ObservableField<Object> getCurrentState() {
        return this.currentState;
    }
}
