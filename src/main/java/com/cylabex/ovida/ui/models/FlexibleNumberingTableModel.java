package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.jdom.Element;

/*==============================================================
											FLEXIBLE NUMBERING MODEL
											--------------------
==============================================================*/
public class FlexibleNumberingTableModel extends GenericModel
{
	// -------------
	// FIELDS
	// -------------
	public static final String FLEXIBLE_NUMBERING_IS_OFF = "0";
	
	private boolean spans_range = false;
	
	/**
	 * These keys look up cells in dataMap_, and most of them also serve as resource bundle keys
	 * for the row headers. EXTENSION_KEY maps to a TableData array; the others map to single
	 * cells.
	 */
	public static final String FIRST_EXTENSION_NUMBER_KEY = "flexible_numbering_first_extension_number";
	public static final String LENGTH_KEY = "flexible_numbering_length";
	public static final String MISC_EXTENSION_KEY = "flexible_numbering_misc_extension";
	public static final String OPERATOR_KEY = "flexible_numbering_operator";
	public static final String LINE_ACCESS1_KEY = "flexible_numbering_line_access";
	public static final String LINE_ACCESS2_KEY = "flexible_numbering_line_access_2";
	public static final String FEATURE_KEY = "flexible_numbering_feature";
	public static final String SYSTEM_SPEED_DIAL_KEY = "flexible_numbering_system_speed_dial";
	public static final String EXTENSION_KEY = "flexible_numbering_extension";
	
	
	
	/**
	 * These are the values of the length field: 0 for off, 1 for three-digit and 2 for four-digit
	 * numbering.
	 */
	public static final int FN_OFF = 0;
	public static final int FN_THREE_DIGITS = 1;
	public static final int FN_FOUR_DIGITS = 2;
	public static final int TWO_DIGIT_STRING_LENGTH = 2;
	public static final int THREE_DIGIT_LEN = 3;
	public static final int FOUR_DIGIT_LEN = 4;
	
	// a map containing keys to cell data
	private static final HashMap dataMap_ = new HashMap();
	
	/**
	 * Row 0 holds the extension numbers from column 1, and row 1, column 0 holds the first
	 * extension number. Rows 2 to 7 in column 0 hold misc, operator, feature, system speed dial,
	 * line access and second line access, matching getRowHeaders.
	 */
	private static final int FIRST_EXTN_NUM_ROW = 1;
	private static final int FIRST_EXTN_NUM_COLUMN = 0;
	private static final int EXTENSION_ROW = 0;
	private static final int EXTENSION_COLUMN = 1;							
	// indices of the elements of the flexible numbering node
	private static final int LENGTH = 0;
	private static final int MISC_EXTENSION = 1;
	private static final int OPERATOR = 2;
	private static final int LINE_ACCESS = 3;
	private static final int FEATURE = 4;
	private static final int SYSTEM_SPEED_DIAL = 5;
	/**
	 * FIRST_EXTN_NUM is the last settings field, and the extension numbers start right after it at
	 * FIRST_EXTN_OFFSET. A node with n extensions therefore has 7 + n fields.
	 */
	private static final int FIRST_EXTN_NUM = 6;
	private static final int FIRST_EXTN_OFFSET = 7;
	private static final int SETTING_ROW_START = 2;
	private static final int SETTING_ROW_END = 8;
	
	// the delimiter of the flexible numbering node ...
	public static final String DELIM = "|";
	
	// the flexible numbering node
	private static final int nodeId_ = NodeConstants.FLEXIBLE_NUMBERING_NODE;
	
	// a configuration to set when changes occur
	private static final ConfigUiCommand configUiCommand_ = 
						new ConfigUiCommand('S', nodeId_, new int[] {});
	
	// the row and column dimensions -- which are constant
	private int rowCount_;
	/**
	 * Both counts are set as side effects of getRowHeaders and getColumnHeaders, so they read 0
	 * until configure has run.
	 */
	private int columnCount_;
	
	// the elements of the flexible numbering node
	private String[] elts_ = null;
	
	// keeps track of the next conflict
	private TableData conflict_ = null;
	
	/*  the reset_ member tells the other methods that the reset
	 * button was pressed, so that the data received next is marked
	 * as changed.
	 */
	private boolean reset_ = false;
	
	public FlexibleNumberingTableModel(final Element node, final CpeConfigModel cpeConfigModel, final CpeEquipment cpeEquipment) throws Exception
	{
		// as part of constructing the object, call the abstract class ...
		super(node, cpeConfigModel, cpeEquipment);
	}
	
	// instantiates the row headers within this class vs. model creator ...
	protected String[] getRowHeaders(final ResourceBundle labels) throws MissingResourceException
	{
		// The order here must match the rows configure places cells in; index 0 is the extension
		// row, which has an empty header.
		final String[] rowHeaders = new String[] 
							{
								"",
								labels.getString(FIRST_EXTENSION_NUMBER_KEY),
								labels.getString(MISC_EXTENSION_KEY),
								labels.getString(OPERATOR_KEY),
								labels.getString(FEATURE_KEY),
								labels.getString(SYSTEM_SPEED_DIAL_KEY),
								labels.getString(LINE_ACCESS1_KEY),
								labels.getString(LINE_ACCESS2_KEY)
							};
		
		// set the number of rows ...
		rowCount_ = rowHeaders.length;
		
		return rowHeaders;
	}
	
	// instantiates the column headers within this class vs. model creator ...
	protected String[] getColumnHeaders(final ResourceBundle labels) throws MissingResourceException
	{
		// nickNames must have at least getNumFlexNoExtns() entries; column i + 1 shows extension
		// i.
		final String[] nickNames = getCpeEquipment().nameAnalogueExtensions(false);
		final String[] columnHeaders = new String[getNumFlexNoExtns() + 1];
		
		columnHeaders[0] = labels.getString("flexible_numbering_settings");
		
		for (int i = 0; i < getNumFlexNoExtns(); ++i)
		{
			columnHeaders[i + 1] = nickNames[i];
		}
		
		columnCount_ = columnHeaders.length;
		
		return columnHeaders;
	}
	
	// this parses the element (the flexible numbering node)
	protected void parseElement(final String element) throws NoSuchElementException,
																			  ArrayIndexOutOfBoundsException
	{
		// parse the 1st flexible numbering node value ...
		final StringTokenizer tokenizer = new StringTokenizer(element, FlexibleNumberingTableModel.DELIM);
		
		int index = 0;
		
		// The array is sized from the token count, so it matches the node exactly. StringTokenizer
		// skips empty fields, so two adjacent delimiters shift every later index.
		elts_ = new String[tokenizer.countTokens()];
		
		while ( tokenizer.hasMoreTokens() )
		{
			elts_[index++] = tokenizer.nextToken();
		}
		
		LogManager.debug("FlexibleNumberingTableModel.parseElement; elts: " + Utilities.stringArrayToString(elts_));
	}
	
	protected String getLength()
	{
		return elts_[LENGTH];
	}
	
	protected String getMiscExtension()
	{
		return elts_[MISC_EXTENSION];
	}
	
	protected String getOperator()
	{
		return elts_[OPERATOR];
	}
	
	protected String getLineAccess()
	{
		return elts_[LINE_ACCESS];
	}			
							  
	
	protected String getFeature()
	{
		return elts_[FEATURE];
	}
	
	protected String getSystemSpeedDial()
	{
		return elts_[SYSTEM_SPEED_DIAL];
	}
	
	protected String getFirstExtensionNumber()
	{
		return elts_[FIRST_EXTN_NUM];
	}
	
	/** Get the settings of the flexible numbering map .. */
	protected TableData[] getSettings()
	{
		// Six setting cells in a fixed order, feature first, used by conflict checks and locking.
		// The length and first extension number are not included, and every entry is null until
		// configure has run.
		final TableData[] settings = {(TableData)dataMap_.get(FEATURE_KEY),
														  (TableData)dataMap_.get(MISC_EXTENSION_KEY),
														  (TableData)dataMap_.get(OPERATOR_KEY),
														  (TableData)dataMap_.get(SYSTEM_SPEED_DIAL_KEY),
														  (TableData)dataMap_.get(LINE_ACCESS1_KEY),
														  (TableData)dataMap_.get(LINE_ACCESS2_KEY)
														 };
		return settings;
	}
	
	/** This gets the extension numbers, the corresponding field from the flexible numbering entry
	 * of the CPE ...
	 * @return String[]
	 * @throws NullPointerException
	 * @throws ArrayIndexOutOfBoundsException
	 * @throws ArrayStoreException
	 */
	protected String[] getExtensions() throws NullPointerException, ArrayIndexOutOfBoundsException, ArrayStoreException
	{
		if (elts_ == null)
		{
			throw new NullPointerException("FlexibleNumberingTableModel.getExtensions; the elts_ member was null.");
		}
		
		// Copies getNumSysPhones() entries starting at field 7, so elts_ must hold at least 7 +
		// that many fields or arraycopy throws.
		final String[] extensions = new String[CpeEquipment.getNumSysPhones()];
		
		// copy the extension numbers ...
		System.arraycopy(elts_, FIRST_EXTN_OFFSET, extensions, 0, CpeEquipment.getNumSysPhones());
		
		LogManager.debug("FlexibleNumberingTableModel.getExtensions; src: " + 
						   Utilities.objectArrayToString(elts_) + " (src len: " + elts_.length + ")" + ", at src pos: " + FIRST_EXTN_OFFSET + ", to dst: " + 
						   Utilities.objectArrayToString(extensions) + ", dst pos: " + 0 + ", len: " + getNumFlexNoExtns() + ", result: " + 
							Utilities.stringArrayToString(extensions));
		
		return extensions;
	}
	
	/** This pads and returns a new array with the numbers of the IP extensions.
	 * If the numbering entry holds no IP extensions, their directory numbers are used,
	 * otherwise the numbers are taken from the numbering entry.
	 * @param extensions
	 * @return String[]
	 */
	protected String[] addIPExtenions(final String[] extensions)
	{
		// add the extension numbers ...
		final String[] extensions2 = new String[getNumFlexNoExtns()];
		// The copied part plus IP_PHONE_COUNT must fit into extensions2.
		final int currentLength = extensions.length;
		
		System.arraycopy(extensions, 0, extensions2, 0, currentLength);
		
		// if the numbering entry has no IP extensions, use the directory numbers ...
		if ( elts_.length == (currentLength + FIRST_EXTN_OFFSET) )
		{
			// phones is indexed past currentLength, so it must list at least currentLength +
			// IP_PHONE_COUNT entries.
			final int[] phones = getCpeEquipment().listAnalogueExtensions();

			for (int i = 0; i < CpeEquipment.IP_PHONE_COUNT; ++i)
			{
				extensions2[i + currentLength] = Integer.toString(CpeEquipment.translateLogicalToDirectory(phones[i + currentLength]));
			}
		}
		
		else
		{
			// add the extensions from the flexible numbering entry ...
			for (int j = 0; j < CpeEquipment.IP_PHONE_COUNT; ++j)
			{
				// Otherwise the IP extension numbers follow the analogue ones in the node, at
				// offset 7 + currentLength.
				extensions2[j + currentLength] = elts_[j +  currentLength + FIRST_EXTN_OFFSET];
			}
		}
		
		return extensions2;
	}
	
	/** Add empty cells to the data list, which was currently being constructed
	 * @param row
	 * @param col
	 * @param howMany
	 * @param smartList
	 * @throws Exception
	 */
	private void addEmptyDatum(final int row, final int col, final int howMany, final SmartList smartList) throws Exception
	{
		// Padding cells carry no node indices and a null value; they fill the grid positions
		// beside each setting.
		for (int i = 0; i < howMany; i++)
		{
		 	// create the new datum, leave the value alone ...
		 	smartList.add(new TableData(new int[] {}, nodeId_, row, col + i, null));
		}
	}
	
	/**
	 * This will determine if the digit is not allocated, i.e. NONE of the extensions or settings
	 * begins with this digit ...
	 * @param digit 
	 * @return boolean
	 * @throws NumberFormatException
	 */
	private boolean isNotAllocated(final int digit) throws NumberFormatException
	{
		// Collects the first digits of the lowest and highest extension and of every setting; the
		// digit is free only if it matches none of them. A second line access code of 360 counts
		// as digit 3. Every setting must be non-empty and start with a digit, or this throws.
		final TableData[] settings = getSettings();
		// store the digits of each value;
		final int[] digits = new int[2 + settings.length];
		
		digits[0] = Integer.valueOf(getFirstDigitOfMinimumExtension()).intValue();
		
		digits[1] = Integer.valueOf(getFirstDigitOfMaximumExtension()).intValue();
		
		// loop through all the settings, add their first digit to 
		// the digit array ...
		for (int i = 0; i < settings.length; ++i)
		{
			digits[i + 2] = Integer.valueOf(settings[i].getValue().toString().substring(0, 1)).intValue();
		}
		
		// compare digit with all the other digits ...
		boolean isUnique = true;
		for (int i = 0; i < digits.length && isUnique; ++i)
		{
			isUnique = digits[i] != digit;
		}
		
		return isUnique;
	}
	
	/** Puts an available code into the data; the second line access code is
	 * handled as a feature group code, any other data gets the first unallocated digit ...
	 * @param data
	 */
	protected void reallocate(final TableData data)
	{
		// The second line access code never receives a single free digit. It gets a placeholder
		// longer than one character, which handle2ndOGGroup replaces with the feature code + 60.
		if (isKeyLocation(data.getRow(), data.getColumn(), LINE_ACCESS2_KEY))
		{
			data.setValue("xxx");
			handle2ndOGGroup();
		}
		
		else
		{
			// Digits 0 to 9 are tried in order and the lowest free one is taken. If all ten are
			// taken, the value is left as it was.
			for (int i = 0; i < 10; ++i)
			{
				if ( isNotAllocated(i) )
				{
					data.setValue((new Integer(i)).toString());
					break;
				}
			}
		}
	}
	
	/** Updates the table with the data from the flexible numbering node, received ...
	 * @param nodeText
	 * @throws NullPointerException
	 */
	private void updateTableDatum(final String nodeText) throws NullPointerException
	{
		// update the data list with the extensions .. first reset the current datum ...
		parseElement(nodeText);
		
		// Clears the changed, complete and reset flags on every cell before the new values arrive;
		// onDataReceivedFromCpe then sets the flags for the whole table.
		resetAll(dataList_.toArray());
		
		String[] extns = getExtensions();
		
		if (CpeEquipment.supportIPFeatures())
		{
			extns = addIPExtenions(extns);
		}
		
		// Cells are updated in place, so dataList_ and dataMap_ keep referring to the same
		// TableData objects.
		final TableData[] extnList = (TableData[])dataMap_.get(EXTENSION_KEY);
		
		for (int i = 0; i < extnList.length; ++i)
		{
			extnList[i].setValue(extns[i]);
		}
		
		String str = "FlexibleNumberingTableModel.updateTableDatum; extn list: ";
		LogManager.debug(str + Utilities.objectArrayToString(extnList));
		
		((TableData)dataMap_.get(LENGTH_KEY)).setValue(getLength());
		
		((TableData)dataMap_.get(MISC_EXTENSION_KEY)).setValue(getMiscExtension());
		
		((TableData)dataMap_.get(OPERATOR_KEY)).setValue(getOperator());
		
		((TableData)dataMap_.get(LINE_ACCESS1_KEY)).setValue(getLineAccess());
		
		((TableData)dataMap_.get(FEATURE_KEY)).setValue(getFeature());
		
		((TableData)dataMap_.get(SYSTEM_SPEED_DIAL_KEY)).setValue(getSystemSpeedDial());
		
		((TableData)dataMap_.get(FIRST_EXTENSION_NUMBER_KEY)).setValue(getFirstExtensionNumber());
		
		return;
	}
	
	/**
	 * This configure the initial data into the table ...
	 * @param flexibleNumberingNode
	 * @throws NoSuchElementException
	 * @throws ArrayIndexOutOfBoundsException
	 * @throws NullPointerException
	 * @throws ArrayIndexOutOfBoundsException
	 * @throws ArrayStoreException
	 * @throws Exception
	 */
	public void configure(final Element flexibleNumberingNode) throws NoSuchElementException, ArrayIndexOutOfBoundsException,
																			NullPointerException, ArrayIndexOutOfBoundsException,
																			ArrayStoreException, Exception
	{
		//	first set all the data of the flexible elements ...
		if (flexibleNumberingNode == null)
		{
			throw new NullPointerException("FlexibleNumberingTableModel.configure; the flexible number node was null.");
		}
		
		// This must run before the header and cell builders below, all of which read elts_.
		parseElement(flexibleNumberingNode.getText());
		
		////////////////////////////////////////
		//         SET THE ROW/COL HEADERS     //
		///////////////////////////////////////
		final ResourceBundle nodeNamesBundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		// A null bundle is only logged, so getRowHeaders then throws NullPointerException.
		final ResourceBundle miscBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
		
		if ( (nodeNamesBundle == null) || (miscBundle == null) )
		{
		 	final String fmtStr = "FlexibleNumberingTableModel.configure; null bundle (node_names_bundle: ";
		 	LogManager.error(fmtStr + Utilities.convertNull(nodeNamesBundle) + "misc_bundle: " + Utilities.convertNull(miscBundle));
		}
		
		// sets the row headers ...
		setRowHeaders(getRowHeaders(miscBundle));
		setColumnHeaders(getColumnHeaders(miscBundle));
		
		// set the default table cell renderer ...
		setDefaultClass(new String());
		
		///////////////////////////////////////////////////////////////////////////
		//  START ROW ZERO -- I.E. THE FIRST ROW (FLEXIBLE EXTENSION NUMBERING) //
		//////////////////////////////////////////////////////////////////////////
		dataList_ = new SmartList();
		
		// we put empty data into the data list for the row headers ...
		addEmptyDatum(0, 0, 1, dataList_);
		
		// get the extensions from the CPE node, flexible numbering ...
		String[] extns = getExtensions(); 
		
		// add the IP extensions, if IP features are supported ...
		if (CpeEquipment.supportIPFeatures())
		{
			extns = addIPExtenions(extns);
		}
		
		final TableData[] extList = new TableData[extns.length];
		
		for (int i = 0; i < extns.length; ++i)
		{
			// Extension i sits in row 0, column i + 1; column 0 of row 0 is the empty corner cell
			// added above.
			extList[i] = new TableData(new int[]{}, nodeId_, 0, i + 1, extns[i]);
		}
		
		// The same array goes into dataList_ and the map, so edits through either reach the same
		// cells.
		dataList_.add(extList);
		// add the extension list to our local map ...
		dataMap_.put(EXTENSION_KEY, extList);
		
		// add the first extension number to the table ...
		final TableData fexCellData = new TableData(new int[]{}, nodeId_, FIRST_EXTN_NUM_ROW, 
													   FIRST_EXTN_NUM_COLUMN, getFirstExtensionNumber());
		dataList_.add(fexCellData);
		// store the location ...
		dataMap_.put(FIRST_EXTENSION_NUMBER_KEY, fexCellData);
		
		// the length is not editable and is not shown in the table ...
		final TableData lenCellData = new TableData(new int[] {}, nodeId_, SETTING_ROW_START, 
													   FIRST_EXTN_NUM_COLUMN, getLength());
		
		// set the is editable to false ...
		lenCellData.setIsEditable(false);
		// The length cell shares row 2, column 0 with the misc extension cell but is kept only in
		// the map, never in dataList_. Position lookups such as isCellEditable and setValueAt
		// therefore always find the misc cell there.
		dataMap_.put(LENGTH_KEY, lenCellData);
		
		//////////////////////////////////////////////////////////
		// 	START ROW ONE, the remaining columns are blank       //
		/////////////////////////////////////////////////////////
		// add empty columns ...
		addEmptyDatum(1, 1, getNumFlexNoExtns(), dataList_);
		
		////////////////////////////////////////////
		//	START ROW TWO, must contain 1 digit 	//
		///////////////////////////////////////////
		//  add the misc extension number ...
		final TableData miscCellData = new TableData(new int[] {}, nodeId_, SETTING_ROW_START, 
													   FIRST_EXTN_NUM_COLUMN, getMiscExtension());
		
		dataList_.add(miscCellData);
		
		// store the data ...
		dataMap_.put(MISC_EXTENSION_KEY, miscCellData);
		
		// add empty columns ...
		addEmptyDatum(2, 1, getNumFlexNoExtns(), dataList_);
		
		/////////////////////////////////////////
		// START ROW THREE 	//
		/////////////////////////////////////////
		// add the operator, row three ...
		final TableData operCellData = new TableData(new int[] {}, nodeId_, SETTING_ROW_START + 1, 
													   FIRST_EXTN_NUM_COLUMN, getOperator());
		
		dataList_.add(operCellData);
		
		// store the data ...
		dataMap_.put(OPERATOR_KEY, operCellData);
		
		// add empty columns ...
		addEmptyDatum(3, 1, getNumFlexNoExtns(), dataList_);

		////////////////////////////////////////
		// START ROW FOUR, must contain 1 digit //
		////////////////////////////////////////
		// add the feature group, row four ...
		final TableData featCellData = new TableData(new int[] {}, nodeId_, SETTING_ROW_START + 2, 
														FIRST_EXTN_NUM_COLUMN, getFeature());
		
		dataList_.add(featCellData);
		
		// store the data ...
		dataMap_.put(FEATURE_KEY, featCellData);
		
		// add empty columns ...
		addEmptyDatum(4, 1, getNumFlexNoExtns(), dataList_);
		
		////////////////////////////////////////////////
		// START ROW 5 //
		////////////////////////////////////////////////
		// add the SYSTEM SPEED DIAL EXTN, row five ...
		final TableData systemSpeedDialData = new TableData(new int[] {}, nodeId_, SETTING_ROW_START + 3, 
																FIRST_EXTN_NUM_COLUMN, getSystemSpeedDial());
		
		dataList_.add(systemSpeedDialData);
		
		// store the data ...
		dataMap_.put(SYSTEM_SPEED_DIAL_KEY, systemSpeedDialData);
		
		// add empty columns ...
		addEmptyDatum(5, 1, getNumFlexNoExtns(), dataList_);
		
		////////////////////////////////////////////////
		//  START ROW 6	//
		////////////////////////////////////////////////
		// add the line access outgoing trunk group, row six ...
		final TableData lineAccessData = new TableData(new int[] {}, nodeId_, SETTING_ROW_START + 4, 
														 FIRST_EXTN_NUM_COLUMN, getLineAccess());
		
		dataList_.add(lineAccessData);
		
		// store the data ...
		dataMap_.put(LINE_ACCESS1_KEY, lineAccessData);
		
		// add empty columns ...
		addEmptyDatum(6, 1, getNumFlexNoExtns(), dataList_);
		
		
		////////////////////////////////////////////////
		// 	START ROW 7, the second line access code, held in node 494 		//
		////////////////////////////////////////////////
		final TableData lineAccess2Data = new TableData(new int[] {}, NodeConstants.LINE_GRP_2_NODE,
														7, FIRST_EXTN_NUM_COLUMN, getCpeConfigModel().findNode(NodeConstants.LINE_GRP_2_NODE).getText());
		
		// This cell belongs to node 494, not node 227, and getChanges sends it as a separate
		// command.
		dataList_.add(lineAccess2Data);
		
		// store the data ...
		dataMap_.put(LINE_ACCESS2_KEY, lineAccess2Data);
		
		// add empty columns ...
		addEmptyDatum(7, 1, getNumFlexNoExtns(), dataList_);
		
		// SORT THE DATA ...
		dataList_.sort();
		
		// lock the extensions and settings if the first extension number is "20" ...
		if (fexCellData.getValue().equals("20"))
		{
			lockExtensions();
			lockSettings();
		}
	}
	
	public String serializeTableDatum()
	{
		String newNodeStr = "";
		
		// This order must match the field indices parseElement reads: length, misc, operator, line
		// access, feature, system speed dial, first extension number. getSettings uses a different
		// order, and the second line access code is not part of this node.
		final TableData[] allData = {(TableData)dataMap_.get(LENGTH_KEY),
														 (TableData)dataMap_.get(MISC_EXTENSION_KEY),
														 (TableData)dataMap_.get(OPERATOR_KEY),
														 (TableData)dataMap_.get(LINE_ACCESS1_KEY),
														 (TableData)dataMap_.get(FEATURE_KEY),
														 (TableData)dataMap_.get(SYSTEM_SPEED_DIAL_KEY),
														 (TableData)dataMap_.get(FIRST_EXTENSION_NUMBER_KEY)
														 };
		
		for (int i = 0; i < allData.length; ++i)
		{
			// Every settings field ends with a delimiter, including the last before the
			// extensions.
			newNodeStr += Utilities.convertNull((allData[i].getValue())) + FlexibleNumberingTableModel.DELIM;
		}
		
		final TableData[] extensions = (TableData[])dataMap_.get(EXTENSION_KEY);
		
		for (int i = 0; i < extensions.length; ++i)
		{
			// Extensions are separated by delimiters with none after the last one; a null
			// extension value throws here.
			newNodeStr += extensions[i].getValue().toString() + 
						  ((i < (extensions.length - 1)) ? FlexibleNumberingTableModel.DELIM: "");
		}
		
		return newNodeStr;
	}
	
	/** Returns true if any changes were made .. should prevent firing off redundent settings ...
	 * @return boolean
	 */
	private boolean changesMade()
	{
		boolean nodeChanged = false;
		
		// Only the extensions and the six settings are checked. A new first extension number
		// counts through the extension cells that generateExtensionNumbers marks as changed.
		final TableData[] nums = (TableData[])dataMap_.get(EXTENSION_KEY);
		final TableData[] settings = getSettings();
		
		for (int i = 0; i < nums.length; ++i)
		{
			if (nums[i].isChanged())
			{
				nodeChanged = true;
				// go ahead and return here, we know the number
				// was changed ...
				return true;
			}
		}
		
		for (int i = 0; i < settings.length; ++i)
		{
			if (settings[i].isChanged())
			{
				nodeChanged = true;
				// go ahead and return here, we know the number
				// was changed ...
				return true;
			}
		}
		
		return nodeChanged;
	}
	
	private boolean allComplete()
	{
		boolean allComplete = true;
		
		TableData cell = null;
		
		// Covers every cell in dataList_, including padding cells and the first extension number,
		// so one incomplete cell withholds all commands.
		final Iterator iter = dataList_.iterator();
		// return true if all the data list is complete
		while ( iter.hasNext() )
		{
			cell = (TableData)iter.next();
			
			if ( ! cell.isComplete() )
			{
				allComplete = false;
				break;
			}
		}
	
		return allComplete;
	}
	
	///////////////////////////////
	// interface RequiresChange //
	/////////////////////////////
/**
* Message sent by a class when all the requirements are complete, and the node
* must be resent to the CPE ...
* 
* @return ConfigUiCommand[]
*/
	public ConfigUiCommand[] getChanges(final boolean ignored) throws NullPointerException
	{
		ConfigUiCommand[] changes = null;
		
		String newNodeStr = null;
		newNodeStr = serializeTableDatum();
		
		LogManager.debug("FlexibleNumberingTableModel.getChanges; after: " + newNodeStr);
		
		// Each call shifts the last value into valueBefore, so two calls without edits make before
		// and after equal. configUiCommand_ is static and shared by all instances.
		configUiCommand_.setValueBefore(configUiCommand_.getValueAfter());
		configUiCommand_.setValueAfter(newNodeStr);
		
		// each cell must be complete and change must have been made ...
		final boolean cellsComplete = allComplete();
		final boolean isChanged = changesMade();
		
		// the second line access code (node 494) is resent as well ...
		final String lineAccess2Code 
					 = dataList_.getNode(NodeConstants.LINE_GRP_2_NODE).getValue().toString();
		// create the new message ...
		final ConfigUiCommand codeGroupMsg 
					 = new ConfigUiCommand('S', NodeConstants.LINE_GRP_2_NODE,
					 								 lineAccess2Code, lineAccess2Code);
		
		LogManager.debug("FlexibleNumberingTableModel.getChanges; complete: " + cellsComplete + 
								  ", changes made: " + isChanged);
		
		// The node 494 command carries the current code as both its before and after value, and it
		// is sent only with IP features.
		if ( cellsComplete && isChanged )
		{
			// with IP features, both node 227 and the second line access code are sent ...
			
			if ( CpeEquipment.supportIPFeatures() )
			{
				changes = new ConfigUiCommand[] {configUiCommand_, codeGroupMsg};
			}
			
			else
			{
				changes = new ConfigUiCommand[] {configUiCommand_};
			}
		}
		
		else
		{
			// An empty array, not null, means there is nothing to send.
			changes = new ConfigUiCommand[] {};
		}
		
		// keep it simple for logging!
		final String fmtStr = "FlexibleNumberingTableModel.getChanges; sending: ";
		newNodeStr = "nothing -- there were errors on the ui.";
		final String s = Utilities.objectArrayToString(changes);
		
		LogManager.debug(fmtStr + ((s.equals("")) ? newNodeStr: s));
				
		return changes;
	}
	
	public void resetToDefault() throws Exception
	{
		// Flags the next node 227 reply as a reset, so onDataReceivedFromCpe marks every cell
		// changed and complete and the restored numbering is sent back.
		reset_ = true;
		
		// get the default of the second line access code from the model
		final String defaultLineAccess2Code 
					 = getCpeConfigModel().findNodeOnModel(NodeConstants.LINE_GRP_2_NODE).getAttributeValue("default");
		
		final TableData lineAccess2Data 
						= (TableData)dataMap_.get(LINE_ACCESS2_KEY);
		
		// sets the data to default, not changed, complete, not reset
		lineAccess2Data.setValue(defaultLineAccess2Code);
		// The node 494 cell takes the model's default attribute directly and is not marked
		// changed.
		lineAccess2Data.setChanged(false);
		lineAccess2Data.setComplete(true);
		lineAccess2Data.setReset(false);
		
		super.resetToDefault();
	}
	
	//////////////////////////////  -- end interface RequiresChange
	
	/**
	 * This is the user interface state, received from the CPE ...
	 * @param nodeId
	 * @param modIndex
	 * @param pbxString
	 */
	public void onDataReceivedFromCpe(final int nodeId, final int[] modIndex, String pbxString)
	{
		LogManager.debug("FlexibleNumberingTableModel.onDataReceivedFromCpe; pbxString: " + pbxString);
		
		if (nodeId == nodeId_)
		{
			updateTableDatum(pbxString);
			
			if (reset_ == false)
			{
				setAllChanged(false);
				setAllComplete(true);
			}
			
			else
			{
				// after a reset, all the data is marked complete and changed,
				// so that the restored numbering is sent ...
		 		setAllComplete(true);
		 		setAllChanged(true);
		 		// don't allow another reset ...
		 		reset_ = false;
			}
			
			// the length is zero iff the flexible numbering is off ...
			final String lengthString = getLength();
			
			if ( lengthString.equals(FlexibleNumberingTableModel.FLEXIBLE_NUMBERING_IS_OFF)
				 && (reset_ == false) )
			{
				// While numbering is off, the extensions and settings are read-only, and only the
				// first extension number remains open to edits.
				lockExtensions();
				lockSettings();
			}
			
			else
			{
				unlockExtensions();
				unlockSettings();
			}
		}
		
		// Node 494 only updates the second line access cell; flags and locks stay as they are.
		if (nodeId == NodeConstants.LINE_GRP_2_NODE)
		{
			LogManager.debug("FlexibleNumberingTableModel got 2nd Line Group");
			
			// just set the value ...
			((TableData)dataMap_.get(FlexibleNumberingTableModel.LINE_ACCESS2_KEY)).setValue(pbxString);
		}
		
		// always fire this off ...
		fireTableRowsUpdated(0, 7);
	}
	
	/**
	 * Get the first digit of the maximum extension number ...
	 * @returns String
	 * @throws NumberFormatException
	 * @throws NullPointerException
	 */
	private String getFirstDigitOfMaximumExtension() throws NumberFormatException, NullPointerException
	{
		String maxStr = null;
		
		// An argument of 0 asks for the whole number, which must be 3 or 4 characters long; a cell
		// holding "45" instead of "045" throws NumberFormatException.
		maxStr = getDigitsFromMaximumExtension(0);
		
		// make sure there are three or four digits ...
		if ( (maxStr.length() != FlexibleNumberingTableModel.THREE_DIGIT_LEN) &&
				 (maxStr.length() != FlexibleNumberingTableModel.FOUR_DIGIT_LEN) )
		{
			throw new NumberFormatException("FlexibleNumberingTableModel.getFirstDigitOfMaximumExtension; the length value was " + maxStr.length() + ", which was invalid for this operation.");
		}
		
		maxStr = maxStr.substring(0, 1);
		
		String fmtStr = "FlexibleNumberingTableModel.getFirstDigitOfMaximumExtension; returning result: ";
		LogManager.debug(fmtStr + maxStr);
		
		return maxStr;
	}
	
	/**
	 * Get the first digit of the minimum extension number ...
	 * @returns String
	 * @throws NumberFormatException
	 * @throws NullPointerException
	 */
	private String getFirstDigitOfMinimumExtension() throws NumberFormatException, NullPointerException
	{
		// the elements must be parsed before this method is called.
		String minStr = null;
	
		minStr = getDigitsFromMinimumExtension((TableData[])dataMap_.get(EXTENSION_KEY), 0);
		
		String fmtStr = "FlexibleNumberingTableModel.getFirstDigitOfMinimumExtension; minStr: ";
		LogManager.debug(fmtStr + minStr);
		
		// make sure there are three or four digits ...
		if ( (minStr.length() != FlexibleNumberingTableModel.THREE_DIGIT_LEN) &&
				 (minStr.length() != FlexibleNumberingTableModel.FOUR_DIGIT_LEN) )
		{
			throw new NumberFormatException("FlexibleNumberingTableModel.getFirstDigitOfMinimumExtension; the length value was " + minStr.length() + ", which was invalid for this operation.");
		}
						  
		minStr = minStr.substring(0, 1);
		
		fmtStr = "FlexibleNumberingTableModel.getFirstDigitOfMinimumExtension; returning result: ";
		LogManager.debug(fmtStr + minStr);
		
		return minStr;
	}		
	
	/**
	 * This provides the first digits of the maximum extension
	 * @param numberOfDigits The number of digits to return e.g., for four digits, return 4 (0 returns the entire number)
	 * @return String
	 * @throws NumberFormatException
	 * @throws NullPointerException
	 */
	private static String getDigitsFromMaximumExtension(final int numberOfDigits) throws NumberFormatException, NullPointerException
	{
		// the elements must be parsed before this method is called.
		String maxStr = null;
		final TableData[] maxLocation = (TableData[])dataMap_.get(EXTENSION_KEY);
		
		if (maxLocation == null)
		{
			throw new NullPointerException("FlexibleNumberingTableModel.getDigitsFromMaximumExtension; the extns was null.");
		}
		
		if (numberOfDigits < 0)
		{
			throw new NumberFormatException("FlexibleNumberingTableModel.getDigitsFromMaximumExtension; the numberOfDigits was: " + numberOfDigits);
		}

		// since the first extension string may have a leading zero ...
		// look at the current element;
		int maxExt = Integer.valueOf((String)maxLocation[0].getValue()).intValue();
		// Values are compared as integers, so "045" and "45" tie, and ties keep the earlier cell.
		// The returned text keeps the cell's own form, leading zeros included. Every extension
		// must parse as an integer.
		TableData maxTableData = maxLocation[0];
		
		// get the max extension
		for (int i = 1; i < maxLocation.length; ++i)
		{
		  int val = Integer.valueOf((String)maxLocation[i].getValue()).intValue();
			
			if (val > maxExt)
			{
				maxExt = val;
				maxTableData = maxLocation[i];
			}
		}
		
		maxStr = maxTableData.getValue().toString();
		
		// get the number of characters for this string ...
		if (numberOfDigits > 0)
		{
			// substring throws when numberOfDigits exceeds the length of the number.
			maxStr = maxStr.substring(0, numberOfDigits);
		}
		
		return maxStr;
	}
	
	/**
	 * This provides the first digits of the minimum extension
	 * @param extns The list of extension to be checked
	 * @param number The number of digits to return e.g., for four digits, return 4 (0 returns the entire number)
	 * @return String
	 * @throws NumberFormatException
	 * @throws NullPointerException
	 */
	private String getDigitsFromMinimumExtension(final TableData[] extns, final int number) throws NumberFormatException, NullPointerException
	{
		// the elements must be parsed before this method is called.
		String minStr = null;
		
		if (extns == null)
		{
			throw new NullPointerException("FlexibleNumberingTableModel.getDigitsFromMinimumExtension; the extns was null.");
		}
		
		if (number < 0)
		{
			throw new NumberFormatException("FlexibleNumberingTableModel.getDigitsFromMinimumExtension; the number was: " + number);
		}
											 
		// since the first extension string may have a leading zero ...
		// look at the current element;
		TableData minTableData = extns[0];
		// As with the maximum: integer comparison, the earlier cell wins ties, and the cell's own
		// text is returned.
		int minExt = Integer.valueOf((String)extns[0].getValue()).intValue();
		
		// get the min extension
		for (int i = 1; i < extns.length; ++i)
		{
			final int currentExtension = Integer.valueOf((String)extns[i].getValue()).intValue();
			
			if ( currentExtension < minExt )
			{
				minExt = currentExtension;
				minTableData = extns[i];
			}
		}
		
		minStr = minTableData.getValue().toString();
						  
		// get the number of characters for this string ...
		if ( number != 0 )
		{
			minStr = minStr.substring(0, number);
		}
		
		return minStr;
	} 
	
/** Checks to see if the data is consecutive ...
 * @param startingValue
 * @param endingValue
 * @param allowStartAndEndToConflict
 * @return boolean
 */
	private boolean isConsecutive(final int startingValue, final int endingValue,
																  final boolean allowStartAndEndToConflict)
	{
		// Compares first digits. Equal digits always pass; an ending digit exactly one above the
		// starting digit passes only when spanning is allowed. An ending digit below the starting
		// one never passes.
		boolean isConsecutive = ((endingValue - startingValue) == 0);

		if (allowStartAndEndToConflict == true)
		{
			isConsecutive = ((endingValue - startingValue) == 1) || isConsecutive;
		}
		
		return isConsecutive;
	}
	
/**
 * Checks to see if the numbering will change its first digit ...
 * @param firstExtensionNumber 
 * @return boolean
 * @throws NumberFormatException
 */
  private static boolean willSpanRange(final String firstExtensionNumber) throws NumberFormatException
  {
  	final String firstDigitOfFEN = firstExtensionNumber.substring(0, 1);
  	final boolean hasLeadingZero = firstDigitOfFEN.equals("0");
  	
  	// Worked example: 195 with a count of 8 gives 203. The first digits 1 and 2 differ, so the
  	// range spans.
  	String result = String.valueOf(Integer.valueOf(firstExtensionNumber).intValue() + getNumFlexNoExtns());
  	
  	// add the leading zeros to the result, so that it has the length of the first extension number
  	
  		if (hasLeadingZero)
  		{
  			if ((firstExtensionNumber.length() == FlexibleNumberingTableModel.FOUR_DIGIT_LEN) && (result.length() == 2))
  			{
  				result = "00" + result;
  			}
  			
  			else if ((firstExtensionNumber.length() == FlexibleNumberingTableModel.FOUR_DIGIT_LEN) && (result.length() == 3))
  			{
  				result = "0" + result;
  			}
  			
  			else if ((firstExtensionNumber.length() == FlexibleNumberingTableModel.THREE_DIGIT_LEN) && (result.length() == 2))
  			{
  				result = "0" + result;
  			}
  		}
  		
  	// we get the first character from the result
  	final String firstDigitOfResult = result.substring(0, 1);
  	
  	String fmtStr = "FlexibleNumberingTableModel.willSpanRange; firstDigitOfFEN: ";
  	fmtStr += firstDigitOfFEN + ", firstDigitOfResult: " + firstDigitOfResult;
  	LogManager.debug(fmtStr + ", firstDigitOfFEN.equals(firstDigitOfResult): " + firstDigitOfFEN.equals(firstDigitOfResult));
  	
  	// True when the first digit of the sum differs from that of the first number. setValueAt then
  	// accepts extensions whose lowest and highest first digits differ by one.
  	return ! firstDigitOfFEN.equals(firstDigitOfResult);
  }
  
  private void setSpansRange(final boolean spansRange) throws NumberFormatException
  {
  		spans_range = spansRange;
  }
  
  private boolean spansRange() throws NumberFormatException
  {
  		return spans_range;
  }
  
/** Checks to see if the number is valid ...
 * @param newValue 
 * @return boolean
 * @throws NumberFormatException
 */
	private boolean settingNumberIsValid(final String newValue) throws NumberFormatException
	{
		final int value = (Integer.valueOf(newValue)).intValue();
		// Accepted values are a single digit 0 to 9, or a number below 1000 ending in 60 whose
		// first character equals the feature cell's toString(), such as 360 when the feature code
		// is 3. Negative values fail both tests. "05" parses to 5 and passes here, but
		// markAllSettingConflicts then refuses it for its length.
		boolean isValid = false;
		
		// settings are 1 digit or the feature code + 60.
		if ( ((value % 100) == 60) && (value < 1000) )
		{
			// the hundreds digit must be the same as the feature group ..
			final String firstDigit = newValue.substring(0, 1);
			
			// make sure the number is the same as the feature ...
			isValid = firstDigit.equals(((TableData)dataMap_.get(FEATURE_KEY)).toString());
		}
		
		else if ( (value >= 0) && (value <= 9) )
		{
			isValid = true;
		}
		
		return isValid;
	}
	
	/** Checks to see if the first extension number is valid ...
	 * @param firstExtensionNumber 
	 * @return boolean
	 */
	private boolean firstExtensionNumberIsValid(final String firstExtensionNumber)
	{
		boolean isValid = true;
		// CHECK THE LENGTH, which must be three or four digits long ...
		final int firstExtensionNumberLength = firstExtensionNumber.length();
		
		if ( (firstExtensionNumberLength != FlexibleNumberingTableModel.THREE_DIGIT_LEN) &&
				 (firstExtensionNumberLength != FlexibleNumberingTableModel.FOUR_DIGIT_LEN) )
		{
			isValid = false;
		}
		
		// This parses even when the length check failed, so non-numeric input throws
		// NumberFormatException here instead of returning false.
		final int intFirstExtension = Integer.valueOf(firstExtensionNumber).intValue();
		
		String fmtStr = "FlexibleNumberingTableModel.firstExtensionNumberIsValid; firstExtensionNumber: ";
		LogManager.debug(fmtStr + firstExtensionNumber + ", result: " + isValid + ", first extn len: " + 
						  firstExtensionNumber.length());
		
		// Numbers with a leading zero skip the upper-bound check; the length test above already
		// decides them.
		if (isValid && firstExtensionNumber.startsWith("0"))
		{
			// a first extension with a leading zero only needs three or four digits
			isValid = (firstExtensionNumberLength == FlexibleNumberingTableModel.THREE_DIGIT_LEN) ||
					  (firstExtensionNumberLength == FlexibleNumberingTableModel.FOUR_DIGIT_LEN);
		}
		
		else if ( isValid && (intFirstExtension > (1000 - getNumFlexNoExtns())) )
		{
			// all the generated numbers must fit into three or four digits
			if ( (intFirstExtension > (10000 - getNumFlexNoExtns())) || (intFirstExtension <= 999) )
			{
				isValid = false;
			}
		}
	
		return isValid;		
	}
	
	/**
	 * Checks to see if the number contains leading zeros ...
	 * @param number1 
	 * @return boolean
	 */
	private boolean hasLeadingZeros(final String number1)
	{
		return number1.startsWith("0");
	}
	
/**
 * Adds 0s for the specified length code
 * @param nextValue
 * @param len
 */
	private static void addLeadingZeros(final TableData nextValue, final int len)
	{
		// leading zeros should be added
		final String nextStr = addLeadingZeros(nextValue.getValue().toString(), len);
		
		// we have a string, so set that string ...
		nextValue.setValue(nextStr);
	}
	
	/**
	 * Adds 0s for the specified length code (2 means four digits, otherwise three) ...
	 * @param result 
	 * @param len
	 * @return String
	 */
  private static String addLeadingZeros(String result, final int len)
  {
  	// Length code 2 (four digits) pads to four characters and any other code pads to three. So "7"
  	// becomes "0007" or "007", and "45" becomes "0045" or "045". A two-character value is returned
  	// unchanged when the code is 0, and a value of any length other than 1 to 4 is logged and
  	// returned unchanged.
  	String newResult = "";
  	
  	final int length = result.length();
  	
  	if (length == 1)
  	{
  		newResult += (len == FlexibleNumberingTableModel.FN_FOUR_DIGITS) ? "000" : "00";
  	}
  	
  	else if (length == 2)
  	{
  		// if the set length is zero, return the origin
  		if (len == FlexibleNumberingTableModel.FN_OFF)
  		{
  			return result;
  		}
  		
  		else
  		{
  				newResult += (len == FlexibleNumberingTableModel.FN_FOUR_DIGITS) ?  "00" : "0";
  		}
  	}
  	
  	else if (length == FlexibleNumberingTableModel.THREE_DIGIT_LEN)
  	{
  		newResult += (len == FlexibleNumberingTableModel.FN_FOUR_DIGITS) ? "0" : "";
  	}
  	
  	else if (length == FlexibleNumberingTableModel.FOUR_DIGIT_LEN)
  	{
  		newResult += "";
  	}
  	
  	else
  	{
  		final String fmtStr = "FlexibleNumberingTableModel.addLeadingZeros; number: ";
  		LogManager.error(fmtStr + result + ", length: " + len + ", something went *very* wrong.");
  	}
  	
  	newResult += result;
  	
  	return newResult;
  }
  
	/**
	 * This will write in consecutive numbers from the inital extension number provided by the user;
	 * conflicts are resolved afterwards by the caller
	 */
	private void generateExtensionNumbers(final int startingValue)
	{
		// get the extension cells ...
		final TableData[] extensions = (TableData[])dataMap_.get(EXTENSION_KEY);
		
	  String newValue = null;
	  
	  for (int i = 0; i < extensions.length; ++i)
	  	{
	  		// Produces plain integer text, so starting at 45 gives 45, 46, and so on; setValueAt
	  		// pads the values afterwards when the first number had a leading zero.
	  		newValue = String.valueOf(startingValue + i);
	  		
	  		// set the next value, overwriting any existing data ...
	  		extensions[i].setValue(newValue);
	  		// Every extension is marked changed, which is how a new first extension number
	  		// registers in changesMade.
	  		extensions[i].setChanged(true);
	  	}
	}
	
	private void calibrateLength(final String firstExtensionNumber)
	{
		final TableData elLocation = (TableData)dataMap_.get(LENGTH_KEY);
		
		// Three characters give code 1 and four give code 2; any other length is logged and the
		// code is left unchanged.
		if (firstExtensionNumber.length() == FlexibleNumberingTableModel.THREE_DIGIT_LEN)
		{
			elLocation.setValue((new Integer(FlexibleNumberingTableModel.FN_THREE_DIGITS)).toString());
		}
		
		else if (firstExtensionNumber.length() == FlexibleNumberingTableModel.FOUR_DIGIT_LEN)
		{
			elLocation.setValue((new Integer(FlexibleNumberingTableModel.FN_FOUR_DIGITS)).toString());
		}
		
		else
		{
			LogManager.error("FlexibleNumberingTableModel.calibrateLength; the starting number was messed up: " +
							  firstExtensionNumber);
		}
	}
	
	/** Checks to see if the value is one of the settings ...
	 * @param row 
	 * @param col
	 * @return boolean
	 */
	private boolean isSetting(final int row, final int col)
	{
		// True only for column 0 of rows 2 to 8.
		boolean ret = (col == 0);
		
		if ( (row < FlexibleNumberingTableModel.SETTING_ROW_START) || 
			  (row > FlexibleNumberingTableModel.SETTING_ROW_END) )
		{
			ret = false;
		}
		
		return ret;
	}
	
	private boolean isKeyLocation(final int row, final int col, final String key)
	{
		// Before configure has stored the key, the answer is false and an error is logged.
		if (null == dataMap_.get(key))
		{
			LogManager.error("FlexibleNumberingTableModel.isKeyLocation; null entry for key" + key);
			return false;
		}
			
		// Matches by position, not by identity.
		if (col != ((TableData)dataMap_.get(key)).getColumn())
			return false;
		return row == ((TableData)dataMap_.get(key)).getRow();
	}
	
	/** Checks if the cell is the first extension number ...
	 * @param row 
	 * @param col
	 * @return boolean
	 */
	private boolean isFirstExtensionNumber(final int row, final int col)
	{
		return (row == FlexibleNumberingTableModel.FIRST_EXTN_NUM_ROW) && 
				 (col == FlexibleNumberingTableModel.FIRST_EXTN_NUM_COLUMN);
	}
	
	private boolean isExtension(final int row, final int col)
	{
		// Row 0, columns 1 to getNumFlexNoExtns(); column 0 of row 0 is the empty corner.
		return (row == FlexibleNumberingTableModel.EXTENSION_ROW) &&
		       (col >= EXTENSION_COLUMN) && (col < 1 + getNumFlexNoExtns());
	}
	
	/**
	 * This will lock all the extension numbers ...
	 */
	public void lockExtensions()
	{
		// get the extension map
		final TableData[] extensions = (TableData[])dataMap_.get(EXTENSION_KEY);
		
		for (int i = 0; i < extensions.length; ++i)
		{
			extensions[i].setIsEditable(false);
		}
	}
	
	/** Unlocks all the extension numbers ...
	 */
	public void unlockExtensions()
	{
		final TableData[] extensions = (TableData[])dataMap_.get(EXTENSION_KEY);
		
		for (int i = 0; i < extensions.length; ++i)
		{
			extensions[i].setIsEditable(true);
		}
	}
	
	public void lockSettings()
	{
		final TableData[] settings = getSettings();
		
		for (int i = 0; i < settings.length; ++i)
		{
			settings[i].setIsEditable(false);
		}
	}
	
	public void unlockSettings()
	{
		final TableData[] settings = getSettings();
		
		for (int i = 0; i < settings.length; ++i)
		{
			// Without IP features, the second line access code stays read-only.
			if ( CpeEquipment.supportIPFeatures() )
			{
				// with IP features all the settings are editable ...
				settings[i].setIsEditable(true);
			}
			
			else if (isKeyLocation(settings[i].getRow(), settings[i].getColumn(), LINE_ACCESS2_KEY) == false)
			{
				settings[i].setIsEditable(true);
			}
			
			else
			{
				settings[i].setIsEditable(false);
			}
		}
	}
	
	/**
	 * This returns true when the tabledata is the first extension number
	 * @param td 
	 * @return boolean 
	 */
	private boolean isFirstExtensionNumber(final TableData td)
	{
		return dataMap_.get(FIRST_EXTENSION_NUMBER_KEY).equals(td);
	}
	
	private boolean isExtension(final TableData td)
	{
		// get the list;
		final TableData[] nums = (TableData[])dataMap_.get(EXTENSION_KEY);
		boolean isOnList = false;
		
		for (int i = 0; i < nums.length && (isOnList == false); ++i)
		{
			isOnList = nums[i].equals(td);
		}
		
		return isOnList;
	}
	
	/** This returns false if one of the TableData is an extension number and the other
	 * is the first extension number ...
	 * @param t 
	 * @param z
	 * @return boolean 
	 */
	private boolean mustHaveUniqVals(final TableData t, final TableData z)
	{
		// The first extension number normally equals the first generated extension, so that pair
		// is exempt from the duplicate check.
		boolean mustBeUnique = true;
		// s/c if one is an extension number and the other is the first extension number
		
		if ( (isExtension(t) && isFirstExtensionNumber(z)) ||
				 (isExtension(z) && isFirstExtensionNumber(t)) )
		{
			mustBeUnique = false;
		}
		
		return mustBeUnique;
	}
	
	private boolean occursMoreThanOnce(final TableData[] nums, final TableData td)
	{
		// Values are compared as text through convertNull, and the loop stops at the first match.
		// The first extension number cell is skipped entirely, and td is never compared with
		// itself (identity).
		boolean occurs = false;
		
		// iterate through the whole data list
		for (int i = 0; i < nums.length; ++i)
		{
			// skip the first extension number
			if ( mustHaveUniqVals(nums[i], td) && (nums[i] != dataMap_.get(FIRST_EXTENSION_NUMBER_KEY)) )
			{
				// don't compare against itself
				if ( (td != nums[i]) && 
				     Utilities.convertNull(td.getValue()).equals(Utilities.convertNull(nums[i].getValue())))
				{
					occurs = true;
					LogManager.debug("FlexibleNumberingTableModel.occursMoreThanOnce; key (" + td.toString() + "): " + td.getValue() + ", occurred more than once: " + occurs
							+ "; it conflicts with " + "(" + nums[i] + ") ");
					LogManager.debug("FlexibleNumberingTableModel.occursMoreThanOnce; key equals fen: " + dataMap_.get(FIRST_EXTENSION_NUMBER_KEY).equals(td));
					
					// log the stack trace
					try
					{
						// The exception is thrown and caught at once only to log the current call
						// stack at error level alongside the duplicate.
						throw new Exception();
					}
					
					catch (Exception e)
					{
						LogManager.error("", e);
					}
					
					break;
				}
			}
		}

		return occurs;
	}
	
	/**
	 * Checks if the data conflicts with the first digits of the extensions or with another setting ...
	 * @param td
	 * @return boolean
	 */
	public boolean conflictsExist(final TableData td)
	{
		final TableData[] nums = getSettings();
		boolean conflictFound = false;
		// the first digits of the min and max extension could be different ...
		final String firstDigitOfMin = getFirstDigitOfMinimumExtension();
		final String firstDigitOfMax = getFirstDigitOfMaximumExtension();
		
		if ( td.getValue().equals(firstDigitOfMin) || td.getValue().equals(firstDigitOfMax) )
		{
			// we have a conflict
			conflictFound = true;
			return conflictFound;
		}
		
		String codeText = td.getValue().toString();
		
		// check the code of the second line access group ...
		if ( isKeyLocation(td.getRow(), td.getColumn(), LINE_ACCESS2_KEY) )
		{
			if (codeText.length() > 1)
			{
			  	if ( ! codeText.substring(1).equals("60") )
			  	{
					conflictFound = true;
			  		return conflictFound;
			  	}
			  	
			  	// the first digit must be the same as the feature group ...
			  	if ( ! codeText.substring(0, 1).equals(((TableData)dataMap_.get(FEATURE_KEY)).toString()) )
			  	{
			  		conflictFound = true;
			  		// bail out and resolve the conflict ...
			  		return conflictFound;
			  	}
			}
		}
		
		for (int i = 0; (i < nums.length) && ! conflictFound; ++i)
	  	{
			// don't check against itself
	  		if (td != nums[i])
	  		{
				if ( td.getValue().equals(nums[i].getValue()) )
				{
					conflictFound = true;
				}
	  		}
	  	}
		  
	  	return conflictFound;
	}
	
	/**
	 * This will determine is any conflicts exist:
	 * 1) a setting equals the first digit of the minimum or maximum extension,
	 * 2) identical numbers occur in the settings grid,
	 * 3) the second line access code is invalid,
	 * and remembers the conflicting cell.
	 */
	public boolean conflictsExist()
	{
		boolean conflictFound = false;
		// the first digits of the min and max extension could be different ...
		final String firstDigitOfMin = getFirstDigitOfMinimumExtension();
		final String firstDigitOfMax = getFirstDigitOfMaximumExtension();
		
		// Cleared first so that a conflict from an earlier call is never returned. When this
		// returns true, getNextConflict holds the offending cell.
		setNextConflict(null);
		
		final TableData[] nums = getSettings();
		
		// iterate through the grid of settings
		for (int i = 0; i < nums.length; ++i)
		{
			// Settings are tested in getSettings order, feature first, so the feature code is
			// reallocated before the others.
			if ( nums[i].getValue().equals(firstDigitOfMin) || nums[i].getValue().equals(firstDigitOfMax) )
			{
				setNextConflict(nums[i]);
				return true;
			}
		}
		
		// check settings ..
		String codeText = null;
		
		for (int i = 0; i < nums.length - 1; ++i)
		{
			if ( occursMoreThanOnce(nums, nums[i]) )
			{
			  conflictFound = true;
				setNextConflict(nums[i]);
				return conflictFound;
			}
		}
		
		// check the second group code
		final TableData td = (TableData)dataMap_.get(LINE_ACCESS2_KEY);
		codeText = td.toString();
		
		switch ( codeText.length() )
		{
			// A one-character code must not equal another setting.
			case 1:
				if ( occursMoreThanOnce(nums, td) )
				{
					conflictFound = true;
					setNextConflict(td);
					return conflictFound;
				}
			
				break;
				
		  case 3:
		  	// the first digit must be the same as the feature group
			if ( ! codeText.substring(0, 1).equals(dataMap_.get(FEATURE_KEY).toString()) )
			{
				conflictFound = true;
				setNextConflict(td);
				return conflictFound;
			}
			
			break;
					  
				// any other length is invalid
			default: 
			  conflictFound = true;
				setNextConflict(td);
				return conflictFound;
		}
		
		return conflictFound;
	}
	
	// set the state of all the data to complete ...
	private void setAllComplete(final boolean complete)
	{
		// set the complete state to the boolean indicated
		final TableData[] nums = (TableData[])dataMap_.get(EXTENSION_KEY);
		// complete is the state written to every extension and setting; unlike
		// setAllChanged, the first extension number is not touched.
		final TableData[] settings = getSettings();
		
		for (int i = 0; i < nums.length; ++i)
		{
			nums[i].setComplete(complete);
		}
		
		for (int i = 0; i < settings.length; ++i)
		{
			settings[i].setComplete(complete);
		}
	}
	
	private void setAllChanged(final boolean hasChanged)
	 {
	 	// set the hasChanged to the boolean indicated
	 	final TableData[] nums = (TableData[])dataMap_.get(EXTENSION_KEY);
	 	final TableData[] settings = getSettings();
	 	
	 	for (int i = 0; i < nums.length; ++i)
	 	{
	 		nums[i].setChanged(hasChanged);
	 	}
	 	
	 	for (int i = 0; i < settings.length; ++i)
	 	{
	 		settings[i].setChanged(hasChanged);
	 	}
	 	
		((TableData)dataMap_.get(FIRST_EXTENSION_NUMBER_KEY)).setChanged(hasChanged);
	}
	
	/**
	 * Works on any array, so it also clears the padding cells when given dataList_.toArray(). Null
	 * entries are skipped.
	 */
	private static void resetAll(final TableData[] nums)
	{
		for (int i = 0; i < nums.length; ++i)
		{
			if (nums[i] != null)
			{
				nums[i].setChanged(false);
				nums[i].setComplete(true);
				nums[i].setReset(false);
			}
		}
	}
	
	private boolean isCorrectLength(final String currentValue)
	{
		final String firstExtensionNumber = ((TableData)dataMap_.get(FIRST_EXTENSION_NUMBER_KEY)).getValue().toString();
		String fmtStr = "FlexibleNumberingTableModel.isCorrectLength; firstExtLen: ";
		LogManager.debug(fmtStr +   firstExtensionNumber +", intStr: " + currentValue);
		
		// Compares character counts with the first extension number, so with first number "0200"
		// the value "200" is refused.
		return currentValue.length() == firstExtensionNumber.length();
	}
	
	private void markAllSettingConflicts()
	{
		final TableData[] cells = getSettings();
		
		// the first digits of the min and max extension numbers
		final String minimumValue = getFirstDigitOfMinimumExtension();
		final String maximumValue = getFirstDigitOfMaximumExtension();
		
		TableData currentSetting = null;
		
		for (int i = 0; i < cells.length; ++i)
		{
			currentSetting = cells[i];
			// Every setting starts out complete and any failed rule marks it incomplete, so a cell
			// corrected by this edit is cleared as well.
			currentSetting.setComplete(true);
			final String currentSettingValue = currentSetting.getValue().toString();
			
			if (currentSettingValue.length() == 1)
			{
				// a setting must not begin an extension number
				if ( currentSettingValue.equals(minimumValue) || 
				      currentSettingValue.equals(maximumValue) ) 
				{
					currentSetting.setComplete(false);
				}

				// no other cell may have this number
				if ( conflictsExist(cells[i]) )
				{
					currentSetting.setComplete(false);
				}
			}
			// the second line access code must be the feature code + 60
			else if ( isKeyLocation(currentSetting.getRow(), currentSetting.getColumn(), LINE_ACCESS2_KEY) )
				{
					if ( ! currentSettingValue.equals(dataMap_.get(FEATURE_KEY).toString() + "60") )
					{
						currentSetting.setComplete(false);
					}
				}
			
			else
			{
				// other settings must be single digits
				currentSetting.setComplete(false);
			}
		}
	}
	
	//////////////////////////////////////
	//   INTERFACE CELLEDITORLISTENER 	//
	/////////////////////////////////////
	public void setValueAt(final Object newValue, final int row, final int col) throws NumberFormatException
	{
		// An empty edit is ignored and leaves the cell unchanged.
		if ( newValue.toString().equals("") )
		{
		  // No action ...
		  return;
		}
		
		else
		{
			// Get the cell at the location and set the new value ...
			final TableData originalLocation = dataList_.get(row, col);
			// The value is stored before any check, so a refused value stays visible, marked
			// incomplete. Non-numeric input throws on the next line, after it has been stored.
			originalLocation.setValue(newValue);
			
			final int newValueIntegerForm = Integer.valueOf(newValue.toString()).intValue();
			
			// FIRST_EXTN_NUMBER
			if ( isFirstExtensionNumber(row,col) )
			{
				// Order matters here. Flags are cleared, the length code is set, extensions are
				// regenerated and padded, and only then are conflicts reallocated. Padding must
				// come before the conflict loop because the first-digit checks need extensions of
				// 3 or 4 characters. For example, entering 045 gives extensions 045, 046, and so
				// on, and a setting equal to 0 is moved to the lowest free digit.
				if (firstExtensionNumberIsValid(newValue.toString()))
				{
					// determine this here ...
					setSpansRange(willSpanRange(newValue.toString()));
					// everything else is reset ...
					resetAll(dataList_.toArray());
			
					String fmtStr = "FlexibleNumberingTableModel.setValueAt; row: " + row + ", col: " + col;
					LogManager.debug(fmtStr + ", val: " + newValue + ", spans range: " +
									  spansRange() + ", note: this was the first extension, the starting number was valid, and all other extension numbers will be generated.");
			
					// set the length code from the number of digits
					calibrateLength(newValue.toString());
					// regenerate all other extension numbers
					generateExtensionNumbers(newValueIntegerForm);
			
					final TableData fenLoc = (TableData)dataMap_.get(FIRST_EXTENSION_NUMBER_KEY);
					String fen = fenLoc.getValue().toString();
			
					// This is read after calibrateLength, so it reflects the width of the new
					// first number.
					final int setLength = Integer.valueOf(((TableData)dataMap_.get(LENGTH_KEY)).getValue().toString()).intValue();
			
					final boolean hasLeadingZeros = hasLeadingZeros(fen);
					fmtStr = "FlexibleNumberingTableModel.setValueAt; has leading zeros: ";
					LogManager.debug(fmtStr + hasLeadingZeros);

					// if the first extension number has a leading zero, all the
					// generated extension numbers get leading zeros ...
					if (hasLeadingZeros == true)
					{
						final TableData[] allExtns = (TableData[])dataMap_.get(EXTENSION_KEY);
				
						for (int i = 0; i < allExtns.length; ++i)
						{
							addLeadingZeros(allExtns[i], setLength);
						}
					}
					fmtStr = "FlexibleNumberingTableModel.setValueAt; row: " + row + ", col: " + col;
					LogManager.debug(fmtStr + ", val: " + newValue + ", note: the length was set to: " +
									  ((TableData)dataMap_.get(LENGTH_KEY)).getValue());
			
					// we have to resolve any conflicts ...
					while ( conflictsExist() )
					{
						// Each pass fixes one cell and re-runs every check; the loop ends once
						// conflictsExist finds none.
						TableData nextConflict = getNextConflict();
				
						reallocate(nextConflict);
				
						nextConflict.setComplete(true);
						nextConflict.setChanged(true);
						fmtStr = "FlexibleNumberingTableModel.setValueAt; ";
						fmtStr += "next conflict is being set to: " +
									  Utilities.convertNull(nextConflict);
						LogManager.debug(fmtStr);
					}
					// unlock the extensions and settings ...
					unlockExtensions();
					unlockSettings();
				}
			
				// the value 20 is accepted while the flexible numbering is off ...
				else if ( ! (newValue.toString().equals("20") && 
						 ((TableData)dataMap_.get(FlexibleNumberingTableModel.LENGTH_KEY)).toString().equals("0")))
				{
					// don't set this cell complete ...
				  // there has been an error ...
					originalLocation.setComplete(false);
				}
			}
		
			else if ( isExtension(row, col) )
			{
				String fmtStr = "FlexibleNumberingTableModel.setValueAt; row: " + row + ", col: " + col;
				LogManager.debug(fmtStr + ", val: " + newValue + ", note: the value changed was an extension.");
		
				boolean isConsecutive = false;
				final boolean lengthIsValid = isCorrectLength((String)newValue);
				// the first digits of the max and min extensions must be consecutive
				int min = -1;
				int max = -1;
		
				// min and max stay -1 for a value of the wrong length, and the check below then
				// fails without using them.
				if (lengthIsValid)
				{
					min = Integer.valueOf(getFirstDigitOfMinimumExtension()).intValue();
					max = Integer.valueOf(getFirstDigitOfMaximumExtension()).intValue();
				}
		
				// Recomputed from the current first extension number on every extension edit.
				setSpansRange(willSpanRange(((TableData)dataMap_.get(FIRST_EXTENSION_NUMBER_KEY)).toString()));
				final boolean allowConflicts = spansRange();
		  
				fmtStr = "FlexibleNumberingTableModel.setValueAt; min: " + min + ", max: " + max + ", correct length: " 
								 + lengthIsValid;
				LogManager.debug(fmtStr + ", spans range: " + allowConflicts);
		  
				isConsecutive = lengthIsValid && isConsecutive(min, max, allowConflicts);
		
				// user passes max min code test and correct length ...
				if ( isConsecutive && ! occursMoreThanOnce(dataList_.toArray(), originalLocation) &&
						 ! conflictsExist(originalLocation) )
				{
					originalLocation.setChanged(true);
					originalLocation.setComplete(true);
				}
				
				// value was incorrect
				else
				{
					// Marked changed in both branches; only the complete flag differs.
					originalLocation.setChanged(true);
					originalLocation.setComplete(false);
				}
			}
			
			// the setting location ...
			else if ( isSetting(row, col) )
			{
				// This checks only the form of the value; conflicts with other cells are marked by
				// markAllSettingConflicts.
				if (settingNumberIsValid((String)originalLocation.getValue()))
				{
					String fmtStr = "FlexibleNumberingTableModel.setValueAt; row: " + row;
					fmtStr += ", col: " + col + ", val: ";
					LogManager.debug(fmtStr + newValue + ", note: this was a setting that changed.");
					originalLocation.setChanged(true);
			
					// A new feature code rewrites a multi-digit second line access code to match
					// before conflicts are marked.
					if ( isKeyLocation(row, col, FEATURE_KEY) )
					{
						handle2ndOGGroup();
					}

					markAllSettingConflicts();
				}
		
				// this user entered an out of range number ...
				else
				{
					originalLocation.setComplete(false);
				}
			}
		
			final String fmtStr = "FlexibleNumberingTableModel.setValueAt; row: " + row + ", col: " + col;
			LogManager.debug(fmtStr + ", val: " + newValue + ", note: going to fire table rows updated.");
		
			// The event reports the state of the whole table, not only this cell.
			if ( allComplete() )
			{
				eventOccurred(new UiEvent("Data Modified"));
			}
		
			else
			{
				eventOccurred(new UiEvent("Data Not Modified"));
			}
		
			// always fire this off ...
			fireTableRowsUpdated(0, 7);
		}
	}
	
	/** Sets a multi digit second line access code to the feature code + "60" ...
	 *
	 */
	private static void handle2ndOGGroup()
	{
		final TableData data = (TableData)dataMap_.get(LINE_ACCESS2_KEY);
		
		if (data == null)
		{
			return;
		}
		
		final String dataValue = data.getValue().toString();
		
		// Only multi-character codes follow the feature code: feature 3 turns "460" into "360",
		// and a single-digit code is left alone. Before configure has stored the cell, this
		// returns without effect.
		if ( dataValue.length() > 1 )
		{
			// the 2nd group is fixed to be = feature code + "60"
			data.setValue(((TableData)dataMap_.get(FEATURE_KEY)).getValue().
									 toString() + "60");
			data.setChanged(true);
			data.setComplete(true);
		}
	}
	
	public boolean isCellEditable(final int rowIndex, final int colIndex)
	{
		final TableData td = dataList_.get(rowIndex, colIndex);
		
		// Positions without a cell are never editable.
		return (null == td) ? false : td.isEditable();
	}
	
	private TableData getNextConflict()
	{
		return conflict_;
	}
	
	private void setNextConflict(final TableData t)
	{
		conflict_ = t;
	}
	
	public int getColumnCount()
	{
		return columnCount_;
	}
	
	public int getRowCount()
	{
		return rowCount_;
	}
	
	public String toString()
	{
		return getClass().getName();
	}

	public static String[] getFlexibleExtensionNumbers(final String fnString)
	{		
		final String[] stringNumberArray = Utilities.stringToStringArray(fnString, DELIM);
		String[] extns = new String[0];
		
		// Returns an empty array when the length field is "0"; otherwise the node must hold at
		// least 7 + getNumFlexNoExtns() fields.
		if ( ! stringNumberArray[FlexibleNumberingTableModel.LENGTH].equals(FlexibleNumberingTableModel.FLEXIBLE_NUMBERING_IS_OFF))
		{
			// copy the extension numbers that follow the settings
			extns = new String[getNumFlexNoExtns()];
			
			System.arraycopy(stringNumberArray, FlexibleNumberingTableModel.FIRST_EXTN_OFFSET,
							 extns, 0, getNumFlexNoExtns());
		}
		
		return extns;
	}
	
	public static String getMiscExtension(final String flexibleNumberingNode)
	{
		return (Utilities.stringToStringArray(flexibleNumberingNode, DELIM))[MISC_EXTENSION];
	}
	
	public ConfigUiCommand[] getCommandsByRow(final int[] array)
	{
		// all the cells must be complete
		if ( allComplete() == true )
		{
			// Called for its side effect of refreshing configUiCommand_; its result is dropped.
			// Only the node 227 command is returned, even with IP features, and changesMade is not
			// consulted.
			getChanges(true);
			
			return new ConfigUiCommand[] {configUiCommand_};
		}
		
		else
		{
			return new ConfigUiCommand[0];
		}
	}
	
/** Same as getCommandsByRow.
 * @param array
 * @return ConfigUiCommand[]
 */
	public ConfigUiCommand[] getCommandsByColumn(final int[] array)
	{
		return getCommandsByRow(array);
	}
	
/**
 * This returns the feature group of the flexible numbering node string.
 * @return String
 */
  public static String getFeatureCode(final String flexibleNumberingNode)
  {
  	return (Utilities.stringToStringArray(flexibleNumberingNode, DELIM))[FEATURE];
  }
	
	/**
	 * This scales the numbering to the CPE that is selected.
	 * Important:
	 * <ul>
	 * <li>Format of a flex numbering node
	 * 			<ul>
	 * 				<li>the length:
  				0 = off,
  				1 = three digit,
  				2 = four digit 
  				<li>MISC extension
  				<li>operator group
  				<li>line access outgoing trunk group
  				<li>feature group
  				<li>system speed dial
  				<li>first extension number
  				<li>extensions:
  				the list of extensions
	 * 			</ul>
	 * </ul>
	 * If there are too many extensions, the list is truncated; if there are too few,
	 * unused numbers counting up from the first extension number are added, wrapping
	 * around within its hundred.
	 * 
	 * @param node the String containing cpe node 227
	 * @return String
	 */
	public static String scaleNumbering(final String node)
	{
		final int numberOfSysExtensions = getNumFlexNoExtns();
		
		String fNode = null;
		// parse the current node ...
		final String[] localElts = Utilities.stringToStringArray(node, DELIM);
		// get each local elt value; declared here
		String[] extns = new String[localElts.length - FIRST_EXTN_OFFSET];
		
		String length = localElts[LENGTH];
		String misc = localElts[MISC_EXTENSION];
		String operator = localElts[OPERATOR];
		String group = localElts[LINE_ACCESS];
		String feature = localElts[FEATURE];
		String sysSpeed = localElts[SYSTEM_SPEED_DIAL];
		String fen = localElts[FIRST_EXTN_NUM];
		// copy the extensions ...
		System.arraycopy(localElts, FIRST_EXTN_OFFSET, extns, 0, extns.length);
		
		if (extns.length < numberOfSysExtensions)
		{
			// create a placeholder array with the correct length
			final String[] newExtns  = new String[numberOfSysExtensions];
			
			System.arraycopy(extns, 0, newExtns, 0, extns.length);
			
			// Counting works on integer values; candidates found inside the loop are padded again
			// to the node's length code.
			int startNum = Integer.parseInt(fen);
			int currentNum = startNum;
			String currentExt = addLeadingZeros(Integer.toString(currentNum), Integer.parseInt(length));
			
			for (int j = extns.length; j < newExtns.length; ++j)
			{
				// starting with startNum, increment until you find a free one
				while ( extNumUsed(currentExt, extns) )
				{
					// if the number wraps around to xx00, go back to the
					// start of the hundred of the first extension number ...
					if ((++currentNum % 100) == 0)
					{
						// Wrapping keeps generated numbers inside the hundred of the first
						// extension number. Starting from 295, the number after 299 is 200, not
						// 300.
						currentNum = startNum - (startNum % 100);
					}
					
					currentExt = addLeadingZeros(Integer.toString(currentNum), Integer.parseInt(length));
				}
		
				newExtns[j] = currentExt;
				++currentNum;
				
				if ((currentNum %  100) == 0)
				{
					currentNum = startNum - (startNum % 100);
				}
				
				currentExt = addLeadingZeros(Integer.toString(currentNum), Integer.parseInt(length));
			}
		
			extns = newExtns;
		}
			
		// there are more extensions than needed ...
		else if (extns.length > numberOfSysExtensions)
		{
			final String[] freshExtensions = new String[numberOfSysExtensions];
			
			// just take the first ones
			System.arraycopy(extns, 0, freshExtensions, 0, freshExtensions.length);
			extns = freshExtensions;
		}
		
		// now create a new node ...
		final String[] newNode = new String[FIRST_EXTN_OFFSET + numberOfSysExtensions];
		newNode[LENGTH] = length;
		newNode[MISC_EXTENSION] = misc;
		newNode[OPERATOR] = operator;
		newNode[LINE_ACCESS] = group;
		newNode[FEATURE] = feature;
		newNode[SYSTEM_SPEED_DIAL] = sysSpeed;
		newNode[FIRST_EXTN_NUM] = fen;
		
		// add all the extns ...
		System.arraycopy(extns, 0, newNode, FIRST_EXTN_OFFSET, numberOfSysExtensions);
		
		fNode = Utilities.stringArrayToString(newNode, DELIM);
		
		// This works on the cells of the configured model, not on the node string being scaled.
		handle2ndOGGroup();
	
		return fNode;
	}
	
	private static boolean extNumUsed(final String currentNum, final String[] extnList)
	{
		boolean isUsed = false;
		
		// iterate through the entire list and see if the 'extn' is already used
		for (int i = 0; i < extnList.length; ++i)
		{
			if ( currentNum.equals(extnList[i]) )
			{
				isUsed = true;
				return isUsed;
			}
		}
		return isUsed;
	}
	
	private static int getNumFlexNoExtns()
	{
		// Columns, generated extensions and scaled nodes all take their size from this count.
		return CpeEquipment.MAX_WIRED_PHONE_COUNT;
	}
}
