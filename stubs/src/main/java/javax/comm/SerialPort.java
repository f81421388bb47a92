/*
 * Stand-in for javax.comm.SerialPort of the Java Communications API (not served by any registry
 * here). The members the project calls; CommPortIdentifier.open returns one.
 */
package javax.comm;

import java.util.TooManyListenersException;

public abstract class SerialPort extends CommPort
{
	public static final int FLOWCONTROL_NONE = 0;
	public static final int FLOWCONTROL_RTSCTS_IN = 1;
	public static final int FLOWCONTROL_RTSCTS_OUT = 2;

	public abstract void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
		throws UnsupportedCommOperationException;

	public abstract void setFlowControlMode(int mode) throws UnsupportedCommOperationException;

	public abstract void setDTR(boolean on);

	public abstract void setRTS(boolean on);

	/**
	 * True while the link to the far end is up.
	 */
	public abstract boolean isCD();

	public abstract void notifyOnDataAvailable(boolean enable);

	public abstract void notifyOnCarrierDetect(boolean enable);

	/**
	 * At most one listener: a second one is refused until removeEventListener().
	 */
	public abstract void addEventListener(SerialPortEventListener listener)
		throws TooManyListenersException;

	public abstract void removeEventListener();
}
