package com.brarizo.socket.net.client;

import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;

public interface NetworkClient {

	/**
	 * When the NetworkProcessor has finished processing transactions,
	 * this callback is issued.
	 * 
	 */
	void onEnded(NetworkProcessor np);
	
	/**
	 * Callback after received transaction.
	 * 
	 * @param np
	 * @param transaction
	 */
	void onTransactionReceived(NetworkProcessor np, Transaction transaction);
	
	void onExceptionThrown(NetworkProcessor np, TransactionException te);
	
	void onStarted(NetworkProcessor np);
}
