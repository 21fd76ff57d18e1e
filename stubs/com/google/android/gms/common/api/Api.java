// Stand-in for Play Services API descriptor (com.google.android.gms.common.api.Api).
package com.google.android.gms.common.api;

public final class Api<O> {
}
