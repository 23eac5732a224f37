/*
 * Runs TcpUartClient against a ServerSocket on a free local port. It checks the framing in both
 * directions, and the handling of a failed connect, an empty host, a bad length and a dropped
 * connection. Every frame is a 20-byte header (a fixed four-byte marker, a four-byte length and
 * twelve zero bytes) followed by the UTF-8 payload; frame() builds these for the peer. The
 * listener puts every callback into one blocking queue, so tests read events in order with poll
 * timeouts.
 */
package com.zentalia.uart.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TcpUartClientTest {
    /**
     * Holds "connected" and received messages as Strings and error codes as Integers.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Set by onError to the thread that reported the error, so a test can wait for that reading
     * loop to end.
     */
    private Thread ioThread;

    private final TcpUartListener listener = new TcpUartListener() {
        @Override
        public void onError(IOException e, int code) {
            ioThread = Thread.currentThread();
            events.add(code);
        }

        @Override
        public void onConnected(TcpUartClient client) {
            events.add("connected");
        }

        @Override
        public void onMessageReceived(String message) {
            events.add(message);
        }
    };

    @Test
    public void sendsFramedMessageAndDeliversTheFrameItReceives() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            TcpUartClient client = new TcpUartClient("127.0.0.1", server.getLocalPort(), listener);
            // start2 connects in the background; accept below blocks until that connection
            // arrives.
            client.start2();
            Socket peer = server.accept();
            assertEquals("connected", events.poll(5, TimeUnit.SECONDS));

            client.sendMessage("hello");
            // 25 bytes is the 20-byte header plus the five bytes of "hello".
            byte[] frame = new byte[25];
            new DataInputStream(peer.getInputStream()).readFully(frame);
            ByteBuffer header = ByteBuffer.wrap(frame);
            // Offset 0 holds the marker, offset 4 the payload length of 5, bytes 8 to 19 are zero,
            // and the payload starts at 20.
            assertEquals(0x20189618, header.getInt(0));
            assertEquals(5, header.getInt(4));
            assertArrayEquals(new byte[12], java.util.Arrays.copyOfRange(frame, 8, 20));
            assertEquals("hello", new String(frame, 20, 5, StandardCharsets.UTF_8));

            // The peer answers in the same framing: the client reads the length and passes the payload on.
            OutputStream out = peer.getOutputStream();
            // 29 bytes: the 20-byte header and the nine bytes of "volume:30".
            out.write(frame("volume:30"));
            out.flush();
            assertEquals("volume:30", events.poll(5, TimeUnit.SECONDS));
            client.stop();
            peer.close();
        }
    }

    @Test
    public void reportsAFailedConnectWithCodeThree() throws Exception {
        // Binding and closing a socket gives a port with nothing listening, so the connect is
        // refused.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        new TcpUartClient("127.0.0.1", port, listener).start2();
        // A refused connect is reported through onError with code 3.
        assertEquals(3, events.poll(5, TimeUnit.SECONDS));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnEmptyHost() {
        // The empty host is rejected inside start2 itself, on the calling thread.
        new TcpUartClient("", 8899, listener).start2();
    }

    @Test
    public void dropsAFrameWithALengthOutOfRange() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            TcpUartClient client = new TcpUartClient("127.0.0.1", server.getLocalPort(), listener);
            client.start2();
            Socket peer = server.accept();
            assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
            // 24 bytes: the marker, a declared length of 300, then sixteen zero bytes.
            peer.getOutputStream().write(ByteBuffer.allocate(24).putInt(0x20189618).putInt(300).array());
            // Nothing reaches the listener within 500 ms.
            assertTrue(events.poll(500, TimeUnit.MILLISECONDS) == null);
            client.stop();
            peer.close();
        }
    }

    @Test
    public void deliversFramesSplitAcrossReadsOrSharingOneWhole() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            TcpUartClient client = new TcpUartClient("127.0.0.1", server.getLocalPort(), listener);
            client.start2();
            Socket peer = server.accept();
            // With Nagle's delay off, each write below is sent promptly, so the client's reads see
            // the split the test intends.
            peer.setTcpNoDelay(true);
            assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
            byte[] first = frame("volume:30");
            byte[] second = frame("mute:1");
            // The first frame is 29 bytes. Its first 23 (the header plus "vol") go out alone, and
            // the remaining 6 are joined with the 26-byte second frame into one 32-byte write.
            byte[] rest = ByteBuffer.allocate(first.length - 23 + second.length)
                    .put(first, 23, first.length - 23).put(second).array();
            OutputStream out = peer.getOutputStream();
            // The header and three payload bytes alone are not a message yet.
            out.write(first, 0, 23);
            // After 300 ms there is still no event, so the client held back the incomplete frame.
            assertNull(events.poll(300, TimeUnit.MILLISECONDS));
            // The rest of that frame and a whole second one in one write.
            out.write(rest);
            // Both frames come out of that single write, in order.
            assertEquals("volume:30", events.poll(5, TimeUnit.SECONDS));
            assertEquals("mute:1", events.poll(5, TimeUnit.SECONDS));
            client.stop();
            peer.close();
        }
    }

    @Test
    public void reportsAClosedOrResetConnectionOnceAndEndsTheLoop() throws Exception {
        // Two ways of losing the peer: a normal shutdown of its output, and a close with zero
        // linger, which resets the connection.
        for (boolean reset : new boolean[] {false, true}) {
            try (ServerSocket server = new ServerSocket(0)) {
                new TcpUartClient("127.0.0.1", server.getLocalPort(), listener).start2();
                Socket peer = server.accept();
                assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
                if (reset) {
                    peer.setSoLinger(true, 0);
                    peer.close();
                } else {
                    peer.shutdownOutput();
                }
                // Either way, the client reports code 4.
                assertEquals(4, events.poll(5, TimeUnit.SECONDS));
                // Waits up to five seconds for the thread that reported the error to finish.
                ioThread.join(5000);
                assertFalse(ioThread.isAlive());
                // An empty queue shows that the loss was reported only once.
                assertTrue(events.isEmpty());
                if (!reset) {
                    // The client closed its end too.
                    peer.setSoTimeout(5000);
                    // A read of -1 on the peer means the client closed its own socket.
                    assertEquals(-1, peer.getInputStream().read());
                    peer.close();
                }
            }
        }
    }

    private static byte[] frame(String payload) {
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        // The two puts of 0, four bytes as an int and eight as a long, fill the twelve zero bytes
        // between the length and the payload.
        return ByteBuffer.allocate(20 + bytes.length).putInt(0x20189618).putInt(bytes.length)
                .putInt(0).putLong(0).put(bytes).array();
    }
}
