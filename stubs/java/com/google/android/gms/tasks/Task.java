/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task, reduced to a finished
 * result: GoogleSignIn.getSignedInAccountFromIntent answers with one.
 */
package com.google.android.gms.tasks;

public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /** True when there is a result. */
    public boolean isSuccessful() {
        return result != null;
    }

    /** The result, or null when the task failed. */
    public T getResult() {
        return result;
    }
}
