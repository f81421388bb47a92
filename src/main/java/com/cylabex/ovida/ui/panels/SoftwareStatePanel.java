package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.framework.SoftwareState;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows analogue, S0 and line software states, one tab each, and refreshes the selected tab every
 * 3 seconds while the session is connected and the panel is open.
 */
public class SoftwareStatePanel extends JPanel implements UiEventListener, PanelInactiveListener
{
	/**
	 * Set when the panel closes or goes inactive. The worker thread checks it before restarting
	 * the timer.
	 */
	boolean panelClosed_ = false;
	JTabbedPane tabbedPane_;
	JTable s0Area_;
	JTable analogueArea_;
	JTable linesArea_;
	Timer updateTimer_;
	DiagnosticModel diagnosticsModel_;
	boolean isdnEnabled_ = false;


	public SoftwareStatePanel( DiagnosticModel diagnosticsModel )
	{
		diagnosticsModel_ = diagnosticsModel;
		setSize( 600,500 );

		ResourceBundle bnd = Localiser.getBundle( Localiser.MISC_BUNDLE );

		// Registered here and unregistered only in panelClosing().
		OvidaActionContainer.ovidaUi.registerUiEventListener( this );
		setName( bnd.getString( "software_states" ));

		// 46 rows by 6 columns. formatData writes extension name and state pairs into columns 0-1
		// and 3-4, in blocks of 8 separated by blank rows.
		analogueArea_ = new JTable( 46, 6 );
		analogueArea_.setEnabled( false );
		analogueArea_.setGridColor( Color.white );

		s0Area_ = new JTable( 46, 6 );
		s0Area_.setEnabled( false );
		s0Area_.setGridColor( Color.white );

		// Line pairs go in columns 0-1 and 2-3. See formatData.
		linesArea_ = new JTable( 23, 5 );
		linesArea_.setEnabled( false );
		linesArea_.setGridColor( Color.white );

		tabbedPane_ = new JTabbedPane( JTabbedPane.LEFT );

		GridBagLayout gbl1 = new GridBagLayout();
		setLayout( gbl1 );

		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.weightx = 0.25;
		gbc1.weighty = 0.25;
		gbc1.gridwidth = 2;
		gbc1.insets = new Insets( 5, 5, 5, 5 );
		// GridBagLayout keeps the constraints set here. The plain add() below passes none, so they
		// are not replaced.
		gbl1.addLayoutComponent( tabbedPane_, gbc1 );
		add( tabbedPane_ );

		analogueArea_.getTableHeader().setVisible(false);
		s0Area_.getTableHeader().setVisible(false);
		linesArea_.getTableHeader().setVisible(false);

		JScrollPane aScrollArea = new JScrollPane( analogueArea_ );
		aScrollArea.setName( bnd.getString( "software_states_analogue" ));

		JScrollPane s0ScrollArea = new JScrollPane( s0Area_ );
		s0ScrollArea.setName( bnd.getString( "software_states_s0" ));

		JScrollPane lScrollArea = new JScrollPane( linesArea_ );
		lScrollArea.setName( bnd.getString( "software_states_lines" ));
		ConfigurationManager man = ConfigurationManager.getInstance();

		try
		{
			// Any failure loading the properties leaves isdnEnabled_ false, which hides the S0
			// tab.
			Properties props = man.load( "optional_properties" );
			if( Boolean.valueOf( props.getProperty( "software_states_isdn_enabled")).booleanValue())
			{
				isdnEnabled_ = true;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		// the S0 tab is only shown when ISDN is enabled
		tabbedPane_.add( aScrollArea );
		// Tab indices depend on this. With ISDN the order is 0 analogue, 1 S0, 2 lines; without
		// it, 0 analogue, 1 lines. The worker's index checks must follow the same order.
		if( isdnEnabled_ != false) tabbedPane_.add( s0ScrollArea );
		tabbedPane_.add( lScrollArea );

		/* now create a new timer to get the update */
		updateTimer_ = new Timer( 3000, new ActionListener() // every 3 sec
		{
			public void actionPerformed( ActionEvent e )
			{
				new Thread()
				{
					public void run()
					{
						LogManager.debug( "SoftwareStatePanel::Timer fired" );
						/* be sure to ensure that we have stopped any previous runs */
						updateTimer_.stop();

						/* create and distribute the event to the task indicator*/
						OvidaActionContainer.ovidaUi.distributeUiEvent( new UiEvent( "Receiving" ));

						/* retrieve the object to desplay the results in */
						JTable softwareStateTable = null;
						/* retrieve the software state information for the users
						 * extension */
						SoftwareState[] softwareStates = null;

                        // lest alter the table and valu, based on the current tab
                        int tabNo = tabbedPane_.getSelectedIndex();
                        // Any other index, including -1 when no tab is selected, leaves the table
                        // null and nothing is drawn.
                        if( tabNo == 0)
                        {
	                        softwareStates = diagnosticsModel_.getAnalogueExtensionSoftwareStates();
	                        softwareStateTable = analogueArea_;
						}
						else if( isdnEnabled_ != false)
						{
                	        if( tabNo == 1)
                	        {
	                            softwareStates = diagnosticsModel_.getIsdnExtensionSoftwareStates();
	                    	    softwareStateTable = s0Area_;
			                }
			                else if( tabNo == 2)
			                {
	                            softwareStates = diagnosticsModel_.getLineSoftwareStates( isdnEnabled_ );
	                    	    softwareStateTable = linesArea_;
			                }
		                }
						else
						{
                	        if( tabNo == 1)
                	        {
	                            softwareStates = diagnosticsModel_.getLineSoftwareStates( isdnEnabled_ );
	                    	    softwareStateTable = linesArea_;
			                }
		                }
						final JTable softwareStateArea = softwareStateTable;

						final SoftwareState[] swState = softwareStates;

						// Even when nothing is drawn, the activity indicator is still cleared and
						// the timer restarted below.
						if( softwareStateArea != null)
						{
							/* format and display the results */
							try
							{
								// invokeAndWait updates the table on the event thread and holds
								// this worker until that is done, so the timer is not restarted
								// mid-update. Any Throwable is only printed, so the indicator and
								// restart below still run.
								SwingUtilities.invokeAndWait(
									new Runnable()
									{
										public void run()
										{
											formatData( softwareStateArea, swState );
										}
									}
								);
							}
							catch( Throwable t )
							{
								t.printStackTrace();
							}
						}
						/* now stop the indicator of network activity */
						OvidaActionContainer.ovidaUi.distributeUiEvent( new UiEvent( "EdgAck Received" ));
						/* restart the timer for next time */

						// Checked on the event thread, where the tab is closed or left.
						SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									if( !panelClosed_ && OvidaActionContainer.ovidaUi.getUsersession().isConnected())
									{
										// Restarted only while open and connected. Otherwise updates stay
										// stopped until panelActive() or a Connected event.
										updateTimer_.start();
									}
								}
							}
						);
					}
				}.start();
			}
		});

		/* now start the timer for the first time */
		updateTimer_.start();
	}

	public void eventOccurred( UiEvent event )
	{
		/* if we become disconnecetd, stop updating */
		if( event.getDescription().equals( "Disconnected" ))
		{
			// A run already in progress also stops rescheduling, since it checks isConnected().
			updateTimer_.stop();
		}
		else if( event.getDescription().equals( "Connected" ))
		{
			/* if we become connected again, start updating again */
			if( OvidaActionContainer.ovidaUi.checkTabOpen( this ))
			{
				LogManager.debug( "SoftwareStatePanel::eventOccured() Connected event received and tab is in focus, restarting timer" );
				// A Connected event restarts updates only if this tab is open.
				updateTimer_.start();
				panelClosed_ = false;
			}
			else
			{
				LogManager.debug( "SoftwareStatePanel::eventOccured() Connected event received but tab is not in focus, doing nothing" );
			}
		}
	}

	protected void processWindowEvent( WindowEvent e )
	{
		/* if the widnow is closed, stop the timer */
		if( e.getID() == WindowEvent.WINDOW_CLOSING )
		{
			updateTimer_.stop();
		}
	}

	/**
	 * Writes states as name and state pairs, counting entries across the whole array, with a blank
	 * row after every 8. For extensions, blocksPerColumnPair is the number of 8-entry blocks per column
	 * pair. Each block takes 9 rows, so the row is rewound by blocksPerColumnPair * 9. On the analogue
	 * table (3), the 24th extension leaves the row at 27, which drops back to 0 while the column
	 * moves to 3.
	 */
	public void formatData( JTable softwareStateArea, SoftwareState softwareState[])
	{
		ResourceBundle bundle = Localiser.getBundle( Localiser.MISC_BUNDLE );

		int indRowCount = 0;
		int indColumnCount = 0;

		int currentSoftwareState = 0;
		int softwareStatesAvailable = softwareState.length;
		int blocksPerColumnPair = 0;

		if( softwareStateArea == s0Area_)
		{
			blocksPerColumnPair = 2;
		}
		else
		{
			blocksPerColumnPair = 3;
		}
		CpeEquipment cpeEquip = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment();

		/* loop through all of the software states and display them */
		for( int i=0; i < softwareStatesAvailable; i++)
		{
			/* retrieve the current information */
			SoftwareState currentState = softwareState[i];

			/* ensure we remember the prefix for the current software state */
			String prefix = currentState.getPrefix();

			/* determine the prefix for the current software state */
			if( prefix.equals( CpeEquipment.WIRED_PHONE_PREFIX ))
			{
    		    // now grab the name of the extension we are viewing
    		    String mappedExtension = cpeEquip.getCurrentExtensionName(( currentState.getLogicalIndex_()));

				/* display the current extension information */
				softwareStateArea.setValueAt( mappedExtension, indRowCount, indColumnCount );
				softwareStateArea.setValueAt( currentState.getState_(), indRowCount, indColumnCount + 1 );

				/* increment the row count, because extensions are oriented vertically */
				indRowCount++;

				/* check the current software state to see if we have reached a milestone
				 * in the current row and if so increase the row count */
				if( currentSoftwareState > 0)
				{
					if( ((currentSoftwareState+1) % 8) == 0 )
					{
						/* correct the row count */
						indRowCount++;

						// The column moves only before entry 40. After the 40th extension, output
						// returns to column 0 and skips 10 rows. On the analogue table, entries
						// 25-40 end at row 18, so entry 41 starts at row 28.
						if( (( currentSoftwareState+1) % ( blocksPerColumnPair * 8 )) == 0 && currentSoftwareState < 40)
						{
							/* correct the column count */
							indColumnCount += 3;
							/* correct the row count */
							indRowCount -= blocksPerColumnPair * 9;
						}
						/* now check to see if we have reached the saftey line on the screen */
						if( (currentSoftwareState+1)==40 )
						{
							/* now start to display the lines software states correctly*/
							indColumnCount = 0;
							/* increment the row count fudge */
							indRowCount += 10;
						}
					}
				}
			}
			else
			{
				/* now check to see if priline numbering is enabled */
				if( cpeEquip.usePriLineNumbering() && ( currentState.getDirectoryIndex_() <= CpeEquipment.PRI_BACKUP_LINE_COUNT ))
				{
					/* display the current prefix and directory index with the name */
					softwareStateArea.setValueAt( currentState.getPrefix() + (cpeEquip.getFirstBackupLine()+currentState.getDirectoryIndex_() -1 ), indRowCount, indColumnCount++ );
					/* now display the software state */
					softwareStateArea.setValueAt( currentState.getState_(), indRowCount++, indColumnCount++ );
				}
				else if( cpeEquip.usePriLineNumbering() && ( currentState.getDirectoryIndex_() > CpeEquipment.PRI_BACKUP_LINE_COUNT ))
				{
					// With PRI numbering, the branch above shows the prefix plus
					// getFirstBackupLine() + directory index - 1, so first backup line 5 and index
					// 1 show as the prefix followed by 5. Lines past PRI_BACKUP_LINE_COUNT show
					// only the localised disabled text with no state, and move the column by one
					// instead of two.
					softwareStateArea.setValueAt( bundle.getString( "disabledByPri" ), indRowCount, indColumnCount++ );
					indRowCount++;
				}
				else
				{
					/* display the current prefix and directory index as a line*/
					softwareStateArea.setValueAt( currentState.getPrefix() + currentState.getDirectoryIndex_(), indRowCount, indColumnCount++ );
					/* now display the software state */
					softwareStateArea.setValueAt( currentState.getState_(), indRowCount++, indColumnCount++ );
				}

				// After each line entry the column falls back to the start of its pair: 2 after
				// writing from 0 becomes 0, and 4 from 2 becomes 2. The single-cell disabled entry
				// (1 or 3) does the same.
				if( currentSoftwareState > 0 )
				{
					if((( currentSoftwareState + 1 ) % 8 ) == 0 )
					{
						indRowCount++;

						/* now check to see if the next column will be full */
						if((( currentSoftwareState + 1 ) % 16) == 0)
						{
							/* now start the column 1 in row 0 */
							if( indColumnCount <= 2)
							{
				   				// Lines fill 16-entry blocks. Entries 1-16 take rows 0-17 of
				   				// columns 0-1, then the row rewinds 16 + 2 to 0 and moves to
				   				// column 2. After the next 16 the column returns to 0 without
				   				// rewinding, so entry 33 starts at row 18.
				   				indColumnCount = 2;
				   				indRowCount -= 16 + 2;
				   			}
				   			else
				   			{
				   				indColumnCount = 0;
				   			}
						}
						else
						{
							if( indColumnCount > 2)
							{
				   				indColumnCount = 2;
				   			}
				   			else
				   			{
				   				indColumnCount = 0;
				   			}
						}
					}
					else
					{
						if( indColumnCount > 2)
						{
			   				indColumnCount = 2;
			   			}
			   			else
			   			{
			   				indColumnCount = 0;
			   			}
					}
				}
				else
				{
					if( indColumnCount > 2)
					{
		   				indColumnCount = 2;
		   			}
		   			else
		   			{
		   				indColumnCount = 0;
		   			}
				}

			}
			// Counts every entry, extension or line, so the block arithmetic above works on the
			// position in the whole array.
			currentSoftwareState++;
		}
	}

   	/**************************************************************************
	* Method:		panelClosing
	* Description:	We have been closed stop our timer and deregister as a ui
    * 				event listener as well.
	**************************************************************************/
	public void panelClosing()
	{
		/*stop the timer */
		updateTimer_.stop();

		/* de-register as a ui event listener */
		OvidaActionContainer.ovidaUi.unRegisterUiEventListener( this );

		/* set the panel closed flag */
		panelClosed_ = true;
	}

   	/**************************************************************************
	* Method:		panelActive
	* Description:	This panel is now the active one. Start our timer, used to
    * 				update the contents of the text area.
	**************************************************************************/
	public void panelActive()
	{
		/* we should now restart our updates ensuring we are connected */
		if( OvidaActionContainer.ovidaUi.getUsersession().isConnected())
		{
			LogManager.debug( "SoftwareStatesPanel::panelActive() starting update timer" );
			updateTimer_.start();
			// Cleared only once updates are started, so the worker keeps rescheduling.
			panelClosed_ = false;
		}
		else
		{
			LogManager.debug( "SoftwareStatesPanel::panelActive() We are not connected so timer not started" );
		}
	}

   	/**************************************************************************
	* Method:		panelInactive
	* Description:	This panel was inactive. Stop the timer.
	**************************************************************************/
	public void panelInactive()
	{
		LogManager.debug( "SoftwareStatesPanel::panelInactive() stopping update timer" );
		updateTimer_.stop();
		// Set so a worker still running does not restart the timer after this stop.
		panelClosed_ = true;
	}
}
