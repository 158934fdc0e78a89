/*
 * Defines the callbacks through which the TLS connection reports connection events and payloads.
 */
package com.brarizo.socket;

public interface ConnectionResponse {
    void onConnected();
    void onDisconnected();
    void onCloseFinished();
    void onMessage(byte[] msg);
    void onReadTimeOutException();
}
