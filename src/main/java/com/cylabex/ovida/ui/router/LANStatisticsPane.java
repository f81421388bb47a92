package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.CustomTokenizer;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * LAN Statistic pane.
 * Lan Statitics table is displayed in this panel.
 */
public class LANStatisticsPane extends JPanel implements IRouterPaneAction {
	/**Variable for the table model */
	private StatsTableModel lanStatsTableModel_ = null;
	/**Variable for the table model */
	private StatsTableModel icmpStatsTableModel_ = null;
	/**Colors available for displaying the range of the attribute*/
	private Color[] colorDetails = new Color[] { Color.black, Color.blue, Color.cyan, Color.green, Color.magenta,
			Color.orange, Color.pink, Color.red, Color.yellow };
	/**Index of the next color to assign */
	private int colorIndex_ = 0;
	/**No of LAN attribute for obtaining the resource bundle values*/
	private int LAN_STATS_COUNT = 13;
	/**No of ICMP attribute for obtaining the resource bundle values*/
	private int ICMP_STATS_COUNT = 14;
	/**Instance of the router manager*/
	private IRouterManager manager_ = null;
	/**Width of the bar column of the LAN table*/
	private int lanColumnSize_ = -1;
	/**Width of the bar column of the ICMP table*/
	private int icmpColumnSize_ = -1;

	/**
	 * Constructor.
	 * This method is used for creating this class instance and this
	 * class is the pane for the lan statistics.
	 * @param manager		The instance of the router manager used for
	 * 						callback.
	 */
	public LANStatisticsPane(IRouterManager manager) {
		/* Assigning the manager to the local variable */
		manager_ = manager;
		// The panes, labels and button must exist before initLanStatisticsPane fills them with
		// data, titles and text.
		initComponents();
		initLanStatisticsPane();
	}

	/** 
	 * This method is called from within the constructor to
	 * initialize the form.
	 * This method does the creation of the GUI components.
	 */
	private void initComponents() {
		detailsPane_ = new JPanel();
		lanStatisticsPane_ = new JPanel();
		lanTableScrollPane_ = new JScrollPane();
		lanStatsTable_ = new JTable();
		lanStatisticsRangePane_ = new JPanel();
		lanRangeLbl_ = new JLabel();
		icmpStatisticsPane_ = new JPanel();
		icmpScrollPane_ = new JScrollPane();
		icmpStatsTable_ = new JTable();
		icmpStatisticsRangePane_ = new JPanel();
		icmpRangeLbl_ = new JLabel();
		optionsPane_ = new JPanel();
		btnReset_ = new JButton();

		setLayout(new BorderLayout());

		// Bar widths are fixed inside each renderer when it is built, so the renderers are rebuilt
		// whenever the pane is resized.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				formComponentResized(evt);
			}
		});

		detailsPane_.setLayout(new GridBagLayout());

		lanStatisticsPane_.setLayout(new BorderLayout());

		lanStatisticsPane_.setBorder(new TitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
		lanStatsTable_.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null }, { null, null, null, null }, }, new String[] {
				"Title 1", "Title 2", "Title 3", "Title 4" }));
		lanTableScrollPane_.setViewportView(lanStatsTable_);

		lanStatisticsPane_.add(lanTableScrollPane_, BorderLayout.CENTER);

		lanStatisticsRangePane_.setBorder(new EtchedBorder());
		lanStatisticsRangePane_.add(lanRangeLbl_);

		lanStatisticsPane_.add(lanStatisticsRangePane_, BorderLayout.SOUTH);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 0.25;
		gridBagConstraints1.weighty = 0.25;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);

		detailsPane_.add(lanStatisticsPane_, gridBagConstraints1);

		icmpStatisticsPane_.setLayout(new BorderLayout());

		icmpStatisticsPane_.setBorder(new TitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
		icmpStatsTable_.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null }, { null, null, null, null }, }, new String[] {
				"Title 1", "Title 2", "Title 3", "Title 4" }));
		icmpScrollPane_.setViewportView(icmpStatsTable_);

		icmpStatisticsPane_.add(icmpScrollPane_, BorderLayout.CENTER);

		icmpStatisticsRangePane_.add(icmpRangeLbl_);

		icmpStatisticsPane_.add(icmpStatisticsRangePane_, BorderLayout.SOUTH);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 0.25;
		gridBagConstraints2.weighty = 0.25;
		gridBagConstraints2.insets = new Insets(5, 5, 5, 5);

		detailsPane_.add(icmpStatisticsPane_, gridBagConstraints2);

		add(detailsPane_, BorderLayout.CENTER);

		optionsPane_.setLayout(new FlowLayout(FlowLayout.RIGHT));

		optionsPane_.setBorder(new EtchedBorder());
		btnReset_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnReset_ActionPerformed(evt);
			}
		});

		optionsPane_.add(btnReset_);

		add(optionsPane_, BorderLayout.SOUTH);

	}

    private void btnReset_ActionPerformed(ActionEvent evt) {
      RouterConfigSettings modificationOptions = new RouterConfigSettings(
        OvidaActionContainer.ovidaUi.getUsersession()
                                    .getCommunicationsStack()
                                    .getRouterConfigModel(),
        OvidaActionContainer.ovidaUi.getUsersession(),
        OvidaActionContainer.ovidaUi
      );
      ResourceBundle b = Localiser.getBundle(Localiser.ROUTER_ERROR_BUNDLE);

      try{
        // If the request fails, the method returns before reloading, so the tables keep showing
        // the values from before the reset.
        modificationOptions.sendRouterNode(IRouterManager.STATISTICS_NODE_ID,"",true);
      }catch(Exception e){
        LogManager.error("Failed reseting the statistics node",e);
        JOptionPane.showMessageDialog(
          this,
          b.getString("lan_statistics_reset_failed")
        );
        return;
      }
      // This builds new JTable instances, which have the default renderers, so the column widths
      // and bar renderers below must be taken from and set on the new tables.
      colorIndex_=0;
      initLanStatisticsPane();
      // The width of column 2 is read only after the new tables are in their scroll panes.
      validate();
      lanColumnSize_ = lanStatsTable_.getColumnModel().getColumn(2).getWidth();
  		icmpColumnSize_ = icmpStatsTable_.getColumnModel().getColumn(2).getWidth();
  		lanStatsTable_.setDefaultRenderer(
        (objectClass == null)?
          (objectClass = loadClass("java.lang.Object")):
          objectClass ,
  			new StatsTableRenderer(this,lanStatsTableModel_,lanColumnSize_)
  		);
  		icmpStatsTable_.setDefaultRenderer(
        (objectClass == null)?
          (objectClass = loadClass("java.lang.Object")):
          objectClass ,
        new StatsTableRenderer(this,icmpStatsTableModel_,icmpColumnSize_)
  		);
  		lanStatsTable_.repaint();
  		icmpStatsTable_.repaint();
    }

	final void formComponentResized(ComponentEvent evt) {
		// Column 2 holds the bar, and its current width becomes the full scale of the bar.
		lanColumnSize_ = lanStatsTable_.getColumnModel().getColumn(2).getWidth();
		icmpColumnSize_ = icmpStatsTable_.getColumnModel().getColumn(2).getWidth();
		lanStatsTable_.setDefaultRenderer(
      (objectClass == null)?
        (objectClass = loadClass("java.lang.Object")):
        objectClass ,
			new StatsTableRenderer(this,lanStatsTableModel_,lanColumnSize_)
		);
		icmpStatsTable_.setDefaultRenderer(
      (objectClass == null)?
        (objectClass = loadClass("java.lang.Object")):
        objectClass ,
      new StatsTableRenderer(this,icmpStatsTableModel_,icmpColumnSize_)
		);
		lanStatsTable_.repaint();
		icmpStatsTable_.repaint();
	}

	/** ICMP statistics panel. */
	private JPanel icmpStatisticsPane_;
	/** LAN statistics table. */
	private JTable lanStatsTable_;
	/** ICMP range label. */
	private JLabel icmpRangeLbl_;
	/** LAN statistics panel. */
	private JPanel lanStatisticsPane_;
	/** Reset button. */
	private JButton btnReset_;
	/** ICMP range panel. */
	private JPanel icmpStatisticsRangePane_;
	/** LAN range label.*/

	private JLabel lanRangeLbl_;
	/** ICMP statistics table. */
	private JTable icmpStatsTable_;
	/** Option pane. */
	private JPanel optionsPane_;
	/** Scroll pane of the LAN table. */
	private JScrollPane lanTableScrollPane_;
	/** LAN range panel. */
	private JPanel lanStatisticsRangePane_;
	/** Scroll pane of the ICMP table. */
	private JScrollPane icmpScrollPane_;
	/** Details panel*/
	private JPanel detailsPane_;

	/**
	 * This method is used for initializing the LAN statistics pane
	 * i.e., it gets the data, initializes the table model and
	 * loads it to the table panel.
	 */
	private void initLanStatisticsPane() {
		/*Intiailise the tbale models */
		getStatDetails();
		// This replaces the tables made in initComponents, so any renderer set earlier is lost and
		// must be set again by refresh, reset or resize.
		lanStatsTable_ = new JTable(lanStatsTableModel_);
		lanTableScrollPane_.setViewportView(lanStatsTable_);
		icmpStatsTable_ = new JTable(icmpStatsTableModel_);
		icmpScrollPane_.setViewportView(icmpStatsTable_);
		// With resizing off, the width of column 2 changes only when the pane resizes. With
		// reordering off, view column 2 is always model column 2, which the renderer relies on.
		lanStatsTable_.getTableHeader().setResizingAllowed(false);
		lanStatsTable_.getTableHeader().setReorderingAllowed(false);
		icmpStatsTable_.getTableHeader().setResizingAllowed(false);
		icmpStatsTable_.getTableHeader().setReorderingAllowed(false);
		/*Initialises the first column of the table to fixed 100*/
		lanStatsTable_.getColumn(lanStatsTable_.getColumnName(0)).setPreferredWidth(100);
		/*Initialises the second column of the table to fixed 30*/
		lanStatsTable_.getColumn(lanStatsTable_.getColumnName(1)).setPreferredWidth(30);
		/*Initialises the first column of the table*/
		icmpStatsTable_.getColumn(icmpStatsTable_.getColumnName(0)).setPreferredWidth(100);
		/*Initialises the second column of the table*/
		icmpStatsTable_.getColumn(icmpStatsTable_.getColumnName(1)).setPreferredWidth(30);
		/* Getting the message bundle object */
		ResourceBundle b = Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE);
		/* Setting the properties */
		lanStatisticsPane_
				.setBorder(new TitledBorder(
						null,
						b.getString("lan_statistics"),
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION,
						new Font("Dialog", Font.BOLD, 11)));
		icmpStatisticsPane_.setBorder(new TitledBorder(null, b.getString("icmp_statistics"),
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
		btnReset_.setText(b.getString("reset"));

	}

	/**
	 * This method is used for getting the select the corresponding details
	 * and to addd them in the model.
	 */
	private void getStatDetails() {
		// These names are both the bundle keys and the meaning of the fields in the received
		// value. The order must match the field order: fields 0 to 12 fill the LAN rows and fields
		// 13 to 26 fill the ICMP rows.
		String[] lanStatsDetails = new String[]{"out_octets","in_octets","in_errors",
		"out_errors","operational_status","last_change","in_receives","in_header_errors",
		"in_unknown_protocols","in_discards","forward_datagrams","out_discard","out_no_routes"};
		String[] icmpStatsDetails = new String[]{ "in_messages","in_echos",
		"in_destination_unreachable","in_source_quenchs","in_redirects", "in_time_exceeded",
		"in_address_masks","out_messages","out_echos","out_destination_unreachable",
		"out_source_quenchs","out_redirects","out_time_exceeded","out_address_masks"};
		/* Loading the bundle for dipslaying the identifiers */
		ResourceBundle b = Localiser.getBundle(Localiser.ROUTER_STATISTICS_BUNDLE);
		/* Creation an instance of the models */
		lanStatsTableModel_ = new StatsTableModel(this);
		icmpStatsTableModel_ = new StatsTableModel(this);
		/* Settings object used for reading the statistics node information*/
		RouterConfigSettings modificationOptions = new RouterConfigSettings(
      OvidaActionContainer.ovidaUi.getUsersession()
                                  .getCommunicationsStack()
                                  .getRouterConfigModel(),
      OvidaActionContainer.ovidaUi.getUsersession(),
      OvidaActionContainer.ovidaUi
    );
		HashMap modificationOptionsHashMap = null;
    try{
		  modificationOptionsHashMap = modificationOptions.receiveNode(IRouterManager.STATISTICS_NODE_ID);
    }catch(Exception e){
      LogManager.error("Failed receiving Statistice node information ",e);
      return ;
    }
		/* Getting the value part since it contains the data required to be populated */
		if (modificationOptionsHashMap == null)
			return;
		// The map key is the string "10", not an Integer.
		String value = (String) modificationOptionsHashMap.get(String.valueOf(IRouterManager.STATISTICS_NODE_ID));
		// 27 fields are read. If there are fewer tokens, the remaining slots stay null, the model
		// logs them as invalid and counts them as 0 toward the maximum.
		String temp[] = new String[30];
		int count = 0;
		/* Splitting the value into its fields */
		CustomTokenizer st = new CustomTokenizer(value, ";");
		while (st.hasMoreElements())
			temp[count++] = st.nextToken();
		// Colours cycle through the nine entries, so the tenth LAN row gets the same colour as the
		// first row of the cycle.
		for(int i = 0;i<LAN_STATS_COUNT;i++){
			/* Adding to the model */
			lanStatsTableModel_.addLanStatsEntry(
				b.getString(lanStatsDetails[i]),
				temp[i], colorDetails[colorIndex_++]);
			/*Wrapping the counter for assigning the color*/
			if (colorIndex_ >= colorDetails.length)
				colorIndex_ = 0;
		}
		// ICMP rows always restart at the first colour, whatever the LAN rows ended on.
		colorIndex_ = 0;

		for(int i = 0;i < ICMP_STATS_COUNT;i++){
			/* Adding to the model */
			icmpStatsTableModel_.addIcmpStatsEntry(
				b.getString(icmpStatsDetails[i]),
				temp[LAN_STATS_COUNT+i],
				colorDetails[colorIndex_++]);
			/*Wrapping the counter for assigning the color*/
			if (colorIndex_ >= colorDetails.length)
				colorIndex_ = 0;
		}
		/* Setting the value for the range displayed with the maximum and the minimum value */
		lanRangeLbl_.setText(b.getString("lan_stats_range") +" 0 - "+lanStatsTableModel_.getMaxValue());
		/* Setting the value for the range displayed with the maximum and the minimum value */
		icmpRangeLbl_.setText(b.getString("icmp_stats_range")+" 0 - "+icmpStatsTableModel_.getMaxValue());
		/* Setting the value for the color panel i.e., in terms of percentage*/
		double maxRange = (double)lanStatsTableModel_.getMaxValue() / 10.0;
		// Column 2 becomes the value in tenths of the table maximum. For example, with a maximum
		// of 500, maxRange is 50 and a value of 125 is stored as "2.5". If the maximum is 0, 0/0
		// gives "NaN", which the renderer draws as no bar.
		for (int i = 0; i < LAN_STATS_COUNT; i++) {
			String str = (String) lanStatsTableModel_.getValueAt(i, 1);
			/* Setting the default value as -1 */
			int val = -1;
			/* Try block for parsing for the integer */
			try {
				val = Integer.parseInt(str);
			} catch (Exception e) {
			}
			/* Setting the corresponding value for the final range */
			if (val < 0)
				continue;
			lanStatsTableModel_.setValueAt(String.valueOf(((double)val/maxRange)), i, 2);
		}
		/* Setting the value for the color panel i.e., in terms of percentage*/
		maxRange = (double)icmpStatsTableModel_.getMaxValue() / 10.0;
		for (int i = 0; i < ICMP_STATS_COUNT; i++) {
			String str = (String) icmpStatsTableModel_.getValueAt(i, 1);
			/* Setting the default value as -1 */
			int val = -1;
			/* Try block for parsing for the integer */
			try {
				val = Integer.parseInt(str);
			} catch (Exception e) {
			}
			/* Setting the corresponding value for the final range */
			if (val < 0)
				continue;
			icmpStatsTableModel_.setValueAt(String.valueOf(((double)val/maxRange)), i, 2);
		}
	}

	/* (non-Javadoc)
	 * @see com.cylabex.ovida.ui.router.IRouterPaneAction#cancel()
	 */
	public void cancel() {
	}

	/* (non-Javadoc)
	 * @see com.cylabex.ovida.ui.router.IRouterPaneAction#getCommands()
	 */
	public HashMap getCommands() {
		// This pane has no commands.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cylabex.ovida.ui.router.IRouterPaneAction#getNodeId()
	 */
	public int getNodeId() {
		return -1;
	}

	/**
	 * This method is used for returnting the title for the pane.
	 * The title is obtained using the bundle object.
	 * @return		The title of the pane
	 */
	public String getTitle() {
		return Localiser.getBundle(Localiser.ROUTER_NAMES_BUNDLE).getString("lan_statistics_title");
	}

	/* (non-Javadoc)
	 * @see com.cylabex.ovida.ui.router.IRouterPaneAction#refresh()
	 */
	public void refresh() {
		/* Get the column sizes for the table header*/
		lanColumnSize_ = lanStatsTable_.getColumnModel().getColumn(2).getWidth();
		icmpColumnSize_ = icmpStatsTable_.getColumnModel().getColumn(2).getWidth();
		/* Setting the default rendered for the cell */
		lanStatsTable_.setDefaultRenderer(
      (objectClass == null)?
        (objectClass = loadClass("java.lang.Object")):
        objectClass ,
      new StatsTableRenderer(this,lanStatsTableModel_,lanColumnSize_)
		);
		icmpStatsTable_.setDefaultRenderer(
      (objectClass == null)?
        (objectClass = loadClass("java.lang.Object")):
        objectClass ,
			new StatsTableRenderer(this,icmpStatsTableModel_,icmpColumnSize_)
		);
		/* Disables the receive button */
		manager_.showReceive(false);
		/* Disables the save button */
		manager_.showSave(false);
		/* Disables the receive button */
		manager_.showReceive(false);
	}

	/* (non-Javadoc)
	 * @see com.cylabex.ovida.ui.router.IRouterPaneAction#save()
	 */
	public void save() {
	}

	/* (non-Javadoc)
	 * @see com.cylabex.ovida.ui.router.IRouterPaneAction#send()
	 */
	public void send() {
	}

	/* (non-Javadoc)
	 * @see com.cylabex.ovida.ui.router.IRouterPaneAction#setCommands(java.util.HashMap)
	 */
	public void setCommands(HashMap commands) {
	}

	/**
	 * Custom renderer used for the coloring the
	 * attributes of the statisitcs pane.
	 */
	static class StatsTableRenderer extends DefaultTableCellRenderer {
		/** Label*/
		private JLabel label;
		/** Colored Label*/
		private JLabel coloredLabel;
		/** Parent panel */
		private JPanel parent_;
		/** Column size*/
		private int columnSize_;
		/**Model holding the color of each row */
		private AbstractTableModel tableModel_ = null;

		/**
		 * Constructor.
		 * @param pane 			The owning statistics pane
		 * @param tableModel 	The statitics table model
		 * @param columnSize 	Column size i.e., range in total corresponding to 10 percentage
		 */
		public StatsTableRenderer(LANStatisticsPane pane, AbstractTableModel tableModel,int columnSize) {
			label = new JLabel();
			coloredLabel = new JLabel();
			parent_ = new JPanel();
			tableModel_ = tableModel;
			// A width of zero or less means no bar is drawn, which is the case before a width has
			// been read.
			columnSize_ = columnSize;
			label.setHorizontalAlignment(JLabel.CENTER);
			coloredLabel.setOpaque(true);
			parent_.setLayout(null);
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(
			JTable table,
			Object object,
			boolean isSelected,
			boolean isFocused,
			int row,
			int column) {
				// Column 2 is drawn as a coloured bar inside a panel with no layout manager, so
				// the bar's position and size come only from setBounds.
				if (column == 2) {
					// One panel and label are reused for every cell, so each call clears the panel
					// and starts from a zero width. This keeps the previous row's bar from
					// carrying over.
					parent_.removeAll();
					parent_.validate();
					// Column 3 holds the row colour. It is outside getColumnCount, so only the
					// renderer reads it.
					coloredLabel.setBackground((Color) tableModel_.getValueAt(row, 3));
					coloredLabel.setBounds(0, 0, 0, 20);
					coloredLabel.validate();
					if (columnSize_ > 0) {
						// The column width is split into ten units, one per tenth of the maximum.
						// For a 200-pixel column the unit is 20.
						int unit = columnSize_ / 10;
						String s = (String) object;
						int new_value = -1;
						try {
							Double doub = new Double(s);
							// Any value above 0 and below 1 is raised to 1 so that small counts
							// still show a bar. Values from 1 up to 2 also truncate to 1.
							if (doub > 0 && doub < 1) {
								new_value = 1;
							} else {
								new_value = doub.intValue();
							}
						} catch (Exception e) {
						}
						// A value of 1 draws a quarter-unit bar. With a 20-pixel unit, that is 5
						// pixels.
						if (new_value == 1) {
							coloredLabel.setBounds(1, 1, (unit / 4), 20);
							coloredLabel.revalidate();
							coloredLabel.validate();
						} else if (new_value > 1) {
							// Larger values draw whole units. For example, "2.5" truncates to 2
							// and draws 40 pixels when the unit is 20. Zero, NaN, empty or
							// unparsable values leave the width at zero.
							coloredLabel.setBounds(1, 1, (new_value * unit), 20);
							coloredLabel.revalidate();
							coloredLabel.validate();
						}
					}
					parent_.add(coloredLabel);
					parent_.validate();
					return parent_;
				}
		  // Columns 0 and 1 hold strings, the name and the raw value, and are shown as centred
		  // text.
		  label.setText((String) object);
			return label;
		}

	}

	/**
	 * The custom table model used for the
	 * statistics table.
	 */
	static class StatsTableModel extends AbstractTableModel {
		/**Data vector */
		private Vector data_;
		/**Minimum value for the stats details*/
		private int minStatsVal_;
		/**Maximum value for hte stats details*/
		private int maxStatsVal_;
		/**
		 * Constructor.
		 * Initialises the varaibles.
		 * @param pane	The owning statistics pane
		 */
		public StatsTableModel(LANStatisticsPane pane) {
			minStatsVal_ = 65535;
			maxStatsVal_ = -1;
			data_ = new Vector();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			// Only name, value and bar are shown. The colour in the fourth slot of each row is
			// hidden from the table.
			return 3;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return data_.size();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Vector vector = (Vector) data_.elementAt(rowIndex);
			return vector.elementAt(columnIndex);
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			Vector vector = (Vector) data_.elementAt(rowIndex);
			vector.setElementAt(value, columnIndex);
		}

		/**
		 * This method is for adding new LAN statistics entry to the model .
		 * @param key			Name of the entry
		 * @param staticDetail	Value for the corresponding entry
		 * @param color			Color for the entry
		 */
		public void addLanStatsEntry(String key, String staticDetail, Color color) {
			Vector vector = new Vector();
			vector.addElement(key);
			vector.addElement(staticDetail);
			// A value that is not an integer is logged and counted as 0 toward the maximum, but
			// its original text stays in column 1.
			int iVal = 0;
			/* Return value for the corresponding stats detail */
			try {
				iVal = Integer.parseInt(staticDetail);
			} catch (Exception e) {
				LogManager.error("Invalid value for the Lan Stats option : " + key + " : value : " + staticDetail);
			}
			if (iVal < minStatsVal_)
				minStatsVal_ = iVal;
			if (iVal > maxStatsVal_)
				maxStatsVal_ = iVal;
			// The empty string in column 2 is filled later with the scaled bar value.
			vector.addElement("");
			vector.addElement(color);
			data_.addElement(vector);
		}

		/**
		 * This method is used for adding to ICMP statistics entry for relative detail.
		 * @param key			Name of the entry
		 * @param staticDetail	Value for the corresponding entry
		 * @param color			Color for the entry
		 */
		public void addIcmpStatsEntry(String key, String staticDetail, Color color) {
			Vector vector = new Vector();
			vector.addElement(key);
			vector.addElement(staticDetail);
			int iVal = 0;
			/* Return value for the corresponding stats detail */
			try {
				iVal = Integer.parseInt(staticDetail);
			} catch (Exception e) {
				LogManager.error("Invalid value for the Lan Stats option : " + key + " : value : " + staticDetail);
			}
			if (iVal < minStatsVal_)
				minStatsVal_ = iVal;
			if (iVal > maxStatsVal_)
				maxStatsVal_ = iVal;
			// The row layout matches addLanStatsEntry: name, raw value, bar value, colour.
			vector.addElement("");
			vector.addElement(color);
			data_.addElement(vector);
		}

		/**
		 * This method is used for returning the maximum value for the corresponding
		 * statistics detail.
		 * @return Maximum value for the corresponding statistics detail.
		 */
		public int getMaxValue() {
			// This starts at -1 and becomes at least 0 once any row is added, since failed parses
			// count as 0.
			return maxStatsVal_;
		}
	}

	/**
	 * This is loaded on first use and reused. Registering the renderers for Object covers every
	 * column, because the model does not override getColumnClass.
	 */
	static Class objectClass;

	static Class loadClass(String s) {
        try {
               // A missing class is turned into an Error, so callers do not have to handle a
               // checked exception.
               return Class.forName(s);
        } catch (ClassNotFoundException ex) {
               throw new NoClassDefFoundError(ex.getMessage());
        }
	}

}
