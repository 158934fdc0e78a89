package com.brarizo.socket.net.client;

import com.brarizo.socket.net.transaction.Transaction;

public abstract class NetworkProcessor {
	
	/**
	 * Constructs transaction object by following rules:-  <br/>
	 * <span class="note">a) Transaction class is formed by combining Transaction's prefix and code is derived based on application-specific rule. </span>
	 * <span class="note">b) After I have the class name, then the rest is just using reflection,</span>
	 * <span class="note">c) Note that this method uses reflection too many classes will cause slug situation as reflection impacts performance, so use with care.</span>
	 * 
	 * @param t
	 * @param bytes
	 * @return Transaction
	 * @throws Exception
	 */
	public Transaction createTransaction(Transaction t, byte [] bytes)
			throws Exception
	{
		String code = getTransactionCode(t, bytes);
		
		Class<? extends Transaction> messageClass = Class.forName(t.getPrefix() + code).asSubclass(Transaction.class);
		
		Object o = messageClass.newInstance();
		if(o instanceof Transaction)
		{
			Transaction ret = (Transaction) o;
			ret.setBytes(bytes);
			ret.setSentTransaction(t);
			return ret;
		}
		
		return null;
	}
	
	/**
	 * Retrieves transaction code by using byte array that was sent to the server.
	 * 
	 * @param received
	 * @param bytes
	 * @return
	 */
	public abstract String getTransactionCode(Transaction received, byte [] bytes);
	
	public abstract void send(Transaction transaction) throws Exception;
	
	public abstract void shutdown();
}
