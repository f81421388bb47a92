/*
 * Stand-in for javax.comm.CommDriver of the Java Communications API (not served by any registry
 * here). Only the parameter type of CommPortIdentifier.addPortName; ports here need no driver.
 */
package javax.comm;

public interface CommDriver
{
}
