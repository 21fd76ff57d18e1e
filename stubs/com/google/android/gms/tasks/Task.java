// Stand-in for Play Services Task (com.google.android.gms.tasks.Task).
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean success;

    /** True when the task completed successfully. */
    public synchronized boolean isSuccessful() {
        return complete && success;
    }

    /** Adds a completion listener; called at once if already complete. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) { listeners.add(listener); return this; }
        }
        // Runs the listener directly on the caller's thread; the library posts listeners to the
        // main thread.
        listener.onComplete(this);
        return this;
    }

    public void setResult(T value) { finish(true); }
    public void setException(Exception e) { finish(false); }

    private void finish(boolean ok) {
        List<OnCompleteListener<T>> toCall;
        synchronized (this) {
            if (complete) return;
            complete = true; success = ok;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<T> l : toCall) l.onComplete(this);
    }
}
