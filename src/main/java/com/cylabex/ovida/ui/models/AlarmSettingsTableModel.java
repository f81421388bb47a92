/*
 * Builds a one-column table of alarm settings: each child of the data element is a setting row
 * whose value is read through its configuration-model node and whose header is that node's
 * localized name. The commissioning setting is left out when the equipment reports itself
 * commissioned, and the row count is reduced to match. Cells carry an empty index path, so rows
 * are told apart by row number alone.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Element;

/**
 * Subclass which presents alarm settings data.
 *
 */
public class AlarmSettingsTableModel extends GenericModel
{

    /**
     * Starts as the number of setting elements and ends as the number of rows shown.
     */
    private int settingCount_;

    /**
     * Constructor
     */
    public AlarmSettingsTableModel(Element dataElement, CpeConfigModel model, CpeEquipment equip) throws Exception
    {
        super(dataElement, model, equip);
    }

    /**
     * Configures this object.
     * @param dataElement The data element for this object.
     */
    public void configure(Element dataElement)
    {
        Element alarmSettingNode = dataElement;
        String name;

        ResourceBundle bundle = Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);
        int row = 0;
        int i = 0;

        if (alarmSettingNode == null)
        {
            LogManager.error("AlarmSettingsTableModel.configure; the alarm settings is null.");
        }

        List children = alarmSettingNode.getChildren();

        settingCount_ = children.size();
        String[] rowHeaders = new String[settingCount_];
        Element[] settings = new Element[settingCount_];
        int nodeId;
        Object value;
        dataList_ = new SmartList();
        Iterator settingIt = children.iterator();

        // Copies the children into an array first so the loop below can walk them by position.
        while (settingIt.hasNext())
        {
            settings[i] = (Element) settingIt.next();
            i++;
        }

        // i walks every setting while row advances only for settings that are shown, so the two
        // drift apart once a setting is skipped.
        for (i = 0, row = 0; i < settingCount_; i++)
        {
            nodeId = Integer.parseInt(settings[i].getAttributeValue("nodeID"));
            Element config = getCpeConfigModel().findNodeOnModel(nodeId);
            registerNodeType(config, nodeId);
            value = setObjectByNode(nodeId, settings[i].getText(), config);
            name = config.getName();
            // The header is written before the skip check; when the commissioning setting is
            // skipped, the next setting reuses the same row and overwrites this header.
            rowHeaders[row] = new String(bundle.getString(name));

            if ((nodeId == NodeConstants.RACE_COMMISSIONING_NODE)
                && getCpeEquipment().getCommissioned())
            {
                continue; //don't show...
            }

            dataList_.add(new TableData(new int[] {}, nodeId, row, 0, value));
            row++;
        }

        // Reduces the count by one when a setting was skipped, so 6 settings with the
        // commissioning one hidden give 5 rows.
        if (row < settingCount_)
        {
            settingCount_--;
        }

        setColumnHeaders(new String[] {"Setting"});
        setRowHeaders(rowHeaders);

        dataList_.sort();
    } // end configure()

    public int getColumnCount()
    {
        return 1;
    }

    public int getRowCount()
    {
        return settingCount_;
    }

}
