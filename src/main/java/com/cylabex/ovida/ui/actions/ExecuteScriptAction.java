package com.cylabex.ovida.ui.actions;

import bsh.EvalError;
import bsh.Interpreter;

import com.cylabex.ovida.ui.ExtensionFileFilter;
import com.cylabex.ovida.ui.OvidaScripter;
import com.cylabex.ovida.util.ConfigurationManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JFileChooser;

/**
 * Lets the user choose a bsh script and runs it in a background thread.
 */
public class ExecuteScriptAction extends GenericTableAction {

    public ExecuteScriptAction() {
        putValue (Action.NAME, "Execute Script");
        putValue (Action.SHORT_DESCRIPTION, "Execute Script");
    } // end of Execute Script Action ctor


    public void actionPerformed(ActionEvent ae) {
	JFileChooser chooser = new JFileChooser() ;
        chooser.setDialogTitle("Execute Script") ;
        // The chooser opens in the directory held by the "user.dir" configuration property.
        chooser.setCurrentDirectory(new File(ConfigurationManager.getInstance().getProperty("user.dir"))) ;
        chooser.setApproveButtonText("Execute") ;

        // Only files with the bsh extension are listed by the filter.
        ExtensionFileFilter filter = new ExtensionFileFilter() ;
        filter.addExtension("bsh") ;
        filter.setDescription("bsh script files") ;
        chooser.setFileFilter(filter) ;

        // The dialog is modal and parented to the main UI. Any result other than APPROVE_OPTION,
        // such as cancel, does nothing.
        int returnVal = chooser.showOpenDialog(OvidaActionContainer.ovidaUi) ;
	if (returnVal == JFileChooser.APPROVE_OPTION) {
            final String filename = chooser.getSelectedFile().getAbsolutePath() ;
            // The script runs on its own thread so a long script does not block the Swing event
            // thread. OvidaScripter.scriptExecuting is raised while it runs.
            Thread t = new Thread() {
                public void run() {
                    try {
                        OvidaScripter.scriptExecuting = true;
                        Interpreter b = new Interpreter() ;
                        // Reads and evaluates the whole file. IOException covers reading it and
                        // EvalError covers script errors; both are printed, and the flag drops either way.
                        b.source(filename) ;
                    } catch (IOException e) {
                        e.printStackTrace() ;
                    } catch (EvalError ee) {
                        ee.printStackTrace() ;
                    }
                    OvidaScripter.scriptExecuting = false;
                } // end of run
            } ; // end of Thread creation
            // attempt to execute the script
            t.start() ;
        } // end of if approved
    } // end of actionPerformed
} // end of class ExecuteScriptAction
