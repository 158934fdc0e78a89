/*
 * Carries an error that is either reported by the server, with its name, message, URL, terminate
 * flag and type, or wraps a local exception; fromServer tells the two apart.
 */
package com.brarizo.socket.net.transaction;

public class TransactionException extends Exception {
	private static final long serialVersionUID = 3219361210092658299L;

	private String exception;
	
	private String url;
	
	private boolean terminate;
	
	private boolean fromServer;
	
	private Transaction sentTransction;
	
	private String type;
	
	public TransactionException(String exception, String message, String url, boolean isTerminate, String type) {
		super(message);
		this.exception = exception;
		this.url = url;
		this.terminate = isTerminate;
		this.type = type;
		this.fromServer = true;
	}

	/**
	 * Only the class name and message of e are kept; url and type stay null, so isInvalidSession
	 * returns false for these.
	 */
	public TransactionException(Exception e)
	{
		super(e.getMessage());
		exception = e.getClass().getName();
		fromServer = false;
	}
	
	/**
	 * Fetch the original exception name thrown from the server.
	 * 
	 * @return
	 */
	public String getException() {
		return exception;
	}
	
	public String getURL() {
		return url;
	}
	
	public boolean getTerminate() {
		return terminate;
	}
	
	public boolean isFromServer()
	{
		return fromServer;
	}
	
	public Transaction getSentTransaction()
	{
		return sentTransction;
	}
	public void setSentTransaction(Transaction sent)
	{
		sentTransction = sent;
	}
	
	public String getType() {
		return type;
	}

	public boolean isInvalidSession() {
		// Matches by substring, so any type containing this class path counts, and a null type
		// gives false.
		return (type != null && type.contains("exception.InvalidSessionException"));
	}
}
