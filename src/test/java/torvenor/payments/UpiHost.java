package torvenor.payments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * A host app's activity for the launcher (MaterialComponents theme, as the bottom sheet needs) that
 * records what its UpiListener gets, plus the UPI apps' part: installing them in the package manager.
 */
public class UpiHost extends AppCompatActivity implements UpiListener {
    public final List<String> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.TorvenorTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onUpiResult(boolean status, String message, int statusCode) {
        results.add(status + "|" + message + "|" + statusCode);
    }

    /** Installs a UPI app with a label, an icon and an activity that handles upi:// links. */
    public static ColorDrawable installUpiApp(String packageName, String label) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "3.1";
        info.setLongVersionCode(31);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ColorDrawable icon = new ColorDrawable(Color.BLUE);
        shadowOf(pm).setApplicationIcon(packageName, icon);
        ComponentName pay = new ComponentName(packageName, packageName + ".PayActivity");
        shadowOf(pm).addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(pm).addIntentFilterForActivity(pay, filter);
        return icon;
    }

    /** The UPI sheet the activity shows, or null. */
    public static UpiMandateBottomSheet sheetOf(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpiMandateBottomSheet) return (UpiMandateBottomSheet) f;
        }
        return null;
    }

    /** The sheet's grid, laid out. */
    public static RecyclerView gridOf(FragmentActivity activity) {
        RecyclerView grid = sheetOf(activity).requireView().findViewById(R.id.rv_torvenor_sheet);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        return grid;
    }

    /** The user taps the sheet's first app; returns the intent that opens the UPI app. */
    public static Intent tapFirstApp(FragmentActivity activity) {
        gridOf(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The UPI app answers the intent it was started with (response null: no data at all). */
    public static void answer(Activity activity, Intent started, String response) {
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                response == null ? null : new Intent().putExtra("response", response));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** What the page's function was last called with, as "status|message|statusCode". */
    public static String told(WebView webView, String function) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:" + function + "(";
        assertEquals(prefix, url.substring(0, prefix.length()));
        JSONObject o = new JSONObject(url.substring(prefix.length(), url.length() - 1));
        return o.getBoolean("status") + "|" + o.getString("message") + "|" + o.getInt("statusCode");
    }

    public static UpiApp app(String packageName, boolean enabled) {
        return new UpiApp().withPackageName(packageName).withEnabled(enabled);
    }
}
