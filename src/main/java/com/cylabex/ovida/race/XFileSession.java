/*
 * Copies an audit file from the configured local audit directory to the location in the nfs_path
 * setting, using XFile streams. A destination without a drive-style ":\" is treated as NFS and
 * prefixed with nfs:; otherwise it is opened as a local path. Any failure is logged and rethrown
 * as a SessionAuditException with the IO_EXCEPTION reason.
 */
package com.cylabex.ovida.race;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.sun.xfile.XFileInputStream;
import com.sun.xfile.XFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XFileSession
extends FileSession
{
	public XFileSession()
	{
	}

    public void moveFile()
	throws SessionAuditException
	{
		doInitialLocalChecks();

		String nfs_path = "";
		XFileOutputStream os = null;
		XFileInputStream is = null;

		try
		{
			String audit_path = ConfigurationManager.getInstance().getProperty("audit_path");
			nfs_path = ConfigurationManager.getInstance().getProperty("nfs_path");
			// E.g. server:/export/audit/ has no ":\" and goes to NFS, while C:\audit\ is written
			// directly.
			boolean is_nfs = nfs_path.indexOf(":\\") == -1;

			if (is_nfs)
			{
				// The filename is appended with no separator, so nfs_path must already end in one.
				String nfs_full_path = "nfs:"
										+ nfs_path
										+ this.getFilename();
				os = new XFileOutputStream(nfs_full_path);
			}
			else
			{
				String file_full_path = nfs_path
										+ this.getFilename();
				os = new XFileOutputStream(file_full_path);
			}

			String path = audit_path + this.getFilename();
			is = new XFileInputStream(path);

			copyStream(is, os);

			//Close the files
			is.close();
			is = null;
			// Each stream reference is cleared after closing so the finally block does not close
			// it a second time.
			os.close();
			os = null;
		}
		catch (Throwable throwable)
		{
			LogManager.warning("Could not move file to nfs share:"
								+ nfs_path);
			throw new SessionAuditException("Could not move file:"
											+ nfs_path
											+ this.getFilename(),
											throwable,
											SessionAuditException.IO_EXCEPTION);
		}
		finally
		{
			// Close errors here are swallowed so they cannot replace the exception already thrown.
			try
			{
				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException e)
			{
			}
			try
			{
				if (os != null)
				{
					os.close();
				}
			}
			catch (IOException e)
			{
			}
		}
	}

    public static void copyStream(InputStream is, OutputStream os)
		throws IOException
	{
		//currently we hardcode this
		int blockSize = 8192;
		byte[] buffer = new byte[blockSize];
		final int EOS = -1;

		while (true)
		{
			// Only a negative count ends the loop. The streams are left open for the caller to
			// close.
			int size = is.read(buffer, 0, buffer.length);

			if (size < 0)
			{
				break;
			}

			os.write(buffer, 0, size);
		}
	}
}
