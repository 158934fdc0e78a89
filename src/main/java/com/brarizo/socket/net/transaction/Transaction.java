package com.brarizo.socket.net.transaction;

import com.brarizo.socket.net.client.NetworkClient;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every message sent or received by a NetworkProcessor. Each new transaction gets its own
 * pid; the server echoes it so that the reply is matched to the request.
 */
public abstract class Transaction {

	private static final int DEFAULT_SO_TIMEOUT = 30000;
	private static final AtomicLong pidCounter = new AtomicLong();

	protected String pid = String.valueOf(pidCounter.incrementAndGet());
	private String address;
	private NetworkClient networkClient;
	private Transaction sentTransaction;
	private int soTimeout = DEFAULT_SO_TIMEOUT;
	private long startTime;

	public abstract byte[] getBytes() throws Exception;

	public abstract void setBytes(byte[] bytes) throws Exception;

	public abstract void setBytes(byte[] bytes, int offset, int length) throws Exception;

	/**
	 * 4 bytes, most significant first.
	 */
	public static byte[] int2Bytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int bytes2Int(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
				| ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
	}

	public String getPid() {
		return pid;
	}

	/**
	 * The "ip:port|ip:port" list of servers this transaction goes to.
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public NetworkClient getNetworkClient() {
		return networkClient;
	}

	public void setNetworkClient(NetworkClient networkClient) {
		this.networkClient = networkClient;
	}

	/**
	 * The request this transaction answers.
	 */
	public void setSentTransaction(Transaction sentTransaction) {
		this.sentTransaction = sentTransaction;
	}

	/**
	 * Milliseconds a sent transaction may wait for its reply.
	 */
	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public void markStartTime() {
		startTime = System.currentTimeMillis();
	}

	public boolean isSoTimeout() {
		return System.currentTimeMillis() - startTime > soTimeout;
	}

	/**
	 * Every transaction here is a single request and reply; none is a polling reply.
	 */
	public boolean isPolling() {
		return false;
	}

	/**
	 * Package of this transaction class with its trailing dot, the prefix NetworkProcessor puts
	 * before a transaction code to find the class of a reply.
	 */
	public String getPrefix() {
		String name = getClass().getName();
		return name.substring(0, name.lastIndexOf('.') + 1);
	}
}
