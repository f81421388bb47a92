package com.cylabex.ovida.logging;

import java.io.OutputStream;
import java.io.PrintStream;

	/**
	 * Simple extension of a regular PrintStream that logs whenever
	 * you call <code>println()</code> (which then calls the regular
	 * <code>println()</code> in the superclass).
	 */
	public class PrintStreamLogger extends PrintStream
	{
		/**
		 * Only the println(Object) and println(String) overloads are intercepted. Other print
		 * methods write without logging.
		 */
		public PrintStreamLogger(OutputStream o)
		{
			super(o);
		}

		/**
		 * @see java.io.PrintStream#println(Object)
		 */
		public void println(Object o)
		{
			// The line is logged at ERROR level before it is written to the stream.
			LogManager.error("Console Output: " + o);
			super.println(o);
		}

		/**
		 * @see java.io.PrintStream#println(String)
		 */
		public void println(String s)
		{
			LogManager.error("Console Output: " + s);
			super.println(s);
		}

	}
