/*
 * Carries the data for one UPI mandate payment: 26 strings such as payee, amount and recurrence
 * fields, a payload string, a flow type and the list of UPI apps that may handle it.
 * UpiPaymentLauncher creates it through its Builder, swaps the app list for the installed subset
 * via setAvailableUpiApps(), and hands the same object to the bottom sheet. Only the payload and
 * the app list have getters, and only the app list can be changed after construction. equals(),
 * hashCode() and toString() work field by field. hashCode() needs every field except the payload
 * and flowType to be non-null.
 */
package torvenor.payments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Java serialization of this object also writes each UpiApp in availableUpiApps, so it succeeds
 * only if UpiApp is itself Serializable.
 */
public final class UpiPaymentRequest implements Serializable {

    /**
     * The 26 strings from scheme to block have no getters or setters. They are set only by the
     * constructor and read only by equals(), hashCode() and toString().
     */
    private String scheme;
    private String authority;
    private String currency;
    private String payeeVpa;
    private String payeeName;
    private String mandateName;
    private String payeeMerchantCode;
    private String txnId;
    private String mandateType;
    private String validityStart;
    private String validityEnd;
    private String amountRule;
    private String recurrence;
    private String recurrenceValue;
    private String recurrenceType;
    private String txnRefId;
    private String description;
    private String amount;
    private String mode;
    private String purpose;
    private String mid;
    private String mtid;
    private String qrExpire;
    private String qrMedium;
    private String revokable;
    private String block;
    @Expose
    @SerializedName("upi_payload_intent")
    private String upiPayloadIntent;
    private String flowType;
    @Expose
    @SerializedName("available_upi_apps")
    private ArrayList<UpiApp> availableUpiApps;


    /**
     * Stores every argument as given, with no checks. The list is kept by reference, so later
     * changes the caller makes to it show up in this request.
     */
    public UpiPaymentRequest(
            String scheme,
            String authority,
            String currency,
            String payeeVpa,
            String payeeName,
            String mandateName,
            String payeeMerchantCode,
            String txnId,
            String mandateType,
            String validityStart,
            String validityEnd,
            String amountRule,
            String recurrence,
            String recurrenceValue,
            String recurrenceType,
            String txnRefId,
            String description,
            String amount,
            String mode,
            String purpose,
            String mid,
            String mtid,
            String qrExpire,
            String qrMedium,
            String revokable,
            String block,
            String upiPayLoadIntent,
            String mFlowType,
            ArrayList<UpiApp> availableUPIApps) {
        this.scheme = scheme;
        this.authority = authority;
        this.currency = currency;
        this.payeeVpa = payeeVpa;
        this.payeeName = payeeName;
        this.mandateName = mandateName;
        this.payeeMerchantCode = payeeMerchantCode;
        this.txnId = txnId;
        this.mandateType = mandateType;
        this.validityStart = validityStart;
        this.validityEnd = validityEnd;
        this.amountRule = amountRule;
        this.recurrence = recurrence;
        this.recurrenceValue = recurrenceValue;
        this.recurrenceType = recurrenceType;
        this.txnRefId = txnRefId;
        this.description = description;
        this.amount = amount;
        this.mode = mode;
        this.purpose = purpose;
        this.mid = mid;
        this.mtid = mtid;
        this.qrExpire = qrExpire;
        this.qrMedium = qrMedium;
        this.revokable = revokable;
        this.block = block;
        this.upiPayloadIntent = upiPayLoadIntent;
        this.flowType = mFlowType;
        this.availableUpiApps = availableUPIApps;
    }

    /**
     * Returns the live list rather than a copy. UpiPaymentLauncher.filterUpiApps() iterates it,
     * and any change made through this reference alters the request and its hash.
     */
    public final ArrayList<UpiApp> getAvailableUpiApps() {
        return availableUpiApps;
    }

    public final String getUpiPayloadIntent() {
        return upiPayloadIntent;
    }


    /**
     * Replaces the list reference, not its contents; UpiPaymentLauncher.startPayment() uses this
     * to swap in the installed apps. equals() and hashCode() include the list, so calling this
     * while the request is a key in a hash-based collection breaks lookups.
     */
    public final void setAvailableUpiApps(ArrayList<UpiApp> availableUpiApps) {
        this.availableUpiApps = availableUpiApps;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UpiPaymentRequest)) return false;
        UpiPaymentRequest that = (UpiPaymentRequest) other;
        if (!Objects.equals(scheme, that.scheme)) return false;
        if (!Objects.equals(authority, that.authority)) return false;
        if (!Objects.equals(currency, that.currency)) return false;
        if (!Objects.equals(payeeVpa, that.payeeVpa)) return false;
        if (!Objects.equals(payeeName, that.payeeName)) return false;
        if (!Objects.equals(mandateName, that.mandateName)) return false;
        if (!Objects.equals(payeeMerchantCode, that.payeeMerchantCode)) return false;
        if (!Objects.equals(txnId, that.txnId)) return false;
        if (!Objects.equals(mandateType, that.mandateType)) return false;
        if (!Objects.equals(validityStart, that.validityStart)) return false;
        if (!Objects.equals(validityEnd, that.validityEnd)) return false;
        if (!Objects.equals(amountRule, that.amountRule)) return false;
        if (!Objects.equals(recurrence, that.recurrence)) return false;
        if (!Objects.equals(recurrenceValue, that.recurrenceValue)) return false;
        if (!Objects.equals(recurrenceType, that.recurrenceType)) return false;
        if (!Objects.equals(txnRefId, that.txnRefId)) return false;
        if (!Objects.equals(description, that.description)) return false;
        if (!Objects.equals(amount, that.amount)) return false;
        if (!Objects.equals(mode, that.mode)) return false;
        if (!Objects.equals(purpose, that.purpose)) return false;
        if (!Objects.equals(mid, that.mid)) return false;
        if (!Objects.equals(mtid, that.mtid)) return false;
        if (!Objects.equals(qrExpire, that.qrExpire)) return false;
        if (!Objects.equals(qrMedium, that.qrMedium)) return false;
        if (!Objects.equals(revokable, that.revokable)) return false;
        if (!Objects.equals(block, that.block)) return false;
        if (!Objects.equals(upiPayloadIntent, that.upiPayloadIntent)) return false;
        if (!Objects.equals(flowType, that.flowType)) return false;
        if (!Objects.equals(availableUpiApps, that.availableUpiApps)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Unlike equals(), only upiPayloadIntent and flowType are null-checked here. A null in any
        // other field, the app list included, throws NullPointerException. Builder.build()
        // supplies empty strings and a non-null list, so its requests hash without error.
        int result = scheme.hashCode();
        result = 31 * result + authority.hashCode();
        result = 31 * result + currency.hashCode();
        result = 31 * result + payeeVpa.hashCode();
        result = 31 * result + payeeName.hashCode();
        result = 31 * result + mandateName.hashCode();
        result = 31 * result + payeeMerchantCode.hashCode();
        result = 31 * result + txnId.hashCode();
        result = 31 * result + mandateType.hashCode();
        result = 31 * result + validityStart.hashCode();
        result = 31 * result + validityEnd.hashCode();
        result = 31 * result + amountRule.hashCode();
        result = 31 * result + recurrence.hashCode();
        result = 31 * result + recurrenceValue.hashCode();
        result = 31 * result + recurrenceType.hashCode();
        result = 31 * result + txnRefId.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + amount.hashCode();
        result = 31 * result + mode.hashCode();
        result = 31 * result + purpose.hashCode();
        result = 31 * result + mid.hashCode();
        result = 31 * result + mtid.hashCode();
        result = 31 * result + qrExpire.hashCode();
        result = 31 * result + qrMedium.hashCode();
        result = 31 * result + revokable.hashCode();
        result = 31 * result + block.hashCode();
        result = 31 * result + (upiPayloadIntent == null ? 0 : upiPayloadIntent.hashCode());
        result = 31 * result + (flowType == null ? 0 : flowType.hashCode());
        result = 31 * result + availableUpiApps.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The text starts with TorvenorPayments and labels qrExpire as QRexpire and the list as
        // availableUPIApps.
        return "TorvenorPayments(" +
                "scheme=" + scheme + ", " +
                "authority=" + authority + "," +
                " currency=" + currency + ", " +
                "payeeVpa=" + payeeVpa + ", " +
                "payeeName=" + payeeName + ", " +
                "mandateName=" + mandateName + ", " +
                "payeeMerchantCode=" + payeeMerchantCode + ", " +
                "txnId=" + txnId + ", " +
                "mandateType=" + mandateType + ", " +
                "validityStart=" + validityStart + ", " +
                "validityEnd=" + validityEnd + ", " +
                "amountRule=" + amountRule + ", " +
                "recurrence=" + recurrence + ", " +
                "recurrenceValue=" + recurrenceValue + ", " +
                "recurrenceType=" + recurrenceType + ", " +
                "txnRefId=" + txnRefId + ", " +
                "description=" + description + ", " +
                "amount=" + amount + ", " +
                "mode=" + mode + ", " +
                "purpose=" + purpose + ", " +
                "mid=" + mid + ", " +
                "mtid=" + mtid + ", " +
                "QRexpire=" + qrExpire + ", " +
                "qrMedium=" + qrMedium + ", " +
                "revokable=" + revokable + ", " +
                "block=" + block + ", " +
                "upiPayloadIntent=" + upiPayloadIntent + ", " +
                "flowType=" + flowType + ", " +
                "availableUPIApps=" + availableUpiApps + ")";
    }
}
