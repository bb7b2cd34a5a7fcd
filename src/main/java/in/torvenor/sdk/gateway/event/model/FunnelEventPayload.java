/*
 * Parses an event payload with an optional type string, an optional nested error object turned
 * into a FunnelEventErrorPayload, and an optional data object whose top-level entries are copied
 * into a map. The map is never null: it starts empty and setData rejects null.
 */
package in.torvenor.sdk.gateway.event.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class FunnelEventPayload {
    private HashMap<String, Object> data;
    private FunnelEventErrorPayload error;
    private final JSONObject jsonObject;
    private String type;

    public FunnelEventPayload(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        this.jsonObject = jsonObject;
        // Created before parsing, so it stays empty rather than null when the JSON has no data
        // key.
        this.data = new HashMap<>();
        if (jsonObject.has("type")) {
            this.type = jsonObject.getString("type");
        }
        if (jsonObject.has("error")) {
            // getJSONObject throws JSONException if error is present but is not an object, and
            // that aborts the whole payload.
            JSONObject errorObject = jsonObject.getJSONObject("error");
            Intrinsics.checkNotNullExpressionValue(errorObject, "this.jsonObject.getJSONObject(\"error\")");
            this.error = new FunnelEventErrorPayload(errorObject);
        }
        if (jsonObject.has("data")) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            Iterator<String> keys = dataObject.keys();
            Intrinsics.checkNotNullExpressionValue(keys, "dataObject.keys()");
            while (keys.hasNext()) {
                String next = keys.next();
                // Only one level is copied: nested values stay JSONObject or JSONArray instances,
                // and a JSON null is stored as JSONObject.NULL, not Java null. For
                // {"a":1,"b":{"c":2}} the map gets a mapped to 1 and b mapped to a JSONObject.
                this.data.put(next, dataObject.get(next));
            }
        }
    }

    public final HashMap<String, Object> getData() {
        return this.data;
    }

    public final FunnelEventErrorPayload getError() {
        return this.error;
    }

    public final JSONObject getJsonObject() {
        return this.jsonObject;
    }

    public final String getType() {
        return this.type;
    }

    public final void setData(HashMap<String, Object> hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
        this.data = hashMap;
    }

    public final void setError(FunnelEventErrorPayload funnelEventErrorPayload) {
        this.error = funnelEventErrorPayload;
    }

    public final void setType(String str) {
        this.type = str;
    }
}
