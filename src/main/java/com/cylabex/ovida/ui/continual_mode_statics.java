package com.cylabex.ovida.ui;

/**
 * Static settings of continual (unattended) mode, read and written only by OvidaUi's continual
 * mode loop. The defaults give the time-based mode: one upload/download a day, in hour 1.
 */
class continual_mode_statics
{
    /** Balance mode lengthens the dial-up time when time_ahead is 0. */
    static boolean balance_mode = false;

    static int time_ahead = 0;

    /** true polls the next-transaction file every second instead of the daily time base. */
    static boolean server_based_mode = false;

    /** Re-armed outside hour 1; the first pass inside hour 1 runs and clears it. */
    static boolean start_at_1 = true;

    /** Configuration key of the next-transaction file (RETURN_STATE, CURRENT_FOLDER, CUSTOM1, FAIL). */
    static final String NEXT_CONFIG_FILE = "next_config_file";

    /** Folder of the current transaction, as given by the next-transaction file. */
    static String CURRENT_FOLDER = null;

    /** Folder used when the transaction is send only. */
    static String SENT_FOLDER = "sent";

    /** CUSTOM1 values of the next-transaction file. */
    static final String GETALLANDSEND = "GETALLANDSEND";
    static final String SENDONLY = "SENDONLY";
    static final String EDGONLY = "EDGONLY";

    /** 1 disables the reset on failure through the RACE patch; otherwise the comms stack does it. */
    static int release = 0;

    /** Whether the CPE may be reset on the continual mode connection. */
    static boolean CPERESET = false;
}
