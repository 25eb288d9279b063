/*
 * Thrown by the HTTP client's network check when the device is offline. It is an IOException, so
 * OkHttp hands it to the call's onFailure and BaseServerCallback reports "check network".
 */
package com.zenrotor.sdkcore.domain;

import java.io.IOException;

public class NoNetworkException extends IOException {

    public NoNetworkException() {
        super("No network connection");
    }
}
