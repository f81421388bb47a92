/*
 * Reads, saves, loads and sends a router's configuration by pairing a configuration model with a
 * communications channel and Swing dialogs. Receiving starts a ReceiveThread that sends a request
 * frame, collects the set-commands it gets back into a map until an EDG frame arrives, and then
 * writes them into the model as update commands. Sending either pushes one value through a
 * SendRouterNodeThread that waits for an ack or EDG, or asks a CommandBuilder for every
 * set-command and streams them out while the caller thread blocks until the builder's completion
 * callback. The save and load dialogs wrap the model's saveAs and loadInstance methods.
 */
package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.DbaseApe;
import com.cylabex.ovida.framework.CommandBuilder;
import com.cylabex.ovida.framework.CommandBuiltListener;
import com.cylabex.ovida.framework.CommandReceivedEventListener;
import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.Error;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.RouterUiCommand;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.ExtensionFileFilter;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.router.exceptions.TimeOutException;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.CustomTokenizer;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 *
 * Class is used to do actions in manager Pane  for the Router
 * 
 *
 */
public class RouterConfigSettings {
    /**
     * Model that received values are written into, that instance files are loaded into and saved
     * from, and that outgoing commands are built from.
     */
    private CpeConfigModel cpeConfigModel_ = null;
    /**
     * Channel shared by every outgoing frame; both inner thread classes register themselves on it
     * as listeners for incoming commands.
     */
    private DbaseApe ape_ = null;
    /**
     * Holds only the last path segment of the configured instance file, as trimmed in the
     * constructor.
     */
    private String router_ol_instance_;
    private OvidaUi ovidaUi_ = null;
    /**
     * Error, router and miscellaneous text bundles are resolved once per instance and supply every
     * dialog message and title used below.
     */
    private ResourceBundle errorBundle_ = Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);
    private ResourceBundle routerBundle_ = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
    private ResourceBundle miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
    

    /**
	 * @return Returns the router_ol_instance_.
	 */
	public String getRouterOlInstance() {
		return router_ol_instance_;
	}


    /**
     * Creates the settings for the given model, session and UI and reads
     * the router instance file name from the model properties.
     *
     */
    public RouterConfigSettings(CpeConfigModel cpeConfigModel, UserSession us, OvidaUi ovidaUi) {
        cpeConfigModel_ = cpeConfigModel;
        // Fetched once here; sendAll and both inner threads reach the channel through this field.
        ape_ = us.getCommunicationsStack().getDbaseApe((byte)5);
        ovidaUi_ = ovidaUi;
        Properties p = null;
        try {

            // A load failure is only logged here; p then stays null and the check below makes
            // construction fail anyway.
            p = ConfigurationManager.getInstance().load("model_file");
            
        } catch (Exception ex) {
        	LogManager.error("Failed to load Model Properties", ex);
        }
        if(p==null) {
        	throw new NullPointerException("The instance file was null.");
        }
        this.router_ol_instance_ = p.getProperty("router_ol_instance");

        // Keeps the text after the last slash, so "models/router.xml" becomes "router.xml"; with
        // no slash, lastIndexOf gives -1 and the whole string is kept.
        int index = this.router_ol_instance_.lastIndexOf("/");
        this.router_ol_instance_ = this.router_ol_instance_.substring(index+1);
    }

    /**
     * Used to reset the router.
     * @throws TimeOutException
     */
    public void warmReset() throws TimeOutException{
        // The reset flag makes the send thread skip registering for replies and finish as soon as
        // its frames are queued, so this returns without waiting for the router to answer.
        sendRouterNode(IRouterManager.ROUTER_WARM_RESET_NODE_ID, "", true);
    }

    /**
     * Performs a cold reset. When the user confirms, all data is received
     * and saved first.
     */
    public void coldReset() {

        // Asks whether to save the current configuration before the reset; the answer only decides
        // whether receive-and-save runs first.
        int choiceVal = JOptionPane.showConfirmDialog(
            ovidaUi_,
            routerBundle_.getString("cold_reset_confirmation"),
            routerBundle_.getString("save_confirmation"),
            JOptionPane.YES_NO_OPTION);

        if (choiceVal == JOptionPane.YES_OPTION) {

            try{
                // A fresh receive-all refreshes the model, so the file saved below matches the
                // router's current state.
                receiveRouterNode(IRouterManager.ROUTER_NODE_ID);
            } catch(TimeOutException e){
                LogManager.error("ReceiveAll command Timedout", e);
                JOptionPane.showMessageDialog(ovidaUi_,
                        errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage"));
                // A failed receive returns before the reset command, so the router is not reset
                // without the chance to save.
                return;
            } catch (Exception e) {
                LogManager.error("ReceiveAll command failed", e);
                JOptionPane.showMessageDialog(ovidaUi_, errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage"));
                return;
            }

            //Set up save dialog
            JFileChooser fc = new JFileChooser();
            ExtensionFileFilter filter = new ExtensionFileFilter();

            filter.addExtension("xml");
            filter.setDescription("xml files");
            fc.setFileFilter(filter);
            String currentdirectory = ConfigurationManager.getInstance().
                getProperty("user.dir");
            fc.setCurrentDirectory(new File(currentdirectory));
            
            //Check Dialog result
            boolean saveComplete=false;
            int val = fc.showSaveDialog(ovidaUi_);
            // Repeats until a save succeeds or the user cancels; a rejected name reopens the
            // dialog instead of saving.
            while(val==fc.APPROVE_OPTION && !saveComplete){

                String sel=fc.getSelectedFile().getAbsolutePath();
                
                // Appends the extension when missing, so "backup" is saved as "backup.xml".
                if (!sel.endsWith(".xml")){
                    sel=sel+".xml";
                }

                if (ovidaUi_.isSaveFileNameOk(sel)) {
                    //Save the XML Document.
                    saveConfigModel(sel);
                    saveComplete = true;
                } else {

                    //The Default folder cannot be overwritten.
                    ErrorHandler.errorOccurred(new Error("The Default Database cannot be overwritten"));
                    val = fc.showSaveDialog(ovidaUi_);
                }
            }

        }
        // Reached both when the user answered No and after the save loop ends, including when the
        // save dialog was cancelled; unlike warmReset this waits for the router's reply.
        try{
            sendRouterNode(IRouterManager.ROUTER_COLD_RESET_NODE_ID, "", false);
        } catch (TimeOutException e) {
            LogManager.error("Cold reset action timed out",e);
            JOptionPane.showMessageDialog(ovidaUi_,errorBundle_.getString("cold_reset_time_out"));
        }

    }


    /**
     * Responsible for calling getResult Method for receiving
     * All the values for Router
     * Display Save dialog on the Creen for the user to
     * save the instance.
     */
    public void getAllandSave(File currentDir) {
    	// Posts a UI status event before the receive; receiveRouterNode posts the follow-up status
    	// on every exit path.
    	setOvidaStatus("Receiving");
        try{
                receiveRouterNode(IRouterManager.ROUTER_NODE_ID);

            } catch(TimeOutException e){
        	    LogManager.error("ReceiveAll command Timedout", e);
                JOptionPane.showMessageDialog(ovidaUi_,
                    errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage"));
                return;
            } catch (Exception e) {
        	    LogManager.error("ReceiveAll command failed", e);
                JOptionPane.showMessageDialog(ovidaUi_, errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage"));
                return;
            }

            //Set up save dialog
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(miscBundle_.getString("router_save_dialog_title"));
            fc.setApproveButtonText("Save");
            ExtensionFileFilter filter = new ExtensionFileFilter();

            filter.addExtension("xml");
            filter.setDescription("xml files");
            fc.setFileFilter(filter);
            // currentDir is treated as the current instance file: the chooser starts there and the
            // suggested name goes into its parent folder.
            if(currentDir != null) {
               fc.setCurrentDirectory(currentDir);
               // For "Site.xml" the lowercased name is "site.xml", cut at the first dot to "site",
               // giving "site_Router.xml"; any name not ending in xml gets "RouterInstance.xml".
               String fileName = currentDir.getName().toLowerCase();
               if(fileName != null && fileName.endsWith("xml")) {
                   fileName = fileName.substring(0, fileName.indexOf("."));
                   fileName += "_Router.xml";
                   fc.setSelectedFile(new File(currentDir.getParentFile().getPath(), fileName));
               } else {
                   fc.setSelectedFile(new File(currentDir.getParentFile().getPath(), "RouterInstance.xml"));
               }
            }


            //Check Dialog result
            boolean saveComplete=false;
            // The first dialog is parented on the UI held by OvidaActionContainer, while re-shown
            // dialogs use this object's UI.
            int val = fc.showSaveDialog(OvidaActionContainer.ovidaUi);
            while(val==fc.APPROVE_OPTION && !saveComplete){

                try {
                    // Uses the canonical path, which can throw an IOException; that is caught
                    // below together with any save failure.
                    String sel=fc.getSelectedFile().getCanonicalPath();

                    if (!sel.endsWith(".xml")){
                        sel=sel+".xml";
                    }

                    if (ovidaUi_.isSaveFileNameOk(sel)) {
                        //Save the XML Document.
                        saveConfigModel(sel);
                        saveComplete = true;
                    } else {

                        //The Default folder cannot be overwritten.
                        ErrorHandler.errorOccurred(new Error("The Default Database cannot be overwritten"));
                        val = fc.showSaveDialog(ovidaUi_);

                    }

                } catch (Exception exceptSave) {
                    // A failure here is logged only; saveComplete stays false, val is unchanged
                    // and the loop condition is checked again.
                    LogManager.error("Unable to save router configuration.",exceptSave);
                }


            }
    }//getAllandSave

    /**
     * Load the Router Instance XML.
     * @return
     */
    public boolean loadRouterInstance(String currentFile) {
    	
        // Shows an open dialog and loads the chosen file into the model; the boolean returned by
        // the model's loadInstance is passed through.
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(miscBundle_.getString("router_load_instance_dialog_title"));
        if(currentFile != null) {
           // A given path is only used as the starting location; otherwise the configured user.dir
           // property is used.
           fc.setCurrentDirectory(new File(currentFile));
        } else {
            String currentdirectory = ConfigurationManager.getInstance().
                getProperty("user.dir");
            fc.setCurrentDirectory(new File(currentdirectory));
        }
        fc.setApproveButtonText(miscBundle_.getString("router_load_button_title"));
        
        ExtensionFileFilter filter = new ExtensionFileFilter();

        filter.addExtension("xml");
        filter.setDescription("xml files");
        fc.setFileFilter(filter);

        if (fc.showOpenDialog(ovidaUi_) == JFileChooser.APPROVE_OPTION) {
            try {
                return cpeConfigModel_.loadInstance(fc.getSelectedFile());
            } catch (Exception ex) {
            	LogManager.error("failed to load file. ",ex);
                ErrorHandler.errorOccurred(new Error("Failed to load file"));
                
                // A load exception is logged and reported, yet the method still returns true, just
                // as it does after a cancel.
                return true;
            }

        } else {
            // Cancelling the dialog also returns true.
            return true;
        }
    }

    /**
     * Saves the Router Instance XML.
     *
     */
    public void saveRouterInstance(File currentDir) {

        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(miscBundle_.getString("router_save_dialog_title"));

        ExtensionFileFilter filter = new ExtensionFileFilter();

        filter.addExtension("xml");
        filter.setDescription("xml files");
        fc.setFileFilter(filter);
        // Unlike getAllandSave, the suggested file is placed inside currentDir itself rather than
        // in its parent; for "Site.xml" the suggestion is "site_Router.xml".
        if(currentDir != null) {
           fc.setCurrentDirectory(currentDir);
           String fileName = currentDir.getName().toLowerCase();
           if(fileName != null && fileName.endsWith("xml")) {
               fileName = fileName.substring(0, fileName.indexOf("."));
               fileName += "_Router.xml";
               fc.setSelectedFile(new File(currentDir.getPath(), fileName));
           } else {
               fc.setSelectedFile(new File(currentDir.getPath(), "RouterInstance.xml"));
           }
        }

        boolean saveComplete = false;
        int val = fc.showSaveDialog(ovidaUi_);
        while(val == JFileChooser.APPROVE_OPTION && !saveComplete){
            //Check Dialog result
            String sel = fc.getSelectedFile().getAbsolutePath();

            if (!sel.endsWith(".xml")){
                sel=sel+".xml";
            }

            // Rejected names show an error and reopen the dialog; cancelling ends the loop and
            // nothing is saved.
            if (ovidaUi_.isSaveFileNameOk(sel)) {
                //Save the XML Document.
                saveConfigModel(sel);
                saveComplete = true;
            } else {
                //The Default folder cannot be overwritten.
                ErrorHandler.errorOccurred(new Error("The Default Database cannot be overwritten"));
                val = fc.showSaveDialog(ovidaUi_);
            }
        }

    }
    
    /**
     * Loads an instance and sends the values to Router
     *
     */
    public boolean loadAndSendAll(String currentFile) {
        
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(miscBundle_.getString("router_load_instance_dialog_title"));
        // Without a path the chooser keeps its own default directory; there is no user.dir
        // fallback here, unlike loadRouterInstance.
        if(currentFile != null) {
           fc.setCurrentDirectory(new File(currentFile));
        }
        fc.setApproveButtonText("Load");

        ExtensionFileFilter filter = new ExtensionFileFilter();

        filter.addExtension("xml");
        filter.setDescription("xml files");
        fc.setFileFilter(filter);

        // Stays true when the dialog is cancelled, so a cancel reports success.
        boolean flag = true;
        if (fc.showOpenDialog(ovidaUi_) == JFileChooser.APPROVE_OPTION) {
            try {
                flag = cpeConfigModel_.loadInstance(fc.getSelectedFile());
            } catch (Exception ex) {
            	LogManager.error("failed to load file. ",ex);
                ErrorHandler.errorOccurred(new Error("Failed to load file"));
                // The only path that returns false is an exception from the load itself.
                return false;
            }
            try {
                // Everything in the model is sent only when loadInstance reported success.
                if(flag) {
                   sendAll();
                }
            } catch (Exception ex) {
            	// Send failures are logged only; the returned flag still reflects the load.
            	LogManager.error("Load and sendAll command for Router failed",ex);
            }

        }//if fc
        
        return flag;
    }
    
    
    /**
     * Requests the values of a node from the router and returns them
     * without storing them in the model.
     * @param nodeId
     * @return
     * @throws Exception
     */
    public HashMap receiveNode(int nodeId) throws Exception{
        // The thread registers as a listener and sends its request from its constructor; here the
        // caller only waits.
        ReceiveThread receiver = new ReceiveThread(this, nodeId);
        try{
            // Waits at most 100000 ms, that is 100 seconds, for the thread to end.
            receiver.join(100000L);
        } catch (Exception e){
            throw new Exception("Problem in joining the ReceiveThread;"+e);
        }
        if (!receiver.isFinished()) {
            // Setting finished ends the thread's polling loop so it unregisters from the channel
            // before the timeout is thrown.
            receiver.setFinished(true);
            throw new TimeOutException(errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage") + nodeId);
        }

        // Returns a copy of the collected values, or null when the router sent none; nothing is
        // written into the model.
        return receiver.getResult();
    }

    /**
    * Receives changes made on the Router
    * and store the resultant values in the config model.
    * @param nodeId Id of the node to receive, 0 for all nodes
    */
    public void receiveRouterNode(int nodeId) throws Exception {
        // Same request as receiveNode, but with the shared receive-all timeout, and the answer is
        // written into the model afterwards.
        ReceiveThread receiver = new ReceiveThread(this, nodeId);
        try{
            receiver.join(IRouterManager.RECEIVE_ALL_TIMEOUT);
        } catch (Exception e){
        	// The status event is posted on the interrupt, timeout and normal paths alike, so the
        	// UI leaves the receiving state in each case.
        	setOvidaStatus("EdgAck Received");
            throw new Exception("Problem in joining the ReceiveThread;"+e);
        }
        if (!receiver.isFinished()) {
            receiver.setFinished(true);
            setOvidaStatus("EdgAck Received");
            throw new TimeOutException(errorBundle_.getString("RouterManagerPane_receiveAllFaillMessage") + nodeId);
        }
        setOvidaStatus("EdgAck Received");
        HashMap result = receiver.getResult();
        if(result != null) {
           /*
            * When all nodes are received, values of sub-nodes are keyed by
            * main node and sub-node ("node;subNode") in the result HashMap.
            */
            LogManager.debug("RouterConfigSettings.receiveRouterNode();return value from the CPE without eliminating for node ID "
                    + nodeId + " is : " + result);
            // With the all-nodes id the map keys are "node;subNode" for indexed replies, so each
            // node in the router's node list is picked out and stored separately.
            if(nodeId == IRouterManager.ROUTER_NODE_ID) {
               //going to receive All..
               for(int nodeIdCount = 0; nodeIdCount < IRouterManager.ALL_ROUTER_NODE_IDS.length; nodeIdCount++) {
                   int currentId = IRouterManager.ALL_ROUTER_NODE_IDS[nodeIdCount];

                   // Nodes other than the two firewall pairs and PAT hold one flat
                   // semicolon-separated value under the plain node id.
                   if(currentId != IRouterManager.ADSL_FIREWALL_INCOMING_NODE_ID &&
                      currentId != IRouterManager.ADSL_FIREWALL_OUTGOING_NODE_ID &&
                      currentId != IRouterManager.ISDN_FIREWALL_INCOMING_NODE_ID &&
                      currentId != IRouterManager.ISDN_FIREWALL_OUTGOING_NODE_ID &&
                      currentId != IRouterManager.PAT_NODE_ID) {
                      String values = (String)result.get(String.valueOf(currentId));
                      // save the values to the appropriate node based on model
                      try{ 
                      // A failure for one node is logged and the loop moves on to the next node.
                      saveRouterNode(currentId, values);
                      }catch(Exception e)
                      {
                          LogManager.error("Failed saving Node : "+currentId+" with value "+values,e);
                      }
                   } else {
                      //sub-node values are stored per sub-node index
                      Element node = cpeConfigModel_.findNode(currentId);
                      // One more than the current child count, so a node with 3 children accepts
                      // up to 4 entries from the router.
                      int modelInfoSize = node.getChildren().size() + 1;
                      String excessValues = "";
                      HashMap hashmap = new HashMap();
                      // Checks keys "id;1" up to "id;modelInfoSize+1" and stops at the first
                      // missing index, so only a gap-free run from 1 is collected.
                      for(int nodesCount=0;nodesCount<= modelInfoSize;nodesCount++) {
                          String key = new StringBuffer().append(currentId)
                                       .append(";")
                                       .append(nodesCount + 1).toString();
                          String value = (String)result.get(key);
                          if(value == null) {
                             break;
                          }
                          // Keys in this map are the bare sub-node indices "1", "2" and so on,
                          // which the command loop below reads back in order.
                          hashmap.put(new String(String.valueOf(nodesCount + 1)), value);
                      }
                      //Validate the hashmap with the existing model node values
                      int hSize = hashmap.size();
                      // Fewer entries than modelInfoSize means the router reported fewer sub-nodes
                      // than the expected count.
                      if(hSize < modelInfoSize) {
                          LogManager.info("RouterManagerPane.receive();The Return value from the system doesn't not match with the" +
                                   " existing model values");
                          LogManager.info("Received data for Node : " + nodeId);
                          LogManager.info("System Return values size : " + hSize);
                          LogManager.info("Current Model size : " + modelInfoSize);
                          LogManager.info("Existing model values are only saved.");

                          //Set the hashmap values with the existing values in model.
                          hashmap = RouterManagerPane.getRouterCompatibleIndexValues(hashmap, hSize, modelInfoSize);
                          modelInfoSize = hashmap.size();
                      }
                      // One indexed command per sub-node; RouterUiCommand gets the 1-based index
                      // so each value lands on its own sub-node.
                      RouterUiCommand[] cmdArray = new RouterUiCommand[modelInfoSize];
                      for(int counter=0;counter<modelInfoSize;counter++) {
                          String hVal = (String)hashmap.get(String.valueOf(counter+1));
                          String localTimeZoneOffset = "";
                          StringBuffer sb = new StringBuffer();
                          sb.append(hVal);
                          // For PAT the last semicolon token of the model's current node text is
                          // kept and appended to the received value.
                          if(currentId == IRouterManager.PAT_NODE_ID) {
                              //append the last token of the local node value
                              Element localNode = cpeConfigModel_.findNode(currentId);
                              String localNodeValue = localNode.getText();
                              CustomTokenizer st = new CustomTokenizer(localNodeValue,";");
                              int tokenCount = st.countTokens();
                              // Walks every token so the last one remains; for a local text
                              // "a;b;c" the value gets "c;" appended.
                              for(int tCount=0;tCount < tokenCount;tCount++) {
                                  String localOffset = st.nextToken();
                                  if(tCount == tokenCount - 1) {
                                     localTimeZoneOffset = localOffset;
                                  }
                              }
                              sb.append(localTimeZoneOffset);
                              sb.append(";");
                          }
                          cmdArray[counter] = new RouterUiCommand(currentId,
                                              sb.toString(), counter+1);
                      }
                      //update the model by calling the update method of run time model
                      cpeConfigModel_.update(cmdArray);
                   }
               }
            } else {
               // the nodeId was targeted towards a specific node
               // so save the values straight from the string...
               String values = (String)result.get(String.valueOf(nodeId));
               // save the values to the appropriate node based on model
               try{ 
               // A targeted request stores its value under the plain node id, because
               // ReceiveThread keys by the second index only when not receiving everything.
               saveRouterNode(nodeId, values);
               }catch(Exception e)
               {
                   LogManager.error("Failed saving Node : "+nodeId+" with value "+values,e);
               }
            }
        } else {
            LogManager.error("RouterConfigSettings.receiveRouterNode();return value from the CPE for the node Id " + nodeId + " is null");
            // A null map means no set-command arrived before the EDG frame; the error is logged
            // and thrown to the caller.
            throw new Exception("RouterConfigSettings.receiveRouterNode();return value from the CPE for the node Id " + nodeId + " is null");
        }
    }

    /**
     * Stores the information of nodes in the form of string
     * stores to the appropriate node as per model
     * @param nodeId
     * @param values
     */
    private void saveRouterNode(int nodeId, String values) throws Exception{
        // Splits one semicolon-separated value and turns it into one update command per target id,
        // taking tokens in order.
        Integer[] modelBandsInfo = null;
        Element node = null;
        int modelInfoSize = 0;
        CustomTokenizer st = new CustomTokenizer(values, ";");
        int tokenCount = st.countTokens();
        int indexShift = -1;
        // The two time-band nodes and the LAN ports node map their tokens onto fixed attribute id
        // lists rather than onto model children.
        if(nodeId == IRouterManager.ADSL_TIME_BANDS_NODE_ID) {
           modelBandsInfo = IRouterManager.ALL_ADSL_TIME_BANDS_ATTRIBUTES;
        } else if(nodeId == IRouterManager.ISDN_TIME_BANDS_NODE_ID) {
           modelBandsInfo = IRouterManager.ALL_ISDN_TIME_BANDS_ATTRIBUTES;
        }  else if(nodeId == IRouterManager.LAN_PORTS_NODE_ID) {
           modelBandsInfo = IRouterManager.ALL_LAN_PORTS_ATTRIBUTES;
        } else {
           // All other nodes take their target ids from the nodeID attribute of each child, in
           // document order.
           node = cpeConfigModel_.findNodeOnModel(nodeId);
           if(node == null) {
              LogManager.error("RouterConfigSettings.saveRouterNode(); unable to locate element on model id : " + nodeId);
              return;
           }
           modelInfoSize = node.getChildren().size();
           if(tokenCount < modelInfoSize) {
               LogManager.info("RouterManagerPane.receive();The Return value from the system doesn't not match with the" +
                                               " existing model values");
               LogManager.info("Received data for Node : " + nodeId);
               LogManager.info("System Return values size : " + tokenCount);
               LogManager.info("Current Model size : " + modelInfoSize);
               LogManager.info("Existing model values are only saved.");
               // With fewer tokens than children only the first tokenCount children are updated;
               // extra tokens are ignored because only modelInfoSize ids are collected.
               modelInfoSize = tokenCount;

           }
           Iterator iter = node.getChildren().iterator();
           modelBandsInfo = new Integer[modelInfoSize];
           for(int counter = 0;counter<modelInfoSize;counter++) {
               Element subNode = (Element)iter.next();
              modelBandsInfo[counter] = new Integer(subNode.getAttributeValue("nodeID"));
           }
        }
        // For the fixed lists this is the list length; for model nodes it equals the possibly
        // shortened child count.
        modelInfoSize = modelBandsInfo.length;
        RouterUiCommand[] cmdArray = new RouterUiCommand[modelInfoSize];
        for(int index=0;index<modelInfoSize;index++) {
            // Each command consumes the next token, so the token at position i goes to the i-th
            // target id.
            String newValue = st.nextToken();
                cmdArray[index] = new RouterUiCommand(modelBandsInfo[index].intValue(),
                    newValue);
        }
        //update the model by calling the update method of run time model
        cpeConfigModel_.update(cmdArray);
    }

    /***
     * Saves all Router Config Model Session data to persistent storage.
     * @param file path of persistent store
     */
    public void saveConfigModel(String file) {

        // A null file falls back to the configured instance property, using the full property
        // value rather than the trimmed name the constructor keeps.
        if (file==null){
            ConfigurationManager cm = ConfigurationManager.getInstance();
            Properties prop = null;
            try {
                prop = cm.load("model_file");
            }
            catch(Exception ex) {
            	LogManager.error("Failed Loading model.properties", ex);
            }

            if (prop ==null){
            	LogManager.fatal("Unable to load model.properties;saving router Instance failed");
                return;
            }
        	LogManager.debug(prop.getProperty("router_ol_instance"));
            file = prop.getProperty("router_ol_instance");
        }
        if (file != null) {
            // Writing is left to the model's saveAs; this method only resolves the target path.
            cpeConfigModel_.saveAs(file);
        } else {
        	LogManager.error(
                "Failed saving Router Instance.Invalid fileName for XML Document : " + file);
        }
    }




    /***
     * Responsible for delegating send commands to single/multiple
     * Edge devices and waiting for a Acknowledgement from every device
     * before executing any further commands
     * @throws TimeOutException
     */
    public void sendRouterNode(int id, String value,boolean reset) throws TimeOutException{

        // The thread sends from its constructor; here the caller only waits for its
        // acknowledgement.
        SendRouterNodeThread sendThread = new SendRouterNodeThread(this, id, value,reset);
        try{
            // An interrupted wait is ignored and falls through to the finished check.
            sendThread.join(IRouterManager.SEND_TIMEOUT);
        } catch (Exception ex){//join
        }

        // Still unfinished after SEND_TIMEOUT counts as a timeout; setting finished first stops
        // the thread's polling loop.
        if (sendThread.isFinished() == false) {
            sendThread.setFinished(true);
            throw new TimeOutException(
                "Send command timed out for NodeID : " + id +
                " value : " + value);

        }
    }

    /**
     * Converts the current model into set commands and passes each one
     * to the listeners of the given builder.
     */
    public void buildAllCommands(CommandBuilder cmdBuilder) throws Exception {
        // Builds an 'S' set-command for every node id in the router list and hands each one to the
        // builder's listeners, marking the configuration as changed at the end.
        DbaseApe ape = ovidaUi_.getUsersession().getCommunicationsStack().
                       getDbaseApe((byte) 5);

        for(int counter = 0; counter<IRouterManager.ALL_ROUTER_NODE_IDS.length;counter++) {
            int currentNodeId = IRouterManager.ALL_ROUTER_NODE_IDS[counter];

            Element tempEl = cpeConfigModel_.findNode(currentNodeId);

            // A missing node aborts the whole build with an exception, so no later nodes are
            // announced.
            if(tempEl == null) {
                String message =
                            "RouterConfigSettings.sendAll(); unable to locate element on model id : " + currentNodeId;
                LogManager.error(message);
                throw new Exception(message);
            }
            ArrayList cmdList = null;

                //If the nodes are sub-nodes then need to take out the values without level/node
                //combined into semicolon separated string
            if(currentNodeId == IRouterManager.ADSL_FIREWALL_INCOMING_NODE_ID ||
                  currentNodeId == IRouterManager.ADSL_FIREWALL_OUTGOING_NODE_ID ||
                  currentNodeId == IRouterManager.ISDN_FIREWALL_INCOMING_NODE_ID ||
                  currentNodeId == IRouterManager.ISDN_FIREWALL_OUTGOING_NODE_ID ||
                  currentNodeId == IRouterManager.PAT_NODE_ID) {
                // Sub-node ids are announced per child, each with its 1-based index, so the router
                // can address a single sub-node.
                StringBuffer values = null;
                int childCount = tempEl.getChildren().size();
                for(int nodesCount=0;nodesCount<childCount;nodesCount++) {
                    // Without separators the leaf texts of a sub-node are joined directly, so
                    // leaves "a;b;" and "c;" give "a;b;c;".
                    values = getElementValue(
                                cpeConfigModel_.findNode(currentNodeId, new
                            int[] {nodesCount + 1}),false);
                    final int index=nodesCount+1;
                    String valueStr=values.toString();
                    // For PAT the last token is dropped before sending, the reverse of the append
                    // done in receiveRouterNode; "x;y;z" is sent as "x;y;".
                    if(currentNodeId == IRouterManager.PAT_NODE_ID) {
                        //send every token except the last one
                        StringBuffer sb = new StringBuffer();
                        CustomTokenizer st = new CustomTokenizer(valueStr, ";");
                        int tokenCount = st.countTokens();
                        for(int tCount=0;tCount < tokenCount - 1;tCount++) {
                            sb.append(st.nextToken());
                            sb.append(";");
                        }
                        valueStr = sb.toString();
                    }
                    
                    final ConfigUiCommand cmd=new ConfigUiCommand('S', currentNodeId,index,valueStr,valueStr);
                    if(cmd!=null)
                    cmdBuilder.notifyListenersCommand(cmd);


                }//for(nodesCount

            } else {

                // Flat nodes send every leaf followed by ";", so leaves "1" and "2" become "1;2;".
                StringBuffer values = getElementValue(tempEl, true);
                final ConfigUiCommand cmd=new ConfigUiCommand('S', currentNodeId,values.toString(),values.toString());
                
                if(cmd!=null)
                cmdBuilder.notifyListenersCommand(cmd);

            }
        }//for(nodes

        ovidaUi_.setConfigChangesMade(true);
    }
    /**
     * To send all the configuration data for the Router
     */
    public void sendAll() throws Exception {
    	
    	// Streams every built command straight onto the channel and blocks until the builder
    	// reports completion or failure.
    	CommandBuilder cmdBuilder = new CommandBuilder(cpeConfigModel_);

        CommandBuiltListener listener=new CommandBuiltListener()
        {
            public void notify(ConfigUiCommand[] commands)
            {

                try{
                    for (int i = 0; i < commands.length; i++) {
                        LogManager.debug(
                            "RouterConfigSettings.sendRouterNodeThread; sending to node id: " +
                            commands[i].getNodeId() + ", string: " +
                            commands[i].getValueAfter());
                        // Each command goes out as its own info frame; a link-down error stops the
                        // rest of this batch and is only logged.
                        ape_.addInfoFrame(commands[i].toByteArray(), true);
                    }
                } catch (AggDetectLinkDown linkDown){
                    LogManager.error("Link down in RouterConfigSettings.sendAll.");
                }
            }

            public void notifyComplete()
            {
                // The block-end frame closes the burst of set frames on the channel.
                ovidaUi_.getUsersession().sendBlockEnd(ape_);
                cmdBuilder.unregisterListener(this);
                ovidaUi_.setConfigChangesMade(true);
                // notify() with no arguments here is Object.notify on the listener, waking the
                // thread blocked in sendAll, not the callback overload.
                synchronized (this) {
                    notify();
                }
            }

            public void notifyFailed()
            {
                // The failure path also sends block end and unregisters, so the channel and
                // builder end in the same state as after success, and it then raises the error.
                ovidaUi_.getUsersession().sendBlockEnd(ape_);
                cmdBuilder.unregisterListener(this);
                ovidaUi_.setConfigChangesMade(true);
                LogManager.error("Build All router commands failed or incomplete.");
                ErrorManager.sendError(ErrorManager.LOAD_ALL_AND_SEND_ROUTER_FAIL_ERROR);
                synchronized(this)
                {
                    notify();
                }

            }
        };

        
        // Registered before startRouter so no callback can be missed.
        cmdBuilder.registerListener(listener);
    
        // Holding the listener's monitor across startRouter and wait means a callback from another
        // thread cannot deliver its notify until wait has released the monitor.
        synchronized (listener) {
            //Start iterating each nodes below root
            cmdBuilder.startRouter();
            listener.wait(); //wait for asynch callback
        }
    } //sendAll

    /**
     * Concatenates the Values of the Child Element in the semicolon
     * separated format to be used for attributes dataq
     * @param parent
     * @return string in attribute data format for the parent element
     */
    private StringBuffer getElementValue(Element parent, boolean separator) {
        // Depth-first walk that concatenates the text of every leaf under parent, in document
        // order.
        StringBuffer ret = new StringBuffer("");
        if (parent.getChildren().size() > 0) {
            //parent is Option Element i.e it will have children
            Iterator iter = parent.getChildren().iterator();
            Element child = null;
            while (iter.hasNext()) {
                child = (Element)iter.next();
                // Children of a node with children contribute only their leaf texts; the node's
                // own text is not used.
                ret.append(getElementValue(child, separator));
            }
        } else {
            //parent is child node with value
            ret.append(parent.getText());
            // With separator set, "10" and "20" as leaves give "10;20;"; without it they give
            // "1020".
            if(separator) {
               ret.append(";");
            }//if separator is true
        }
        return ret;
    }
    
    
    /**
     * TO display the OvidaStatus of the connected device
     * and send the corresponding UiEvents to handle status changes in
     * the various panes
     * @param status
     */
    public void setOvidaStatus(final String status) {
        // The event is posted on the Swing event thread through invokeAndWait, but from a new
        // thread, so the caller is never blocked.
        final Runnable setStatus = new Runnable() {
            public void run() {
            	ovidaUi_.getUsersession().sendUiEvent(new UiEvent(status));
            	
            }
        };

        Thread t = new Thread() {
            public void run() {

            	try{
            		SwingUtilities.invokeAndWait(setStatus);
            	}catch(Exception ex){
            		
            	}

            }
        };
        // Each call gets its own thread, so nothing in this method orders the events of separate
        // calls; exceptions from the posting are ignored.
        t.start();
    }

    /**
      * Read Router ISDN Call Log.
      * @return String[] call logs
      */
    public String[] readISDNCallLog() {

        // Returned unchanged when the receive fails or no entries arrive, so the caller always
        // gets an array.
        String[] callLogs = new String[0];

        HashMap callLogMap = null;
        try{
            // Uses receiveNode, so log entries are read without touching the model.
            callLogMap = receiveNode(IRouterManager.ISDN_LOG_ID);

        } catch(Exception e){
            LogManager.error("ISDN Call log retreiving failed.");
            return callLogs;
        }

        if(callLogMap != null) {
           //collect the entries in index order
           int nodeValuesLen = callLogMap.size();
           ArrayList tempList = new ArrayList();
           // Checks keys "0" to "size" in order; with keys "1","2","3" all three are collected,
           // while with keys "1" and "5" only "1" is found.
           for(int counter = 0;counter<=nodeValuesLen;counter++) {
               if(callLogMap.containsKey(Integer.toString(counter))) {
                  tempList.add(callLogMap.get(Integer.toString(counter)));
               }
           }
           callLogs = Utilities.castToStringArray(tempList.toArray());
        }
        return callLogs;
    }
    
    /**
     * Runs the builder like sendAll but collects the commands into a list and returns them instead
     * of sending.
     */
    public ConfigUiCommand[] buildCommands()
    {
        final ArrayList commandList = new ArrayList();
        final CommandBuilder builder = new CommandBuilder(cpeConfigModel_);
        CommandBuiltListener listener = new CommandBuiltListener()
        {
            public void notify(ConfigUiCommand[] commands)
            {
                for(int i = 0; i < commands.length; i++) 
                {
                    // The list is filled inside the callback and read by the waiting thread only
                    // after the wait returns.
                    commandList.add(commands[i]);
                }
            }

            public void notifyComplete()
            {
                builder.unregisterListener(this);
                synchronized(this)
                {
                    this.notify();
                }
            }
            public void notifyFailed()
            {
                // A failed build is logged and then finishes like a normal one, so the commands
                // collected so far are still returned.
                LogManager.error("Router Build All commands failed or incomplete.");
                notifyComplete();

            }

        };
        builder.registerListener(listener);

        
        // Same wait pattern as sendAll; an interrupt is logged and the commands gathered until
        // then are returned.
        synchronized (listener)
        {
            try
            {
                builder.startRouter();
                listener.wait();
            }
            catch (InterruptedException ex)
            {
                LogManager.error("Interrupted while waiting for commands complete notification", ex);
            }
        }
        
        // ConfigUiCommand.cast converts the collected objects into the typed array.
        return ConfigUiCommand.cast(commandList.toArray());
    }
    
    //Sends a single set command followed by an EDG frame and waits
    //until the router acknowledges it or the caller marks it finished.
    static class SendRouterNodeThread extends Thread implements
		CommandReceivedEventListener {

	    /**
	     * -1 means no sub-node index was given, and run then sends the plain form of the
	     * set-command.
	     */
	    private int index = -1;
            private final RouterConfigSettings configSettings;
        
	    private String value;
	    /**
	     * Written by the channel's callback thread and by the waiting caller, read by this
	     * thread's polling loop.
	     */
	    private volatile boolean finished = false;
	    private boolean reset = false;
	    private int id;
	    /**
	     * One-byte EDG frame sent after each set-command.
	     */
	    private final byte[] edgCommand = new byte[]{'E'};

	    public SendRouterNodeThread(RouterConfigSettings configSettings, int id, String value,int index) {
                this.configSettings=configSettings;
		this.id = id;
		this.value = value;
		this.index = index;
		// Registration happens before start so a reply arriving right after sending is not missed.
		configSettings.ape_.registerCommandReceivedEventListener(this);
		this.start();
	    }
	    
	    public SendRouterNodeThread(RouterConfigSettings configSettings, int id, String value,boolean reset) {
                this.configSettings=configSettings;
		this.id = id;
		this.value = value;
		this.reset = reset;
		// A reset sends without listening for a reply.
		if(!reset) {
		   configSettings.ape_.registerCommandReceivedEventListener(this);
		}
		this.start();
	    }

	    public void run() {
		try{
		LogManager.debug("RouterConfigSettings.sendRouterNodeThread; sending to node id: " + id + ", string: " + value);
		// Chooses the indexed set-command when a sub-node index was given.
		if(index != -1) {
		   configSettings.ape_.addInfoFrame(
		   		new ConfigUiCommand('S', id, index, value, value).toByteArray(),true);
		} else {
		   configSettings.ape_.addInfoFrame(
		   		new ConfigUiCommand('S', id, value, value).toByteArray(),true);
		}
		// The EDG frame follows the set-command; the router's reply ends the wait below.
		configSettings.ape_.addInfoFrame(edgCommand,true);
		if(!reset) { // a reset command does not wait for an answer
			// Polls every 20 ms until an ack or EDG arrives or the caller gives up by setting
			// finished.
			while(!finished) {
			   try{
			      Thread.sleep(20);
			   }catch(Exception e){
			   }
			}
		} else {
			// Marked finished straight away so the caller's join check never reports a timeout for
			// a reset.
			finished = true;
		}
       }catch (AggDetectLinkDown linkDown){
                   LogManager.error("Link down in RouterCOnfigManager::SendThread.run()");
              } finally {
		// Unregisters on every exit, including link-down, so the channel stops calling back into a
		// thread that has ended.
		configSettings.ape_.unregisterCommandReceivedEventListener(this);
              }

	    }

	    public void swapCommandReceived(String command) {
			LogManager.debug("RouterConfigSettings.sendRouterNodeThread; swap: " + command);
	    }

	    /**
	     * An ack is enough to end the wait, as is an EDG frame.
	     */
	    public void ackCommandReceived(String command) {
	    	configSettings.ape_.unregisterCommandReceivedEventListener(this);
	    	finished = true;
		LogManager.debug("RouterConfigSettings.sendRouterNodeThread; ack: " + command);
	    }

	    public void edgCommandReceived() {
		finished = true;
		LogManager.debug("RouterConfigSettings.sendRouterNodeThread; edg: ");
		configSettings.ape_.unregisterCommandReceivedEventListener(this);
	    }

	    public void setCommandReceived(String command, int[] index, String value) {
		LogManager.debug("RouterConfigSettings.sendRouterNodeThread; set: " + command + Utilities.intArrayToString(index) + ", " + value);
	    }

	    public void unknownCommandReceived(String command) {
		LogManager.debug("RouterConfigSettings.sendRouterNodeThread; ????: " + command);
	    }

	    public boolean isFinished() {
	    	return finished;
	    }

	    public void setFinished(boolean finished) {
	    	this.finished = finished;
	    }
    }

    /**
     * Sends one request for a node id and gathers every set-command that arrives until the router
     * sends EDG or the caller sets finished.
     */
    static class ReceiveThread extends Thread implements CommandReceivedEventListener {

	    private volatile boolean finished = false;
	    private boolean getAll = false;
            private final RouterConfigSettings configSettings;

	    /**
	     * Stays null until the first set-command arrives; callers treat null as an empty answer.
	     */
	    private HashMap result = null;
	    private int nodeId = -1;

	    public ReceiveThread(RouterConfigSettings configSettings, int nodeId) {
                this.configSettings=configSettings;
		this.nodeId = nodeId;
		// Registers before start so replies to the request sent in run are not lost.
		configSettings.ape_.registerCommandReceivedEventListener(this);
		this.start();
	    }

	    public void run() {
		try{
		// The one-argument command is the request for the node's values.
		configSettings.ape_.addInfoFrame(
					new ConfigUiCommand(nodeId).toByteArray(), true);
		// Only an EDG frame or the caller ends this loop; acks do not.
		while(!finished) {
	       	  	try{
	       	  	   Thread.sleep(20);
			} catch(Exception e) {
		        }
                }
              }catch (AggDetectLinkDown linkDown) {
                 LogManager.error("Link Down in routerConfigSettings::ReceiveThread.run()");
              } finally {
		configSettings.ape_.unregisterCommandReceivedEventListener(this);
              }

	    }

	    public void swapCommandReceived(String command) {
				LogManager.debug("RouterConfigSettings.receive; swap: " + command);
	    }

	    public void ackCommandReceived(String command) {
				LogManager.debug("RouterConfigSettings.receive; ack: " + command);
	    }

	    /**
	     * EDG marks the end of the router's answer.
	     */
	    public void edgCommandReceived() {
		   finished = true;
				LogManager.debug("RouterConfigSettings.receive; edg. ");
	    }

	    /**
	     * Synchronized with getResult, so the caller's copy never sees the map half-updated.
	     */
	    public synchronized void setCommandReceived(String command, int[] index, String value) {
			if(result == null) {
		result = new HashMap();
	    }

			// Index {12,3} is stored as "12;3" when receiving everything and as "3" for a single
			// node; a one-element index {12} is stored as "12".
			if(index.length > 1) {
		String newId = null;
		if(nodeId == IRouterManager.ROUTER_NODE_ID) {
		   newId = new StringBuffer().append(String.valueOf(index[0])).append(";").append(String.valueOf(index[1])).toString();
		} else {
		   newId = String.valueOf(index[1]);
		}
		result.put(newId, value);
			} else {
		result.put(String.valueOf(index[0]), value);
			}
			LogManager.debug("RouterConfigSettings.receive; set: " + command + Utilities.intArrayToString(index) + ", " + value);
	    }

	    public void unknownCommandReceived(String command) {
	    	LogManager.debug("RouterConfigSettings.receive; ???: " + command);
	    }

	    /**
	     * Hands out a copy so later callbacks cannot change the map the caller is reading.
	     */
	    public synchronized HashMap getResult() {
			return result == null ? null : new HashMap(result);
	    }

	    public boolean isFinished() {
	    	return finished;
	    }

	    public void setFinished(boolean finished) {
	    	this.finished = finished;
	    }
    }
}
