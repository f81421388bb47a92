package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.misc.ExcelAdapter;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.tables.ColumnHeaderTable;
import com.cylabex.ovida.ui.tables.GenericTable;
import com.cylabex.ovida.ui.tables.RowHeaderTable;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Displays the system speed dials.  Copy and paste on the table is handled by the excel adapter class.
 * @see com.cylabex.ovida.ui.misc.ExcelAdapter
 */
public class SystemSpeedDialTablePanel extends GenericPanel {

    /**
     * The reference to the generic model class for the system speed dials.
     */
    private GenericModel model_;
    private ExcelAdapter adapter_ = null;


    /**
     * getTable is usable only after the super call, which is why the adapter is created here.
     */
    public SystemSpeedDialTablePanel(GenericModel model_) throws NullPointerException {
        super(model_, new GenericTable(model_));
        this.model_ = model_;
        adapter_ = new ExcelAdapter(getTable());

    }

    /**
     * Defines a set of properties related to this panel.
     * @see com.cylabex.ovida.ui.panels.GenericPanel#configure()
     */
    public void configure() {
        int viewPortWidth = 750;

        setName("System speed dials");
        final GenericTable ssTable_ = super.getTable();
        final ColumnHeaderTable columnHeaderTable = super.getColumnHeaderTable();
        RowHeaderTable rowHeaderTable = super.getRowHeaderTable();
        // Captured once. Later viewport resizes keep this height, so the table height does not
        // follow rows added after configure.
        final int yMax = (int) ssTable_.getPreferredSize().getHeight();

        columnHeaderTable.setPreferredSize(new Dimension(viewPortWidth, 50));

        ssTable_.setPreferredSize(new Dimension(viewPortWidth, yMax));

        // Keeps the table and column header as wide as the viewport.
        getViewport().addChangeListener(new ChangeListener() {

            // Runs on every viewport change. It sets the table and column header to the current
            // viewport width, so a 900-pixel-wide viewport gives both a width of 900.
            public void stateChanged(ChangeEvent e) {
                int w = (int) SystemSpeedDialTablePanel.this.getViewport().getSize().getWidth();
                ssTable_.setPreferredSize(new Dimension(w, yMax));
                columnHeaderTable.setPreferredSize(new Dimension(w, 50));
            }
        });

        // The same 100-pixel-wide size is given to the row header viewport and to the row header
        // table, so their heights stay equal.
        final Dimension rowHeaderMax = new Dimension(100, yMax);
        final Dimension columnHeaderMax = columnHeaderTable.getMaximumSize();
        getRowHeader().setPreferredSize(rowHeaderMax);
        rowHeaderTable.setPreferredSize(rowHeaderMax);
        getColumnHeader().setPreferredSize(columnHeaderMax);
    }

    /**
     * @see com.cylabex.ovida.ui.panels.GenericPanel#createPanelPopulationCommands()
     */
    public ConfigUiCommand[] createPanelPopulationCommands() {
        // Always returns a single command. The id is passed unchanged to ConfigUiCommand.
        ConfigUiCommand commands[] = new ConfigUiCommand[1];
        commands[0] = new ConfigUiCommand(NodeConstants.SYSTEM_SPEED_DIALS_NODE);
        return commands;
    }
}
