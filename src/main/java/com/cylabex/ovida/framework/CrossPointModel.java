/*
 * Fetches the equipment's cross point map over the diagnostics channel and turns each reply into
 * CrossPointConnection objects for registered listeners. requestNewCpMap picks the XML map section
 * for the reported CCU revision and sends the request; diagnosticFrameReceived, called by the
 * diagnostics APE, decodes byte pairs against that section, applies optional translator methods
 * and line renumbering, and passes every result to the listeners. As a thread, run repeats the
 * request at the configured interval. A map section must be selected by requestNewCpMap before
 * replies are decoded, since only that method sets it.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.CommunicationsStack;
import com.cylabex.ovida.comms.DiagnosticsApe;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class CrossPointModel extends Thread implements DiagnosticFrameListener {
	
	public static final String XML_VERSION = "version";
	
	private Vector listeners;
	
	/**
	 * the diagnostic command sent to request the cross point map
	 */
	private byte[] cPcommand_ = new byte[] { (byte)0x58 };
	
	public final static int PROCESSING_CPMAP = 0;
	
	public final static int READY = 1;
	
	/**
	 * Set to READY in the constructor; nothing else here changes it.
	 */
	private int state_;
	
	/**
	 * the update interval for the display of cross point information exists in milliseconds
	 */
	private int updateInterval_;
	
	private CpeEquipment cpeEquipment_;
	
	/**
	 * this is a reference to the communications stack -- 
	 * this stack is maintained and not created by crossPointModel
	 */
	private CommunicationsStack stack_;

	/**
	 * the cross point map xml document
	 */
	private Document crossPointMap_;	
	
	/**
	 * map element selected for the system's revision
	 */
	private Element currentMap_;
	
	/**
	 * Compiled once in the constructor; splits a line name into its non-digit prefix and its
	 * trailing digits.
	 */
	private Pattern linePattern_;
	
	public void diagnosticFrameReceived(byte[] bytes)
	{			
		CrossPointConnection cpc;
		// Each connection is a from byte followed by a to byte; a frame of odd length is logged
		// and dropped whole, with no listener called.
		if(bytes.length % 2 == 0) {
			
			for(int x = 0; x < bytes.length; x+=2) {
				byte fromByte = bytes[x];
				byte toByte = bytes[x+1];
				
				int from = ByteArrayUtils.convertUnsignedByteToInt(fromByte);
				int to = ByteArrayUtils.convertUnsignedByteToInt(toByte);
				
				// The pair 0xff 0xff closes the list, and listeners get a marker instance instead
				// of a map lookup.
				if(from == 0xff && to == 0xff) {				
					cpc = new CrossPointConnection();
					cpc.setEndOfList(true);
				}
				else {
					// Bytes are read unsigned, so byte 0x83 looks up child index_131; a missing
					// child leaves that side as "Unknown" with no category or translator.
					Element fromElement = this.currentMap_.getChild("index_" + from);
					Element toElement = this.currentMap_.getChild("index_" + to);
					
					String fromText = "Unknown";
					String category = null, toCategory = null, fromTransString = null;
				
					if(fromElement != null) {
						fromText = fromElement.getAttributeValue("from");
						category = fromElement.getAttributeValue("category");
						fromTransString = fromElement.getAttributeValue("translator");
					}
					
					String toText = "Unknown", toTransString = null;
					
					if(toElement != null) {						
						toText = toElement.getAttributeValue("to");					
						toCategory = toElement.getAttributeValue("category");
						toTransString = toElement.getAttributeValue("translator");						
					}
					
					// the translator attribute names a CpeEquipment method taking and returning a String
					if(fromTransString != null) {					
						Method translator = null;
						try {
							// getDeclaredMethod finds only methods declared on the equipment's
							// runtime class, not inherited ones; any lookup or call failure is
							// logged and the untranslated text kept.
							translator = this.cpeEquipment_.getClass().getDeclaredMethod(fromTransString, new Class[] { String.class });
							fromText = (String)translator.invoke(this.cpeEquipment_, new Object[] { fromText });
						}
						catch(Exception e) {
							LogManager.error("CrossPointModel::diagnosticFrameReceived() had a problem translating the from values", e);
						}
					
					}
					
					// Line renumbering runs after the translator, so it sees the translated text.
					if(category != null && category.equals("Lines")) {
						fromText = translateLineNumber(fromText);
					}
					
					if(toTransString != null) {
						
						Method translator = null;
						try {
							translator = this.cpeEquipment_.getClass().getDeclaredMethod(toTransString, new Class[] { String.class });
							toText = (String)translator.invoke(this.cpeEquipment_, new Object[] { toText });
						}
						catch(Exception e) {
							LogManager.error("CrossPointModel::diagnosticFrameReceived() had a problem translating the to values", e);
						}
					
					}
					
					if(toCategory != null && toCategory.equals("Lines")) {
						toText = translateLineNumber(toText);
					}

					// Only the from side's category is stored on the connection.
					cpc = new CrossPointConnection(from, to, fromText, toText, category);					
				}
				
				// Listeners are called on the thread delivering the frame, once per pair, in frame
				// order.
				notifyCrossPointListeners(cpc);				
			}
		}
		else {
			LogManager.error("CrossPointModel.diagnosticFrameReceived; the frame was not divisible by 2 -- the length is: " + bytes.length);
		}
		
	}

	/*
	 * When the equipment uses PRI line numbering, the numeric part of the
	 * line name is shifted by the first backup line so it matches the line
	 * numbers shown elsewhere.
	 */
	private String translateLineNumber(String inNumber) {
		Perl5Matcher matcher;
		String result = inNumber;
		try {
			if(this.cpeEquipment_.usePriLineNumbering()) {
				
				matcher = new Perl5Matcher();
				
				if(matcher.matches(inNumber, this.linePattern_)) {
					MatchResult m = matcher.getMatch();
					// Digits too long for an int throw NumberFormatException, which is logged, and
					// the input is returned as it came.
					int num = Integer.parseInt(m.group(2));
					num += this.cpeEquipment_.getFirstBackupLine() - 1;
					result = m.group(1) + Integer.toString(num);
				}
				
			}
		}
		catch(NumberFormatException nfe) {
			LogManager.error("Crosspoint could not translate a line number.", nfe);
		}
		
		return result;
	}
	
	public CrossPointModel(CommunicationsStack cs, CpeEquipment cpeEquipment)
	{
		this.cpeEquipment_ = cpeEquipment;
		
		this.listeners = new Vector();

		this.stack_ = cs;
		
		//add ourselves as a DiagnosticFrameListener
		this.stack_.getDiagnosticsApe((byte)0).registerDiagnosticListener(this);
		
		this.state_ = READY;
		
		// The file named by the cross_point property is parsed once here; on a JDOMException the
		// error is logged and crossPointMap_ stays null.
		String fileName = ConfigurationManager.getInstance().getProperty("cross_point");
		
		SAXBuilder builder = new SAXBuilder();
		File f = new File(fileName);
		try {
			this.crossPointMap_ = builder.build(f);
		} catch (JDOMException e) {
			LogManager.error("CrossPointModel constructor could not load cross point map", e);
		}
		
		try {
			this.linePattern_ = new Perl5Compiler().compile("([^0-9]*)([0-9]+)");
		} catch (MalformedPatternException e) {
			LogManager.error("Bad CrossPoint line pattern, must not occur.", e);
		}
		
	}
	
	public void registerCrossPointListener(CrossPointListener cpl) {
		this.listeners.add(cpl);
	}
	
	public void unregisterCrossPointListener(CrossPointListener cpl) {
		this.listeners.remove(cpl);
	}
	
	/**
	 * Called once per decoded pair, including the end-of-list marker.
	 */
	public void notifyCrossPointListeners(CrossPointConnection cpc) {
		for(int x = 0; x < this.listeners.size(); x++) {
			((CrossPointListener)listeners.elementAt(x)).crossPointReceived(cpc);
		}
	}
	
	/**
	 * Loops for the thread's lifetime; when the interval is positive it sleeps that long and then
	 * requests a new map, and an interrupt only cuts the sleep short.
	 */
	public void run() {
		while(true) {
			if(updateInterval_ > 0) {
				try {
					Thread.sleep(updateInterval_);
				} 
				catch (InterruptedException e) {
				}
				requestNewCpMap();
			}					
		}		
	}
	
	public void requestNewCpMap() {

		int ver = 0;
		try {
			// A revision that is not an integer is logged and treated as 0.
			ver = Integer.parseInt(this.cpeEquipment_.getCcuAvbRevNo());
		} catch(NumberFormatException e) {
			LogManager.error("CrossPointModel:requestNewCpMap non integer CCU Rev number returned from system.", e);
		}	
		int currentMax = 0;
		
		// use the last element whose "version" is not above the revision reported by the system
		List maps = this.crossPointMap_.getRootElement().getChildren();
		
		// Children are scanned in document order and the last one whose version does not exceed
		// the revision wins, so with versions 1, 3, 5 and revision 4 the version 3 map is used; if
		// none qualifies the previous selection stays. A child without a numeric version throws
		// NumberFormatException.
		for(Iterator iterator = maps.iterator(); iterator.hasNext();) {
			Element element = (Element) iterator.next();
			int mapVersion = Integer.parseInt(element.getAttributeValue("version"));
			if(ver >= mapVersion) {	
				currentMap_ = element;
			}
		}
		
		
		DiagnosticsApe dpa = stack_.getDiagnosticsApe((byte)0);
		
		try {
			// The reply is handled later by diagnosticFrameReceived; a down link is only logged.
			dpa.addInfoFrame(cPcommand_, true);
		} catch(AggDetectLinkDown adld) {
			LogManager.error("Link Down while requesting crosspoint.");
		}		
	}
	
	public void setUpdateInterval(int seconds) {
		// Takes seconds and stores milliseconds, so 5 becomes 5000; getUpdateInterval divides
		// back, and 0 keeps run from sending requests.
		updateInterval_ = seconds * 1000;
	}
	
	public int getUpdateInterval() {
		return updateInterval_ / 1000;
	}
}
