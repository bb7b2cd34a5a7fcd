package upi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The known UPI packages as a list, and the apps found joined into the JSON text the page reads. */
public final class UpiAppPackages {
    private UpiAppPackages() {
    }

    public static List<String> list(String[] packages) {
        return Arrays.asList(packages);
    }

    /** [{package, label, version, versionCode}, ...] in the collection's order. */
    public static JSONArray join(Collection<UpiAppInfo> apps) throws JSONException {
        JSONArray array = new JSONArray();
        for (UpiAppInfo app : apps) {
            array.put(new JSONObject()
                    .put("package", app.getPackageName())
                    .put("label", app.getLabel())
                    .put("version", app.getVersion())
                    .put("versionCode", app.getVersionCode()));
        }
        return array;
    }
}
