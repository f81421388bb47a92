/*
 * Simulates a serial comms handler: sendFrame hands each frame straight back to the registered
 * consumer, and serialEvent rebuilds delimiter-bounded frames from an input stream byte by byte.
 * It decapsulates each rebuilt frame and passes the good ones to that same consumer. The two state
 * values WRITING and DUMPING_FLAGS track whether the reader is inside a frame or between frames.
 * Both constructors only store the consumer, and the connect, disconnect, shutdown, cancel and
 * listener-registration methods do nothing.
 */
package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * CommsDeviceHandler class that is used to simulate communcations frame 
 * reception and transmission. this class shouldnt be used in a real system.
 *
 */
public class V24DummyCommsDeviceHandler extends CommsDeviceHandler
	implements SerialPortEventListener
{
	private InputStream inStream_;
	private OutputStream outStream_;
	/**
	 * Buffer for the frame being assembled, including its opening and closing delimiters;
	 * frameLength_ is both the byte count and the next write index.
	 */
	byte[] currentFrame_=new byte[CommonCommsConstants.MAX_FRAME_SIZE];
	private int frameLength_=0;
	private boolean startEofFound=false;
	private EncapsulationUtility encapsulator_;
	/**
	 * Starts between frames, so leading delimiter bytes are discarded until a data byte arrives.
	 */
	private byte state_=DUMPING_FLAGS;
	private static byte WRITING=0x01;
	private static byte DUMPING_FLAGS=0x02;
	private CommsDataInEventListener frameConsumer;
	
	
	/**
	 * constructor
	 * @param comPortName
	 * @param timeOut
	 * @param eventListener
	 */
	public V24DummyCommsDeviceHandler(String comPortName, int timeOut,
									  CommsDataInEventListener eventListener)
	{
		// The port name and timeout are not used; only the consumer is kept.
		frameConsumer=eventListener;	
	}
	
	public V24DummyCommsDeviceHandler(CommsDataInEventListener dataMessageConsumer)
	{
		frameConsumer=dataMessageConsumer;
	}
	/* (non-Javadoc)
	 * @see javax.comm.SerialPortEventListener#serialEvent(javax.comm.SerialPortEvent)
	 */
	public void serialEvent(SerialPortEvent event)
	{
		try
		{
			switch (event.getEventType())
			{
				case SerialPortEvent.DATA_AVAILABLE:
					// there must be at least one byte of data available
					int bytesAvailable = -1;
					// Drains the stream one byte at a time until available() reports nothing left,
					// so one event can complete several frames.
					while ((bytesAvailable = inStream_.available()) > 0)
					{
						int byteRead = inStream_.read();
						if (byteRead > -1)
						{
							byte thisByte = (byte)(byteRead & 0x00FF);
							
							// 0x7e is the frame delimiter flag
							if (thisByte == CommonCommsConstants.FRAME_DELIMITER)
							{
								// A delimiter while idle is dropped, so runs of back-to-back flags
								// never produce empty frames.
								if (state_ ==DUMPING_FLAGS)
									state_=DUMPING_FLAGS;
								else if (state_ == WRITING)
								{						
									// The closing delimiter is stored too, so decapsulate sees the
									// whole frame; for example, input 7E 01 02 7E gives a buffer
									// of 7E 01 02 7E with length 4.
									currentFrame_[frameLength_++]=thisByte;
									LogManager.fatal("\nFRAME RECEIVED: "+
												ByteArrayUtils.toHexString(currentFrame_,frameLength_));
									byte[] decapsulatedFrame=encapsulator_.decapsulate(currentFrame_, frameLength_);
									// A null result from decapsulate is treated as a CRC failure,
									// and the frame is discarded instead of being forwarded.
									if (decapsulatedFrame==null)
									{
										LogManager.error(" BAD CRC DETECTED : frame dumped");
									}
									else
										frameConsumer.processFrame(decapsulatedFrame);
									// Resetting happens whether or not the frame was good, so the
									// next frame is written from index 0.
									frameLength_=0;
									state_=DUMPING_FLAGS;
									
								}
							}
							else if (state_ == DUMPING_FLAGS)
							{
								// The opening delimiter was consumed while idle, so it is written
								// back in front of the first data byte.
								currentFrame_[frameLength_++]=CommonCommsConstants.FRAME_DELIMITER;
								currentFrame_[frameLength_++]=(byte)(thisByte&0xFF);
								state_=WRITING;
							}	
							else
							{
								currentFrame_[frameLength_++]=(byte)(thisByte&0xFF);
								state_=WRITING;
							}
								
										
						}
						else
							LogManager.error("SERIAL PORT READ FAILURE");
					}
					break;
			}
		}
		catch (IOException ioex)
		{
			LogManager.error("Exception reading data from serial port", ioex);
		}
		
	}

	public void connect(String s, String s1)
	{
	}

	public void disconnect()
	{
	}



	public void shutdown()
	{
	}

	
	/* (non-Javadoc)
	 * @see com.cylabex.ovida.commshandlers.CommsDeviceHandler#sendFrame(byte[])
	 */
	public void sendFrame(byte[] frame)
	{
		// Loopback: an outgoing frame is delivered as if it had just been received.
		frameConsumer.processFrame(frame);
	}
	public void registerCommsEventListener(CommsEventListener eventListener)
	{
		
	}

	
	
	public void cancel()
	{
	}

}
