package com.zentalia.uart.socket;

import android.util.Log;

import com.zentalia.uart.util.ByteUtils;
import com.zentalia.uart.util.ThreadUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client for one TCP endpoint. It connects without blocking on its own thread, frames each
 * outgoing string behind a 20-byte header and reports events to the listener. Error codes passed
 * to onError are 1 for setup, 2 for select, 3 for finishConnect and 4 for read.
 */
public class TcpUartClient {
    /**
     * This is static and every constructor call replaces it, so all instances queue their writes
     * on the most recently created executor.
     */
    private static ExecutorService executor = null;
    private SocketChannel channel;
    private Selector selector;
    private boolean running = true;
    private String host = "";
    private int port = 8899;
    TcpUartListener listener = null;


    public TcpUartClient(String host, int port, TcpUartListener listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
        executor = Executors.newSingleThreadExecutor();
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    private boolean isRunning() {
        return this.running;
    }

    private String getAddress() {
        return host + ":" + port;
    }


    /**
     * The frame buffer is fixed at 2048 bytes. Messages longer than 2028 bytes throw
     * ArrayIndexOutOfBoundsException while they are copied in.
     */
    public synchronized void sendMessage(String message) {
        // This counts bytes in the platform default charset, not characters.
        int length = message.getBytes().length;

        byte[] data = new byte[2048];
        int magic = (int) ByteUtils.convertInt(538482200);
        int payloadlen = (int) ByteUtils.convertInt(length);
        int options = (int) ByteUtils.convertInt(0x0);
        int i;

        // 20-byte header: magic, payload length, options, 8 zero bytes
        ByteUtils.putInt(data, 0, magic);
        ByteUtils.putInt(data, 4, payloadlen);
        ByteUtils.putInt(data, 8, options);

        for (i = 12; i < 20; i++) {
            data[i] = 0;
        }

        byte[] messageBytes = message.getBytes();
        for (i = 0; i < messageBytes.length; i++) {
            data[i + 20] = messageBytes[i];
        }
        // This is the size on the wire. For example, "hello" gives 5 + 20 = 25 bytes.
        length = messageBytes.length + 20;
        char[] chars = new char[length];
        for (i = 0; i < length; i++) {
            chars[i] = (char) data[i];
        }

        // Only the header and payload are sent, not the rest of the 2048-byte array.
        sendBuffer(ByteBuffer.wrap(data, 0, length));
    }


    /**
     * Frames are dropped silently when the client is stopped or not yet connected. The write runs
     * later on the executor, so the caller returns before any bytes are sent.
     */
    private void sendBuffer(final ByteBuffer buffer) {
        if (!this.isRunning() || this.selector == null || this.channel == null
                || !this.channel.isConnected()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // stop() may have cleared these fields between queueing and running.
                    if (selector == null || channel == null) {

                        return;
                    }
                    channel.write(buffer);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("UartPresenter", "sendCommand IOException:" + e.getLocalizedMessage());
                } finally {
                    buffer.clear();
                }
            }
        });

    }

    /**
     * An empty or null host is rejected before any thread starts. running is set on the new
     * thread, so start2 after stop() runs the loop again.
     */
    public synchronized void start2() {
        if (host == null || host.length() <= 0) {
            throw new IllegalArgumentException("IP error!");
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                setRunning(true);
                runLoop();
            }
        });
        thread.start();
    }

    private void runLoop() {
        try {
            this.channel = SocketChannel.open();
            this.channel.configureBlocking(false);
            this.channel.connect(new InetSocketAddress(this.host, this.port));
            this.selector = Selector.open();
            // OP_READ | OP_CONNECT
            this.channel.register(this.selector, 9);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("UartPresenter", getAddress() + "  initClient IOException: " + e.getLocalizedMessage());
            if (listener != null) {
                listener.onError(e, 1);
            }
            return;
        }

        // The loop ends once stop() clears running or closeSocket() nulls the selector. A zero
        // count from a timeout, a wakeup or a failed select waits 6 ms before polling again.
        while (this.isRunning() && this.selector != null) {
            if (this.selectReady() <= 0) {
                ThreadUtils.sleep(6L);
            } else {
                Set<SelectionKey> selectedKeys = this.getSelectedKeys();
                if (selectedKeys != null) {
                    handleKeys(selectedKeys);
                }
            }
        }
        Log.i("UartPresenter", getAddress() + "  TCP finished. ");
    }

    private Set<SelectionKey> getSelectedKeys() {
        return (this.isRunning() && this.selector != null) ? this.selector.selectedKeys() : null;
    }

    private int selectReady() {
        int i = 0;
        if (this.isRunning() && this.selector != null) {
            try {
                // A failure is reported with code 2 and the loop keeps going.
                i = this.selector.select(2000L);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("UartPresenter", getAddress() + "  select() IOException:" + e.getLocalizedMessage());
                if (listener != null) {
                    listener.onError(e, 2);
                }
            }
        }
        return i;
    }

    private void handleKeys(final Set<SelectionKey> keys) {
        if (keys != null) {
            Iterator<SelectionKey> iter = keys.iterator();
            SelectionKey key = null;
            while (this.isRunning() && iter.hasNext()) {
                key = iter.next();
                // The selector never clears its selected set itself. Without this removal the same
                // key would be handled again on the next round.
                iter.remove();

                SocketChannel channel = (SocketChannel) key.channel();
                if (this.isRunning() && key.isConnectable()) {
                    // A connectable key with no pending connection is treated as a failure and
                    // shuts the client down.
                    if (channel.isConnectionPending()) {
                        try {
                            channel.finishConnect();
                            Log.i("UartPresenter", getAddress() + "  connectionSuccessful");
                            if (listener != null) {
                                listener.onConnected(this);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(e, 3);
                            }
                            Log.e("UartPresenter", getAddress() + "  finishConnect IOException:" + e.getLocalizedMessage());
                            this.stop();
                            continue;
                        }
                    } else {
                        this.stop();
                        continue;
                    }
                } else if (this.isRunning() && key.isReadable()) {
                    // Each readiness event reads at most 256 bytes and parses them as one frame
                    // starting at offset 0.
                    byte[] rdata = new byte[256];

                    ByteBuffer buffer = ByteBuffer.wrap(rdata);
                    int count = 0;

                    try {
                        count = channel.read(buffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("UartPresenter", getAddress() + "  read() IOException:" + e.getLocalizedMessage());
                        if (listener != null) {
                            listener.onError(e, 4);
                        }
                        // Returning here leaves any keys not yet iterated in the selected set for
                        // the next round.
                        return;
                    }

                    // The end of stream (-1) and empty reads (0) are ignored.
                    if (count > 0) {
                        String sReceivedCommands = null;

                        int nLength = 0;
                        // payload length is stored at offset 4 of the header
                        nLength = ByteUtils.getInt(rdata, 4);
                        // A frame with a length outside 0 to 256 is dropped without notifying the
                        // listener.
                        if (nLength > 256 || nLength < 0)
                            return;
                        byte[] body = new byte[nLength];
                        for (int ix = 0; ix < nLength; ++ix) {
                            // Only 236 payload bytes fit after the header. With nLength 250, the
                            // last 14 body bytes stay zero.
                            if ((ix + 20) < 256) {
                                body[ix] = rdata[ix + 20];
                            } else {
                                break;
                            }
                        }
                        try {
                            // Every Java platform supports UTF-8, so the catch is never reached.
                            sReceivedCommands = new String(body, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("UartPresenter", getAddress() + "  receivedMessage:" + sReceivedCommands);
                        if (listener != null) {
                            listener.onMessageReceived(sReceivedCommands);
                        }
                    }
                    buffer.clear();
                }
            }
        }
    }

    /**
     * The selector is closed before the channel. Fields are nulled only after a successful close,
     * so the finally block retries whatever the try left open after an exception.
     */
    private void closeSocket() {
        Log.i("UartPresenter", getAddress() + "  closeSocket");

        try {
            if (this.selector != null) {
                this.selector.close();
                this.selector = null;
            }
            if (this.channel != null) {
                Socket socket = this.channel.socket();
                // Shutdown is attempted only on an open, connected socket. The channel is closed
                // either way.
                if (null != socket && !socket.isClosed() && socket.isConnected()) {
                    if (!socket.isInputShutdown()) {
                        socket.shutdownInput();
                    }
                    if (!socket.isOutputShutdown()) {
                        socket.shutdownOutput();
                    }
                    socket.close();
                }
                this.channel.close();
                this.channel = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("UartPresenter", getAddress() + "  closeSocket IOException:" + e.getLocalizedMessage());
        } finally {
            System.gc();
            if (this.selector != null) {
                try {
                    this.selector.close();
                    this.selector = null;
                } catch (IOException e) {
                    Log.e("UartPresenter", getAddress() + "  finally selector.close() IOException:" + e.getLocalizedMessage());
                }
            }
            if (this.channel != null) {
                try {
                    Socket socket = this.channel.socket();
                    if (null != socket && !socket.isClosed() && socket.isConnected()) {
                        if (!socket.isInputShutdown()) {
                            socket.shutdownInput();
                        }
                        if (!socket.isOutputShutdown()) {
                            socket.shutdownOutput();
                        }
                        if (!socket.isClosed()) {
                            socket.close();
                        }
                    }
                    this.channel.close();
                    this.channel = null;
                } catch (IOException e) {
                    Log.e("UartPresenter", getAddress() + "  finally socketChannel.close() IOException:" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * running is cleared first so the loop and sendBuffer stop before their resources are closed.
     */
    public synchronized void stop() {
        this.setRunning(false);
        this.closeSocket();
    }
}
