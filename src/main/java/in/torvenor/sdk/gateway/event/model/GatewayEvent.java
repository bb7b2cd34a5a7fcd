/*
 * Turns one event JSON object into typed fields: five optional strings for the document,
 * transaction, entity, identifier and event name, plus an optional payload. FunnelEventPayload
 * parses that payload, and it in turn parses its error and data. An absent key leaves its field
 * null, but a value of the wrong shape makes the constructor throw JSONException. A caller
 * therefore gets either a fully parsed event or an exception. The source object is kept, so raw
 * keys not mapped here can still be reached through getJsonObject.
 */
package in.torvenor.sdk.gateway.event.model;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class GatewayEvent {
    private String documentId;
    private String entity;
    private String event;
    private String identifier;
    /**
     * Final and with no setter; the setters below change only the typed fields, not this object.
     */
    private final JSONObject jsonObject;
    private FunnelEventPayload payload;
    private String txnId;

    public GatewayEvent(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        this.jsonObject = jsonObject;
        if (jsonObject.has("documentId")) {
            this.documentId = jsonObject.getString("documentId");
        }
        if (jsonObject.has("txnId")) {
            this.txnId = jsonObject.getString("txnId");
        }
        if (jsonObject.has("entity")) {
            this.entity = jsonObject.getString("entity");
        }
        if (jsonObject.has("identifier")) {
            this.identifier = jsonObject.getString("identifier");
        }
        if (jsonObject.has("event")) {
            this.event = jsonObject.getString("event");
        }
        // A payload key with a non-object value throws here, and a bad error or data inside it
        // throws from FunnelEventPayload's constructor.
        if (jsonObject.has("payload")) {
            JSONObject payloadObject = jsonObject.getJSONObject("payload");
            Intrinsics.checkNotNullExpressionValue(payloadObject, "this.jsonObject.getJSONObject(\"payload\")");
            this.payload = new FunnelEventPayload(payloadObject);
        }
    }

    public final String getDocumentId() {
        return this.documentId;
    }

    public final String getEntity() {
        return this.entity;
    }

    public final String getEvent() {
        return this.event;
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final JSONObject getJsonObject() {
        return this.jsonObject;
    }

    public final FunnelEventPayload getPayload() {
        return this.payload;
    }

    public final String getTxnId() {
        return this.txnId;
    }

    public final void setDocumentId(String str) {
        this.documentId = str;
    }

    public final void setEntity(String str) {
        this.entity = str;
    }

    public final void setEvent(String str) {
        this.event = str;
    }

    public final void setIdentifier(String str) {
        this.identifier = str;
    }

    public final void setPayload(FunnelEventPayload funnelEventPayload) {
        this.payload = funnelEventPayload;
    }

    public final void setTxnId(String str) {
        this.txnId = str;
    }
}
