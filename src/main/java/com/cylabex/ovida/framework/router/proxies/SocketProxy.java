/*
 * Listens on a TCP port and bridges each accepted client connection to a logical channel that
 * LcsLocalManager grants for one fixed destination application. The proxy thread accepts
 * connections, and while accepting is enabled it wraps each one in a SocketHandler. That handler
 * requests a channel and starts its own reader thread only when the service is granted. Bytes read
 * from the socket go out as LcsDataMessages, and payloads arriving on the channel are written back
 * to the socket. While accepting is disabled, new connections are parked open in disabledSockets_
 * until enableAccept or shutDown closes them. Handlers remove themselves from
 * allocatedSocketHandlers_ when they shut down.
 */
package com.cylabex.ovida.framework.router.proxies;

import com.cylabex.ovida.comms.lcs.LcsLocalManager;
import com.cylabex.ovida.comms.lcs.LcsPlatforms;
import com.cylabex.ovida.comms.lcs.LcsServiceListener;
import com.cylabex.ovida.comms.lcs.LogicalChannel;
import com.cylabex.ovida.comms.lcs.messages.LcsDataMessage;
import com.cylabex.ovida.comms.lcs.messages.LcsMessage;
import com.cylabex.ovida.logging.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Vector;

public class SocketProxy extends Thread 
{
	private ServerSocket serverSocket_;
	/**
	 * Starts true and is cleared only once the server socket is bound; the accept loop checks it
	 * for each new connection.
	 */
	private boolean acceptDisabled_=true;
	private Vector disabledSockets_;
	private int serverPort_;
	LcsLocalManager lcsLocalManager_;
	private volatile boolean shutdown_;
	private Vector allocatedSocketHandlers_;
	private byte destinationApplication_;
	/**
	 * Read timeout in milliseconds for each handler socket, and also the amount added to a
	 * handler's inactivity time on each empty read.
	 */
	private int socketThreadWaitTime_=20;
	/**
	 * Inactivity limit in milliseconds; a value of 0 or less turns the inactivity check off.
	 */
	private int socketTimeOut=0; //by default there is no time out
	
	public SocketProxy(int port, LcsLocalManager lcsLocalManager , byte destinationApplication)
	{
		LogManager.info("SocketProxy::Constructor called on port "+port+" will try to create new ServerSocket");
		
		lcsLocalManager_=lcsLocalManager;
		serverPort_ = port;
		allocatedSocketHandlers_=new Vector();
		disabledSockets_=new Vector();
		destinationApplication_=destinationApplication;
		try
		{
			// The accept thread starts only if binding succeeds; if binding fails, no thread runs.
			serverSocket_= new ServerSocket(serverPort_);
			acceptDisabled_ = false;
	        start();
		}
		catch (IOException ioex)
		{
			LogManager.fatal("SocketProxy::Constructor Unable to create ServerSocket. HTTP Proxy has NOT started",ioex);
		}

    }
	
    public void run()
    {
        try
        {
            // A 3-second accept timeout lets the loop wake regularly to recheck shutdown_; the
            // resulting SocketTimeoutException is ignored below.
            serverSocket_.setSoTimeout(3000);
            serverSocket_.setReuseAddress(false);
        }
        catch(SocketException socketexception)
        {
            LogManager.fatal("SocketProxy::Run() Unable to set ServerSocket options. HTTP Proxy will not start", socketexception);
            // shutDown sets shutdown_, so the accept loop below is skipped.
            shutDown();
        }
       
        while(!shutdown_) 
        {
            Socket socket = null;
            try
            {
                socket = serverSocket_.accept();
                if(!acceptDisabled_)
                {
                	SocketHandler socketHandler=new SocketHandler(SocketProxy.this, socket);
                	// If the handler could not get the socket streams, its constructor has already
                	// closed the socket, so that handler is not tracked.
                	if (!socket.isClosed())
                		allocatedSocketHandlers_.add(socketHandler);
                }
                else
                {
                	LogManager.info("SocketProxy in clearDown state. Accumulating socket on ports "+socket.getLocalPort()+"|"+socket.getPort());
                	// Parked connections stay open but unserved until enableAccept or shutDown
                	// closes them.
                	disabledSockets_.add(socket);
                }
            }
            catch(SocketTimeoutException sockettimeoutexception) { }
            catch(IOException ioexception)
            {
                LogManager.fatal("SocketProxy::Run() Server socket encountered an error. Shutting down proxy", ioexception);
                shutDown();
            }
        }
    }

	public int getSocketTimeOut()
	{
		return socketTimeOut;
	}
	
	public void setSocketTimeOut(int timeOut)
	{
		socketTimeOut=timeOut;
	}
	
	public void clearAllSocketHandlers()
	{
		// Iterates over a copy because each handler's shutDown also removes itself from
		// allocatedSocketHandlers_.
		Iterator vectorIterator=new Vector(allocatedSocketHandlers_).iterator();
		SocketHandler socketHandler; 
		while (vectorIterator.hasNext())
		{
			socketHandler=(SocketHandler)vectorIterator.next();
			LogManager.debug("SocketProxy ClearAll Shutdown on SocketHandler");
			socketHandler.shutDown();
			allocatedSocketHandlers_.remove(socketHandler);
		}
	}
    public void shutDown()
    {
    	shutdown_=true;
        try
        {
            // Closing the server socket also ends a blocked accept, so the run loop can observe
            // shutdown_.
            serverSocket_.close();
        }
        catch(Throwable throwable)
        {
            LogManager.error("Error shutting down SocketProxy", throwable);
        }
        clearAllSocketHandlers();
        Iterator disabledIterator=new Vector(disabledSockets_).iterator();
        while (disabledIterator.hasNext())
        {
            Socket disabledSocket=(Socket)disabledIterator.next();
            try
            {
                disabledSocket.close();
            }
            catch(IOException ex)
            {
                LogManager.error("SocketProxy::shutDown - closing disabled sockets",ex);
            }
            disabledSockets_.remove(disabledSocket);
        }
    }
    
    /**
     * Stops serving new connections and closes the current handlers, but the listening socket
     * stays open so enableAccept can resume.
     */
    public void clearDown()
    {
    	acceptDisabled_=true;
    	LogManager.info("SocketProxy::clearDown");
    	clearAllSocketHandlers();
    }

	public int getSocketThreadWaitTime()
	{
		return socketThreadWaitTime_;
	}
	
	public void setSocketThreadWaitTime(int thisWaitTime)
	{
		socketThreadWaitTime_=thisWaitTime;
	}
	
	
	public void enableAccept()
	{
		Iterator disabledVectorIterator;
		Socket socket;
		disabledVectorIterator=new Vector(disabledSockets_).iterator();
		while (disabledVectorIterator.hasNext())
		{
			socket=(Socket)disabledVectorIterator.next();
			try
			{
				socket.close();
				// A socket is removed only if it closed without error; otherwise it stays listed
				// and shutDown tries to close it again.
				disabledSockets_.remove(socket);
			}
			catch (IOException ex)
			{
				LogManager.error("SocketProxy::enableAccept - clearing disabled sockets",ex);
			}
			
		}
		acceptDisabled_=false;
		LogManager.info("SocketProxy::enableAccept - Restarting socket accepts from client sockets");
	}
	
	public void disableAccept()
	{
		acceptDisabled_=true;
		LogManager.info("SocketProxy::disableAccept - Halt socket accepts from client sockets");
	}
	
	/**
	 * Serves one accepted connection; it receives channel data through the LcsServiceListener
	 * callbacks and runs its own thread to read from the socket.
	 */
	static class SocketHandler extends Thread implements LcsServiceListener
	{

	    private Socket socket_;
	    private LogicalChannel proxyChannel_;
	    private volatile boolean commsOpen_;
	    private InputStream socketInputStream_;
	    private OutputStream socketOutputStrem_;
	    private int socketInactivityTime;
	    int total;
		private final SocketProxy socketProxy;
	    
	    public SocketHandler(SocketProxy socketproxy, Socket socket)
	    {
	    	socketProxy = socketproxy;
	        commsOpen_ = false;
	        socketInactivityTime=0;
	        total=0;
	        socket_ = socket;
	        LogManager.info("SocketHandler::Constructor() on ports "+socket_.getLocalPort()+"|"+socket_.getPort());
	        try
            {
	        	// Each read blocks for at most socketThreadWaitTime_ ms, so the loop can recheck
	        	// commsOpen_ and count inactivity.
	        	socket_.setSoTimeout(socketproxy.socketThreadWaitTime_);
                socketInputStream_ = socket_.getInputStream();
                socketOutputStrem_ = socket_.getOutputStream();
                // The reader thread is not started here; serviceGranted starts it once a channel
                // is allocated.
                socketproxy.lcsLocalManager_.requestService(LcsPlatforms.ROUTER_PLATFORM, this, 
                		socketproxy.destinationApplication_);
            }
            catch(IOException ioexception)
            {
                LogManager.fatal("SocketHandler::Constructor() failed to get streams from socket. Handler will not start", ioexception);
                shutDown();
            }
	    }

		public void serviceGranted(LogicalChannel logicalChannel)
	    {
	        LogManager.info("Sockethandler::serviceGranted() on channel "+logicalChannel.getChannelId());
	    	proxyChannel_ = logicalChannel;
	        // commsOpen_ is set before start() so that run enters its loop.
	        commsOpen_ = true;
	        start();
	    }

	    public void serviceDenied()
	    {
	        LogManager.error("Sockethandler::ServiceDenied() Unable to allocate a channel");
	        shutDown();
	    }
	    public void serviceRevoked()
	    {
	    	LogicalChannel channel;
	    	// Swapping the channel out under the lock means that, when shutDown runs below, it
	    	// finds null and does not terminate a channel that has already been revoked.
	    	synchronized (this)
	    	{
	    		channel = proxyChannel_;
	    		proxyChannel_ = null;
	    	}
	    	if (channel!=null)
	    	{
	    	    LogManager.info("Sockethandler::serviceRevoked() on channel "+channel.getChannelId());
	    	}
	    	else
	    	{
	    		LogManager.error("Sockethandler::serviceRevoked() for null channel ");
	    	}
	    	shutDown();
	    }
	    public void dataReceived(LcsMessage lcsmessage)
	    {
	        try
	        {
	            socketOutputStrem_.write(lcsmessage.getPayload());
	            socketOutputStrem_.flush();
	            // Traffic toward the client also resets the inactivity timer.
	            socketInactivityTime=0;
	        }
	        catch(IOException ioex)
	        {
	            LogManager.error("SocketHandler::dataReceived() problem writing to socket ", ioex);
	            shutDown();
	        }
	    }

	    public void dataSent(int bytesSent) { }

	    public void run()
	    {
	        try
	        {
	        	// A read returns at most 399 bytes, so larger client writes are forwarded as
	        	// several messages.
	        	byte[] inputBytes = new byte[399];
	            while(commsOpen_) 
	            {	
	                // bytesRead stays 0 when the read times out, which sends control into the
	                // inactivity branch.
	                int bytesRead=0; 
	                try
	                {
	                	bytesRead = socketInputStream_.read(inputBytes);
	                }
	                catch(SocketTimeoutException ste)
	                {
	                	
	                }
	                if (bytesRead > 0)	
	                {
	                	socketInactivityTime=0;
	                	byte inputByteArray[]=null; 
	                	inputByteArray = new byte[bytesRead];
	                    System.arraycopy(inputBytes, 0,
	                                     inputByteArray, 0,
	                                     bytesRead);
	                    LogManager.debug("SocketProxy Received from browser [ports "+
	                    		socket_.getLocalPort()+"|"+socket_.getPort()+"]\n"+new String(inputByteArray));	                    
	                    // If no channel is held at this point, the bytes just read are dropped.
	                    if (proxyChannel_ !=null)
	                    {
	                    	total+=inputByteArray.length;
	                    	LogManager.debug("Sending: "+inputByteArray.length+" total: "+total); 
	                        proxyChannel_.sendMessage(new LcsDataMessage(inputByteArray));
	                    }
	                    inputByteArray=null;
	                }
	                else if (bytesRead == 0)
	                {
	                	//check the inactivity timer
	                	if (this.socketProxy.socketTimeOut>0)
	                	{
	                		// With a 20 ms wait and a 1000 ms limit, 51 consecutive empty reads
	                		// give 1020 > 1000 and close the handler; any data in either direction
	                		// resets the count.
	                		socketInactivityTime+=socketProxy.socketThreadWaitTime_;
		                	if (socketInactivityTime>this.socketProxy.socketTimeOut)
		                	{
		                		LogManager.info("SocketHandler::Run() Socket Inactivity timer expired. Maximum time is "+
		                				this.socketProxy.socketTimeOut+" current inactivity is "+socketInactivityTime);		                		
		                		shutDown();
		                	}	                		
	                	}
	                }
	                else
	                {
	                	// A negative count means end of stream, that is, the client closed its
	                	// side.
	                	LogManager.info("SocketHandler::Run() Socket read failed. Closing SocketHandler");
	                	shutDown();
	                }
	                
	            }
        
	        }
	        catch(IOException ioexception)
	        {
	            LogManager.error("SocketHandler::Run() Problem reading from socket ports"+
	            		socket_.getLocalPort()+"|"+socket_.getPort()+" - shutting down", ioexception);
	            shutDown();
	        }
	    }

	    
	    public void shutDown()
	    {
	    	// Clearing commsOpen_ first stops the reader loop after its current iteration.
	    	commsOpen_ = false;
	        LogicalChannel channelToTerminate;
	        synchronized (this)
	        {
	            channelToTerminate = proxyChannel_;
	            proxyChannel_ = null;
	        }
	    	if (channelToTerminate!=null)
	    		LogManager.info("SocketHandler::shutDown() on ports "+
	    				socket_.getLocalPort()+"|"+socket_.getPort()+" channel "+channelToTerminate.getChannelId());
	    	else
	    		LogManager.info("SocketHandler::shutDown() on ports "+
	    				socket_.getLocalPort()+"|"+socket_.getPort()+" proxychannel_ is null ");
	    	
	    	if (socket_!=null)
	        {
	    		try
	    		{
                    if (socketInputStream_!=null)
                        socketInputStream_.close();
                    if (socketOutputStrem_!=null)
                        socketOutputStrem_.close();
                    socket_.close();
	    		}
                catch(IOException ioexception)
                {
                    LogManager.error("SocketHandler::Shutdown() problem closing socket", ioexception);
                }
	        }
	    	
	        // Only the call that took the channel under the lock terminates it, so a channel is
	        // never terminated twice through this handler.
	        if (channelToTerminate !=null )
	        {
	        	socketProxy.lcsLocalManager_.terminateService(channelToTerminate);
	        }  
	        // Removing itself keeps the proxy's handler list limited to live connections.
	        socketProxy.allocatedSocketHandlers_.remove(this);  
	    }
	}
}
