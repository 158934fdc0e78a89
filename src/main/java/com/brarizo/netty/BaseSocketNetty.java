/*
 * Abstract Netty 3 upstream handler shared by client and server sockets. Each constructor stores
 * the connection settings, calls loadSocket so the subclass can build the bootstrap, and registers
 * a JVM shutdown hook that releases the bootstrap's external resources. BrarizoNettyPipeline reads
 * isServer, isUsingSSL and the executor from here to assemble each channel's pipeline, placing
 * this object last, and exceptions on those channels are forwarded to the Receiver.
 */
package com.brarizo.netty;

import com.brarizo.Receiver;
import com.brarizo.SocketInterface;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.ReceiveBufferSizePredictorFactory;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.execution.MemoryAwareThreadPoolExecutor;

public abstract class BaseSocketNetty extends SimpleChannelUpstreamHandler implements SocketInterface
{
	protected boolean isServer = false;
	protected MemoryAwareThreadPoolExecutor threadPoolExecutor;
	protected Bootstrap bootstrap;
	protected int id = 0;
	protected int port;
	protected String ipaddressServer;
	protected Receiver receiver;
	private boolean usingSSL = false; 
	private boolean isUsingCompressed = false;
	protected ReceiveBufferSizePredictorFactory receiveBufferFactory;
	protected String channelName = "";
	protected int validateWaitingstate;
	
	public boolean isUsingCompressed() 
	{
		return isUsingCompressed;
	}
	
	public MemoryAwareThreadPoolExecutor getThreadPoolExecutor() 
	{
		return threadPoolExecutor;
	}

	/**
	 * loadSocket runs inside the superclass constructor, so subclass fields with initializers
	 * still hold their default values at that point; it must also assign bootstrap, which the
	 * shutdown hook dereferences.
	 */
	public BaseSocketNetty(Receiver receiver,MemoryAwareThreadPoolExecutor executor,int port,String serverip,boolean svr,ReceiveBufferSizePredictorFactory receiveBufferFactory,boolean usingSSL,boolean isUsingCompressed) 
	{
		this.usingSSL = usingSSL;
		this.receiver = receiver;
		this.threadPoolExecutor = executor;
		this.port = port;
		this.ipaddressServer = serverip;
		this.isServer = svr;
		this.receiveBufferFactory = receiveBufferFactory;
		this.isUsingCompressed = isUsingCompressed;
		loadSocket();
		
		// release the bootstrap's external resources when the VM exits
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() 
		{
			public void run()
			{
				bootstrap.releaseExternalResources();	
			}
		}));
	}
	
	/**
	 * Same as the first constructor, but also stores channelName before loadSocket so the subclass
	 * can read it.
	 */
	public BaseSocketNetty(Receiver receiver,MemoryAwareThreadPoolExecutor executor,int port,String serverip,boolean svr,ReceiveBufferSizePredictorFactory receiveBufferFactory,boolean usingSSL,boolean isUsingCompressed,String channelName) 
	{
		this.receiver = receiver;
		this.threadPoolExecutor = executor;
		this.port = port;
		this.ipaddressServer = serverip;
		this.isServer = svr;
		this.receiveBufferFactory = receiveBufferFactory;
		this.channelName = channelName;
		this.usingSSL = usingSSL;
		this.isUsingCompressed = isUsingCompressed;
		loadSocket();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() 
		{
			public void run()
			{
				bootstrap.releaseExternalResources();
			}
		}));
	}
	
	/**
	 * Calls the three-argument loadSocket instead of the abstract one; its base body is empty, so
	 * a subclass built this way must override it to create bootstrap and apply the socket buffer
	 * sizes.
	 */
	public BaseSocketNetty(Receiver receiver,MemoryAwareThreadPoolExecutor executor,int port,String serverip,boolean svr,ReceiveBufferSizePredictorFactory receiveBufferFactory,boolean usingSSL,boolean isUsingCompressed, String channelName, int SO_RCVBUF, int SO_SNDBUF, int BUF_SIZE) 
	{
		this.receiver = receiver;
		this.threadPoolExecutor = executor;
		this.port = port;
		this.ipaddressServer = serverip;
		this.isServer = svr;
		this.receiveBufferFactory = receiveBufferFactory;
		this.channelName = channelName;
		this.usingSSL = usingSSL;
		this.isUsingCompressed = isUsingCompressed;
		loadSocket(SO_RCVBUF, SO_SNDBUF, BUF_SIZE);
		
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() 
		{
			public void run()
			{
				bootstrap.releaseExternalResources();
				
			}
		}));
	}
	
	
	protected abstract void loadSocket();
	
	public void loadSocket(int SO_RCVBUF, int SO_SNDBUF, int BUF_SIZE)
	{
		
	}
	
	public boolean isUsingSSL() 
	{
		return usingSSL;
	}
	
	
	
	/**
	 * Every exception reaching the end of the pipeline goes to receiver.error with its event; the
	 * channel is not closed here.
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext context, ExceptionEvent event) throws Exception 
	{
		receiver.error(event);
	}
	
	/**
	 * Builds one line per element, each prefixed with an arrow, between start and end markers, so
	 * two objects yield four lines; elements must be non-null because toString is called on each.
	 */
	public static String logException(Object[] obj)
	{
		StringBuffer buffer = new StringBuffer("");
		buffer.append("[Start:Error : ");
		buffer.append("\n");
		for(int i =0;i < obj.length;i++)
		{
			buffer.append("---->");
			buffer.append(obj[i].toString());
			buffer.append("\n");
		}
		buffer.append("End:Error]");
		
		return buffer.toString();
	}
	
	
	/**
	 * The empty override stops the open event from being forwarded upstream, which the inherited
	 * implementation would do.
	 */
	@Override
	public void channelOpen(ChannelHandlerContext context, ChannelStateEvent e) throws Exception 
	{
	}
	
	

}
