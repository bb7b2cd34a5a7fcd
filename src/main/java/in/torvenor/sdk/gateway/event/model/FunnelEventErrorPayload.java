/*
 * Reads an error object's code, message and description strings out of a JSON object and keeps the
 * original object beside them. A key that is absent leaves its field null. The setters change only
 * the parsed fields, never the kept JSON.
 */
package in.torvenor.sdk.gateway.event.model;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class FunnelEventErrorPayload {
    private String code;
    private String description;
    private final JSONObject jsonObject;
    private String message;

    public FunnelEventErrorPayload(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        this.jsonObject = jsonObject;
        // has() guards each read, so a missing key never throws here, but getString can still
        // throw JSONException, which the constructor passes on to the caller.
        if (jsonObject.has("code")) {
            this.code = jsonObject.getString("code");
        }
        if (jsonObject.has("message")) {
            this.message = jsonObject.getString("message");
        }
        if (jsonObject.has("description")) {
            this.description = jsonObject.getString("description");
        }
    }

    public final String getCode() {
        return this.code;
    }

    public final String getDescription() {
        return this.description;
    }

    public final JSONObject getJsonObject() {
        return this.jsonObject;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setCode(String str) {
        this.code = str;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final void setMessage(String str) {
        this.message = str;
    }
}
