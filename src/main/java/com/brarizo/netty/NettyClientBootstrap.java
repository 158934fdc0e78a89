/*
 * Opens and runs one client-side Netty connection. A loadSocket variant builds a ClientBootstrap
 * with an NIO channel factory, fixed TCP options and a BrarizoNettyPipeline that sends channel
 * events back to this object. start then connects and blocks until the channel is up or 10 seconds
 * pass. channelConnected starts the TLS handshake when SSL is on, wraps the channel in a
 * ClientSocketNetty and reports it to the receiver; later events and sends go through that one
 * shared socket. bootstrap must be set by loadSocket before start casts and uses it, and the
 * per-socket and broadcast methods of the shared interface throw here.
 */
package com.brarizo.netty;

import com.brarizo.ClientSocket;
import com.brarizo.Receiver;
import com.brarizo.etop.mobile.LogManager;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.ReceiveBufferSizePredictorFactory;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.execution.MemoryAwareThreadPoolExecutor;
import org.jboss.netty.handler.ssl.SslHandler;

public class NettyClientBootstrap extends BaseSocketNetty {

    /**
     * The one live connection, null until channelConnected runs and replaced on each new
     * connection; send, close, isConnected and every event handler read it.
     */
    private ClientSocket clientSocketNetty;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes for SO_RCVBUF; the send buffer below is 1,048,576 bytes.
     */
    private final int tcpReceiveBufferSize = 5 * 1024 * 1024;
    private final int tcpSendBufferSize = 1024 * 1024;

    public NettyClientBootstrap(Receiver receiver, MemoryAwareThreadPoolExecutor pipelineExecutor, int serverPort, String serverIp, boolean serverMode,
            ReceiveBufferSizePredictorFactory factory, boolean useSSL, boolean useCompression, String channelName, int maxThreadBoss,
            int maxThreadWorker, int maxThreadWorkerIO) {
        super(receiver, pipelineExecutor, serverPort, serverIp, serverMode, factory, useSSL, useCompression, channelName,
                maxThreadBoss, maxThreadWorker, maxThreadWorkerIO);
        // loadSocket calls equals on channelName, so it must be non-null by then.
        this.channelName = channelName;
    }

    public NettyClientBootstrap(Receiver receiver, MemoryAwareThreadPoolExecutor pipelineExecutor, Integer serverPort, String serverIp,
            Boolean serverMode, ReceiveBufferSizePredictorFactory factory, boolean useSSL, boolean useCompression, String channelName) {
        super(receiver, pipelineExecutor, serverPort, serverIp, serverMode, factory, useSSL, useCompression, channelName);
        this.channelName = channelName;
    }

    @Override
    protected void loadSocket() {
        // One boss thread, one worker thread and one NIO worker, so all I/O for this client runs
        // on a single thread.
        ExecutorService boss = Executors.newSingleThreadExecutor();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        int workerCount = 1;

        NioClientSocketChannelFactory factory = new NioClientSocketChannelFactory(boss, worker, workerCount);
        bootstrap = new ClientBootstrap(factory);
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("receiveBufferSize", tcpReceiveBufferSize);
        bootstrap.setOption("sendBufferSize", tcpSendBufferSize);
        bootstrap.setOption("keepAlive", true);
        bootstrap.setOption("reuseAddress", true);
        // A connect attempt gives up after 10,000 ms, matching the 10-second wait in start.
        bootstrap.setOption("connectTimeoutMillis", 10000);
        System.out.println(channelName.equals("datafeed") + ":" + channelName);
        bootstrap.setPipelineFactory(new BrarizoNettyPipeline(NettyClientBootstrap.this));
    }

    @Override
    public void loadSocket(int maxThreadBoss, int maxThreadWorker, int maxThreadWorkerIO) {
        // Executors.newFixedThreadPool throws IllegalArgumentException for a size below 1, so both
        // thread limits must be positive; maxThreadWorkerIO sets how many NIO workers draw on the
        // worker pool.
        ExecutorService boss = Executors.newFixedThreadPool(maxThreadBoss);
        ExecutorService worker = Executors.newFixedThreadPool(maxThreadWorker);
        int workerCount = maxThreadWorkerIO;

        NioClientSocketChannelFactory factory = new NioClientSocketChannelFactory(boss, worker, workerCount);
        bootstrap = new ClientBootstrap(factory);
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("receiveBufferSize", tcpReceiveBufferSize);
        bootstrap.setOption("sendBufferSize", tcpSendBufferSize);
        bootstrap.setOption("keepAlive", true);
        bootstrap.setOption("reuseAddress", true);
        bootstrap.setOption("connectTimeoutMillis", 10000);
        System.out.println(channelName.equals("datafeed") + ":" + channelName + " with " + "fixed thread: maxThreadBoss="
                + maxThreadBoss + "&maxThreadWorker=" + maxThreadWorker + "&maxThreadWorkerIO=" + maxThreadWorkerIO);
        bootstrap.setPipelineFactory(new BrarizoNettyPipeline(NettyClientBootstrap.this));
    }

    private ClientBootstrap getClientBoostrap() {
        // The cast holds only after a loadSocket variant has assigned a ClientBootstrap.
        return (ClientBootstrap) bootstrap;
    }

    @Override
    public void sendMessage(ClientSocket clientSocket, Object clientMessage) {
        throw new UnsupportedOperationException("this method in use for server socket, this interface is client socket");
    }

    @Override
    public void sendMessage(Object clientMessage) {
        // A message sent before any connection exists is dropped without error.
        if (clientSocketNetty != null) {
            clientSocketNetty.sendMessage(clientMessage);
        }
    }

    @Override
    public int broadcast(Object serverMessage) {
        throw new UnsupportedOperationException("this method in use for server socket, this interface is client socket");
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // The handshake begins as soon as TCP connects; with SSL on, the pipeline must contain an
        // SslHandler or get returns null.
        if (isUsingSSL()) {
            ctx.getPipeline().get(SslHandler.class).handshake();
        }
        // id grows by one per connection, so each reconnect gets a new name, for example
        // socket-client-1 and then socket-client-2.
        id++;
        clientSocketNetty = new ClientSocketNetty("socket-client-" + id, ctx.getChannel());
        receiver.connected(clientSocketNetty);
    }

    @Override
    public void closeSocket(ClientSocket socket) {
        throw new UnsupportedOperationException("this method in use for server socket, this interface is client socket");
    }

    @Override
    public void closeSocket() {
        if (clientSocketNetty != null) {
            clientSocketNetty.close();
        }
    }

    @Override
    public boolean start() {
        // Reconnects to the address and port kept from the constructor or the last
        // start(ipAddress, port) call.
        return start(ipaddressServer, port);
    }

    @Override
    public boolean isConnected() {
        return clientSocketNetty != null && clientSocketNetty.isConnected();
    }

    @Override
    public boolean start(String ipAddress, int port) {
        // Both are stored before connecting, so getIPAddress, getPort and start() see them even
        // when the connect fails.
        this.ipaddressServer = ipAddress;
        this.port = port;
        try {
            // The latch is counted down only on success; await returns on that signal or after 10
            // seconds, and the result comes from the channel's state at that moment, so a
            // connection that completes after the wait still returns false.
            final CountDownLatch channelLatch = new CountDownLatch(1);
            final ChannelFuture future = getClientBoostrap().connect(new InetSocketAddress(ipaddressServer, port));

            future.addListener(new ChannelFutureListener() {

                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    LogManager.i(NettyClientBootstrap.this, "operationComplete " + future.isSuccess() + ",isconnected=" + future.getChannel().isConnected());

                    // A failed attempt never counts down the latch, so start waits out the full 10
                    // seconds before returning false.
                    if (future.isSuccess()) {
                        channelLatch.countDown();
                    } else if (!future.getChannel().isConnected()) {
                        throw new Exception("Something bad happened..." + future.getCause().getMessage());
                    }
                }
            });
            channelLatch.await(10, TimeUnit.SECONDS);
            return future.getChannel().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getIPAddress() {
        return ipaddressServer;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Reports the most recent socket, which is null if no connection was ever made.
        receiver.disconnect(clientSocketNetty);
    }

    @Override
    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {

    }

    @Override
    public void channelInterestChanged(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Once the channel's outbound buffer drains enough for isWritable to turn true,
        // clientSocketNetty can go on with the writes it held back.
        if (e.getChannel().isWritable()) {
            clientSocketNetty.continueWritingTempMessage();
        }
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        // The branches only pick which receive overload runs; the byte arrays produced by
        // ProtocolDecoderNetty take the first one.
        if (e.getMessage() instanceof byte[]) {
            byte[] serverMessage = (byte[]) e.getMessage();
            receiver.receive(clientSocketNetty, serverMessage);
        } else if (e.getMessage() instanceof String) {
            String serverMessage = (String) e.getMessage();
            receiver.receive(clientSocketNetty, serverMessage);
        } else {
            Object serverMessage = e.getMessage();
            receiver.receive(clientSocketNetty, serverMessage);
        }
    }

}
