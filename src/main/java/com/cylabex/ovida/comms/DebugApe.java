package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class interfaces applications with received text. It represents an ape
 * which can send or receive frames.
 */
public class DebugApe extends AbstractApe implements DebugApeInterface {

	/** a list to hold all interested parties */
	private ArrayList textReceivedEventListeners = new ArrayList();

	/** an object to synchronize on */
	private Object listLock = new Object();

	/**
	* The DebugApe constructor.
	*/
	public DebugApe(AggregationLayer parent, byte apeId) {
		super(parent, apeId);
	}

	/**
	 * Register a listener that will be notified whenever text has been
	 * received.
	 * 
	 * @param aListener
	 *            the listener.
	 */
	public void registerTextReceivedEventListener(TextReceivedEventListener aListener) {
		synchronized (listLock) {
			textReceivedEventListeners.add(aListener);
		}
	}

	/**
	 * Remove the registration for the specified listener.
	 * 
	 * @param aListener
	 *            a reference to the specified listener
	 */
	public void unregisterTextReceivedEventListener(TextReceivedEventListener aListener) {
		synchronized (listLock) {
			textReceivedEventListeners.remove(aListener);
		}
	}

	/**
	 * Cycle thru the interested listener list and invoke the TextReceivedEventListener
	 * method on each.
	 */
	private void invokeTextReceivedEventListeners(byte[][] frames) {

		Iterator anIterator = null;
		// Holding listLock during delivery makes register and unregister wait until every listener
		// has been called.
		synchronized (listLock) {
			TextReceivedEventListener aListener = null;
			anIterator = textReceivedEventListeners.iterator();
			while (anIterator.hasNext()) {
				aListener = (TextReceivedEventListener) anIterator.next();
				// The outer loop runs over listeners. Each listener receives every frame, in
				// order, before the next listener is called.
				for (int ii = 0; ii < frames.length; ii++) {
					aListener.textReceived(toString(frames[ii]));
				}
			}
		}
	}

	/**
	 * Cycle thru the interested listener list and invoke the TextReceivedEventListener
	 * method on each.
	 */
	private void invokeTextReceivedEventListeners(byte[] theFrame) {

		Iterator anIterator = null;
		synchronized (listLock) {
			TextReceivedEventListener aListener = null;
			anIterator = textReceivedEventListeners.iterator();
			while (anIterator.hasNext()) {
				aListener = (TextReceivedEventListener) anIterator.next();
				aListener.textReceived(toString(theFrame));
			}
		}
	}

	/**
	 * Send the specified frame.
	 * 
	 * @param frame -
	 *            the frame to be sent.
	 */
	public void sendInfoFrame(byte[] frame) {
		// The byte value is passed unchanged to the parent's sendInfoFrame.
		super.sendInfoFrame(frame, Message.DBG_DAT_PD);
	}


	/**
	 * Pass the incoming frames on to the text listeners.
	 * 
	 * @param frames
	 *            the received frames.
	 */
	public void framesReceived(byte[][] frames) {
		invokeTextReceivedEventListeners(frames);
	}

	/**
	 * Convert a bunch of frames to strings.
	 */
	private static String[] toString(byte[][] frames) {

		String printableTexts[] = new String[frames.length];
		for (int iLoop = 0; iLoop < frames.length; iLoop++) {
			printableTexts[iLoop] = toString(frames[iLoop]);
		}
		return printableTexts;
	}

	/**
	 * Convert the frame to a string.
	 */
	private static String toString(byte[] frame) {
		// A null frame becomes the text "null". Other frames are decoded with the platform default
		// charset.
		return frame == null ? "null" : new String(frame);
	}

	/**
	 * Return a string representation of the Debug Ape.
	 * 
	 * @return the object data in a String.
	 */
	public String toString() {
		return super.toString() + "";
	}
}
