/*
 * Stand-in for com.zerog.ia.api.pub.CustomCodeAction of the installer's custom-code API (the
 * installer runtime supplies the real one; no registry serves it). Compile and test use only.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction
{
	public abstract void install(InstallerProxy proxy) throws InstallException;

	public abstract void uninstall(UninstallerProxy proxy) throws InstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
