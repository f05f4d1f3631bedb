// Stand-in for the services library's ConnectionResult: the stand-in client always connects, so no
// failure result is ever made; the type exists for the app's onConnectionFailed signatures.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
