package com.cylabex.ovida.comms;

/*
 * Interface used by Flash Download Ape objects
 */
public interface FlashApeInterface extends ProtocolEventListener
{
}
