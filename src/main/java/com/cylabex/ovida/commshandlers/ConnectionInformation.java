/*
 * Describes the comms hardware on a machine: serial and PSTN port names kept in sorted sets,
 * serial speeds, ISDN, V24 and PSTN flags, and TA details. Ports are added one at a time and read
 * back as sorted String arrays. toString summarises the serial ports and the TA details.
 */
package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.util.Utilities;

import java.io.Serializable;
import java.util.TreeSet;

//TreeSet变量存放串口与pstn端口
//boolean变量标记是否有isdn、v24与pstn
public class ConnectionInformation implements java.io.Serializable
{
	private boolean hasIsdn_ = false;
	private boolean hasV24_ = false;
	private boolean hasPstn_ = false;
	/**
	 * Created on the first add, so it stays null until then. The TreeSet drops duplicate names and
	 * keeps natural string order, so adding "COM2", "COM1", "COM1" reads back as COM1, COM2.
	 */
	private TreeSet commPorts_ = null;
	private TreeSet pstnPorts_ = null;
	/** No speeds until set: a machine without serial ports gets none, as getCommPorts gives no ports. */
	private int[] commPortSpeeds_ = new int[0];
	private boolean compatibleTa_ = false;
	private String taDetails_;
        
        //添加串口
	public void addCommPort(String commPort)
	{
		if (commPorts_ == null)
			commPorts_ = new TreeSet();
		commPorts_.add(commPort);
	}

        public void addPstnPort(String pstnPort)
	{
		if (pstnPorts_ == null)
			pstnPorts_ = new TreeSet();
		pstnPorts_.add(pstnPort);
	}
             
	/**
	 * The array must not be null; each entry goes through addPstnPort.
	 */
	public void addPstnPorts(String[] pstnPorts)
	{
     		for(int i=0; i<pstnPorts.length; i++)
			addPstnPort(pstnPorts[i]);
         }

	public String[] getPstnPorts()
	{
		if (pstnPorts_ == null) //返回空数组
			return new String[0];
		Object[] temp = pstnPorts_.toArray();//返回此 set 中所包含的元素的数组

		String[] returnArray = new String[temp.length];//大小相等
		for (int i=0; i<temp.length; i++)
			returnArray[i] = (String)temp[i];
		return returnArray;
	}

	public String[] getCommPorts()
	{
		if (commPorts_ == null)
			return new String[0];
		Object[] temp = commPorts_.toArray();

		String[] returnArray = new String[temp.length];
		for (int i=0; i<temp.length; i++)
			returnArray[i] = (String)temp[i];

		return returnArray;
	}

	/**
	 * Call only after a port has been added; before that the set is still null and this throws
	 * NullPointerException.
	 */
	public void removeCommPort(String port)
	{
		commPorts_.remove(port);
	}

        public void removePstnPort(String port)
	{
		pstnPorts_.remove(port);
	}
        
	public void setCommPortSpeeds(int[] speeds)
	{
        	// Stores the caller's array itself, and getCommPortSpeeds returns that same array, so
        	// changes on either side are shared.
        	commPortSpeeds_ = speeds;
	}

	public int[] getCommPortSpeeds()
	{
		return commPortSpeeds_;
	}

	public void setHasIsdn(boolean flag)
	{
		hasIsdn_ = flag;
	}

	public void setHasV24(boolean flag)
	{
		hasV24_ = flag;
	}

        public void setHasPstn(boolean flag)
	{
		hasPstn_ = flag;
	}

	public boolean hasIsdn()
	{
		return hasIsdn_;
	}

	// TA information
	public void setTaDetails(String details)
	{
		taDetails_ = details;
	}
        
	public String getTaDetails()
	{
		return taDetails_;
	}
        
	public boolean hasV24()
	{
		return hasV24_;
	}
        
	public boolean hasPstn()
	{
		return hasPstn_;
	}

        public String toString()
	{
		String commPortList = Utilities.stringArrayToString(getCommPorts(), ",");
		return "(" + this.getClass().getName() + ") comm ports: " +
			commPortList + " ,Compatible TA exists: " + compatibleTa_ +
			" ,TA details: " + taDetails_;
	}
}
