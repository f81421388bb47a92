package com.cylabex.ovida.comms;

/**
 * This interface is extended by any class which needs to perform the role of an APE 
 * (application process entity) within a CPE's protocol stack.
 */
public interface DebugApeInterface extends ProtocolEventListener {
}
