/*
 * Netty pipeline factory that builds a new handler chain for each channel of one BaseSocketNetty,
 * taking the SSL flag, the role and the executor from it.
 */
package com.brarizo.netty;

import com.brarizo.netty.protocol.ProtocolDecoderNetty;
import com.brarizo.netty.protocol.ProtocolEncoderNetty;
import com.brarizo.netty.ssl.BrariZoSSLHandler;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.execution.ExecutionHandler;

public class BrarizoNettyPipeline implements ChannelPipelineFactory 
{
	private ExecutionHandler executorsThread;
	private BaseSocketNetty socketNetty;

	public BrarizoNettyPipeline(BaseSocketNetty socketNetty)
	{
		// One ExecutionHandler is shared by every pipeline this factory creates, so all channels
		// hand their events to the same thread pool.
		this.executorsThread = new ExecutionHandler(socketNetty.getThreadPoolExecutor());
		this.socketNetty = socketNetty;
	}
	
	@Override
	public ChannelPipeline getPipeline() throws Exception 
	{
		ChannelPipeline channelPipeline = Channels.pipeline();
		System.out.println("isusing SSL " + socketNetty.isUsingSSL());
		if (socketNetty.isUsingSSL())
		{
			channelPipeline.addLast("ssl",socketNetty.isServer?BrariZoSSLHandler.getNettyServerSSLHandler(false):BrariZoSSLHandler.getNettyClientSSLHandler(true));
		}
		// SSL sits first so the decoder sees plaintext, and the executor comes before the socket
		// so its handler code runs on pool threads instead of I/O threads.
		channelPipeline.addLast("protocolDecoder", new ProtocolDecoderNetty());
		channelPipeline.addLast("protocolEncoder",new ProtocolEncoderNetty());
		channelPipeline.addLast("executor", executorsThread);
		channelPipeline.addLast("services", socketNetty);
		
		return channelPipeline;
	}

}
