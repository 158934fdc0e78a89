/*
 * Turns outbound messages into the same framing ProtocolDecoderNetty reads: a 4-byte big-endian
 * length followed by the bytes. Events that are not message events pass down the pipeline
 * unchanged.
 */
package com.brarizo.netty.protocol;

import java.util.Vector;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;

public class ProtocolEncoderNetty implements ChannelDownstreamHandler {

    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        if (!(e instanceof MessageEvent)) {
            ctx.sendDownstream(e);
            return;
        }
        MessageEvent evt = (MessageEvent) e;
        ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
        if (evt.getMessage() instanceof String) {
            // getBytes uses the platform default charset, so both ends must share it for text to
            // survive.
            byte[] b = ((String) evt.getMessage()).getBytes();
            buf.writeInt(b.length);
            buf.writeBytes(b);
        } else if (evt.getMessage() instanceof Vector) {
            // Each byte[] element becomes its own frame in one buffer; arrays of 3 and 5 bytes
            // give 4+3+4+5 = 16 bytes, and elements that are not byte[] are skipped.
            Vector v = ((Vector) evt.getMessage());
            for (int i = 0; i < v.size(); i++) {
                Object o = v.get(i);
                if (o instanceof byte[]) {
                    byte[] b = (byte[]) o;
                    buf.writeInt(b.length);
                    buf.writeBytes(b);
                }
            }
        } else {
            // Any other message type must be a byte[] or this cast throws ClassCastException.
            byte[] b = (byte[]) evt.getMessage();
            buf.writeInt(b.length);
            buf.writeBytes(b);
        }

        // Reusing the event's future lets the caller's completion listener fire once this buffer
        // is written.
        Channels.write(ctx, evt.getFuture(), buf, evt.getRemoteAddress());

    }

}
