/*
 * Callbacks for a client socket's connection, disconnection, incoming bytes or objects, and Netty
 * exception events.
 */
package com.brarizo;

import org.jboss.netty.channel.ExceptionEvent;

public interface Receiver {
	void error(ExceptionEvent e);
	void receive(ClientSocket socket, byte[] buff);
	void disconnect(ClientSocket socket);
	void connected(ClientSocket socket);
	void receive(ClientSocket socket, Object obj);
}
