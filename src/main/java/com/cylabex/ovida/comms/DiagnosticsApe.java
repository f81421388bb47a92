package com.cylabex.ovida.comms;

import com.cylabex.ovida.framework.DiagnosticFrameListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class provides the APE for processing diagnostics.
 */
public class DiagnosticsApe extends AbstractApe{

	/**
	* Passes each incoming frame to the registered diagnostic listeners.
	* @param frames an array of frames
	*/
	public void framesReceived(byte[][] frames) {
		byte[] nextFrame;
		Enumeration iterator;
		DiagnosticFrameListener listener;
		
		// Each frame reaches every listener before the next frame is handled. An exception from a
		// listener stops delivery of the remaining frames.
		for(int i = 0; i< frames.length; i++){
			nextFrame = frames[i];
			iterator = diagnosticListeners_.elements();
			while(iterator.hasMoreElements()){
				listener = (DiagnosticFrameListener)iterator.nextElement();
				listener.diagnosticFrameReceived(nextFrame);
			}
		}

	}
	
  /**
   * Set in the constructor, and never null once construction completes.
   */
  private Vector diagnosticListeners_;
	
 /**
	* The DiagnosticsApe constructor.
	*/
	public DiagnosticsApe(AggregationLayer parent,byte apeId) {
		super(parent,apeId);
		diagnosticListeners_ = new Vector();
	}

	/**
	 * Register a listener that will be notified whenever a diagnostic frame has been
	 * received.
   * @param frameListener the listener to be registered.
	 */
	public void registerDiagnosticListener(DiagnosticFrameListener frameListener) {
		diagnosticListeners_.add(frameListener);
	}

	/**
	* Unregister a listener.
   * @param frameListener the listener to be deregistered.
	*/
	public void unregisterDiagnosticListener(DiagnosticFrameListener frameListener) {
		diagnosticListeners_.remove(frameListener);
	}

}
