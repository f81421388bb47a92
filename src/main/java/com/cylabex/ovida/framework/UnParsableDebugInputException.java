package com.cylabex.ovida.framework;

	public class UnParsableDebugInputException extends Exception {

		/**
		 * Constructor.
		 * 
		 * @param arg_		Unparsable String sent by user to Cpe.
		 */
		public UnParsableDebugInputException(String arg_) {
			// The offending text is included in the message verbatim.
			super("Offending String is: "+arg_);
		}
	}
