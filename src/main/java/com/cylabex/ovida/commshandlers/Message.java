package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.logging.LogManager;

import java.lang.reflect.Field;
import java.util.Vector;

/**
* This Class is the building block of a Message For Ovida. An Ovida Message consists of a 3 byte header comprising
* 2 TEI numbers and 2 PD numbers and then a payload.  The payload can be up to 520 bytes. Also the complete message can contain more than
* one payload. In the case Where this is so, each payload is preceded by a byte (or 2 Bytes for length
* > 127 bytes ), that holds the length of the payload. If it is more than one byte then the first byte is
* determined by payload_bytes/128 +128 and the second by bytes%128. In this way the most significant part always goes first.
* In summary the message is made up of
* |..Header....|Info Frame 1...<Info Frame..n]|
* |Header| consists of 3 bytes as mentioned above and Info Frames must be present at least once and will
* always be < 520 bytes.
* Info frame n must be preceded by one byte (or to bytes, see above), that contains the payload length.
*/

public class Message
{

	//Special constants for Message payload
	public static final byte[] SEND_MORE_M_PAYLOAD={1,2,1};
	/**
	 * PACKET_MODE_ON: 13 bytes bracket the payload, and the 0 sits in the middle.
	 */
	public static final byte[] PACKET_MODE_ON={13,'a','V','p',0,13};
	
// Special TEI's

	public static final byte NUL_TEI = 15;
	/**
	 * TEIs are packed into one half of header byte 0, so each must lie in 0..15; NUL_TEI takes the
	 * top value.
	 */
	public static final byte PBX_APPS_TEI = 0;
	public static final byte PBX_B1_TEI = 1;
	public static final byte PBX_B2_TEI = 2;
	public static final byte PBX_V24_TEI = 3;
	public static final byte PBX_USB1_TEI = 4;
	public static final byte RTR_APPS_TEI = 5;
	public static final byte DECT_APPS_TEI = 6;
	public static final byte PBX_MODEM_TEI = 11;

/**************************************************************************
 *                        Source and Destination Bytes                    *
 **************************************************************************/

	public static final int halfByte = 4;


/*--------------------------------CLASS BYTE-----------------------------------*/
	/*--Note : Bits 1,2,& 3 do double duty in unumbered mode as modifiers-------*/

	public static final byte L1_SUPERVISORY = 0;
	/**
	 * Class values occupy the top three bits of header byte 1 (CLASS_MASK), so they step by 0x20.
	 * Values from 0x80 up need the byte cast.
	 */
	public static final byte UNNUM          = 0x20;
	public static final byte NUMD_L2_RR     = 0x40;
	public static final byte NUMD_L2_REJ    = 0x60;
	public static final byte NUMD_INFO      = (byte)0x80;
	public static final byte NUMD_AIF       = (byte)0xA0;
	public static final byte NUMD_L2_ACK    = (byte)0xC0;
	public static final byte NUMD_L2_SREJ   = (byte)0xE0;




	/**
	 * The TEI and PD masks apply to header bytes 0 and 2, with the destination in the high nibble.
	 * CLASS_MASK, SEQ_NO_MASK and TYPE_MASK apply to byte 1.
	 */
	public static final byte DEST_TEI_MASK  = (byte)0xF0;
	public static final byte SRC_TEI_MASK   = (byte)0x0F;
	public static final byte DEST_PD_MASK   = (byte)0xF0;
	public static final byte SRC_PD_MASK    = (byte)0x0F;
	public static final byte CLASS_MASK     = (byte)0xE0;
	public static final byte SEQ_NO_MASK    = (byte)0x1F;
	public static final byte TYPE_MASK      = (byte)0x1F;
	public static final byte HALF_BYTE_MASK = (byte)0x0F;


	/**
	 * PDs share a nibble of header byte 2, so they must stay within 0..15. BULK_PDS and VOIP_PD
	 * both use 0x04.
	 */
	public static final byte DBASE_PD   = 0x00;
	public static final byte FLASH_PD   = 0x01;
	public static final byte DBG_CMD_PD = 0x02;
	public static final byte DBG_DAT_PD = 0x03;
	public static final byte BULK_PDS   = 0x04;
	public static final byte VOIP_PD = 0x04;
	public static final byte MLPPP_PD = 0x05;
	public static final byte MGT_PD     = 0x06;
	public static final byte CPT_PD     = 0x08;
	public static final byte LCS_PD = 0x0B;

/*---------------------UNNUMBERED  SEQ_NO_VALUE BYTE----------------------------*/

	public static final byte SABME = 0x10;
	public static final byte UA    = 0x11;
	public static final byte UI    = 0x04;//modifier 100

	//Index of Parameter in SABME message
	public static int SABME_TYPE_BYTE_INDEX=0;

	//SABME types bits
	public static final byte MR = 1;
	public static final byte NOT_MR = 2;

	public static int SUPPORT_BYTE_INDEX=1;

	//if this bit is set in the SUPPORT_BYTE then this connection can handle Special Requests
	public static final byte CAN_HANDLE_SR=1;

// SPECIAL INFORMATION MESSAGE SUBPD VALUES
	public static final byte CONTROL_C  = 1;
	public static final byte ERROR_C    = 2;
	public static final byte CARD_C     = 3;

	public static final byte SESSION_G  = 1;
	public static final byte GEN_G      = 2;

	public static final byte ERROR_CLASS_INDEX   = 0;
	public static final byte ERROR_GROUP_INDEX   = 1;
	public static final byte ERROR_VALUE_INDEX   = 2;
	public static final byte ERROR_MESSAGE_INDEX = 7;


	public static final byte COMMS_G    = 1;
	public static final byte DATABASE_G = 2;
	public static final byte FLASH_G    = 3;
	public static final byte MGT_G      = 4;
	public static final byte DBG_CMD_G  = 5;
	public static final byte DBG_DAT_G  = 6;

	public static final byte DEST_UNRCH_M = 1;
	public static final byte DEST_RECOVERED_M = 2;
	public static final byte L2_SEQ_ERROR_M = 3;


	//message Traces
	public static final byte SHORT_ID_M = 1; //(Sent from router to Apps To notify Apps what the routers Id is.)
	public static final byte UNREC_ID_M = 2; // When Id not recognised in Casa transport Janitor.

	//comms processes comms messages
	public static final byte CONN_REQ_M     = 1;
	public static final byte CONN_ACK_M     = 2;
	public static final byte CONN_REJ_M     = 3;
	public static final byte DISC_M         = 4;
	public static final byte DISC_ACK_M     = 5;
	public static final byte CHAL_REQ_M     = 6;
	public static final byte CHAL_M         = 7;
	public static final byte CHAL_RESP_M    = 8;
	public static final byte CHAL_RESP_OK_M = 9;
	public static final byte CHAL_RESP_NOK_M = 10;
	public static final byte NEW_PASSWD_M = 11;
	public static final byte PASSWD_CHANGE_OK_M = 12;
	public static final byte PASSWD_CHANGE_NOK_M = 13;
	public static final byte PROPOSE_PASSWORD_M = 14;
	public static final byte PASSWD_PROPOSAL_REPLY_M = 15;
	public static final byte PASSWD_CHANGE_CONFIRM_M = 16;
	public static final byte PASSWD_CHANGE_CANCEL_M  = 17;
        public static final byte SET_BATCH_SIZE_M       = 18;
        public static final byte BATCH_SIZE_OK_M        = 19;
        public static final byte BATCH_SIZES_ADJUSTED_M = 20;
        public static final byte L2_CONFIG_M            = 21;
        public static final byte L2_CONFIG_ACCEPTED_M   = 22;
        public static final byte L2_CONFIG_REJECTED_M   = 23;


	/*++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/
	/*-------------Process Database message constants-----------*/
	/*++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/


	/*____________________General Messages______________________*/

	/*-------------NOT TO BE USED WITH BULK PROTOCOL----------*
	 *:::::::::::::::::::::::::::::::::::::::::::::::::::::::::*
	 *:*/public static final byte SEND_MORE_M = 1;/*:
	 *------------------------------------------------------*/

	public static final byte R_U_THERE_M = 2; // aka PING
	public static final byte I_AM_HERE_M = 3; // aka PING


	/*_________________Database Messages_______________________*/
	public static final byte IS_ROUTER_PRESENT_M = 4;
	public static final byte ROUTER_PRESENT_M = 5;
	public static final byte ROUTER_ABSENT_M = 6;

	/*+++++++++++++++++++++++++++++++++++++++++++++++++*/
	/*-------------END database constants--------------*/
	/*+++++++++++++++++++++++++++++++++++++++++++++++++*/


	/*+++++++++++++++++++++++++++++++++++++++++++++++++*/
	/*-------------NMP CP constants--------------*/
	/*+++++++++++++++++++++++++++++++++++++++++++++++++*/

	public static final byte INDEX_OUT_OF_RANGE_M = 1; // aka TRY AGAIN
	public static final byte VALUE_WRONG_M = 2; // aka TRY AGAIN
	public static final byte VALUE_TOO_LONG_M = 3; // aka TRY AGAIN
	public static final byte VALUE_TOO_SHORT_M = 4; // aka TRY AGAIN
	public static final byte VALUE_MISSING_M = 5; // aka TRY AGAIN
	public static final byte BAD_COMMAND_M = 6; // aka TRY AGAIN
	public static final byte NOT_LEAF_NODE_M = 7; // aka TRY AGAIN
	public static final byte THIS_NODE_BLANK_M = 8; // aka TRY AGAIN
	public static final byte PARSER_IN_SESSION_M = 9; // aka TRY AGAIN
	public static final byte SET_COMMAND_FAILED_M = 10; // aka TRY AGAIN
	public static final byte NO_NODE_M = 11; // aka TRY AGAIN
	public static final byte EDGACK_NOT_RECEIVED_M = 12; // aka TRY AGAIN
	public static final byte NO_CLI_STORES_LEFT_M = 13;

	/*+++++++++++++++++++++++++++++++++++++++++++++++++*/
	/*-------------END NMP CP constants--------------*/
	/*+++++++++++++++++++++++++++++++++++++++++++++++++*/


	public static final byte SESSION_UP_M = 1;
	public static final byte SESSION_DOWN_M = 2;

	//router commands
	public static final byte ROUTER_RESET_M = 1;
	public static final byte ROUTER_READY_M = 8;
	// Disconnect Causes
	public static final byte NULL_CAUSE = (byte)0x00;
	public static final byte BAD_PW   = (byte)0x01;

	//CP final types
	public static final boolean VALID_INFO = true;
	/**
	 * Payloads for confirming Supervisory Frames
	 */
	public static final byte ACK_PAYLOAD[] ={'A',(byte)0};/*Nr is place in Notional IP */
	public static final byte RR_PAYLOAD[] ={'r',(byte)0};/*Nr is place in Notional IP */
	public static final byte REJ_PAYLOAD[] ={'R',(byte)0};
	public static final byte SREJ_PAYLOAD[] ={'S',(byte)0};


	/**
	 * The maximum permissible payload of an Ovida Message. An Ovida Message comprises three bytes
	 * for the header - to determine source and destination of the message - plus up to this
	 * number of bytes for its payload. There is no such thing as a minimum payload per
	 * Ovida Message.
	 */
	public static final int MAX_PAYLOAD = 520;

	/**
	 * The number of bytes taken by the header of Ovida Message.
	 */
	public static final int HEADER_LEN = 3;



	/**
	 * An array holding the bytes of the Ovida Message.
	 */
	private byte[] message_=null;

	//The constituents of the Message
	private byte sourceTei_=0;
	private byte destTei_=0;
	private byte sourcePd_=0;
	private byte destPd_=0;
	private byte seqNumber_=0;
	private byte msgClass_=0;
	private byte msgType_=0;
	/**
	 * This is always HEADER_LEN in this class, so info frames are read starting right after the
	 * header.
	 */
	private int payloadIndex_=HEADER_LEN;

	/**
	 * This is captured once at class load and lists every declared field, static constants
	 * included, in no guaranteed order.
	 */
	private static Field[] fields=Message.class.getDeclaredFields();

	public Message(){}

	//Construct a message from a byte array
	public Message(byte[] msg)
	{
		// The caller's array is kept, not copied, so the setters below write into it. parse needs
		// at least 3 bytes.
		message_=msg;
		parse(msg);
	}

    /**
     * construct a Message.
     *
     * @param sTei the source TEI.
     * @param dTei the destination TEI.
     * @param sPd the source PD.
     * @param dPd the destination PD.
     */
	public Message(byte sTei, byte dTei, byte sPd, byte dPd)
	{
		//we know this will always be same sized header
		byte[] hdr=new byte[HEADER_LEN];

		// Example: dTei 6 and sTei 0 give hdr[0] = 0x60. Only the low 4 bits of each argument
		// reach the header, but the fields keep the full value.
		hdr[0]=(byte)((dTei << halfByte) & DEST_TEI_MASK);
		destTei_=dTei;
		hdr[0]|=(byte)((sTei) & SRC_TEI_MASK);
		sourceTei_=sTei;

		// hdr[1] stays 0, which means class L1_SUPERVISORY and seq/type 0, until the setters run.
		hdr[2]=(byte)((dPd << halfByte) & DEST_PD_MASK);
		destPd_=dPd;
		hdr[2]|=(byte)((sPd) & SRC_PD_MASK);
		sourcePd_=sPd;


		message_=hdr;
	}


	/**
	 * This does nothing, because addInfoToAIF already ends the frame with its closing zero.
	 */
	public void closeAif()
	{
	}

    /**
     * add informatino to an aggregated information frame.
     *
     * @param newInfo the info to add..
     */
	public void addInfoToAIF(byte[] newInfo)
	{

		// Layout after each call: header, then length-prefixed frames, then a single 0 terminator.
		// Each call rebuilds the whole array.
		byte[] buffer;
		int msgLength=message_.length;
		boolean newFrame=false;

		// A message of header length only (after the 4-argument constructor or empty()) has no
		// terminator yet to overwrite.
		if(message_.length <=HEADER_LEN)newFrame=true;

		byte[] payloadLength;

		// Example: a length of 300 gives msb = 300/128 + 128 = 130 (0x82) and lsb = 300 & 127 =
		// 44. toInfoFrames decodes this as 2*128 + 44.
		if(newInfo.length >127)
		{
			payloadLength=new byte[2];
			byte msb=(byte)((newInfo.length / 128)+128);
			byte lsb=(byte)(newInfo.length &127);
			payloadLength[0]=msb;
			payloadLength[1]=lsb;
		}
		else
		{
			payloadLength=new byte[1];
			byte msb=(byte)(newInfo.length &127);
			payloadLength[0]=msb;
		}

		// Example: a 3-byte header plus 5 bytes gives 3+5+1+1 = 10. Adding 2 more gives 10+2+1 =
		// 13, because the old terminator slot takes the new length byte.
		buffer=new byte[msgLength+newInfo.length+payloadLength.length+ (newFrame?1:0)];
		// an existing frame's closing zero is overwritten by the new length
		if(!newFrame)msgLength--;

		System.arraycopy(message_,0,buffer,0,msgLength);

		System.arraycopy(payloadLength,0,buffer,msgLength,payloadLength.length);
		System.arraycopy(newInfo,0,buffer,msgLength+payloadLength.length,newInfo.length);
		buffer[buffer.length-1]=0;//closing Zero for AIF or end Byte for frame
		message_=buffer;

	}

	//Concatenate addition bytes to message - NOT APPLICABLE for AIF messages

    /**
     * add information to this message. used for single payloads (i.e NOT used to assemble aggregated payloads)
     *
     * @param addition the data to add.
     */
	public void addInfo(byte[] addition)
	{
		// No length prefix or terminator is written here. toInfoFrames stops at the first zero, so
		// bytes added after an AIF's closing zero are not returned as frames.
		byte[] newMsg=new byte[message_.length+addition.length];
		System.arraycopy(message_,0,newMsg,0,message_.length);
		System.arraycopy(addition,0,newMsg,message_.length,addition.length);
		message_=newMsg;
	}

    /**
     * set the message content.
     *
     * @param bytes the message content.
     */
	public void setMessage(byte[] bytes)
	{
		// Same rules as the array constructor: the array is kept by reference and must hold at
		// least 3 bytes.
		message_=bytes;
		parse(message_);
	}

    /**
     * return the source Tei.
     *
     * @return the source Tei.
     */
	public byte getSourceTei()
	{
		return sourceTei_;
	}

    /**
     * return the destination tei.
     *
     * @return the destination tei.
     */
	public byte getDestTei()
	{
		return destTei_;
	}

    /**
     * return the source PD.
     *
     * @return the source PD.
     */
	public byte getSourcePd()
	{
		return sourcePd_;
	}

	public byte getDestPd()
	{
		return destPd_;
	}

	public byte getSeqNumber()
	{
		return seqNumber_;
	}

	public void setSeqNumber(byte b)
	{
		seqNumber_=b;
		// b is not masked, so it must lie in 0..31 or it overwrites class bits. Type shares these
		// bits, and msgType_ is not updated here.
		message_[1]&=(byte)(~SEQ_NO_MASK);//set bottom 5 bits to zero
		message_[1]|=b;

	}

	public byte getMsgClass()
	{
		return msgClass_;
	}

	public byte[] getPayload()
	{
		// Everything after the header is returned, including any AIF length prefixes and the
		// closing zero.
		byte[] payload=new byte[message_.length-HEADER_LEN];
		for(int i=HEADER_LEN;i< message_.length;i++)
		{
			payload[i-HEADER_LEN]=message_[i];
		}

		return payload;
	}


	public void setMsgClass(byte b)
	{
		msgClass_=b;
		// b is expected in the top three bits (one of the class constants). Any low bits would be
		// ORed into seq/type.
		message_[1]&=SEQ_NO_MASK;//set top 3 bits to zero;
		message_[1]|=b;
	}

	public void setMsgType(byte b)
	{
		msgType_=b;
		// These are the same five bits as the sequence number, and seqNumber_ is not updated.
		message_[1]&=(byte)(~TYPE_MASK);//set bottom 5 bits to zero
		message_[1]|=b;
	}

	public byte getMsgType()
	{
		return msgType_;
	}

/************************************AIF MESSAGES ROUTINES**********/

	/**
	 * If in a PDS message payload (This IS NOT the OVIDA message payload),this method will get the
	 * Information frames held therein and return them as an array
	 * of Arrays of bytes.
	 * If info frames are EMPTY then zero things will be returned.
	 * NB Malformed frames will cause a fatal log entry.
	 * @return byte[][]
	 */
	public byte[][] toInfoFrames()
	{

		// Frames are read until a zero length byte. A header-only message has no byte at index 3,
		// so it logs a fatal entry and returns zero frames.
		Vector frameList=new Vector();
		int index=payloadIndex_;//index of the first info frame's length byte
		int length=0x00;


		try
		{
		//If there are no more info Frames then index[hdr+0] will be zero so dont get a fail;
		   length=message_[index]&0xFF;
			while(length>0x00)
			{
			   // Top bit set means a two-byte length: the low 7 bits here are the high part.
			   // Example: 0x82, 0x2C gives 2*128 + 44 = 300.
			   if((length & (byte)0x80)>0)//indicates payload > 127 so payload byte holds MSByte
			   {
				   length=((length & 0x7f) << 7)+(message_[++index] &0x7f);
			   }

			   else
			   {
				   length=length&0x7f;
			   }

			  byte[] temp=new byte[length];
			  // The pre-increment steps past the last length byte to the first data byte.
			  System.arraycopy(message_,++index,temp,0,length);
			  frameList.add(temp);
			  index+=length;
			  // A missing terminator or short frame runs past the array end and lands in the
			  // catch.
			  length=message_[index]&0xFF;
			}
		}
		catch(IndexOutOfBoundsException ioobe)
		{
		  // Frames decoded before the failure are still returned.
		  LogManager.fatal("Out Of bounds exception in Message.toInfoFrames()"+ioobe.toString());
        }
		byte[][] frames=new byte[frameList.size()][];
		for(int i=0;i<frameList.size();i++)
		{
			frames[i]=(byte[])frameList.get(i);
		}
		return frames;
	}

	/*******************END AIF MESSAGES ROUTINES*********************/

/********************************Begin Private methods********************************************/

	//Parse the visible bytes -TEI's and PD Bytes and the Class, Type and Seq_number  byte
	private void parse(byte[] bArray)
	{
		//|4 Bits dest Tei|4 Bits source Tei|3 bit type |5bit SeqNumber|4 bit Dest SubPD|4 Bit Src subPD|....................|
		//|0-(HDR_LEN-1)  |
		destTei_=(byte)((bArray[0]>>>halfByte) & HALF_BYTE_MASK);
		sourceTei_=(byte)((bArray[0]) & HALF_BYTE_MASK);

		// The class is kept unshifted in the top bits, so it compares directly with the NUMD_* and
		// UNNUM constants.
		msgClass_=(byte)(bArray[1] & CLASS_MASK);
		seqNumber_=(byte)(bArray[1] & SEQ_NO_MASK);
		// Type and sequence number are the same five bits, so both fields always get one value
		// here.
		msgType_=seqNumber_;
		// The byte is sign-extended before >>>, so the 0x0F mask is what isolates the nibble.
		// Example: 0xB5 gives 0x0B.
		destPd_=(byte)((bArray[2]>>>halfByte) & HALF_BYTE_MASK);
		sourcePd_=(byte)((bArray[2]) & HALF_BYTE_MASK);


	}

/************************End Private methods **************************************************/

    /**
     * does this message have enought room to acomodate an extra payload of the specifed length ?.
     *
     * @return true if it does false otherwise.
     */
	public boolean canAccommodate(int payload)
	{
		// The total includes the 3 header bytes, so a fresh message allows 517. Length prefixes
		// and the terminator count only if included in the argument.
		if(this.getSize()+payload <= Message.MAX_PAYLOAD) return true;
		else return false;
	}

    /**
     * This method empties the info content of a message.
     *
     */
	public void empty()
	{
		// The header is kept, so parsed fields stay valid. The next addInfoToAIF starts a new
		// frame.
		byte[] newMsg=new byte[HEADER_LEN];
		System.arraycopy(message_,0,newMsg,0,HEADER_LEN);
		message_=newMsg;
	}

    /**
     * get this message as a byte array.
     *
     * @return this message as a byte array.
     */
	public byte[] toByteArray()
	{
		// This returns the live array, not a copy, so changes by the caller alter this message.
		return message_;
	}

    /**
     * get the 3 byte header for this message.
     *
     * @return the 3 byte header for this message.
     */
	public byte[] getHeader()
	{
		byte[] header=new byte[HEADER_LEN];
		System.arraycopy(message_,0,header,0,HEADER_LEN);
		return header;
	}

    /**
     * is the passed in message equal to this one?.
     *
     * @param m the msg the message to check for equality
     * @return true is they are equal, false otherwise.
     */
	public boolean equals(Message m)
	{
		// This overloads rather than overrides Object.equals, so collections and equals(Object)
		// still use identity. A null m throws NullPointerException.
		return java.util.Arrays.equals(message_,m.toByteArray());
	}

	public boolean equals(byte[] payload)
	{
		return java.util.Arrays.equals(getPayload(),payload);
	}

	public int getSize()
	{
		return message_.length;
	}


	/**
	 * Static fields ignore msg. A null field value, such as message_ from the no-argument
	 * constructor, throws NullPointerException. Arrays print as type and hash, not contents.
	 */
	public static String format(Message msg,String startBrace,String eqSign,String comma,String endBrace) throws IllegalAccessException
	{
		String s=startBrace;
		String name="";
		String value="";
		for(int i=0;i<fields.length;i++)
		{
			name=fields[i].getName();
			value=fields[i].get(msg).toString();
			s+=name+eqSign+value;
			if(i <(fields.length-1))
				s+=comma;
		}
		s+=endBrace;
		return s;
	}

	public static String toString(byte b) throws Exception
	{
		String s=null;
		// Values without a branch give null.
		if(b==NUL_TEI){s= "NUL_TEI";}
		else
		if(b==RTR_APPS_TEI){  s="RTR_APPS_TEI";}
		else
		if(b==DECT_APPS_TEI){  s="DECT_APPS_TEI";}
		else
		if(b==PBX_APPS_TEI) { s="PBX_APPS_TEI";}
		else
		if(b==PBX_B1_TEI) { s="PBX_B1_TEI";}
		else
		if(b==PBX_B2_TEI) { s="PBX_B2_TEI";}
		else
		if(b==PBX_MODEM_TEI) { s="PBX_MODEM_TEI";}
		else
		if(b== PBX_USB1_TEI) { s="PBX_USB1_TEI";}
		else
		if(b== PBX_V24_TEI) { s="PBX_V24_TEI";}

		return s;
	}


	public String toString(){
		// Class and type are masked to print as unsigned values, e.g. NUMD_INFO shows 128, not
		// -128.
		return "MsgState" +
			" dstPd :"+getDestPd()+
			" dstTei:"+getDestTei()+
			" Class :"+((int)(getMsgClass()) & 0xFF)+
			" Type  :"+((int)(getMsgType()) & 0xFF)+
			" seqN  :"+getSeqNumber()+
			" srcPd :"+getSourcePd()+
			" srcTei:"+getSourceTei()+" ";
	}

}
