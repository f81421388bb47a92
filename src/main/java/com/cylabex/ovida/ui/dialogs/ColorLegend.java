/*
 * Modal dialog that lists the highlight colours TableTextFieldEditor uses, one row per state, each
 * drawn as a JLabel painted in that colour and labelled with its localised name. initComponents
 * first builds a four-row placeholder table. The constructor then localises the OK button and the
 * title, and initColorLegendTable swaps in a new JTable backed by ColorTableModel with
 * LabelCellRenderer on its single column. The constructor ends with setVisible(true) on a modal
 * dialog, so it blocks until the OK button or the window's close box reaches doClose.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ColorLegend
    extends javax.swing.JDialog
{
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    /**
     * ColorTableModel reads this bundle through its legend reference, so it must be assigned
     * before initColorLegendPane runs.
     */
    private ResourceBundle misc = null;
    private JScrollPane tablePane_;
    private JPanel buttonPanel;
    private JTable table_;
    private JButton okButton;
    private JPanel legendPane_;
    private int returnStatus = RET_CANCEL;
    private ColorTableModel tableModel_ = null;

    public ColorLegend(Frame parent, boolean modal)
    {
	// Passes true whatever the modal argument is, so the dialog is always modal.
	super(parent, true);
	initComponents();
	misc = Localiser.getBundle(Localiser.MISC_BUNDLE);
	String okString = misc.getString("OK");
	if (okString != null)
	{
	    okButton.setText(okString);
	}
	String title = misc.getString("colorLegends");
	if (title == null) title = "Color Legend";

	setTitle(title);

	// Must follow the assignment of misc, because building the model looks up every row title in
	// it.
	initColorLegendPane();

	setLocationRelativeTo(parent);

	pack();
	setResizable(false);
	// Being modal, this call blocks, and the constructor returns only after doClose has hidden the
	// dialog.
	setVisible(true);
    }

    public int getReturnStatus()
    {
	return returnStatus;
    }

    private void initComponents()
    {
	buttonPanel = new JPanel();
	okButton = new JButton();
	legendPane_ = new JPanel();


	tablePane_ = new JScrollPane();
	table_ = new JTable();

	addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent evt)
                {
                    closeDialog(evt);
                }
            });

	buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

	okButton.setText("OK");
	okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    okButtonActionPerformed(evt);
                }
            });

	buttonPanel.add(okButton);

	getContentPane().add(buttonPanel, BorderLayout.SOUTH);

	legendPane_.setLayout(new BorderLayout());

	// This fixed preferred size decides the dialog's size when pack runs, whichever table is
	// shown.
	tablePane_.setPreferredSize(new java.awt.Dimension(453, 203));
	// Placeholder model; initColorLegendTable replaces this table entirely.
	table_.setModel(new DefaultTableModel(new Object[][] 
					      {{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}}
                                              , new String[]
                                              {"Title 1", "Title 2", "Title 3", "Title 4"}));
	tablePane_.setViewportView(table_);

	legendPane_.add(tablePane_, BorderLayout.CENTER);

	getContentPane().add(legendPane_, BorderLayout.CENTER);

	pack();
    }

    private void okButtonActionPerformed(ActionEvent evt)
    {
	doClose(RET_OK);
    }

    final void closeDialog(WindowEvent evt)
    {
	doClose(RET_CANCEL);
    }

    private void doClose(int retStatus)
    {
	returnStatus = retStatus;
	setVisible(false);
	dispose();
    }

    public static void main(String args[])
    {
	// Needs no show call, since the constructor shows the dialog itself.
	new ColorLegend(new javax.swing.JFrame(), true);
    }

    private void initColorLegendPane()
    {
	initColorLegendTable();
    }

    private void initColorLegendTable()
    {
	tableModel_ = new ColorTableModel(this);
	// A new JTable is made rather than calling setModel on the existing one, and it becomes the
	// viewport view, so the placeholder table is no longer displayed.
	table_ = new JTable(tableModel_);
	tablePane_.setViewportView(table_);
	// Must follow the table's creation, because the column model is built from tableModel_ when
	// the table is constructed.
	table_.getColumnModel().getColumn(0).setCellRenderer(new LabelCellRenderer(this));
    }


    /**
     * Builds its rows once, in the constructor: each of the seven key and colour pairs becomes an
     * opaque JLabel, and the model exposes that list as a single column.
     */
    static class ColorTableModel extends AbstractTableModel
    {
	private Vector data_;
	private Object[][] dataValues;
	private final ColorLegend legend;

	public ColorTableModel(ColorLegend legend)
	{
	    this.legend = legend;
	    data_ = null;
	    dataValues = new Object[][] {
		{"ModifiedData", TableTextFieldEditor.CHANGED_COLOUR},
		{"SelectedModifiedData", 
		 TableTextFieldEditor.SELECTED_AND_CHANGED},
		{"IncompleteData", TableTextFieldEditor.INCOMPLETE_COLOUR},
		{"SelectedIncompleteData", 
		 TableTextFieldEditor.SELECTED_AND_INCOMPLETE},
		{"SelectedData", TableTextFieldEditor.SELECTED_COLOUR},  
		{"DoesNotExist", TableTextFieldEditor.DOES_NOT_EXIST},
		{"Focus", TableTextFieldEditor.HAS_FOCUS}
	    };

	    data_ = new Vector();

	    for (int i=0;i<dataValues.length;i++)
	    {
		String title = (String)dataValues[i][0];
		// The key is looked up in the misc bundle; ResourceBundle.getString throws
		// MissingResourceException for an absent key, which would abort the dialog's construction.
		String value = legend.misc.getString(title);
		if (value != null)
		{
		    title = value;
		}
		Color color = (Color)dataValues[i][1];

		JLabel label = new JLabel(title);
		// JLabel is transparent by default, so without setOpaque(true) the background colour would
		// not be painted.
		label.setOpaque(true);
                label.setBackground(color);
 		label.setForeground(Color.black);
		data_.addElement(label);
	    }
	}

	public String getColumnName(int col)
	{
	    // Every column gets the same header; there is only one column.
	    return legend.misc.getString("colorLegends");
	}

	public int getColumnCount()
	{
	    return 1;
	}

	public int getRowCount()
	{
	    return data_.size();
	}

	public Object getValueAt(int row, int col)
	{
	    // Ignores col and returns the prepared JLabel for the row.
	    return data_.elementAt(row);
	}
    }

    /**
     * Returns the model's own JLabel as the cell component, so a row keeps its legend colour even
     * when it is selected or focused; any value that is not a JLabel gets the shared empty label.
     */
    static class LabelCellRenderer extends DefaultTableCellRenderer
    {
	JLabel label;
	private final ColorLegend legend;

	public LabelCellRenderer(ColorLegend legend)
	{
	    this.legend = legend;
	    label = new JLabel();
	}

	public Component getTableCellRendererComponent(JTable table, 
						       Object value,
						       boolean isSelected,
						       boolean hasFocus, 
						       int row, int col)
	{
	    if (value instanceof JLabel)
	    {
		return (JLabel)value;
	    }
	    else
	    {
		return label;
	    }
	}
    }
}
