/*
 * Keeps one TLS socket to a server picked from a pipe-separated list of host:port entries, and
 * exchanges length-prefixed transactions over it. send and sendPriority queue a transaction and
 * start a connect thread; once connected, that thread spawns a sender that drains the queue and a
 * receiver that splits incoming bytes into frames and routes replies by pid. Sent transactions
 * that have a pid stay in a shared map until their reply arrives or they time out. Any I/O failure
 * reports an exception to every pending transaction, then close tears down the socket and SSL
 * context.
 */
package com.brarizo.socket.net.client;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.socket.CertificateTrustManagerFactoryImpl;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;

/**
 * Listeners receive connection lifecycle and every incoming frame; each NetworkClient attached to
 * a transaction receives only its own start, end, reply or failure.
 */
public class EQSSLTCPProcessor extends NetworkProcessor {

	private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
	private static final int DEFAULT_KEEP_ALIVE_DURATION = 30000;
	
	private static final String PROTOCOL = "TLSv1.2";
	private SSLContext clientContext;
	private SSLEngine sslEngine;
	private SSLSocket socket;
	
	private String address = null;
	private DataInputStream dis = null;
	private DataOutputStream dos = null;
	private List<Listener> listeners = new ArrayList<Listener>();

	private long closeTime = 0;
	private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	private int keepAliveDuration = DEFAULT_KEEP_ALIVE_DURATION;

	/**
	 * Transactions waiting for the sender thread; a deque so sendPriority can put one at the head.
	 */
	private Queue<Transaction> willSendQueues = new LinkedBlockingDeque<Transaction>();

	/**
	 * Sent transactions keyed by pid, waiting for the reply with the same pid; the monitor loop
	 * watches these for timeouts.
	 */
	private Map<String, Transaction> didSendMap = new HashMap<String, Transaction>();

	private String NAME_APP = "";
	/**
	 * Index into the address list of the entry to try first; it advances on each failed attempt
	 * and is kept after a success, so reconnects reuse the last working server.
	 */
	private Integer selectedIdxConnection = 0;
	private Runnable doConnect = new Runnable() {

		public void run() {
			SSLSocket current;
			// Locking on the processor makes connect and this block exclusive, so a second connect
			// thread sees the socket already set and returns.
			synchronized (EQSSLTCPProcessor.this) {
				if (socket != null)
					return;
				String[] addresses = address.split("\\|");
				boolean connected = false;
				// Wraps an out-of-range index back to the start; with "a:1|b:2" and an index of 2,
				// the first attempt goes to a:1.
				if(selectedIdxConnection >= addresses.length) 
					selectedIdxConnection = 0;

				while (selectedIdxConnection < addresses.length)
				{
					String host = addresses[selectedIdxConnection];
					try {
						String[] data = host.split(":");
						if (data.length != 2) {
							throw new Exception("Invaild Address: " + host);
						}
						String ip = data[0];
						int port;
						try {
							port = Integer.parseInt(data[1]);
						} catch (Exception e1) {
							throw new Exception("Invaild Port: " + data[1]);
						}

						log("connect to " + ip + ":" + port);
						
						InetSocketAddress endPoint = new InetSocketAddress(ip, port);
						socket = (SSLSocket) clientContext.getSocketFactory().createSocket();
						socket.addHandshakeCompletedListener(new HandshakeCompletedListener() {
							
							public void handshakeCompleted(HandshakeCompletedEvent event) {
								log("cek handshake " +event.getSession());
							}
						});
						// The connect timeout is in milliseconds; the handshake runs before any
						// stream is wrapped, so listeners only ever see streams of a handshaken
						// socket.
						socket.connect(endPoint, connectionTimeout);
						socket.startHandshake();
						dis = new DataInputStream(socket.getInputStream());
						dos = new DataOutputStream(socket.getOutputStream());
						List<Listener> curListeners = listenersCopy();
						for (Listener listener : curListeners) {
							// onNeedHandShake runs for every listener before any onConnected, and
							// a throw from it is handled like a failed connect, moving on to the
							// next address.
							listener.onNeedHandShake(
									EQSSLTCPProcessor.this,
									dis,
									dos);
						}

						for (Listener listener : curListeners) {
							listener.onConnected(EQSSLTCPProcessor.this);
						}
						for (Listener listener : curListeners) {
							listener.setActualServerAddress(EQSSLTCPProcessor.this, host);
						}
						connected = true;
						break;
					} catch (Exception e) {
						e.printStackTrace();
						log("cek error on connect "+e.getMessage() + ":selectedIdxConnection="+selectedIdxConnection+":"+addresses.length+":"+0);
						// Only a failure on the last entry ends the attempt; earlier failures
						// close the half-open socket and the loop tries the next entry. Starting
						// at index 1 of three entries, indexes 1 and 2 are tried but not 0.
						if (selectedIdxConnection == addresses.length - 1) {
							selectedIdxConnection = 0;
							performException(new Exception("Failed Connect to Server"));
							close();
							return;
						}
						else {
							try {
								socket.close();
							} catch (Exception e2) {
							}
							log("retrying with selectedIdxConnection=" + selectedIdxConnection);
						}
					}

					selectedIdxConnection++;
				}
				// Reached only after a successful connect, since every failure path either returns
				// or continues the loop.
				new Thread(doSend).start();
				new Thread(doReceive).start();
				current = socket;
			}

			int didSendSize = 0;
			int keepAliveCountdown = 0;
			// Monitor loop for this socket only: it ends once close nulls the field or a reconnect
			// replaces it.
			while (socket != null && socket == current) {
				try {Thread.sleep(1000);	} catch (Exception e) {}
				synchronized (didSendMap) {
					didSendSize = didSendMap.size();
				}

				// With nothing in flight, idle seconds are counted; at the default 30000 ms,
				// keep-alive fires on the thirtieth idle tick and the count restarts.
				if (didSendSize == 0) {
					keepAliveCountdown += 1000;
					if (keepAliveCountdown < keepAliveDuration)
						continue;
					keepAliveCountdown = 0;

					for (Listener listener : listenersCopy()) {
						try {
							listener.onNeedKeepAlive(
									EQSSLTCPProcessor.this,
									dis,
									dos);
						} catch (Exception e) {
							e.printStackTrace();
							close();
						}
					}
				} else {
					boolean haveTimeOut = false;
					synchronized (didSendMap) {
						Iterator<String> iter = didSendMap.keySet().iterator();

						while (iter.hasNext()) {
							String key = iter.next();
							Transaction trx = didSendMap.get(key);

							// A single timed-out transaction is treated as a lost connection:
							// every pending transaction gets a TimeoutException, then the socket
							// is closed.
							if (trx != null && trx.isSoTimeout()) {
								haveTimeOut = true;

								break;
							}
						}
					}
					if (haveTimeOut) {
						performException(new TimeoutException("Connection lost"));
						close();
					}
					// Any traffic in flight resets the idle count, so keep-alive only follows a
					// full quiet period.
					keepAliveCountdown = 0;
				}
			}
		}
	};

	private Runnable doSend = new Runnable() {

		public void run() {
			log("send Thread Start");

			// Polls the queue every millisecond until close nulls the socket.
			while (socket != null) {
				try {
					if (!willSendQueues.isEmpty()) {
						EQStringTCPTransaction trx = (EQStringTCPTransaction) willSendQueues.poll();				
						log("doSend data "+ trx.getTypedata()+":" +trx.getData()+":"+trx.getPid());
						byte[] bytes = trx.getBytes();
						dos.write(bytes, 0, bytes.length);
						dos.flush();
						// The start time is marked after the flush, so the timeout check measures
						// from when the bytes left, not from when they were queued.
						trx.markStartTime();
						String pid = trx.getPid();
						// Only transactions with a pid are tracked; those without are never
						// matched to a reply or timed out.
						if (pid != null) {
							synchronized (didSendMap) {
								didSendMap.put(pid, trx);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();

					performException(ex);
					close();
					return;
				}

				try {Thread.sleep(1);	} catch (Exception e) {}
			}

		}
	};

	private Runnable doReceive = new Runnable() {

		public void run() {
			log("receive Thread Start");
			// Bytes left over from the previous read that did not yet form a whole frame; they are
			// prepended to the next read.
			byte[] partBytes = null;
			while (socket != null) {
				try {
					byte[] bytes = new byte[8192];
					int result  = socket.getInputStream().read(bytes);
					// End of stream or an empty read goes to the outer catch, which fails all
					// pending transactions and closes.
					if(result <= 0 )
						throw new Exception("read: " + result);
					byte[] allBytes;
					if (partBytes == null) {
						allBytes = new byte[result];
						System.arraycopy(bytes, 0, allBytes, 0, result);

					} else {
						allBytes = new byte[partBytes.length
								+ result];
						System.arraycopy(partBytes, 0, allBytes, 0,
								partBytes.length);

						System.arraycopy(bytes, 0, allBytes,
								partBytes.length, result);

					}

					int allLen = allBytes.length;
					int offset = 0;

					// Consumes whole frames from the buffer. With 14 bytes whose first prefix is
					// 6, one frame of 10 bytes is handled and 4 remain; if those 4 announce a
					// longer frame, they are kept in partBytes for the next read.
					while (allLen > 0) {
						if (socket == null)
							throw new Exception("read: -1");

						int transactionLen = 0;
						if (allLen >= 4) {
							transactionLen = EQStringTCPTransaction.bytes2Int(
									allBytes, offset);
						} else {

							// Fewer than 4 bytes cannot hold a length prefix, so they wait for
							// more data.
							break;
						}

						// 4-byte length prefix plus payload
						int packetLen = transactionLen + 4;

						if (allLen >= packetLen) {
							Transaction received = null;
							TransactionException trxException = null;

							try {
								// The transaction is created before setBytes, so it is still
								// non-null on a parse failure; the failure is then routed through
								// the pid match below.
								received = new EQStringTCPTransaction();
								((EQStringTCPTransaction)(received)).setBytes(allBytes, offset, packetLen);
							} catch (TransactionException ex) {
								ex.printStackTrace();

								trxException = ex;
							}

							if (received != null) {
								// Every parsed frame goes to all listeners, whether or not it
								// answers a sent transaction.
								for (Listener listener : listenersCopy()) {
									try {
										listener.onTransactionReceived(
												EQSSLTCPProcessor.this,
												received);

									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								String pid = received.getPid();
								if (pid != null) {
									Transaction sent = null;
									synchronized (didSendMap) {
										sent = didSendMap.get(pid);

										// Removing on match ends timeout tracking for that
										// transaction.
										didSendMap.remove(pid);
									}
									if (sent != null) {
										NetworkClient nc = sent.getNetworkClient();
										if (nc != null
												&& !received.isPolling()) {
											try {
												nc.onEnded(EQSSLTCPProcessor.this);
											} catch (Exception e) {
											}
										}

										if (nc != null) {
											try {
												if (trxException != null) {
													trxException.setSentTransaction(sent);
													nc.onExceptionThrown(EQSSLTCPProcessor.this,
																		trxException);
													
													// An invalid-session failure is rethrown past the
													// inner catch to the outer one, which fails
													// everything pending and closes the connection.
													if (trxException.isInvalidSession()) {
														throw new TransactionException(new Exception("Expired Login"));
													}
												} else {
													received.setSentTransaction(sent);
													nc.onTransactionReceived(
															EQSSLTCPProcessor.this,
															received);
												}
											} catch (Exception ex) {
												ex.printStackTrace();

												if (ex instanceof TransactionException) {
													throw (TransactionException) ex;
												}
											}
										}
									}
								}


							}
							
							if (packetLen != 0) {
								// A negative length discards the rest of the buffer.
								if (packetLen < 0) {
									allLen = 0;
								} else {
									offset += packetLen;
									allLen -= packetLen;

									Thread.sleep(1);
									continue;
								}
							}
						}

						break;
					}

					// Saves the unconsumed tail starting at offset for the next read.
					if (allLen > 0) {
						partBytes = new byte[allLen];
						System.arraycopy(allBytes, offset, partBytes,
								0, allLen);
					} else {
						partBytes = null;
					}
					Thread.sleep(10);
					
				} catch (Exception ex) {
					ex.printStackTrace();

					performException(ex);
					close();
					log("receive Thread End");
					return;
				}

			}
		}
	};

	/**
	 * Per connection the order is onNeedHandShake, onConnected, then setActualServerAddress with
	 * the chosen host:port entry; onDisconnected follows close.
	 */
	public interface Listener {

		public void setActualServerAddress(EQSSLTCPProcessor processor,
				String address);

		public void onConnected(EQSSLTCPProcessor processor);

		public void onNeedHandShake(EQSSLTCPProcessor processor,
				DataInputStream dis, DataOutputStream dos) throws Exception;

		public void onTransactionReceived(EQSSLTCPProcessor processor,
				Transaction received);

		public void onDisconnected(EQSSLTCPProcessor processor);

		public void onNeedKeepAlive(EQSSLTCPProcessor processor,
				DataInputStream dis, DataOutputStream dos);
	}

	public EQSSLTCPProcessor(String appName) {
		this.NAME_APP = appName;
	}

	public void setConnectionTimeout(int timeout) {
		this.connectionTimeout = timeout;
	}

	/**
	 * The listeners as they are now. Callbacks run on this copy, not under the list's lock: a
	 * listener may send (TradingEngine.performTransaction) while another thread, inside
	 * performTransaction, adds to the list.
	 */
	private List<Listener> listenersCopy() {
		synchronized (listeners) {
			return new ArrayList<Listener>(listeners);
		}
	}

	public void addListener(Listener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
				log("add.listeners.size = "+listeners.size());
			}
		}
	}

	public void removeListener(Listener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			log("remove.listeners.size = "+listeners.size());
		}
	}

	public void setKeepAilveDuration(int keepAliveDuration) {
		this.keepAliveDuration = keepAliveDuration;
	}
	
	public void sendPriority(Transaction trx) throws Exception {
		// Within one second after close the transaction is dropped without any callback, so a
		// failing connection is not immediately reopened.
		if (closeTime + 1000 > System.currentTimeMillis()) {
			return;
		}

		String address = trx.getAddress();
		// A different address closes the current connection and waits half a second before the new
		// address is stored and connect is started.
		if (this.address == null) {
			this.address = address;
		} else if (!address.equals(this.address)) {
			close();
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}

			this.address = address;
		}

		if (trx.getPid() != null) {
			NetworkClient nc = trx.getNetworkClient();
			if (nc != null && !trx.isPolling()) {
				try {
					nc.onStarted(this);
				} catch (Exception e) {}
			}
		}

		// The new transaction is put at the head of the queue with the older items behind it.
		((LinkedBlockingDeque<Transaction>) willSendQueues).offerFirst(trx);
		
		// The SSL context must exist before connect, since the connect thread creates its socket
		// from it.
		initSSL();
		connect();
	}
	
	@Override
	public void send(Transaction trx) throws Exception {
		this.log("send ok");
		String address = trx.getAddress();
		if (this.address == null) {
			this.address = address;
		} else if (!address.equals(this.address)) {
			close();
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}

			this.address = address;
		}	

		initSSL();
		
		if (trx.getPid() != null) {
			NetworkClient nc = trx.getNetworkClient();
			if (nc != null && !trx.isPolling()) {
				try {
					nc.onStarted(this);
				} catch (Exception e) {
					  e.printStackTrace();
				}
			}
		}
		
		// Queued at the tail, behind any priority items; unlike sendPriority there is no
		// one-second guard after close.
		willSendQueues.offer(trx);
		connect();
		
	}

	/**
	 * Writes and reads the streams directly on the calling thread, bypassing the queue and pid
	 * matching, so a connection must already be open.
	 */
	public Transaction sendRecv(Transaction trx) throws Exception {
		if (closeTime + 1000 > System.currentTimeMillis()) {
			return null;
		}

		byte[] bytes = trx.getBytes();

		dos.write(bytes, 0, bytes.length);
		dos.flush();
		trx.markStartTime();

		boolean isLenSet = false;
		byte[] data = new byte[4];
		int offset = 0;
		int totalReadLen = offset;
		int expectedLen = data.length;
		while (true) {			
			int actualReadLen = dis.read(data, totalReadLen, expectedLen
					- totalReadLen);
			if(actualReadLen < 0)
				throw new Exception("read: " + actualReadLen);
			
			totalReadLen += actualReadLen;

			if (!isLenSet) {
				
				if (totalReadLen >= 4) {
					int len = EQStringTCPTransaction.bytes2Int(data, offset);
					expectedLen = len + 4;
					// The buffer is still 4 bytes here, so this rejects a length of zero or less;
					// a length of 6 grows it to 10 bytes, keeping the prefix already read.
					if(data.length >= expectedLen)
						throw new Exception("length: " + len);
					byte[] newData = new byte[expectedLen];
					System.arraycopy(data, 0, newData, 0, data.length);
					data = newData;
					isLenSet = true;
				} else {
					continue;
				}
			}

			// Keeps reading until the whole frame is in, since a single read may return fewer
			// bytes than asked for.
			if (totalReadLen < expectedLen) {
				continue;
			}

			try {
				Transaction received = new EQStringTCPTransaction();
				((EQStringTCPTransaction)received).setBytes(data);
				
				return received;
			} catch (TransactionException ex) {
				throw ex;
			}
		}
	}

	@Override
	public void shutdown() {
		synchronized (listeners) {
			listeners.clear();
		}
		// Listeners are cleared first, so close sends no onDisconnected to them.
		close();
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Starts a connect thread only when no socket exists; doConnect checks again under the same
	 * lock.
	 */
	private synchronized void connect() {
		log("connect Thread Start "+socket);
		if (socket == null) {
			new Thread(doConnect).start();
		}
	}

	public Integer getSelectedIdxConnection() {
		return selectedIdxConnection;
	}

	public void setSelectedIdxConnection(Integer selectedIdxConnection) {
		this.selectedIdxConnection = selectedIdxConnection;
	}

	public void close() {
		log("close, socket=" + socket);

		if (socket == null)
			return;

		// Stamps the start of the one-second window in which sendPriority and sendRecv return
		// without sending.
		closeTime = System.currentTimeMillis();

		synchronized (this) {
			// Queues are cleared without notifying clients; callers that need clients told call
			// performException before close.
			synchronized (willSendQueues) {
				willSendQueues.clear();
			}

			synchronized (didSendMap) {
				didSendMap.clear();
			}

			try {
				dis.close();
			} catch (Exception ex) {
			}

			try {
				dos.close();
			} catch (Exception ex) {
			}

			try {
				socket.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			dis = null;
			dos = null;
			
			// Dropping the SSL context makes the next initSSL build a fresh one.
			closeSSL();

			// Nulling the socket stops the sender, receiver and monitor loops, which all test this
			// field.
			socket = null;
			try {
				for (Listener listener : listenersCopy()) {
					try {	
						listener.onDisconnected(this);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void onDisconnected() {
		for (Listener listener : listenersCopy()) {
			try {
				listener.onDisconnected(this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a TLSv1.2 context once, with trust managers from CertificateTrustManagerFactoryImpl
	 * and no client key managers; later calls do nothing until closeSSL clears it.
	 */
	public void initSSL() throws Exception {
		if(clientContext != null)
			return;
		
		clientContext = SSLContext.getInstance(PROTOCOL);
		
    	clientContext.init(null, CertificateTrustManagerFactoryImpl.getTrustManagers(), null);
    	// These limit the context's server-side session cache to one entry and a ten-second
    	// timeout.
    	clientContext.getServerSessionContext().setSessionCacheSize(1);
    	clientContext.getServerSessionContext().setSessionTimeout(10);

    	sslEngine = clientContext.createSSLEngine();

    	sslEngine.setUseClientMode(true);
    	
	}

	public void closeSSL() {
		
		if(clientContext == null)
			return;
		
		try {
			sslEngine.closeInbound();
			sslEngine.closeOutbound();
			sslEngine = null;
			clientContext = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void performException(Exception e) {
		synchronized (this) {
			// Queued transactions are removed as they are reported, while sent ones are only
			// reported and stay in the map until close clears it.
			while (willSendQueues.size() > 0) {
				Transaction trx = willSendQueues.poll();
				NetworkClient nc = trx.getNetworkClient();
				if (nc != null) {
					try {
						TransactionException ex;
						if (e instanceof TransactionException) {
							ex = (TransactionException) e;
						} else {
							// A plain exception is wrapped so each client gets a
							// TransactionException that carries its own sent transaction.
							ex = new TransactionException(e);
						}

						ex.setSentTransaction(trx);
						nc.onExceptionThrown(this, ex);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			synchronized (didSendMap) {
				Iterator<String> iter = didSendMap.keySet().iterator();

				while (iter.hasNext()) {
					String key = iter.next();

					Transaction trx = didSendMap.get(key);
					if (trx == null) {
						continue;
					}

					NetworkClient nc = trx.getNetworkClient();
					if (nc != null) {
						try {
							TransactionException ex;
							if (e instanceof TransactionException) {
								ex = (TransactionException) e;
							} else {
								ex = new TransactionException(e);
							}
							EQStringTCPTransaction tran = (EQStringTCPTransaction)trx;
							log("trx.timeout : "+tran.getTypedata() +":"+tran.getPid()+":"+tran.getData());
							ex.setSentTransaction(trx);
							nc.onExceptionThrown(this, ex);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Lets other code push a transaction to all listeners as if it had arrived on the socket.
	 */
	public void onTransactionReceivedOnListener(final Transaction transaction) {
		for (Listener l : listenersCopy()) {
			try {					
				l.onTransactionReceived(this, transaction);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void log(String data) {
		LogManager.i(this, NAME_APP+" >> " + data);
	}

	@Override
	public String getTransactionCode(Transaction transaction, byte[] data) {
		// This processor does not derive a transaction code, so callers get null.
		return null;
	}
}
