/*
 * Socket endpoint contract: start on a given or default address, send or broadcast messages, and
 * close one client or all.
 */
package com.brarizo;

public interface SocketInterface {
    boolean start(String ipServer, int port);
    boolean start();
    void   closeSocket();
    int  broadcast(Object message);
	void sendMessage(Object obj);
	void sendMessage(ClientSocket client,Object obj);
	boolean isConnected();
	void closeSocket(ClientSocket client);
	String getIPAddress();
	int getPort();
}
