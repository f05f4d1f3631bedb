// Stand-in for the services library's Api: a token naming a service added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
    public Api() {
    }
}
