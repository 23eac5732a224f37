package com.zentalia.uart.socket;

import android.util.Log;

import com.zentalia.uart.util.ByteUtils;
import com.zentalia.uart.util.ThreadUtils;

import java.io.EOFException;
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
 * to onError are 1 for setup, 2 for select, 3 for finishConnect and 4 for read or end of stream.
 */
public class TcpUartClient {
    /**
     * Each client queues its writes on its own executor; stop() shuts it down and start2 makes a
     * new one.
     */
    private ExecutorService executor = null;
    private volatile SocketChannel channel;
    private volatile Selector selector;
    private volatile boolean running = true;
    // Bytes read but not yet passed on; only the start of a frame stays here between reads.
    private final byte[] rdata = new byte[2048];
    private final ByteBuffer received = ByteBuffer.wrap(rdata);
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
     * The frame buffer holds the 20-byte header and the payload.
     */
    public synchronized void sendMessage(String message) {
        // This counts bytes in the platform default charset, not characters.
        int length = message.getBytes().length;

        byte[] data = new byte[20 + length];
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

        // The header and payload fill the array.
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
                    // The loop may have closed the socket after stop() and cleared these fields
                    // between queueing and running.
                    SocketChannel channel = TcpUartClient.this.channel;
                    if (selector == null || channel == null) {

                        return;
                    }
                    // A non-blocking write takes only what fits in the socket's send buffer.
                    while (buffer.hasRemaining()) {
                        channel.write(buffer);
                    }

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
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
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
        this.received.clear();
        try {
            this.channel = SocketChannel.open();
            this.channel.configureBlocking(false);
            this.channel.connect(new InetSocketAddress(this.host, this.port));
            this.selector = Selector.open();
            this.channel.register(this.selector, SelectionKey.OP_READ | SelectionKey.OP_CONNECT);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("UartPresenter", getAddress() + "  initClient IOException: " + e.getLocalizedMessage());
            if (listener != null) {
                listener.onError(e, 1);
            }
            this.closeSocket();
            return;
        }

        // The loop ends once stop() clears running, and then closes the socket itself. A zero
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
        this.closeSocket();
        Log.i("UartPresenter", getAddress() + "  TCP finished. ");
    }

    private Set<SelectionKey> getSelectedKeys() {
        return (this.isRunning() && this.selector != null) ? this.selector.selectedKeys() : null;
    }

    private int selectReady() {
        int readyCount = 0;
        if (this.isRunning() && this.selector != null) {
            try {
                // A failure is reported with code 2 and the loop keeps going.
                readyCount = this.selector.select(2000L);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("UartPresenter", getAddress() + "  select() IOException:" + e.getLocalizedMessage());
                if (listener != null) {
                    listener.onError(e, 2);
                }
            }
        }
        return readyCount;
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
                            // Connected, the key waits for reads alone: an error or reset marks
                            // every op of its interest set ready, and the read then reports it.
                            key.interestOps(SelectionKey.OP_READ);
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
                    // Each readiness event reads behind the part of a frame kept from earlier reads
                    // and passes on every whole frame, each starting at offset 0.
                    int count = 0;

                    try {
                        count = channel.read(received);
                        if (count < 0) {
                            throw new EOFException("closed by peer");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("UartPresenter", getAddress() + "  read() IOException:" + e.getLocalizedMessage());
                        if (listener != null) {
                            listener.onError(e, 4);
                        }
                        // stop() ends the loop, which then closes the channel.
                        this.stop();
                        return;
                    }

                    // An empty read (0) adds nothing to what is kept.
                    while (received.position() >= 20) {
                        String sReceivedCommands = null;

                        int nLength = 0;
                        // payload length is stored at offset 4 of the header
                        nLength = ByteUtils.getInt(rdata, 4);
                        // A frame with a length outside 0 to 256 is dropped with all read after it,
                        // without notifying the listener.
                        if (nLength > 256 || nLength < 0) {
                            received.clear();
                            return;
                        }
                        // A frame whose payload has not all arrived waits for the next read.
                        if (received.position() < 20 + nLength)
                            break;
                        byte[] body = new byte[nLength];
                        for (int ix = 0; ix < nLength; ++ix) {
                            if ((ix + 20) < rdata.length) {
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
                        // The frame leaves the buffer, so the next one starts at offset 0.
                        received.flip();
                        received.position(20 + nLength);
                        received.compact();
                    }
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
     * running is cleared and the selector woken, so the loop ends and closes the socket on its own
     * thread, not under a select in progress. The executor finishes the writes queued before.
     */
    public synchronized void stop() {
        this.setRunning(false);
        Selector selector = this.selector;
        if (selector != null) {
            selector.wakeup();
        }
        executor.shutdown();
    }
}
