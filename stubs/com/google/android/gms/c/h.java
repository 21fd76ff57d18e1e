// Stand-in for Play Services Task (com.google.android.gms.c.h).
package com.google.android.gms.c;

import java.util.ArrayList;
import java.util.List;

public class h<T> {
    private final List<c<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean success;

    /** True when the task completed successfully. */
    public synchronized boolean b() {
        return complete && success;
    }

    /** Adds a completion listener; called at once if already complete. */
    public h<T> a(c<T> listener) {
        synchronized (this) {
            if (!complete) { listeners.add(listener); return this; }
        }
        listener.a(this);
        return this;
    }

    public void setResult(T value) { finish(true); }
    public void setException(Exception e) { finish(false); }

    private void finish(boolean ok) {
        List<c<T>> toCall;
        synchronized (this) {
            if (complete) return;
            complete = true; success = ok;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (c<T> l : toCall) l.a(this);
    }
}
