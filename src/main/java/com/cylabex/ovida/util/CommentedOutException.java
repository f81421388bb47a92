/*
 * Unchecked exception whose message is always the fixed msg text.
 */
package com.cylabex.ovida.util;

public class CommentedOutException extends RuntimeException {

	public static final String msg = "Wasn't expecting this code to be called";

	public String getMessage() {
		return msg;
	}

}
