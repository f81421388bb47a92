/*
 * Holds the parameters for one V24, ISDN, PSTN or RACE connection. Both constructors are private,
 * so each instance comes from one of the four static create methods. The method used fixes the
 * connection type, com port and port speed for the object's life, since these have no setters. The
 * phone number and the RACE fields stay mutable through setters, so callers can fill in or adjust
 * details after creation. Fields that a kind does not use keep null, zero or false.
 */
package com.cylabex.ovida.comms;

/**
 * The connection data for connecting to Ovida. This class holds the data for V24, ISDN, PSTN and RACE connections.
 */
public class ConnectionData
{
       /**
        * Codes stored in connectionType_ and tested by getConnectionTypeByName; the factories only
        * ever set one of these four values.
        */
       public final static int V24_CONNECTION = 0;
       public final static int ISDN_CONNECTION = 1;
       public final static int PSTN_CONNECTION = 2;
       public final static int RACE_CONNECTION = 3;

       private String comPort_;
       private int comPortSpeed_;
       private String phoneNumber_;
       private int connectionType_;

       // RACE-specific
       private String passwordLevel_ = null;
       private boolean passwordChange_ = false;
       private String siteId_ = null;
       private String raceConnectionType_ = null;
       private int raceRetryCount_ = 0;
       private int raceRetryWaitTime_ = 0;
       private boolean exceptionHandled_ = false;

       public static ConnectionData createV24Data(String comPort, int comPortSpeed)
       {
              return new ConnectionData(V24_CONNECTION, comPort, null, comPortSpeed);
       }

       public static ConnectionData createIsdnData(String phoneNumber)
       {
              // ISDN needs no com port, so comPort_ stays null and comPortSpeed_ is 0.
              return new ConnectionData(ISDN_CONNECTION, null, phoneNumber, 0);
       }

       public static ConnectionData createPstnData(String phoneNumber, String comPort)
       {
              // PSTN keeps the modem's com port but records no speed, so getComPortSpeed returns
              // 0.
              return new ConnectionData(PSTN_CONNECTION, comPort, phoneNumber, 0);
       }

       public static ConnectionData createRACEData(String passwordLevel, boolean passwordChange, String siteId)
       {
              // RACE data starts with no com port or phone number; setPhoneNumber can add one
              // later.
              return new ConnectionData(passwordLevel, passwordChange, siteId);
       }

       private ConnectionData(int connectionType, String comPort, String phoneNumber, int comPortSpeed)
       {
              comPort_ = comPort;
              phoneNumber_ = phoneNumber;
              connectionType_ = connectionType;
              comPortSpeed_ = comPortSpeed;
       }

       private ConnectionData(String passwordLevel, boolean passwordChange, String siteId)
       {
              connectionType_ = RACE_CONNECTION;
              passwordLevel_ = passwordLevel;
              passwordChange_ = passwordChange;
              siteId_ = siteId;
              // Default retry count for RACE; the other kinds leave it at 0, and setRaceRetryCount
              // can override it.
              raceRetryCount_ = 2;
       }
       
       public String getComPort()
       {
              return comPort_;
       }

       public String getPhoneNumber()
       {
              return phoneNumber_;
       }

       public int getConnectionType()
       {
              return connectionType_;
       }

       public String getConnectionTypeByName()
       {
              // RACE shares the ISDN label, so createRACEData output reports ISDN-64kb; any code
              // other than 0 to 3 maps to ???.
              switch (connectionType_)
              {
                case V24_CONNECTION:
                       return "V24-115kb";
                case PSTN_CONNECTION:
                       return "PSTN-Modem-14k4b";
                case ISDN_CONNECTION:
                case RACE_CONNECTION:
                       return "ISDN-64kb";
                default:
                       return "???";
              }
       }

       /**
        * Zero for ISDN, PSTN and RACE data, since only createV24Data passes a speed.
        */
       public int getComPortSpeed()
       {
              return comPortSpeed_;
       }

       // Getters and setters for RACE connection.

       public String getPasswordLevel()
       {
              return passwordLevel_;
       }

       public void setPasswordLevel(String passwordLevel)
       {
              this.passwordLevel_ = passwordLevel;
       }

       public boolean isPasswordChange()
       {
              return passwordChange_;
       }

       public void setPasswordChange(boolean passwordChange)
       {
              this.passwordChange_ = passwordChange;
       }

       public String getSiteId()
       {
              return siteId_;
       }

       public void setSiteId(String siteId)
       {
              this.siteId_ = siteId;
       }

       public void setPhoneNumber(String phoneNumber)
       {
              this.phoneNumber_ = phoneNumber;
       }

       public String getRaceConnectionType()
       {
              return raceConnectionType_;
       }

       public void setRaceConnectionType(String raceConnectionType)
       {
              this.raceConnectionType_ = raceConnectionType;
       }

       public int getRaceRetryCount()
       {
              return raceRetryCount_;
       }

       public void setRaceRetryCount(int raceRetryCount)
       {
              this.raceRetryCount_ = raceRetryCount;
       }

       public int getRaceRetryWaitTime()
       {
              return raceRetryWaitTime_;
       }

       public void setRaceRetryWaitTime(int raceRetryWaitTime_)
       {
              this.raceRetryWaitTime_ = raceRetryWaitTime_;
       }

       public boolean isExceptionHandled()
       {
              return exceptionHandled_;
       }

       /**
        * exceptionHandled_ starts false for every kind and changes only through this setter.
        */
       public void setExceptionHandled(boolean exceptionHandled_)
       {
              this.exceptionHandled_ = exceptionHandled_;
       }




}
