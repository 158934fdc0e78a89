/*
 * Wraps one Netty channel as a ClientSocket. Messages are written directly while the channel is
 * writable and nothing is queued; otherwise they are appended to vtempdata, which
 * continueWritingTempMessage drains in order. Built with a positive waitingstate, the object
 * starts itself as a thread that closes the channel unless validated(true) arrives within that
 * many milliseconds, and validated and run share this object's monitor for the wait and the
 * notify.
 */
package com.brarizo.netty;

import com.brarizo.ClientSocket;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Vector;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ExceptionEvent;

public class ClientSocketNetty extends Thread implements ClientSocket, ChannelFutureListener
{

	private String id = "";
	private Channel channel;
	private String sdata = "";
	private boolean isValidated;
	private ExceptionEvent ev;
	private int waitingState = 100;
	private Vector<Object> vtempdata = new Vector<Object>();
	private Vector<Object> vtempdatabuffer = new Vector<Object>();  
	
	private boolean isstop = false;
	public ClientSocketNetty(String id, Channel ch) 
	{
		
		this.channel = ch;
		this.id = id;
	}
	
	public ClientSocketNetty(String id, Channel ch,int waitingstate) 
	{
		
		this.channel = ch;
		this.id = id;
		// A zero or negative value starts no timer, so the connection stays open whatever
		// validated reports.
		if (waitingstate > 0)
		{
			this.waitingState = waitingstate;
			start();
		}
	}

	@Override
	public void sendMessage(Object obj) 
	{
		synchronized (vtempdata) 
		{
			// write directly only when nothing is queued, otherwise keep the order by queueing
			if (channel.isWritable()) 
			{
				if(vtempdata.size() == 0)
				{
					
					try 
					{
						// An exception from write is printed and the message is dropped, not
						// queued.
						ChannelFuture future = channel.write(obj);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					vtempdata.add(obj);	
				}
			} 
			else 
			{
				vtempdata.add(obj);
			}
		}
	}

	@Override
	public void sendMessage(Vector vector) 
	{
		// Each element takes the lock separately, so messages sent from another thread may
		// interleave with this batch.
		for (Iterator iterator = vector.iterator(); iterator.hasNext();) 
		{
			Object message = iterator.next();
			sendMessage(message);
		}
	}


	@Override
	public void setData(String m) 
	{
		this.sdata = m;
	}

	@Override
	public String getData()
	{
		return sdata;
	}

	@Override
	public void continueWritingTempMessage() 
	{
		synchronized (vtempdata) 
		{
			// Drains the oldest message first and stops as soon as the channel turns unwritable,
			// leaving the rest for the next call.
			while (vtempdata.size() > 0 && channel.isWritable()) 
			{
				Object obj = vtempdata.remove(0);
				channel.write(obj);
				
			}
		}
	}

	@Override
	public String getID() 
	{
		return id;
	}

	@Override
	public void setID(String id) 
	{
		this.id = id;
	}

	public static String logException(Exception e) 
	{
		StackTraceElement[] stack = e.getStackTrace();
		StringBuffer buffer = new StringBuffer("");
		buffer.append("[Start:Error : ");
		buffer.append("\n");
		buffer.append(e.toString());
		buffer.append("\n");
		for (int i = 0; i < stack.length; i++)
		{
			buffer.append("---->");
			buffer.append(stack[i].toString());
			buffer.append("\n");
		}
		buffer.append("End:Error]");
		return buffer.toString();
	}

	// closes the connection if it was not validated within waitingState milliseconds
	@Override
	public void run()
	{
		
		
			synchronized (this) {
				try 
				{
					// validated wakes this wait early: validated(true) before the timeout leaves
					// the channel open, while validated(false) closes it at once if it is still
					// connected.
					this.wait(waitingState);
				}
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				} 
				if(isValidated() == false && isConnected())
				{
					close();
				}
			}
		
	}
	
	@Override
	public void operationComplete(ChannelFuture future) throws Exception 
	{
	}

	@Override
	public void close() 
	{
		isstop = true;
		this.channel.close();
		
		
	}

	@Override
	public boolean isConnected()
	{
		if(channel != null)
		{
			if(channel.isConnected() && channel.isOpen())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public String getIPAddress() 
	{
		if(channel!= null)
		{
			// Returns this side's local address, not the peer's.
			InetSocketAddress address = (InetSocketAddress)this.channel.getLocalAddress();
			return address.getAddress().getHostAddress();
		}
		else
		{
			return "";
		}
		
	}

	public Channel getChannel()
	{
		return channel;
	}

	public synchronized boolean isValidated()
	{
		return isValidated;
	}

	@Override
	public void validated(boolean isValidated)
	{
		// Setting the flag and notifying under the same monitor as run ensures the timer thread
		// sees the new value when it wakes.
		synchronized (this)
		{
		this.isValidated = isValidated;	
		synchronized (this)
		{
			notifyAll();
		}
		
		
		}
	}

}
