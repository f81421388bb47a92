package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * Extension of the GenericModel used to define a table model to represent the guest
 * settings in the UI.
 * 
 */
public class GuestExtensionSettingsTableModel extends GenericModel {

	public static final String XML_GUEST_EXTENSION = "guestExtension";
	public static final String XML_REMINDER_CALL = "reminderCall";
	private ResourceBundle bundle_;
	private int columnCount_;
	private int rowCount_;
	private int settingCount_ = 0;

	private static String HOTEL_SETTINGS_HEADER;
	private static String DIAL_UP_HEADER;
	private static ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

	/**
	 * Contructs a new model used for defining a table for guest settings. Calls
	 * <code>configure()</code>
	 * 
	 * @param parentNode
	 * @param configModel
	 * @param cpeEquipment
	 * @throws Exception
	 */
	public GuestExtensionSettingsTableModel(
		Element parentNode, 
		CpeConfigModel configModel, 
		CpeEquipment cpeEquipment)
		throws Exception {
		
		super(parentNode, configModel, cpeEquipment);
	}

	/**
	 * Overridden to return the custom column count.
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columnCount_;
	}
	
	/**
	 * Overridden to return the custom row count.
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return rowCount_;
	}

	/**
	 * Responsible for defining the row headers for each row and register the node types (ui
	 * elements) with the superclass.
	 * 
	 * @param parentNode the guest extension settings element.
	 * @throws NumberFormatException
	 * @throws Exception
	 */
	
	private void setupRowHeaders(Element parentNode) 
		throws NumberFormatException, Exception {
	
		ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
		// There are always two rows: row 0 for the guest extension and row 1 for the reminder
		// call, matching the row numbers used in buildTable.
		rowCount_ = 2;

		int nodeId = Integer.parseInt(parentNode.getAttributeValue("nodeID"));
		Element realNode = getCpeConfigModel().findNodeOnModel(nodeId);

		// Guest extension header.
		Element guestNode = realNode.getChild(XML_GUEST_EXTENSION);
		registerNodeType(guestNode, Integer.parseInt(guestNode.getAttributeValue("nodeID")));

		// Reminder call header.
		Element reminderNode = realNode.getChild(XML_REMINDER_CALL);
		registerNodeType(reminderNode, Integer.parseInt(reminderNode.getAttributeValue("nodeID")));

		String guestExtensionHeader = null;
		String reminderCallHeader = null;
		
		// A missing bundle key falls back to the raw element name.
		try {
			guestExtensionHeader = bundle.getString(guestNode.getName());
			reminderCallHeader = bundle.getString(reminderNode.getName());
		} catch (Exception e) {
			LogManager.error("could not find locale info", e);
			guestExtensionHeader = guestNode.getName();
			reminderCallHeader = reminderNode.getName();
		}

		String[] rowHeaders = { guestExtensionHeader,
								reminderCallHeader };
		
		setRowHeaders(rowHeaders);
	}
	
	/**
	 * Responsible for defining the number of columns present and the column headers for each
	 * column. There is one column per child element, headed by the name of its extension.
	 * 
	 * @param guestExtensionSettingsNode
	 * @throws NumberFormatException
	 */
	
	private void setupColumnHeaders(Element guestExtensionSettingsNode)
		throws NumberFormatException {
		
		List hotelSettings = guestExtensionSettingsNode.getChildren();
		Iterator iterator = hotelSettings.iterator();
		columnCount_ = hotelSettings.size();
		int[] index = new int[columnCount_];

		/* Collect the extension index of each column. */
		for (int cursor = 0; cursor < columnCount_; cursor++) {
			Element hotelSettingsNode = ((Element)iterator.next());
			// Each child needs a numeric "index" attribute. If it is missing, getAttribute returns
			// null and the whole configure step fails.
			index[cursor] = Integer.parseInt(hotelSettingsNode.getAttribute("index").getValue());
		}
		
		setColumnHeaders(getCurrentExtensionNames(index));
	}

	/**
	 * Builds the table model after determining how many columns, rows and what headers are present.
	 * 
	 * @param guestExtensionNode
	 * @throws NumberFormatException
	 */
	
	private void buildTable(Element guestExtensionNode)
		throws NumberFormatException {

		// Walks the children in the same order as setupColumnHeaders, so column i lines up with
		// header i. Each child must hold both a guestExtension and a reminderCall element.
		Iterator iterator = (guestExtensionNode.getChildren()).iterator();

		Element element = null;
		Element childElement = null;
		for (int i = 0; i < columnCount_; i++) {

			/* Column element. */
			element = (Element)iterator.next();
			
			/* Index. */
			int index = getIndex(element);
			
			/* Guest extension. */
			childElement = element.getChild(XML_GUEST_EXTENSION);
			int guestNodeId = getNodeId(childElement);
			Object guestExtension = setObjectByNode(guestNodeId, childElement.getText(), childElement);

			/* Reminder call. */
			childElement = element.getChild(XML_REMINDER_CALL);
			int reminderNodeId = getNodeId(childElement);
			Object reminderCall = setObjectByNode(reminderNodeId, childElement.getText(), childElement);
			
			/* Add the settings to the table model. */
			dataList_.add(
				new TableData(
					new int[] {
						index
					},
					guestNodeId,
					0,
					i,
					guestExtension));

			dataList_.add(
				new TableData(
					new int[] { 
						index
					},
					reminderNodeId,
					1,
					i,
					reminderCall));
		}
	}
	/**
	 * Initializes the table and stores the data in a static form.
	 */
	
	public void configure(Element guestExtensionSettingsNode) {
	
		bundle_ = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

		if (guestExtensionSettingsNode == null)
			LogManager.error(toString() + "; the guest extension settings node is null. ");
		if (bundle_ == null)
			LogManager.error(toString() + "; the bundle returned from the localiser was null. ");

		// Initialize table.
		dataList_ = new SmartList();
		try {
			// Column setup must come first because it sets columnCount_, which buildTable loops
			// over. Any failure is logged and leaves the table partly built.
			setupColumnHeaders(guestExtensionSettingsNode);
			setupRowHeaders(guestExtensionSettingsNode);
			buildTable(guestExtensionSettingsNode);
		}
		catch (Throwable t) {
			LogManager.error(toString() + ".configure; ", t);
		}
		dataList_.sort();
	}

	/**
	 * Overridden so that when the user tries to set the programming position to a guest extension, the cell is
	 * marked incomplete and an error is reported.
	 * 
	 * @see com.cylabex.ovida.ui.models.GenericModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object obj, int row, int column) {
		
		// The value is stored first. The cell is then marked incomplete if its extension is the
		// programming position and the new value is a true BooleanType, whichever row the cell is
		// in.
		super.setValueAt(obj, row, column);
		TableData data = dataList_.get(row, column);
		
		if (data.getIndex()[0] == getCpeEquipment().getProgrammingPosition()) {
			if (obj instanceof BooleanType && ((BooleanType)obj).booleanValue()) {
				data.setComplete(false);
				ErrorHandler.errorOccurred(
						new com.cylabex.ovida.framework.Error("The Programming Position cannot be set to a Guest Extension"));
			}
		}
	}
}
