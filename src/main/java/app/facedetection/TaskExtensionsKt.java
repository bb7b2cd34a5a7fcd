/*
 * Static helpers that attach Kotlin Function1 callbacks as Play services Task success or failure
 * listeners, run on the given executor, and return the Task that the listener method gives back,
 * so calls can be chained.
 */
package app.facedetection;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TaskExtensionsKt {
    public static final <TResult> Task<TResult> addOnFailureListener(Task<TResult> task, Executor executor,
            Function1<? super Exception, Unit> listener) {
        return task.addOnFailureListener(executor, e -> listener.invoke(e));
    }

    public static final <TResult> Task<TResult> addOnSuccessListener(Task<TResult> task, Executor executor,
            Function1<? super TResult, Unit> listener) {
        return task.addOnSuccessListener(executor, value -> listener.invoke(value));
    }
}
