package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client (a location service, not rebuilt): it locates
 * nothing, so stopping it and taking its listener off do nothing.
 */
public class LocationClient {

    public void stop() {
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
    }
}
