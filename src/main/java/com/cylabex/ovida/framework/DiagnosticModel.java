/*
 * Builds text commands for a PABX and its router, sends them one at a time through a
 * DebugCommandHandler wrapping the given DebugApe, and parses the reply lines into software
 * states, counters, memory dumps and T1 readings. Most commands are a prefix joined to arguments
 * with a colon, for example "aws:a:0" for the first analogue extension. Every instance method
 * shares one handler, which holds a completion signal and a timeout. readMemory, runTests and the
 * loopback calls change these for one command and then set them again, so concurrent calls on one
 * instance would see each other's settings. Reset commands leave their reply lines in a field that
 * getResults returns until the next reset call.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.comms.ConnectionManager;
import com.cylabex.ovida.comms.DebugApe;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The diagnostic model sends
 * line, phone state and other commands to a pabx
 */
public class DiagnosticModel {

  /**
   * Command prefixes that are joined to their arguments with SEPERATOR, so COUNTER_PRINT_DATA with
   * counter "TN" becomes "cpd:TN".
   */
  public static final String SOFTWARE_STATE = "aws";
  public static final String COUNTER_PRINT_DATA = "cpd";
  public static final String RESET_COUNTER = "crs";
  public static final String RUN_TESTS = "aDr";
  public static final String COUNTER_PRINT_SUBTRACTION = "cps";
  public static final String COUNTER_LIST = "cls";
  public static final String COUNTER_SAVE_DATA = "cve";
  public static final String RESET_HISTORY_COMMAND = "a!h";

  /**
   * Category letters placed between SOFTWARE_STATE and the zero-based index, so the third door
   * phone is queried with "aws:d:2".
   */
  public static final String ANALOGUE_IDENTIFIER = "a";
  public static final String ISDN_IDENTIFIER = "s";
  public static final String DOORPHONE_IDENTIFIER = "d";
  public static final String PSTN_LINE_IDENTIFIER = "l";
  public static final String ISDN_LINE_IDENTIFIER = "i";

  public static final String SEPERATOR = ":";
  /**
   * Target id that resetCounter always appends, so resetCounter("TN") sends "crs:TN:255".
   */
  public static final String ALL_ID = "255";

  public static final String LIST_KNOWN_MEM_OBJECTS = "a!o";
  public static final String READ_KNOWN_MEM_OBJECT = "a!a";
  /**
   * Reply lines starting with ADDRESS_STRING carry an object's address. ADDRESS_TOKEN and
   * EQUALS_TOKEN are words that readMemory drops from dump lines. READ_ADDRESS and WRITE_ADDRESS
   * take the address directly, with no separator.
   */
  public static final String ADDRESS_STRING = "ADDR:";
  public static final String ADDRESS_TOKEN = "address";
  public static final String EQUALS_TOKEN = "=";
  public static final String READ_ADDRESS = "a!m";
  public static final String WRITE_ADDRESS = "a!M";

  /**
   * GET_FLASH_INFO is sent as is, while the two setters append the number directly, as in "a!FB2".
   * BOOT_STRING and BURN_STRING are the labels searched for in the flash info reply.
   */
  public static final String GET_FLASH_INFO = "a!F?";
  public static final String SET_FLASH_BOOT = "a!FB";
  public static final String SET_FLASH_BURN = "a!FF";
  public static final String BOOT_STRING = "boot";
  public static final String BURN_STRING = "burn";

  /**
   * Reset commands that the reset methods below send without arguments, each storing its reply in
   * debugApeResults_.
   */
  public static final String PABX_WARM_RESET = "a!wrm";
  public static final String PABX_COLD_RESET = "a!RES";
  public static final String PABX_FIRST_POWER_UP_RESET = "a!R01";
  public static final String ROUTER_WARM_RESET = "aRwrm";
  public static final String COLD_RESET = "a!RES";
  public static final String ROUTER_COLD_RESET = "aRRES";
  /**
   * debugApe_ is used here only to build debugHandler_, and every instance command goes through
   * debugHandler_, whose signal and timeout some methods change for a single command.
   */
  private DebugApe debugApe_ = null;
  private CpeEquipment cpeEquipment_;
  private DebugCommandHandler debugHandler_;
  /**
   * DEFAULT_TIMEOUT is also the base for loopback timeouts and for the handler built by the static
   * redirectDriverStream. timeout_ keeps the constructor's value so that runTests can restore it.
   */
  private static final int DEFAULT_TIMEOUT = 20000;
  private int timeout_ = DEFAULT_TIMEOUT;

  // Results of the last reset command are stored within this array.
  private String[] debugApeResults_ = null;

  /**
   * Returns null when the handler reports that the send failed, and otherwise whatever the
   * handler's getResults holds, so callers treat only null as failure.
   */
  private String[] sendDebugCommand(DebugUiCommand command) {
    String[] results = null;
    if (debugHandler_.sendCommand(command)) {
      results = debugHandler_.getResults();
    }
    return results;
  }

  /**
   * In the two-argument form, the handler and timeout_ both use DEFAULT_TIMEOUT.
   */
  public DiagnosticModel(DebugApe debugApe, CpeEquipment cpeEquip) {
    debugApe_ = debugApe;
    cpeEquipment_ = cpeEquip;
    debugHandler_ = new DebugCommandHandler(debugApe_, DEFAULT_TIMEOUT);
  }

  /*
   * to specify the timeout for a command
   */
  public DiagnosticModel(DebugApe debugApe, CpeEquipment cpeEquip, int timeout) {
    // timeout_ records the custom value so that runTests can put the handler back on it after its
    // long wait.
    debugApe_ = debugApe;
    cpeEquipment_ = cpeEquip;
    debugHandler_ = new DebugCommandHandler(debugApe_, timeout);
    timeout_ = timeout;
  }

  /**
   * Returns the current software state for all extensions and lines.
   *
   * @return SoftwareState[] The software state for all extensions and lines.
   */
  public SoftwareState[] getAllSoftwareStates() {
    // Collect states
    SoftwareState[] analogueStates = getAnalogueExtensionSoftwareStates();
    // Each query sends one blocking command per index, so this call issues as many commands as the
    // five arrays have slots.
    SoftwareState[] isdnStates = getIsdnExtensionSoftwareStates();
    SoftwareState[] doorStates = getDoorPhoneSoftwareStates();
    SoftwareState[] lineStates = getIsdnLineSoftwareStates();
    SoftwareState[] pstnStates = getPstnLineSoftwareStates();

    // Create big array of states.
    SoftwareState[] states = new SoftwareState[analogueStates.length +
					       isdnStates.length +
					       doorStates.length +
					       lineStates.length +
					       pstnStates.length];

    // Copy states into array.
    System.arraycopy(analogueStates, 0, states, 0, analogueStates.length);
    // Offsets are running sums of the preceding lengths, giving the order analogue, ISDN
    // extension, door phone, ISDN line, PSTN line. With lengths 4, 2, 1, 3, 3, the ISDN states
    // start at 4, door at 6, ISDN lines at 7 and PSTN at 10, for a total of 13. Null tail slots of
    // a sub-array are copied too, so nulls can sit in the middle.
    System.arraycopy(isdnStates, 0, states, analogueStates.length, isdnStates.length);
    System.arraycopy(doorStates, 0, states, analogueStates.length + isdnStates.length, doorStates.length);
    System.arraycopy(lineStates, 0, states, analogueStates.length + isdnStates.length + doorStates.length, lineStates.length);
    System.arraycopy(pstnStates, 0, states, analogueStates.length + isdnStates.length + doorStates.length + lineStates.length, pstnStates.length);
    return states;
  }

  /**
   * Returns the current software state for all extensions.
   *
   * @return SoftwareState[] The software state for all extensions.
   */
  public SoftwareState[] getAnalogueExtensionSoftwareStates() {
    int logicalNumber = 0;
    int directoryNumber = 0;

    DebugUiCommand command;
    String cmdString;
    // The array is sized for every possible wired phone. Indexes with an empty reply are skipped
    // without advancing j, so filled states are packed at the front and the tail stays null.
    int analogueNumber = CpeEquipment.MAX_WIRED_PHONE_COUNT;
    String[] results;
    String result;
    SoftwareState[] states = new SoftwareState[analogueNumber];

    // i is the zero-based index sent to the PABX, and j counts the filled slots.
    for (int i = 0, j = 0; i < analogueNumber; i++) {
      cmdString = SOFTWARE_STATE + SEPERATOR + ANALOGUE_IDENTIFIER +
	  SEPERATOR + Integer.toString(i);
      command = new DebugUiCommand(cmdString);
      debugHandler_.sendCommand(command);
      results = debugHandler_.getResults();
      if (results == null || results.length < 1) {
	LogManager.error(
	    "Analogue Software State command returned invalid " +
	    "response for index: " + i);
	continue;
      }
      result = results[0];
      // Logical numbers are one-based, so index 0 becomes logical 1 before cpeEquipment_
      // translates it to a directory number.
      logicalNumber = i + 1;
      directoryNumber = cpeEquipment_.translateLogicalToDirectory(
	  logicalNumber);
      // Only results[0] is parsed, so a line such as "x busy 12" gives the state " busy" and the
      // pid " 12", each keeping its leading space.
      String state = getState(result);
      String pid = getPid(result);
      states[j++] = new SoftwareState(logicalNumber, directoryNumber,
				      CpeEquipment.WIRED_PHONE_PREFIX,
				      state,
				      pid);
    }
    return states;
  }

  /**
   * Returns the current software state for all ISDN extensions.
   *
   * @return SoftwareState[] The software state for all ISDN extensions.
   */

  public SoftwareState[] getIsdnExtensionSoftwareStates() {
    int logicalNumber = 0;
    int directoryNumber = 0;
    DebugUiCommand command;
    String cmdString;
    // The count spans the inclusive logical range. For example, FIRST 10 and LAST 13 give 4
    // commands with indexes 0 to 3.
    int isdnCount = CpeEquipment.LAST_LOGICAL_ISDN_EXTENSION
		    - CpeEquipment.FIRST_LOGICAL_ISDN_EXTENSION + 1;
    String[] results;
    String result;
    SoftwareState[] states = new SoftwareState[isdnCount];
    for (int i = 0, j = 0; i < isdnCount; i++) {
      cmdString = SOFTWARE_STATE + SEPERATOR + ISDN_IDENTIFIER +
	  SEPERATOR +
	  Integer.toString(i);
      command = new DebugUiCommand(cmdString);
      debugHandler_.sendCommand(command);
      results = debugHandler_.getResults();
      if (results == null || results.length < 1) {
	LogManager.error(
	    "ISDN Software State command returned invalid response for " +
	    "index: " + i);
	continue;
      }
      result = results[0];
      // The zero-based command index is offset by the first ISDN logical number, so index 0 maps
      // to FIRST_LOGICAL_ISDN_EXTENSION.
      logicalNumber = CpeEquipment.FIRST_LOGICAL_ISDN_EXTENSION + i;
      directoryNumber = cpeEquipment_.translateLogicalToDirectory(
	  logicalNumber);
      String state = getState(result);
      String pid = getPid(result);
      // These entries carry WIRED_PHONE_PREFIX as their label, the same label as analogue
      // extensions.
      states[j++] = new SoftwareState(logicalNumber, directoryNumber,
				      CpeEquipment.WIRED_PHONE_PREFIX, state, pid);
    }
    return states;
  }

  /*
   * Returns the current software state for all door phones.
   * @return SoftwareState[] The software state for all door phones.
   */
  public SoftwareState[] getDoorPhoneSoftwareStates() {
    int logicalNumber = 0;
    int directoryNumber = 0;
    DebugUiCommand command;
    String cmdString;
    int doorPhoneCount = CpeEquipment.DOOR_PHONE_EXTENSIONS;
    String[] results;
    String result;

    SoftwareState[] states = new SoftwareState[doorPhoneCount];
    for (int i = 0, j = 0; i < doorPhoneCount; i++) {
      cmdString = SOFTWARE_STATE + SEPERATOR +
		  DOORPHONE_IDENTIFIER + SEPERATOR +
		  Integer.toString(i);
      command = new DebugUiCommand(cmdString);
      debugHandler_.sendCommand(command);
      results = debugHandler_.getResults();
      if (results == null || results.length < 1) {
	LogManager.error(
	    "Door Phone Software State command returned invalid response "
	    + "for index: " + i);
	continue;
      }
      result = results[0];
      // Door logical numbers start at DOOR_PHONE_LOGICAL_POSITION and rise by index, and every
      // entry gets the fixed label "Door phone".
      logicalNumber = CpeEquipment.DOOR_PHONE_LOGICAL_POSITION + i;
      directoryNumber = cpeEquipment_.translateLogicalToDirectory(
	  logicalNumber);
      String state = getState(result);
      String pid = getPid(result);
      states[j++] = new SoftwareState(logicalNumber, directoryNumber,
				      "Door phone", state, pid);
    }
    return states;
  }

  /*
   * Returns the current software state for all Pstn Lines.
   * @return SoftwareState[] The software state for all Pstn Lines.
   */
  public SoftwareState[] getPstnLineSoftwareStates() {
    int logicalNumber = 0;
    int directoryNumber = 0;
    DebugUiCommand command;
    String cmdString;
    int lineCount = CpeEquipment.MAX_LINE_COUNT;
    String result;
    String[] results;
    SoftwareState[] states = new SoftwareState[lineCount];
    for (int i = 0, j = 0; i < lineCount; i++) {
      cmdString = SOFTWARE_STATE + SEPERATOR + PSTN_LINE_IDENTIFIER +
		  SEPERATOR + Integer.toString(i);
      command = new DebugUiCommand(cmdString);
      debugHandler_.sendCommand(command);
      results = debugHandler_.getResults();
      if (results == null || results.length < 1) {
	LogManager.error(
	    "Lines Software State command returned invalid response for " +
	    "index: " + i);
	continue;
      }
      result = results[0];
      // PSTN lines skip directory translation: logical number i + 1 is passed as both numbers, so
      // index 0 gives (1, 1).
      logicalNumber = i + 1;
      String state = getState(result);
      String pid = getPid(result);
      states[j++] = new SoftwareState(logicalNumber, logicalNumber,
				      "PSTN Line ",
				      state, pid);
    }
    return states;
  }

  /**
   * Returns the current software state for all ISDN Lines.
   *
   * @return SoftwareState[] The software state for all ISDN lines.
   */
  public SoftwareState[] getIsdnLineSoftwareStates() {
    int lineNumber = 0;
    DebugUiCommand command;
    String cmdString;
    int lineCount = CpeEquipment.MAX_LINE_COUNT;
    String result;
    String[] results;
    SoftwareState[] states = new SoftwareState[lineCount];
    for (int i = 0, j = 0; i < lineCount; i++) {
      cmdString = SOFTWARE_STATE + SEPERATOR +
		  ISDN_LINE_IDENTIFIER + SEPERATOR +
		  Integer.toString(i);
      command = new DebugUiCommand(cmdString);
      debugHandler_.sendCommand(command);
      results = debugHandler_.getResults();
      if (results == null || results.length < 1) {
	LogManager.error(
	    "ISDN Line Software State command returned invalid response for " +
	    "index: " + i);
	continue;
      }
      result = results[0];
      // ISDN lines keep the zero-based index as the first number and add one for the second, so
      // index 0 gives (0, 1), unlike PSTN lines, which give (1, 1).
      lineNumber = i;
      String state = getState(result);
      String pid = getPid(result);
      states[j++] = new SoftwareState(lineNumber, (lineNumber + 1),
				      "ISDN Line ", state, pid);
    }
    return states;
  }

  /**
   * Includes ISDN lines by default.
   */
  public SoftwareState[] getLineSoftwareStates() {
    return getLineSoftwareStates(true);
  }

  /**
   * PSTN lines are always queried and placed first. ISDN line states are appended only when
   * includeIsdnLines is true, which is the reverse of their order in getAllSoftwareStates.
   */
  public SoftwareState[] getLineSoftwareStates(boolean includeIsdnLines) {
    SoftwareState[] lineSoftwareStates = null;
    SoftwareState[] pstnStates = getPstnLineSoftwareStates();
    SoftwareState[] isdnStates = null;
    if (includeIsdnLines) {
      isdnStates = getIsdnLineSoftwareStates();
      lineSoftwareStates
	  = new SoftwareState[pstnStates.length + isdnStates.length];
      System.arraycopy(pstnStates, 0, lineSoftwareStates, 0, pstnStates.length);
      System.arraycopy(isdnStates, 0, lineSoftwareStates, pstnStates.length,
		       isdnStates.length);
    } else {
      lineSoftwareStates = new SoftwareState[pstnStates.length];
      System.arraycopy(pstnStates, 0, lineSoftwareStates, 0, pstnStates.length);
    }
    return lineSoftwareStates;
  }

  /**
   * Takes the text between the first and last space of the trimmed line. For "x busy 12",
   * firstSpace is 1 and lastSpace is 6, and substring(1, 6) gives " busy" with its leading space.
   * With one space the result is empty, and with none substring(-1, -1) throws
   * StringIndexOutOfBoundsException.
   */
  private String getState(String result) {
    result = result.trim();
    int firstSpace = result.indexOf(" ");
    int lastSpace = result.lastIndexOf(" ");
    return result.substring(firstSpace, lastSpace);
  }

  /**
   * True means the handler sent the command. The reply lines stay in debugApeResults_ for
   * getResults until another reset method overwrites them, and a failed send stores null.
   */
  public boolean pabxWarmReset() {
    DebugUiCommand command = new DebugUiCommand(PABX_WARM_RESET);
    debugApeResults_ = sendDebugCommand(command);
    return ((debugApeResults_ != null) ? true : false);
  }

  public boolean pabxColdReset() {
    DebugUiCommand command = new DebugUiCommand(PABX_COLD_RESET);
    debugApeResults_ = sendDebugCommand(command);
    return ((debugApeResults_ != null) ? true : false);
  }

  public boolean pabxFirstPowerUpReset() {
    DebugUiCommand command = new DebugUiCommand(PABX_FIRST_POWER_UP_RESET);
    debugApeResults_ = sendDebugCommand(command);
    return ((debugApeResults_ != null) ? true : false);
  }

  public boolean routerWarmReset() {
    DebugUiCommand command = new DebugUiCommand(ROUTER_WARM_RESET);
    debugApeResults_ = sendDebugCommand(command);
    return ((debugApeResults_ != null) ? true : false);
  }

  public boolean routerColdReset() {
    DebugUiCommand command = new DebugUiCommand(ROUTER_COLD_RESET);
    debugApeResults_ = sendDebugCommand(command);
    return ((debugApeResults_ != null) ? true : false);
  }

  /**
   * Returns the stored array itself. Only the five reset methods set it, and other commands leave
   * it untouched.
   */
  public String[] getResults() {
    return debugApeResults_;
  } // getResults

  /**
   * Each reply line is trimmed in place and split on tabs, and the pieces from all lines form one
   * flat array, so "A\tB" and "C" give ["A", "B", "C"]. A failed send returns null, and tab-free
   * lines each give one entry.
   */
  public String[] getKnownMemoryAddresses() {
    DebugUiCommand command = new DebugUiCommand(LIST_KNOWN_MEM_OBJECTS);
    String[] results = sendDebugCommand(command);
    ArrayList addrList = new ArrayList();

    if (results != null) {
      for (int i = 0; i < results.length; i++) {
	results[i] = results[i].trim();
	StringTokenizer st = new StringTokenizer(results[i], "\t");
	while (st.hasMoreTokens()) {
	  addrList.add(st.nextToken());
	}
      } // for

      String[] addresses = new String[addrList.size()];
      ListIterator lit = addrList.listIterator();
      int i = 0;
      while (lit.hasNext()) {
	addresses[i] = (String) lit.next();
	i++;
      }
      return addresses;
    } else {
      return results;
    } // if
  } // getKnownMemoryAddress

  /**
   * An empty address, caused by no "ADDR:" line or a failed send, makes this return null without
   * reading memory.
   */
  public String[][] readKnownMemoryObject(String memoryObject) {
    String address = readKnownMemoryObjectAddress(memoryObject);
    String[][] contents = null;
    if (!address.equals("")) {
      contents = readMemory(address);
    } // if
    return contents;
  } // readKnownMemoryObject

  /**
   * Sends "a!a:<object>" and scans every reply line. If several lines start with "ADDR:", the last
   * one wins, and the text after the prefix is trimmed, so "ADDR: 1F00" gives "1F00".
   */
  private String readKnownMemoryObjectAddress(String memoryObject) {
    DebugUiCommand command =
	new DebugUiCommand(READ_KNOWN_MEM_OBJECT + SEPERATOR +
			   memoryObject);
    String[] results = sendDebugCommand(command);
    String address = "";
    if (results != null) {
      for (int i = 0; i < results.length; i++) {
	if (results[i].startsWith(ADDRESS_STRING)) {
	  address = results[i].substring(ADDRESS_STRING.length()).trim();
	}
      } // for
    } // if
    return address;
  } // read known memory object address

  public String[][] readMemory(String address) {
    DebugUiCommand command =
	new DebugUiCommand(READ_ADDRESS + address);
    // The dump ends with "Report End" instead of "Ok", so the completion signal is switched for
    // this one command. It is set back to "Ok" before parsing, whether or not the send worked.
    debugHandler_.setSignal("Report End");
    String[] results = sendDebugCommand(command);
    debugHandler_.setSignal("Ok");
    if (results != null) {
      // The array allows results.length - 1 rows, one per line not starting with "Ok", and
      // results.length cells per row.
      String[][] contents = new String[results.length - 1][results.length];
      // row starts at -1 so that the first data line lands in row 0. A line starting with "Ok"
      // opens no row, so any of its tokens that are kept go into the current row.
      int row = -1;
      for (int i = 0; i < results.length; i++) {
	results[i] = results[i].trim();
	StringTokenizer st = new StringTokenizer(results[i]);
	if (!results[i].startsWith("Ok")) {
	  row++;
	} // if
	int col = 0;
	while (st.hasMoreTokens()) {
	  String token = st.nextToken();
	  // Tokens "address", "=" and "OK" are dropped in any case, so "address 1000 = AABB" becomes
	  // ["1000", "AABB"]. Other tokens fill the row from the left, and unused cells stay null.
	  if (!token.equalsIgnoreCase(ADDRESS_TOKEN) && // not "address"
	      !token.equalsIgnoreCase(EQUALS_TOKEN) && // not "="
	      !token.equalsIgnoreCase("OK")) { // not "OK"

	    contents[row][col] = token;
	    col++;
	  } // if
	} // while - tokens
      } // for - results

      return contents;
    } else {
      return (String[][]) null;
    }
  } // readMemory

  /**
   * Sends "a!M<address>:<value>", so writeMemory("1000", "FF") sends "a!M1000:FF". True only means
   * the handler reported a successful send.
   */
  public boolean writeMemory(String address, String value) {
    DebugUiCommand command =
	new DebugUiCommand(WRITE_ADDRESS + address + SEPERATOR + value);
    String[] results = sendDebugCommand(command);
    return ((results != null) ? true : false);
  }

  /*
   * @param String result returned from a 'aws' command.
   * @return String containing the PID part of the result.
   */
  private String getPid(String result) {
    result = result.trim();
    int lastSpace = result.lastIndexOf(" ");
    return result.substring(lastSpace, result.length());
  }

  /**
   * The send outcome is not checked, and the handler's results are returned as they stand.
   */
  public String[] getResetHistory() {
    DebugUiCommand command = new DebugUiCommand(RESET_HISTORY_COMMAND);
    debugHandler_.sendCommand(command);
    return debugHandler_.getResults();
  }

  /**
   * Reads getCompleteResults rather than getResults, and trims "Ok" through
   * DebugCommandHandler.trim before parsing. If the trim throws, the untrimmed lines are parsed. A
   * failed send parses an empty array, and a parse exception is logged and returns null.
   */
  public DiagnosticCounter[] getDiagnosticCounters() {
    DiagnosticCounter[] result = null;

    DebugUiCommand getCountersCommand = new DebugUiCommand(COUNTER_LIST);
    String[] getCountersResult;
    if (debugHandler_.sendCommand(getCountersCommand)) {
      getCountersResult = debugHandler_.getCompleteResults();

      try {
	getCountersResult = DebugCommandHandler.trim(getCountersResult, "Ok");
      } catch (Exception ex2) {
	LogManager.error(
	    "DiagnosticModel::getDiagnosticCounters() There was a problem "
	    + "trimming the results", ex2);
      }
    } else {
      LogManager.error(
	  "DiagnosticModel::getDiagnosticCounters() failed to get results "
	  + "of CLS getCountersCommand");
      getCountersResult = new String[0];
    }
    try {
      result = DiagnosticCounter.parseClsResult(getCountersResult);
    } catch (Exception ex1) {
      LogManager.error(
	  "DiagnosticModel::getDiagnosticCounters() Failed to parse the "
	  + "counters", ex1);
    }

    return result;
  }

  public String[] getPhoneHealthCounters() {

    String[] healths = null;

    // The health values come from the "SYSPHN" memory object: its address is looked up, the dump
    // is read from there, and each two-character value is assigned to one wired phone in order.
    // With no address or no dump, null is returned.
    String address = readKnownMemoryObjectAddress("SYSPHN");
    String[][] results = null;
    if (!address.equals("")) {
      results = readMemory(address);
      if (results == null) {
	return healths;
      } else {

	healths = new String[CpeEquipment.MAX_WIRED_PHONE_COUNT];

	// skip the bytes before the object's own address in the first row
	int offset = Integer.parseInt(address, 16)
		     - Integer.parseInt(results[0][0].substring(2), 16);
	int charOffset = offset;
	charOffset *= 2;
	results[0][1] = results[0][1].substring(charOffset);

	// The walk starts at row 0, column 1, because column 0 holds the row address. i counts filled
	// phones, and the loop ends once every slot of healths is set.
	for (int i = 0, row = 0, col = 1; i < healths.length; col++) {
	  String cur = results[row][col];
	  // When a cell holds more pairs than phones remain, it is cut to the needed characters. With
	  // 3 phones left, "AABBCCDD" becomes "AABBCC".
	  if ((cur.length() / 2)
	      > (healths.length - i)) {
	    cur = new String(cur.substring(0, (healths.length - i) * 2));
	  } // if

	  // Each two-character step fills one phone, and the else branch takes the last pair through
	  // the end of the cell. Cells must have an even length, because b advances by 2 and stops
	  // only when it equals the length.
	  for (int b = 0; b != cur.length();
	  // increment by 2 since healths ends are 2 chars
	      b += 2) {
	    if ((b + 2) != cur.length()) {
	      healths[i] = cur.substring(b, b + 2);
	    } else {
	      healths[i] = cur.substring(b);
	    }
	    i++;
	  }
	  // move to the next row after the four data columns
	  if (col + 1 >= 5) {
	    row++;
	    col = 0;    // now we'll be at 1 after increment
	  } // if
	} // for
      } // if results are not null
    } // if we have an address
    return healths;
  } // getPhoneHealthCounters

  /**
   * Get All test counters.
   */
  public DiagnosticCounter[] getTestCounters() {
    // A null from getDiagnosticCounters is treated as empty, so this method never returns null.
    ArrayList arrList = new ArrayList();
    DiagnosticCounter[] allCounters = getDiagnosticCounters();
    if (allCounters == null) {
      allCounters = new DiagnosticCounter[0];
    }
    int i;

    for (i = 0; i < allCounters.length; i++) {
      DiagnosticCounter dc = allCounters[i];

      // Keeps counters whose title starts with "TN" and does not contain "PCM": "TN1" is kept,
      // while "TNPCM2" and "RX1" are dropped.
      if (dc.getTitle().startsWith("TN") && dc.getTitle().indexOf("PCM") < 0) {
	arrList.add(dc);
      }
    }

    DiagnosticCounter[] result = new DiagnosticCounter[arrList.size()];

    // Convert to an array of counters.
    Object[] objectArray = arrList.toArray();
    for (i = 0; i < objectArray.length; i++) {
      result[i] = (DiagnosticCounter) objectArray[i];
    }

    return result;
  }

  /*
   *  @param String counter diagnostic counter to reset as a String.
   *  @return boolean true if the reset operation succeeded, false otherwise. */
  public boolean resetCounter(String counter) {
    // The boolean is the handler's send outcome, with no check of the reply text.
    DebugUiCommand command =
	new DebugUiCommand(RESET_COUNTER + SEPERATOR + counter + SEPERATOR +
			   ALL_ID);
    return debugHandler_.sendCommand(command);
  }

  /**
   * Method called to read the value of a diagnostic result.
   *
   * @param String counter name of diagnostic counter to read as a String.
   * @return String[] the counter values reported by the PABX.
   */
  public String[] readCounter(String counter) {
    // Sends "cpd:<counter>". On a failed send the error is logged and an empty array is returned
    // instead of null.
    DebugUiCommand command =
	new DebugUiCommand(COUNTER_PRINT_DATA + SEPERATOR + counter);
    boolean commandSuccess = debugHandler_.sendCommand(command);

    String[] origInfo = new String[0];
    if (commandSuccess) {
      origInfo = debugHandler_.getCompleteResults();
    } else {
      LogManager.error(
	  "DiagnosticModel::readCounter() did not successfully send the " +
	  COUNTER_PRINT_DATA + " command");
    }

    ArrayList allResults = new ArrayList();

    /* The first 2 results are:
     * "[0]: COUNTER     TX |5107186|   COUNTER     RX |4867568|"
     * "[1] Ok"
     *
     * we want to know the 2 numbers so we return them as a string array
     */
    for (int i = 0; i < origInfo.length; i++) {
      // Each complete result holds either two values on separate lines or one value, and in both
      // cases the value is the text after the last "|".
      String CURRENT_INFO = origInfo[i].trim();
      // Check for a newline indicating info on one or in separate lines
      int newlineIndex = CURRENT_INFO.indexOf("\n");
      // In the two-line case, "TX |51\nRX |48" gives "51" and "48", and a tail that is exactly
      // "Ok" is skipped.
      if (newlineIndex > 0) {
	// There were separate lines
	String FIRST_LINE = CURRENT_INFO.substring(0, newlineIndex);
	String SECOND_LINE = CURRENT_INFO.substring(newlineIndex,
						    CURRENT_INFO.length());

	// Trim whitespace from the lines.
	FIRST_LINE = FIRST_LINE.trim();
	SECOND_LINE = SECOND_LINE.trim();

	// Grab the just the numbers
	FIRST_LINE
	    = FIRST_LINE.substring(FIRST_LINE.lastIndexOf("|")
				   + 1,
				   FIRST_LINE.length());
	SECOND_LINE
	    = SECOND_LINE.substring(SECOND_LINE.lastIndexOf("|")
				    + 1,
				    SECOND_LINE.length());

	// Check if we got "Ok"
	if (!FIRST_LINE.equals("Ok")) {
	  allResults.add(FIRST_LINE);
	}
	if (!SECOND_LINE.equals("Ok")) {
	  allResults.add(SECOND_LINE);
	}
      } // if newline delim.
      else {
	// one line, not 2
	int lastPipeLoc = CURRENT_INFO.lastIndexOf("|");
	String correctInfo = CURRENT_INFO.trim();
	correctInfo = correctInfo.substring(lastPipeLoc + 1,
					    correctInfo.length());
	if (correctInfo.indexOf("Ok") == -1) {
	  allResults.add(correctInfo);
	}
      }
    } // for

    return Utilities.castToStringArray(allResults.toArray());
  } // readCounter

  // param: String counter name of diagnostic counter to read String (EG. "TN")
  // return: Diagnosticresult representing the counter on the PABX.

  public DiagnosticResult getDiagnosticResult(String counter) {
    // Wraps readCounter's values, so a failed send yields a result built from an empty array.
    return new DiagnosticResult(readCounter(counter));
  } // getDiagnosticResults

  public CallStatCounter getCallStatistic(String counter) {
    return new CallStatCounter(readCounter(counter));
  }

  /*
   * Method called to reset a diagnostic counter.
   * param: int counter number of diagnostic counter to reset (EG. 51)
   * return: true if the reset command was sent successfully.
   */
  public boolean resetCounter(int counter) {
    // The numeric form: resetCounter(51) sends "crs:51:255".
    return resetCounter(String.valueOf(counter));
  } // resetDiagnosticCounter

  /*
   * Method called to read the value of a diagnostic result.
   * param: int counter number of diagnostic counter to read (EG. 51)
   * return: Diagnosticresult representing the counter on the PABX.
   */
  public DiagnosticResult readCounter(int counter) {
    // readCounter(51) sends "cpd:51" and returns a DiagnosticResult, whereas the String overload
    // returns raw values.
    return getDiagnosticResult(String.valueOf(counter));
  } // readDiagnosticCounter

  /*
   * Run tests method
   */
  public void runTests() throws Exception {
    // Run the tests
    debugHandler_.setSignal("Report End");
    DebugUiCommand command = new DebugUiCommand(this.RUN_TESTS);
    // Test runs wait for "Report End" and get 90000 instead of the configured timeout. Both are
    // restored before the outcome is checked, so a failed run also leaves the handler on its
    // configured settings.
    debugHandler_.setTimeout(DebugCommandHandler.LONG_TIMEOUT);

    boolean result = (debugHandler_.sendCommand(command));
    debugHandler_.setSignal("Ok");
    debugHandler_.setTimeout(timeout_);
    if (!result) {
      throw new Exception("DiagnosticModel.runTests; the test failed.");
    }
  }

  /**
   * Sends "cve:<name>". A failure is only logged, so callers get no signal of it.
   */
  public void saveCounter(String counterName) {
    DebugUiCommand command = new DebugUiCommand(COUNTER_SAVE_DATA
						+ SEPERATOR
						+ counterName);

    if (!debugHandler_.sendCommand(command)) {
      LogManager.error("DiagnosticModel::saveCounter Failed to send save " +
		       "command");
    }
  }

  /**
   * Parses "cps:<counter>" replies the same way as readCounter, but a failed send returns null
   * rather than a result with no values.
   */
  public DiagnosticResult readCounterDifference(String counter) {
    DebugUiCommand command = new DebugUiCommand(COUNTER_PRINT_SUBTRACTION
						+ SEPERATOR
						+ counter);
    if (debugHandler_.sendCommand(command)) {
      String[] origInfo = debugHandler_.getCompleteResults();

      ArrayList allResults = new ArrayList();

      /* The first 2 results are:
       * "[0]: COUNTER     TX |5107186|   COUNTER     RX |4867568|"
       * "[1] Ok"
       *
       * we want to know the 2 numbers so we return them as a string array
       */
      for (int i = 0; i < origInfo.length; i++) {
	String CURRENT_INFO = origInfo[i].trim();
	// Check for a newline indicating info on one or in separate lines
	int newlineIndex = CURRENT_INFO.indexOf("\n");
	if (newlineIndex > 0) {
	  // There were separate lines
	  String FIRST_LINE = CURRENT_INFO.substring(0, newlineIndex);
	  String SECOND_LINE = CURRENT_INFO.substring(newlineIndex,
						      CURRENT_INFO.length());
	  // Trim whitespace from the lines.
	  FIRST_LINE = FIRST_LINE.trim();
	  SECOND_LINE = SECOND_LINE.trim();

	  // Grab the just the numbers
	  FIRST_LINE
	      = FIRST_LINE.substring(FIRST_LINE.lastIndexOf("|")
				     + 1,
				     FIRST_LINE.length());
	  SECOND_LINE
	      = SECOND_LINE.substring(SECOND_LINE.lastIndexOf("|")
				      + 1,
				      SECOND_LINE.length());

	  // Check if we got "Ok"
	  if (!FIRST_LINE.equals("Ok")) {
	    allResults.add(FIRST_LINE);
	  }
	  if (!SECOND_LINE.equals("Ok")) {
	    allResults.add(SECOND_LINE);
	  }
	} // if newline delim.
	else {
	  // one line, not 2
	  int lastPipeLoc = CURRENT_INFO.lastIndexOf("|");
	  String correctInfo = CURRENT_INFO.trim();
	  correctInfo = correctInfo.substring(lastPipeLoc + 1,
					      correctInfo.length());
	  if (correctInfo.indexOf("Ok") == -1) {
	    allResults.add(correctInfo);
	  }
	}
      } // for

      String[] result = Utilities.castToStringArray(allResults.toArray());
      return new DiagnosticResult(result);
    } else {
      LogManager.error("DiagnosticModel::readCounterDifference Failed to " +
		       "send subtraction command");
      return null;
    }
  }

  /**
   * Takes the single character one place after the end of "boot" in the first reply line. For
   * "boot:3 burn:1", indexOf is 0, 0 + 4 + 1 = 5, and substring(5, 6) is "3", giving 3. A failed
   * send returns 0, and a non-digit makes parseInt throw.
   */
  public int getBootFlash() {
    int flash;
    DebugUiCommand command = new DebugUiCommand(GET_FLASH_INFO);
    if (debugHandler_.sendCommand(command)) {
      String[] result = debugHandler_.getResults();
      String callResult = result[0];

      int boot = callResult.indexOf(BOOT_STRING) + BOOT_STRING.length() + 1;
      callResult = callResult.substring(boot, boot + 1);
      flash = Integer.parseInt(callResult);
    } else {
      flash = 0;
    }
    return flash;
  }

  /**
   * Works like getBootFlash for "burn": in "boot:3 burn:1", "burn" is at 7, 7 + 4 + 1 = 12, and
   * the character there is "1". It also prints the reply count to standard output.
   */
  public int getBurnFlash() {
    int flash;
    DebugUiCommand command = new DebugUiCommand(GET_FLASH_INFO);
    if (debugHandler_.sendCommand(command)) {
      String[] result = debugHandler_.getResults();
      System.out.println("Result length is: " + result.length);
      String callResult = result[0];
      int burn = callResult.indexOf(BURN_STRING) + BURN_STRING.length() + 1;
      callResult = callResult.substring(burn, burn + 1);
      flash = Integer.parseInt(callResult);
    } else {
      flash = 0;
    }
    return flash;
  }

  /**
   * Appends the number with no separator, so 2 sends "a!FB2". A failure is only logged.
   */
  public void configureBootFlash(int num) {
    DebugUiCommand command = new DebugUiCommand(this.SET_FLASH_BOOT
						+ Integer.toString(num));
    if (!debugHandler_.sendCommand(command)) {
      LogManager.error(
	  "DiagnosticModel::configureBootFlash failed to send command");
    }
  }

  public void configureBurnFlash(int num) {
    DebugUiCommand command = new DebugUiCommand(this.SET_FLASH_BURN
						+ Integer.toString(num));
    if (!debugHandler_.sendCommand(command)) {
      LogManager.error(
	  "DiagnosticModel::configureBurnFlash failed to send command");
    }
  }

  /**
   * Sends "aKb:1" to busy or "aKb:0" to release, and only logs a failure.
   */
  public void sendT1MakeBusy(boolean busy) {
    DebugUiCommand command =
	new DebugUiCommand("aKb" + SEPERATOR + (busy ? "1" : "0"));
    if (!debugHandler_.sendCommand(command)) {
      LogManager.error("DiagnosticModel::sendT1MakeBusy Failed to send " +
		       "command");
    }
  }

  /**
   * Sends "aKL:<carrier>:<type>:<duration>" and waits for "Loopback: Report End", with a timeout
   * that grows with duration: 30 gives 20000 + 30 * 1000 = 50000. Afterwards the signal goes back
   * to "Ok" and the timeout to DEFAULT_TIMEOUT, whatever timeout the constructor received.
   */
  public T1LoopbackResults sendStartT1Loopback(int carrier, int type,
					       int duration) {
    T1LoopbackResults result = null;
    DebugUiCommand command
	= new DebugUiCommand("aKL" + SEPERATOR + carrier + SEPERATOR
			     + type + SEPERATOR + duration);
    debugHandler_.setSignal("Loopback: Report End");
    debugHandler_.setTimeout(DEFAULT_TIMEOUT + duration * 1000);
    boolean success = debugHandler_.sendCommand(command);
    debugHandler_.setSignal("Ok");
    debugHandler_.setTimeout(DEFAULT_TIMEOUT);
    if (!success) {
      LogManager.error("DiagnosticModel::sendStartT1Loopback Failed to " +
		       "send command");

    } else {
      String[] origResults = debugHandler_.getCompleteResults();

      Pattern p =
	  Pattern.compile("Loopback: RecvSyncLoss=([01]) BitErrorDet=([01]) " +
			  "ErrorCtrOflow=([01]) BitCtrOflow=([01])");
      // Every reply line is tested, and the last matching line decides the four flags. Null is
      // returned when no line matches or the send failed.
      for (int i = 0; i < origResults.length; i++) {
	Matcher m = p.matcher(origResults[i]);
	if (m.find()) {
	  boolean recvSyncLoss = m.group(1).equals("1");
	  boolean bitErrorDet = m.group(2).equals("1");
	  boolean errorCtrOflow = m.group(3).equals("1");
	  boolean bitCtrOflow = m.group(4).equals("1");
	  result = new T1LoopbackResults(recvSyncLoss, bitErrorDet,
					 errorCtrOflow, bitCtrOflow);
	}
      }

    }

    return result;
  }

  /**
   * Works like the four-argument form with the type fixed at "7", returning only the send outcome
   * rather than parsed flags.
   */
  public boolean sendStartT1Loopback(int carrier, int duration) {
    boolean success;
    DebugUiCommand command =
	new DebugUiCommand("aKL" + SEPERATOR + carrier + SEPERATOR
			   + "7" + SEPERATOR
			   + duration);
    debugHandler_.setSignal("Loopback: Report End");
    debugHandler_.setTimeout(DEFAULT_TIMEOUT + duration * 1000);
    success = debugHandler_.sendCommand(command);
    debugHandler_.setSignal("Ok");
    debugHandler_.setTimeout(DEFAULT_TIMEOUT);
    if (!success) {
      LogManager.error("DiagnosticModel::sendStartT1Loopback Failed to " +
		       "send command");
      success = false;
    } else {
      success = true;
    }
    return success;
  }

  public void sendResetT1ErrorReports() {
    DebugUiCommand command =
	new DebugUiCommand("aKz");
    if (!debugHandler_.sendCommand(command)) {
      LogManager.error("DiagnosticModel::sendResetT1ErrorReports Failed to " +
		       "send command");
    }
  }

  /**
   * Maps the BUSYOUT word in the first complete line: BUSIED gives 2, ATTEMPTING gives 1, and
   * UNBUSIED, any other word or no match gives 0. Only a failed send gives -1.
   */
  public int getT1MakeBusy() {
    DebugUiCommand command =
	new DebugUiCommand("aKS");
    int result;
    if (debugHandler_.sendCommand(command)) {
      String[] origResult = debugHandler_.getCompleteResults();

      Pattern p =
	  Pattern.compile("BUSYOUT=(\\w*)");
      Matcher m = p.matcher(origResult[0]);
      if (m.find()) {
	if (m.group(1).equals("BUSIED")) {
	  result = 2;
	} else if (m.group(1).equals("ATTEMPTING")) {
	  result = 1;
	} else if (m.group(1).equals("UNBUSIED")) {
	  result = 0;
	} else {
	  result = 0;
	}
      } else {
	result = 0;
      }

    } else {
      LogManager.error("DiagnosticModel::getT1MakeBusy Failed to send " +
		       "command");
      result = -1;
    }
    return result;
  }

  /**
   * Reads the digits after "Loopback=" in the first line: no match gives 0 and a failed send gives
   * -1. Because \d* also matches nothing, "Loopback=" followed by a non-digit makes parseInt("")
   * throw.
   */
  public int getT1LoopbackState() {
    DebugUiCommand command =
	new DebugUiCommand("aKs");
    int result;
    if (debugHandler_.sendCommand(command)) {
      String[] origResult = debugHandler_.getCompleteResults();

      Pattern p =
	  Pattern.compile("Loopback=(\\d*)");
      Matcher m = p.matcher(origResult[0]);
      if (m.find()) {
	result = Integer.parseInt(m.group(1));
      } else {
	result = 0;
      }

    } else {
      LogManager.error("DiagnosticModel::getT1LoopbackState Failed to send " +
		       "command");
      result = -1;
    }
    return result;
  }

  /**
   * Only the first complete line is matched, and the three flags must appear in the order Red,
   * Yellow, Blue, each 0 or 1. Null is returned when the send fails or nothing matches.
   */
  public T1AlarmStates getT1Alarms() {
    T1AlarmStates result = null;
    DebugUiCommand command =
	new DebugUiCommand("aKa");
    if (debugHandler_.sendCommand(command)) {
      String[] origResult = debugHandler_.getCompleteResults();

      Pattern p =
	  Pattern.compile("Red=([01]).*Yellow=([01]).*Blue=([01])");
      Matcher m = p.matcher(origResult[0]);
      if (m.find()) {
	String redStr = m.group(1);
	String yellowStr = m.group(2);
	String blueStr = m.group(3);

	boolean redAlarm = redStr.equals("1");
	boolean yellowAlarm = yellowStr.equals("1");
	boolean blueAlarm = blueStr.equals("1");

	result = new T1AlarmStates(redAlarm, yellowAlarm, blueAlarm);
      }

    } else {
      LogManager.error("DiagnosticModel::getT1Alarms Failed to send command");
      result = null;
    }
    return result;
  }

  /**
   * Sends "aKr:<carrier>". Each reply line containing "|<n>:" followed by digits, spaces and tabs
   * becomes one report row.
   */
  public int[][] getT1ErrorReports(int carrier) {
    int[][] result = null;
    DebugUiCommand command =
	new DebugUiCommand("aKr" + SEPERATOR + carrier);
    if (debugHandler_.sendCommand(command)) {
      String[] origResult = debugHandler_.getCompleteResults();
      ArrayList list = new ArrayList();

      Pattern p =
	  Pattern.compile("\\|[0-9]+:([0-9 \t]*)");

      // There are at least 7 columns, widened to the longest report, and shorter rows keep zeros.
      // For example, "|3: 10 20 30" gives the row [10, 20, 30, 0, 0, 0, 0].
      int dimension = 7;

      for (int i = 0; i < origResult.length; i++) {
	Matcher m = p.matcher(origResult[i]);
	if (m.find()) {
	  String report = m.group(1);
	  list.add(report);
	  int tokenCount = (new StringTokenizer(report)).countTokens();
	  dimension = Math.max(dimension, tokenCount);
	}
      }

      result = new int[list.size()][dimension];

      for (int i = 0; i < result.length; i++) {
	String report = (String) list.get(i);
	StringTokenizer st = new StringTokenizer(report);
	int j = 0;
	while (st.hasMoreTokens()) {
	  result[i][j++] = Integer.parseInt(st.nextToken());
	}
      }

    } else {
      LogManager.error("DiagnosticModel::getT1ErrorReports Failed to send " +
		       "command");
      result = null;
    }
    return result;
  }

  /**
   * Maps the state number to the rest of each "State<n>: <text>" line, and a repeated number keeps
   * the later text. The map is empty when the send worked but nothing matched, and null when the
   * send failed. "State: x", with no digits, makes new Integer("") throw.
   */
  public Map getT1CasStateTable() {
    Map result = new HashMap();
    DebugUiCommand command =
	new DebugUiCommand("aKC");
    if (debugHandler_.sendCommand(command)) {
      String[] origResult = debugHandler_.getCompleteResults();

      Pattern p =
	  Pattern.compile("State([0-9]*): (.*)");
      for (int i = 0; i < origResult.length; i++) {
	Matcher m = p.matcher(origResult[i]);
	if (m.find()) {
	  result.put(new Integer(m.group(1)), m.group(2));
	}
      }

    } else {
      LogManager.error("DiagnosticModel::getT1CasStates Failed to send " +
		       "command");
      result = null;
    }
    return result;
  }

  public int[][] getT1CasStates() {
    // Rows are filled in match order, with Rx in column 0 and Tx in column 1, so "Line3: Rx=5
    // Tx=9" fills the next free row with [5, 9]. Unmatched rows stay 0, and the array has room for
    // 24 matches.
    int[][] result = new int[24][2];
    DebugUiCommand command =
	new DebugUiCommand("aKc");
    if (debugHandler_.sendCommand(command)) {
      String[] origResult = debugHandler_.getCompleteResults();

      Pattern p =
	  Pattern.compile("Line\\d*:\\s*Rx=(\\d*)\\s*Tx=(\\d*)");
      int count = 0;
      for (int i = 0; i < origResult.length; i++) {
	Matcher m = p.matcher(origResult[i]);
	if (m.find()) {
	  result[count][0] = Integer.parseInt(m.group(1));
	  result[count][1] = Integer.parseInt(m.group(2));
	  count++;
	}
      }

    } else {
      LogManager.error("DiagnosticModel::getT1CasStates Failed to send " +
		       "command");
      result = null;
    }
    return result;
  }

  /**
   * Sends "aIl:<state>" and only logs a failure.
   */
  public void sendIsdnSignalling(int state) {
    DebugUiCommand command =
	new DebugUiCommand("aIl" + SEPERATOR + state);
    if (!debugHandler_.sendCommand(command)) {
      LogManager.error("DiagnosticModel::sendIsdnSignalling: Failed to send "
		       + "command");
    }
  }

  /*
   *  @param   loop target passed to the ssd command, followed by an address
   *           chosen from the current connection type.
   */
  public static void redirectDriverStream(String loop) {
    final UserSession USESESSION =
	OvidaActionContainer.ovidaUi.getUsersession();
    final int CURRENT_TYPE =
	USESESSION.getConnectionManager().getCurrentConnectionType();
    String type = "";
    // The connection type picks the byte passed to Utilities.transformByte. Any other type leaves
    // type empty, so the command ends as "ssd:<loop>:".
    switch (CURRENT_TYPE) {
      case ConnectionManager.V24_CONNECTION:
      type = Utilities.transformByte((byte) 3);
      break;
      case ConnectionManager.ISDN_CONNECTION:
      type = Utilities.transformByte((byte) 1);
      break;
      case ConnectionManager.PSTN_CONNECTION:
      type = Utilities.transformByte((byte) 11);
      break;
    } // switch

    final String CMD_SSD_LOOP_BACK = "ssd";
    DebugUiCommand command =
	new DebugUiCommand(CMD_SSD_LOOP_BACK + ":" + loop + ":" + type);
    DebugCommandHandler debugHandler =
	new DebugCommandHandler(USESESSION.getCommunicationsStack().
				getDebugApe((byte) 0),
				DEFAULT_TIMEOUT);
    debugHandler.sendCommand(command);
  } // redirectDriverStream

  /**
   * Sends "ahp" with no arguments and only logs a failure.
   */
  public void sendResetPri() {
    DebugUiCommand command =
	new DebugUiCommand("ahp");
    if (!debugHandler_.sendCommand(command)) {
      LogManager.error("DiagnosticModel::sendResetPri Failed to send " +
		       "command");
    }
  }

} // DiagnosticModel classs
