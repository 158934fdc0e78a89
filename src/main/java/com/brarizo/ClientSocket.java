/*
 * Contract for one connected peer, covering its address, settable identifier and data, connection
 * state, message sending, validation and closing.
 */
package com.brarizo;

import java.util.Vector;

public interface ClientSocket {
    String getIPAddress();
    void    setData(String data);
    String  getData();
    void    sendMessage(Object message);
    boolean isConnected();
    String  getID();
    void    setID(String id);
	void continueWritingTempMessage();
	void validated(boolean validated);
	void close();
	void sendMessage(Vector<Object> writeBuff);
}
