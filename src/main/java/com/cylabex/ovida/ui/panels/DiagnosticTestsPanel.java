package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DiagnosticCounter;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.DiagnosticResult;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.editors.DiagnosticTableRenderer;
import com.cylabex.ovida.ui.models.DiagnosticTestsTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableColumn;

/**
 * This class manages the diagnostic tests tab.<p>
 *
 * It allows the user to run a diagnostics test and displays the results in the
 * tab.
 *
 * @see com.cylabex.ovida.framework.DiagnosticCounter
 */
public class DiagnosticTestsPanel extends JPanel implements UiEventListener, PanelInactiveListener
{
    /** Holds the diagnostic results to be displayed*/
    JTextArea displayArea_;

    /** Starts a new diagnostics run*/
    JButton updateButton_;

    /** Resets the diagnostics counter*/
    JButton resetButton_;

    /** Tells the user which diagnostic is presently running*/
	JLabel statusarea_;

    /** Indicates the number of times the tests need to be run*/
	JComboBox updateCount_;

    /** Displays the diagnostics results*/
	private JTable displayTable_;

    /** Backend model for the results table*/
	DiagnosticTestsTableModel diagnosticTestsTableModel_;

	private boolean	receivingCrossPoint_;

    /** The DS1 equipment details*/
	private CpeEquipment cpeEquipment_;

    /** Supplies the diagnostic counters and results*/
	DiagnosticModel diagModel_;

    /** Used to access the diagnostic counters*/
	DiagnosticCounter counterList_[];

    /** The test whose counter is not saved before a run*/
    private final String TN128_ = "TN128";

    /** The largest number of runs offered*/
    private final int testCount_ = 9;

    /** Displays the current number of active, inactive and unequipped DS1 lines*/
	DiagnosticsTestsStatusPanel statusPanel_ = null;

	//Constructor
	public DiagnosticTestsPanel( DiagnosticModel pDiag )
	{
	    int unused=0, i=0;
		Enumeration enumObj;
	    String testNumber;
		TableColumn column;
	    DiagnosticResult[] results;
		DiagnosticResult[] sortedResults;
	    DiagnosticResult result;
		DiagnosticCounter counter;

		this.setName( "Diagnostic Tests" );

	    // Registered so that Connected and Disconnected events can turn the buttons on and off.
	    OvidaActionContainer.ovidaUi.registerUiEventListener(this);
	    diagModel_ = pDiag;
		statusarea_ = new JLabel("Ready to Run Diagnostics");
	    unused = 0;
	    unused = 0;
	    // A fixed grid of 200 rows by 20 columns. DiagnosticTestsTableModel below is built over
	    // this table's model.
	    displayTable_ = new JTable( 200, 20);
	    displayTable_.setDefaultRenderer(Object.class,new DiagnosticTableRenderer());
	    displayTable_.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
	    displayTable_.setShowGrid(false);

		i = 0;
	  	enumObj = displayTable_.getColumnModel().getColumns();
	  	while (enumObj.hasMoreElements())
	  	{
			column = (TableColumn) enumObj.nextElement();
			column.setPreferredWidth( 90 );
			column = null;
			i++;
		}
	  	// These come after the loop that sets every column to 90, so the first two columns end up
	  	// at 50 and 145.
	  	displayTable_.getColumnModel().getColumn(0).setPreferredWidth( 50 );
	  	displayTable_.getColumnModel().getColumn(1).setPreferredWidth( 145 );

	  	// No header, and disabled, so the user can neither select nor edit cells.
	  	displayTable_.setTableHeader(null);
	  	displayTable_.setEnabled(false);
	  	displayTable_.getColumnModel().setColumnMargin(10);

	  	diagnosticTestsTableModel_ = new DiagnosticTestsTableModel( displayTable_.getModel());

	    displayArea_ = new JTextArea();
		updateButton_ = new JButton("Run Diagnostics");
		resetButton_ = new JButton("Reset Results");
	    updateCount_ = new JComboBox();

	  	// The items are the strings "1" to "9". UpdateThread reads the selection back with
	  	// Integer.parseInt.
	  	for ( i = 1; i <= testCount_; i++ )
	  	{
	  		testNumber = String.valueOf(i);
	  		updateCount_.addItem(testNumber);
	  	}

		updateCount_.setPreferredSize(new Dimension(5,5));

	  	JScrollPane displaySpace = new JScrollPane();

		receivingCrossPoint_ = false;
		displayArea_.setTabSize(20);
		displayArea_.setFont( new Font("Courier New", Font.PLAIN, 14) );

	  	cpeEquipment_ = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment();

	  	counterList_ = diagModel_.getTestCounters();

	  	/*
	  	 * 	force a distribution of each of the diagnostics counters
	  	 * 	in order to populate the table with something.
	  	 */

      	results = new DiagnosticResult[ counterList_.length ];

	  	// Each counter's result is fetched before its baseline is saved. Unlike the update and
	  	// reset paths, TN128 is saved here too.
	  	for ( i = 0; i < counterList_.length; i++ )
	  	{
      		counter = counterList_[i];
	  		result = pDiag.getDiagnosticResult(counterList_[i].getIdentifier());
			diagModel_.saveCounter(counterList_[i].getIdentifier());
			result.setHeaders(new String[0]);
	  		results[i] = result;
		}

		// Sorted by identifier without its first two characters. See sortResults.
		sortedResults = sortResults(results);

		diagnosticTestsTableModel_.displayDiagnostics( sortedResults );
	    /*
	     * some simple ActionListeners to handle the events on the
	     * buttons
	     */
		resetButton_.addActionListener( new ResetButtonListener( this) );
		updateButton_.addActionListener( new UpdateButtonListener( this) );

         statusPanel_= new DiagnosticsTestsStatusPanel();

	    /*
	     * layout constraints for adding the components to the
	     * diagnostics panel
	     */
		this.setLayout( new BorderLayout() );

		displaySpace.getViewport().add(displayTable_);

		// "North" is the same string as BorderLayout.NORTH.
		this.add(statusPanel_, "North");
   		this.add(displaySpace, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridBagLayout());

	    /*
	     * grid bag constraints for the buttons on the panel
	     */
	    GridBagConstraints constraints;

        // One constraints object is reused for every button. GridBagLayout copies it on add, so
        // changing gridx only affects the components added after.
        constraints = new GridBagConstraints();

        constraints.gridx			= 0;
        constraints.weightx			= 0.25;
        constraints.weighty 		= 0.25;
        constraints.gridy 			= 0;
        constraints.gridwidth 		= 1;
        constraints.fill 			= GridBagConstraints.BOTH;
        constraints.insets			= new Insets(5, 5, 5, 5);
        constraints.anchor 			= GridBagConstraints.SOUTHWEST;

        bottomPanel.add(updateCount_, constraints);
        constraints.gridx			= 1;
		bottomPanel.add(resetButton_, constraints);
        constraints.gridx			= 2;
		bottomPanel.add(updateButton_, constraints);
		constraints.gridx			= 3;
		bottomPanel.add(statusarea_, constraints);

		/*
		 * add the panel with the buttons and status to the
		 * bottom of the screen
		 */
		this.add(bottomPanel, BorderLayout.SOUTH);

	}

	/**
	 * Only the exact, case-sensitive strings "Disconnected" and "Connected" change the buttons.
	 * Any other event leaves them as they are.
	 */
	public void eventOccurred( UiEvent pUiEvent )
	{
		String eventDescription = pUiEvent.getDescription();

		if ( eventDescription.equals( "Disconnected" ) )
		{
			updateButton_.setEnabled(false);
			resetButton_.setEnabled(false);
		}
		else if ( eventDescription.equals( "Connected" ) )
		{
			updateButton_.setEnabled(true);
			resetButton_.setEnabled(true);
		}
	}

	/*	panelClosing

		Releases the debug streams when the panel closes.

		parameters: 	-none

		returns:		-none
	*/
	public void panelClosing()
	{
		// getInstance is called before the static ovidaUi field is used. Its return value is not
		// kept.
		OvidaActionContainer.getInstance();
        OvidaActionContainer.ovidaUi.releaseDebugStreams();
	}

	public void panelActive()
	{
	}

	public void panelInactive()
	{
	}

	/**
	 * The key is each identifier with its first two characters removed, and keys sort as plain
	 * strings. For example "TN128" gives "128", which sorts before "25". Every identifier needs at
	 * least two characters and no element may be null. Two identifiers with the same key leave one
	 * result out and put the other in twice.
	 */
	final DiagnosticResult[] sortResults(DiagnosticResult[] results)
	{
	   final DiagnosticResult[] sortedResults = new DiagnosticResult[results.length];

	   /* put the results we have into a map */
	   final HashMap resultMap = new HashMap();
	   final String[] ids = new String[results.length];
	   for (int i = 0; i < results.length; i++)
	   {
	      ids[i] = results[i].getIdentifier().substring(2);
	      resultMap.put(results[i].getIdentifier().substring(2), results[i]);
	   }

	   /* sort the IDs */
	   Arrays.sort(ids);

	   /* now take the keys and get the corresponding results in alpha order */
	   for (int i = 0; i < ids.length; i++)
	   {
	      // Each key comes from the array itself, so the lookup always finds a result.
	      sortedResults[i] = (DiagnosticResult) resultMap.get(ids[i]);
	   }
	   return sortedResults;
	}

}
