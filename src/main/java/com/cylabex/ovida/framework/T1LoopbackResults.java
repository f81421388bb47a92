package com.cylabex.ovida.framework;

/**
 * Plain holder of four T1_LS flags in public fields. The no-argument constructor leaves all of
 * them false.
 */
public class T1LoopbackResults {
	
	/** public member for Receive Sync Loss flag of T1_LS loopback resultset */
	public boolean recvSyncLoss = false;
	/** public member for Bit Error Detected flag of T1_LS loopback resultset */
	public boolean bitErrorDet = false;
	/** public member for Error Counter Overflow flag of T1_LS loopback resultset */
	public boolean errorCtrOflow = false;
	/** public member for Bit Counter Overflow flag of T1_LS loopback resultset */
	public boolean bitCtrOflow = false;
	
	/**
	 * constructor
	 */
	public T1LoopbackResults() {
	}
	
	/**
	 * constructor
	 */
	public T1LoopbackResults(boolean recvSyncLoss_, boolean bitErrorDet_, boolean errorCtrOflow_, boolean bitCtrOflow_) {
		recvSyncLoss = recvSyncLoss_;
		bitErrorDet = bitErrorDet_;
		errorCtrOflow = errorCtrOflow_;
		bitCtrOflow = bitCtrOflow_;
	}
}
