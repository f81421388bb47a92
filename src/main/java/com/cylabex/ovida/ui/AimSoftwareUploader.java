/*
 * Drives a firmware update on an AIM by replaying the requests a browser would make to its update
 * page, each sent as raw HTTP text through HttpRequestHandler over a logical channel. upload
 * fetches the update page once, posts the file as a hand-built multipart body, then passes the
 * reply to isBurnSuccessful. That method follows the page's meta Refresh URLs until a page without
 * one appears, reporting burn percentages along the way. Every request goes through doHttpRequest,
 * which blocks by polling the handler, so the whole upload runs on the caller's thread.
 */
package com.cylabex.ovida.ui;

import com.cylabex.ovida.comms.FlashApe;
import com.cylabex.ovida.comms.ProgressListener;
import com.cylabex.ovida.comms.lcs.LcsLocalManager;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides a static utility function to send a software file to an AIM. This
 * class works by creating a http connection to the AIM across the wire (over
 * logical channels) and attempts to emulate the behavior of a web browser.
 * To upload a file, a new file multipart post is sent to the AIM, and
 * the software is then burned to the AIM's flash.
 */
public class AimSoftwareUploader
{

    /**
     * Separator for the multipart body: prepareBody writes it before each part and at the close,
     * and generatePostHeader names it in Content-Type, so both must use this same value.
     */
    private static final String BOUNDARY        = "---------------------------41184676334";
    /**
     * Group 1 is the wait in seconds and group 2 the next URL, so content="5;URL=/next" yields
     * delay 5 and url /next.
     */
    private static final Pattern META           = Pattern.compile("<meta\\s*http-equiv=\"Refresh\"\\s*content=\"([0-9]+);URL=([^\"]*)\"");
    private static final Pattern SUCCESS        = Pattern.compile("Update Installed");
    /**
     * Group 1 holds the burn percentage as digits, passed to the progress listener unchanged.
     */
    private static final Pattern BURN_PROGRESS  = Pattern.compile("Installation is <b>([0-9]+)%</b> complete");
    private static final Pattern FAIL_NO_DOWNLOAD = Pattern.compile("No firmware download is currently in progress");
    /**
     * The reluctant group stops at the first </b>, so only the error text itself is logged.
     */
    private static final Pattern FAIL_ERROR     = Pattern.compile("The error which occured was: <b>(.*?)</b>");

    private static final String URL_UPDATE      = "/webconfig/update/update.html";
    private static final String URL_RESTART     = "/webconfig/update/fetching.html/restart?restart=+Restart+";

    /**
     * Limit on consecutive attempts: extra GETs of the update page when the post reply has no
     * refresh tag, and non-200 replies tolerated while polling.
     */
    private static final int    MAX_RETRIES     = 3;
    /**
     * Upper bound in seconds on any single wait, whatever delay a refresh tag asks for.
     */
    private static final int    MAX_DELAY       = 30;
    /**
     * 15 minutes in milliseconds (15*60*1000 = 900000), the longest the status poll loop keeps
     * starting new passes.
     */
    private static final long   BURN_TIMEOUT    = 15 * 60 * 1000;

    /**
     * Upload specified file to AIM Flash.
     * 
     * @param userSession session used to reach the CPE
     * @param file software file to upload
     * @param progress receives upload and burn progress
     * @return true if the software was installed successfully
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    public static boolean upload(final UserSession userSession, final File file, final ProgressListener progress)
        throws IOException, UnsupportedEncodingException
    {
        boolean rv = false;

        // When the session is not connected nothing is sent and false is returned.
        if (userSession.isConnected())
        {
            final String filename = file.getName();

            LogManager.debug("AimSoftwareUploader.upload: Connected to CPE and starting upload of '" + filename + "'.");

            progress.progress(FlashApe.START_UPLOAD);

            // This manager serves every request of the upload, including the following GET, whose
            // reply is discarded.
            LcsLocalManager manager = userSession.getCommunicationsStack().getLcsLocalManager();

            // Do initial dummy get to trigger header request
            doHttpRequest(manager, generateGetHeader(URL_UPDATE), null, null);

            // Fetch file into memory block

            final byte[] fileBody = prepareBody(file);

            // Do post
            HttpRequestHandler updateResponse = 
                doHttpRequest(manager,
                              generatePostHeader(URL_UPDATE, fileBody.length),
                              fileBody, 
                              new HttpProgressListener() {

                                // Starts at -1 so the first callback, even at 0%, is logged.
                                private int oldPercentage_ = -1;

                                public void dataSent(int sent, int length) 
                                {
                                    // Truncates toward zero: 1500 of 4000 bytes gives 37.5,
                                    // reported as 37. Both counts come from HttpRequestHandler and
                                    // include the request header as well as the body.
                                    int percentage = (int)Math.floor(((double)sent / (double)length) * 100.0);

                                    // The listener hears every callback, while the debug log below
                                    // records only changes of percentage.
                                    progress.progress(Integer.toString(percentage) + "% " + file.getName());

                                    if (percentage != oldPercentage_) 
                                    {
                                        oldPercentage_ = percentage;

                                        LogManager.debug("AimSoftwareUploader::HttpProgressListener.dataSent: " + percentage + "% transferred.");
                                    }
                                }

                              });

            // Determine if we can get burn progress
            if (isBurnSuccessful(updateResponse, manager, progress))
            {
                // Do final dummy get to press restart button
                doHttpRequest(manager, generateGetHeader(URL_RESTART), null, null);

                LogManager.info("AimSoftwareUploader.upload: Successfully downloaded file  '" + filename + "'");

                rv = true;
            }
            else
            {
                LogManager.info("AimSoftwareUploader.upload: AIM Flash upload failed.");
            }
        }

        return rv;
    }

    /**
     * Check if burn was successful by following the refresh pages served by the AIM.
     * 
     * @param updateResponse response to the upload post
     * @param manager
     * @param progress receives burn progress
     * @return true if the AIM reported the update as installed
     * @throws UnsupportedEncodingException
     */
    private static boolean isBurnSuccessful(HttpRequestHandler updateResponse, LcsLocalManager manager, ProgressListener progress)
        throws UnsupportedEncodingException
    {
        // Seconds to wait before the next poll, taken from the latest refresh tag.
        int delay = 0;
        int retryCount = 0;
        long timeout;

        boolean burnStarted = false;
        boolean aborted = false;

        // Stays null unless a refresh tag is found; a null url skips polling, so the result then
        // rests on the post reply alone.
        String url = null;
        // Starts empty so a non-200 post reply still gives the final check a body; that check then
        // fails on the response code.
        String body = "";

        // Meta-tag parse for success
        if (updateResponse.getResponseCode() == 200)
        {
            // HttpRequestHandler stored the body as ISO-8859-1 bytes, so decoding with the same
            // CHARSET gives back the page text.
            body = new String(updateResponse.getResponseBody(), HttpRequestHandler.CHARSET);

            retryCount = 0;
            Matcher metaMatcher = META.matcher(body);

            if (metaMatcher.find())
            {
                delay = Integer.parseInt(metaMatcher.group(1));
                url = metaMatcher.group(2);
            }
            else
            {
                // With no refresh tag in the post reply, the update page is fetched again up to
                // MAX_RETRIES times, pausing 3 seconds after each miss; after 3 misses url stays
                // null and polling is skipped.
                while ((url == null) && (retryCount < MAX_RETRIES))
                {
                    ++retryCount;
                    updateResponse = doHttpRequest(manager, generateGetHeader(URL_UPDATE), null, null);
                    body = new String(updateResponse.getResponseBody(), HttpRequestHandler.CHARSET);

                    logResponseType(body);

                    metaMatcher = META.matcher(body);

                    if (metaMatcher.find())
                    {
                        delay = Integer.parseInt(metaMatcher.group(1));
                        url = metaMatcher.group(2);
                    }
                    else
                    {
                        doDelay(3);
                    }
                }
            }
        }

        // Poll update instructions
        if (url != null)
        {
            retryCount = 0;
            // The deadline is fixed once here and tested only at the end of each pass, so at least
            // one poll always runs.
            timeout = System.currentTimeMillis() + BURN_TIMEOUT;

            do
            {
                // Looks at the previous reply: a run of MAX_RETRIES non-200 replies ends polling
                // as aborted. retryCount was just reset, so this cannot fire on the first pass.
                if ((updateResponse.getResponseCode() != 200) && (retryCount >= MAX_RETRIES))
                {
                    aborted = true;
                    break;
                }

                // Waits the seconds the last refresh tag asked for, capped at MAX_DELAY.
                doDelay(delay);

                updateResponse = doHttpRequest(manager, generateGetHeader(url), null, null);
                body = new String(updateResponse.getResponseBody(), HttpRequestHandler.CHARSET);

                logResponseType(body);

                if ((body != null) && (updateResponse.getResponseCode() == 200))
                {
                    // A good reply clears the count, so only consecutive failures end the loop.
                    retryCount = 0;

                    Matcher metaMatcher = META.matcher(body);

                    // A refresh tag means another poll is wanted; its absence marks the final
                    // page, judged after the loop.
                    if (metaMatcher.find())
                    {
                        // Verify that burn progress and send
                        // to listeners
                        Matcher burnMatcher = BURN_PROGRESS.matcher(body);

                        // A page with a refresh tag but no percentage still updates delay and url;
                        // it just reports no progress.
                        if (burnMatcher.find())
                        {
                            if (!burnStarted)
                            {
                                // Ensures the start is logged once per burn.
                                burnStarted = true;
                                LogManager.info("AimSoftwareUploader.isBurnSuccessful: AIM Flash Burn started.");
                            }

                            String percent = burnMatcher.group(1);

                            progress.progress(percent + "% " + FlashApe.BURN_FLASH);

                            LogManager.debug("AimSoftwareUploader.isBurnSuccessful: AIM Flash Burn in progress " + percent + "%.");
                        }

                        // Reassign delay/url
                        delay = Integer.parseInt(metaMatcher.group(1));
                        url = metaMatcher.group(2);
                    }
                    else
                    {
                        // No further refresh page: polling is finished
                        aborted = true;
                        // Setting aborted here also suppresses the timeout log below, since a page
                        // without a refresh tag is the normal end of polling.
                        break;
                    }
                }
                else
                {
                    // A failed poll is retried against the same url after 1 second.
                    ++retryCount;
                    delay = 1;
                }
            } while (System.currentTimeMillis() <= timeout);

            // aborted is false only when the loop ran out of time.
            if (!aborted)
            {
                LogManager.error("AimSoftwareUploader.isBurnSuccessful: Timeout occurred, aborting status poll loop.");
            }
        }

        // Judges the last reply alone: success needs a 200 code and the success text, so a timeout
        // gives false unless the last page already showed it.
        return ((body != null) && (updateResponse.getResponseCode() == 200) && (SUCCESS.matcher(body).find()));
    }

    /**
     * Wait before requesting update URL.
     */
    private static void doDelay(int delay)
    {
        // The value is in seconds; the multiplication below turns it into milliseconds.
        int delaySeconds = Math.min(delay, MAX_DELAY);
        LogManager.debug("AimSoftwareUploader.doDelay: delaying " + delaySeconds + " seconds before next status query.");

        try
        {
            // A refresh tag asking 45 seconds is capped to 30, so this sleeps 30000 ms; an
            // interrupt ends the wait early and is ignored.
            Thread.sleep(delaySeconds * 1000);
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Logging method.
     */
    private static void logResponseType(String body)
    {
        // Only for logging: the success text is tested first, then the no-download text, then an
        // error message, and the first match is logged; nothing is logged if none match.
        Matcher mSuccess = SUCCESS.matcher(body);
        Matcher mFail = FAIL_NO_DOWNLOAD.matcher(body);
        Matcher mError = FAIL_ERROR.matcher(body);

        if (mSuccess.find())
        {
            LogManager.info("AimSoftwareUploader got response type: success");
        }
        else if (mFail.find())
        {
            LogManager.info("AimSoftwareUploader got response type: failed, no download in progress");
        }
        else if (mError.find())
        {
            LogManager.info("AimSoftwareUploader got response type: failed, error '" + mError.group(1) + "'");
        }
    }

    /**
     * Return a header for a multipart file upload.
     */
    private static String generatePostHeader(String URI, int fileLength)
    {
        // The headers imitate a browser form post. Content-Length must equal the full multipart
        // body from prepareBody, since HttpRequestHandler appends that body straight after this
        // header's blank line.
        StringBuffer postHeader = new StringBuffer();
    
        postHeader.append("POST " + URI + " HTTP/1.0\r\n");
        postHeader.append("Host: 127.0.0.1:8008\r\n");
        postHeader.append("User-Agent: Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.7.12) Gecko/20050915\r\n");
        postHeader.append("Accept: text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5\r\n");
        postHeader.append("Accept-Language: en-us,en;q=0.5\r\n");
        postHeader.append("Accept-Encoding: gzip,deflate\r\n");
        postHeader.append("Accept-Charset: ISO-8859-1,utf-8;q=0.7,*;q=0.7\r\n");
        postHeader.append("Connection: close\r\n");
        postHeader.append("Referer: http://127.0.0.1:8008/webconfig/update/\r\n");
        postHeader.append("Content-Type: multipart/form-data; boundary=" + BOUNDARY + "\r\n");
        postHeader.append("Content-Length: " + fileLength + "\r\n");
        postHeader.append("\r\n");

        return postHeader.toString();
    }

    /**
     * Return a header for a simple GET request.
     */
    private static String generateGetHeader(String URI)
    {
        // HttpRequestHandler parses the reply only in serviceRevoked, after the channel closes,
        // splitting the status line and headers from the body at the first blank line.
        StringBuffer getHeader = new StringBuffer();

        getHeader.append("GET " + URI + " HTTP/1.0\r\n");
        getHeader.append("Host: 127.0.0.1:8008\r\n");
        getHeader.append("Connection: close\r\n");
        getHeader.append("\r\n");

        return getHeader.toString();
    }

    /**
     * Send request to CPE, block until response to request is received.
     * 
     * @param manager
     * @param packetHeader HTTP request header
     * @param body request body (optional)
     * @param listener (optional)
     */
    private static HttpRequestHandler doHttpRequest(LcsLocalManager manager, String packetHeader, byte[] body, HttpProgressListener listener)
        throws UnsupportedEncodingException
    {
        // The handler joins header and body into one request and begins sending once its channel
        // is granted.
        HttpRequestHandler requestHandler = new HttpRequestHandler(manager, packetHeader, body, listener);

        requestHandler.start();

        // Poll until the handler reports completion
        while (!requestHandler.isComplete())
        {
            try
            {
                // Checks every 500 ms. Completion comes from serviceDenied, with code 0, or from
                // serviceRevoked, including when the handler's traffic timer closes the channel;
                // this loop has no limit of its own.
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
            }
        }

        // Callers must check getResponseCode: -1 or 0 means no parsed HTTP reply, and the body
        // then stays null.
        return requestHandler;
    }

    /**
     * Prepare post body.
     */
    private static byte[] prepareBody(File file)
        throws IOException
    {
        // Reads the whole file into memory; the stream is closed even if a read fails.
        InputStream input = new FileInputStream(file);
        byte[] buffer = new byte[1024*4];
        int n = 0;
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try
        {
            while (0 < (n = input.read(buffer))) 
            {
               output.write(buffer, 0, n);
            }
        }
        finally
        {
            input.close();
        }
        output.flush();

        byte[] fileBytes = output.toByteArray();

        StringBuffer fileMetadata = new StringBuffer();

        String CRLF = "\r\n";

        fileMetadata.append("--" + BOUNDARY + CRLF);
        // The first part is an empty field named url: its header line, the blank line ending it,
        // then an empty value and its CRLF.
        fileMetadata.append("Content-Disposition: form-data; name=\"url\"" + CRLF + CRLF + CRLF);

        fileMetadata.append("--" + BOUNDARY + CRLF);
        // The second part carries the file under the field name .file_handle; the raw bytes follow
        // right after the blank line.
        fileMetadata.append("Content-Disposition: form-data; name=\".file_handle\"; filename=\"" + file.getName() + "\"" + CRLF);
        fileMetadata.append("Content-Type: application/octet-stream" + CRLF);
        fileMetadata.append(CRLF);

        // The leading CRLF ends the file bytes, then the Update field follows and --BOUNDARY--
        // closes the body.
        String postSpamFooter = CRLF + "--" + BOUNDARY + CRLF;
        postSpamFooter += "Content-Disposition: form-data; name=\"Update\"" + CRLF + CRLF;
        postSpamFooter += " Update Now > " + CRLF + "--" + BOUNDARY + "--" + CRLF;

        byte[] headerMetadata = fileMetadata.toString().getBytes(HttpRequestHandler.CHARSET);
        byte[] postSpam = postSpamFooter.getBytes(HttpRequestHandler.CHARSET);

        // A 1000-byte file gives 1000 bytes plus both encoded framing blocks; this total is what
        // upload sends as Content-Length.
        byte[] retVal = new byte[fileBytes.length + headerMetadata.length + postSpam.length];

        System.arraycopy(headerMetadata, 0, retVal, 0, headerMetadata.length);
        System.arraycopy(fileBytes, 0, retVal, headerMetadata.length, fileBytes.length);
        System.arraycopy(postSpam, 0, retVal, headerMetadata.length + fileBytes.length, postSpam.length);

        return retVal;
    }
}
