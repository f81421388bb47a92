/*
 * A marker interface: it adds no members to ProtocolEventListener, and ManagementApe implements
 * it.
 */
package com.cylabex.ovida.comms;

public interface ManagementApeInterface extends ProtocolEventListener {

}
