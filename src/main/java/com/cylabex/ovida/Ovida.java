package com.cylabex.ovida;

import com.cylabex.ovida.comms.CommunicationsStack;
import com.cylabex.ovida.comms.CpeSession;
import com.cylabex.ovida.comms.DbaseApe;
import com.cylabex.ovida.comms.DebugApe;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.CrossPointModel;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.Error;
import com.cylabex.ovida.framework.ErrorEventListener;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.logging.PrintStreamLogger;
import com.cylabex.ovida.race.RaceCpeSession;
import com.cylabex.ovida.race.dialogs.LoginDialog;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.editors.TableTextFieldEditor;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;
import com.cylabex.ovida.util.OvidaColors;
import com.cylabex.ovida.util.ProcessManager;
import com.cylabex.ovida.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class Ovida {

	//	property keys
	private final static String ABT_FILE_NAME		= "about_file";
	public static final String RACE_CONNECTION_ENABLED	= "race_connection_enabled";

	// holds the single-instance port for as long as the program runs
	private static ProcessManager pm;

	public static void main( String[] args) { 

		// set up out/err streams
		PrintStreamLogger out = new PrintStreamLogger(System.out);
		PrintStreamLogger err = new PrintStreamLogger(System.err);
		// Both standard streams are replaced before anything is printed. All later console output,
		// including the ">>>>" lines below, goes through PrintStreamLogger, even before LogManager
		// is initialised.
		System.setOut(out);
		System.setErr(err);

        Object PKey = null;

		try {

			//////////////
            // OUTPUT STARTING HERE IS WRITTEN BEFORE THE LOG MANAGER IS SET UP
            //////////////
			
			System.out.println(">>>>" + ( System.getProperty( "java.class.path", "." ) ) );
			System.out.println(">>>>" + ( System.getProperty( "java.security.policy", "." ) ) );
			System.out.println(">>>>" + ( System.getProperty( "ovida.jar.location", "." ) ) );
			System.out.println(">>>>" + ( System.getProperty( "ovida.config.file", "." ) ) );

			/**
			 * SPLASH SCREEN1 as soon as we can
			 */
			SplashScreen frame = new SplashScreen();
			frame.setVisible(true);
			frame.show();
			
			/**
			 * initialise resources 
			 */
			Localiser.initialise();  /** start up language bundle  */
			ConfigurationManager configurationManager = ConfigurationManager.getInstance();

			Object portInfo = null;
			CpeConfigModel cpeModel = null;
			Object portTable = null;
			Object natTable = null;
			Object serviceTable = null;

			/**
			 * logging setup
			 */
			LogManager.initialise( configurationManager.load( "logmanager.properties"));

			String fileName = null;
			// dump the 'about' File
			try {
			fileName = Utilities.convertNull( configurationManager.getProperty( Ovida.ABT_FILE_NAME));

				if ( fileName != null) { //only if it is there

				FileInputStream fin = new FileInputStream(new File( fileName ));
				try {
				byte[] bytes = new byte[ fin.available()];
				fin.read( bytes);

					LogManager.warning( new String( bytes));
				} finally {
					fin.close();
				}
				}
			} 
			catch (Exception exc) {
				// Any failure while reading the about file is only logged, and startup carries on.
				LogManager.error( "Failed reading the help file property value.", exc);
			}

			// init the properties into the Ovida System
			Properties props = configurationManager.load( "optional_properties");


			// check if we started already else exit
			pm = new ProcessManager();
			pm.intialise( configurationManager.getProperties());
			// A second instance exits with status -1 here, before the error manager, model or
			// comms are set up.
			if ( pm.exists()) {
				System.err.println("Only one instance of Ovida can be running at a time.");
				System.exit(-1);
			}

			/**
			 * initialise ErrorManager
			 */
			ErrorManager.initialise( Localiser.getBundle( Localiser.ERROR_BUNDLE));

			/**
			 * initialise Colors
			 */
			OvidaColors.initialise();

			final CpeConfigModel model = new CpeConfigModel();

			CpeEquipment cpeEquipment = new CpeEquipment();
			
			// assign to each other
			cpeEquipment.setCpeModel( model);
			model.setCpeEquipment( cpeEquipment);

			model.loadModelFromProperty( "basic_ol_model");  //load model from XML file
			try {
				// If the instance file is missing, it is generated from the model and saved to the
				// path named by basic_ol_instance. The used values are then read from it below.
				model.loadInstanceFromProperty( "basic_ol_instance");
			} catch ( FileNotFoundException fnfExc) {  
			// We have a model, but the instance is nowhere to be found. Generate it, set it's location and save it.
				LogManager.info( "Model instance was not found. Generating from model");
				model.generateDomInstance();
				model.setFilenameFromProperty( "basic_ol_instance");
				model.save();
			}

			//read 'used' values for a model instance from the XML instance
			model.readUsedInstanceXmlValues(); 

			//ensure that that instance version corresponds w/ the model
			if ( !model.isInstanceBuildNoCurrent()) {
				// If the build number does not match, the existing instance is discarded and the
				// file is overwritten with a fresh one generated from the model.
				LogManager.info( "Model instance version does not match. Generating from model");
				model.generateDomInstance();
				model.setFilenameFromProperty( "basic_ol_instance");
				model.save();
			}		

			model.registerChangeListenerChildren( cpeEquipment, NodeConstants.FLEXIBLE_NUMBERING_NODE);
			model.registerChangeListener( cpeEquipment, new int[] {NodeConstants.PRI_B_CHANNEL_COUNT_NODE, NodeConstants.PRI_FIRST_BACKUP_LINE_NODE});

			// Boolean.valueOf yields false for a missing or non-"true" value, so without this
			// property a plain CpeSession is used.
			boolean raceEnabled = (Boolean.valueOf( props.getProperty(Ovida.RACE_CONNECTION_ENABLED))).booleanValue();

			CpeSession cpeSession = null;

			if ( raceEnabled) {
				// RaceCpeSession and CpeSession are built with the same byte arguments. Only the
				// session type depends on the flag.
				cpeSession = new RaceCpeSession( (byte) 0, (byte) 0, 
					Message.MGT_PD, Message.MGT_PD);
			} else {
				cpeSession = new CpeSession( (byte) 0, (byte) 0, 
					Message.MGT_PD, Message.MGT_PD);
			}

			/** 
			 *  COMMUNICATIONS STACK
			 */
			CommunicationsStack commStack = null;
			try {
				commStack = new CommunicationsStack( cpeSession, model);
			} 
			catch ( CommsFailedException cpfExc) {

				// A comms failure is reported through ErrorHandler and ends the process with
				// status 0. This is why commStack is never null after this block.
				LogManager.error( cpfExc.reason.toString() + "." + cpfExc.getMessage(), cpfExc);

				ErrorHandler.errorOccurred( 
					new Error( cpfExc.reason.toString() + "." + cpfExc.getMessage()));

				System.exit(0);
			}

			DbaseApe dbaseApe = commStack.getDbaseApe( (byte) 0);
			DebugApe debugApe = commStack.getDebugApe( (byte) 0);
			DebugApe traceAPE = commStack.getDebugApe( (byte) 5);

			/**
			 *  start up datamodel 
			 */
			model.start();

			CrossPointModel crossPointModel = new CrossPointModel(commStack, cpeEquipment);
			DiagnosticModel diagnosticModel = new DiagnosticModel(debugApe, cpeEquipment);
		
			/**
			 * start up usersession 
			 */
			UserSession userSession = new UserSession(model, cpeSession, commStack);

			userSession.setCpeEquipment( cpeEquipment);
			userSession.setCrossPointModel( crossPointModel);
			userSession.setDiagnosticModel( diagnosticModel);
			
			//register listener
			dbaseApe.registerCommandReceivedEventListener( userSession); 


			/** 
			* BUILD OVIDA main UI and use start up library   
			*/
			OvidaUi ui = new OvidaUi( userSession, raceEnabled); //program ui

			//set up communicated monitoring (initalise the model and later view(s) 
			debugApe.registerTextReceivedEventListener( ui.getDebugModel());
			// The debug model and the debug view each receive text from both debug APEs (0 and 5).
			debugApe.registerTextReceivedEventListener( ui.getDebugView());
			traceAPE.registerTextReceivedEventListener(ui.getDebugModel());
			traceAPE.registerTextReceivedEventListener(ui.getDebugView());
						

			// make the model's validators available to the table editors
			TableTextFieldEditor.setValidators( model.getValidators());

			// REGISTER ERROR LISTENERS
			userSession.registerErrorEventListener( ui);
			// ensure that errors are logged
			userSession.registerErrorEventListener( 
				new ErrorEventListener() {
					public void errorOccurred( Error error) {
						// Every session error is also written to the log, in addition to being
						// sent to the UI listener.
						LogManager.error( "PROGRAM ERROR: " + error.toString());
					}
				}
			);
			userSession.setUiEventDistributor( ui);
			
			// The splash stays up until the UI is fully wired. The login dialog, if any, appears
			// only after it is hidden.
			frame.hide();	 //close splash when starting


			Object tempConvert = null;
			if ( raceEnabled) {
				login( ui, userSession);
			}
			// The inactivity timer runs only when login has set a RACE database session. A failure
			// to start it is logged but does not stop the program.
			if ( userSession.getRaceDbSession() != null) {
				LogManager.info( "Starting inactivity timer.");
				try {
					ui.startInactivityTimer();
				} catch (Exception exc) {
					LogManager.error( "Problem starting inactivity timer.", exc);
				}
			}
		} 
		catch ( Throwable thrw) {
			
			// Any startup failure is printed and logged, and the process then exits.
			thrw.printStackTrace( System.err);
			LogManager.error( "Ovida.main", thrw);
			System.exit(-1);
		}
	} /////////// end MAIN Fn

	/**
	 * Start up RACE Login Dialog
	 * 
	 * @throws Exception
	 */
	public static void login( OvidaUi ui, UserSession userSession) throws Exception {
		
		//reset
		int attempts = 0;
		int attempt_tries = 0;
		
		LoginDialog loginDialog = new LoginDialog( ui, true);
		
		try {
			// The dialog is shown again until it reports success or its attempt limit. Each pass
			// depends on the dialog updating those two flags.
			while ( !loginDialog.limitReached() && !loginDialog.success()) {   //repeat if not reached limit and not logged in by dialog 
				loginDialog.setVisible( true);
			} 

			if ( !loginDialog.success()) {
				// When the limit is reached without success, ErrorHandler is shut down before the
				// process exits with status 0.
				ErrorHandler.shutdown();
				System.exit(0);
			} else {
				userSession.setRaceDbSession( loginDialog.getRaceDbSession());
			}
		}
		catch ( Exception exc) {
			throw exc;
		}
	}

    private static void logMap( HashMap data) {
        String validatorData = "";
        Iterator validators = data.keySet().iterator();
        while (validators.hasNext()) {
            // Every value in the map must be a Validator, or the cast throws. Each one is appended
            // on its own line.
            Validator nextValidator = (Validator) data.get(validators.next());
            validatorData += nextValidator.toString() + "\n";
        }
        LogManager.debug("(Ovida) map size: " + data.size() + ", validators: " + validatorData);

    }
} ////////////////////////// END OF PROGRAM
