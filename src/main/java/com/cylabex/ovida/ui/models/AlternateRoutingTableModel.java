/*
 * Builds the alternate-routing table: each child of the data element is one routing entry and one
 * row, and that entry's children become columns. A child named line, priCasAlternateRouting or
 * ArVpline expands into one column per grandchild, ArVpline only when the advanced_router_enabled
 * optional property is true; any other child is a single column. buildColumnHeaders runs once, on
 * the first entry, to count columns, build headers and register node types, and configure then
 * fills the cells in the same order. Row headers are numbered 1 to N by position, and each cell's
 * flag comes from equipment state.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

public class AlternateRoutingTableModel extends GenericModel
{

    /**
     * Number of routing entries seen by configure; serves as the row count.
     */
    private int alternateRoutingCount_;
    private int columnCount_;
    private int rowCount_;
    /**
     * Read from the optional properties at the start of configure and consulted by
     * buildColumnHeaders, so it has to be set before the first entry is processed.
     */
    private boolean showVoipLines_ = false;

    /**
     * Constructor
     */
    public AlternateRoutingTableModel(Element dataElement, CpeConfigModel model, CpeEquipment equip) throws Exception
    {
        super(dataElement, model, equip);
    }

    /**
     * Configures the object based on the data element given.
     * @param dataElement The given data element.
     */
    public void configure(Element dataElement)
    {
        Element alternateRoutingEntryRootNode, altRetChildNode, lineNode;
        int index, j, k, nodeId, row, column = 0;
        Object value;
        TableData data;
        boolean init = true;
        alternateRoutingEntryRootNode = dataElement;
        ConfigurationManager cfManager = ConfigurationManager.getInstance();

        try
        {
            // Boolean.valueOf gives false for a missing property, so only the text true in any
            // case enables VoIP columns; if loading throws, the flag keeps its previous value.
            showVoipLines_ = (Boolean.valueOf(cfManager.load("optional_properties")
                    .getProperty("advanced_router_enabled"))).booleanValue();
        }
        catch (Exception e)
        {
            LogManager.error("Could not load optional.properties.", e);
        }

        if (alternateRoutingEntryRootNode == null)
        {
            LogManager.error("The alternate routing node was null.");
        }
        altRetChildNode = alternateRoutingEntryRootNode;
        ListIterator it = altRetChildNode.getChildren().listIterator();
        alternateRoutingCount_ = 0;
        dataList_ = new SmartList();
        row = 0;
        setDefaultClass(new String());

        while (it.hasNext())
        {
            altRetChildNode = (Element) it.next();

            // Only the first entry shapes the columns; later entries line up with them only when
            // they hold the same children in the same order.
            if (init)
            {
                buildColumnHeaders(altRetChildNode);
                init = false;
            }

            alternateRoutingCount_++;
            // new Integer throws NumberFormatException when the index attribute is missing or not
            // numeric.
            index = new Integer(altRetChildNode.getAttributeValue("index")).intValue();
            ListIterator childIt = altRetChildNode.getChildren().listIterator();
            // Column numbering restarts for each entry and advances once per cell, following the
            // header order built from the first entry.
            column = 0;

            while (childIt.hasNext())
            {
                altRetChildNode = (Element) childIt.next();
                String altName = altRetChildNode.getName();

                if (altName.equals("line"))
                {
                    Iterator lineIt = altRetChildNode.getChildren().iterator();
                    nodeId = getNodeId(altRetChildNode);

                    while (lineIt.hasNext())
                    {
                        lineNode = (Element) lineIt.next();
                        k = getIndex(lineNode);

                        boolean backUpLine = false;

                        // With PRI line numbering, lines numbered above PRI_BACKUP_LINE_COUNT
                        // count as backup lines and their flag is forced false.
                        if ((getCpeEquipment().usePriLineNumbering())
                                && (k > CpeEquipment.PRI_BACKUP_LINE_COUNT))
                        {
                            backUpLine = true;
                        }

                        registerNodeType(getCpeConfigModel().findNodeOnModel(nodeId), nodeId);
                        value = setObjectByNode(nodeId, lineNode.getText());

                        int equipState = getCpeEquipment().isLineEquipped(k);

                        boolean isEditable = true;

                        if (
                            //Even-numbered line with equip state 1
                            ((equipState == CpeEquipment.BRI_MODULE_PRESENT)
                            && (k % 2 == 0))
                            //If this line is unequipped
                            || (equipState == CpeEquipment.NO_NETWORK_CARD_PRESENT))
                        {
                            isEditable = false;
                        }

                        // Line cells carry a two-level index path {entry index, line index}, e.g.
                        // {2, 4}, and their flag goes through the constructor's exists parameter.
                        data = new TableData(new int[]{index, k}, nodeId, row, column++, isEditable && !backUpLine, value);
                        dataList_.add(data);
                    } // end while
                }
                else if (altName.equals("priCasAlternateRouting"))
                {
                    Iterator lineIt = altRetChildNode.getChildren().iterator();
                    nodeId = getNodeId(altRetChildNode);

                    while (lineIt.hasNext())
                    {
                        lineNode = (Element) lineIt.next();
                        k = getIndex(lineNode);
                        registerNodeType(getCpeConfigModel().findNodeOnModel(nodeId), nodeId);
                        value = setObjectByNode(nodeId, lineNode.getText());

                        boolean hasPri = getCpeEquipment().hasPri();
                        // PRI cells take their flag straight from hasPri, the same for every line.
                        data = new TableData(new int[]{index, k}, nodeId, row, column++, hasPri, value);
                        dataList_.add(data);
                    }
                }
                else if (altName.equals("ArVpline"))
                {
                    // When VoIP lines are hidden, the ArVpline child adds no cells and the column
                    // does not advance, matching the zero columns buildColumnHeaders counts for
                    // it.
                    if (showVoipLines_ == true)
                    {
                        Iterator lineIt = altRetChildNode.getChildren().iterator();
                        nodeId = getNodeId(altRetChildNode);
                        while (lineIt.hasNext())
                        {
                            lineNode = (Element) lineIt.next();
                            k = getIndex(lineNode);
                            registerNodeType(getCpeConfigModel().findNodeOnModel(nodeId), nodeId);
                            value = setObjectByNode(nodeId, lineNode.getText());
                            // Each VoIP cell's flag is whether that IP resource is a trunk.
                            boolean isTrunk = getCpeEquipment().ipResourceIsTrunk(k);
                            data = new TableData(new int[]{index, k}, nodeId, row, column++, isTrunk, value);
                            dataList_.add(data);
                        }
                    }

                }
                else // non-line values
                {
                    // Plain settings use a one-level index path {entry index}; a missing or
                    // non-numeric nodeID makes parseInt throw.
                    nodeId = Integer.parseInt(altRetChildNode.getAttributeValue("nodeID"));
                    Element node = getCpeConfigModel().findNodeOnModel(nodeId);
                    value = setObjectByNode(nodeId, altRetChildNode.getText(), node);

                    boolean isEditable = true;

                    // The PRI alternate routing setting follows hasPri; every other plain setting
                    // gets true.
                    if (nodeId == NodeConstants.PRI_ALTERNATE_ROUTING_NODE)
                    {
                        isEditable = getCpeEquipment().hasPri();
                    }

                    data = new TableData(new int[]{index}, nodeId, row, column++, isEditable, value);
                    dataList_.add(data);
                }

            } // end while

            row++;

        } //end while

        String[] rowHeaders = new String[alternateRoutingCount_];
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        String indexString = bundle.getString("index");

        // Headers are numbered from 1 by position, so three entries give the localized index word
        // followed by 1, 2 and 3, whatever their index attributes say.
        for (j = 1; j <= alternateRoutingCount_; j++)
        {
            rowHeaders[j - 1] = indexString + " " + j;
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
        // Only the cell's value changes; its row, read when the Runnable runs, is repainted on the
        // event dispatch thread.
        TableData data = dataList_.get(row, new int[]{column});
        data.setValue(newValue);
        // Update  the ui (can't just call  fireTableDataChanged() as it will not
        // be done on the event dispatch thread

        final TableData dataToSet = data;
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
        return alternateRoutingCount_;
    }

    /**
     * Counts columns and builds headers from one routing entry; it reads showVoipLines_, so
     * configure must set that flag before calling it.
     */
    public void buildColumnHeaders(Element alternateRoutingNode)
    {
        ResourceBundle labelBundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
        ResourceBundle miscBundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        String pstnString             = miscBundle.getString("PSTN");
        String isdnString             = miscBundle.getString("ISDN");
        String lineOutOfServiceString = miscBundle.getString("disabledByPri");

        int m, k, nodeId;
        List altChildren = alternateRoutingNode.getChildren();
        Element lineNode = null;
        Element ArVplineNode = null;
        List lineChildren = null;
        List ArVplineChildren = null;

        lineNode = alternateRoutingNode.getChild("line");
        ArVplineNode = alternateRoutingNode.getChild("ArVpline");

        // Starts with every child and drops one for each expanding child found, leaving the number
        // of single-column children.
        int evenAltChildrenCount = altChildren.size();
        int lineCount = 0;
        int VplineCount = 0;

        if (lineNode != null)
        {
            lineChildren = lineNode.getChildren();
            lineCount = lineChildren.size();
            evenAltChildrenCount -= 1;
        }  // end if lineNode

        if (ArVplineNode != null)
        {
            if (showVoipLines_ == true)
            {
                ArVplineChildren = ArVplineNode.getChildren();
                VplineCount = ArVplineChildren.size();
            }
            evenAltChildrenCount -= 1;
        }  // end if ArVplineNode

        lineNode = alternateRoutingNode.getChild("priCasAlternateRouting");
        List priChildren = null;
        int priCount = 0;

        if (lineNode != null)
        {
            priChildren = lineNode.getChildren();
            priCount = priChildren.size();
            evenAltChildrenCount -= 1;
        }  // end if lineNode

        // With 6 children where line holds 4 lines, priCasAlternateRouting 2 and ArVpline 3, three
        // plain columns remain and the total is 3 + 4 + 2 + 3 = 12 with VoIP lines shown, or 9
        // when they are hidden.
        columnCount_ = evenAltChildrenCount + lineCount + priCount + VplineCount;
        String[] columnHeaders = new String[columnCount_];

        Iterator altIt = altChildren.iterator();
        int altNodeId = 0;
        Element altNode;
        m = 0;
        int equipState;

        while (altIt.hasNext())
        {
            altNode = (Element) altIt.next();
            nodeId = getNodeId(altNode);
            // Registers the node type of each top-level child, including the expanding ones,
            // before building its headers.
            registerNodeType(getCpeConfigModel().findNodeOnModel(nodeId), nodeId);
            String altNodeName = altNode.getName();
            String altNodeValue = null;

            if (altNodeName.equals("line"))
            {
                Iterator lineIt = lineChildren.iterator();
                altNodeId = getNodeId(altNode);

                while (lineIt.hasNext())
                {
                    lineNode = (Element) lineIt.next();

                    k = 0;

                    try
                    {
                        k = getIndex(lineNode);
                    }
                    catch (Exception e)
                    {
                        LogManager.error("could not parse line index", e);
                    }

                    // The shown number shifts the line index by the first backup line: with a
                    // first backup line of 5, k = 1 gives 5 and k = 3 gives 7; if the index cannot
                    // be read, k stays 0 and the number is one below the first backup line.
                    int counter = k + getCpeEquipment().getFirstBackupLine() - 1;
                    altNodeValue = Integer.toString(counter);
                    equipState = getCpeEquipment().isLineEquipped(k);

                    // Lines on a BRI or PSTN module get the module label appended after a '|'
                    // separator; other states show the line number alone.
                    if (equipState == CpeEquipment.BRI_MODULE_PRESENT)
                    {
                        altNodeValue = miscBundle.getString("line") + " " + altNodeValue + '|' + isdnString;
                    }
                    else if (equipState == CpeEquipment.PSTN_MODULE_PRESENT)
                    {
                        altNodeValue = miscBundle.getString("line") + " " + altNodeValue + '|' + pstnString;
                    }
                    else
                    {
                        altNodeValue = miscBundle.getString("line") + " " + altNodeValue;
                    }

                    // Backup lines under PRI numbering replace the whole header with the disabled
                    // text, using the same threshold as configure.
                    if ((getCpeEquipment().usePriLineNumbering())
                            && (k > CpeEquipment.PRI_BACKUP_LINE_COUNT))
                    {
                        altNodeValue = lineOutOfServiceString;
                    }

                    columnHeaders[m++] = altNodeValue;
                } // end while
            }
            else if (altNodeName.equals("priCasAlternateRouting"))
            {
                Iterator lineIt = priChildren.iterator();
                altNodeId = getNodeId(altNode);

                while (lineIt.hasNext())
                {
                    lineNode = (Element) lineIt.next();

                    k = 0;

                    try
                    {
                        k = getIndex(lineNode);
                    }
                    catch (Exception e)
                    {
                        LogManager.error("could not parse line index", e);
                    }

                    // PRI and VoIP headers combine the node-name label with the raw line index,
                    // without the backup-line offset.
                    altNodeValue = labelBundle.getString("priCasAlternateRouting") + " " + k;
                    columnHeaders[m++] = altNodeValue;
                } // end while
            }
            else if (altNodeName.equals("ArVpline"))
            {
                if (showVoipLines_ == true)
                {
                    Iterator lineIt = ArVplineChildren.iterator();
                    altNodeId = getNodeId(altNode);

                    while (lineIt.hasNext())
                    {
                        lineNode = (Element) lineIt.next();

                        k = 0;

                        try
                        {
                            k = getIndex(lineNode);
                        }
                        catch (Exception e)
                        {
                            LogManager.error("could not parse line index", e);
                        }
                        altNodeValue = labelBundle.getString("ArVpline") + " " + k;
                        columnHeaders[m++] = altNodeValue;
                    } // end while
                }
            }
            else
            {
                // A child whose name has no entry in the node-names bundle is logged and leaves a
                // null header in its column.
                try
                {
                    altNodeValue = labelBundle.getString(altNodeName);
                }
                catch (MissingResourceException e)
                {
                    LogManager.error("could not find value for key" + altNodeName);
                }
                columnHeaders[m++] = altNodeValue;
            } // end if

        } // end outer while
        setColumnHeaders(columnHeaders);

    } // end buildColumnHeaders()

} // end class
