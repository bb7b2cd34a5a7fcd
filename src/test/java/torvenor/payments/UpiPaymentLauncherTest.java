/*
 * Drives UpiPaymentLauncher from a UpiHost activity under Robolectric. UPI apps are installed into
 * the shadow package manager, and a launcher is built with the mandate link and an enabled list.
 * startPayment shows a bottom sheet, and a tap starts the chosen app's intent for result.
 * UpiHost.answer feeds a reply back, and through the registered listener every outcome is appended
 * to host.results as "status|message|statusCode". The response parser and the serialisation of a
 * request holding app icons are checked on their own.
 */
package torvenor.payments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static torvenor.payments.UpiHost.answer;
import static torvenor.payments.UpiHost.app;
import static torvenor.payments.UpiHost.sheetOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import upi.UpiResponseParser;

/** Issue 6 jobs 1 and 2 from a host activity; the UPI apps are installed packages answering their intent. */
@RunWith(RobolectricTestRunner.class)
public class UpiPaymentLauncherTest {
    /**
     * Each started intent must carry this exact link as its data.
     */
    static final String PAYLOAD = "upi://mandate?pa=merchant@bank&pn=Merchant&am=100&tr=T1";
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh activity and an empty
     * results list.
     */
    private final UpiHost host = Robolectric.buildActivity(UpiHost.class).setup().get();

    private UpiPaymentLauncher launcher(UpiApp... apps) {
        UpiPaymentLauncher launcher = new UpiPaymentLauncher.Builder().withActivity(host).withUriPayLoad(PAYLOAD)
                .withMandateEnabledList(new ArrayList<>(Arrays.asList(apps))).build();
        // Without this registration nothing reaches host.results, and every list assertion would
        // see an empty list.
        launcher.registerListener(host);
        return launcher;
    }

    /** Shows the sheet with one installed app, taps it, checks the intent and answers it with {@code response}. */
    private void payAndAnswer(String response) throws Exception {
        UpiHost.installUpiApp("com.phonepe.app", "PhonePe");
        launcher(app("com.phonepe.app", true)).startPayment();
        // The sheet only appears once queued main-thread work has run, so sheetOf would otherwise
        // find nothing to tap.
        shadowOf(getMainLooper()).idle();
        Intent started = UpiHost.tapFirstApp(host);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(PAYLOAD, started.getDataString());
        assertEquals("com.phonepe.app", started.getPackage());
        // answer idles the main looper itself, so the sheet removal checked next has already
        // happened.
        answer(host, started, response);
        assertNull("the sheet closes after the answer", sheetOf(host));
    }

    @Test
    public void job1_sheetShowsInstalledEnabledAppsInThreeColumnGrid() throws Exception {
        ColorDrawable gpayIcon = UpiHost.installUpiApp("com.google.android.apps.nbu.paisa.user", "GPay");
        UpiHost.installUpiApp("net.one97.paytm", "Paytm");
        // Of the three, only the first is both installed and enabled.
        launcher(app("com.google.android.apps.nbu.paisa.user", true),
                app("net.one97.paytm", false),          // installed but not enabled
                app("in.org.npci.upiapp", true)         // enabled but not installed
        ).startPayment();
        shadowOf(getMainLooper()).idle();

        RecyclerView grid = UpiHost.gridOf(host);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A single cell shows that the disabled installed app and the enabled missing app are both
        // left out.
        assertEquals(1, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        assertEquals("GPay", ((TextView) cell.itemView.findViewById(R.id.tv_upi_app_name)).getText().toString());
        assertSame(gpayIcon, ((ImageView) cell.itemView.findViewById(R.id.iv_upi_app_icon)).getDrawable());
    }

    @Test
    public void job1_noInstalledEnabledAppThrowsAndShowsNoSheet() throws Exception {
        UpiHost.installUpiApp("net.one97.paytm", "Paytm");
        // The check happens inside startPayment, so the exception reaches the caller directly
        // rather than through the listener.
        UpiAppNotFoundException e = assertThrows(UpiAppNotFoundException.class,
                () -> launcher(app("net.one97.paytm", false), app("com.phonepe.app", true)).startPayment());
        assertEquals("UPI app not install in phone", e.getMessage());
        // Idling first means a sheet queued before the throw would have been attached and caught
        // by the next assertion.
        shadowOf(getMainLooper()).idle();
        assertNull(sheetOf(host));
    }

    @Test
    public void job2_successResponseGives1103() throws Exception {
        payAndAnswer("txnId=TX1&responseCode=00&ApprovalRefNo=AR1&txnRef=T1&Status=SUCCESS");
        // A key with no value and a trailing '&' must still parse as success.
        payAndAnswer("txnId=TX1&responseCode=00&ApprovalRefNo&Status=SUCCESS&");
        String success = "true|Mandate created successfully|1103";
        // Each payAndAnswer call appends one entry, so the list holds one result per answer in
        // order.
        assertEquals(Arrays.asList(success, success), host.results);
    }

    @Test
    public void job2_otherStatusUnreadableOrNoResponseGive1104() throws Exception {
        payAndAnswer("txnId=TX1&responseCode=ZD&txnRef=T1&Status=FAILURE");
        payAndAnswer("not a query string");
        // A null response means the result intent has no data at all, and it still maps to 1104
        // rather than being dropped.
        payAndAnswer(null);
        String failure = "false|UPI authentication failure|1104";
        assertEquals(Arrays.asList(failure, failure, failure), host.results);
    }

    @Test
    public void job2_dismissingOrSwipingAwayTheSheetGives1102Once() throws Exception {
        UpiHost.installUpiApp("com.phonepe.app", "PhonePe");
        launcher(app("com.phonepe.app", true)).startPayment();
        shadowOf(getMainLooper()).idle();
        // Cancelling the dialog is the back or outside-tap path; the second launch below covers a
        // swipe that hides the sheet.
        sheetOf(host).requireDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertNull(sheetOf(host));
        launcher(app("com.phonepe.app", true)).startPayment();
        shadowOf(getMainLooper()).idle();
        ((BottomSheetDialog) sheetOf(host).requireDialog()).getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        shadowOf(getMainLooper()).idle();
        assertNull(sheetOf(host));
        String cancelled = "false|Cancelled by user|1102";
        // Exactly two entries show that each dismissal reports 1102 once.
        assertEquals(Arrays.asList(cancelled, cancelled), host.results);
    }

    @Test
    public void parseReadsStatusCaseInsensitivelyAndDefaultsToFailure() {
        // The lower-case "success" still maps to SUCCESS.
        assertEquals(TransactionStatus.SUCCESS, UpiResponseParser.INSTANCE.parse("txnId=1&Status=success").getTransactionStatus());
        assertEquals("AR9", UpiResponseParser.INSTANCE.parse("ApprovalRefNo=AR9&Status=SUBMITTED").getApprovalRefNo());
        // With no Status key, the parser returns FAILURE.
        assertEquals(TransactionStatus.FAILURE, UpiResponseParser.INSTANCE.parse("txnId=1&responseCode=U16").getTransactionStatus());
        // A Status value it does not know throws instead of defaulting to FAILURE.
        assertThrows(IllegalArgumentException.class, () -> UpiResponseParser.INSTANCE.parse("Status=MAYBE"));
    }

    @Test
    public void requestCarryingIconsStillSerialisesForFragmentArguments() throws Exception {
        ColorDrawable icon = UpiHost.installUpiApp("com.phonepe.app", "PhonePe");
        // The launcher is built with no apps because only filterUpiApps is used, and that takes
        // its own list.
        ArrayList<UpiApp> filtered = launcher().filterUpiApps(new ArrayList<>(Arrays.asList(app("com.phonepe.app", true))));
        // The icon set by filtering is the very drawable the package manager returns.
        assertSame(icon, filtered.get(0).getAppIcon());
        UpiPaymentRequest request = new UpiPaymentRequest("", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", PAYLOAD, null, filtered);
        // The test passes only if writing completes, even though each filtered app holds an icon.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(request);   // a Drawable is not Serializable
    }
}
