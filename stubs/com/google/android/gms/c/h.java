// Stand-in for Play Services Task (com.google.android.gms.c.h).
package com.google.android.gms.c;

import java.util.ArrayList;
import java.util.List;

public class h<T> {
    private final List<c<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean success;
    private T result;
    private Exception error;

    /** True when the task completed successfully. */
    public synchronized boolean b() {
        return complete && success;
    }

    public synchronized boolean isComplete() { return complete; }
    public synchronized T getResult() { return result; }
    public synchronized Exception getException() { return error; }

    /** Adds a completion listener; called at once if already complete. */
    public h<T> a(c<T> listener) {
        synchronized (this) {
            if (!complete) { listeners.add(listener); return this; }
        }
        listener.a(this);
        return this;
    }

    public void setResult(T value) { finish(true, value, null); }
    public void setException(Exception e) { finish(false, null, e); }

    private void finish(boolean ok, T value, Exception e) {
        List<c<T>> toCall;
        synchronized (this) {
            if (complete) return;
            complete = true; success = ok; result = value; error = e;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (c<T> l : toCall) l.a(this);
    }
}
