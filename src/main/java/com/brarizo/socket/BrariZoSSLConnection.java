/*
 * Runs a TLS client connection that exchanges messages framed as a 4-byte big-endian length
 * followed by the payload. start connects, handshakes and then launches three threads: a writer
 * that drains vmsgout, a reader that runs readingData and splits incoming chunks into frames with
 * decode, and a dispatcher that hands each frame from vmsg_proc to connectionResponse.onMessage.
 * The two Vectors serve as queues and as wait/notify monitors, and the volatile stop flags end the
 * loops. buffsavetemp carries a partial frame from one chunk to the next. close stops the loops,
 * wakes any waiting thread, releases the streams and socket, and reports onCloseFinished.
 */
package com.brarizo.socket;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.brarizo.etop.mobile.LogManager;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public class BrariZoSSLConnection {

    private static final String PROTOCOL = "TLSv1.2";
    /**
     * Read timeout in milliseconds (180000 is 180 s); the constructor always overwrites this
     * default and the connect timeout below.
     */
    private int readTimeOut = 180000;
    private int connectTimeOut = 10000;
    private String appname;
    /**
     * Inbound queue of complete payloads; the reader thread fills it and the dispatcher thread
     * empties it in FIFO order.
     */
    private Vector<byte[]> vmsg_proc = new Vector<byte[]>();
    /**
     * Outbound queue of payloads; sendMessage fills it and the writer thread empties it.
     */
    private Vector<byte[]> vmsgout = new Vector<byte[]>();
    private ConnectionResponse connectionResponse;
    SSLContext clientContext;
    private SSLEngine sslEngine;
    private SSLSocket socket;
    private DataInputStream dataInputStream;
    private DataOutput dataOutputStream;
    private OutputStream outputStream;
    private ByteBuffer bufflen = ByteBuffer.allocate(8196);
    /**
     * Volatile so that a flag set by close on another thread is seen by the input and output
     * loops.
     */
    private volatile boolean isTHInStop,isTHOutStop;
    /**
     * Holds the bytes of a frame that is split across reads, header included, until decode can
     * return the whole payload.
     */
    private ByteBuffer buffsavetemp;

    public BrariZoSSLConnection(ConnectionResponse connectionResponse, int timeout, int connectTimeOut, String appname) {
        this.connectionResponse = connectionResponse;
        this.readTimeOut = timeout;
        this.connectTimeOut = connectTimeOut;
        this.appname = appname;
    }

    /**
     * Returns true only when the TCP connect and the TLS handshake both succeed. Any exception
     * closes and nulls the socket and returns false.
     */
    public boolean start(String server, int port) {
        try {
            initSSL();
            LogManager.i(this, "tryng to connect ssl connection");
            socket = (SSLSocket) clientContext.getSocketFactory().createSocket();
            socket.addHandshakeCompletedListener(new HandshakeCompletedListener() {
                @Override
                public void handshakeCompleted(HandshakeCompletedEvent event) {

                }
            });
            // SO_TIMEOUT makes a blocking read throw SocketTimeoutException after readTimeOut ms,
            // and the read paths report this through onReadTimeOutException.
            socket.setSoTimeout(readTimeOut);
            socket.setReceiveBufferSize(524288);
            socket.connect(new InetSocketAddress(server, port), connectTimeOut);
            if (isConnected()) {
                // The handshake runs before the streams are wrapped, so the threads started next
                // carry only application data. onConnected fires only after both threads are
                // running.
                socket.startHandshake();
                startIn();
                startOut();
                LogManager.i(this, "is connected " + socket.isConnected());
                connectionResponse.onConnected();
            } else {
                LogManager.i(this, "cannot connect ");
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (socket != null)
                try {
                    socket.close();
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            socket = null;
        }
        return false;
    }

    /**
     * Only queues the message and wakes the writer thread; it does not block on the network.
     * However, it waits for the lock while the writer is draining the queue.
     */
    public void sendMessage(final byte[] msg) {
        synchronized (vmsgout) {
            vmsgout.add(msg);
            vmsgout.notify();
        }
    }

    public void startOut() throws Exception {
        isTHOutStop = false;
        outputStream = socket.getOutputStream();
        dataOutputStream = new DataOutputStream(outputStream);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isTHOutStop) {
                    try {
                        // The unsynchronized emptiness check is a fast path. The check is repeated
                        // under the lock before wait so that a notify from sendMessage or close
                        // between the two checks is not missed.
                        if (vmsgout.isEmpty())
                            synchronized (vmsgout) {
                                if (vmsgout.isEmpty() && !isTHOutStop)
                                vmsgout.wait();                                
                            }
                        else {
                            // The lock is held for the whole drain, so frames from concurrent
                            // senders go out whole and in queue order.
                            synchronized (vmsgout) {
                            while (!vmsgout.isEmpty()) {
                                byte[] msg = vmsgout.remove(0);

                                // each message is sent as a 4-byte length followed by the payload
                                dataOutputStream.writeInt(msg.length);
                                dataOutputStream.write(msg);
                            }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogManager.i(this,
                                "error on write data " + e.getMessage() + " isconnected=" + isConnected() + ",is_close=" + isTHOutStop);
                    }
                }
            }
        }).start();
    }

    public void startIn() throws Exception {
        isTHInStop = false;
        dataInputStream = new DataInputStream(socket.getInputStream());
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isTHInStop) {
                    try {
                        // Dispatcher loop: it sleeps on vmsg_proc until the reader notifies it,
                        // then calls onMessage outside the lock for one payload per iteration.
                        if (vmsg_proc.isEmpty())
                            synchronized (vmsg_proc) {
                                if (vmsg_proc.isEmpty() && !isTHInStop)
                                vmsg_proc.wait();
                            }
                        else {
                            connectionResponse.onMessage(vmsg_proc.remove(0));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Reader thread: readingData returns after a stream error or end of stream, and the loop
        // calls it again until isTHInStop is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isTHInStop) {
                    readingData(dataInputStream);
                }
                LogManager.i(this, "closeing thread input stream " + appname);
            }
        }).start();
    }

    private ByteBuffer bufftemp,bufftempheader;

    /**
     * Reads one frame through DataInputStream.readInt and a single read. A length of zero or below
     * is logged and discarded. An EOFException with no message is treated as a disconnect, and a
     * timeout is reported to the listener.
     */
    private void readData(DataInputStream dataInputStream) {
        try {
            LogManager.i(this, "read wait " + appname);
            int datalength = dataInputStream.readInt();

            if (datalength < Integer.MAX_VALUE && datalength > 0) {
                byte[] data = new byte[datalength];
                LogManager.i(this, "read datalength " + datalength + " appname=" + appname);
                dataInputStream.read(data);
                synchronized (vmsg_proc) {
                    vmsg_proc.add(data);
                    vmsg_proc.notify();
                }
            } else {
                LogManager.i(this, "discarded byte more than Integer.MAX_VALUE " + datalength);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.i(this,
                    "error on read data " + e.getMessage() + " isconnected=" + isConnected() + ",is_close=" + isTHInStop);
            if (e.getMessage() == null && e instanceof EOFException) {
                isTHInStop = true;
                close();
                connectionResponse.onDisconnected();
            } else {
                if (e instanceof SocketTimeoutException) {
                    connectionResponse.onReadTimeOutException();
                }
            }
        }
    }

    /**
     * Collects the 4 header bytes across partial reads in bufftempheader. For example, a first
     * read of 1 byte is stored and leaves readheader at 3. A following read of 3 bytes is
     * appended, then the buffer is rewound and all 4 bytes are decoded by readInt.
     */
    private int readHeader(DataInputStream dataInputStream) throws Exception {
        int readCount = 0,readheader = 4, datalength = 0;
        boolean readcomplete = false;
        while (!readcomplete) {
            byte[] data = new byte[readheader];
            readCount = dataInputStream.read(data);
            LogManager.i(this, "data.header=" + readCount+",length.mustread="+data.length+" appname="+appname);

            if (readCount == data.length) {

                if(bufftempheader!=null)
                {
                    bufftempheader.put(data);
                    // Rewinding to 0 lets the get below read the header from its first byte,
                    // including the bytes kept from earlier reads.
                    bufftempheader.position(0);
                    data = new byte[4];
                    bufftempheader.get(data);
                }
                datalength = readInt(data);

                if(bufftempheader!=null)
                {
                    // Clearing and nulling the buffer means the next header starts without
                    // leftover bytes.
                    bufftempheader.clear();
                    bufftempheader=null;
                }

                LogManager.i(this, "data.header.readcomplete totaldataread=" + readCount+",lengthdata="+datalength+" appname="+appname);
                readcomplete = true;
            } else if (readCount > 0) {
                // partial header: keep the bytes read so far and read the rest
                if (bufftempheader == null) {
                    bufftempheader = ByteBuffer.allocate(4);
                }
                byte[] tmp = new byte[readCount];
                System.arraycopy(data, 0, tmp, 0, readCount);
                readheader -= readCount;

                bufftempheader.put(tmp);
            }

            LogManager.i(this, "data.header.needmoredata totaldataread=" + readCount+",byteintminus="+readheader+" appname="+appname);
        }

        return datalength;
    }

    /**
     * Reads a header through readHeader, then gathers the payload across partial reads in
     * bufftemp, which is sized to the full length. EOFException or SSLException closes the
     * connection and reports onDisconnected.
     */
    private void readSplitData(DataInputStream dataInputStream) {
        try {

            int datalength= readHeader(dataInputStream);


            int readbyte = datalength;
            boolean readcomplete = false;
            while (!readcomplete) {

                byte[] data = new byte[readbyte];
                int readCount = dataInputStream.read(data);
                if (readCount == data.length) {

                    if(bufftemp!=null)
                    {
                        bufftemp.put(data);
                        bufftemp.position(0);
                        // The assembled payload, built from earlier partial reads plus this last
                        // one, replaces data before it is queued.
                        data = new byte[datalength];
                        bufftemp.get(data);
                    }


                    synchronized (vmsg_proc) {
                        vmsg_proc.add(data);
                        vmsg_proc.notify();
                    }

                    if(bufftemp!=null)
                    {
                        bufftemp.clear();
                        bufftemp=null;
                    }

                    readcomplete = true;
                } else if (readCount > 0) {
                    if (bufftemp == null) {
                        bufftemp = ByteBuffer.allocate(datalength);
                    }
                    byte[] tmp = new byte[readCount];
                    System.arraycopy(data, 0, tmp, 0, readCount);
                    bufftemp.put(tmp);
                    readbyte -= readCount;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogManager.i(this,
                    "error on read data " + e.getMessage() + " isconnected=" + isConnected() + ",is_close=" + isTHInStop+" appname="+appname);
            if (e instanceof EOFException || e instanceof SSLException) {
                isTHInStop = true;
                close();
                connectionResponse.onDisconnected();
            } else {
                if (e instanceof SocketTimeoutException) {
                    connectionResponse.onReadTimeOutException();
                }
            }
        }
    }

    /**
     * Combines four bytes big-endian into an int, so {0,0,1,2} gives 258. The method throws
     * EOFException when any of the four bytes is negative.
     */
    public final int readInt(byte b[]) throws IOException {
        int ch1 = b[0];
        int ch2 = b[1];
        int ch3 = b[2];
        int ch4 = b[3];
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    // Extracts one length-prefixed message from the buffer; an incomplete message is kept in buffsavetemp
    public byte[] decode(ByteBuffer buffer){

        // Continues a frame saved by an earlier call. The header is completed first, with at most
        // 4 minus the bytes saved so far taken from buffer, and null is returned while it is still
        // short.
        if (buffsavetemp != null) {
            if (buffsavetemp.position() < 4) {
                byte[] head = new byte[Math.min(4 - buffsavetemp.position(), buffer.remaining())];
                buffer.get(head);
                buffsavetemp.put(head);
                if (buffsavetemp.position() < 4) {
                    return null;
                }
                if (buffsavetemp.getInt(0) < 0 || buffsavetemp.getInt(0) > Integer.MAX_VALUE - 4) {
                    throw new IllegalStateException("invalid message length " + buffsavetemp.getInt(0));
                }
            }
            // The bytes still needed equal the payload length plus 4 header bytes minus what is
            // already saved. For a 10-byte payload with 6 bytes saved, 14 - 6 = 8 more are needed.
            int bytesRemaining = buffsavetemp.getInt(0) + 4 - buffsavetemp.position();
            // If the chunk is too short, all of it is saved and null is returned so readingData
            // waits for the next read.
            if (bytesRemaining > buffer.remaining()) {
                byte[] tmp = new byte[buffer.remaining()];
                buffer.get(tmp);
                appendSaved(tmp);
            } else if (bytesRemaining == buffer.remaining()) {
                byte[] tmp = new byte[buffer.remaining()];
                buffer.get(tmp);
                appendSaved(tmp);

                buffsavetemp.position(0);
                byte[] msg = new byte[buffsavetemp.getInt()];

                buffsavetemp.get(msg);

                buffsavetemp.clear();
                buffsavetemp = null;
                return msg;
            } else {
                byte[] tmp = new byte[bytesRemaining];
                buffer.get(tmp);
                appendSaved(tmp);

                buffsavetemp.position(0);
                byte[] msg = new byte[buffsavetemp.getInt()];

                buffsavetemp.get(msg);

                buffsavetemp.clear();
                buffsavetemp = null;
                return msg;
            }
        } else {
            // No frame is pending. For example, a 10-byte buffer holding the header 0,0,0,3, then
            // 3 payload bytes, then 3 more bytes returns the 3-byte payload. The next call finds 3
            // bytes below the 4-byte header size and saves them.
            if (!(buffer.limit() - buffer.position() < 4)) {
                int datalength = buffer.getInt();
                // An IllegalStateException here reaches readingData, which treats it as a
                // disconnect.
                if (datalength < 0 || datalength > Integer.MAX_VALUE - 4) {
                    throw new IllegalStateException("invalid message length " + datalength);
                }
                if (datalength > buffer.limit() - buffer.position()) {
                    // The header is rewound so buffsavetemp stores the whole frame start, header
                    // included. The continuation path reads the length from its index 0.
                    buffer.position(buffer.position() - 4);

                    byte[] tmp = new byte[buffer.limit() - buffer.position()];
                    // buffer.array() works because readingData always passes a heap ByteBuffer
                    // from allocate.
                    System.arraycopy(buffer.array(), buffer.position(), tmp, 0, tmp.length);
                    buffer.position(buffer.limit());
                    buffsavetemp = ByteBuffer.allocate(tmp.length);
                    buffsavetemp.put(tmp);
                    return null;
                } else {
                    byte[] msg = new byte[datalength];

                    buffer.get(msg);
                    return msg;
                }
            } else {
                // Saves the 1 to 3 header bytes available into a 4-byte buffer that the next chunk
                // completes. This branch is also reached with no bytes left, after the frame loop
                // in readingData uses up a chunk, so the log line is written then too.
                if (buffer.hasRemaining()) {
                    buffsavetemp = ByteBuffer.allocate(4);
                    buffsavetemp.put(buffer);
                }
                Crashlytics.log(Log.ERROR, "MyApp", "Higgs-Boson detected! Bailing out...");
            }
        }
        return null;
    }

    /**
     * Grows buffsavetemp when data does not fit. The new capacity is the larger of the exact need
     * and the smaller of double the capacity or the full frame size. For a buffer of capacity 10
     * holding 10 bytes of a 100-byte payload frame, appending 30 bytes gives max(40, min(20, 104))
     * = 40.
     */
    private void appendSaved(byte[] data) {
        if (buffsavetemp.remaining() < data.length) {
            int needed = buffsavetemp.position() + data.length;
            long total = (long) buffsavetemp.getInt(0) + 4;
            int capacity = (int) Math.max(needed, Math.min(2L * buffsavetemp.capacity(), total));
            ByteBuffer grown = ByteBuffer.allocate(capacity);
            // flip sets the limit to the bytes written so far, so only saved bytes are copied into
            // the larger buffer, which then continues at the same position.
            buffsavetemp.flip();
            grown.put(buffsavetemp);
            buffsavetemp = grown;
        }
        buffsavetemp.put(data);
    }

    /**
     * Reads chunks of up to 8196 bytes and calls decode until it returns null, queuing each
     * complete frame on vmsg_proc. A frame split across chunks is finished on a later read through
     * buffsavetemp.
     */
    public void readingData(DataInputStream dataInputStream) {
        int bytesRead;
        try {
            byte[] buff = new byte[8196];
            while ((bytesRead = dataInputStream.read(buff)) > 0) {
                byte[] temp = new byte[bytesRead];
                System.arraycopy(buff, 0, temp, 0, temp.length);
                ByteBuffer buffer = ByteBuffer.allocate(bytesRead);
                buffer.put(temp);
                buffer.flip();//set limit to current position and position to zero

                while (true) {
                    byte[] decode = decode(buffer);
                    if (decode != null) {
                        synchronized (vmsg_proc) {
                            vmsg_proc.add(decode);
                            vmsg_proc.notify();
                        }
                    } else {
                        break;
                    }
                }

                buffer.limit();
                buffer.position();

                buff = new byte[8196];
            }

            // A return of -1 means the peer closed the stream, so the connection is closed and the
            // listener is told.
            if (bytesRead == -1) {
                isTHInStop = true;
                close();
                connectionResponse.onDisconnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.i(this,
                    "error on read data " + e.getMessage() + " isconnected=" + isConnected() + ",is_close=" + isTHInStop+" appname="+appname);

            // EOF, TLS errors and framing errors raised by decode end the connection. A read
            // timeout leaves it open and only notifies the listener.
            if (e instanceof EOFException || e instanceof SSLException || e instanceof IllegalStateException) {
                isTHInStop = true;
                close();
                connectionResponse.onDisconnected();
            } else {
                if (e instanceof SocketTimeoutException) {
                    connectionResponse.onReadTimeOutException();
                }
            }

        }
    }

    /**
     * Reads a 4-byte header with one read; if fewer than 4 bytes arrive, nothing is queued.
     * Otherwise the payload is gathered across reads in bufftemp, the same way as in
     * readSplitData.
     */
    private void readSplitData___(DataInputStream dataInputStream) {
        try {
            //data header
            byte[] header = new byte[4];
            int readCount = dataInputStream.read(header);
            if (readCount == header.length) {
                int datalength = readInt(header);
                int readbyte = datalength;
                boolean readcomplete = false;
                while (!readcomplete) {
                    byte[] data = new byte[readbyte];
                    readCount = dataInputStream.read(data);
                    if (readCount == data.length) {

                        if(bufftemp!=null)
                        {
                            bufftemp.put(data);
                            bufftemp.position(0);
                            data = new byte[datalength];
                            bufftemp.get(data);
                        }

                        synchronized (vmsg_proc) {
                            vmsg_proc.add(data);
                            vmsg_proc.notify();
                        }

                        if(bufftemp!=null)
                        {
                            bufftemp.clear();
                            bufftemp=null;
                        }

                        readcomplete = true;
                    } else {
                        if (bufftemp == null) {
                            bufftemp = ByteBuffer.allocate(datalength);
                        }
                        byte[] tmp = new byte[readCount];
                        System.arraycopy(data, 0, tmp, 0, readCount);
                        bufftemp.put(tmp);
                        readbyte -= readCount;
                        readcomplete=false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.i(this,
                    "error on read data " + e.getMessage() + " isconnected=" + isConnected() + ",is_close=" + isTHInStop+" appname="+appname);

            if (e instanceof EOFException || e instanceof SSLException) {
                isTHInStop = true;
                close();
                connectionResponse.onDisconnected();
            } else {
                if (e instanceof SocketTimeoutException) {
                    connectionResponse.onReadTimeOutException();
                }
            }

        }
    }

    /**
     * Builds the SSLContext once per instance, so a second start reuses it. The key manager and
     * random source are left null, so no client key manager is supplied and the default random
     * source is used.
     */
    public void initSSL() throws Exception {
        if (clientContext == null) {
            clientContext = SSLContext.getInstance(PROTOCOL);

            clientContext.init(
                    null,
                    CertificateTrustManagerFactoryImpl.getTrustManagers(),
                    null
            );
            // These calls set only the server-side session cache of the context, to one entry and
            // a 10-second timeout.
            clientContext.getServerSessionContext().setSessionCacheSize(1);
            clientContext.getServerSessionContext().setSessionTimeout(10);
            sslEngine = clientContext.createSSLEngine();
            sslEngine.setUseClientMode(true);
        }
    }

    public String getID() {
        return null;
    }

    /**
     * Sends the object's toString encoded with the platform default charset.
     */
    public void sendMessage(Object msg) {
        sendMessage(msg.toString().getBytes());
    }

    public void sendMessage(Vector<Object> msg) {
        for (Object object : msg)
            sendMessage(object);
    }

    /**
     * With true, the caller returns at once and close runs on a new thread.
     */
    public void close(boolean thread) {
        if (thread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }).start();
        } else close();
    }

    /**
     * The flags are set before the notifyAll calls so that each woken thread sees it must stop.
     * Unsent outbound messages are dropped, while inbound payloads left in vmsg_proc are not
     * cleared.
     */
    private void close() {
        isTHInStop = true;
        isTHOutStop = true;
        LogManager.i(this, "closing connection " + appname);
        synchronized (vmsgout) {
            vmsgout.clear();
            vmsgout.notifyAll();
        }
        synchronized (vmsg_proc) {
            vmsg_proc.notifyAll();
        }
        // Each resource is closed in its own try, so a failing or null stream does not stop the
        // socket from being closed.
        try {
            dataInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (socket != null)
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Dropping a partial frame keeps its bytes from being joined to data from a later
        // connection.
        if(buffsavetemp!=null)
        {
            buffsavetemp.clear();
            buffsavetemp=null;
        }
        socket = null;

        LogManager.i(this, "closing connection " + isConnected());
        connectionResponse.onCloseFinished();
    }

    public String getIPAddress() {
        return socket != null ? socket.getLocalAddress().getHostAddress() : null;
    }

    /**
     * Returns false after close, because close sets socket to null.
     */
    public boolean isConnected() {
        return socket != null && socket.isConnected() && socket.isBound();
    }
}
