package com.zentalia.uart.socket;

import java.io.IOException;

/**
 * Connection events of a TcpUartClient, called on the client's own I/O thread.
 */
public interface TcpUartListener {
    void onError(IOException e, int code);

    void onConnected(TcpUartClient client);

    void onMessageReceived(String message);
}
