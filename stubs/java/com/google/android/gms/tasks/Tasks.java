/** Stand-in for the play-services-tasks class (not served by Maven Central). */
package com.google.android.gms.tasks;
public final class Tasks {
    private Tasks() {}
    public static <T> Task<T> forResult(T r) { TaskCompletionSource<T> s = new TaskCompletionSource<>(); s.setResult(r); return s.getTask(); }
    public static <T> Task<T> forException(Exception e) { TaskCompletionSource<T> s = new TaskCompletionSource<>(); s.setException(e); return s.getTask(); }
}
