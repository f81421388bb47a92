/*
 * Guards against two instances running at once by binding a local server socket on a port read
 * from a properties entry, falling back to 19999 when the entry is absent or not a number.
 * intialise only sets the port, so it must run before exists for the configured value to be bound.
 * The first successful bind keeps the socket in this object, holding the port, and later exists
 * calls answer true without binding again.
 */
package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

public class ProcessManager {
    public static final String PROCESS_MANAGER_PORT = "process_manager_port";
    private ServerSocket serverSocket_ = null;
    private int port_ = DEFAULT_PORT;
    public static final int DEFAULT_PORT = 19999;

    public void intialise(Properties config) {
        String portStr = config.getProperty(PROCESS_MANAGER_PORT);
        try {
            // A missing key yields null, which parseInt rejects just like non-numeric text, so
            // both cases reach the catch.
            this.port_ = Integer.parseInt(portStr);
            LogManager.debug(toString() + ".initialise; checking for an Ovida instance using port: " + this.port_);
        } catch (Throwable exc) {
            LogManager.error(toString() + ".initialise; parsing exception for portStr: " + Utilities.convertNull(portStr) + ", going to default to port: " + this.port_, exc);
            this.port_ = DEFAULT_PORT;
        }
    }

    public int getPort() {
        return this.port_;
    }

    public void setPort(int port) {
        this.port_ = port;
    }

    /**
     * Tries to bind the configured port; if binding fails another instance
     * is assumed to already hold it.
     */
    public boolean exists() {
        if (this.serverSocket_ != null) {
            return true;
        }
        try {
            this.serverSocket_ = new ServerSocket(this.port_);
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    public String toString() {
        return "(" + getClass().getName() + ")";
    }
}
