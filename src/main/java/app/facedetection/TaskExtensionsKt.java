package app.facedetection;

import java.util.concurrent.Executor;

import n5.l_2;

public final class TaskExtensionsKt {
    /**
     * Wraps the listener so it runs on the given executor. The result of the call on the task is
     * returned unchanged.
     */
    public static final <TResult> l_2<TResult> addOnFailureListener2(l_2<TResult> task, Executor executor,
            db.l_2<? super Exception, ta.u_2> listener) {
        l_2<TResult> result = task.d(executor, e -> listener.j(e));
        return result;
    }

    public static final <TResult> l_2<TResult> addOnSuccessListener2(l_2<TResult> task, Executor executor,
            db.l_2<? super TResult, ta.u_2> listener) {
        l_2<TResult> result = task.f(executor, value -> listener.j(value));
        return result;
    }
}
