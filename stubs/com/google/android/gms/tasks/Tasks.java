// Stand-in for Play services Tasks: makes tasks that are already complete.
package com.google.android.gms.tasks;

/**
 * Each task comes back already finished, so listeners see its outcome.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> t = new Task<>();
        t.finish(result, null, false);
        return t;
    }

    public static <T> Task<T> forException(Exception e) {
        Task<T> t = new Task<>();
        t.finish(null, e, false);
        return t;
    }

    public static <T> Task<T> forCanceled() {
        Task<T> t = new Task<>();
        t.finish(null, null, true);
        return t;
    }
}
