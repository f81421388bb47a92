/*
 * Reads the router's ISDN call log on a background thread and lets the user save it as a text
 * file. The worker posts a "Receiving" UI event, calls readISDNCallLog, then posts "EdgAck
 * Received". If entries came back, it blocks on the Swing event thread while a save dialog is
 * shown and the entries are written one per line. With no entries it reports
 * NO_ISDN_CALL_LOG_ERROR instead.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.ExtensionFileFilter;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.router.RouterConfigSettings;
import com.cylabex.ovida.ui.router.RouterManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class RouterISDNCallLogAction extends GenericTableAction {
    /**Resource id for ISDN Call Log Menu*/
    public static final String NAME = "isdn_call_log";
    /**
     * Same resource key as NAME.
     */
    public static final String SHORT_DESCRIPTION = "isdn_call_log";

    /** th routerModuleManager*/
    private RouterManager routerManager_;

    private final OvidaUi ovidaUi_;

    private ResourceBundle diagnosticsBundle_;

    public RouterISDNCallLogAction() {
        super();
        diagnosticsBundle_ = Localiser.getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE);

        putValue(Action.NAME, getString(NAME));
        putValue(Action.SHORT_DESCRIPTION, getString(SHORT_DESCRIPTION));
        this.ovidaUi_ = OvidaActionContainer.ovidaUi;
    }

    public void actionPerformed(ActionEvent ae) {

        // Built on the calling thread before the worker starts; the anonymous thread captures this
        // final local.
        final RouterConfigSettings rcs = new RouterConfigSettings(ovidaUi_.getUsersession().getCommunicationsStack().getRouterConfigModel(),ovidaUi_.getUsersession(),ovidaUi_);
	//the RouterConfigSettings object needs to be able to be accessed by thread
	//which is created on the fly. Since it's declared as "final", this should work.
        Thread routerISDNCallLog = new Thread(){
        // The router read runs here, off the event thread, so the window keeps repainting while it
        // waits.
        public void run(){
        OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Receiving"));
        //read in the call log
        final String[] logs = rcs.readISDNCallLog();
        OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("EdgAck Received"));
        //save the call log
        if (logs.length >0){

        try{

	        	// invokeAndWait runs the file chooser on the event thread, as Swing requires, and
	        	// holds the worker until saving ends. Its checked exceptions land in the outer
	        	// catch and are only logged.
	        	SwingUtilities.invokeAndWait(new Runnable(){

	        		public void run(){

	        			 JFileChooser saveAsFileChooser = new JFileChooser();
	                             ExtensionFileFilter filter = new ExtensionFileFilter();
	                             filter.addExtension("txt");
	                             filter.setDescription("txt files");
	                             saveAsFileChooser.setFileFilter(filter);
	                             ConfigurationManager configManager = ConfigurationManager.getInstance();
	                             // The chooser starts in the directory given by the "user.dir"
	                             // property from ConfigurationManager.
	                             String dir = configManager.getProperty("user.dir");
	                             saveAsFileChooser.setCurrentDirectory(new File(dir));
	                             int saveFileResult = saveAsFileChooser.showSaveDialog(OvidaActionContainer.ovidaUi);
	                             // Cancel or close skips saving with no message.
	                             if(saveFileResult == JFileChooser.APPROVE_OPTION){
	                             try{
	                                  // getCanonicalPath can throw IOException, which the catch
	                                  // below logs and reports.
	                                  String filename = saveAsFileChooser.getSelectedFile().getCanonicalPath();
	                                  // Examples: "calls" becomes "calls.txt" and "calls.txt"
	                                  // stays as it is. "calls.TXT" becomes "calls.TXT.txt",
	                                  // because endsWith is case-sensitive.
	                                  if(filename.endsWith(".txt")){
	                                      //Do nothing to the specified filename
	                                  }else{
	                                      filename = filename +".txt";
	                                  }


	                                  File txtFile = new File(filename);
                                          // FileWriter(File) truncates any existing file of that
                                          // name and writes in the platform default charset.
                                          FileWriter fw = new FileWriter(txtFile);
                                          BufferedWriter buffFw = new BufferedWriter(fw);
                                          // The finally block closes the writer even when a write
                                          // throws, and the exception still reaches the catch
                                          // below.
                                          try{
                                          for (int j = 0; j<logs.length; j++){
                                              String logEntry = logs[j];
                                              // Each entry is also copied to the debug log before
                                              // it is written.
                                              LogManager.debug("ISDN Call log: " + logEntry);
                                              buffFw.write(logEntry);
                                              buffFw.newLine();
                                          }
                                          //flush the buffers
                                          buffFw.flush();
                                          }finally{
                                          buffFw.close();
                                          }

                            }catch(Exception ex){
                                // Any failure while writing is logged and reported to the user.
                                LogManager.error("RouterISDNCallLogAction::Actionperformed() Failed to save. ",ex);
                                // mode stays null if the error bundle lookup fails; no dialog is
                                // then shown, and the failure is recorded only in the log.
                                String mode = null;
                                try {
                                mode = Localiser.getBundle(Localiser.ERROR_BUNDLE).getString("saveas_failure");
                                }catch (Exception exc){
                                LogManager.error("RouterISDNCallLogAction::Actionperformed()",exc);
                                }
                                if (mode != null){
                                JOptionPane.showMessageDialog(OvidaActionContainer.ovidaUi, mode);
                                }

                            }
                        }
                    }

	        	});
        }catch(Exception e){
        	// Covers InterruptedException and InvocationTargetException from invokeAndWait;
        	// nothing is shown to the user.
        	LogManager.error("RouterISDNCallLogAction::Actionperformed()",e);
        }


        }else
        //log is empty display: No calls in log
    	ErrorHandler.errorOccurred(ErrorManager.NO_ISDN_CALL_LOG_ERROR);

            }
        };
        // start returns at once, so actionPerformed finishes before the log is read, and each
        // click starts its own thread.
        routerISDNCallLog.start();


    }


}
