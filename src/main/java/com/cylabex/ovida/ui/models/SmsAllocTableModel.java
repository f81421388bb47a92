package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.editors.ComboType;
import com.cylabex.ovida.ui.misc.SmartList;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * Table of SMS allocations with one row per analogue extension. Column 0 is the network interface
 * and column 1 the sub-address. The whole table is sent to the controller as a single
 * "|"-separated value.
 */
public class SmsAllocTableModel extends GenericModel {

   private int rowCount_;
   private int columnCount_;
   private ArrayList smsNWIfaceMapping_;
   private ArrayList smsSubAddrMapping_;
   private boolean reset_ = false;
   private boolean consoleOutput_ = false;

   private static final int nodeId_ = NodeConstants.SMS_ALLOC_NODE;
   private static final ConfigUiCommand configUiCommand_
           = new ConfigUiCommand('S', nodeId_, new int[] {} );

    public SmsAllocTableModel(Element node, CpeConfigModel model, CpeEquipment cpeEq)
            throws Exception {
        super(node, model, cpeEq);
    }

    /**
     * Initialise the model with the data in the xml node
     */
    public void configure(Element node) {
        int c = 0;
        int index = 0;
        Localiser.getBundle(Localiser.NODE_NAMES_BUNDLE);

        int maxPossibleExt[] = getCpeEquipment().getMaxAnalogExtensionRange();

        // The extension range is inclusive, so it has max + 1 rows. That count must not exceed
        // MAX_WIRED_PHONE_COUNT, because the mapping lists hold exactly that many entries.
        int max = maxPossibleExt[1] - maxPossibleExt[0];
        int extensions[]    = new int[max + 1];
        String[] interfaces = new String[max + 1];

        if (node == null)
           LogManager.error("The SMS Allocation node is null.");

        // Create an array of data to use
        dataList_ = new SmartList();

        // The nodeID attribute must be present and numeric, or parseInt throws
        // NumberFormatException.
        int nodeId = Integer.parseInt(node.getAttributeValue("nodeID"));
        Element localNode = getCpeConfigModel().findNodeOnModel(nodeId);

        // Parse the node and set up the class's ArrayList's
        parseSmsAllocValue(node.getText());

        registerNodeType(localNode, nodeId);
        String nodeName = localNode.getName();

        // set column headers
        String[] colHeaders = new String[2];
        colHeaders[0] = "Interfaccia della rete";
        colHeaders[1] = "Sub-indirizzo";

        setColumnHeaders( colHeaders );

        // Populate the first column
        int colonna = 0;
        int riga = 0;

        // build the SmartList
        // --- first column (interfaces)
        for(index = maxPossibleExt[0]; index <= maxPossibleExt[1]; ++index) {
            ComboType ct = (ComboType) setObjectByNode( nodeId, "", localNode );

            // If the value is known then set it
            if (smsNWIfaceMapping_.get(c) != null)
                ct.setSelectedLogicalValue((String)smsNWIfaceMapping_.get(c));

            extensions[c++] = index;

            dataList_.add(new TableData(new int[]{}, nodeId, riga++, colonna, ct));
        }

        // Both columns walk the same range, so this row count holds for column 1 as well.
        rowCount_ = riga;

        // --- second column (sub-address)
        colonna = 1; // switch to second column
        c    = 0;    // reset mapping position index

        // get an array of parameters
        for(index = maxPossibleExt[0]; index <= maxPossibleExt[1]; ++index) {
            ComboType ct     = new ComboType("");
            // Index 0 is the empty "not set" choice, followed by "0" to "9".
            String[] allVals = new String[11];
            allVals[0] = "";
            for (int i = 1; i < 11; i++) allVals[i] = (i - 1) + "";
            ct.setAllowedValues(allVals);
            ct.setLogicalValues(allVals);

            // If the value is known then set it
            if (smsSubAddrMapping_.get(c) != null)
                ct.setSelectedLogicalValue((String)smsSubAddrMapping_.get(c));

            dataList_.add(new TableData(new int[]{}, nodeId, c, colonna, ct));

            c++;
        }

        columnCount_ = 2;

        // set the rows
        setRowHeaders(super.getCpeEquipment().getCurrentExtensionNames(extensions, true));

        // Sort so that it isn't in some random order
        dataList_.sort();
        // This marks duplicate interface and sub-address pairs as incomplete from the start.
        checkIsComplete();

    } // end of configure

    /**
     * Parse the string into the data members that are used to populate the table
     */
    private void parseSmsAllocValue(String byline) {

        // Pairs alternate sub-address then interface. For example "3|A|5|B|" gives sub-addresses
        // "3","5" and interfaces "A","B". String.split drops trailing empty tokens, and the
        // padding below makes up for them.
        String s[] = byline.split("\\|");

        smsNWIfaceMapping_ = new ArrayList(CpeEquipment.MAX_WIRED_PHONE_COUNT);
        smsSubAddrMapping_ = new ArrayList(CpeEquipment.MAX_WIRED_PHONE_COUNT);

        int pairIndex = 0;
        boolean isSubAddr = true;

        // Both lists always end up with exactly MAX_WIRED_PHONE_COUNT entries. Missing tokens
        // become "", and tokens beyond 2 * MAX_WIRED_PHONE_COUNT are ignored.
        for(int a = 0; a < (2 * CpeEquipment.MAX_WIRED_PHONE_COUNT); a++) {
            if (a < s.length) {
                if (isSubAddr)
                    smsSubAddrMapping_.add(pairIndex, s[a]);
                else
                    smsNWIfaceMapping_.add(pairIndex, s[a]);
            }
            else {
                if (isSubAddr)
                    smsSubAddrMapping_.add(pairIndex, "");
                else
                    smsNWIfaceMapping_.add(pairIndex, "");
            }

            isSubAddr = !isSubAddr;
            // The pair index advances only after the interface half, so tokens 2 * pairIndex and
            // 2 * pairIndex + 1 share one pairIndex.
            if (isSubAddr) pairIndex++;
        }

    } // end of parseSmsAllocValue

    private String createPbxSmsAllocValue() {

        StringBuffer buf = new StringBuffer("");

        // This is the inverse of parseSmsAllocValue: sub-address first, and every field ends with
        // "|". The trailing "|" is dropped again by split, so a parsed line survives a round trip.
        for(int a = 0; a < smsNWIfaceMapping_.size(); a++) {
            buf.append( (String)(smsSubAddrMapping_.get(a)) );
            buf.append( "|" );
            buf.append( (String)(smsNWIfaceMapping_.get(a)) );
            buf.append( "|" );
        }

        if (consoleOutput_)
           System.out.println("SmsCreateAlcVal " + buf);

        return buf.toString();
    }

    /**
     * Determine if the page contains any changes on it
     */
    private boolean changesMade() {

        boolean answer = false;

        for(int colonna = 0; colonna < getColumnCount(); colonna++) {
            for(int riga = 0; riga < getRowCount(); riga++) {
                if (dataList_.get(riga, colonna).isChanged() == true) {
                    answer = true;
                    break;
                }
            }

            if (answer == true) break;
        }

        return answer;
    }

    /**
     * Determine if the page has every piece of data completed ok
     */
    private boolean allComplete() {

        boolean answer = true;

        for(int colonna = 0; colonna < getColumnCount(); colonna++) {
            for(int riga = 0; riga < getRowCount(); riga++) {
                if (!dataList_.get(riga, colonna).isComplete()) {
                    answer = false;
                    break;
                }
            }

            if (!answer) break;
        }

        return answer;
    }

    public ConfigUiCommand[] getChanges(boolean isFullSend) throws NullPointerException {

        ConfigUiCommand[] cuc = null;

        // Create the value text
        String smsAllocLine = createPbxSmsAllocValue();
        LogManager.debug("SmsAllocationTableModel.getChanges; after: " + smsAllocLine);

        // Need to set the value before and after manually
        configUiCommand_.setValueBefore( configUiCommand_.getValueAfter() );
        configUiCommand_.setValueAfter( smsAllocLine );

        // determine if commands should be sent
        boolean complete = allComplete();
        boolean changesMade = changesMade();
        LogManager.debug("SmsAllocationTableModel.getChanges; complete: " + complete
                + ", changes made: " + changesMade);

        // A command is sent only when there are no duplicates and at least one cell changed.
        // Otherwise an empty array is returned.
        if (complete && changesMade) {
            cuc = new ConfigUiCommand[1];
            cuc[0] = configUiCommand_;
        }
        else {
            cuc = new ConfigUiCommand[0];
        }

        String sending = Utilities.objectArrayToString(cuc);
        if (sending.equals("")) sending = "nothing -- there were errors on the ui.";
        LogManager.debug("SmsAllocationTableModel.getChanges; sending: " + sending);

        return cuc;

    } // end of getChanges

    public void resetToDefault() throws Exception {

        // This tells the next onDataReceivedFromCpe to treat the received values as pending
        // changes instead of committed ones.
        reset_ = true;

        super.resetToDefault();

    } // end of resetToDefault

    /**
     * Check that the data in the table have no duplicates set for them
     *
     * @return True: There are no duplicates set
     *         False: There are duplicates
     */
    private boolean checkIsComplete() {


        boolean retval = true;

        // first reset set all modules to show completeness
        for(int c = 0; c < getRowCount(); c++) {
          // Clear all marks first, so duplicates found on an earlier pass do not linger after an
          // edit.
          dataList_.get(c, 0).setComplete(true);
          dataList_.get(c, 1).setComplete(true);
        }

        for(int c = 0; c < getRowCount() - 1; c++) { // the last row is compared by uniqueAllocation

          // A row already marked as a duplicate of an earlier row is not used as a base for
          // comparison.
          if (dataList_.get(c, 0).isComplete()) {
             // Create a string so it is easy to search for duplicates
             String combination = smsNWIfaceMapping_.get(c) + "=" +
                                  smsSubAddrMapping_.get(c);

             // A row with both values empty gives "=" (length 1), so unset rows never count as
             // duplicates.
             if (combination.length() > 1) {
                 boolean complete = uniqueAllocation(c, combination);
                 if (!complete)
                     retval = false;

                 dataList_.get(c, 0).setComplete(complete);
                 dataList_.get(c, 1).setComplete(complete);
             }
          }
        }

        return retval;

    } // end of checkIsComplete

   /**
    * Determine if the table is finalised. If it isn't then mark cells as
    * incomplete
    * @param c the row to check
    * @param combination the combination at key c
    * @return A flag showing whether or not the combination is unique as far as
    *       we know currently
    */
   private boolean uniqueAllocation(int c, String combination) {
      boolean retval = true;

      // Only rows after c are compared. Each later row still marked complete gets its flag set
      // from this comparison.
      for(int d = c + 1; d < getRowCount(); d++) {
          if (dataList_.get(d, 0).isComplete()) {
             String combinationCompare = smsNWIfaceMapping_.get(d) + "=" +
                                         smsSubAddrMapping_.get(d);

                if (combinationCompare.equals(combination)) {
                   retval = false;
                }

                // Set the completeness
                dataList_.get(d, 0).setComplete(!(combinationCompare.equals(combination)));
                dataList_.get(d, 1).setComplete(!(combinationCompare.equals(combination)));
            }
        }

        return retval;

   } // end of uniqueAllocation

   private void setAllChanged(boolean isChanged) {

       for (int col = 0; col < getColumnCount(); col++)
           for (int riga = 0; riga < getRowCount(); riga++)
               dataList_.get(riga, col).setChanged(isChanged);

   } // end of setAllChanged

   private void setAllComplete(boolean isComplete) {

       for (int col = 0; col < getColumnCount(); col++)
           for (int riga = 0; riga < getRowCount(); riga++)
               dataList_.get(riga, col).setComplete(isComplete);

   } // end of setAllComplete

   private void resetAll() {

       for (int col = 0; col < getColumnCount(); col++) {
           for (int riga = 0; riga < getRowCount(); riga++) {
               TableData td = dataList_.get(riga, col);
               td.eraseChangeCommand();
               td.setComplete(true);
               td.setChanged(false);
               td.setReset(false);
           }
       }

   } // end of resetAll

    /**
     * Fill the model with the data from the controller
     */
    public void onDataReceivedFromCpe(int nodeId, int[] args, String value) {

        if (consoleOutput_)
            System.out.println("SmsRx Val       "+value + "\n");

        parseSmsAllocValue(value);

        // Change commands and flags are wiped before the cells are refilled from the new value.
        resetAll();

        // Set the first column's values (interfaces)
        for(int c = 0; c < getRowCount(); c++) {

            TableData td = dataList_.get(c, 0);

            // Get the stored value
            String storedValue = (String)smsNWIfaceMapping_.get(c);

            // Set the new value
            ComboType ct = (ComboType)td.getValue();
            ct.setSelectedLogicalValue( storedValue );
            td.setValue(ct);
        }

        // Set the second column's values (sub-addresses)
        for(int c = 0; c < getRowCount(); c++) {

            TableData td = dataList_.get(c, 1);

            // Get the stored value
            String storedValue = (String)smsSubAddrMapping_.get(c);

            // Set the new value
            ComboType ct = (ComboType)td.getValue();
            ct.setSelectedLogicalValue( storedValue );
            td.setValue(ct);
        }

        // if the controller was not reset, the received values are committed
        if (!reset_) {
        	setAllChanged( false );
        }
        else {
            setAllComplete( true );
            setAllChanged( true );
            reset_ = false;
        }

        // The table event is fired on the Swing event thread.
        SwingUtilities.invokeLater( new Runnable(){
            public void run() {
                SmsAllocTableModel.this.fireTableRowsUpdated(0, getRowCount() - 1);
            }
        });

    } // end of onDataReceivedFromCpe

    /**
     * Somebody has changed a value in the box. So update the value that is
     * being held in the datalist to reflect that.
     */
    public void setValueAt(Object obj, int riga, int colonna) {

        TableData td = dataList_.get(riga, colonna);

        ComboType ctOld = (ComboType)td.getValue();
        ComboType ctNew = (ComboType)obj;

        // The editor's combo may not carry the option lists, so they are copied from the old cell.
        ctNew.setAllowedValues( ctOld.getAllowedValues() );
        ctNew.setLogicalValues( ctOld.getLogicalValues() );

        td.setValue( obj );

        // Set the new mapping
        if (colonna == 0) {
            // Update the mapping before serialising, so the command below reflects this edit.
            smsNWIfaceMapping_.set(riga, ((ComboType)obj).getLogicalValue());
        }
        else {
            smsSubAddrMapping_.set(riga, ((ComboType)obj).getLogicalValue());
        }

        String smsAllocLine = createPbxSmsAllocValue();

        // Recreate the command for TableData
        TableData tdOld = dataList_.get(riga, colonna);
        ConfigUiCommand cuc = new ConfigUiCommand( 'S',
                                                   tdOld.getNodeId(),
                                                   "",
                                                   smsAllocLine);
        tdOld.setChangeCommand( cuc );

        // Check for completeness, then fire the event
        if (checkIsComplete())
            eventOccurred( new UiEvent("Data Modified") );
        else
            eventOccurred( new UiEvent("Data Not Modified") );

        // Update the table
        super.fireTableRowsUpdated(0, getRowCount() - 1);

    } // end of setValueAt

    /**
     * The argument is ignored. The whole allocation is one value, so a single command is built,
     * using the node id of cell (0,0).
     */
    public ConfigUiCommand[] getCommandsByRow(int[] rows) {
        ConfigUiCommand[] retItem = null;

        if (checkIsComplete()) {
            String smsAllocLine = createPbxSmsAllocValue();
            // Recreate the command for TableData
            TableData tdOld = dataList_.get(0, 0);
            ConfigUiCommand cuc =
                    new ConfigUiCommand('S', tdOld.getNodeId(), "", smsAllocLine);

            retItem = new ConfigUiCommand[] {cuc};
        }
        else
            retItem = new ConfigUiCommand[] {};

        return retItem;

    } // end of getCommandsByRow

    /**
     * Same as getCommandsByRow: one command for the whole table, or none if any duplicates exist.
     */
    public ConfigUiCommand[] getCommandsByColumn(int[] columns) {
        ConfigUiCommand[] retItem = null;

        if (checkIsComplete()) {
            String smsAllocLine = createPbxSmsAllocValue();
            // Recreate the command for TableData
            TableData tdOld = dataList_.get(0, 0);
            ConfigUiCommand cuc =
                    new ConfigUiCommand('S', tdOld.getNodeId(), "", smsAllocLine);

            retItem = new ConfigUiCommand[] {cuc};
        }
        else
            retItem = new ConfigUiCommand[] {};

        return retItem;

    } // end of getCommandsByColumn

    public int getColumnCount() {
        return columnCount_;
    }

    public int getRowCount() {
        return rowCount_;
    }

   /**
    * Method that is used to scale the allocation map before the map is serialised
    * to the pbx. Numbers greater than the wired phone count are assumed to be
    * invalid so they are replaced by a valid number
    * @param serialised the serialised allocation map
    * @return the scaled map, which may or may not have been scaled at all
    */
   public static String scaleAllocationMap(String serialised) {
      // First split the serialised values by |
      String[] pieces = Utilities.stringToStringArray(serialised, "|");

      // Check if the size of the serialised array is less than or greater than
      // MAX_WIRED_PHONE_COUNT
	  int numExt = CpeEquipment.MAX_WIRED_PHONE_COUNT;
      // Too long: truncate to numExt entries, then map any value above numExt to its position + 1.
      // Every kept piece must be numeric, or parseInt throws NumberFormatException.
      if (pieces.length > numExt) {
         // Scale the serialised array back to the correct size
         String[] retVal = new String[numExt];
         System.arraycopy(pieces, 0, retVal, 0, numExt);

         // Make sure that all the numbers contained in retVal are within the
         // required range
         for (int c = 0; c < retVal.length; ++c) {
            if (Integer.parseInt(retVal[c]) > numExt) {
               // Allocate this to 'c' + 1
               retVal[c] = Integer.toString(c + 1);
            }
         }

         serialised = Utilities.stringArrayToString(retVal, "|");
      }
      else if (pieces.length < numExt) {
         // Scale the serialised array back to the correct size
         String[] retVal = new String[numExt];
         System.arraycopy(pieces, 0, retVal, 0, pieces.length);
         for (int c = pieces.length; c < retVal.length; ++c) {
            retVal[c] = Integer.toString(c + 1);
         }

         serialised = Utilities.stringArrayToString(retVal, "|");
      }
      else {
         // It's the correct size so do nothing!
      }

      return serialised;

   } // end of scaleAllocationMap

} // end of class SmsAllocTableModel
