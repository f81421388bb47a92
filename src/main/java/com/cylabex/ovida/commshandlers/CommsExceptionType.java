/*
 * Typed set of comms failure reasons with eighteen int codes, each backed by one shared instance.
 * type maps a code to its instance, toType maps modem reply text to one, and toString gives a
 * message by indexing ErrorStrings.messages with the code.
 */
package com.cylabex.ovida.commshandlers;

import java.io.Serializable;

//CommsExceptionType调用ErrorStrings类的静态值ErrorStrings.messages[value]输出字符串
//共有18个字符串
public final class CommsExceptionType implements java.io.Serializable
{
   /**
    * Codes run from 0 to 17 without gaps. They index ErrorStrings.messages and form the range that
    * type accepts, so a new code needs a matching message and a case in type.
    */
   public static final int
      NO_CARRIER = 0,//无连接
      ERROR = 1,
      NO_ANSWER = 2,
      DELAYED = 3,
      NO_DIALTONE = 4,//无拨号音
      BUSY = 5,
      NO_MODEM_RESPONSE = 6,//无modem回应
      UNKNOWN_MODEM_RESPONSE = 7,//未知的modem回应
      NO_MODEM_ON_PORT = 8,
      NO_SUCH_PORT = 9,
      PORT_IN_USE = 10,//串口使用中
      ISDN_ERROR_NOTIFICATION = 11,
      NO_CONNECTION_AVAILABLE = 12,//无可连接？
      SERIAL_EXCEPTION = 13,                 // internal error
      RELIABILITY_TIMEOUT = 14,
      COMMS_MIS_CONFIG = 15,                 // possible misconfiguration
      INTERNAL_OVIDA_ERROR = 16,
      UNEXPECTED_SYS_STATE = 17
      ;

   public static final CommsExceptionType
      NoCarrier = new CommsExceptionType(NO_CARRIER),
      NoAnswer = new CommsExceptionType(NO_ANSWER),
      NoDialTone = new CommsExceptionType(NO_DIALTONE),//无拨号音
      Busy = new CommsExceptionType(BUSY),
      Error = new CommsExceptionType(ERROR),
      Delayed = new CommsExceptionType(DELAYED),
      NoModemResponse = new CommsExceptionType(NO_MODEM_RESPONSE),
      UnknownModemResponse = new CommsExceptionType(UNKNOWN_MODEM_RESPONSE),
      UnexpectedSysState = new CommsExceptionType(UNEXPECTED_SYS_STATE),
      NoModemOnPort = new CommsExceptionType(NO_MODEM_ON_PORT),
      PortInUse = new CommsExceptionType(PORT_IN_USE),//串口被占用
      IsdnErrorNotification = new CommsExceptionType(ISDN_ERROR_NOTIFICATION),
      NoConnectionAvailable = new CommsExceptionType(NO_CONNECTION_AVAILABLE),//无可连接？
      NoSuchPort = new CommsExceptionType(NO_SUCH_PORT),
      ReliabilityTimeout = new CommsExceptionType(RELIABILITY_TIMEOUT),
      SerialException = new CommsExceptionType(SERIAL_EXCEPTION),
      CommsMisConfig = new CommsExceptionType(COMMS_MIS_CONFIG),//通信配置错误
      InternalOvidaError = new CommsExceptionType(INTERNAL_OVIDA_ERROR)//内部错误
      ;

   private int value ;

   /**
    * Private, so the constants above are the only instances the code builds.
    */
   private CommsExceptionType (int value)
   {
      this.value = value ;
   }

   public int value()
   {
      return value ;
   }

   /**
    * Deserialising yields a new object rather than the shared constant, so equality compares the
    * code instead of identity and also requires the exact same class.
    */
   public boolean equals(Object obj)
   {
      if (obj == null)
      {
         return false;
      }
      else if (this == obj)
      {
        return true;
      }
      else if (this.getClass() != obj.getClass())
      {
        return false;
      }
      else
      {
        return ((CommsExceptionType)obj).value == this.value;
      }
    }

   /**
    * The code itself is the hash, which stays consistent with equals.
    */
   public int hashCode()
   {
      return value;
   }

   /**
    * Matches the reply exactly and case-sensitively against ErrorStrings.modemStrings, whose first
    * six entries sit at the index of their code, so "BUSY" at index 5 gives type(5), Busy. The
    * seventh entry, "NO DIALTONE", would map to code 6, so it is caught first and returned as
    * NoDialTone. Any other text, such as "busy", gives UnknownModemResponse, and a null string
    * throws NullPointerException.
    */
   public static CommsExceptionType toType(String s)
   {
     for (int i=0; i<ErrorStrings.modemStrings.length; i++)
     {
       if (s.equals(ErrorStrings.modemStrings[i]))
       {
         if(s.equalsIgnoreCase(ErrorStrings.NO_DIALTONEALT))
         {
            return NoDialTone;
         }
         else
         {
           return type(i);
         }
       }
     }
     return UnknownModemResponse;
   }

   /**
    * Turns a code back into its shared constant; for example, type(4) gives NoDialTone. Anything
    * outside 0 to 17 throws IllegalArgumentException.
    */
   public static CommsExceptionType type(int x)
                  throws IllegalArgumentException
   {
     switch(x)
     {
       case NO_CARRIER:
         return NoCarrier;
       case ERROR:
         return Error;
       case NO_ANSWER:
         return NoAnswer;
       case DELAYED:
         return Delayed;
       case NO_DIALTONE:
         return NoDialTone;
       case BUSY:
         return Busy;
       case NO_MODEM_RESPONSE:
         return NoModemResponse;
       case UNKNOWN_MODEM_RESPONSE:
         return UnknownModemResponse;
       case UNEXPECTED_SYS_STATE:
         return UnexpectedSysState;
       case NO_MODEM_ON_PORT:
         return NoModemOnPort;
       case PORT_IN_USE:
         return PortInUse;
       case ISDN_ERROR_NOTIFICATION:
         return IsdnErrorNotification;
       case NO_CONNECTION_AVAILABLE:
         return NoConnectionAvailable;
       case NO_SUCH_PORT:
         return NoSuchPort;
       case RELIABILITY_TIMEOUT:
         return ReliabilityTimeout;
       case SERIAL_EXCEPTION:
         return SerialException;
       case COMMS_MIS_CONFIG:
         return CommsMisConfig;
       case INTERNAL_OVIDA_ERROR:
         return InternalOvidaError;
       default:
         throw new IllegalArgumentException("Out of range [0...17] :"+x);
     }

   }

   /**
    * Relies on value being a valid index into the eighteen messages.
    */
   public String toString()
   {
      return(ErrorStrings.messages[value]);
   }
}
