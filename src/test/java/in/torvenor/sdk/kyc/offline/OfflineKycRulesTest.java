/*
 * Drives the offline Aadhaar KYC flow under Robolectric through OkycRun. The host activity starts
 * the session, the launched activity runs, and each test plays the UIDAI page by calling its
 * JavaScript listener directly and then advancing the main looper. Each test then checks the
 * screen shown, the scripts loaded into the WebView, the view-model state, or the failure the host
 * receives. Every page callback must be followed by idle so the work it posts actually runs.
 * deliverResult only has something to hand over once the activity has set its result.
 */
package in.torvenor.sdk.kyc.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import databinding.AadhaarScreenBinding;
import databinding.ShareCodeScreenBinding;
import in.torvenor.sdk.R;
import in.torvenor.sdk.kyc.offline.model.OKycResponse;
import in.torvenor.sdk.kyc.offline.ui.AadhaarScreen;
import in.torvenor.sdk.kyc.offline.ui.ShareCodeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import viewmodel.OfflineKycViewModel;

/** The offline KYC flow's rules and error paths. */
@RunWith(RobolectricTestRunner.class)
public class OfflineKycRulesTest {

    /**
     * The first three HTML errors on the OTP page each restart the flow on the Aadhaar screen with
     * the UIDAI page reloaded and a restart message shown. The fourth error ends the activity with
     * code 1002.
     */
    @Test
    public void brokenPagesRestartUntilTheRetriesAreUsedUp() throws Exception {
        OkycRun run = OkycRun.start();
        run.toOtpScreen();
        for (int restart = 1; restart <= 3; restart++) {
            // Clearing the record each round makes the reload check below prove a fresh load in
            // this round, not one left from an earlier round.
            run.loaded.clear();
            run.page.onHTMLError();
            run.idle(100);
            assertNotNull("restart " + restart + " shows the Aadhaar screen", run.find(AadhaarScreen.class));
            assertTrue(run.loaded.contains(OkycRun.MY_AADHAAR));
            assertEquals(run.activity.getString(R.string.restart_message), run.viewModel.getStatusMessage().get());
        }
        // This is the fourth error, one past the three restarts checked above.
        run.page.onHTMLError();
        run.idle(100);
        assertTrue(run.activity.isFinishing());
        // The host's listener sees nothing until the activity's result is handed back as the
        // result of its launch.
        run.deliverResult();
        OKycResponse failure = run.host.failures.get(0);
        assertEquals(1002, failure.getCode());
        assertEquals("Offline eKyc Failure", failure.getMessage());
    }

    @Test
    public void backThenYesCancelsWithMinus1000() throws Exception {
        // A back press on the first screen asks for confirmation before cancelling.
        OkycRun run = OkycRun.start();
        run.activity.getOnBackPressedDispatcher().onBackPressed();
        run.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected text doubles as the assertion message, so a failure names the text that was
        // not found.
        assertTrue(run.activity.getString(R.string.cancel_message), OkycRun.shows(dialog.getWindow().getDecorView(), run.activity.getString(R.string.cancel_message)));
        // The "yes" of the test name is the dialog's negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run.idle(100);
        run.deliverResult();
        OKycResponse failure = run.host.failures.get(0);
        assertEquals(-1000, failure.getCode());
        // Both the code and the separate error code carry -1000 for a user cancel.
        assertEquals(Integer.valueOf(-1000), failure.getErrorCode());
        assertEquals(run.activity.getString(R.string.user_cancel), failure.getMessage());
    }

    @Test
    public void aShareCodeNeedsFourCharacters() throws Exception {
        OkycRun run = OkycRun.start();
        // Only two characters are entered, short of the four a share code needs.
        run.toShareCodeScreen("12");
        ShareCodeScreenBinding screen = run.find(ShareCodeScreen.class).getBinding();
        // Clearing the record here lets sent() see only what the download click causes.
        run.loaded.clear();
        screen.downloadButton.performClick();
        // Two seconds of clock give any delayed download step time to run, so the absence checks
        // below are not made too early.
        run.idle(2100);
        assertEquals(View.VISIBLE, screen.errorText.getVisibility());
        assertEquals(OfflineKycViewModel.ENTER_SHARE_CODE, screen.errorText.getText().toString());
        // The script fragment the download step sends into the page must never have been loaded.
        assertFalse(run.sent("button_btn__HeAxz')[1]"));
        assertFalse(run.viewModel.getXmlLoading().get());
    }

    @Test
    public void aWrongOtpGoesBackToTheAadhaarScreenWithANewCaptcha() throws Exception {
        OkycRun run = OkycRun.start();
        // The page offers a 40×20 JPEG captcha before the OTP is requested, so there is an image
        // and a code to be cleared later.
        run.page.setCaptcha(OkycRun.captcha(40));
        run.page.captchaNumber("x7Kp2");
        run.toOtpScreen();
        run.page.messageChange("Invalid OTP", null);
        run.idle(100);
        assertNotNull(run.find(AadhaarScreen.class));
        // After a wrong OTP both the typed captcha code and its image are emptied, so the user
        // must fetch a new captcha.
        assertEquals("", run.viewModel.getCaptchaCode().get());
        assertNull(run.viewModel.getCaptchaImage().get());
        assertEquals("Invalid OTP", run.viewModel.getAadhaarMessage().get());
        assertTrue(run.shows("Invalid OTP"));
    }

    @Test
    public void aDownloadThatIsNoDataUrlFailsWith1002() throws Exception {
        OkycRun run = OkycRun.start();
        run.toShareCodeScreen("5678");
        // An ordinary https URL instead of a base64 data URL cannot be read as the file, so the
        // run fails with 1002 and reports no success.
        run.pageDownloads("https://myaadhaar.uidai.gov.in/file.zip");
        run.deliverResult();
        assertEquals(1002, run.host.failures.get(0).getCode());
        assertTrue(run.host.successes.isEmpty());
    }

    /**
     * A binding accepts a view only when the view's root tag names its layout. A retagged view and
     * a view with no tag both throw IllegalArgumentException.
     */
    @Test
    public void bindingLayoutsAreRecognisedByTheirRootTag() {
        // A host activity is built only to get a themed context for inflating the layout.
        LayoutInflater inflater = LayoutInflater.from(OkycRun.host(OkycRun.config()));
        View aadhaar = inflater.inflate(R.layout.aadhaar_screen, null);
        assertNotNull(AadhaarScreenBinding.bind(aadhaar).sendOtpButton);

        View mislabelled = inflater.inflate(R.layout.aadhaar_screen, null);
        // Overwriting the root tag makes the view claim a different layout than the one it was
        // inflated from.
        mislabelled.setTag("layout/otp_screen_0");
        try {
            AadhaarScreenBinding.bind(mislabelled);
            fail("a view tagged as another layout was bound");
        } catch (IllegalArgumentException expected) {
        }
        try {
            DataBindingUtil.bind(new View(aadhaar.getContext()));
            fail("a view without a layout tag was bound");
        } catch (IllegalArgumentException expected) {
        }
    }
}
