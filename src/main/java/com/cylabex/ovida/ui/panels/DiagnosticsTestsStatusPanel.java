/*
 * Sends the debug commands "avn" and "ave" to the CPE's debug command handler and shows the cards
 * and ports the replies report as a colour-coded status table. Each reply line with a known prefix
 * is split into tokens, mapped to localised yes, no, module or none strings, and stored in a
 * per-section array, while columns_ tracks the longest list. initStatusPanel then pairs each
 * "found" list with its "ready" list, colours matching cells, and adds labelled rows to
 * StatusTableModel. That model reads its width live from the owner's columns_, so every list must
 * be parsed before any row is added. TableRenderer draws each StatusData cell in its colour.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class DiagnosticsTestsStatusPanel extends JPanel
{

    /**
     * Builds the grey title labels beside a placeholder four-column table; initStatusPanel
     * replaces that table with one backed by StatusTableModel.
     */
    private void initComponents()
    {
        titlePane_ = new JPanel();
        moduleStatusTitle_ = new JLabel();
        moduleTestsTitle_ = new JLabel();
        statusScrollPane_ = new JScrollPane();
        statusTable_ = new JTable();
        setLayout(new GridBagLayout());
        setBackground(new Color(255, 255, 255));
        titlePane_.setLayout(new BorderLayout());
        titlePane_.setBackground(new Color(255, 255, 255));
        titlePane_.setPreferredSize(new Dimension(41, 150));
        moduleStatusTitle_.setForeground(Color.gray);
        moduleStatusTitle_.setBackground(new Color(255, 255, 255));
        moduleStatusTitle_.setHorizontalAlignment(SwingConstants.RIGHT);
        moduleStatusTitle_.setFont(new Font("Dialog", Font.BOLD, 16));
        moduleStatusTitle_.setHorizontalTextPosition(SwingConstants.RIGHT);
        titlePane_.add(moduleStatusTitle_, "North");
        moduleTestsTitle_.setForeground(Color.gray);
        moduleTestsTitle_.setBackground(new Color(255, 255, 255));
        moduleTestsTitle_.setFont(new Font("Dialog", Font.BOLD, 16));
        moduleTestsTitle_.setHorizontalTextPosition(SwingConstants.LEFT);
        titlePane_.add(moduleTestsTitle_, "South");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        // The titles sit to the right, beside the table.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.25D;
        gridBagConstraints.weighty = 0.25D;
        add(titlePane_, gridBagConstraints);
        statusScrollPane_.setPreferredSize(new Dimension(518, 150));
        statusTable_.setModel(new DefaultTableModel(new Object[][] {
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
        statusTable_.setBackground(new Color(255, 255, 255));
        statusScrollPane_.setViewportView(statusTable_);
        gridBagConstraints = new GridBagConstraints();
        // WEST keeps the table against the titles.
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.25D;
        gridBagConstraints.weighty = 0.25D;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(statusScrollPane_, gridBagConstraints);
    }

    /**
     * Rebuilds the model on each call; if there is no debug handler, the model has no rows and,
     * with columns_ still -1, reports zero columns.
     */
    public void initStatusPanel()
    {
        columns_ = -1;
        tableModel_ = null;
        debugHandler_ = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment().getDebugCommandHandler();
        tableModel_ = new StatusTableModel(this);
        if(debugHandler_ != null)
        {
            // Both queries must finish before any row is added, because addTableInfo pads each row
            // to columns_, the longest list seen across all replies.
            getAvnInfo();
            getAveInfo();
            // A section is shown only when both its lists are non-empty; the arrays start empty,
            // so a section whose prefix never appeared in a reply is left out.
            if(pstnFoundInfo_.length > 0 && pstnReadyInfo_.length > 0)
            {
                StatusData foundInfo[] = getObjects(pstnFoundInfo_);
                StatusData readyInfo[] = getObjects(pstnReadyInfo_);
                compareObjects(foundInfo, readyInfo);
                tableModel_.addTableInfo(new StatusData(miscBundle.getString("pstn_cards_detected"), Color.blue), foundInfo);
                tableModel_.addTableInfo(new StatusData(miscBundle.getString("pstn_cards_communicating"), Color.blue), readyInfo);
            }
            ConfigurationManager config = ConfigurationManager.getInstance();
            if(config != null)
            {
                // Only a property value of "true", in any letter case, enables the ISDN rows.
                // Otherwise the pane is lowered from 150 to 118 pixels because those two rows are
                // absent.
                if(new Boolean(config.getProperty("isdn_enabled")).booleanValue())
                {
                    if(isdnFoundInfo_.length > 0 && isdnReadyInfo_.length > 0)
                    {
                        StatusData foundInfo[] = getObjects(isdnFoundInfo_);
                        StatusData readyInfo[] = getObjects(isdnReadyInfo_);
                        compareObjects(foundInfo, readyInfo);
                        tableModel_.addTableInfo(new StatusData(miscBundle.getString("isdn_cards_detected"), Color.blue), foundInfo);
                        tableModel_.addTableInfo(new StatusData(miscBundle.getString("isdn_cards_communicating"), Color.blue), readyInfo);
                    }
                } else
                {
                    statusScrollPane_.setPreferredSize(new Dimension(518, 118));
                }
            } else
            {
                statusScrollPane_.setPreferredSize(new Dimension(518, 118));
            }
            // On twenty-line equipment this overrides the size chosen above with a wider 607 by
            // 118 pane, whether or not ISDN is enabled.
            if(CpeEquipment.MAX_LINE_COUNT == 20)
                statusScrollPane_.setPreferredSize(new Dimension(607, 118));
            // The blank row separates the PSTN and ISDN card sections from the port sections
            // below; it has getColumnCount() cells, that is columns_ + 1.
            tableModel_.addEmptyRow();
            if(extnFoundInfo_.length > 0 && extnReadyInfo_.length > 0)
            {
                StatusData foundInfo[] = getObjects(extnFoundInfo_);
                StatusData readyInfo[] = getObjects(extnReadyInfo_);
                compareObjects(foundInfo, readyInfo);
                tableModel_.addTableInfo(new StatusData(miscBundle.getString("ports_cards_detected"), Color.blue), foundInfo);
                tableModel_.addTableInfo(new StatusData(miscBundle.getString("ports_cards_communicating"), Color.blue), readyInfo);
            }
            // The type row is never compared with another list, so its cells are set to black here
            // instead of keeping the default light grey. It is added even when no "TYP: " line
            // arrived, in which case it is only the label padded with blanks.
            StatusData typeInfo[] = getObjects(extnTypeInfo_);
            for(int loop = 0; loop < typeInfo.length; loop++)
                typeInfo[loop].setColor(Color.black);

            tableModel_.addTableInfo(new StatusData(miscBundle.getString("ports_cards_type"), Color.blue), typeInfo);
        }
        statusTable_ = new JTable(tableModel_);
        statusTable_.setShowGrid(false);
        // The preferred widths set below hold, and the table scrolls sideways instead of shrinking
        // columns.
        statusTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The model keeps the default Object column class, so this renderer covers every cell.
        statusTable_.setDefaultRenderer(Object.class, new TableRenderer());
        // Widths are measured in the table's font, which the renderer draws in. Each data column
        // is as wide as the localised "options" text plus the spacing the table takes from every
        // cell, so that text fits whole. The first column fits the "pstn_cards_communicating"
        // label plus 10 pixels.
        int width = Toolkit.getDefaultToolkit().getFontMetrics(statusTable_.getFont()).stringWidth(optionsModule_) + statusTable_.getIntercellSpacing().width;
        int firstColumnWidth = Toolkit.getDefaultToolkit().getFontMetrics(statusTable_.getFont()).stringWidth(miscBundle.getString("pstn_cards_communicating")) + 10;
        for(int column = 0; column < statusTable_.getColumnCount(); column++)
            if(column == 0)
                statusTable_.getColumnModel().getColumn(0).setPreferredWidth(firstColumnWidth);
            else
                statusTable_.getColumnModel().getColumn(column).setPreferredWidth(width);

        // Fixing the header keeps the measured widths and the label column in place.
        statusTable_.getTableHeader().setResizingAllowed(false);
        statusTable_.getTableHeader().setReorderingAllowed(false);
        statusScrollPane_.setViewportView(statusTable_);
        moduleStatusTitle_.setText(miscBundle.getString("modulestatus"));
        moduleTestsTitle_.setText(miscBundle.getString("moduletests"));
    }

    /**
     * Wraps each string in a StatusData with the default light grey colour; compareObjects or the
     * caller recolours them afterwards.
     */
    private StatusData[] getObjects(String values[])
    {
        StatusData data[] = new StatusData[values.length];
        for(int loop = 0; loop < values.length; loop++)
            data[loop] = new StatusData(values[loop]);

        return data;
    }

    /**
     * Colours found/ready pairs by index, up to the length of the shorter array. Yes with yes
     * turns both cells green, and yes with no turns both red. Any other pair, such as a "no" in
     * the found list, stays light grey. For example, found [yes, yes, no] with ready [yes, no, no]
     * gives green, red, grey.
     */
    private void compareObjects(StatusData foundInfo[], StatusData readyInfo[])
    {
        int iMax = 0;
        if(foundInfo.length <= readyInfo.length)
        {
            LogManager.info("DiagnosticsTestsStatusPanel::compareObjects() Array lengths arenot equal");
            iMax = foundInfo.length;
        } else
        {
            iMax = readyInfo.length;
        }
        for(int loop = 0; loop < iMax; loop++)
            if(foundInfo[loop].getValue().equals(YES_) && readyInfo[loop].getValue().equals(YES_))
            {
                foundInfo[loop].setColor(Color.green);
                readyInfo[loop].setColor(Color.green);
            } else
            if(foundInfo[loop].getValue().equals(YES_) && readyInfo[loop].getValue().equals(NO_))
            {
                foundInfo[loop].setColor(Color.red);
                readyInfo[loop].setColor(Color.red);
            }

    }

    /**
     * On success the handler's result strings are parsed; on failure only an error is logged, and
     * the arrays keep their earlier contents, which are empty after construction.
     */
    private void getAvnInfo()
    {
        DebugUiCommand avnCmd = new DebugUiCommand("avn");
        if(debugHandler_.sendCommand(avnCmd))
        {
            String results[] = debugHandler_.getResults();
            inputAvnInfo(results);
        } else
        {
            LogManager.error("GET_CPE_EQUIP: Got no result from an avn command.");
        }
    }

    private void getAveInfo()
    {
        DebugUiCommand aveCmd = new DebugUiCommand("ave");
        if(debugHandler_.sendCommand(aveCmd))
        {
            String results[] = debugHandler_.getResults();
            inputAveInfo(results);
        } else
        {
            LogManager.error("GET_CPE_EQUIP: Got no result from an ave command.");
        }
    }

    /**
     * Each result string may hold several newline-separated lines. Only lines with the four
     * PSTN/BRI prefixes are used, and a later line with the same prefix overwrites the earlier
     * array. The prefix is cut off before the rest is parsed.
     */
    public void inputAvnInfo(String avnResponse[])
    {
        for(int cmds = 0; cmds < avnResponse.length; cmds++)
        {
            String line = avnResponse[cmds];
            for(StringTokenizer str = new StringTokenizer(line, "\n"); str.hasMoreTokens();)
            {
                String item = str.nextToken();
                if(item.startsWith("PSTN FND: "))
                {
                    pstnFoundInfo_ = parseInfo(item.substring("PSTN FND: ".length()));
                    getMaxColumns(pstnFoundInfo_);
                } else
                if(item.startsWith("PSTN RDY: "))
                {
                    pstnReadyInfo_ = parseInfo(item.substring("PSTN RDY: ".length()));
                    getMaxColumns(pstnReadyInfo_);
                } else
                if(item.startsWith("BRI FND: "))
                {
                    isdnFoundInfo_ = parseInfo(item.substring("BRI FND: ".length()));
                    getMaxColumns(isdnFoundInfo_);
                } else
                if(item.startsWith("BRI RDY: "))
                {
                    isdnReadyInfo_ = parseInfo(item.substring("BRI RDY: ".length()));
                    getMaxColumns(isdnReadyInfo_);
                }
            }

        }

    }

    /**
     * Handles the port lines like inputAvnInfo. "PSTN RDY: " lines from the other reply do not
     * match here, since startsWith checks the beginning of the line.
     */
    public void inputAveInfo(String aveResponse[])
    {
        for(int cmds = 0; cmds < aveResponse.length; cmds++)
        {
            String line = aveResponse[cmds];
            for(StringTokenizer str = new StringTokenizer(line, "\n"); str.hasMoreTokens();)
            {
                String item = str.nextToken();
                if(item.startsWith("RDY: "))
                {
                    extnReadyInfo_ = parseInfo(item.substring("RDY: ".length()));
                    getMaxColumns(extnReadyInfo_);
                } else
                if(item.startsWith("TYP: "))
                {
                    extnTypeInfo_ = parseInfo(item.substring("TYP: ".length()));
                    getMaxColumns(extnTypeInfo_);
                } else
                if(item.startsWith("FND: "))
                {
                    extnFoundInfo_ = parseInfo(item.substring("FND: ".length()));
                    getMaxColumns(extnFoundInfo_);
                }
            }

        }

    }

    /**
     * Splits on the StringTokenizer default whitespace and sizes the array by countTokens, so
     * every slot is filled. "1" maps to yes, "0" to no, "O", "P" and "R" to the localised options,
     * port and router names, and anything else, including "=", to none. For example, "1 0 O ="
     * gives [yes, no, options, none].
     */
    public String[] parseInfo(String info)
    {
        StringTokenizer tk = new StringTokenizer(info);
        String values[] = new String[tk.countTokens()];
        int counter = 0;
        while(tk.hasMoreTokens())
        {
            String token = tk.nextToken();
            if(token.equals("1"))
            {
                values[counter++] = YES_;
                continue;
            }
            if(token.equals("0"))
            {
                values[counter++] = NO_;
                continue;
            }
            if(token.equals("O"))
            {
                values[counter++] = optionsModule_;
                continue;
            }
            if(token.equals("P"))
            {
                values[counter++] = portsModule_;
                continue;
            }
            if(token.equals("R"))
            {
                values[counter++] = routerModule_;
                continue;
            }
            if(token.equals("="))
            {
                values[counter++] = NONE_;
                continue;
            }
            values[counter++] = NONE_;
        }

        return values;
    }

    /**
     * Keeps columns_ at the longest list parsed so far; because it starts at -1, an empty list
     * still raises it to 0.
     */
    private void getMaxColumns(String data[])
    {
        if(columns_ < data.length)
            columns_ = data.length;
    }

    private JScrollPane statusScrollPane_;
    private JPanel titlePane_;
    private JLabel moduleStatusTitle_;
    private JLabel moduleTestsTitle_;
    private JTable statusTable_;
    private DebugCommandHandler debugHandler_;
    private String pstnFoundInfo_[];
    private String pstnReadyInfo_[];
    private String isdnFoundInfo_[];
    private String isdnReadyInfo_[];
    private String extnReadyInfo_[];
    private String extnFoundInfo_[];
    private String extnTypeInfo_[];
    /**
     * Number of value columns; the model adds one for the label column.
     */
    private int columns_;
    private ResourceBundle miscBundle;
    /**
     * The same string instances that parseInfo stores are later compared with equals in
     * compareObjects.
     */
    private final String YES_;
    private final String NO_;
    private final String moduleName_;
    private final String OPTIONS_ = "O";
    private final String PORTS_ = "P";
    private final String ROUTER_ = "R";
    private final String optionsModule_;
    private final String portsModule_;
    private final String routerModule_;
    private final String NONE_;
    private final String ISDN_ENABLED = "isdn_enabled";
    private StatusTableModel tableModel_;



    /**
     * The arrays start empty so that the length checks in initStatusPanel skip sections missing
     * from the replies. The localised strings are loaded before initComponents and initStatusPanel
     * because parsing, the titles and the column widths all use them.
     */
    public DiagnosticsTestsStatusPanel()
    {
        debugHandler_ = null;
        pstnFoundInfo_ = new String[0];
        pstnReadyInfo_ = new String[0];
        isdnFoundInfo_ = new String[0];
        isdnReadyInfo_ = new String[0];
        extnReadyInfo_ = new String[0];
        extnFoundInfo_ = new String[0];
        extnTypeInfo_ = new String[0];
        columns_ = -1;
        miscBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        YES_ = miscBundle.getString("yes");
        NO_ = miscBundle.getString("no");
        moduleName_ = miscBundle.getString("module");
        optionsModule_ = miscBundle.getString("options");
        portsModule_ = miscBundle.getString("port");
        routerModule_ = miscBundle.getString("router");
        NONE_ = miscBundle.getString("none");
        tableModel_ = null;
        initComponents();
        initStatusPanel();
    }

    public class TableRenderer
        implements TableCellRenderer
    {

        /**
         * Every cell value must be a StatusData, which is why the model pads short rows with blank
         * ones. Cells are drawn in the table's font, the font the column widths are measured in.
         * The label column is dark grey; other cells are centred and drawn in their status colour.
         */
        public Component getTableCellRendererComponent(JTable table, Object data, boolean isSelected, boolean hasFocus, int row, int column)
        {
            StatusData infoValue = (StatusData)data;
            JLabel comp = new JLabel(infoValue.getValue());
            comp.setFont(table.getFont());
            // JLabel is transparent by default, so without this the white background would not be
            // painted.
            comp.setOpaque(true);
            comp.setBackground(Color.white);
            // isSelected and hasFocus are not consulted, so selected or focused cells look the
            // same as the others.
            if(column == 0)
                comp.setForeground(Color.darkGray);
            else
            if(column > 0)
            {
                comp.setHorizontalAlignment(SwingConstants.CENTER);
                comp.setForeground(infoValue.getColor());
            }
            return comp;
        }

        public TableRenderer()
        {
        }
    }

    /**
     * A displayed cell: fixed text with a changeable colour that defaults to light grey. It is an
     * inner class, so it must be created through an instance of the panel.
     */
    class StatusData
    {

        public Color getColor()
        {
            return color_;
        }

        public void setColor(Color color)
        {
            color_ = color;
        }

        public String getValue()
        {
            return value_;
        }

        private String value_;
        private Color color_;


        public StatusData(String value)
        {
            value_ = null;
            color_ = Color.lightGray;
            value_ = value;
        }

        public StatusData(String value, Color color)
        {
            value_ = null;
            color_ = Color.lightGray;
            value_ = value;
            color_ = color;
        }
    }

    /**
     * Each row is a Vector whose first cell is the label StatusData and whose remaining cells are
     * value StatusData objects. The column count is not stored but read from the owner's columns_
     * each time it is needed.
     */
    static class StatusTableModel extends AbstractTableModel
    {

        public int getColumnCount()
        {
            // If the longest parsed list has 8 values, this gives 9 columns; if nothing was
            // parsed, it gives -1 + 1 = 0.
            return owner.columns_ + 1;
        }

        public int getRowCount()
        {
            return data_.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return ((Vector)data_.get(rowIndex)).get(columnIndex);
        }

        public void setValueAt(Object val, int rowIndex, int columnIndex)
        {
            ((Vector)data_.get(rowIndex)).setElementAt(val, columnIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        /**
         * The first header is the localised module name; the others are numbered 1, 2, 3 and so on
         * by position.
         */
        public String getColumnName(int column)
        {
            if(column == 0)
                return owner.moduleName_;
            else
                return String.valueOf(column);
        }

        /**
         * Pads the row with blank StatusData cells up to columns_ values, so the renderer's cast
         * never meets a missing or non-StatusData cell. For example, with columns_ 8 and 6 values,
         * the row gets the label, 6 values and 2 blanks, 9 cells in all.
         */
        public void addTableInfo(Object info, Object values[])
        {
            Vector tmp = new Vector();
            tmp.add(info);
            for(int loop = 0; loop < values.length; loop++)
                tmp.add(values[loop]);

            if(values.length < owner.columns_)
            {
                for(int column = values.length; column < owner.columns_; column++)
                    tmp.add(owner.new StatusData(""));

            }
            data_.add(tmp);
        }

        /**
         * Every cell gets an empty StatusData so that the renderer can draw the row.
         */
        public void addEmptyRow()
        {
            Vector tmp = new Vector();
            for(int i = 0; i < getColumnCount(); i++)
                tmp.add(owner.new StatusData(""));

            data_.add(tmp);
        }

        private Vector data_;
        private final DiagnosticsTestsStatusPanel owner;

        public StatusTableModel(DiagnosticsTestsStatusPanel owner)
        {
            this.owner = owner;
            data_ = null;
            data_ = new Vector();
        }
    }

}
