/*
 * Stand-in for com.zerog.ia.api.pub.InstallerProxy of the installer's custom-code API (the
 * installer runtime supplies the real one; no registry serves it). Compile and test use only:
 * made with the folder chosen for the install, it substitutes $USER_INSTALL_DIR$ and collects
 * what is written to its log output.
 */
package com.zerog.ia.api.pub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

public class InstallerProxy
{
	private static final String USER_INSTALL_DIR = "$USER_INSTALL_DIR$";

	private final String installDir_;
	private final ByteArrayOutputStream log_ = new ByteArrayOutputStream();
	private final DataOutputStream logOutput_ = new DataOutputStream(log_);

	public InstallerProxy(String installDir)
	{
		installDir_ = installDir;
	}

	/**
	 * The text with every $USER_INSTALL_DIR$ replaced by the install folder.
	 */
	public String substitute(String text)
	{
		return text.replace(USER_INSTALL_DIR, installDir_);
	}

	public DataOutput getLogOutput()
	{
		return logOutput_;
	}

	/**
	 * What has been written to the log output, read as the characters writeChars writes.
	 */
	public String getLogText()
	{
		return new String(log_.toByteArray(), StandardCharsets.UTF_16BE);
	}
}
