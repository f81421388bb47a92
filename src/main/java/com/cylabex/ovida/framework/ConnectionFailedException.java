package com.cylabex.ovida.framework;

/**
 * A checked exception with no fields or message of its own. Only the type carries meaning.
 */
public class ConnectionFailedException extends Exception {

}
