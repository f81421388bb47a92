/*
 * Stand-in for com.zerog.ia.api.pub.UninstallerProxy of the installer's custom-code API (the
 * installer runtime supplies the real one; no registry serves it). Compile and test use only;
 * the project uses it as a parameter type only.
 */
package com.zerog.ia.api.pub;

public class UninstallerProxy
{
}
