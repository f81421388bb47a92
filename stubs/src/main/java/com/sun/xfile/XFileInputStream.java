/*
 * Stand-in for com.sun.xfile.XFileInputStream of the XFile library (not served by any registry
 * here). Reads the local file a name maps to:
 *
 *     nfs:/abs/path         the local /abs/path (where the operating system mounts the share)
 *     nfs://host/path       <root>/host/path, root from the system property xfile.nfs.root;
 *                           IOException when the property is unset
 *     file:/path, file:///path   the local file of that URL
 *     anything else         a local file name
 */
package com.sun.xfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class XFileInputStream extends FileInputStream
{
	public static final String NFS_ROOT_PROPERTY = "xfile.nfs.root";

	public XFileInputStream(String name) throws IOException
	{
		super(toLocalFile(name));
	}

	static File toLocalFile(String name) throws IOException
	{
		if (name.startsWith("nfs://"))
		{
			String root = System.getProperty(NFS_ROOT_PROPERTY);
			if (root == null)
			{
				throw new IOException("Cannot map " + name + ": system property " + NFS_ROOT_PROPERTY + " is not set");
			}
			return new File(root, name.substring("nfs://".length()));
		}
		if (name.startsWith("nfs:"))
		{
			return new File(name.substring("nfs:".length()));
		}
		if (name.startsWith("file:"))
		{
			try
			{
				return new File(new URI(name));
			}
			catch (URISyntaxException | IllegalArgumentException e)
			{
				throw new IOException("Cannot map " + name + ": " + e.getMessage());
			}
		}
		return new File(name);
	}
}
