package in.torvenor.sdk.kyc.workflow;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The workflow page's last reported state: its screen and step, and the other values the page
 * sent with them (as text). Travels in results as last_state and with toolbar clicks.
 */
public final class TorvenorStateObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String screen;
    private final String step;
    private final HashMap<String, String> data;

    public TorvenorStateObject(String screen, String step, HashMap<String, String> data) {
        this.screen = screen;
        this.step = step;
        this.data = data != null ? data : new HashMap<>();
    }

    public String getScreen() {
        return screen;
    }

    public String getStep() {
        return step;
    }

    /** The page's other state values, by key. */
    public HashMap<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TorvenorStateObject(screen=" + screen + ", step=" + step + ", data=" + data + ")";
    }
}
