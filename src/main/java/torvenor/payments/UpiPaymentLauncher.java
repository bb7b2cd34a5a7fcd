/*
 * Starts a UPI mandate payment by narrowing a request's list of UPI apps to those installed and
 * enabled on the device, then showing a bottom sheet built from that request. The nested Builder
 * gathers an activity, a payload string and the candidate app list, and build() wraps them in a
 * UpiPaymentRequest whose other request fields are empty strings. The expected order is build(),
 * registerListener(), then startPayment(). startPayment() rewrites the request's app list in place
 * and fails with UpiAppNotFoundException when nothing remains. Only after that does it open the
 * sheet, which receives the same request object and whatever listener is set at that moment.
 * Package lookups go through the activity's PackageManager, and the static isPackageInstalled
 * overload works with any Context.
 */
package torvenor.payments;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class UpiPaymentLauncher {

    private final AppCompatActivity activity;
    /**
     * The one request this launcher works on. startPayment() replaces its app list, and
     * showUpiAppsSheet() passes the same object to the sheet, so the sheet sees the filtered list.
     */
    private final UpiPaymentRequest paymentRequest;
    /**
     * Public, and also reachable through setUpiListener() and registerListener().
     * showUpiAppsSheet() reads it once when it creates the sheet, so assigning a new listener
     * afterwards does not reach a sheet already shown.
     */
    public UpiListener upiListener;
    private int pendingIndex = -1;

    /**
     * Stores both arguments as given, without null checks; Builder.build() is the path that
     * rejects a null activity or a null app list.
     */
    public UpiPaymentLauncher(AppCompatActivity mActivity, UpiPaymentRequest mPaymentRequest) {
        activity = mActivity;
        paymentRequest = mPaymentRequest;
    }

    /**
     * Same effect as setUpiListener(). Call it before startPayment(), since the listener is handed
     * to the sheet at the moment the sheet is shown.
     */
    public final void registerListener(UpiListener listener) {
        setUpiListener(listener);
    }

    /**
     * Creates a new sheet on each call and shows it through the activity's support fragment
     * manager, using the sheet's own tag as the fragment tag.
     */
    public final void showUpiAppsSheet() {
        UpiMandateBottomSheet upiMandateBottomSheet = new UpiMandateBottomSheet()
                .withPayments(paymentRequest);
        upiMandateBottomSheet.show(
                activity.getSupportFragmentManager(),
                upiMandateBottomSheet.getTag()
        );
        // Runs after show() has been called, and passes the listener set at this moment, which is
        // null if none was registered.
        upiMandateBottomSheet.attachListener(getUpiListener());
    }

    /**
     * Returns a new list in the input order and leaves the argument unchanged. An entry survives
     * only if it is installed and enabled, and survivors are rebuilt as fresh UpiApp objects with
     * the device's app label and icon plus the original package name and enabled flag. Example:
     * input [A installed and enabled, B not installed, C installed but disabled] gives [A']
     * carrying A's label and icon. A null argument throws NullPointerException at the loop, and a
     * NameNotFoundException from the label lookup aborts the whole call.
     */
    public final ArrayList<UpiApp> filterUpiApps(ArrayList<UpiApp> mandateUPIList)
            throws PackageManager.NameNotFoundException {
        ArrayList<UpiApp> installedUPIList = new ArrayList<>();            // Installed UPI app list
        for (UpiApp mandateUPI : mandateUPIList) {
            // The installed check comes before the enabled flag is read, so an app that is not
            // installed is dropped without calling getEnabled().
            if (!isPackageInstalled(String.valueOf(mandateUPI.getPackageName()))) continue;
            // Unboxed by the if, so a null flag throws NullPointerException.
            if (mandateUPI.getEnabled()) {
                // getApplicationInfo throws NameNotFoundException if the package cannot be found,
                // for example if it is removed between the installed check and this lookup. It is
                // not caught here and reaches the caller of startPayment().
                CharSequence appLabel = activity.getPackageManager()
                        .getApplicationLabel(
                                activity.getPackageManager().getApplicationInfo(
                                        String.valueOf(mandateUPI.getPackageName()),
                                        PackageManager.GET_META_DATA
                                )
                        );
                UpiApp upiApp = new UpiApp();
                upiApp.withAppName(appLabel.toString());
                upiApp.withAppIcon(AppIconProvider.getAppIcon(activity.getPackageManager(),
                        String.valueOf(mandateUPI.getPackageName())));
                upiApp.withPackageName(mandateUPI.getPackageName());
                // Copies the flag that the if above has just read as true.
                upiApp.withEnabled(mandateUPI.getEnabled());
                installedUPIList.add(upiApp);
            }
        }
        return installedUPIList;
    }

    public final UpiListener getUpiListener() {
        return upiListener;
    }

    /**
     * Delegates to the static overload, passing the launcher's activity as the Context.
     */
    public final boolean isPackageInstalled(String packageName) {
        return isPackageInstalled(activity, packageName);
    }

    /** The one implementation; upi.UpiUtils.Companion.isAppInstalled points here. */
    public static boolean isPackageInstalled(android.content.Context context, String packageName) {
        // Any failure while looking up the package counts as not installed
        try {
            // Flag 0 asks only for basic package info, and the result is discarded because only
            // success matters. On Android 11 and later, a package hidden by package visibility
            // rules makes this call throw and so also counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public final void setUpiListener(UpiListener upiListener) {
        this.upiListener = upiListener;
    }

    /**
     * The order matters: the request's list is replaced first, the emptiness check then reads the
     * replaced list, and the sheet opened last gets the same request. Because the replacement is
     * in place, a second call filters the already-filtered list. Entries keep their package names
     * and flags, so the result stays the same while those apps remain installed. When either
     * exception is thrown no sheet is shown, and on UpiAppNotFoundException the request already
     * holds the empty list.
     */
    public final void startPayment() throws PackageManager.NameNotFoundException, UpiAppNotFoundException {

        paymentRequest.setAvailableUpiApps(filterUpiApps(paymentRequest.getAvailableUpiApps()));   // Get Installed UPI App
        // size() is never negative, so this branch runs exactly when no installed, enabled app was
        // found.
        if (paymentRequest.getAvailableUpiApps().size() <= 0) {
            throw new UpiAppNotFoundException("UPI app not install in phone");
        }
        showUpiAppsSheet();
    }

    /**
     * Holds 30 values. Only activity, uriPayLoad and mandateEnabledList have setters, and build()
     * reads only those three plus flowType. The other 26 fields affect only equals(), hashCode()
     * and toString().
     */
    public static final class Builder {

        private AppCompatActivity activity;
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
        private String uriPayLoad;
        private String flowType;
        private ArrayList<UpiApp> mandateEnabledList;


        /**
         * Leaves all 30 fields null. flowType has no setter, so a builder made this way always
         * builds with a null flowType. withActivity() and withMandateEnabledList() must be called
         * before build(), or build() throws NullPointerException.
         */
        public Builder() {
            this(null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null);
        }

        /**
         * Stores every argument unchecked. This is the only way to set flowType and the 26 fields
         * that build() ignores.
         */
        public Builder(
                AppCompatActivity activity,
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
                String uriPayLoad,
                String flowType,
                ArrayList<UpiApp> mandateEnabledList
        ) {
            this.activity = activity;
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
            this.uriPayLoad = uriPayLoad;
            this.flowType = flowType;
            this.mandateEnabledList = mandateEnabledList;
        }

        /**
         * Builds the launcher from the activity, the payload and the enabled UPI app list.
         */
        public final UpiPaymentLauncher build() {
            // The list is checked before the request is built, and the activity only when the
            // launcher is created. Either being null throws NullPointerException here, so an unset
            // builder fails at build() rather than later.
            ArrayList<UpiApp> enabledList = Objects.requireNonNull(mandateEnabledList);
            // The first 26 request fields are fixed to empty strings whatever this builder holds;
            // only the payload, flowType and the enabled list carry through. Because those 26 are
            // non-null, UpiPaymentRequest.hashCode(), which dereferences them, works on the
            // result.
            UpiPaymentRequest request = new UpiPaymentRequest(
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    uriPayLoad,
                    flowType,
                    enabledList
            );
            return new UpiPaymentLauncher(Objects.requireNonNull(activity), request);
        }

        /**
         * Sets the UPI apps enabled for mandates.
         *
         * @param mandateEnabledList enabled UPI apps.
         * @return this builder.
         */
        public final Builder withMandateEnabledList(ArrayList<UpiApp> mandateEnabledList) {
            setMandateEnabledList(mandateEnabledList);
            return this;
        }

        public final void setActivity(AppCompatActivity activity) {
            this.activity = activity;
        }

        public final void setMandateEnabledList(ArrayList<UpiApp> mandateEnabledList) {
            this.mandateEnabledList = mandateEnabledList;
        }

        public final void setUriPayLoad(String uriPayLoad) {
            this.uriPayLoad = uriPayLoad;
        }

        /**
         * Compares all 30 fields, including the 26 that build() ignores, so two builders that
         * would build equal requests can still be unequal. The activity and the list are compared
         * with their own equals methods.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Builder)) return false;
            Builder that = (Builder) other;
            if (!Objects.equals(activity, that.activity)) return false;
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
            if (!Objects.equals(uriPayLoad, that.uriPayLoad)) return false;
            if (!Objects.equals(flowType, that.flowType)) return false;
            if (!Objects.equals(mandateEnabledList, that.mandateEnabledList)) return false;
            return true;
        }

        /**
         * Sets the UPI payload URI.
         *
         * @param uriPayLoad UPI payload URI.
         * @return this builder.
         */
        public final Builder withUriPayLoad(String uriPayLoad) {
            setUriPayLoad(uriPayLoad);
            return this;
        }

        /**
         * Set your application activity.
         *
         * @param mActivity required activity.
         * @return this builder.
         */
        public final Builder withActivity(AppCompatActivity mActivity) {
            setActivity(mActivity);
            return this;
        }

        @Override
        public int hashCode() {
            // A null-safe 31-multiplier hash over the same 30 fields as equals(), so equal
            // builders hash equally. The builder is mutable, so its hash changes after any with or
            // set call.
            int result = activity == null ? 0 : activity.hashCode();
            result = 31 * result + (scheme == null ? 0 : scheme.hashCode());
            result = 31 * result + (authority == null ? 0 : authority.hashCode());
            result = 31 * result + (currency == null ? 0 : currency.hashCode());
            result = 31 * result + (payeeVpa == null ? 0 : payeeVpa.hashCode());
            result = 31 * result + (payeeName == null ? 0 : payeeName.hashCode());
            result = 31 * result + (mandateName == null ? 0 : mandateName.hashCode());
            result = 31 * result + (payeeMerchantCode == null ? 0 : payeeMerchantCode.hashCode());
            result = 31 * result + (txnId == null ? 0 : txnId.hashCode());
            result = 31 * result + (mandateType == null ? 0 : mandateType.hashCode());
            result = 31 * result + (validityStart == null ? 0 : validityStart.hashCode());
            result = 31 * result + (validityEnd == null ? 0 : validityEnd.hashCode());
            result = 31 * result + (amountRule == null ? 0 : amountRule.hashCode());
            result = 31 * result + (recurrence == null ? 0 : recurrence.hashCode());
            result = 31 * result + (recurrenceValue == null ? 0 : recurrenceValue.hashCode());
            result = 31 * result + (recurrenceType == null ? 0 : recurrenceType.hashCode());
            result = 31 * result + (txnRefId == null ? 0 : txnRefId.hashCode());
            result = 31 * result + (description == null ? 0 : description.hashCode());
            result = 31 * result + (amount == null ? 0 : amount.hashCode());
            result = 31 * result + (mode == null ? 0 : mode.hashCode());
            result = 31 * result + (purpose == null ? 0 : purpose.hashCode());
            result = 31 * result + (mid == null ? 0 : mid.hashCode());
            result = 31 * result + (mtid == null ? 0 : mtid.hashCode());
            result = 31 * result + (qrExpire == null ? 0 : qrExpire.hashCode());
            result = 31 * result + (qrMedium == null ? 0 : qrMedium.hashCode());
            result = 31 * result + (revokable == null ? 0 : revokable.hashCode());
            result = 31 * result + (block == null ? 0 : block.hashCode());
            result = 31 * result + (uriPayLoad == null ? 0 : uriPayLoad.hashCode());
            result = 31 * result + (flowType == null ? 0 : flowType.hashCode());
            result = 31 * result + (mandateEnabledList == null ? 0 : mandateEnabledList.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // Prints every field. The activity appears under the label mActivity and qrExpire
            // under QRexpire, which matters when searching logs.
            return "Builder(mActivity=" + activity + ", scheme=" + scheme + ", authority=" + authority
                    + ", currency=" + currency + ", payeeVpa=" + payeeVpa + ", payeeName=" + payeeName
                    + ", mandateName=" + mandateName + ", payeeMerchantCode=" + payeeMerchantCode
                    + ", txnId=" + txnId + ", mandateType=" + mandateType + ", validityStart=" + validityStart
                    + ", validityEnd=" + validityEnd + ", amountRule=" + amountRule + ", recurrence=" + recurrence
                    + ", recurrenceValue=" + recurrenceValue + ", recurrenceType=" + recurrenceType
                    + ", txnRefId=" + txnRefId + ", description=" + description + ", amount=" + amount
                    + ", mode=" + mode + ", purpose=" + purpose + ", mid=" + mid + ", mtid=" + mtid
                    + ", QRexpire=" + qrExpire + ", qrMedium=" + qrMedium + ", revokable=" + revokable
                    + ", block=" + block + ", uriPayLoad=" + uriPayLoad + ", flowType=" + flowType
                    + ", mandateEnabledList=" + mandateEnabledList + ")";
        }
    }
}
