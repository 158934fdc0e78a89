/*
 * Splits the inbound byte stream into frames, each a 4-byte length followed by that many bytes.
 * decode hands each complete payload downstream as a byte array and returns null while a frame is
 * still partial, so FrameDecoder calls it again when more bytes arrive. decompress is a separate
 * static helper that inflates zlib data.
 */
package com.brarizo.netty.protocol;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class ProtocolDecoderNetty extends FrameDecoder
{
    private boolean isDecompress = false;

    public ProtocolDecoderNetty() {
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        // With fewer than 4 bytes the length cannot be read yet; null tells FrameDecoder to wait
        // for more data.
        if (buffer.readableBytes() < 4) {
            return null;
        }

        // The mark lets the header be unread if the body has not fully arrived.
        buffer.markReaderIndex();

        int length = buffer.readInt();
        if (length < 0) {
            // Everything buffered is discarded before throwing, so the next decode does not read
            // the same bad header again.
            buffer.skipBytes(buffer.readableBytes());
            throw new CorruptedFrameException("negative frame length: " + length);
        }
        // Example: a header of 100 followed by 60 bytes resets and waits; once 100 bytes follow,
        // exactly those are returned and any extra bytes stay for the next call.
        if (buffer.readableBytes() < length) {// only the header so far
            buffer.resetReaderIndex();
            return null;
        }
        return buffer.readBytes(length).array();
    }

    /**
     * Returns the inflated bytes, or null when inflating throws or the input ends early.
     */
    public static byte[] decompress(byte[] contentBytes) {
        byte[] output = null;
        Inflater decompresser = new Inflater();
        try {
            decompresser.setInput(contentBytes);
            // Create an expandable byte array to hold the decompressed data
            ByteArrayOutputStream bos = new ByteArrayOutputStream(contentBytes.length);
            // Decompress the data
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                // A zero count while the inflater still needs input means the stream stopped
                // before its end; without this check the loop would never finish.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                bos.write(buf, 0, count);
            }
            bos.close();
            // Get the decompressed data
            output = bos.toByteArray();
        } catch (Exception e) {
        } finally {
            decompresser.end();
        }
        return output;

    }
}
