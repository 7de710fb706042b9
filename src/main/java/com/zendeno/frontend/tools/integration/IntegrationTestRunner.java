package com.zendeno.frontend.tools.integration;

import com.zendeno.frontend.integration.ide.IdeCommunicator;
import com.zendeno.integrations.protocol.Connector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Tests the IDE integration: takes the part of an IDE plugin on a loopback port, lets an
 * IdeCommunicator connect to it and runs the version handshake.
 */
public class IntegrationTestRunner {
    private int port;

    /**
     * @param port the loopback port the plugin side listens on; 0 for any free port
     */
    public IntegrationTestRunner(int port) {
        this.port = port;
    }

    /**
     * Prints the outcome; returns true if the communicator accepted the protocol version.
     */
    public boolean runTests() {
        try {
            // Bound to the loopback address with a backlog of 1, since only the communicator
            // connects.
            ServerSocket serverSocket = new ServerSocket(port, 1, InetAddress.getByName(null));
            try {
                // With port 0, getLocalPort gives the port that was actually chosen.
                new IdeCommunicator(serverSocket.getLocalPort(), false).start();
                // Blocks until the communicator connects, with no timeout.
                Socket socket = serverSocket.accept();
                try {
                    // The communicator reads first, so the plugin side writes its stream header
                    // and version before it reads.
                    ObjectOutputStream output = new ObjectOutputStream(socket.getOutputStream());
                    output.writeObject(Integer.valueOf(Connector.PROTOCOL_VERSION));
                    output.flush();
                    // Created after the flush, because the ObjectInputStream constructor waits for
                    // the other side's stream header.
                    ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
                    // false means the communicator rejected PROTOCOL_VERSION.
                    boolean accepted = ((Boolean)input.readObject()).booleanValue();
                    if (accepted) {
                        output.writeObject(Boolean.TRUE);
                        output.writeObject(Boolean.TRUE);
                        output.flush();
                    }
                    System.out.println("IDE integration handshake " + (accepted ? "succeeded" : "failed: version rejected"));
                    return accepted;
                } finally {
                    socket.close();
                }
            } finally {
                serverSocket.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            System.out.println("IDE integration handshake failed: " + e);
            // Covers a failed connection and an unexpected object type in the reply.
            return false;
        }
    }
}
