/*
 * Fills a caller-supplied Swing TableModel with diagnostic results. The constructor takes
 * CpeEquipment from the UI session and immediately queries the CPE for the equipped-line node
 * through a ReceiveThread, blocking for up to 10 seconds and storing one boolean per line in
 * status. displayDiagnostics then writes each DiagnosticResult's id and title in columns 0 and 1
 * and its results from column 2 onward. Each result is stacked under header cells taken from the
 * "<id>_header" bundle entry. Cells are marked as non-existent when the "<id>_type" role shows
 * that the matching line, extension or module is absent. status is always filled before
 * displayDiagnostics can run, because the constructor calls getLineEquippedStatus.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.comms.DbaseApe;
import com.cylabex.ovida.framework.CommandReceivedEventListener;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DiagnosticResult;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.misc.DiagnosticData;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.Utilities;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/** This represents the Diagnostic Tests Table Model.
 *
 */
public class DiagnosticTestsTableModel {

  private String values[][];
  private TableModel tableModel_;
  private CpeEquipment cpeEquipment_;
  private boolean[] status = null;
  /**
   * These identifiers, except TN113, mark the diagnostics whose header and result cells get
   * setJustification(true). TN113 is instead exempt from the status check for isdn_module.
   */
  private final String TN103_ = "TN103";
  private final String TN102_ = "TN102";
  private final String TN106_ = "TN106";
  private final String TN113_ = "TN113";

  private static ResourceBundle bundle;

  public DiagnosticTestsTableModel(TableModel table) {

      this.tableModel_ = table;
      this.cpeEquipment_ = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment();
      getLineEquippedStatus();

  }

  public void displayDiagnostics(DiagnosticResult[] diag) {

    int row = 0;
    int col =0;
    int i = 0;
    int limit = 10;

    // limit is the column at which results wrap into a new band starting again at column 2. That
    // allows 10 result columns per band when MAX_LINE_COUNT is 20, and 8 otherwise.
    if (CpeEquipment.MAX_LINE_COUNT == 20) {
      limit = 12;
    } else {
      limit = 10;
    }

    for (i=0; i < diag.length; i++) {

      DiagnosticResult diagnostic = diag[i];
      String role = null;
      int j = 0;

      String results[] = diagnostic.getResults();

      col = 2;

      bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

      String id = diagnostic.getIdentifier();
      String head = null;

      try {
        head = bundle.getString(new StringBuffer().append(id).append("_header").toString());
      } catch (MissingResourceException mre) {
        LogManager.error("DiagnosticTestsTableModel::displayDiagnostics no key found for identifier "+id);
        // The fallback header has 40 comma-separated entries, one per result position, so each
        // result r reads colText[r].
        head = new String("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40");
      }

      try {
        role = bundle.getString(new StringBuffer().append(id).append("_type").toString());
      } catch (MissingResourceException mre) {
        LogManager.error("DiagnosticTestsTableModel::displayDiagnostics no category key found for identifier "+id);
      }

      // Commas separate results, and '|' inside an entry stacks several header rows above that
      // result. For "a|b,c", result 0 gets a and b in rows row and row+1 with its value in row+2,
      // while result 1 gets c in row with its value in row+1.
      String[] colText = Utilities.stringToStringArray(head,",");

      tableModel_.setValueAt(id, row, 0);
      tableModel_.setValueAt(diagnostic.getTitle(), row, 1);
      int k=0;

      for (int r=0; r<results.length; r++) {
      
        String resultText = results[r];
        String columnData[] = Utilities.stringToStringArray(colText[r],"|");

        for (j=0; j<columnData.length; j++) {

          String colname = columnData[j];
          DiagnosticData DiagData = new DiagnosticData(colname);
          DiagData.setHeader(true);

          if(id.equals(TN103_) || id.equals(TN102_) || id.equals(TN106_)){
            DiagData.setJustification(true);
          }
          tableModel_.setValueAt(DiagData, row+j, col);
        }

        DiagnosticData DiagData = new DiagnosticData(resultText);
        if(id.equals(TN103_) || id.equals(TN102_) || id.equals(TN106_)){
          DiagData.setJustification(true);
        }

          // With no role every result is shown as existing; otherwise the role picks which
          // equipment check applies to result r.
          if(role!=null){
            if(role.equals("pstn_line")){
              // Result r maps to line r+1. The cell exists only if that line has a PSTN module and
              // the CPE query marked it equipped (status[r]).
              if(cpeEquipment_.isLineEquipped(r+1)!=CpeEquipment.PSTN_MODULE_PRESENT){
                DiagData.setExist(false);
              }// if line is not pstn then exist is false.
              if(status[r] != true){
                DiagData.setExist(false);
                }
            } else if(role.equals("extension")){
                if(cpeEquipment_.isExtensionEquipped(r+1) == false){
                    DiagData.setExist(false);
                }// if extension is not equipped then exist is false.
            } else if(role.equals("pstn_module")){
                    if(cpeEquipment_.isLineEquipped((r+1)*2)!=CpeEquipment.PSTN_MODULE_PRESENT){
                    DiagData.setExist(false); // if mod is not pstn then exist is false.
                }
            } else if(role.equals("isdn_module")){
                    if(cpeEquipment_.isLineEquipped((r+1)*2)!=CpeEquipment.BRI_MODULE_PRESENT){
                    DiagData.setExist(false); // if mod is not isdn then exist is false.
                    }
                    // k grows by 2 per result, so results 0, 1, 2 check status[0], status[2],
                    // status[4].
                    if (!id.equals(TN113_) && status[k] != true) {
                        DiagData.setExist(false);
                    }
            } else if(role.equals("extension_module")){
                    // Result r maps to extension (r+1)*4; for example, r=1 checks extension 8.
                    if(cpeEquipment_.isExtensionEquipped((r+1)*4)==false){
                        DiagData.setExist(false); // if mod is not ext then exist is false.
                    }
            }
          } // if the role is null all the diagnostics are displayed.

        tableModel_.setValueAt(DiagData, row+j, col++);
        // After the cell at column limit-1, col resets to 2 and row moves past the j header rows,
        // the value row and one spacer. With one header row (j=1), the next band starts at row+3.
        if(col >= limit){
          col = 2;
          row = row+j+2;
        }
        k = k+2;
      }

      // In the 20-line layout, a diagnostic whose last band ended exactly at column 10 also
      // advances by a full band before the next diagnostic.
      if(CpeEquipment.MAX_LINE_COUNT==20 && col==10){
        row = row+j+2;
      }
      row++;

    }
  }

  /** Queries the CPE for node 100 and records in the status array
  * which lines are reported as equipped.
  */
  public void getLineEquippedStatus(){

    int nodeID = NodeConstants.EQUIPPED_NODE;
    ReceiveThread receiveThread = new ReceiveThread(this,OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack().getDbaseApe((byte) 0),nodeID);
    try{
      // Waits at most 10000 ms, returning earlier once the thread ends after an edg reply sets
      // finished.
      receiveThread.join(10000);
    } catch(Exception e){
        LogManager.error("DiagnosticsTestTableModel.getLineEquippedStatus;Unable to join thread - Get command for Equipped Node");
    }
    // On timeout this stops the thread's polling loop so that it unregisters itself; whatever
    // replies arrived are still read below.
    if (!receiveThread.isFinished()) {
      receiveThread.setFinished(true);
    }

    // Every line starts as false and only a reply value of "1" sets it true, so lines missing from
    // the reply, or lost to a timeout, count as not equipped.
    status = new boolean[CpeEquipment.MAX_LINE_COUNT];

    for (int i=0;i < status.length; i++) {
      status[i] = false;
    }

    // now retrieve the value of the module stored in the hash map
    HashMap returner = receiveThread.getResult();

    if (returner != null)
    {
      LogManager.debug("Line Equipped status .receiveRouterNode();return value from the CPE without eliminating for node ID "+
          nodeID+" is : "+returner);

      for (int i=0;i < status.length; i++) {
        // Reply keys are 1-based line numbers as strings: status[0] is read from key "1".
        if (returner.get(String.valueOf(i+1)) != null) {
          // a value exists in the return HashMap for this line
          if (returner.get(String.valueOf(i+1)).equals("1")) {
            status[i] = true;
          }
        }
      }
    } else {
      LogManager.error("Line Equipped Status .receiveRouterNode();return value from the CPE for the node Id "
          +nodeID+" is null");
    }
    return;
  }

 /**
   * Thread used to synchronously retrieve returns from the
   * Cpe. Cpe replies to commands asynchronously, but clients
   * may want to wait for returned data.
   */
  static class ReceiveThread extends Thread implements CommandReceivedEventListener {

    /**
     * Volatile because it is written from the listener callback or the waiting caller and read in
     * run's polling loop.
     */
    private volatile boolean finished;
    private HashMap result;
    private DbaseApe ape;
    private int nodeId = -1;
    private final DiagnosticTestsTableModel owner;

    public ReceiveThread(final DiagnosticTestsTableModel userInter, final DbaseApe ape, final int nodeId){
        owner     =  userInter;
        finished = false;
        result = null;
        this.nodeId = -1;
        this.ape = ape;
        this.nodeId = nodeId;
        // The listener is registered before start(), and so before run sends the request.
        ape.registerCommandReceivedEventListener(this);
        start();
    }

    public void run() {

        try{
        // Sends a ConfigUiCommand for nodeId, then polls every 20 ms until finished is set by an
        // edg reply or by the caller.
        final ConfigUiCommand ui = new ConfigUiCommand(nodeId);
        byte[] creq = ui.toByteArray();
        ape.addInfoFrame(creq,true);

        while (!finished) {
          try{
            Thread.sleep(20);
          } catch (InterruptedException ie){
              LogManager.error("::ReceiveThread::Run Thread interrupted");
          }
        }

        } catch (Exception e) {
            LogManager.error("exception occured while running diagnostic tests");
        } finally {
            // Unregisters on every exit from run, including after a failed send.
            ape.unregisterCommandReceivedEventListener(this);
        }
    }

    /** Implementation of the CommandReceivedEventListener. */
    public void swapCommandReceived(String text) {
    }
    /** Implementation of the CommandReceivedEventListener. */
    public void ackCommandReceived(String text) {
    }
    /** Implementation of the CommandReceivedEventListener. */
    public void edgCommandReceived() {
        // An edg reply marks the end of the CPE's answer and ends the polling loop in run.
        finished = true;
        LogManager.debug(".receive; edg. ");
    }
    /** Implementation of the CommandReceivedEventListener. */
    public synchronized void setCommandReceived(String nodeName, int[] indices, String value) {

      if (result == null) {
        result = new HashMap();
      }

        // With several indices the second one is the key; for example {3, 5} stores under "5" and
        // {7} under "7". A repeated key overwrites the earlier value.
        if (indices.length > 1) {
          result.put(String.valueOf(indices[1]), value);
        } else {
          result.put(String.valueOf(indices[0]), value );
        }

        LogManager.debug(".receive; set: "+nodeName+Utilities.intArrayToString(indices)+", "+value);
    }
    /** Implementation of the CommandReceivedEventListener. */
    public void unknownCommandReceived(String text) {
    }

    /**
     * Returns a copy so the caller's reads aren't affected by later callbacks, or null if no set
     * reply arrived.
     */
    public synchronized HashMap getResult() { return result == null ? null : new HashMap(result); }
    public boolean isFinished() { return finished; }
    public void setFinished(boolean f) { this.finished = f; }

  }

}
