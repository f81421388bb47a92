/*
 * Shows a grid of strings in a scrolling table, padding short rows with empty strings so every row
 * has as many cells as the widest one. Each constructor first builds the scroll pane and a
 * four-column placeholder table, then calls setData, which puts in a new table backed by
 * TableDataModel. setData uses the scroll pane created in initComponents, so initComponents must
 * run first.
 */
package com.cylabex.ovida.ui.panels;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class DiagnosticsDataPanel extends JPanel
{

    public DiagnosticsDataPanel(String[][] data)
    {
        initComponents();
        setData(data);
    }

    public DiagnosticsDataPanel()
    {
        initComponents();
        // A null grid gives a model with no rows and no columns, so the placeholder is replaced by
        // an empty table.
        setData((String[][])null);
    }

    private void initComponents()
    {
        tableScrollPane_ = new JScrollPane();
        table_ = new JTable();
        setLayout(new BorderLayout());
        table_.setModel(new DefaultTableModel(new Object[][] {
            {
                null, null, null, null
            }, {
                null, null, null, null
            }, {
                null, null, null, null
            }, {
                null, null, null, null
            }
        }, new String[] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }));
        tableScrollPane_.setViewportView(table_);
        add(tableScrollPane_, "Center");
    }

    /**
     * Builds a new JTable around the model instead of changing the existing table's model, and
     * puts it in the scroll pane's viewport; the earlier table is dropped.
     */
    public void setData(String data[][])
    {
        TableDataModel dt = new TableDataModel(this, data);
        table_ = new JTable(dt);
        tableScrollPane_.setViewportView(table_);
    }

    private JTable table_;
    private JScrollPane tableScrollPane_;

    /**
     * Holds each row as a Vector of its strings followed by padding, so getValueAt and setValueAt
     * index straight into that Vector.
     */
    static class TableDataModel extends AbstractTableModel
    {

        public int getColumnCount()
        {
            return columnCount_;
        }

        public int getRowCount()
        {
            return data_.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return ((Vector)data_.elementAt(rowIndex)).elementAt(columnIndex);
        }

        public void setValueAt(Object val, int rowIndex, int columnIndex)
        {
            ((Vector)data_.elementAt(rowIndex)).setElementAt(val, columnIndex);
        }

        private Vector data_;
        private int columnCount_;
        private final DiagnosticsDataPanel owner;

        public TableDataModel(DiagnosticsDataPanel owner, String data[][])
        {
            this.owner = owner;
            data_ = null;
            columnCount_ = 0;
            data_ = new Vector();
            if(data != null)
            {
                // The first pass finds the widest row so the second pass can pad to it. For
                // example, rows of 2 and 4 strings give columnCount_ 4, and the 2-string row gets
                // two empty strings appended.
                for(int count = 0; count < data.length; count++)
                    if(columnCount_ < data[count].length)
                        columnCount_ = data[count].length;

                for(int count = 0; count < data.length; count++)
                {
                    String rowData[] = data[count];
                    Vector tmp_ = new Vector();
                    for(int vals = 0; vals < rowData.length; vals++)
                        tmp_.addElement(rowData[vals]);

                    // pad short rows to the widest row
                    for(int vals = rowData.length; vals < columnCount_; vals++)
                        tmp_.addElement(new String(""));

                    data_.addElement(tmp_);
                }

            }
        }
    }

}
