package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * This class is responsible for providing data to the table of speed dials.
 */
public class PersonalSpeedDialTableModel extends GenericModel
{
    /**
     * Number of speed dial rows that configure actually built. getRowCount returns it, so it can
     * be smaller than the number of row header slots.
     */
    int             speedDialCount_;

    /**
     * Only the name and number cell types are registered here; configure builds the rows.
     */
    public PersonalSpeedDialTableModel(Element node, CpeConfigModel cpeConfigModel, CpeEquipment cpeEquipment) throws Exception
    {
        super(node, cpeConfigModel, cpeEquipment);

        Element speedDialName = cpeConfigModel.findNodeOnModel(NodeConstants.SPEED_DIAL_NAME_NODE);
        Element speedDialNumber = cpeConfigModel.findNodeOnModel(NodeConstants.SPEED_DIAL_NUMBER_NODE);
        int speedDialNameId = Integer.parseInt(speedDialName.getAttributeValue("nodeID"));
        int speedDialNumberId = Integer.parseInt(speedDialNumber.getAttributeValue("nodeID"));
        
        registerNodeType(speedDialName, speedDialNameId);
        registerNodeType(speedDialNumber, speedDialNumberId);
    }

    /**
     * This method has been overridden because the format of the hierarchy of this model is unusual.
     * 
     * Rather than having a root node with a list of children, each of which have several attributes,
     * the root node has a list of children, each of which have a list of children which represent the
     * name and number of a speed dial code.
     */
    public void configure(Element node)
    {
        int rowCount = 0;
        dataList_ = new SmartList();

        Element extensionsNode = node;

        if (extensionsNode == null)
            LogManager.error("The parent node for personal speed dial table model was null.");

        List extensionList = extensionsNode.getChildren();

        ListIterator extensions = extensionList.listIterator();
        int maxSpeedDialCount = 0;

        try
        {
            // The per-extension maximum sizes the header array. For example, 4 extensions with up
            // to 10 speed dials each give 40 slots, filled in reading order.
            maxSpeedDialCount = super.getCpeConfigModel().countIndices(NodeConstants.SPEED_DIAL_NODE);
        }
        catch (Exception e)
        {
            LogManager.error("There was a problem reading the number of speed dials");
        }

        // The extension names will be the same for all speed dials for that
        // extension
        String[] rowNames = new String[extensionList.size() * maxSpeedDialCount];
        setRowHeaders(rowNames);
        int row = 0;

        // Loop over the extensions
        while (extensions.hasNext())
        {
            Element extension = (Element) extensions.next();
            String extensionIndex = extension.getAttributeValue("index");

            Element speedDials = extension.getChild("speedDial");
            ListIterator speedDialList = speedDials.getChildren().listIterator();

            // Loop over the speed dials
            while (speedDialList.hasNext())
            {
                Element speedDial = (Element) speedDialList.next();

                TableData name = new TableData();
                TableData number = new TableData();

                // Extract the data
                Element speedDialNameNode = speedDial.getChild("speedDialName");
                Element speedDialNumberNode = speedDial.getChild("speedDialNumber");
                int speedDialNameNodeId = Integer.parseInt(speedDialNameNode.getAttributeValue("nodeID"));
                int speedDialNumberNodeId = Integer.parseInt(speedDialNumberNode.getAttributeValue("nodeID"));
                String speedDialIndex = speedDial.getAttributeValue("index");
                // Both cells of a speed dial share this {extension, speed dial} index, for example
                // {3, 7}. setValueAt finds the partner cell through it.
                int[] index = new int[] { Integer.parseInt(extensionIndex),
                        Integer.parseInt(speedDialIndex) };

                name.setIndex(index);
                number.setIndex(index);
                name.setNodeId(speedDialNameNodeId);
                number.setNodeId(speedDialNumberNodeId);
                name.setValue(speedDialNameNode.getText());
                number.setValue(speedDialNumberNode.getText());
                // The name and number of one speed dial share a row and differ only by column.
                name.setRow(row);
                number.setRow(row);
                
                // the physical extension is only available if the extension has been equipped on the cpe.
                boolean isExtensionEquipped = getCpeEquipment().isExtensionEquipped(index[0]);                
                name.setExists(isExtensionEquipped);
                number.setExists(isExtensionEquipped);


                // The header reads "extension: speed dial", for example "3: 7".
                rowNames[row] = new String(extensionIndex + ": " + speedDialIndex);
                row++;

                // inter column sorting sort is based on this value
                name.setColumn(0);
                number.setColumn(1);

                dataList_.add(number);
                dataList_.add(name);
            }
        }

        // The header order must match the columns set above: name is column 0 and number is column
        // 1.
        ResourceBundle messages = Localiser.getBundle(Localiser.MISC_BUNDLE);
        setColumnHeaders(new String[] { messages.getString("speed_dial_name"),
                messages.getString("speed_dial_number") });

        // Extensions with fewer speed dials than the maximum leave trailing header slots unused.
        this.speedDialCount_ = row;

        dataList_.sort();
    }

    public void setValue(int row, int col, String value)
    {
        // Only the value is replaced here. No change command is recorded and completeness is not
        // rechecked.
        final TableData dataToSet = dataList_.get(row, new int[] { col });
        dataToSet.setValue(value);

        // Only the row needs to be repainted.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The repaint is posted to the event thread. dataToSet is final so the Runnable
                // can read its row.
                fireTableRowsUpdated(dataToSet.getRow(), dataToSet.getRow());
            }
        });
    }

    /**
     * Stores an edited cell and records a change command. It then updates the name cell's
     * completeness, which depends on both the name and the number of the same speed dial.
     */
    public void setValueAt(Object value, int row, int col)
    {
        UiEvent event;
        Object before = null;
        Object after = null;

        // Get the data before
        TableData originalData = dataList_.get(row, col);
        String originalValueString = (String) originalData.getValue();

        // Get the fields for the command
        int nodeId = originalData.getNodeId();
        int[] index = originalData.getIndex();

        String newValueString = (String) value;

        // Only act when the value has actually changed.
        if (!originalValueString.equals(newValueString))
        {
            // The 'S' command carries the value before and after this edit.
            ConfigUiCommand command = new ConfigUiCommand(
                    'S', nodeId, index, originalValueString, newValueString);

            originalData.setValue(newValueString); // Update the value stored in
            // dataList
            originalData.setChangeCommand(command);

            // The name was edited, so its number cell is found through node 5 and the shared
            // index.
            if (nodeId == NodeConstants.SPEED_DIAL_NAME_NODE)
            {
                String correspondingNumber = (String) dataList_.get(NodeConstants.SPEED_DIAL_NUMBER_NODE, index).getValue();

                // The name is complete when its validator accepts it and it is either empty or has
                // a non-empty number. "Home" with an empty number is incomplete, while a valid
                // empty name is complete whatever the number holds. A missing validator leaves the
                // name incomplete.
                Validator v = TableTextFieldEditor.getValidator(originalData.getNodeId());

                // If the name is valid (or empty) as well as the corresponding number,
                // then the speed dial is valid.
                if (v != null && v.isValid(originalData.getValue().toString())
                        && (originalData.getValue().toString().equals("") || !correspondingNumber.equals("")))
                {
                    originalData.setComplete(true);
                    event = new UiEvent("Data Modified");
                    eventOccurred(event);
                }
                else
                {
                    // No Data Modified event is raised while the name is incomplete.
                    originalData.setComplete(false);
                }
            }
            else
            {
                // The number was edited, and the name's completeness depends on it, so the name
                // cell is rechecked through node 4 and the shared index.
                TableData correspondingData = dataList_.get(NodeConstants.SPEED_DIAL_NAME_NODE, index);
                Validator v = TableTextFieldEditor.getValidator(correspondingData.getNodeId());
                if (v != null && v.isValid(correspondingData.getValue().toString())
                        && (correspondingData.isComplete() != true))
                {
                    correspondingData.setComplete(true);
                }

                // If the name isn't empty while the number is, set the name as incomplete.
                if (!correspondingData.getValue().toString().equals("")
                        && originalData.getValue().toString().equals(""))
                    correspondingData.setComplete(false);

                // Unlike a name edit, a number edit always raises Data Modified.
                event = new UiEvent("Data Modified");
                eventOccurred(event);

            }// end else

        }// end if
        // The edited row is repainted even when nothing changed.
        super.fireTableRowsUpdated(row, row);

    }// end setValueAt()

    public int getColumnCount()
    {
        return 2;
    }

    public int getRowCount()
    {
        return speedDialCount_;
    }

    /**
     * This method produces the appropriate commands for when the apply or ok buttons are pressed.
     */
    public ConfigUiCommand[] getChanges(boolean all)
    {
        // The all flag is not used. Number commands are placed before name commands.
        ConfigUiCommand completeCommands[];
        ConfigUiCommand[] nameCommands = dataList_.getChangesByColumn(new int[] { 0 });
        ConfigUiCommand[] numberCommands = dataList_.getChangesByColumn(new int[] { 1 });

        completeCommands = new ConfigUiCommand[nameCommands.length + numberCommands.length];

        System.arraycopy(numberCommands, 0, completeCommands, 0, numberCommands.length);
        System.arraycopy(nameCommands, 0, completeCommands, numberCommands.length, nameCommands.length);

        return completeCommands;
    }

    /**
     * For each requested row this returns the number command, then the name command. A row with an
     * empty number yields only its number command. A pending change command is handed out and then
     * cleared. An unchanged cell yields an 'S' command whose before and after values are equal.
     * Null or empty rows give an empty array.
     */
    public ConfigUiCommand[] getCommandsByRow(int[] rows)
    {
        int j = 0;
        int rowCount = (rows != null) ? rows.length : 0;
        int columnCount = this.getColumnCount();
        ConfigUiCommand commands[];

        if (rows != null && rows.length > 0)
        {
            // Two commands per row is the upper bound. j counts the slots actually filled, and the
            // array is trimmed below.
            ConfigUiCommand[] buffer = new ConfigUiCommand[rowCount * columnCount];

            for (int i = 0; i < rowCount; i++)
            {
                // Counting down visits column 1, the number, before column 0, the name.
                for (int k = columnCount - 1; k >= 0; k--)
                {
                    // Get the data
                    TableData data = dataList_.get(rows[i], k);

                    if (data.isChanged())
                    {
                        buffer[j] = data.getChangeCommand();
                        data.setChangeCommand(null);

                    }
                    else
                    {
                        buffer[j] = new ConfigUiCommand('S', data.getNodeId(), data
                                                                .getIndex(), data.getValue().toString(), data
                                .getValue().toString());
                    }

                    // The skip below happens after counting, so the empty number is still returned
                    // and only the name is dropped. k becomes 0 and the loop's own decrement ends
                    // the row.
                    j++;

                    // An empty number means the name is skipped
                    if (k == 1 && data.getValue().equals(""))
                        k--;

                }
            }

            // Copy out into a smaller array
            commands = new ConfigUiCommand[j];
            // For example, rows {2, 5} where row 2 has an empty number give j = 3.
            System.arraycopy(buffer, 0, commands, 0, j);

        }
        else
        {
            commands = new ConfigUiCommand[0];
        }

        return commands;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cylabex.ovida.manager.DataReceiver#onDataReceivedFromCpe(int, int[],
     *      java.lang.String)
     */
    public void onDataReceivedFromCpe(int nodeId, int[] index, String newData)
    {
        super.onDataReceivedFromCpe(nodeId, index, newData);
    }

}
