/*
 * Builds a table of access settings from an XML data element: each child of the element becomes a
 * row, and the children of its isdnSettings element become that row's cells, one column each.
 * Column headers and node types come from the configuration-model node matching the first row's
 * isdnSettings, while row headers are built alongside the cells. Each cell is a TableData carrying
 * a flag derived from the access's equipment state and from whether PRI line numbering makes it a
 * disabled backup line. Until configure runs, the row and column counts are zero.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * Subclass which presents access settings data.
 *
 */
public class AccessSettingsTableModel extends GenericModel
{

    /**
     * Name of the child element under each access entry that holds its per-setting values.
     */
    public static final String XML_ISDN_SETTINGS = "isdnSettings";
    /**
     * Overwritten for each row, so after configure it holds the setting count of the last row.
     */
    private int isdnSettingsCount_;
    /**
     * Number of access child elements, set by configure; one row per child.
     */
    private int rowCount_;
    /**
     * Set by buildColumnHeaders from the configuration model's node, not from the data, so it
     * stays zero when the data element has no children.
     */
    private int columnCount_;

    /**
     * Constructor
     */
    public AccessSettingsTableModel(Element dataElement, CpeConfigModel model, CpeEquipment equip) throws Exception
    {
        super(dataElement, model, equip);
    }

    /**
     * Configures this table, setting the data and column headers.
     * @param dataElement The data element.
     */
    public void configure(Element dataElement)
    {
        boolean firstPass = true;
        Element childElement, accessSettingsNode;
        int index = 0;
        int j = 0;
        int nodeId, column = 0;
        Object value = null;
        TableData data;
        String name;
        boolean priBackupLine = false;

        ResourceBundle bundle         = Localiser.getBundle(Localiser.MISC_BUNDLE);
        String accessString           = bundle.getString("access");
        String priDisabledBackupString = bundle.getString("disabledByPri");

        List children;

        accessSettingsNode = dataElement;
        if (accessSettingsNode == null)
        {
            LogManager.error("The access settings node is null.");
        }
        children = accessSettingsNode.getChildren();

        Iterator it = children.iterator();
        rowCount_ = children.size();
        String[] rowHeaders = new String[rowCount_];
        dataList_ = new SmartList();

        // j counts rows in document order, while index is the access number read from each
        // element; the two differ when the data skips or reorders accesses.
        while (it.hasNext())
        {
            childElement = (Element) it.next();
            index = getIndex(childElement);
            priBackupLine = false;

            // Integer division on the constant: indices above half of PRI_BACKUP_LINE_COUNT get
            // the disabled header and, through priBackupLine, a false flag on every cell.
            if ((getCpeEquipment().usePriLineNumbering())
                    && (index > (CpeEquipment.PRI_BACKUP_LINE_COUNT / 2)))
            {
                // Backup lines are disabled when PRI line numbering is used
                priBackupLine = true;
                rowHeaders[j] = priDisabledBackupString;
            }
            else
            {
                // For index 3 the header is the localized access word followed by " 3".
                rowHeaders[j] = accessString + " " + Integer.toString(index);
            }

            Element areaNode       = childElement.getChild(XML_ISDN_SETTINGS);
            List    areaChildren   = areaNode.getChildren();
            isdnSettingsCount_              = areaChildren.size();
            Iterator areaIt        = areaChildren.iterator();

            // Only the first row shapes the headers; cells of later rows are numbered by position,
            // so they line up only when they list the same settings in the same order.
            if (firstPass)
            {
                buildColumnHeaders(areaNode);
                firstPass = false;
            }

            while (areaIt.hasNext())
            {
                childElement = (Element) areaIt.next();
                // A nodeID attribute that is missing or not numeric makes parseInt throw and stops
                // configure.
                nodeId = Integer.parseInt(childElement.getAttributeValue("nodeID"));
                Element node = getCpeConfigModel().findNodeOnModel(nodeId);
                value = setObjectByNode(nodeId, childElement.getText(), node);
                name      = node.getName();
                int equipState;

                // The equipment state is per access, so every cell in the row gets the same flag.
                equipState = getCpeEquipment().isAccessEquipped(index);

                boolean isEditable = false;

                // The flag is true for BRI_MODULE_PRESENT or state 4, and the backup-line check
                // below can still force it false.
                if ((equipState == CpeEquipment.BRI_MODULE_PRESENT)
                        || (equipState == 4))
                {
                    isEditable = true;
                }

                // The combined flag goes through the constructor's exists parameter; the index
                // path is the access number alone, e.g. {3}, the row is j, and the column counts
                // from zero within the row.
                data = new TableData(new int[]{index}, nodeId, j, column++, isEditable
                                     && !priBackupLine, value);
                dataList_.add(data);
            }
            j++;
            column = 0;
        }

        setRowHeaders(rowHeaders);
        dataList_.sort();

    } // end configure()

    /**
     * Overridden method so the data and row and column headers are updated.
     * @param row      the row that changed.
     * @param column   the column that changed.
     * @param newValue the value to change it to.
     */
    public void setValue(int row, int column, String newValue)
    {
        // Looks the cell up in the SmartList by row and a one-element array holding the column,
        // then changes only its value; the changed flag and commands are left alone.
        TableData data = dataList_.get(row, new int[]{column});
        data.setValue(newValue);
        // Update  the ui (can't just call  fireTableDataChanged() as it will not
        // be done on the event dispatch thread

        final TableData dataToSet = data;
        // The cell sits in a final local because the anonymous Runnable can only capture final
        // locals; only that cell's row, read when the Runnable runs, is repainted.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                fireTableRowsUpdated(dataToSet.getRow(), dataToSet.getRow());
            }
        });
    }

    public int getColumnCount()
    {
        return columnCount_;
    }

    public int getRowCount()
    {
        return rowCount_;
    }

    public void buildColumnHeaders(Element areaParentNode)
    {
        ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

        Iterator areaIt;
        int i, nodeId;
        String name;

        // Columns follow the configuration model's definition of the isdnSettings node, found by
        // its node ID, rather than the data's own children.
        int nodeID  = getNodeId(areaParentNode);
        Element regionNode = getCpeConfigModel().findNodeOnModel(nodeID);
        List areaChildren = regionNode.getChildren();
        Element childElement;

        columnCount_ = areaChildren.size();
        String[] columnHeaders = new String[columnCount_];
        areaIt = areaChildren.iterator();
        i = 0;

        while (areaIt.hasNext())
        {
            childElement = (Element) areaIt.next();
            nodeId = getNodeId(childElement);
            name = childElement.getName();
            // Each model child's element name is the resource key for its header; a name missing
            // from the node-names bundle throws MissingResourceException.
            columnHeaders[i++] = new String(bundle.getString(name));
            registerNodeType(childElement, nodeId);
        } // end while

        setColumnHeaders(columnHeaders);
    } // end buildColumnHeaders()

}
