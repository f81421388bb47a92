/*
 * Stand-in for com.sun.xfile.XFileOutputStream of the XFile library (not served by any registry
 * here). Writes the local file a name maps to; see XFileInputStream for the mapping.
 */
package com.sun.xfile;

import java.io.FileOutputStream;
import java.io.IOException;

public class XFileOutputStream extends FileOutputStream
{
	public XFileOutputStream(String name) throws IOException
	{
		super(XFileInputStream.toLocalFile(name));
	}
}
