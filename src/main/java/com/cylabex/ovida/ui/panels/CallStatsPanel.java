/*
 * Shows call counts per extension and per line in two read-only tabs, using six call-statistic
 * counters found by title in a DiagnosticModel. The constructor picks the counters, lays them out
 * in fixed grid cells with formatData and formatLineData, and writes the headings into row 0. If
 * the optional_properties configuration sets call_stats_reset_enabled to true, a Reset button is
 * added. The button resets the matching counters on a worker thread, then calls refresh() on the
 * Swing event thread, which reads the counters again and rewrites the same cells. getLineNames and
 * getLineNumbers build arrays that line up index by index, giving each line's label and its grid
 * position.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.CallStatCounter;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.DiagnosticCounter;
import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class CallStatsPanel extends JPanel implements UiEventListener {

	/** tabbed pane in multiple extension screen */
	JTabbedPane tabPane_;

	/** the extension counters */
	JTable extensionTable;

	/** the line counters */
	JTable linesTable;

	/** the reset button */
	JButton resetButton_ = null;

	/** diagnostic model object that contains the counters */
	DiagnosticModel diagModel_ = null;

	/** the cpe equipment reference */
	private CpeEquipment cpeEquipment_ = null;

	/*
	 * The following is a name of a property that is in the
	 * optional_properties configuration. This property may have a value of: 'true' or 'false'
	 * and decides whether the call stats reset button is shown.
	 */
	private final String CALL_STATS_RESET_ENABLED = "call_stats_reset_enabled";

	/**
	 *
	 * @param diagModel
	 *            The diagnostic model to read call statistics from
	 */
	public CallStatsPanel(DiagnosticModel diagModel) {
		// be sure to create a border layout
		this.setLayout(new BorderLayout());

		// Kept so that refresh() and the reset thread can read the counters again after
		// construction.
		diagModel_ = diagModel;

		setName(OvidaActionContainer.getInstance().callStatsAction.getName());

		ResourceBundle bundle = Localiser.getBundle(Localiser.DIAGNOSTICS_BUNDLE);

		// Gives the extension names, the line prefix and the line numbering scheme used below and
		// by refresh().
		cpeEquipment_ = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment();

		// JTable(rows, columns) uses a default model whose column names are "A", "B" and so on,
		// which is what the getColumn("A") and getColumn("F") lookups rely on.
		extensionTable = new JTable(70, 9);
		linesTable = new JTable(70, 10);

		extensionTable.setGridColor(Color.white);
		linesTable.setGridColor(Color.white);

		// Columns A and F (indexes 0 and 5) hold the names of the left and right blocks that
		// formatData fills.
		extensionTable.getColumn("A").setPreferredWidth(110);
		extensionTable.getColumn("F").setPreferredWidth(110);

		// Get the statistics for the extensions
		DiagnosticCounter[] counters = diagModel.getDiagnosticCounters();

		// Each of these stays null if no counter title matches.
		CallStatCounter icCallStats_ = null;
		CallStatCounter icAnsCallStats_ = null;
		CallStatCounter ogCallStats_ = null;
		CallStatCounter lineIcCallStats_ = null;
		CallStatCounter lineIcAnsCallStats_ = null;
		CallStatCounter lineOgCallStats_ = null;

		for (int i = 0; i < counters.length; i++) {

			DiagnosticCounter diagCounter = counters[i];

			// Matching is by substring of the title, and a later matching counter replaces an
			// earlier one.
			if (diagCounter.getTitle().indexOf("Extension OG Calls") != -1) {
				ogCallStats_ = diagModel.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Extension IC Calls") != -1) {
				icCallStats_ = diagModel.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Extension ICAns Calls") != -1) {
				icAnsCallStats_ = diagModel.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Line OG Calls") != -1) {
				lineOgCallStats_ = diagModel.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Line IC Calls") != -1) {
				lineIcCallStats_ = diagModel.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Line ICAns Calls") != -1) {
				lineIcAnsCallStats_ = diagModel.getCallStatistic(diagCounter.getIdentifier());
			}

		}

		tabPane_ = new JTabbedPane(JTabbedPane.LEFT);
		extensionTable.setName(bundle.getString("extensions"));
		// The tables share their names with the scroll panes that wrap them.
		linesTable.setName(cpeEquipment_.getLinesPrefix());

		formatData(extensionTable, icCallStats_, icAnsCallStats_, ogCallStats_, cpeEquipment_.nameAnalogueExtensions(true));
		formatLineData(linesTable, lineIcCallStats_, lineIcAnsCallStats_, lineOgCallStats_, getLineNames());

		// Row 0 carries the headings for columns 1 to 3 and 6 to 8, the count columns of the left
		// and right blocks.
		extensionTable.setValueAt(bundle.getString("extension_og"), 0, 1);
		extensionTable.setValueAt(bundle.getString("extension_og"), 0, 6);
		extensionTable.setValueAt(bundle.getString("extension_ic"), 0, 2);
		extensionTable.setValueAt(bundle.getString("extension_ic"), 0, 7);
		extensionTable.setValueAt(bundle.getString("extension_icans"), 0, 3);
		extensionTable.setValueAt(bundle.getString("extension_icans"), 0, 8);

		linesTable.setValueAt(bundle.getString("line_og"), 0, 1);
		linesTable.setValueAt(bundle.getString("line_ic"), 0, 2);
		linesTable.setValueAt(bundle.getString("line_icans"), 0, 3);
		linesTable.setValueAt(bundle.getString("line_og"), 0, 6);
		linesTable.setValueAt(bundle.getString("line_ic"), 0, 7);
		linesTable.setValueAt(bundle.getString("line_icans"), 0, 8);

		// Disabled tables cannot be edited, so the counter cells are display only.
		extensionTable.setEnabled(false);
		linesTable.setEnabled(false);

		// Set up the tabbedpane

		add(tabPane_, BorderLayout.CENTER);

		// The headers are hidden because they would show the default letter names; row 0 carries
		// the headings instead.
		extensionTable.getTableHeader().setVisible(false);
		linesTable.getTableHeader().setVisible(false);

		JScrollPane extensionScroller = new JScrollPane(extensionTable);
		JScrollPane linesScroller = new JScrollPane(linesTable);

		// JTabbedPane.add(Component) uses the component's name as the tab title, so these names
		// become the tab labels.
		extensionScroller.setName(bundle.getString("extensions"));
		linesScroller.setName(cpeEquipment_.getLinesPrefix());

		tabPane_.add(extensionScroller);
		tabPane_.add(linesScroller);

		// Configure the display based on the optional properties.

		ConfigurationManager manager = ConfigurationManager.getInstance();
		Properties optionalProperties = null;

		// On a load failure the error is only logged, optionalProperties stays null, and no Reset
		// button is added.
		try {
			optionalProperties = manager.load("optional_properties");
		} catch (Exception exc) {
			LogManager.error("CallStatsPanel(); failed to load the optional_properties configuration file.");
		}

		if (optionalProperties != null) {

			/*
			 * Check if the reset option is enabled, if so then paint the reset
			 * button.
			 */

			boolean callStatsResetEnabled;

			// Boolean.valueOf(String) is true only for "true" in any case, so a missing or other
			// value leaves the button off.
			if (Boolean.valueOf(optionalProperties.getProperty(CALL_STATS_RESET_ENABLED))) {

				// this runs only if the property is set to true ...

				callStatsResetEnabled = true;

			} else {
				callStatsResetEnabled = false;
			}

			if (callStatsResetEnabled) {

				// only setup the reset button if it is enabled

				JPanel resetButtonPanel = new JPanel();
				resetButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
				resetButton_ = new JButton("Reset");
				resetButtonPanel.add(resetButton_);

				// This must come after resetButton_ is created, because it attaches the listener
				// to that button.
				resetCallStatistics();

				// add the reset button to the parent container.

				add(resetButtonPanel, BorderLayout.SOUTH);
			}
		}

	}// end constructor

	/**
	 * UI events are ignored; the tables change only through the constructor and refresh().
	 */
	public void eventOccurred(UiEvent event) {

	}

	/**
	 * Reports zero rows and zero columns and a null for every cell; the panel's tables use their
	 * own default models.
	 */
	static class CallStatsModel extends AbstractTableModel {
		private final CallStatsPanel panel_;

		CallStatsModel(CallStatsPanel panel) {
			this.panel_ = panel;
		}

		public int getRowCount() {
			return 0;
		}

		public int getColumnCount() {
			return 0;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return null;
		}
	}

	/**
	 * Extension entries fill blocks of 8 rows, each block followed by a blank row, starting at row
	 * 2. For example, entries 0-7 go to rows 2-9 and 8-15 to rows 11-18. After entry 23, row is 29
	 * and drops back to 2 in column 5, so entries 24-39 form the right block. After entry 39, row
	 * 20 becomes 30 and column 0, and every later entry carries on down column 0. ogCounter and
	 * icAnsCounter need at least as many counts as the loop runs.
	 */
	public void formatData(JTable table, CallStatCounter icCounter, CallStatCounter icAnsCounter, CallStatCounter ogCounter, String[] names) {

		int row = 2;
		int column = 0;

		int loopMax = Math.min(icCounter.getCounters().length, names.length);

		for (int i = 0; i < loopMax; i++) {

			table.setValueAt(names[i], row, column);
			table.setValueAt(ogCounter.getCounters()[i], row, column + 1);
			table.setValueAt(icCounter.getCounters()[i], row, column + 2);
			table.setValueAt(icAnsCounter.getCounters()[i], row, column + 3);
			row++;

			if (i > 0 && ((i + 1) % 8 == 0)) {
				row++;
				if (((i + 1) % 24 == 0) && (i < 40)) {
					column = column + 5;
					row = row - 3 - 24;
				}
				if (i + 1 == 40) {
					column = 0;
					row = row + 10;
				}
			}
		}
	}

	/**
	 * Each line's cell comes from its number n rather than its index. page = (n-1)/32 gives 18
	 * rows per page. The second 16 of each 32 go to column 5, and the second 8 of each 16 drop one
	 * extra row. For example, n=21 gives page 0 and column 5 at row 1+4=5, and n=10 gives column 0
	 * at row 1+9+1=11. Integer.MAX_VALUE entries are skipped.
	 */
	public void formatLineData(JTable table, CallStatCounter icCounter, CallStatCounter icAnsCounter, CallStatCounter ogCounter, String[] names) {
		int row = 1;
		int column = 0;

		int[] numbers = getLineNumbers();

		int loopMax = Math.min(icCounter.getCounters().length, names.length);

		for (int i = 0; i < loopMax; i++) {

			if (numbers[i] != Integer.MAX_VALUE) {
				int page = (numbers[i] - 1) / 32; // Page
				int module = ((numbers[i] - 1) % 32 >= 16) ? 1 : 0; // Module
				int block = ((numbers[i] - 1) % 16 >= 8) ? 1 : 0; // Block
				int lineInPage = ((numbers[i] - 1) % 16); // Line
				int col = (module == 1) ? 5 : 0;
				row = 1 + page * 18 + lineInPage;
				if (block == 1) {
					row = row + 1;
				}
				table.setValueAt(names[i], row, col++);
				table.setValueAt(ogCounter.getCounters()[i], row, col++);
				table.setValueAt(icCounter.getCounters()[i], row, col++);
				table.setValueAt(icAnsCounter.getCounters()[i], row, col++);
			}
		}
	}

	/**
	 * This method builds the action listener for a reset call statistics button and will only
	 * be called when a user has configured that we should display such a feature.
	 */
	private void resetCallStatistics() {
		// Pressing the button disables it so that a second reset cannot start while one is
		// running. The resetCounter calls run on a new thread so the event thread is not held up.
		resetButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				resetButton_.setEnabled(false);

				Thread t = new Thread() {
					public void run() {
						try {
							// lets find all the counters for lines and extensions.
							DiagnosticCounter[] counters = diagModel_.getDiagnosticCounters();
							for (int i = 0; i < counters.length; i++) {

								DiagnosticCounter counter = counters[i];

								String counterTitle = counter.getTitle();

								// Uses the same six title substrings as the constructor, and here
								// a null title is skipped.
								if ((counterTitle != null) && ((counterTitle.indexOf("Extension OG Calls") != -1)
										|| (counterTitle.indexOf("Extension IC Calls") != -1)
										|| (counterTitle.indexOf("Extension ICAns Calls") != -1)
										|| (counterTitle.indexOf("Line OG Calls") != -1)
										|| (counterTitle.indexOf("Line IC Calls") != -1)
										|| (counterTitle.indexOf("Line ICAns Calls") != -1))) {

									// reset this call statistics counter.
									diagModel_.resetCounter(counter.getIdentifier());

								}
							}// end for

							// now update the tables again, on the event thread that paints them
							SwingUtilities.invokeLater(new Runnable() {
								// Queued only if every reset call returned without an exception.
								public void run() {
									refresh();
								}
							});

						} catch (Exception exc) {
							LogManager.error("problem resetting counters", exc);
						}// end try
						// Runs after the try/catch, so the button is enabled again whether or not
						// the reset failed.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								resetButton_.setEnabled(true);
							}
						});
					}
				};

				t.start();
			}
		});
	} // end method resetCallStatistics

	/**
	 * Called on the event thread after a reset. It looks up the six counters again and rewrites
	 * the cells through formatData and formatLineData, and any cell that is not rewritten keeps
	 * its old value.
	 */
	final void refresh() {

		// Get the latest counter values from the diagnostic model
		DiagnosticCounter[] counters = diagModel_.getDiagnosticCounters();

		CallStatCounter icCallStats_ = null;
		CallStatCounter icAnsCallStats_ = null;
		CallStatCounter ogCallStats_ = null;
		CallStatCounter lineIcCallStats_ = null;
		CallStatCounter lineIcAnsCallStats_ = null;
		CallStatCounter lineOgCallStats_ = null;

		for (int i = 0; i < counters.length; i++) {

			DiagnosticCounter diagCounter = counters[i];

			if (diagCounter.getTitle().indexOf("Extension OG Calls") != -1) {
				ogCallStats_ = diagModel_.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Extension IC Calls") != -1) {
				icCallStats_ = diagModel_.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Extension ICAns Calls") != -1) {
				icAnsCallStats_ = diagModel_.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Line OG Calls") != -1) {
				lineOgCallStats_ = diagModel_.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Line IC Calls") != -1) {
				lineIcCallStats_ = diagModel_.getCallStatistic(diagCounter.getIdentifier());
			} else if (diagCounter.getTitle().indexOf("Line ICAns Calls") != -1) {
				lineIcAnsCallStats_ = diagModel_.getCallStatistic(diagCounter.getIdentifier());
			}
		}

		// Replace the table data with the new counters
		formatData(extensionTable, icCallStats_, icAnsCallStats_, ogCallStats_, cpeEquipment_.nameAnalogueExtensions(true));
		formatLineData(linesTable, lineIcCallStats_, lineIcAnsCallStats_, lineOgCallStats_, getLineNames());
	}

	private String[] getLineNames() {
		ResourceBundle config = Localiser.getBundle(Localiser.MISC_BUNDLE);
		String[] names;

		if (cpeEquipment_.usePriLineNumbering()) {
			names = new String[CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT + CpeEquipment.MAX_LINE_COUNT];
			for (int i = 0; i < names.length; i++) {
				if (i < CpeEquipment.PRI_BACKUP_LINE_COUNT) {
					int number = cpeEquipment_.getFirstBackupLine() + i;
					names[i] = new StringBuffer().append(config.getString("line")).append(" ").append(Integer.toString(number)).toString();
				} else if (i < CpeEquipment.MAX_LINE_COUNT) {
					names[i] = config.getString("disabledByPri");
				} else {
					int number = (i + 1) - CpeEquipment.MAX_LINE_COUNT;
					names[i] = new StringBuffer().append(config.getString("line")).append(" ").append(Integer.toString(number)).toString();
				}
			}
		} else {
			names = cpeEquipment_.nameMaxLines();
		}

		// FIRST_VOIP_LINE is a 1-based position: IP Trunk 1 goes to index FIRST_VOIP_LINE-1. The
		// trunk names overwrite any copied name at those indexes, and slots that are not filled
		// stay null.
		if (cpeEquipment_.advancedRouterExists()) {
			String[] fullnames = new String[CpeEquipment.FIRST_VOIP_LINE + CpeEquipment.VOIP_LINE_COUNT - 1];
			for (int i = 0; i < names.length; i++) {
				fullnames[i] = names[i];
			}
			for (int i = 0; i < CpeEquipment.VOIP_LINE_COUNT; i++) {
				fullnames[CpeEquipment.FIRST_VOIP_LINE + i - 1] = new StringBuffer().append("IP Trunk ").append(Integer.toString(i + 1)).toString();
			}
			return fullnames;
		} else {
			return names;
		}
	}

	/**
	 * Gives the grid position for each entry of getLineNames, index for index. In PRI numbering,
	 * backup slots take the numbers after PRI_MAX_EQUIPPED_LINE_COUNT, and disabled slots hold
	 * Integer.MAX_VALUE so that formatLineData skips them. last is the highest number handed out,
	 * and IP trunks are numbered from last+1.
	 */
	private int[] getLineNumbers() {
		int[] numbers;
		int last;

		if (cpeEquipment_.usePriLineNumbering()) {
			numbers = new int[CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT + CpeEquipment.MAX_LINE_COUNT];
			last = CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT + CpeEquipment.PRI_BACKUP_LINE_COUNT;
			for (int i = 0; i < numbers.length; i++) {
				if (i < CpeEquipment.PRI_BACKUP_LINE_COUNT) {
					numbers[i] = CpeEquipment.PRI_MAX_EQUIPPED_LINE_COUNT + i + 1;
				} else if (i < CpeEquipment.MAX_LINE_COUNT) {
					numbers[i] = Integer.MAX_VALUE;
				} else {
					numbers[i] = i + 1 - CpeEquipment.MAX_LINE_COUNT;
				}
			}
		} else {
			numbers = cpeEquipment_.listMaxLines();
			// Here last is the length of the listed array, not its largest value.
			last = numbers.length;
		}

		if (cpeEquipment_.advancedRouterExists()) {
			int[] fullnumbers = new int[CpeEquipment.FIRST_VOIP_LINE + CpeEquipment.VOIP_LINE_COUNT + 1];
			for (int i = 0; i < numbers.length; i++) {
				fullnumbers[i] = numbers[i];
			}
			for (int i = 0; i < CpeEquipment.VOIP_LINE_COUNT; i++) {
				fullnumbers[CpeEquipment.FIRST_VOIP_LINE + i - 1] = last + i + 1;
			}
			return fullnumbers;
		} else {
			return numbers;
		}
	}

}
