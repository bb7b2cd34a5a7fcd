package analysis;

import com.google.mlkit.vision.face.Face;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The one shared place where detected faces arrive; the capture screens listen to it. Listeners
 * are held weakly, so a screen that is gone stops getting calls without removing itself.
 */
public final class FaceAnalyzer {
    private static final FaceAnalyzer INSTANCE = new FaceAnalyzer();

    private final Set<Listener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    private FaceAnalyzer() {
    }

    public static FaceAnalyzer getInstance() {
        return INSTANCE;
    }

    public interface Listener {
        /** Called with the faces of a frame that has at least one. */
        void onFacesDetected(List<Face> faces);

        /** Called for a frame without a face. */
        void onNoFacesDetected();
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Hands a frame's faces to every listener: found, or none. */
    public void setFaces(List<Face> faces) {
        List<Face> current = Collections.unmodifiableList(new ArrayList<>(faces));
        List<Listener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (Listener listener : targets) {
            if (current.isEmpty()) {
                listener.onNoFacesDetected();
            } else {
                listener.onFacesDetected(current);
            }
        }
    }

    /** Back to no face (e.g. after a failed frame): listeners hear that none is seen. */
    public void clear() {
        setFaces(Collections.<Face>emptyList());
    }
}
