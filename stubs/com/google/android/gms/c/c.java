// Stand-in for Play Services OnCompleteListener (com.google.android.gms.c.c).
package com.google.android.gms.c;

public interface c<T> {
    void a(h<T> task);
}
