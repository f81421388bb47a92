/*
 * Part of the javax.comm stand-in (Java Communications API, not served by any registry here):
 * the serial port that CommPortIdentifier.open returns, carried over a TCP socket. A reader
 * thread buffers what arrives, so available() tells the bytes really buffered, and raises the
 * DATA_AVAILABLE and CD events. The far end closing the connection is carrier loss.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.TooManyListenersException;

class TcpSerialPort extends SerialPort implements Runnable
{
	private final CommPortIdentifier id_;
	private final String name_;
	private final Socket socket_;
	private final OutputStream socketOut_;
	private final OutputStream out_ = new PortOutputStream();
	private final InputStream in_ = new PortInputStream();
	private final Thread reader_;

	// Received bytes not read yet: rx_[head_..tail_)
	private byte[] rx_ = new byte[4096];
	private int head_ = 0;
	private int tail_ = 0;
	private boolean eof_ = false;
	private boolean closed_ = false;
	private int receiveTimeout_ = -1;

	private volatile boolean cd_ = true;
	private volatile boolean notifyData_ = false;
	private volatile boolean notifyCD_ = false;
	private volatile SerialPortEventListener listener_ = null;

	TcpSerialPort(CommPortIdentifier id, String name, Socket socket) throws IOException
	{
		id_ = id;
		name_ = name;
		socket_ = socket;
		socketOut_ = socket.getOutputStream();
		reader_ = new Thread(this, "SerialPort " + name);
		reader_.setDaemon(true);
		reader_.start();
	}

	public void run()
	{
		byte[] b = new byte[1024];
		try
		{
			InputStream in = socket_.getInputStream();
			int n;
			while ((n = in.read(b)) >= 0)
			{
				synchronized (this)
				{
					if (tail_ + n > rx_.length)
					{
						int count = tail_ - head_;
						byte[] bigger = (count + n > rx_.length) ? new byte[Math.max(rx_.length * 2, count + n)] : rx_;
						System.arraycopy(rx_, head_, bigger, 0, count);
						rx_ = bigger;
						head_ = 0;
						tail_ = count;
					}
					System.arraycopy(b, 0, rx_, tail_, n);
					tail_ += n;
					notifyAll();
				}
				if (notifyData_)
				{
					fire(SerialPortEvent.DATA_AVAILABLE);
				}
			}
		}
		catch (IOException e)
		{
			// closed here, or the connection was reset
		}
		synchronized (this)
		{
			eof_ = true;
			notifyAll();
			if (closed_)
			{
				return;
			}
		}
		cd_ = false;
		if (notifyCD_)
		{
			fire(SerialPortEvent.CD);
		}
	}

	private void fire(int type)
	{
		SerialPortEventListener l = listener_;
		if (l != null)
		{
			try
			{
				l.serialEvent(new SerialPortEvent(this, type));
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Up to len buffered bytes; waits for the first one, at most the receive timeout when one is
	 * set. 0 on timeout, -1 once the far end has closed and everything is read.
	 */
	private synchronized int take(byte[] b, int off, int len) throws IOException
	{
		long deadline = System.currentTimeMillis() + receiveTimeout_;
		while (head_ == tail_ && !eof_ && !closed_)
		{
			long wait = 0;
			if (receiveTimeout_ >= 0)
			{
				wait = deadline - System.currentTimeMillis();
				if (wait <= 0)
				{
					return 0;
				}
			}
			try
			{
				wait(wait);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				throw new IOException("read interrupted");
			}
		}
		if (closed_)
		{
			throw new IOException(name_ + " is closed");
		}
		if (head_ == tail_)
		{
			return -1;
		}
		int n = Math.min(len, tail_ - head_);
		System.arraycopy(rx_, head_, b, off, n);
		head_ += n;
		if (head_ == tail_)
		{
			head_ = 0;
			tail_ = 0;
		}
		return n;
	}

	private class PortInputStream extends InputStream
	{
		public int read() throws IOException
		{
			byte[] one = new byte[1];
			return (take(one, 0, 1) == 1) ? (one[0] & 0xff) : -1;
		}

		public int read(byte[] b, int off, int len) throws IOException
		{
			return (len == 0) ? 0 : take(b, off, len);
		}

		public int available()
		{
			synchronized (TcpSerialPort.this)
			{
				return tail_ - head_;
			}
		}

		public void close()
		{
			TcpSerialPort.this.close();
		}
	}

	/**
	 * Writes straight to the socket; closing it closes the port, as closing the input does.
	 */
	private class PortOutputStream extends OutputStream
	{
		public void write(int b) throws IOException
		{
			socketOut_.write(b);
		}

		public void write(byte[] b, int off, int len) throws IOException
		{
			socketOut_.write(b, off, len);
		}

		public void flush() throws IOException
		{
			socketOut_.flush();
		}

		public void close()
		{
			TcpSerialPort.this.close();
		}
	}

	public InputStream getInputStream() throws IOException
	{
		return in_;
	}

	public OutputStream getOutputStream() throws IOException
	{
		return out_;
	}

	public synchronized void enableReceiveTimeout(int ms)
	{
		receiveTimeout_ = Math.max(ms, 0);
	}

	/** A socket has no line speed or framing to set. */
	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
	{
	}

	/** TCP does its own flow control. */
	public void setFlowControlMode(int mode)
	{
	}

	public void setDTR(boolean on)
	{
	}

	public void setRTS(boolean on)
	{
	}

	public boolean isCD()
	{
		return cd_;
	}

	public void notifyOnDataAvailable(boolean enable)
	{
		notifyData_ = enable;
	}

	public void notifyOnCarrierDetect(boolean enable)
	{
		notifyCD_ = enable;
	}

	public synchronized void addEventListener(SerialPortEventListener listener) throws TooManyListenersException
	{
		if (listener_ != null)
		{
			throw new TooManyListenersException(name_ + " already has a listener");
		}
		listener_ = listener;
	}

	public synchronized void removeEventListener()
	{
		listener_ = null;
	}

	public void close()
	{
		synchronized (this)
		{
			if (closed_)
			{
				return;
			}
			closed_ = true;
			listener_ = null;
			notifyAll();
		}
		try
		{
			socket_.close();
		}
		catch (IOException e)
		{
			// already gone
		}
		if (Thread.currentThread() != reader_)
		{
			try
			{
				reader_.join(1000);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		id_.release();
	}

	public String toString()
	{
		return name_;
	}
}
