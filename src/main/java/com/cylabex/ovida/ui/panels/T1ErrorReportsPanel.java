/*
 * Shows T1 error report counters in three read-only tables on a left-side tabbed pane: current
 * (15-minute, hour and day rows), hourly (24 rows) and daily (7 rows). In each table, row 0 holds
 * seven localised counter headings and column 0 holds the row labels. Model data fills the cells
 * from row 1, column 1. The tables are filled once, in the constructor, and the Reset button only
 * sends a reset request to the model without reloading them. Connection events enable or disable
 * that button.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class T1ErrorReportsPanel extends JPanel implements UiEventListener
{

    /**
     * This is the number of counter columns, and it matches the seven headings written by
     * setHeaders.
     */
    private static final int COLUMN_COUNT = 7;
    private ResourceBundle diagBundle_;
    JTabbedPane tabPane_;
    JTable currentTable;
    JTable hourlyTable;
    JTable dailyTable;
    private JButton resetButton_ = null;
    private DiagnosticModel diagModel_;

    public T1ErrorReportsPanel(DiagnosticModel diagModel)
    {
        diagModel_ = diagModel;
        diagBundle_ = Localiser.getBundle(Localiser.DIAGNOSTICS_BUNDLE);
        setLayout(new java.awt.BorderLayout());
        this.setName(OvidaActionContainer.getInstance().t1ErrorReportsAction_.getName());
        // 32 rows leave room for the heading row plus the data rows; the current table uses 4
        // rows, the hourly 25 and the daily 8.
        currentTable = new JTable(32,9);
        hourlyTable = new JTable(32,9);
        dailyTable = new JTable(32,9);

        currentTable.setGridColor(Color.white);
        hourlyTable.setGridColor(Color.white);
        dailyTable.setGridColor(Color.white);

        tabPane_ = new JTabbedPane(JTabbedPane.LEFT);

        setHeaders(currentTable);
        setHeaders(hourlyTable);
        setHeaders(dailyTable);

        currentTable.setValueAt("15m",1,0);
        currentTable.setValueAt("Hour",2,0);
        currentTable.setValueAt("Day",3,0);

        for (int i = 1; i <= 24; i++)
        {
            hourlyTable.setValueAt("Hour "+i,i,0);
        }

        for (int i = 1; i <= 7; i++)
        {
            dailyTable.setValueAt("Day "+i,i,0);
        }

        currentTable.setEnabled(false);
        hourlyTable.setEnabled(false);
        dailyTable.setEnabled(false);

        add(tabPane_,BorderLayout.CENTER);
        // JTabbedPane.add(Component) takes each tab's title from the component's name, so these
        // names must be set before the tabs are added below.
        currentTable.setName(diagBundle_.getString("t1Err_currentTitle"));
        hourlyTable.setName(diagBundle_.getString("t1Err_hourlyTitle"));
        dailyTable.setName(diagBundle_.getString("t1Err_dailyTitle"));

        resetButton_ = new JButton ("Reset");
        resetButton_.addActionListener(new ActionListener(){
            public void actionPerformed (ActionEvent e){
              diagModel_.sendResetT1ErrorReports();
            }
        });
        GridBagLayout layout = new GridBagLayout ();
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel currentERPanel = new JPanel(layout);
        // The current table sits inside this panel together with the Reset button, so the panel
        // rather than the table must carry the tab title.
        currentERPanel.setName(currentTable.getName());

        // Current Panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The table fills all spare space in cell (0,0), while the button in row 1 keeps its
        // natural size and is anchored to the left.
        gbc.fill = gbc.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        currentERPanel.add(currentTable, gbc);
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 1;
        gbc2.anchor = gbc2.WEST;
        currentERPanel.add(resetButton_,gbc2);

        tabPane_.add(currentERPanel);
        tabPane_.add(hourlyTable);
        tabPane_.add(dailyTable);

         // Type codes 0, 1 and 2 select the current, hourly and daily tables through
         // getSelectedTable and getRowCount.
         updateTable(0);
        updateTable(1);
        updateTable(2);

    }

    private void setHeaders(JTable table)
    {
        table.getTableHeader().setVisible(false);
        table.setValueAt(diagBundle_.getString("t1Err_bpv"),0,1);
        table.setValueAt(diagBundle_.getString("t1Err_crc"),0,2);
        table.setValueAt(diagBundle_.getString("t1Err_oof_cofc"),0,3);
        table.setValueAt(diagBundle_.getString("t1Err_cs"),0,4);
        table.setValueAt(diagBundle_.getString("t1Err_es"),0,5);
        table.setValueAt(diagBundle_.getString("t1Err_ses"),0,6);
        table.setValueAt(diagBundle_.getString("t1Err_uas"),0,7);
    }

    public void eventOccurred(UiEvent evt)
    {
     String desc = evt.getDescription();
     if (desc.equals("Disconnected"))
     {
        // Keeps reset requests from being sent while there is no connected session.
        resetButton_.setEnabled(false);
        }
        else if (desc.equals("Connected"))
     {
        resetButton_.setEnabled(true);
       }

    }

    /**
     * Fetches the counters for the given type and writes data[row][col] to cell (row+1, col+1), so
     * each data row needs at least COLUMN_COUNT entries. For example, in the hourly table
     * data[0][0] is the first counter of "Hour 1". When the model returns null, rows 1 to
     * getRowCount(type) of the seven counter columns show "Error" instead.
     */
    private void updateTable(int type)
    {
        JTable table = getSelectedTable(type);
        int rows = getRowCount(type);
        int[][] data = diagModel_.getT1ErrorReports(type);
        if (data != null)
        {
            for (int col = 0; col < COLUMN_COUNT; col++)
            {

                for (int row = 0; row < data.length; row++)
                {
                    table.setValueAt(Integer.toString(data[row][col]),row+1,col+1);
                }

            }
        }
        else
        {
            for (int col = 1 ; col <= COLUMN_COUNT; col++)
            {
                for (int row = 1; row <= rows; row++)
                {
                    table.setValueAt("Error",row,col);
                }

            }

        }
    }

    /**
     * Row counts per type are 3 for current, 24 for hourly and 7 for daily; any other type gives
     * 0, so the error fill writes nothing.
     */
    private int getRowCount(int type)
    {
        if (type == 0)
        {
            return 3;
        }
        else if (type == 1)
        {
            return 24;
        }
        else if (type == 2)
        {
            return 7;
        }

        return 0;
    }

    /**
     * Any type other than 0, 1 or 2 returns null.
     */
    private JTable getSelectedTable(int type)
    {
        if (type == 0)
        {
            return currentTable;
        }
        else if (type == 1)
        {
            return hourlyTable;
        }
        else if (type == 2)
        {
            return dailyTable;
        }

        return null;
    }
}
