package com.cylabex.ovida.ui;

import com.cylabex.ovida.comms.lcs.LcsApplications;
import com.cylabex.ovida.comms.lcs.LcsLocalManager;
import com.cylabex.ovida.comms.lcs.LcsPlatforms;
import com.cylabex.ovida.comms.lcs.LcsServiceListener;
import com.cylabex.ovida.comms.lcs.LogicalChannel;
import com.cylabex.ovida.comms.lcs.messages.LcsDataMessage;
import com.cylabex.ovida.comms.lcs.messages.LcsMessage;
import com.cylabex.ovida.logging.LogManager;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles an HTTP request over Logical Channels. This class allows a developer
 * to signal a HTTP get or HTTP post on an LCS Server. To use this class, a user
 * will construct a class instance and call start() to proceed and send data to
 * the CPE.
 * 
 */
public class HttpRequestHandler implements LcsServiceListener
{

    // Compiled regex
    private static final Pattern PATTERN_RESPONSE = Pattern.compile("(HTTP/1.[01] (\\d+) .*?)\r\n\r\n(.*)", Pattern.DOTALL);

    // Fields
    public static final String   CHARSET           = "ISO-8859-1";

    /**
     * Requests are split into messages of at most this many bytes. For example, 1000 bytes go out
     * as 399, 399 and 202.
     */
    private static final int     BLOCKSIZE         = 399;
    /**
     * Milliseconds the timeout monitor waits after each reschedule before it terminates the
     * channel.
     */
    private static final int     TIMEOUT           = 60000;

    LcsLocalManager              manager_;
    LogicalChannel               channel_;
    private byte[]               request_;
    /**
     * Lock and signal used to allow only one outstanding data message. The sender waits on it
     * until dataSent, a revocation or the timeout wakes it.
     */
    Object                       window_           = new Object();
    private boolean              complete_         = false;
    /**
     * Starts empty so received payloads can be appended. Each new message copies all bytes
     * received so far.
     */
    private byte[]               response_         = new byte[0];
    /**
     * Stays -1 if the received bytes never match a full HTTP response. It is set to 0 on denial.
     */
    private int                  responseCode_     = -1;
    private byte[]               responseHeaders_;
    private byte[]               responseBody_;
    private Timer                timer_;
    private HttpProgressListener progress_;

    private int                  packetCount_;

    /**
     * Create a new HTTP get/post Request. Simply pass in the parameters required to construct a HTTP get/post request.
     * 
     * @param manager
     * @param requestHeader 
     * @param requestData
     * @param listener
     * @throws UnsupportedEncodingException
     */
    public HttpRequestHandler(LcsLocalManager manager, String requestHeader, byte[] requestData, HttpProgressListener listener)
        throws UnsupportedEncodingException
    {
        this.manager_ = manager;
        this.progress_ = listener;

        if (requestData == null)
        {
            // A null body is treated as empty, which is how GET requests are built.
            requestData = new byte[0];
        }

        byte[] headerBytes = requestHeader.getBytes(CHARSET);
        byte[] requestBytes = new byte[headerBytes.length + requestData.length];

        // Append the data to the header
        System.arraycopy(headerBytes, 0, requestBytes, 0, headerBytes.length);
        System.arraycopy(requestData, 0, requestBytes, headerBytes.length, requestData.length);

        request_ = requestBytes;

        // The header must contain a carriage return, otherwise substring is called with an end
        // index of -1 and throws.
        String msg = "HttpRequestHandler: Starting http request '" +
                     requestHeader.substring(0, requestHeader.indexOf('\r')) +
                     "' length " +
                     request_.length + " bytes.";
        LogManager.debug(msg);
        packetCount_ = 0;
    }

    /**
     * Starts the HTTP request. Call this method to initiate a request asynchronously.
     */
    public void start()
    {
        // request a logical channel; sending starts in serviceGranted()
        manager_.requestService(LcsPlatforms.ROUTER_PLATFORM, this, LcsApplications.HTTP_PROXY);
    }

    public byte[] getResponseHeaders()
    {
        return responseHeaders_;
    }

    public byte[] getResponseBody()
    {
        return responseBody_;
    }

    public boolean isComplete()
    {
        return complete_;
    }

    public int getResponseCode()
    {
        return responseCode_;
    }

    // LcsServiceListener implementation

    public void dataReceived(LcsMessage message)
    {
        // Only every 15th sent or received message reschedules the timer. As a result, an exchange
        // that moves fewer than 15 messages within 60 seconds of the last reschedule is terminated
        // even while data still flows.
        restartTimeoutMonitor();

        if ((message != null) && (message.getPayload() != null))
        {
            byte[] message_array = message.getPayload();

            byte[] new_response = new byte[response_.length + message_array.length];

            System.arraycopy(response_, 0, new_response, 0, response_.length);
            System.arraycopy(message_array, 0, new_response, response_.length, message_array.length);
            response_ = new_response;
        }
    }

    public void dataSent(int length)
    {
        restartTimeoutMonitor();

        // Break the deadlock in sendRequestData
        synchronized (window_)
        {
            window_.notifyAll();
        }

        LogicalChannel tempChannel = channel_;
        if ((progress_ != null) && (tempChannel != null))
        {
            progress_.dataSent(tempChannel.getSent(), request_.length);
        }
    }

    public void serviceGranted(LogicalChannel channel)
    {
        channel_ = channel;
        // The timer starts only once a channel is granted; nothing limits the wait for the grant
        // itself.
        startTimeoutMonitor();

        // Sending runs on its own thread because sendRequestData blocks on window_ between blocks.
        new Thread() 
        {
            public void run()
            {
                sendRequestData();
            }
        }.start();
    }

    private void restartTimeoutMonitor()
    {
        packetCount_++;
        if ((packetCount_ % 15) == 0)
        {
            stopTimeoutMonitor();
            startTimeoutMonitor();
        }
    }

    private void startTimeoutMonitor()
    {
        timer_ = new Timer();

        TimerTask timerTask_ = new TimerTask() 
        {
            public void run()
            {
                LogManager.error("HttpRequestHandler Traffic Monitor Timeout fired.");

                LogicalChannel tempChannel = channel_;
                if (tempChannel != null)
                {
                    LogManager.error("HttpRequestHandler Traffic Monitor fired after " +
                                     tempChannel.getSent() +
                                     " bytes sent, " +
                                     tempChannel.getReceived() +
                                     " bytes received.");
                }
                // Holding the lock while revoking means the sender cannot be between send and wait
                // when it is notified.
                synchronized (window_)
                {
                    if (tempChannel != null)
                    {
                        manager_.terminateService(tempChannel);
                    }
                    serviceRevoked();

                    // Break the deadlock in sendRequestData
                    window_.notifyAll();
                }
            }
        };

        /**
         * Note, since the timer is rescheduled after every 15 packets, the
         * timeout fires 60 seconds after the last reschedule.
         */
        timer_.schedule(timerTask_, TIMEOUT);
    }

    private void stopTimeoutMonitor()
    {
        if (timer_ != null)
        {
            timer_.cancel();
            timer_ = null;
        }
    }

    public void serviceDenied() 
    {
        responseCode_ = 0;

        if (channel_ != null)
        {
            LogManager.error("HttpRequestHandler.serviceDenied: service denied called after service granted!");
        }
        complete_ = true;
    }

    public void serviceRevoked()
    {
        LogicalChannel tempChannel = channel_;
        if ((tempChannel != null) && (tempChannel.getSent() != request_.length))
        {
            LogManager.error("HttpRequestHandler.serviceDenied: service revoked called before all data transmitted!");
        }

        stopTimeoutMonitor();

        // Clearing the channel makes the send loop stop at its next check.
        channel_ = null;

        // Parsing must happen before complete_ is set, because checkResponseComplete skips parsing
        // once complete_ is true. A second revocation only logs the duplicate-call error.
        checkResponseComplete();

        // Break the deadlock in sendRequestData
        synchronized (window_)
        {
            window_.notifyAll();
        }

        complete_ = true;
    }

    /**
     * Parses the received HTTP response and sets up the response code,
     * headers and body.
     * 
     * This should only be called when there is a valid HTTP response that has
     * completed, and should be called only once.
     */
    private void checkResponseComplete()
    {
        if ((!complete_) && (response_ != null))
        {
            try
            {
                String responseString = new String(response_, CHARSET);
                Matcher responseMatcher = PATTERN_RESPONSE.matcher(responseString);

                // The whole buffer must match: status line, headers, a blank line, then the body.
                // A truncated response leaves the code at -1 and the body null.
                if (responseMatcher.matches())
                {
                    responseCode_ = Integer.parseInt(responseMatcher.group(2));
                    responseHeaders_ = responseMatcher.group(1).getBytes(CHARSET);
                    responseBody_ = responseMatcher.group(3).getBytes(CHARSET);
                }
            }
            catch (UnsupportedEncodingException use)
            {
                LogManager.error("Could not translate bytes to String in HttpRequestHandler!");
            }
        }
        else
        {
            LogManager.error("HttpRequestHandler.checkResponseComplete called in error - duplicate call or no response.");
        }
    }

    /**
     * Sends the http request out across the channel.
     * 
     * This method is run in a separate thread.
     */
    final void sendRequestData()
    {
        // Wait for 2 seconds before sending data.
        try
        {
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
        }

        int offset = 0;
        byte[] buffer = new byte[BLOCKSIZE];

        while ((offset < request_.length) && (channel_ != null))
        {
            int length = Math.min(BLOCKSIZE, request_.length - offset);

            // The last block gets an exact-size buffer so the message carries only the remaining
            // bytes.
            if (length != buffer.length)
            {
                buffer = new byte[length];
            }

            System.arraycopy(request_, offset, buffer, 0, buffer.length);
            offset += buffer.length;

            LcsDataMessage msg = new LcsDataMessage(buffer);

            try
            {
                // manually flow-control the data
                synchronized (window_)
                {
                    // Sending and waiting under one lock means dataSent cannot run its notifyAll
                    // before this thread is waiting, so the wake-up is not lost.
                    LogicalChannel tempChannel = channel_;
                    if (tempChannel == null)
                    {
                        break;
                    }
                    tempChannel.sendMessage(msg);

                    // Wait for a dataSent event, which will notifyAll.
                    window_.wait();
                }
            }
            catch (InterruptedException e)
            {
                LogManager.error("Rate-limiting in HttpRequestHandler interrupted.", e);
            }
        }
    }

    public byte[] getRequest()
    {
        return request_;
    }
}
