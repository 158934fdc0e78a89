/*
 * Checks the 4-byte length helpers and the frame a request produces, made of type, pid, data and a
 * trailing "0". It also checks that setBytes reads a frame from the middle of a buffer, and splits
 * a three-part reply and a two-part push. An error reply must throw a TransactionException that
 * carries the parts of its data.
 */
package com.brarizo.socket.net.transaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Framing of the feed and trading messages: a 4-byte length, most significant byte first, then
 * the UTF-8 text whose parts are split by DELIMITER. (Robolectric: the error path logs.)
 */
@RunWith(RobolectricTestRunner.class)
public class EQStringTCPTransactionTest {
    /**
     * The delimiter is always taken from the class, so the tests do not depend on its value.
     */
    private static final String D = EQStringTCPTransaction.DELIMITER;

    /**
     * Builds the frame the receiver reads: the byte length, then the UTF-8 body.
     */
    private static byte[] frame(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Transaction.int2Bytes(body.length), 0, 4);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void requestIsLengthThenTypePidDataAndFlag() throws Exception {
        // 0x180ff is written most significant byte first as 00 01 80 ff.
        assertArrayEquals(new byte[] {0, 1, (byte) 0x80, (byte) 0xff}, Transaction.int2Bytes(0x180ff));
        // Reads four bytes starting at offset 1, skipping the leading 9.
        assertEquals(0x180ff, Transaction.bytes2Int(new byte[] {9, 0, 1, (byte) 0x80, (byte) 0xff}, 1));

        EQStringTCPTransaction request = new EQStringTCPTransaction();
        request.setTypedata("TROrderList");
        // "%|%é" is 4 characters but 5 bytes, because é takes two bytes in UTF-8.
        request.setData("%|%é");
        // the length counts bytes, not characters
        assertArrayEquals(frame("TROrderList" + D + request.getPid() + D + "%|%é" + D + "0"), request.getBytes());
    }

    @Test
    public void replyAndPushAreSplitIntoTheirParts() throws Exception {
        // two frames read back to back, as the receiving loop does, the second at an offset
        byte[] first = frame("TRHeartbeat" + D + "7" + D + "093000");
        // The 64 spare bytes after the second frame make setBytes rely on the given length instead
        // of the array's end.
        byte[] both = new byte[first.length + 64];
        byte[] second = frame("TROrderList" + D + "42" + D + "a|b\nc|d");
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);

        EQStringTCPTransaction reply = new EQStringTCPTransaction();
        // The offset points at the second frame's length prefix, and the length covers prefix and
        // body.
        reply.setBytes(both, first.length, second.length);
        assertEquals("TROrderList", reply.getTypedata());
        assertEquals("42", reply.getPid());
        // The "|" and newline stay inside the data; only the delimiter separates parts.
        assertEquals("a|b\nc|d", reply.getData());

        EQStringTCPTransaction push = new EQStringTCPTransaction();
        // With only two parts, the pid is empty and everything after the type is data.
        push.setBytes(frame("RTFIX" + D + "8=FIX.4.0|35=8"));
        assertEquals("RTFIX", push.getTypedata());
        assertEquals("", push.getPid());
        assertEquals("8=FIX.4.0|35=8", push.getData());
    }

    @Test
    public void serverErrorIsThrownWithItsParts() throws Exception {
        EQStringTCPTransaction reply = new EQStringTCPTransaction();
        try {
            // Per the asserts, the error data's "|" parts give the URL, a "1" that sets terminate,
            // the InvalidSessionException name and the message.
            reply.setBytes(frame("TRCheckPin" + D + "5" + D + "PinException|127.0.0.1|1|exception.InvalidSessionException|Login again"));
            fail("an error reply must throw");
        } catch (TransactionException e) {
            assertEquals("Login again", e.getMessage());
            assertEquals("127.0.0.1", e.getURL());
            assertTrue(e.getTerminate());
            assertTrue(e.isInvalidSession());
            // The reply's error flag and pid are already filled when setBytes throws.
            assertTrue(reply.isError());
            assertEquals("5", reply.getPid());
        }
        EQStringTCPTransaction ok = new EQStringTCPTransaction();
        ok.setBytes(frame("TRCheckPin" + D + "6" + D + "ok"));
        assertFalse(ok.isError());
    }
}
