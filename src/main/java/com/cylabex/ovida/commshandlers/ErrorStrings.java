/*
 * Holds the modem reply texts and the user messages for CommsExceptionType, and classifies raw
 * modem replies as errors or busy.
 */
package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.logging.Log;

class ErrorStrings
{
   public static final String
      NO_CARRIER = "NO CARRIER",
      ERROR = "ERROR",
      NO_ANSWER = "NO ANSWER",
      DELAYED = "DELAYED",
      NO_DIALTONE = "NO DIAL TONE",
      NO_DIALTONEALT = "NO DIALTONE",
      BUSY = "BUSY"
      ;

   /**
    * Order matters here: toType maps the index of the first six entries to a code, so NO_CARRIER
    * through BUSY must stay in code order 0 to 5.
    */
   static final String[] modemStrings = new String[]
   {
      NO_CARRIER,    ERROR,       NO_ANSWER,
      DELAYED,       NO_DIALTONE, BUSY, NO_DIALTONEALT
   };

   /**
    * Indexed by CommsExceptionType code, so it needs eighteen entries in code order.
    */
   static final String[] messages = new String[]
      {
         "No Carrier available",
         "Modem error occurred",
         "Number dialled did not answer call",
         "Modem is delayed. Try again when the delay shown has passed",
         "Could not detect dialtone",
         "Number dialled is busy",
	 "Unknown Modem Response",
	 "There was no response from the modem",
	 "No modem on specified port",
         "Port specified does not exist",
         "Port specified is in use",
         "Received an ISDN error",
         "No Remote Comms Server connections available",
         "Internal error. Serial device is in invalid state",
         "Time out occurred while waiting for acknowledgement",
         "Comms mis-configuration detected, check log for detail",
         "Ovida has encountered an internal error",
         "Unexpected system state, check log for detail"
      }
      ;

	/**
	 * Checks in two steps. First comes a case-insensitive exact match, or a reply starting with
	 * "DELAYED"; then a case-sensitive substring search. For example, "no carrier" passes the
	 * first test, "+NO CARRIER" passes only the second, and "busy line" passes neither, since busy
	 * replies are left to isModemBusy. A null msg throws NullPointerException.
	 */
	public static boolean isModemError(String msg)
        {
				boolean retval = false;
                    if (msg.equalsIgnoreCase(ErrorStrings.NO_CARRIER) ||
	                msg.equalsIgnoreCase(ErrorStrings.ERROR) ||
	                msg.equalsIgnoreCase(ErrorStrings.NO_ANSWER) ||
	                msg.equalsIgnoreCase(ErrorStrings.DELAYED) ||
					msg.equalsIgnoreCase(ErrorStrings.NO_DIALTONE) ||
					msg.startsWith(ErrorStrings.DELAYED) ||
                                        msg.equalsIgnoreCase(ErrorStrings.NO_DIALTONEALT))
					{

		 				Log.rcs.debug("Modem Error detected(Failed test1) msg:" + msg);
                                                retval = true;
					}
                                else
                                {
                                  if ((msg.indexOf(ErrorStrings.NO_CARRIER) != -1) ||
					(msg.indexOf(ErrorStrings.ERROR) != -1) ||
					(msg.indexOf(ErrorStrings.NO_ANSWER) != -1) ||
					(msg.indexOf(ErrorStrings.DELAYED) != -1) ||
					(msg.indexOf(ErrorStrings.NO_DIALTONE) != -1) ||
					(msg.indexOf(ErrorStrings.NO_DIALTONEALT) != -1))
					{//检测的都大写了。。
		 				Log.rcs.debug("Modem Error detected(Failed test2) msg:" + msg);
                                                retval = true;
					}
                                }
                       return (retval);
	}


	/**
	 * True for "busy" in any case, or for any reply containing upper-case "BUSY" such as "LINE
	 * BUSY"; "line busy" gives false.
	 */
	public static boolean isModemBusy(String msg)
        {
	              return(msg.equalsIgnoreCase(ErrorStrings.BUSY) || (msg.indexOf(ErrorStrings.BUSY) != -1));
	}

}
