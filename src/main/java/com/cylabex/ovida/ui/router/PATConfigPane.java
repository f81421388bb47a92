/*
 * Shows a router's PAT entries as an editable seven-column table, with one row per RouterUiCommand
 * keyed "1", "2" and so on in the command map. Each command value is a semicolon list of entry
 * name, protocol code, router port, server address, server port and application. Building the
 * table first reads the protocol list from the CPE config model into a code-to-text lookup.
 * PATTableModel uses that lookup to show protocol text, and getCommands uses it to turn the text
 * back into a code. setCommands rebuilds the lookup, model and JTable from a new map, and
 * getCommands writes each row back into its command.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.CustomTokenizer;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdom.Element;

/**
 * User interface to display the PAT configuration information for the router.
 *
 */
public class PATConfigPane extends RouterPane implements IRouterPaneAction {

	/**
	 * Replaced by a new JTable on each initPATConfigTable call, which the scroll pane then shows.
	 */
	private JScrollPane           tablePane_;
	private JTable                table_;

	/**
	 * Prefix for the entry name written for included rows; for example, row index 2 becomes
	 * "pat2".
	 */
	private final String patEntryNamePreFix_ = "pat";

	private IRouterManager manager_ = null;
	private HashMap        commandMap_ = null;
	/**
	 * Read by PATTableModel for column headings and by getTitle.
	 */
	ResourceBundle           bundle_ = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
	
	
	/**
	 * Maps a protocol code (the element's value attribute) to its display text; getProtocolValues
	 * fills it.
	 */
	private Hashtable protocolValues_ = null;
	
	private PATTableModel tableModel_ = null;
	/**
	 * Holds the protocol display text and gets the combo-box editor.
	 */
	private final int PROTOCOL_COLUMN_ = 2;
	
	/**
	 *Creates new form PATConfigPane
	 */
	public PATConfigPane(IRouterManager iManager, HashMap commandMap) {
		// The map must be set before initPATConfigPane, because the table model reads it while it
		// is being built.
		manager_ = iManager;
		commandMap_ = commandMap;
		initComponents();
		initPATConfigPane();
		manager_.showSend(true);
		manager_.showSave(true);
		manager_.showReceive(true);
	}

	private void initComponents() {
		tablePane_ = new JScrollPane();
		table_ = new JTable();

		this.setLayout(new BorderLayout());

		// A four-by-four placeholder; the constructor replaces it straight away through
		// initPATConfigPane.
		table_.setModel(new DefaultTableModel(
				 		new Object [][] {
				 							{null, null, null, null},
				 							{null, null, null, null},
				 							{null, null, null, null},
				 							{null, null, null, null}
				 						},
				 			        	new String [] {
				 			            		"Title 1", "Title 2", "Title 3", "Title 4"
				 						}
				 	)
		);
		tablePane_.setViewportView(table_);

		add(tablePane_, java.awt.BorderLayout.CENTER);
	}

	/**
	 * Lets the pane take keyboard focus.
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * Interface methods
	 */
	public void cancel() {
			// Only a JDialog parent is disposed.
			if (manager_.getRouterManagerParent() instanceof JDialog) {
				JDialog dlgParent = (JDialog)manager_.getRouterManagerParent();
				dlgParent.dispose();
			}
	}
	
	public HashMap getCommands() {
		// Ends any open edit first, so a value still being typed reaches the model before it is
		// read.
		if(table_.isEditing()) {
			table_.getCellEditor().stopCellEditing();
		}
		
		//Iterate to retrieve the values
		for (int i = 0; i < tableModel_.getRowCount(); i++) {
			StringBuffer buffer = new StringBuffer();
			// Column 0 decides the name token. Included row i writes "pat" plus i and excluded
			// rows write "NULL", so the name read in is not carried over.
			if(((Boolean)tableModel_.getValueAt(i,0)).booleanValue()) {
				buffer.append(patEntryNamePreFix_);
				buffer.append(i);
			}
			else 
				buffer.append("NULL");
			buffer.append(";");
			
			//ValidProtocols
			String protocol = (String)tableModel_.getValueAt(i,PROTOCOL_COLUMN_);
			Enumeration keys = protocolValues_.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				if(((String)protocolValues_.get(key)).equals(protocol)) {
					protocol = key;
					break;
				}
			}
			buffer.append(protocol);
			buffer.append(";");
			// Columns are written as router port (5), server address (3), server port (4) and
			// application (6), each followed by ";". This rebuilds the parsed order plus a
			// trailing separator. For example, row 0 [true, "1", text of P, "S", "T", "R", "A"]
			// gives "pat0;P;R;S;T;A;".
			buffer.append((String)tableModel_.getValueAt(i,5));
			buffer.append(";");
			buffer.append((String)tableModel_.getValueAt(i,3));
			buffer.append(";");
			buffer.append((String)tableModel_.getValueAt(i,4));
			buffer.append(";");
			buffer.append((String)tableModel_.getValueAt(i,6));
			buffer.append(";");

			// Row i goes to the command keyed i+1, matching how initTableData read it.
			RouterUiCommand command = (RouterUiCommand)commandMap_.get(String.valueOf((i + 1)));
			command.setValue(buffer.toString());
		}
		return commandMap_;
	}

	public int getNodeId() {
		return IRouterManager.PAT_NODE_ID;
	}

	public String getTitle() {
		return bundle_.getString("pat_configuration_title");
	}

	public void refresh() {
		// Shows send and save again; the receive button shown by the constructor is not touched.
		manager_.showSend(true);
		manager_.showSave(true);
	}

	public void save() {
	}

	public void send() {}

	/**
	 * Rebuilds the lookup, model and JTable for the new map, so widths and editors are set up
	 * again on the new table.
	 */
	public void setCommands(HashMap cmds) {
		commandMap_ = cmds;

		initPATConfigTable();
	}
	
	private void initPATConfigPane() {
		initPATConfigTable();
	}

	private void initPATConfigTable() {
		protocolValues_ = new Hashtable();
		
		// Must run before the model is created, because initTableData uses protocolValues_ to turn
		// codes into display text.
		DefaultComboBoxModel model = getProtocolValues();
		
		tableModel_ = new PATTableModel(this);
		table_ = new JTable(tableModel_);
		tablePane_.setViewportView(table_);

		// The widths add up to 620 pixels. With auto-resize off they stay fixed, and the scroll
		// pane scrolls sideways when it is narrower.
		table_.getColumnModel().getColumn(0).setPreferredWidth(20);
		table_.getColumnModel().getColumn(1).setPreferredWidth(20);
		table_.getColumnModel().getColumn(2).setPreferredWidth(75);
		table_.getColumnModel().getColumn(3).setPreferredWidth(125);
		table_.getColumnModel().getColumn(4).setPreferredWidth(90);
		table_.getColumnModel().getColumn(5).setPreferredWidth(90);
		table_.getColumnModel().getColumn(6).setPreferredWidth(200);

		
		table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table_.getTableHeader().setResizingAllowed(false);
		table_.getTableHeader().setReorderingAllowed(false);

		// Selection is one cell at a time rather than whole rows.
		table_.setRowSelectionAllowed(false);
		table_.setCellSelectionEnabled(true);
		table_.setColumnSelectionAllowed(true);
		table_.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumn column = table_.getColumnModel().getColumn(0);
		// Checkbox editor for the include flag in column 0.
		JCheckBox checkBox = new JCheckBox("", false);
		DefaultCellEditor cellEditor = new DefaultCellEditor(checkBox);
		column.setCellEditor(cellEditor);

		TableColumn column1 = table_.getColumnModel().getColumn(PROTOCOL_COLUMN_);
		// Protocol cells are chosen from the texts read from the config model.
		JComboBox box = new JComboBox(model);
		DefaultCellEditor cellEditor1 = new DefaultCellEditor(box);
		column1.setCellEditor(cellEditor1);

		// The server address column gets a text editor that starts on one click.
		table_.getColumnModel().getColumn(3).setCellEditor(new CustomEditor(this));
		
	}
	
	/**
	 * Table model that holds one Vector per row, built from the pane's commandMap_,
	 * protocolValues_ and bundle_.
	 */
	static class PATTableModel extends AbstractTableModel {
		private final String[] columns;
		private Vector  data_;
		/**
		 * Entry names as parsed, including "NULL", kept in row order.
		 */
		private Vector  patNames_;

		private final PATConfigPane configPane;

		public PATTableModel(PATConfigPane configPane) {
			this.configPane = configPane;

			columns = new String[]{
									configPane.bundle_.getString("pat_inc"),
									configPane.bundle_.getString("pat_no"),
									configPane.bundle_.getString("pat_protocol"),
									configPane.bundle_.getString("pat_server_ipaddress"),
									configPane.bundle_.getString("pat_server_port"),
									configPane.bundle_.getString("pat_router_port"),
									configPane.bundle_.getString("pat_application")
									};
			
			data_ = new Vector();
			patNames_ = new Vector();
			initTableData();			
		}

		private void initTableData() {
			// Runs once per map entry and looks keys up as "1" to "n", so the map must hold
			// exactly those keys. Each value must split into at least six tokens, since indexes 0
			// to 5 are read.
			for(int count = 0;count < configPane.commandMap_.size(); count++) {
				RouterUiCommand command = (RouterUiCommand)configPane.commandMap_.get(String.valueOf((count + 1)));
				String value = command.getValue();
				String[] patValues = configPane.parsePATValues(value);

				//Create the Row here
				Vector row = new Vector();
				// A name of "NULL", in any case, marks the entry as excluded.
				if(patValues[0].equalsIgnoreCase("NULL")) {
					row.addElement(new Boolean(false));
				}
				else {
					row.addElement(new Boolean(true));
				}
				// Column 1 shows the one-based entry number.
				row.addElement(String.valueOf((count + 1)));
				patNames_.addElement(patValues[0]);
				// An unknown protocol code gives null here, leaving the cell empty.
				row.addElement(configPane.protocolValues_.get(patValues[1]));
				// Token 2 is the router port, but it goes in column 5 after the server address and
				// port. For example, "pat0;P;R;S;T;A" becomes [true, "1", text of P, "S", "T",
				// "R", "A"].
				String routerPort = patValues[2];
				row.addElement(patValues[3]);
				row.addElement(patValues[4]);
				row.addElement(routerPort);
				row.addElement(patValues[5]);

				data_.addElement(row);
			}
		}
		
		public String getColumnName(int column) {
			return columns[column];
		}

		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			return data_.size();
		}

		public Class getColumnClass(int column) {
			// Row 0 decides each column's class, so column 0 reports Boolean and is drawn as a
			// checkbox. A null cell in row 0 falls back to the AbstractTableModel class.
			if(getValueAt(0, column)!= null)
				return getValueAt(0, column).getClass();
			else
				return super.getColumnClass(column);
		}

		public Object getValueAt(int row, int column) {
			Vector rowv = (Vector) data_.elementAt(row);
			return rowv.elementAt(column);
		}

		public boolean isCellEditable(int row, int col) {
			// In an excluded row only the include checkbox (column 0) is editable. In an included
			// row columns 0 and 2 to 6 are editable, and the number column never is.
			if((col != 0) && (!((Boolean)getValueAt(row,0)).booleanValue())) 
				return false;
			else if(col == 1)
				return false;
			return true;
		}

		public void setValueAt(Object value, int row, int column) {
			// Stores the value into the row Vector in place; getCommands reads it from there.
			Vector rowv = (Vector) data_.elementAt(row);
			rowv.setElementAt(value, column);
		}
	}//Class

	/**
	 * Reads the children of the PAT protocols node, adding each text to the combo model and
	 * recording value attribute to text in protocolValues_. If the node is missing, it logs an
	 * error and returns an empty model.
	 */
	private DefaultComboBoxModel getProtocolValues() {
		List protocols          = null;
		Element protocolElement = null;
		
		protocolValues_ = new Hashtable();
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		protocolElement = manager_.getCpeConfigModel().findNodeOnModel(IRouterManager.PAT_PROTOCOLS_NODE_ID);
		if(protocolElement != null)
			protocols = protocolElement.getChildren();
		else {
			protocols = new LinkedList();
			LogManager.error("PATConfigPane.getProtocolValues(); Failed reading the protocol values for the PAT Configuration panel");
		}

		Iterator protocolValues = protocols.iterator();
		while(protocolValues.hasNext()) {
			protocolElement = (Element)protocolValues.next();
			String item = protocolElement.getText();
			model.addElement(item);
			protocolValues_.put(protocolElement.getAttributeValue("value"), item);
		}
		return model;
	}

	private String[] parsePATValues(String value) {
		// The array length comes from countTokens, so a value with fewer than six parts gives a
		// short array.
		CustomTokenizer tokenizer = new CustomTokenizer(value, ";");
		String[] tokens = new String[tokenizer.countTokens()];
		String thisToken = "";
		int count = 0;
		while(tokenizer.hasMoreElements()) {
			thisToken = tokenizer.nextToken();
			tokens[count++] = thisToken;
		}
		return tokens;
	}
	
	static class CustomEditor extends DefaultCellEditor {
		private final PATConfigPane configPane;

		public CustomEditor(PATConfigPane configPane) {
			super(new JTextField());
			this.configPane = configPane;
			// Editing starts on one click instead of the two that DefaultCellEditor uses for text
			// fields.
			super.clickCountToStart = 1;
		}
	}
	
	/**
	 * When registered on a table's selection model, makes the editor of the newly selected cell
	 * start on a single click.
	 */
	public class SelectionListener implements ListSelectionListener{
		JTable table;
		
		// It is necessary to keep the table since it is not possible
		// to determine the table from the event's source
		SelectionListener(JTable table) {
		this.table = table;
		}
		
		public void valueChanged(ListSelectionEvent e) {
			// Ignores intermediate events while the selection is still changing.
			if (e.getValueIsAdjusting()) {
				// The mouse button has not yet been released
				return;
			}
			// Acts only on events from this table's selection model, and only while column
			// selection is allowed, so the selected column is meaningful.
			if (e.getSource() == table.getSelectionModel() &&
				table.getColumnSelectionAllowed()) {
			System.out.println("In Selection");
				int row = table.getSelectedRow();
				int column = table.getSelectedColumn();
				((DefaultCellEditor)table.getCellEditor(row, column)).setClickCountToStart(1);
			}
		}
	}
}//End Class
