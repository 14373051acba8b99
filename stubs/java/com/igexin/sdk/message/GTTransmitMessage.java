/*
 * Stand-in for the Getui push SDK's GTTransmitMessage (a push service, not rebuilt here; no
 * registry serves it): a pushed message with its payload.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
