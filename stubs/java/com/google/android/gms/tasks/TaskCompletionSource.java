/** Stand-in for the play-services-tasks class (not served by Maven Central). */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<T> {
    private final Impl<T> task = new Impl<>();
    public Task<T> getTask() { return task; }
    public void setResult(T r) { if (!trySetResult(r)) throw new IllegalStateException("already complete"); }
    public boolean trySetResult(T r) { return task.complete(r, null); }
    public void setException(Exception e) { if (!trySetException(e)) throw new IllegalStateException("already complete"); }
    /**
     * A null exception is not rejected: the task completes as a success with a null result, unlike
     * the real class, which throws.
     */
    public boolean trySetException(Exception e) { return task.complete(null, e); }

    static final class Impl<T> extends Task<T> {
        private boolean done; private T result; private Exception error;
        private final List<Runnable> pending = new ArrayList<>();
        synchronized boolean complete(T r, Exception e) {
            if (done) return false;
            done = true; result = r; error = e;
            for (Runnable p : pending) post(p);
            pending.clear();
            return true;
        }
        private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
        private synchronized Task<T> on(Runnable r) { if (done) post(r); else pending.add(r); return this; }
        @Override public synchronized boolean isComplete() { return done; }
        @Override public synchronized boolean isSuccessful() { return done && error == null; }
        @Override public synchronized T getResult() {
            // Wraps the failure in a plain RuntimeException, where the real task throws
            // RuntimeExecutionException.
            if (error != null) throw new RuntimeException(error);
            if (!done) throw new IllegalStateException("not complete");
            return result;
        }
        @Override public synchronized Exception getException() { return error; }
        @Override public Task<T> addOnCompleteListener(OnCompleteListener<T> l) { return on(() -> l.onComplete(this)); }
        @Override public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) { return on(() -> { if (isSuccessful()) l.onSuccess(result); }); }
        @Override public Task<T> addOnFailureListener(OnFailureListener l) { return on(() -> { if (error != null) l.onFailure(error); }); }
    }
}
