/*
 * Drives a flash or patch download to the remote unit as a handshake of info frames: upload sends
 * on the caller's thread while framesReceived takes replies on another. The two share status_, the
 * last reply, and flashLock_, on which upload waits with a timeout after each request and
 * framesReceived notifies. upload announces the image type, streams its blocks, sends end-of-file
 * and CRC frames, resends the whole image once on a CRC failure, then waits for the burn result
 * and sends the reset choice. start and shutdown put status_ back to DEFAULT_STATE, and shutdown
 * also wakes a waiting upload.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.framework.ConnectionFailedException;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.dialogs.DownloadTypeDialog;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;

import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * Flash download APE
 */
public class FlashApe extends AbstractApe implements FlashApeInterface
{
    // Service bundles
    private static final ResourceBundle errorBundle = Localiser.getBundle(Localiser.ERROR_BUNDLE);
    public static final String BAD_CRC_DETAIL_KEY = "bad_crc_detail";
    /**
     * Operator text for a failed CRC check, read once from the error bundle in the static block.
     */
    public static final String bad_crc_detail;
    // Thread synchronisation
    private Object flashLock_;
    // States
    private byte[] DEFAULT_STATE = { 0};
    private byte[] APE_RESET_STATE= {(byte)0x99};
    /**
     * Last frame received, or DEFAULT_STATE when none has come since start, shutdown or a finished
     * upload; volatile because framesReceived writes it on another thread, and every check
     * compares its contents with Arrays.equals.
     */
    private volatile byte[] status_;
    private ResourceBundle errorBundle_;
    
    private ProgressListener progressListener_ = null;
    
    /**
     * Milliseconds upload waits for the go-ahead after announcing the download, and again for the
     * reset acknowledgement.
     */
    private int waitTimeout_ = 5000;
    /**
     * Milliseconds to wait for the reply to the CRC frame.
     */
    private int crcTimeout_ = 30000;
    /**
     * Milliseconds to wait for the burn result; only used for targets other than the router.
     */
    private int burnTimeout_ = 180000;
    private int rebootWait_ = 20000;
    /**
     * A progress line is reported after every 75th block, that is after blocks 75, 150, 225 and so
     * on.
     */
    private int progressFrequency_ = 75;

    /**
     * Progress texts shared by all instances; the static block gives English defaults and each
     * constructor overwrites them from the misc bundle.
     */
    public static String START_UPLOAD;
    public static String BURN_FLASH;
    public static String RESET_WAIT;
    public static String RESET_DONE;
    public static String LINE_WAIT;


    static 
    {
        if (errorBundle == null)
        {
            LogManager.error("FlashApe.static; unable to load the error bundle.");
        }

        bad_crc_detail = errorBundle.getString(BAD_CRC_DETAIL_KEY);

        if (bad_crc_detail == null)
        {
            LogManager.error("FlashApe.static; unable to load the bad crc detail error description from the error bundle.");
        }

        START_UPLOAD = "Starting upload";
        BURN_FLASH = "Burning Flash";
        RESET_WAIT = "Awaiting CPE reset";
        RESET_DONE = "Reset complete";
        LINE_WAIT = "Waiting for Lines";
    }

    /**
     * Constructor.
     *
     * @param parent Aggregation that it is related to.
     * @param pd PD of this ape.
     */
    public FlashApe(AggregationLayer parent, byte pd)
    {
        super(parent, pd);
        flashLock_ = new Object();
        status_ = DEFAULT_STATE;
        // ResourceBundle.getString throws MissingResourceException, so every key below must exist
        // in the misc bundle or construction fails.
        ResourceBundle responselb = Localiser.getBundle(Localiser.MISC_BUNDLE);
        this.errorBundle_ = Localiser.getBundle(Localiser.ERROR_BUNDLE);;
        START_UPLOAD = responselb.getString("start_upload");
        BURN_FLASH = responselb.getString("burn_flash");
        RESET_WAIT = responselb.getString("reset_wait");
        RESET_DONE = responselb.getString("reset_done");
        LINE_WAIT = responselb.getString("line_wait");
    }

    /**
     * Event received.
     */
    public void framesReceived(byte[][] frames)
    {
        // One frame per event is expected; extra frames are reported and logged in hex, but only
        // the first is kept below.
        if (frames.length > 1)
        {
            ErrorManager.sendError(ErrorManager.FLASH_UNEXPECTED_MESSAGE_ERROR);
            StringBuffer sb = new StringBuffer("More than one frame was received by the Flash APE. Frames: ");

            for(int i=0; i<frames.length; i++)
            {
                sb.append(ByteArrayUtils.toHexString(frames[i]));
                sb.append(", ");
            }

            LogManager.error(sb.toString());
        }

        // Stores the reply and wakes one thread waiting on flashLock_, which in this class is
        // upload or its reset wait.
        synchronized (flashLock_)
        {
            LogManager.info("Received Flash PD Message from Cpe " + ByteArrayUtils.toHexString(frames[0]));
            status_ = frames[0];

            flashLock_.notify();
        }
    }

    /**
     * Upload actual content over.
     *
     * @param image What is being sent.
     * @exception Exception
     */
    public void upload(DownloadImage image) throws Exception
    {
        // Each pass sends the whole image; the loop ends on a CRC_OK or BURN_OK reply, and a
        // second failed CRC throws instead.
        boolean retry = true;
        int crcFailureCount = 0;
        int resetType = image.getResetType();

        while(retry)
        {
            progressListener_.progress(START_UPLOAD);

            // Download
            if(image.getFlashOrPatch() == DownloadImage.SYSTEM_SOFTWARE) //System Flash file
            {
                super.addInfoFrame(DownloadImage.EXPECT_SYSTEM_SOFTWARE_DOWNLOAD, true);
                
                LogManager.info("Telling CPE to expect system software download.  Packet content: " + ByteArrayUtils.toHexString(DownloadImage.EXPECT_SYSTEM_SOFTWARE_DOWNLOAD));
            }
            else //System Patch file
            {
                super.addInfoFrame(DownloadImage.EXPECT_SYSTEM_PATCH_DOWNLOAD, true);
                
                LogManager.info("Telling CPE to expect patch software download.  Packet content: " + ByteArrayUtils.toHexString(DownloadImage.EXPECT_SYSTEM_PATCH_DOWNLOAD));
            }
            
            synchronized (flashLock_)
            {
                // A timeout just returns, leaving status_ as it was, so the check below sees the
                // old value and throws unless it is OK_TO_DOWNLOAD.
                flashLock_.wait(waitTimeout_);
            }

            // PBX not ready for download
            if(!Arrays.equals(status_, DownloadImage.OK_TO_DOWNLOAD))
            {
                // Tells a wrong reply, whose bytes go into the message, apart from no reply at
                // all.
                if (!Arrays.equals(status_, DEFAULT_STATE))
                {
                    throw new Exception(" PBX not ready for flash download : Unexpected response received " + ByteArrayUtils.toHexString(status_));
                }
                else
                {
                    throw new Exception(" PBX not ready for flash download ");
                }
            }

            int blockcount = 0;
            byte[] data;
            
            // Blocks go out back to back without waiting on flashLock_; the loop stops early if
            // status_ drops to DEFAULT_STATE, which shutdown sets from another thread.
            while((data = image.getNextBlock()) != null && !Arrays.equals(status_, DEFAULT_STATE))
            {
                // Only the first five blocks, counts 0 to 4, are logged in hex.
                if (blockcount < 5)
                {
                    LogManager.info("Downloading system software block.  Packet contents : " + ByteArrayUtils.toHexString(data));
                }

                super.addInfoFrame(data, true);

                // update progress
                blockcount += 1;

                if((blockcount % progressFrequency_) == 0 && progressListener_!=null)
                {
                    progressListener_.progress(image.getPercentageComplete() + "%" + " " + image.getFileName());
                }
            }
            
            //If flash state is default, then download has been aborted perhaps due to reconnection.
            if(Arrays.equals(status_, DEFAULT_STATE))
            {
                // A shutdown during the transfer ends up here, and the upload fails as a lost
                // connection.
                LogManager.error("FlashApe::upload() Status reset during transfer. APE possibly reset because of reconnection");
                throw new ConnectionFailedException();
            }
            
            // Send end of flash file
            LogManager.info("Sending END_OF_FLASH_FILE message.  Packet contents : " + ByteArrayUtils.toHexString(DownloadImage.END_OF_FLASH_FILE));
            // The end-of-file frame goes before the CRC frame built by the image.
            super.addInfoFrame(DownloadImage.END_OF_FLASH_FILE, true);
            
            // CRC
            byte[] crcFrame = image.createCrc();
            
            LogManager.info("Sending CRC message.  Packet contents : " + ByteArrayUtils.toHexString(crcFrame));
            super.addInfoFrame(crcFrame, true);
            

            synchronized (flashLock_)
            {
                // The unit checks the CRC and may answer CRC_OK, or already BURN_OK; a timeout
                // leaves status_ unchanged and counts as a failure.
                flashLock_.wait(crcTimeout_);
            }

            if(Arrays.equals(status_, DownloadImage.CRC_OK) || Arrays.equals(status_, DownloadImage.BURN_OK))
            {
                retry = false;

                //Download to system router always results in BURN_OK response
                if(image.getTei()==Message.RTR_APPS_TEI)
                {
                    // The router gets BURN_OK forced, so the burn wait below is skipped and the
                    // reset branch runs.
                    LogManager.debug("FlashApe.upload();Assigning BURN_OK state by default;");
                    status_ = DownloadImage.BURN_OK;
                }
            }
            else
            {
                // The count spans passes: the first failure shows bad_crc_detail and the loop
                // resends everything, the second resets the count and throws.
                crcFailureCount ++;

                //second failure gives up on image
                if(crcFailureCount==2)
                {
                    crcFailureCount = 0;
                    throw new Exception("Flash download crc check failed onsecond attempt. giving up.");
                }
                else
                {
                    LogManager.error("Flash download crc check failure. Retrying");
                    ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("Flash download", bad_crc_detail));
                }
            }
        } // end while

        // Other targets report the burn outcome in a later frame, which may take up to
        // burnTimeout_, 180 seconds by default.
        if(image.getTei()!=Message.RTR_APPS_TEI)
        {
            progressListener_.progress(BURN_FLASH);

            synchronized (flashLock_)
            {
                flashLock_.wait(burnTimeout_);
            }
        }

        // Burn OK
        if(Arrays.equals(status_, DownloadImage.BURN_OK))
        {
            //How to handle the reset will depend on the value received from the operator
            //dialog
            if(image.getTei()==Message.RTR_APPS_TEI)
            {
                // The router always gets the plain reset frame, whatever resetType holds; a
                // resetType matching none of the three dialog values sends no reset frame to other
                // targets.
                super.addInfoFrame(DownloadImage.RESET_MESSAGE, true);
                
                LogManager.info("Telling ROUTER to reset.  Packet content: " + ByteArrayUtils.toHexString(DownloadImage.RESET_MESSAGE));
            }
            else if(resetType == DownloadTypeDialog.RESET_NOW)
            {
                super.addInfoFrame(DownloadImage.RESET_NOW, true);
                
                LogManager.info("Telling PBX to reset immediately.  Packet content: " + ByteArrayUtils.toHexString(DownloadImage.RESET_NOW));
            }
            else if(resetType == DownloadTypeDialog.RESET_LATER)
            {
                super.addInfoFrame(DownloadImage.DEFER_RESET, true);
                
                LogManager.info("Telling PBX to reset later.  Packet content: " + ByteArrayUtils.toHexString(DownloadImage.DEFER_RESET));
            }
            else if(resetType == DownloadTypeDialog.NO_RESET)
            {
                super.addInfoFrame(DownloadImage.DO_NOT_RESET, true);
                
                LogManager.info("Telling PBX not to reset .  Packet content: " + ByteArrayUtils.toHexString(DownloadImage.DO_NOT_RESET));
            }

            if(image.getTei()!=Message.RTR_APPS_TEI)
            {
                //Handle the reset acknowledgement as a special case.
                if (!Arrays.equals(status_, DEFAULT_STATE))
                {
                    synchronized (flashLock_)
                    {
                        flashLock_.wait(waitTimeout_);
                    }
                }

                if (Arrays.equals(status_, DownloadImage.RESET_ACKNOWLEDGED))
                {
                    LogManager.info("CPE has acknowledged reset command.");
                }
                else
                {
                    LogManager.info("CPE has NOT acknowledged reset command.");
                }
            }

            if(resetType == DownloadTypeDialog.RESET_LATER)
            {
                // A deferred reset warns the operator, then blocks until the unit sends another
                // frame or shutdown wakes it.
                ErrorManager.sendError(ErrorManager.DEFERRED_RESET_WARNING_ERROR);
                progressListener_.progress(LINE_WAIT);

                //If the state is default, then skip waiting for reset.
                if (!Arrays.equals(status_, DEFAULT_STATE))
                {
                    synchronized (flashLock_)
                    {
                        // Waits without a limit unless CPE_RESETTING or DEFAULT_STATE is already
                        // held. Any received frame or a shutdown notify ends it, and only
                        // CPE_RESETTING is logged as all lines free.
                        if (!Arrays.equals(status_, DownloadImage.CPE_RESETTING) && !Arrays.equals(status_, DEFAULT_STATE))
                        {
                            flashLock_.wait();
                        }
                    }
                }
                else
                {
                    LogManager.error("state was default when about to wait for reset. aborting wait.");
                }
                
                //We will only reach this point when the PBX has signaled that the lines are all free.
                if (Arrays.equals(status_, DownloadImage.CPE_RESETTING))
                {
                    LogManager.info("Deferred reset processing, all lines free.");
                }
            }

            // The next upload then starts from DEFAULT_STATE, and frames from this run no longer
            // match.
            status_ = DEFAULT_STATE;
        }
        else
        {
            // if data was not written correctly
            if(Arrays.equals(status_, DownloadImage.ERASE_NOK))
            {
                // ERASE_NOK and BURN_NOK each throw their own error text; any other status_, such
                // as the CRC reply still held after a burn timeout, ends in the no-reply error.
                throw new Exception(ErrorManager.FLASH_ERASE_FAIL_ERROR.getDetail());
            }
            else if(Arrays.equals(status_, DownloadImage.BURN_NOK))
            {
                throw new Exception(ErrorManager.FLASH_BURN_FAIL_ERROR.getDetail());
            }
            else
            {
                // no response from PBX
                throw new Exception(ErrorManager.FLASH_NO_REPLY_ERROR.getDetail());
            }
        }
    }

    /**
     * Create a string for the class.
     *
     * @return java.lang.String
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer(super.toString());

        result.append("");

        return result.toString();
    }

    /**
     * Set ProgressListener
     *
     * @param listener Listener to set.
     */
    public void setProgressListener(ProgressListener listener)
    {
        // upload reports START_UPLOAD and the later stages through this listener without a null
        // check, so set it before calling upload.
        progressListener_ = listener;
    }

    /**
     * Start.
     */
    public void start()
    {
        super.start();
        // Leaves status_ at DEFAULT_STATE, which upload reads as no reply.
        status_ = DEFAULT_STATE;
    }

    /**
     * Shutdown.
     */
    public void shutdown()
    {
        // Setting DEFAULT_STATE under the lock before notifying lets a waiting upload wake, see
        // it, and stop sending or skip its later waits.
        synchronized (flashLock_)
        {
            status_ = DEFAULT_STATE;
            flashLock_.notify();
        }

        super.shutdown();
    }

}
