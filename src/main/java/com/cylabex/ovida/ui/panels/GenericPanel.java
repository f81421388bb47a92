/*
 * Builds a scrollable table view for one configuration model. A main GenericTable sits in the
 * viewport, with a row-header table and a column-header table built over the same model, and a
 * select-all button in the upper-left corner. The constructor wires these pieces and installs a
 * text-field editor. It then calls the subclass's configure() hook before attaching the selection
 * and focus listeners. Selection changes are forwarded as UiEvents through a UiEventDistributor
 * supplied later, while change queries, range toggles and population commands read the table's
 * selection mode and delegate to the GenericModel.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.ConfigPanelCommands;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventDistributor;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.editors.BooleanType;
import com.cylabex.ovida.ui.editors.ButtonRenderer;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.ui.models.ColumnHeaderModel;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.models.RowHeaderModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class GenericPanel extends JScrollPane implements ConfigPanelCommands {

	/**
	 * Width in pixels given to each data row by getTableSize; the field is public and mutable, so
	 * it can be changed before sizing.
	 */
	public int PIXELS_PER_ROW = 100;
	public int PIXELS_PER_COLUMN = 17;
	private final GenericModel model_;
	protected final GenericTable table_;
	private final RowHeaderModel rowHeaderModel_;
	private final ColumnHeaderModel columnHeaderModel_;
	protected final RowHeaderTable rowHeaderTable_;
	protected final ColumnHeaderTable columnHeaderTable_;
	protected final JButton selectAllButton_;
	/**
	 * Returned by getName; stays at this placeholder until setName is called, either by configure
	 * or by the three-argument constructor.
	 */
	private String name_ = "<UNKNOWN>";

	/**
	 * Stays null until setUiEventDistributor is called; eventOccurred drops events while it is
	 * null.
	 */
	private UiEventDistributor uiEventDistributor_ = null;
	
	/**
	 * Only when both the selected row and the selected column are -1 does this report no
	 * selection; either one being set counts as selected.
	 */
	public boolean isSelected()
	{
		GenericTable temp = getTable();
		
		if(temp.getSelectedColumn() == -1 && temp.getSelectedRow() == -1)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Asks the model for its changes with extract set to false and treats both a null and an empty
	 * array as unmodified.
	 */
	public boolean isModified()
	{
		ConfigUiCommand commandArr[] = model_.getChanges(false);
		if(commandArr == null || commandArr.length == 0)
		{
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param model the model for this panel
	 * @param table the table for this panel
	 * @throws NullPointerException if either model or table is null
	 */
	public GenericPanel(GenericModel model, JTable table) throws NullPointerException {
		// The table must be a GenericTable; any other JTable fails this cast with a
		// ClassCastException before the null check runs.
		model_ = model;
		table_ = (GenericTable) table;

		// Both arguments are described in the message so the caller can see which one was null,
		// e.g. "table: null, model: " followed by the model's text.
		if ((model_ == null) || (table_ == null)) {
			String emptyString = "";
			String tableString = emptyString;
			String modelString = emptyString;

			if (table == null) {
				tableString += "null";
			} else {
				tableString += table.toString();
			}

			if (model_ == null) {
				modelString += "null";
			} else {
				modelString += model_.toString();
			}

			String errorMessage = "table: " + tableString + ", model: " + modelString;
			throw new NullPointerException(errorMessage);
		}

		// Both header models wrap the same model and each header table is tied to the main table,
		// so headers and data stay in step.
		rowHeaderModel_ = new RowHeaderModel(model_);
		columnHeaderModel_ = new ColumnHeaderModel(model_);
		rowHeaderTable_ = new RowHeaderTable(rowHeaderModel_, table_);
		columnHeaderTable_ = new ColumnHeaderTable(columnHeaderModel_, table_);
		columnHeaderTable_.createDefaultColumnsFromModel();
		
		// All selection modes start off, so setRangeOn, setRangeOff and getSelected find no
		// selection mode until something enables row or column selection again.
		table_.setCellSelectionEnabled(false);
		table_.setRowSelectionAllowed(false);
		table_.setColumnSelectionAllowed(false);

		// The main table's own header is dropped because the column-header table takes its place
		// in the scroll pane's column header view.
		table_.setTableHeader(null);
		table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getViewport().add(table_);

		rowHeaderTable_.setDefaultRenderer(Object.class, new ButtonRenderer());
		rowHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		columnHeaderTable_.setDefaultRenderer(Object.class, new ButtonRenderer());
		columnHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		columnHeaderTable_.setGridColor(Color.lightGray);

		setRowHeaderView(rowHeaderTable_);
		setColumnHeaderView(columnHeaderTable_);
		
		selectAllButton_ = new JButton(OvidaActionContainer.getInstance().selectAllAction);
		add(selectAllButton_, UPPER_LEFT_CORNER);

		// One editor object serves as default editor and renderer for every cell; cancelEditing
		// and stopCellEditing later cast the default editor back to this type.
		TableTextFieldEditor ttfed = new TableTextFieldEditor(new JTextField());
		table_.setDefaultEditor(Object.class,ttfed);
		table_.setDefaultRenderer(Object.class,ttfed);
		// configure runs inside this constructor, so subclass fields assigned after super(...) are
		// still unset and subclass field initializers have not run yet. It also runs after the
		// select-all button is added, so configure may remove it.
		configure();

		setUpSelectionListeners();
		// When the column header has several rows, the header view is resized to 17 pixels per row
		// at the header table's preferred width; for example 3 header rows give a height of 51.
		Dimension dim = columnHeaderTable_.getPreferredSize();
		int rows = columnHeaderTable_.getRowCount();
		if (rows > 1) {
			dim.setSize(dim.getWidth(), dim.getHeight() * rows);
			dim = new Dimension((int) dim.getWidth(), 17 * rows);
			getColumnHeader().setPreferredSize(dim);
			columnHeaderTable_.setPreferredSize(dim);
		}
		
		// Focus entering either header table commits any open edit and sends focus back to the
		// main table, so the headers never keep keyboard focus.
		rowHeaderTable_.addFocusListener( new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				stopCellEditing();
				table_.requestFocus();
			}
		});
		columnHeaderTable_.addFocusListener( new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				stopCellEditing();
				table_.requestFocus();
			}
		});
	}

	/**
	 * Constructor.
	 * 
	 * @param model the model for this panel
	 * @param table the table for this panel
	 * @param name the name of this panel
	 * @throws NullPointerException if model, table or name is null
	 */
	public GenericPanel(GenericModel model,JTable table, String name) throws NullPointerException {
		// The name check runs after the full two-argument constructor, including configure, so
		// this name replaces any name configure set.
		this(model,table);

		if (name == null) {
			throw new NullPointerException("GenericPanel.constructor; the name param was null.");
		}
		
		setName(name);
	}

	/** This method is used to configure the panel upon creation. */
	public abstract void configure();

	/** @return The row header model of the panel */
	protected RowHeaderModel getRowHeaderModel() {
		return rowHeaderModel_;
	}

	/** @return The column header model of the panel */
	protected ColumnHeaderModel getColumnHeaderModel() {
		return columnHeaderModel_;
	}

	/** @return The row header table of the panel */
	protected RowHeaderTable getRowHeaderTable() {
		return rowHeaderTable_;
	}

	/** @return The column header table of the panel */
	protected ColumnHeaderTable getColumnHeaderTable() {
		return columnHeaderTable_;
	}

	/** @return The model of the panel */
	protected GenericModel getModel() {
		return model_;
	}

	/** @return The table of the panel */
	public GenericTable getTable() {
		return table_;
	}

	/**
	 * Sets every required BooleanType cell in the selected columns, or otherwise in the selected
	 * rows, to true. Column mode is checked first and wins when both modes are allowed. Cells that
	 * are not required or hold other value types are left alone, and nothing happens when neither
	 * mode is allowed.
	 */
	public void setRangeOn() {
		if (table_.getColumnSelectionAllowed()) {
			int[] columns = table_.getSelectedColumns();
			for (int c = 0; c < columns.length; c++) {
				for (int r = 0; r < table_.getRowCount(); r++) {
					// Every cell value is expected to be a TableData; any other value fails this
					// cast.
					TableData td = (TableData) table_.getValueAt(r, columns[c]);
					if (td.getValue() instanceof BooleanType && td.isRequired()) {
						table_.setValueAt(new BooleanType(true), r, columns[c]);
					}
				}
			}
		} else if (table_.getRowSelectionAllowed()) {
			int[] rows = table_.getSelectedRows();
			for (int r = 0; r < rows.length; r++) {
				for (int c = 0; c < table_.getColumnCount(); c++) {
					TableData td = (TableData) table_.getValueAt(rows[r], c);
					if (td.getValue() instanceof BooleanType && td.isRequired()) {
						table_.setValueAt(new BooleanType(true), rows[r], c);
					}
				}
			}
		}
	}

	/**
	 * Mirror of setRangeOn, writing false into the same required BooleanType cells.
	 */
	public void setRangeOff() {
		if (table_.getColumnSelectionAllowed()) {
			int[] columns = table_.getSelectedColumns();
			for (int c = 0; c < columns.length; c++) {
				for (int r = 0; r < table_.getRowCount(); r++) {
					TableData td = (TableData) table_.getValueAt(r, columns[c]);
					if (td.getValue() instanceof BooleanType && td.isRequired()) {
						table_.setValueAt(new BooleanType(false), r, columns[c]);
					}
				}
			}
		} else if (table_.getRowSelectionAllowed()) {
			int[] rows = table_.getSelectedRows();
			for (int r = 0; r < rows.length; r++) {
				for (int c = 0; c < table_.getColumnCount(); c++) {
					TableData td = (TableData) table_.getValueAt(rows[r], c);
					if (td.getValue() instanceof BooleanType && td.isRequired()) {
						table_.setValueAt(new BooleanType(false), rows[r], c);
					}
				}
			}
		}
	}

	public void setUiEventDistributor(UiEventDistributor eventDistributor)
	{
		uiEventDistributor_ = eventDistributor;
	}
	
	/**
	 * Forwards the event to the distributor, or drops it when no distributor has been set.
	 */
	public void eventOccurred(UiEvent event)
	{
		if(uiEventDistributor_ != null)
		{
			uiEventDistributor_.distributeUiEvent(event);
		}
	}
	
	/**
	 * Listens to the main table's row selection model. Once the selection stops adjusting, it
	 * sends "Not Selected" when neither a row nor a column is selected and "Selected" otherwise.
	 * The event's source is the anonymous listener, not the panel.
	 */
	protected void  setUpSelectionListeners() {
		table_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = table_.getSelectedRow();
				int selectedColumn = table_.getSelectedColumn();
				if (!e.getValueIsAdjusting()) {
					if(selectedRow == -1 && selectedColumn == -1)
					{
						uiEventDistributor_.distributeUiEvent(new UiEvent(this, "Not Selected"));
					}
					else
					{
						uiEventDistributor_.distributeUiEvent(new UiEvent(this, "Selected"));
					}
				}
			}
		});

	}

	// Override this in the subclasses if the panel has more than one entity
	public ConfigUiCommand[] getConfigChanges(boolean extract) {

		return model_.getChanges(extract);
	}

	/**
	 * Width is PIXELS_PER_ROW per data row and height is PIXELS_PER_COLUMN per data column; with
	 * the defaults, 3 rows and 4 columns give 300 by 68.
	 */
	public Dimension getTableSize(int dataRows, int dataCols)
	{
		int width = PIXELS_PER_ROW * dataRows;
		int height = PIXELS_PER_COLUMN * dataCols;
		return new Dimension(width,height);
	}

	/**
	 * Allows 16 pixels per row, so 10 rows give 160.
	 */
	public  int getTableHeight(int rows)
	{
		return (16* rows);
	}

	/**
	 * Lays the table out with a fixed width per model column and a row header of the given width,
	 * as PriLinesTablePanel does.
	 */
	protected void setFixedColumnSizes(int columnWidth, int rowHeaderWidth)
	{
		// Sizes the main and column-header tables to the same width and height so their columns
		// line up; for example 6 model columns at 80 pixels over 10 rows give 480 by 160.
		int height = getTableHeight(getTable().getRowCount());
		int width = columnWidth * getModel().getColumnCount();
		Dimension rowheader = new Dimension(rowHeaderWidth, height);
		getTable().setPreferredSize(new Dimension(width, height));
		getColumnHeaderTable().setPreferredSize(new Dimension(width, height));
		getRowHeaderTable().setPreferredSize(rowheader);
		getRowHeader().setPreferredSize(rowheader);
		getColumnHeader().setPreferredSize(getColumnHeaderTable().getMaximumSize());
	}

	/**
	 * Returns the model's commands for the selected columns when column selection is allowed, else
	 * for the selected rows when row selection is allowed. With neither, it logs an error and
	 * returns null, so callers must handle null.
	 */
	public ConfigUiCommand[] getSelected()
	{
		if (table_.getColumnSelectionAllowed())
		{
			return model_.getCommandsByColumn(getTable().getSelectedColumns());
		}
		else 
			if (table_.getRowSelectionAllowed())
			{
				return model_.getCommandsByRow(getTable().getSelectedRows());
			}
			else {
				LogManager.error("Get Selected Called with no selection enabled");
			}
		return null;
	}
	
	// creates the commands that populate the whole panel
	public abstract ConfigUiCommand[] createPanelPopulationCommands();

	/**
	 * Discards the open edit through the default editor, which the constructor and the shown
	 * configure methods set to a TableTextFieldEditor.
	 */
	public void cancelEditing() {
		TableTextFieldEditor ttfed = (TableTextFieldEditor) table_.getDefaultEditor(Object.class);
		ttfed.cancelCellEditing();

	}
	
	/**
	 * Unlike getSelected, any case without column selection falls to the row path, even when row
	 * selection is also off.
	 */
	public ConfigUiCommand[] createSelectedPopulationCommands() {
		GenericTable table = getTable();
		if (table.getColumnSelectionAllowed()) {
			return model_.createPopulationCommandsByColumn(table.getSelectedColumns());
		} else {
			return model_.createPopulationCommandsByRow(table.getSelectedRows());			
		}

	}

	/**
	 * Commits the value being edited, if any, through the shared default editor; the header focus
	 * listeners call this before returning focus to the table.
	 */
	public void stopCellEditing() {
		TableTextFieldEditor ttfed = (TableTextFieldEditor) table_.getDefaultEditor(Object.class);
		ttfed.stopCellEditing();
	}

	public void resetToDefault() throws Exception {
		model_.resetToDefault();
	}
	
	public String getName() {
		return name_;
	}
	public void setName(String name) {
		name_ = name;
	}
}
