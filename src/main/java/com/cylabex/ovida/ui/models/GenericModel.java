package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.ModelAccess;
import com.cylabex.ovida.framework.ModelInterface;
import com.cylabex.ovida.framework.UiCommand;
import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventDistributor;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.editors.ComboType;
import com.cylabex.ovida.ui.editors.DateType;
import com.cylabex.ovida.ui.editors.ExtensionChoiceType;
import com.cylabex.ovida.ui.editors.FixedLengthType;
import com.cylabex.ovida.ui.editors.MultiChoiceType;
import com.cylabex.ovida.ui.editors.ProgramKeysType;
import com.cylabex.ovida.ui.editors.TimeType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.oro.text.regex.MalformedPatternException;
import org.jdom.Element;
import org.jdom.JDOMException;

public abstract class GenericModel
	extends AbstractTableModel
	implements ModelInterface, ModelAccess, ModelHeaderInterface 
{
    public static final String UNKNOWN = "<unknown>";
    private static final ResourceBundle nodeNamesBundle_;
    public static final String PASSWORD_ATTRIBUTE = "password";
    public static final String LENGTH_ATTRIBUTE = "length";
    public static final String PASS_LENGTH_ATTRIBUTE = "passLength";
    public static final String COMBO_ATTRIBUTE = "combo";
    public static final String COMBO_METHOD_ATTRIBUTE = "comboMethod";
    public static final String TRANSLATION_METHOD_ATTRIBUTE = "translationMethod";
    public static final String TIME_ATTRIBUTE = "time";
    public static final String DATE_ATTRIBUTE = "date";
    public static final String BOOLEAN_ATTRIBUTE = "boolean";
    public static final String FIXED_LENGTH_ATTRIBUTE = "range";
    public static final String MULTI_CHOICE_ATTRIBUTE = "multichoice";
    public static final String EXTENSION_CHOICE_ATTRIBUTE = "extensionchoice";
    public static final String PROGRAM_KEYS_ATTRIBUTE = "programkey";
    public static final String MULTIPLIER_ATTRIBUTE = "multiplier";
    public static final String DIVIDER_ATTRIBUTE  = "divider";
    public static final String SHORT_TIME_ATTRIBUTE = "timeShort";

    public static final String NO_NODE_CONTAINING_THE_NODE_ID = "There was no node for the node id: ";

    private String[] columnHeaders_;
    private String[] rowHeaders_;
    private  Object defaultObject_ = new String();
    private ArrayList dateTypeNodes_ = new ArrayList();
    private ArrayList booleanNodes_ = new ArrayList();
    private ArrayList fixedLengthNodes_ = new ArrayList();
    private ArrayList comboNodes_ = new ArrayList();
    private ArrayList stringNodes_ = new ArrayList();
    private ArrayList timeTypeNodes_ = new ArrayList();
    private ArrayList multiChoiceNodes_ = new ArrayList();
    private ArrayList extensionChoiceNodes_ = new ArrayList();
    private ArrayList passwordTypeNodes_ = new ArrayList();
    private ArrayList programKeyNodes_ = new ArrayList();
    protected UiEventDistributor uiEventDistributor_;
    protected SmartList dataList_;
    private CpeConfigModel cpeModel_;
    private CpeEquipment cpeEquipment_;
    private Element parentNode_;

    static {
	// The configuration singleton is obtained before the node-name bundle is loaded.
	ConfigurationManager.getInstance();
        nodeNamesBundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
    }
    /**
     * A model containing data associated with a particular element in the
     * configtool.xml file.
     * 
     * @param parentNode
     * @param cpeModel
     * @param cpeEquipment
     * @throws Exception
     */
    public GenericModel(
            Element parentNode,
            CpeConfigModel cpeModel,
            CpeEquipment cpeEquipment)
            throws Exception
    {
        // The fields are set before configure runs, because subclasses may read them there.
        // configure runs inside this constructor, so field initializers in a subclass have not run
        // yet at that point.
        cpeModel_ = cpeModel;
        cpeEquipment_ = cpeEquipment;
        parentNode_ = parentNode;
        configure(parentNode);
    }

    public CpeConfigModel getCpeConfigModel(){
        return cpeModel_;
    }
    
    public CpeEquipment getCpeEquipment()
    {
    	return cpeEquipment_;
    }
    
    
    /**
     * Returns the node id for a a passed in element. Expects that the
     * element contains an attribute with the term 'nodeID'.
     * 
     * @param element
     * @return
     */
    protected static int getNodeId(Element element)
		throws NumberFormatException
	{
		// A missing 'nodeID' attribute makes parseInt throw NumberFormatException.
		return Integer.parseInt(element.getAttributeValue("nodeID"));
	}
	
    /**
     * Returns an index for a node element. Expects that the element
     * contains an attribute with the name 'index'.
     * @param element 
     * @return
     */
    protected static int getIndex(Element element)
		throws NumberFormatException
	{
        return Integer.parseInt(element.getAttributeValue("index"));
	}
	
    /**
     * Registers a node with the nodeId as one corresponding to a 
     * boolean editor.
     * @param nodeId
     */
    public void addBooleanNode(int nodeId)
    {
    	booleanNodes_.add(new Integer(nodeId));
    }

    
    /**
     * Registers a node with the nodeID as one corresponding to a 
     * combo editor.
     * @param nodeId
     */
    public void addComboNode(int nodeId)
    {
    	comboNodes_.add(new Integer(nodeId));
    }
    
    /**
     * Determines type of node (combo,time,date) and stores in appropriate
     * {@link ArrayList}
     * 
     * @param element
     * @param nodeId
     */
    public void registerNodeType(Element element, int nodeId)
    {
        String combo = element.getAttributeValue(COMBO_ATTRIBUTE);
        String timeAttrib = element.getAttributeValue(TIME_ATTRIBUTE);
        String dateAttrib = element.getAttributeValue(DATE_ATTRIBUTE);
        String bool = element.getAttributeValue(BOOLEAN_ATTRIBUTE);
        String passAttrib = element
                .getAttributeValue(PASSWORD_ATTRIBUTE);
        String fixedLen = element
                .getAttributeValue(FIXED_LENGTH_ATTRIBUTE);
        String multi = element.getAttributeValue(MULTI_CHOICE_ATTRIBUTE);
        String extension = element.getAttributeValue(EXTENSION_CHOICE_ATTRIBUTE);
        String keys = element.getAttributeValue(PROGRAM_KEYS_ATTRIBUTE);
        // A node with no 'combo' list but a 'comboMethod' still counts as a combo node, because
        // both attributes are treated as the same marker here.
        if (combo == null)
        {
            combo = element.getAttributeValue(COMBO_METHOD_ATTRIBUTE);
        }
        
        // The branches are checked in a fixed order, and the first match wins. A combo attribute
        // overrides every other marker. A time attribute counts only when its value is exactly
        // "timeShort"; any other time value falls through to the later checks. An element with no
        // marker becomes a string node. Every call adds one entry, so registering the same id
        // twice leaves a duplicate in its list.
        if (combo != null)
        {
            addComboNode(nodeId);
        }
        else if (timeAttrib != null && timeAttrib.equals(SHORT_TIME_ATTRIBUTE))
        {
            addTimeNode(nodeId);
        }
        else if (dateAttrib != null)
        {
            addDateNode(nodeId);
        }
        else if (bool != null)
        {
            addBooleanNode(nodeId);
        }
        else if (passAttrib != null)
        {
            addPasswordNode(nodeId);
        }
        else if (fixedLen != null)
        {
            addFixedLengthNode(nodeId);
        }
        else if (multi != null)
        {
            addMultiChoiceNode(nodeId);
        }
        else if (extension != null)
        {
            addExtensionChoiceNode(nodeId);
        }
        else if (keys != null)
        {
            addProgramKeysNode(nodeId);
        }
        else
        {
            addStringNode(nodeId);
        }
    }
    
    /**
     * Add a String class type to the internal {@link ArrayList} of 
     * String nodes.
     * @param nodeId  node id to correspond with a string
     */
    public void addStringNode(int nodeId)
    {
    	stringNodes_.add(new Integer(nodeId));
    }
    
    /**
     * Adds a node id to the {@link ArrayList} for time type nodes.
     * @param nodeId
     * @see TimeType
     */
    public void addTimeNode(int nodeId)
    {
    	timeTypeNodes_.add(new Integer(nodeId));
    }
    
    /**
     * Adds a node id to the {@link ArrayList} for date type nodes.
     * @param nodeId
     * @see DateType
     */
    public void addDateNode(int nodeId)
    {
    	dateTypeNodes_.add(new Integer(nodeId));
    }
    
    /**
     * Adds a node id to the {@link ArrayList} for password type nodes.
     *
     */
    public void addPasswordNode(int nodeId)
    {
        passwordTypeNodes_.add(new Integer(nodeId));
    }
    
    /**
     * Adds a node id to the {@link ArrayList} for fixed length nodes.
     * @param nodeId
     */
    public void addFixedLengthNode(int nodeId)
    {
    	fixedLengthNodes_.add(new Integer(nodeId));
    }
    
    /**
     * Adds a node id to the {@link ArrayList} of multi choice nodes.
     * @param nodeId
     */
    public void addMultiChoiceNode(int nodeId)
    {
        multiChoiceNodes_.add(new Integer(nodeId));
    }

    /**
	 * Adds a node id to the {@link ArrayList} of extension choice nodes.
	 * 
	 * @param nodeId
	 */
	public void addExtensionChoiceNode(int nodeId)
	{
		extensionChoiceNodes_.add(new Integer(nodeId));
	}

    /**
	 * Adds a node id to the {@link ArrayList} of programmable keys nodes.
	 * 
	 * @param nodeId
	 */
	public void addProgramKeysNode( int nodeId)
	{
		programKeyNodes_.add(new Integer(nodeId));
	}

    /**
     * Method setColumnHeaders.
     */
    public void setColumnHeaders(String[] headers)
    {
    	columnHeaders_ = headers;
    }
    
    /**
     * Method setRowHeaders.
     * @param headers
     */
    public void setRowHeaders(String[] headers)
    {
    	rowHeaders_ = headers;
    }
    
    /**
     * 
     * @param cpeElement
     * @throws Exception
     */
    public abstract void configure(Element cpeElement)
    	throws Exception;
	
    public Object getValueAt(int rowIndex, int columnIndex)
    {
    	TableData data = dataList_.get(rowIndex, columnIndex);
    	// A missing cell yields a new empty placeholder that is never stored in the list.
    	if (data == null)
    	{
    		return new TableData(0,0, null);
    	}
    	return data;
    }
	
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // check to see if the user actually changed the value.
        // get the original data from the list
    	TableData data = dataList_.get(rowIndex, columnIndex );
    	// first test to see if it is the same data type we just 
    	// received
    	Object dataValue = data.getValue();
    	// aValue is cast to the same class as the stored value. The editor is expected to return
    	// that type, or the cast throws ClassCastException.
    	if (dataValue instanceof ComboType)
    	// combo type (getting this information from the received information)
    	{
    		// tricky conversion to make sure the combotype always
    		// knows it's own allowed values.
    		((ComboType)aValue).setAllowedValues(((ComboType)dataValue).getAllowedValues());
    		((ComboType)aValue).setLogicalValues(((ComboType)dataValue).getLogicalValues());
    	} 
    	else if (dataValue instanceof FixedLengthType)
    	// validate new data.
    	{
    		// The new value takes the old validator, length, multiplier and divider before it is
    		// validated. Completeness then follows the validity of the new value.
    		FixedLengthType old = (FixedLengthType) dataValue;
    		FixedLengthType current = (FixedLengthType) aValue;
    		current.setValidator(old.getValidator());
            current.setLength(old.getLength()); // ensure data length has been set
            current.setMultiplier(old.getMultiplier());
            current.setDivider(old.getDivider());
            if (current.isValid() == true) 
	            data.setComplete(true);
            else
                data.setComplete(false);
    	}
    	
    	
		// if this is the same as the data in the list, ignore, otherwise
		// mark as changed
    	if (dataValue.equals(aValue) == false)
    	{		
            // prepare command in case we need it.
            ConfigUiCommand changeCommand = new 
				ConfigUiCommand(
					'S',
					data.getNodeId(),
					data.getIndex(),
					String.valueOf(dataValue),
					aValue.toString());
    		
    		// if the unedited data is complete, then the edited data should
    		// be sent to the CPE.
    		if (data.isComplete())
    		{
				// For fixed-length cells the complete flag was just recomputed from the new value,
				// so an invalid entry raises no event. For other types the flag is the one left by
				// the last CPE update.
				UiEvent event = new UiEvent("Data Modified");
				this.eventOccurred(event);
            }
            // The command built above holds the old value as text, so it had to be created before
            // the value is replaced here.
            data.setValue(aValue);
            data.setChangeCommand(changeCommand);
        }
        // The row is repainted even when the value did not change.
        super.fireTableRowsUpdated(rowIndex, rowIndex);
    }
    
    public void onDataReceivedFromCpe(int nodeId, int[] index, String value)
    {
				// When no cell matches, the node id and each index component are logged, and the
				// call returns with no change.
				TableData tableData = dataList_.get(nodeId, index);
				
        if (tableData == null)
        {
            LogManager.error( "GenericModel::setValue() tableData null for nodeId: " + nodeId);
            if (index != null && index.length > 0)
            {
                for (int i = 0; i < index.length; i++)
                {
                    int temp = index[i];
                    LogManager.error( "Index: " + temp);
                }
            }
            return;
        }
        tableData.setComplete(true);
        // A value arriving from the CPE normally settles a pending edit, so its command is
        // dropped. A cell flagged by resetToDefault keeps its command once, and the reset flag is
        // cleared straight after. The next value for that cell is then treated as an ordinary
        // echo.
        if (tableData.isChanged() && !tableData.isReset())
        {
            if (tableData.hasMultipleCommands()) tableData.setChangeCommands(null);
            else tableData.setChangeCommand(null);
        }
        tableData.setReset(false);

        Object object = tableData.getValue();

				// A final copy is needed so the Runnable below can reach the cell.
				final TableData data = tableData;
				// fixup the selected string for combo types 
				// by using the value from the CPE, instead of using the 
				// name (English) to resolve any potential incorrect values
				if (object instanceof ComboType)
				{
					((ComboType)data.getValue()).setSelectedLogicalValue(value);
					// create a new combotype to ensure the underlying
					// list is synchronised
					ComboType combo = new ComboType(value);
					
					// manually force setting of lists
					combo.setLogicalValues(((ComboType)data.getValue()).getLogicalValues());
					combo.setAllowedValues(((ComboType)data.getValue()).getAllowedValues());
					// set the selected item, using the value passed in from
					// the CPE
					combo.setSelectedLogicalValue(value);
                                        
					// The stored value is replaced by a new ComboType rather than changed in
					// place. It carries the old lists and the selection sent by the CPE.
					object = combo;
				}	    	
				else if(object instanceof FixedLengthType)
				{
					FixedLengthType type = ((FixedLengthType)data.getValue());
					// A fresh instance copies the password, validator, multiplier and divider from
					// the old one. The CPE value is then converted the same way setObjectByNode
					// converts it.
					FixedLengthType testType = new FixedLengthType(type.getPassword(), type.getValidator());
                    testType.setMultiplier(type.getMultiplier());
                    testType.setDivider(type.getDivider());
                    
                    if (type.isMultiplierAvailable())
                    {
                        testType.setMultiplierValue(value);
                    }
                    else if (type.isDividerAvailable())
                    {
                        testType.setDividerValue(value);
                    }
                    else
                    {
                        testType.setValue(value);
                    }
                    
						testType.setLength(((FixedLengthType)data.getValue()).getLength());
						object = testType;
				} 
				else if(object instanceof MultiChoiceType)
                                {
					MultiChoiceType mc = (MultiChoiceType) data.getValue();
					String[] selected = Utilities.stringToStringArray(value, "|");
                    // need to make a copy here because a new
                    // object is not received from the CPE
                    MultiChoiceType mcCopy = null;
                    try
                    {
                        mcCopy = (MultiChoiceType) mc.clone();
                    }
                    catch(CloneNotSupportedException e)
                    {
                        LogManager.error("Clone not supported by Multi Choice Type" +
                        		" Actually, it is but Java makes us catch this");
                    }
                    if(object instanceof ExtensionChoiceType){
                        // For extension choices, every choice is rebuilt from logical names:
                        // deselected first, then selected, with the flag marking which group each
                        // belongs to. The selection from the CPE is applied afterwards.
                        String[] deselected = mcCopy.getDeselected();
                        String[] selectedItems = mcCopy.getSelected();
                        mcCopy.removeAllChoices();
                        mcCopy.addChoice(cpeEquipment_.translateDirectoryToLogical(
                        		deselected), false);
                        mcCopy.addChoice(cpeEquipment_.translateDirectoryToLogical(
                        		selectedItems), true);
                    }
                    mcCopy.setSelected(cpeEquipment_.getCurrentExtensionNames(selected));
                    
                    object = mcCopy;
				}
				else 
				{
					object = setObjectByNode(nodeId, value);
				}
				tableData.setValue(object);
				// The listeners are notified later on the Swing event thread, whatever thread
				// delivered the CPE data.
				SwingUtilities.invokeLater(
					new Runnable(){
						public void run()
						{
							// tells the model, the data has changed.
							fireTableRowsUpdated(data.getRow(), data.getRow());
						}
					}
				);
    }
    /**
     * Builds the header names from the children of the element, looked up
     * in the passed in bundle.
     */
    protected static String[] getHeaders(Element cpeElement, ResourceBundle bundle)
		throws NullPointerException, MissingResourceException, JDOMException
	{
		// One header is returned per child, in document order, and each child's element name is
		// the bundle key. A missing key throws MissingResourceException.
		if (cpeElement == null || bundle == null)
		{
			throw new NullPointerException(
				"Element: " + ((cpeElement == null) ? "null" : cpeElement.toString()) +
				", bundle: " + ((bundle == null) ? "null" : bundle.toString()));
		}
		if (cpeElement.hasChildren() == false)
		{
			throw new JDOMException("No children present on element " + cpeElement.toString());
		}
		List children = cpeElement.getChildren();
		Iterator i = children.iterator();
			
		final String[] headers = new String[children.size()];
		int count = 0;
		
		while(i.hasNext())
		{
			Element currentElement = (Element)i.next();
			headers[count++] = bundle.getString(currentElement.getName());
		}
		return headers;
	}
	
    /**
     * Method getColumnHeader.
     * @param column
     * @return String
     */
	public String getColumnHeader(int column)
		throws IndexOutOfBoundsException
    {
    	// Only the upper bound is checked. A negative column fails on the array access with
    	// ArrayIndexOutOfBoundsException, which is still an IndexOutOfBoundsException.
    	if (column >= columnHeaders_.length)
    	{
    		throw new IndexOutOfBoundsException("GenericModel.getColumnHeader; the index (" + column + ") " +
    				"was greater than "+
    				"the column header list length (" + columnHeaders_.length + ").");
    	}
        return columnHeaders_[column];
    }
    
    /**
     * Method getRowHeader.
     * @param row
     * @return String
     */
    public String getRowHeader(int row)
		throws IndexOutOfBoundsException
    {
    	if (row >= rowHeaders_.length)
    	{
    		throw new IndexOutOfBoundsException("GenericModel.getRowHeader; the index (" + row + ") " +
    				"was greater than "+
    				"the row header list length (" + rowHeaders_.length + ").");
    	}
    	return rowHeaders_[row];
    }
    
    /**
     * Method setUiEventDistributor.
     * @param uiEventDistributor
     */
    public void setUiEventDistributor(UiEventDistributor uiEventDistributor)
	{
		uiEventDistributor_ = uiEventDistributor;
	}
   
   
	public boolean isChanged(int row, int col)
	{
		TableData data = dataList_.get(row, col);
		if (data == null){
			System.out.println("Data is null for row: " + row + " Col: " + col);
			return false;
		}
		if (data.isChanged())
		{
			return true;
		}
		return false;
	}
    /**
     * Method isComplete.
     * @param row
     * @param col
     * @return boolean
     */
    public boolean isComplete(int row, int col)
	{
	    if (dataList_.get(row, col).isComplete() )
        {
	        
	        return true;
        }
	    return false;
	}
	
    /**
     * Sets all the cells to changed.  This is commonly called whenever the model
     * has been created and then random values have been sent to the CPE rendering 
     * the current data out of sync with what is displayed.  
     */
    public void setAllCellsToChanged()
	{
    		// Every cell gets a fresh command with an empty old value. This replaces any pending
    		// command and makes each cell be sent again.
    		Iterator i = dataList_.iterator();
    		
    		while(i.hasNext())
    		{
					TableData data = (TableData)i.next();	
					data.setChanged(true);
					ConfigUiCommand changeCommand = new 
						ConfigUiCommand(
							'S',
							data.getNodeId(),
							data.getIndex(),
							"",
							data.getValue().toString());
					data.setChangeCommand(changeCommand);
    		}
	}

	/**
	 * @param command
	 */
	public void update(UiCommand command) 
	{
		command.execute(this);
	}
	
	/**
	 * @param command
	 */
	public void update(UiCommand command[]) 
	{
		for (int i = 0; i < command.length; i++)
		{
			command[i].execute(this);
		}

	}

	/**
	 * @param rowIndex
	 * @param columnIndex
	 * @return boolean
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}
	
	/**
	 * Returns commands for all changed rows in the specified index array.
	 * @param rows  indexes  
	 * @return commands generated from changed rows
	 */
	public ConfigUiCommand[] getCommandsByRow(int[] rows)
	{
		// Cells are visited row by row in the order given. For example, rows {2, 0} with three
		// columns gives (2,0), (2,1), (2,2), (0,0) and so on. Cells that are not required or not
		// complete produce nothing.
		final ArrayList list = new ArrayList(); 
		// only call this function if there are commands
		// and if the rows are set to be changed
		final int rowCount = (rows == null) ? 0 : rows.length;
		final int colCount = getColumnCount();
		if (rows != null && rows.length > 0)
		{
			for (int z = 0; z < rowCount; z++)
			{
				for (int j = 0; j < colCount; j++)
				{
					TableData data = dataList_.get(rows[z], j);
					// only return if required.
                    if (!data.isRequired()) 
                        continue;
                    
					if ((data.isChanged() && data.isComplete()))
					{
					    // add new change
						list.add(data.getChangeCommand());
						// The pending command, and any extra commands after it, are consumed, so a
						// second call does not send them again.
						data.setChangeCommand(null);
						
						// check to see if there are any more.
						if (data.hasMultipleCommands())
						{
							ConfigUiCommand[] commands = data.getChangeCommands();
							for (int k = 0; k < commands.length; k++)
							{
								list.add(commands[k]);
							}
							data.setChangeCommands(null);
						}
					}
					// this is a record that has not changed
                    // create a command for it anyway so nodes that
                    // have default values will be updated.
					else if (data != null && data.getValue() != null && data.isComplete())
					{
					    // An unchanged complete cell still produces a command whose old and new
					    // values are equal. This lets nodes that hold default values be written
					    // too.
					    ConfigUiCommand change = new ConfigUiCommand(
					            'S', 
					            data.getNodeId(), 
					            data.getIndex(), 
					            data.getValue().toString(), 
					            data.getValue().toString());
					    list.add(change);
					}
				}
			}
		}
		// create the array
		ConfigUiCommand[] commands = new ConfigUiCommand[list.size()];
		int k = 0;
		for(Iterator i = list.iterator(); i.hasNext(); k++)
		{
			commands[k] = (ConfigUiCommand)i.next(); 
		}

		return commands;
	}
	
	/**
	 * Returns commands for all changed columns in the specified index array.
	 * @param columns  indexes  
	 * @return commands generated from changed columns
	 */
	public ConfigUiCommand[] getCommandsByColumn(int[] columns)
	{
		// This is the same as getCommandsByRow, except that cells are visited column by column in
		// the order given.
		final ArrayList list = new ArrayList(); 
		// only call this function if there are commands
		// and if the columns are set to be changed
		
		if (columns != null && columns.length > 0)
		{
			final int colCount = columns.length;
			final int rowCount = getRowCount();
			for (int j = 0; j < colCount; j++)
			{
				for (int i = 0; i < rowCount; i++)
				{
					TableData data = dataList_.get(i, columns[j]);
					// only return if required.
                    if (!data.isRequired()) 
                        continue;
                    
					if ((data.isChanged() && data.isComplete()))
					{
                        // add new change
						list.add(data.getChangeCommand());
						data.setChangeCommand(null);
                        
                        // check to see if there are any more.
						if (data.hasMultipleCommands())
						{
							ConfigUiCommand[] commands = data.getChangeCommands();
							for (int k = 0; k < commands.length; k++)
							{
								list.add(commands[k]);
							}
							data.setChangeCommands(null);
						}
					}
                    // this is a record that has not changed
                    // create a command for it anyway so nodes that
                    // have default values will be updated.
                    else if (data != null && data.getValue() != null && data.isComplete())
                    {
                        ConfigUiCommand change = new ConfigUiCommand(
                                'S', 
                                data.getNodeId(), 
                                data.getIndex(), 
                                data.getValue().toString(), 
                                data.getValue().toString());
                        list.add(change);
                    }
				}
			}
		}
		// create the array
		ConfigUiCommand[] commands = new ConfigUiCommand[list.size()];
		int k = 0;
		for(Iterator i = list.iterator(); i.hasNext(); k++)
		{
			commands[k] = (ConfigUiCommand)i.next(); 
		}
		return commands;
	}
    
    /**
     * Gets a {@link ConfigUiCommand} for an item if it has been changed.  
     * A key assumption being made here is that items that pass
     * true for the isChanged method also pass for the isComplete method.
     * This assumption may not be valid after altering the validation
     * methods.
     * @return array of <code>ConfigUiCommand</code> for items that are Changed and complete.
     */
    public ConfigUiCommand[] getChanges(boolean getRequiredOnly) throws NullPointerException
    {
        if (dataList_ == null)
        {
            throw new NullPointerException("GenericModel.getChanges; " +
            		"the data list member was null.");
        }
        return dataList_.getChanges(getRequiredOnly);
    }

	public void eventOccurred(UiEvent event)
	{
		// setUiEventDistributor must have been called before any edit raises an event.
		uiEventDistributor_.distributeUiEvent(event);
	}

    /**
     * Set the default object.  This method should be called with an object with the
     * corresponding perceived data type.
     * @param defaultClass Object who's class type is used for missing values in node 
     * id object instance mapping.  A null value is ignored.
     */
    public void setDefaultClass( Object defaultClass)
    {
    		if (defaultClass != null)
    			defaultObject_ = defaultClass;
    }
    
    /**
     * @param cpeEquipment that CpeEquipment to set.
     */
    public void setCpeEquipment(CpeEquipment cpeEquipment){
    	// A null argument keeps the previous equipment.
    	if (cpeEquipment != null)
    		cpeEquipment_ = cpeEquipment;
    }

    
	/**
	 * Returns an object mapped to a node id. 
	 * @param nodeId  node id 
	 * @return  <code>Object</code> for passed in nodeId.  If the nodeId
	 * implies a certain object type, a certain object will be returned.  
	 * @see #setDefaultClass
	 */
	public Object setObjectByNode(int nodeId, String data)
	{
	    return this.setObjectByNode(nodeId, data, null);
	}
	
	/**
	 * Returns an object mapped to a node id. 
	 * @param nodeId  node id
	 * @param element 
	 * @return  <code>Object</code> for passed in nodeId.  If the nodeId
	 * implies a certain object type, a certain object will be returned.  
	 * @see #setDefaultClass
	 */
    public Object setObjectByNode(int nodeId, String data, Element element)
	{
		// The lists are searched in this order, and the first list holding the id decides the
		// type. Boolean, string, time, date and program-key nodes are built from the value alone.
		// Multi choice, extension choice, combo, password and fixed-length nodes also need the
		// element, so with a null element they fall through to the default at the end.
		if (booleanNodes_.contains(new Integer(nodeId)))
		{
			return new BooleanType(data);
		}
		else if (stringNodes_.contains(new Integer(nodeId)))
		{
			return new String(data);
		}
		else if (timeTypeNodes_.contains(new Integer(nodeId)))
		{
			return new TimeType(data);
		}
		else if (multiChoiceNodes_.contains(new Integer(nodeId)) && element != null)
        {
            MultiChoiceType mcType = new MultiChoiceType(); 
            String choices = element.getAttributeValue(MULTI_CHOICE_ATTRIBUTE);
            if (choices != null)
            {
                StringTokenizer tokenizer = new StringTokenizer(choices, ",");   
                while (tokenizer.hasMoreTokens())
                {
                    mcType.addChoice(tokenizer.nextToken());
                }
            }
            
            return mcType;
        }
		else if (extensionChoiceNodes_.contains(new Integer(nodeId)) && element != null)
        {
            ExtensionChoiceType extensionType = new ExtensionChoiceType(cpeEquipment_); 
            String choices = element.getAttributeValue(EXTENSION_CHOICE_ATTRIBUTE);
            if (choices != null)
            {
                StringTokenizer tokenizer = new StringTokenizer(choices, ",");   
                while (tokenizer.hasMoreTokens())
                {
                    extensionType.addChoice(tokenizer.nextToken());
                }
            }
            
            String[] selected = Utilities.stringToStringArray(data, "|");
        	extensionType.setSelected(cpeEquipment_.getCurrentExtensionNames(selected));
        	return extensionType;
        }
        else if (comboNodes_.contains(new Integer(nodeId)) && element != null)
		{
			ComboType combo = new ComboType(data);
			String comboAttr = element.getAttributeValue(COMBO_ATTRIBUTE);
			String comboMethod = element.getAttributeValue(COMBO_METHOD_ATTRIBUTE);
			String translationMethod = 
				element.getAttributeValue(TRANSLATION_METHOD_ATTRIBUTE);
            
            // adds a blank selection to the top of the list
            String selfAddAttr = element.getAttributeValue("startWithBlank");
            
			String[] allowedValues = null;
			String[] logicalValues = null;
			
			// list of items should be contained in configtool file 
			if (comboAttr != null)
			{
				StringTokenizer tokenizer = new StringTokenizer(comboAttr, ",");
				allowedValues = new String[tokenizer.countTokens()];
				logicalValues = new String[allowedValues.length];
				int count = 0;
				while (tokenizer.hasMoreTokens())
				{
					allowedValues[count] = tokenizer.nextToken();
					// Logical values are the positions of the entries as strings. For example,
					// "Off,On,Auto" gives allowed {Off, On, Auto} and logical {"0", "1", "2"}.
					logicalValues[count] = new StringBuffer().append("").append(count).toString();
					count++;
				}
			}
			else if (comboMethod != null)
			{
				if (cpeEquipment_ != null)
				{
					try
					// try calling the combo method with possible parameter
					{
						// getDeclaredMethod finds only methods declared on the runtime class of
						// cpeEquipment_ itself, not inherited ones. The named method must take no
						// arguments and return a String array.
						Method method = cpeEquipment_.getClass().getDeclaredMethod(comboMethod, null);
						allowedValues = (String[])method.invoke(cpeEquipment_, null);
                        
						// if a translation exists, do it
						if(translationMethod != null)
						{
							// The translation method must be declared on the same class and take a
							// single String array. That array class is resolved once and cached in
							// stringArrayClass.
							method = cpeEquipment_.getClass().getDeclaredMethod(
								translationMethod,
								stringArrayClass == null ? 
									(stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass);
							// The array is wrapped in an Object array so that invoke passes it as
							// one argument rather than spreading its elements.
							logicalValues = (String[])method.invoke(cpeEquipment_, new Object[]{allowedValues});
						}
						else
						{
							logicalValues = cpeEquipment_.translateDirectoryToLogical(allowedValues);
						}
					}
					catch(NoSuchMethodException e)
					{
						LogManager.error(
							"method " + comboMethod + 
							"listed for node " + nodeId + 
							" does not exist on CpeEquipment class", e);
					}
					catch (InvocationTargetException e)
					{
						LogManager.error(
							"method " + comboMethod + 
							"listed for node " + nodeId + 
							" threw an exception", e);
					}
					catch (IllegalAccessException e)
					{
						LogManager.error(
							"method " + comboMethod + 
							"listed for node " + nodeId + 
							" is not accessable from Model", e);
					}
					catch (Exception e)
					{
						LogManager.error("GenericModel::setObjectByNode() An unknown exception has occured", e);
					}
				}
				else
				{
					// problem, shouldn't have null here
					LogManager.error("Attempt to read from CpeEquipment in GenericModel without setting a handle first");
				}
			}
			// If reflection fails or cpeEquipment_ is null, both lists are set empty here.
			if (allowedValues == null || logicalValues == null)
			{
				allowedValues = new String[0];
				logicalValues = new String[0];
			}
			// copy it
			combo.setAllowedValues(allowedValues);
			combo.setLogicalValues(logicalValues);
            combo.setSelectedLogicalValue(data);
            // Only the presence of 'startWithBlank' is tested; its value is never read.
            if(selfAddAttr != null) addOptionToComboType(combo, data);
			
			return combo;
		}
		else if (passwordTypeNodes_.contains(new Integer(nodeId)) && element != null)//FixedLengthType
		{
			FixedLengthType type = new FixedLengthType();
			type.setValue(data);
			String pass = element.getAttributeValue(PASSWORD_ATTRIBUTE);
			String length = element.getAttributeValue(PASS_LENGTH_ATTRIBUTE);
			Validator validator = null;
			
			try
			{
					// The length is parsed before the validator is built, so a bad length also
					// leaves the validator unset.
					type.setLength(Integer.parseInt(length));
					validator = new Validator(nodeId, pass);
			}
			catch (NumberFormatException nfe)
			{
				LogManager.error(
					"Could not parse the length for the node id: " + length,
					nfe);
			}
			catch (MalformedPatternException mpe)
			{
				LogManager.error(
					"Error creating the validator with node id: " +
					nodeId + ", and regex: " + pass, mpe);
			}
			finally
			{
				// Returning from finally means a type is always returned. Its validator is null
				// when the length or pattern could not be parsed. Any other exception thrown in
				// the try block is discarded as well.
				type.setValidator(validator);
				return type;
			}
		}
		else if (fixedLengthNodes_.contains(new Integer(nodeId)) && element != null)//FixedLengthType
		{
			FixedLengthType type = new FixedLengthType();
            
            String multAttr = element.getAttributeValue(MULTIPLIER_ATTRIBUTE);
            String divAttr = element.getAttributeValue(DIVIDER_ATTRIBUTE);
			
            // A multiplier takes precedence; a divider is read only when there is no multiplier. A
            // value that fails to parse is stored as -1.
            if (multAttr != null)
            {
                System.out.println("Found Multiplier attribute");
                int multiplier = -1;
                try
                {
                    multiplier = Integer.parseInt(multAttr);
                }
                catch (NumberFormatException  e)
                {
                    LogManager.error("Multiplier value is in Invalid data format "+ multAttr);
                }
                type.setMultiplier(multiplier);
            }
            else if (divAttr != null )
            {
                System.out.println("Found Divider attribute");
                int divider = -1;
                try
                {
                    divider = Integer.parseInt(divAttr);
                }
                catch (NumberFormatException  e)
                {
                    LogManager.error("Divider value is in Invalid data format "+ divAttr);
                }
                type.setDivider(divider);
            }
            
            // The value can only be converted after the multiplier or divider has been set above,
            // so this step must stay after them.
            if (type.isMultiplierAvailable())
            {
                type.setMultiplierValue(data);
            }
            else if (type.isDividerAvailable())
            {
                type.setDividerValue(data);
            }
            else
            {
                type.setValue(data);
            }
            
			String range = element.getAttributeValue(FIXED_LENGTH_ATTRIBUTE);
			Validator validator = null;
			
			try
			{
					validator = new Validator(nodeId, range);
			}
			catch (MalformedPatternException mpe)
			{
				LogManager.error(
					"Error creating the validator with node id: " +
					nodeId + ", and regex: " + range, mpe);
			}
			finally
			{
				type.setValidator(validator);
				return type;
			}
		}        
		else if (dateTypeNodes_.contains(new Integer(nodeId)))
		{
			return new DateType(data);
		}
		else if (programKeyNodes_.contains(new Integer(nodeId)))
		{
		    ProgramKeysType type = new ProgramKeysType(data);
		    type.setCpeEquipment(cpeEquipment_);
			return type;
		}

        
		// Reached when the id is in no list, or when its list needs the element and none was
		// given. The raw string is returned, or a Boolean if setDefaultClass was given a Boolean.
		// Since defaultObject_ starts as a String, the raw string is the result until then.
		LogManager.error(NO_NODE_CONTAINING_THE_NODE_ID + nodeId);
        if (defaultObject_.getClass().equals(new Boolean(true).getClass()))
        {
            return new Boolean(data);
        }
        return data;
	}
	
    /**
     * Method createPopulationCommandsByRow.
     * @param rows
     * @return ConfigUiCommand[]
     */
    public ConfigUiCommand[] createPopulationCommandsByRow(int[] rows)
	{
		ArrayList list = new ArrayList();
		
		if (rows != null && rows.length > 0)
		{
			for (int i = 0; i < rows.length; i++)
			{
				TableData[] data = dataList_.getRow(rows[i]);
				int length = data.length;
				for (int j = 0; j < length; j++)
				{
					TableData tData = data[j];
					
					// Only required cells get a read ('G') command. A null or empty array gives an
					// empty result.
					if (tData.isRequired())
					{
						ConfigUiCommand command =
							new ConfigUiCommand('G',
								tData.getNodeId(), tData.getIndex());
					
						list.add(command);
					}
				}
			}
		}

		// convert list into array of commands, and return
		ConfigUiCommand[] commandArray = new ConfigUiCommand[list.size()];
		for(int i = 0; i < list.size(); i++)
		{
			commandArray[i] = (ConfigUiCommand)list.get(i); 		
		}
		return commandArray;
	}
    
    /**
     * Method createPopulationCommandsByColumn.
     * @param columns
     * @return ConfigUiCommand[]
     */
    public ConfigUiCommand[] createPopulationCommandsByColumn(int[] columns)
	{
		final ArrayList list = new ArrayList();
		
		if (columns != null && columns.length > 0)
		{
			for (int i = 0; i < columns.length; i++)
			{
				TableData[] data = dataList_.getColumn(columns[i]);
				int length = data.length;
				for (int j = 0; j < length; j++)
				{
					TableData tData = data[j];
					
					if (tData.isRequired())
					{
				  ConfigUiCommand command =
					new ConfigUiCommand('G',
					tData.getNodeId(), tData.getIndex());
						list.add(command);
					}
				}
			}
		}
			
		// convert list into array of commands, and return
		ConfigUiCommand[] commandArray = new ConfigUiCommand[list.size()];
		for(int i = 0; i < list.size(); i++)
		{
			commandArray[i] = (ConfigUiCommand)list.get(i); 		
		}
		return commandArray;
	}
	
    /**
     * Method createColumnPopulationCommands.  it seems more appropriate
     * to put this method in SmartList
     * @param cols
     * @return ConfigUiCommand[]
     */
    public ConfigUiCommand[] createColumnPopulationCommands(int[] cols)
    {
    		// The result has one slot per column. A slot stays null where the column has no node
    		// id (-1), so callers must skip null entries.
    		ConfigUiCommand[] commands = new ConfigUiCommand[cols.length];
    		for (int i = 0; i < cols.length; i++)
    		{
    				int nodeId = dataList_.getColumnNodeId(cols[i]);
    				if (nodeId != -1)
    				{
    						commands[i] = new ConfigUiCommand(nodeId);
    				}
    		}
    		
    		return commands;
    }

    /**
     * Method createRowPopulationCommands.  it seems more appropriate
     * to put this method in SmartList
     * @param rows
     * @return ConfigUiCommand[]
     */
    public ConfigUiCommand[] createRowPopulationCommands(int[] rows)
    {
    		// As with columns, a slot stays null where the row has no node id.
    		ConfigUiCommand[] commands = new ConfigUiCommand[rows.length];
    		for (int i = 0; i < rows.length; i++)
    		{
    				int nodeId = dataList_.getRowNodeId(rows[i]);
    				if (nodeId != -1)
    				{
    						commands[i] = new ConfigUiCommand(nodeId);
    				}
    		}
    		return commands;
    }


    
    /**
     *Reset all these nodes to their default value.
     */
    public void resetToDefault()
      throws Exception
    {
        /*
         *Nodes 201, 45, 492 and 489 take their default value straight from the model node.
         */
        if(parentNode_!=null && (parentNode_.getAttributeValue("nodeID").equals(new Integer(NodeConstants.MANAGER_SECRETARY_NODE).toString()) || 
                                 parentNode_.getAttributeValue("nodeID").equals(new Integer(NodeConstants.PHYSICAL_PORT_NODE).toString()) ||
                                 parentNode_.getAttributeValue("nodeID").equals(new Integer(NodeConstants.EXTN_PAIRING_NODE).toString()) ||
                                 parentNode_.getAttributeValue("nodeID").equals(new Integer(NodeConstants.SMS_ALLOC_NODE).toString()))){

            // For these parent ids the default is read from the model node's own 'default'
            // attribute and applied through onDataReceivedFromCpe. No change command is created on
            // this path.
            int node = Integer.parseInt(parentNode_.getAttributeValue("nodeID"));
            Element element = cpeModel_.findNodeOnModel(node);
            if(element!=null){
                String dflt = element.getAttributeValue("default");
                if(dflt!= null){
                	/*
                	 * Passing in index of 0 because it needs one but the value isn't used
                	 */
                    onDataReceivedFromCpe(node,new int[]{0},dflt); 
                }
                
            }
        }else{
            int rows = getRowCount();
            int columns = getColumnCount();
            TableData data;
            for (int i = 0; i < rows; i++)
            {
                for (int j = 0; j < columns; j++)
                {
                    data = dataList_.get(i, j);
                    int nodeId = data.getNodeId();
                    Element element = cpeModel_.findNodeOnModel(nodeId);
                    // A composite node pushes both loop counters to their limits, so the scan
                    // stops after this cell. The current cell is still given its default.
                    if(element.getAttributeValue("composite") != null){
                        i = rows;
                        j = columns;
                    }
                    String defStr = element.getAttributeValue("default");
                    String rangeDefStr = element.getAttributeValue("rangeDefault");
                    String tempStr = null;
                    int[] indexs = data.getIndex();
                    
                    // The range default is looked up by the last index component. For example,
                    // index {3, 7} looks up 7, and a null or empty index uses 0.
                    int indx = 0;
                    if(indexs != null && indexs.length != 0){
                        indx = indexs[indexs.length-1];
                    }
                    
                    /*
                     * display the default value for a row if there is one in the displayed range
                     */
                    if(defStr!=null)
                    {
                        tempStr = null;
                        Object tempObj = null;
                        // A 'rangeDefault' entry for this index takes precedence over the plain
                        // 'default'. The plain value is used only when that lookup returns null.
                        if(rangeDefStr != null)
                        {
                            tempStr = cpeModel_.getDefaultForIndex(rangeDefStr,indx);
                        }
                        
                        if(tempStr != null)
                        {
                            tempObj = setObjectByNode(nodeId,tempStr,element);
                            
                        }else
                        {
                            tempObj = setObjectByNode(nodeId,defStr,element);
                        }
                        
                        if(data!= null && data.getValue()!=null)
                        {
                            // A command is built only when the default differs from what the cell
                            // holds. Changed and reset are both set, so the onDataReceivedFromCpe
                            // call just below keeps this command instead of clearing it as an echo
                            // of a pending change.
                            if((!data.getValue().equals(tempObj)))
                            {
                                Object dataValueTempCheckObj = null;
                                ConfigUiCommand cmd;
                                if(indexs==null || indexs.length==0)
                                {
                                    cmd = new ConfigUiCommand(
                                         'S',
                                         data.getNodeId(),
                                         new int[]{},
                                         String.valueOf(data.getValue()),
                                         String.valueOf(tempObj));
                                }else
                                {
                                    cmd = new ConfigUiCommand(
                                     'S',
                                     data.getNodeId(),
                                     data.getIndex(),
                                     String.valueOf(data.getValue()),
                                     String.valueOf(tempObj));
                                }
                                data.setChangeCommand(cmd);
                                data.setChanged(true);
                                data.setReset(true);
                            }
                        }
                        // The default is always pushed through as if the CPE had sent it, even
                        // when it equals the current value. This marks the cell complete and
                        // repaints its row.
                        onDataReceivedFromCpe(nodeId,data.getIndex(),tempObj.toString());
                    }
                }
            } 
        }
    }
    


/**
 * Inserts a blank entry at position 0 with logical value "0" and moves every existing entry up one
 * place. The selection is applied again afterwards because the positions have shifted.
 */
private void addOptionToComboType(Object cType, String select)
{
    ComboType toChange = (ComboType)cType;
    String[] allowedValues = toChange.getAllowedValues();
    String[] logicalValues = toChange.getLogicalValues();
    
    String[] newAllowed = new String[allowedValues.length+1];
    String[] newLogical = new String[logicalValues.length+1];
    System.arraycopy(allowedValues, 0, newAllowed, 1, allowedValues.length);
    System.arraycopy(logicalValues, 0, newLogical, 1, logicalValues.length);
    
    newAllowed[0] = "";
    newLogical[0] = "0";
    
    toChange.setAllowedValues(newAllowed);
    toChange.setLogicalValues(newLogical);
    
    toChange.setSelectedLogicalValue(select);
}

/**
 * Convenience method that looks up a node based on a pass in String id
 * @param key
 * @return
 */
protected static String getString(String key)
    throws MissingResourceException
{
    return nodeNamesBundle_.getString(key);
}

    static Class stringArrayClass;
/**
 * Without flexible extension numbers, the directory names are returned unchanged. With them, each
 * entry becomes "(name)|", then the wired prefix, then a flexible number.
 */
public String[] getCurrentExtensionNames(int[] extension)
{
	String[] real = cpeEquipment_.translateLogicalToDirectoryName(extension);

	boolean hasPbxd = false;
	Element flex = cpeModel_.findNode(NodeConstants.FLEXIBLE_NUMBERING_NODE);
	String[] numbers = FlexibleNumberingTableModel.getFlexibleExtensionNumbers(flex.getText());
    String miscExtensionPrefix = FlexibleNumberingTableModel.getMiscExtension(flex.getText());
    
	//if at least one flex extension number exists, then set the pbxd flag
	if(numbers!=null && numbers.length>0)
    {
		hasPbxd = true;
	}
    
	if(hasPbxd)
    {
		String[] result = new String[extension.length];
		for(int i = 0;i<extension.length;i++)
        {
			int ext = extension[i];
			if(ext <= CpeEquipment.LAST_LOGICAL_WIRED_EXTENSION)
            {
                // Logical extensions count from 1, so for example extension 3 uses numbers[2].
                // real[i] is the name for the i-th requested extension.
                result[i] = new String("(" +
                                       real[i] + 
                                       ")" + 
                                       "|" +
                                       CpeEquipment.WIRED_PHONE_PREFIX +
                                       numbers[ext-1]
                                       );
			}else
            {
				String realNumber = cpeEquipment_.translateLogicalToDirectory(Integer.toString(ext));
                // Above the wired range, the first character of the directory number is replaced
                // by the misc prefix. For example, "5123" becomes the prefix followed by "123".
                result[i] = new String("(" + real[i]+")" + "|" + CpeEquipment.WIRED_PHONE_PREFIX + miscExtensionPrefix + realNumber.substring(1));
			}
		}
		
		return result;
	}else
    {
		return real;
	}
}

    // Resolves a class by name, rethrowing a missing class as NoClassDefFoundError.
    static Class classForName(final String arrayName)
    {
        try
        {
            return Class.forName(arrayName);
        }
        catch (final ClassNotFoundException classNotFoundExceptionInstance)
        {
            throw new NoClassDefFoundError(classNotFoundExceptionInstance.getMessage());
        }
    }

}
