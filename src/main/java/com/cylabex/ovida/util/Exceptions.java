package com.cylabex.ovida.util;

//This class will not contain actual Throwable objects, rather it will contain
//String tags for exception messages.
public final class Exceptions
{
	/**
	 * Message prefixes; the trailing space lets further text be appended directly.
	 */
	public static final String UNEXPECTED_RECOVERABLE = "An unexpected exception occurred. ";
	public static final String UNEXPECTED_FATAL       = "An unexpected exception has occurred, and Ovida cannot continue. ";
}
