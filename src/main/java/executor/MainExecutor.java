package executor;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/** The executor that runs tasks on the context's main thread. */
public final class MainExecutor {
    private MainExecutor() {
    }

    public static Executor get(Context context) {
        return ContextCompat.getMainExecutor(context);
    }
}
