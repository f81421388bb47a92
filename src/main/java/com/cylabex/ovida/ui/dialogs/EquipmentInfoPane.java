/*
 * Shows diagnostic text about a piece of equipment in six tabs down the left side, one for the CCU
 * board and five for extension slots. A single read-only text area is shared by all tabs and moves
 * to whichever tab is selected. The tab change handler then fills it from the CpeEquipment: CCU
 * information for tab 0, port information for the slot number otherwise. The refresh button asks
 * the equipment to reconfigure itself from its commands and then reruns the same handler, so the
 * open tab shows the new data. Tab titles and button text come from resource bundles once the
 * components exist.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows some info about the current equipment
 */
public class EquipmentInfoPane
    extends JPanel {

    private CpeEquipment cpeEquipment_ = null;

    public EquipmentInfoPane(final CpeEquipment equip) {
        cpeEquipment_ =equip;
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        String name = bundle.getString("EquipmentDialogName");
        if (name == null ) {
            name = "PABX Equipment status";
        }
        // ccuPane_ is still null here because initComponents has not run yet, so currentPanel_
        // stays null until the tab handler first assigns it.
        currentPanel_ = ccuPane_;
        super.setName(name);

        initComponents();
        // Has to run after initComponents because it retitles tabs 0 to 5 by index, and setTitleAt
        // fails on tabs that do not exist yet.
        initEquipmentInfoPane();
    }


    //Component initialisations
    private JPanel currentPanel_ = null;
    private JTextArea text_;
	private JPanel ccuPane_;
	private JButton refreshButton_;
	private JTabbedPane tabPane_;
	private JScrollPane textPane_;
	private JPanel slot5Pane_;
	private JPanel slot4Pane_;
	private JPanel slot3Pane_;
	private JPanel slot2Pane_;
	private JPanel slot1Pane_;
	private JPanel jPanel1;


    private void initComponents()
    {
        tabPane_ = new JTabbedPane();
        ccuPane_ = new JPanel();
        textPane_ = new JScrollPane();
        text_ = new JTextArea();
        slot1Pane_ = new JPanel();
        slot2Pane_ = new JPanel();
        slot3Pane_ = new JPanel();
        slot4Pane_ = new JPanel();
        slot5Pane_ = new JPanel();
		jPanel1 = new JPanel();
		refreshButton_ = new JButton();

        this.setLayout(new BorderLayout());

        tabPane_.setTabPlacement(JTabbedPane.LEFT);
        tabPane_.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                tabPane_StateChanged(evt);
            }
        });

        ccuPane_.setLayout(new BorderLayout());

        ccuPane_.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        textPane_.setViewportView(text_);

        ccuPane_.add(textPane_, BorderLayout.CENTER);

        // Tabs start with empty titles, and the order they are added in fixes the indices the
        // handler relies on: 0 is the CCU and 1 to 5 are slots 1 to 5.
        tabPane_.addTab("", ccuPane_);

        slot1Pane_.setLayout(new BorderLayout());

        slot1Pane_.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        tabPane_.addTab("", slot1Pane_);

        slot2Pane_.setLayout(new BorderLayout());

        slot2Pane_.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        tabPane_.addTab("", slot2Pane_);

        slot3Pane_.setLayout(new BorderLayout());

        slot3Pane_.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        tabPane_.addTab("", slot3Pane_);

        slot4Pane_.setLayout(new BorderLayout());

        slot4Pane_.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        tabPane_.addTab("", slot4Pane_);

        slot5Pane_.setLayout(new BorderLayout());

        slot5Pane_.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        tabPane_.addTab("", slot5Pane_);

        this.add(tabPane_, BorderLayout.CENTER);

		refreshButton_.setText("Refresh");
		refreshButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				refreshButton_ActionPerformed(evt);
			}
		});

		jPanel1.add(refreshButton_);

		this.add(jPanel1, BorderLayout.SOUTH);

    }

     //event handlers
    private void refreshButton_ActionPerformed(ActionEvent evt){
        //update the data
        cpeEquipment_.configureFromCommands ();

        //force update of the displayed data
        tabPane_StateChanged(new ChangeEvent(this));
	}
    private void tabPane_StateChanged(ChangeEvent evt)
    {

        text_.setText("");
        // Covers a first call that arrives before currentPanel_ holds a panel; the later cast of
        // the selected tab holds because every tab is a JPanel.
        if (currentPanel_ == null)
            currentPanel_ = ccuPane_ ;

        // move the text area onto the newly selected tab
        currentPanel_.remove(textPane_);
        // One text area is shared by all tabs and a component can have only one parent. Its scroll
        // pane is taken off the previous tab and added to the newly selected one.
        currentPanel_ = (JPanel)tabPane_.getSelectedComponent();
        currentPanel_.add(textPane_, BorderLayout.CENTER);

        int selectedIndex = tabPane_.getSelectedIndex () ;
        if (selectedIndex == 0) {
            text_.setText(cpeEquipment_.getCcuBoardInfostring());
        }
        else {
            // The tab index is passed unchanged as the slot number, so selecting tab 3, titled
            // from slot_3, asks for the port information of extension board 3.
            text_.setText(cpeEquipment_.getExtensionBoardPortinfo (selectedIndex));
        }
    }

    private void initEquipmentInfoPane()
    {
        ResourceBundle bundle = Localiser.getBundle(Localiser.DIAGNOSTICS_BUNDLE);
        tabPane_.setTitleAt (0, bundle.getString("ccu"));
        tabPane_.setTitleAt (1, bundle.getString("slot_1"));
        tabPane_.setTitleAt (2, bundle.getString("slot_2"));
        tabPane_.setTitleAt (3, bundle.getString("slot_3"));
        tabPane_.setTitleAt (4, bundle.getString("slot_4"));
        tabPane_.setTitleAt (5, bundle.getString("slot_5"));
        text_.setEditable(false);
        // Filled directly because tab 0, the CCU tab, is the one selected at start.
        text_.setText(cpeEquipment_.getCcuBoardInfostring());
        ResourceBundle dialogbundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        refreshButton_.setText(dialogbundle.getString("software_states_refresh"));
    }
}
