/*
 * An RMI security manager that skips the read check for exactly the path "A:\" and passes every
 * other read to RMISecurityManager.
 */
package com.cylabex.ovida.comms;

import java.rmi.RMISecurityManager;

class OvidaRmiSecurityManager extends RMISecurityManager {
    private static final String DRIVE_A = "A:\\";

    public void checkRead(final String file) {
        if (!DRIVE_A.equals(file)) {
            super.checkRead(file);
        }
    }
}
