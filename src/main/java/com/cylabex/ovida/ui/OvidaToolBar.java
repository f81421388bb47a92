package com.cylabex.ovida.ui;

import com.cylabex.ovida.util.ConfigurationManager;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The OvidaToolBar implements the toolbar for the Ovida application and has a reference
 * to the Ovida UI it belongs to.
 *  
 */
public class OvidaToolBar extends JToolBar implements UiEventListener
{

    private OvidaUi ovidaUi_;
    private JButton btnConnect = null;
    private JButton btnDisconnect = null;

    /**
     * Constructor for OvidaToolBar.
     * 
     * @param name
     * @param orientation
     * @param ovidaUi
     */
    public OvidaToolBar(String name, int orientation, OvidaUi ovidaUi)
    {
        super(name, orientation);
        this.ovidaUi_ = ovidaUi;
        setUpButtons();
        setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Adds the action buttons to the toolbar.
     */
    private void setUpButtons()
    {

        // Every toolbar button gets the same margin, with one pixel at the bottom only.
        Insets ins = new Insets(0, 0, 1, 0);

        this.addSeparator();
        JButton saveButton = add(ovidaUi_.ovidaActionContainer_.saveAction_);
        saveButton.setMargin(ins);
        this.addSeparator();

        // Tab manip:
        JButton closeButton = add(ovidaUi_.ovidaActionContainer_.closeCurrentPaneAction_);
        closeButton.setMargin(ins);

        this.addSeparator();

        this.addSeparator();
        JButton getAllButton = add(ovidaUi_.ovidaActionContainer_.getAllAndSaveAction_);
        getAllButton.setMargin(ins);

        this.addSeparator();
        JButton loadAllButton = add(ovidaUi_.ovidaActionContainer_.loadAndSendAllAction_);
        loadAllButton.setMargin(ins);
        JButton defaultsButton = add(ovidaUi_.ovidaActionContainer_.defaultValuesAction_);
        defaultsButton.setMargin(ins);
        
        int spacing = 12;
		// The property must be present and hold an integer, otherwise parseInt throws and the
		// toolbar is not built. The loop adds tab size plus one separators; for example, 3 adds 4.
		int jToolBarTabSize = Integer.parseInt(ConfigurationManager.getInstance().getProperty("toolbar_tab_size"));
        for(int i=0; i<=jToolBarTabSize;i++){
        	this.addSeparator();
        }
        
        
        // Need to set the two connect buttons here as they can be changed.
        btnConnect = add(ovidaUi_.ovidaActionContainer_.connectAction_);
        btnConnect.setMargin(ins);

        btnDisconnect = add(ovidaUi_.ovidaActionContainer_.disconnectAction_);
        btnDisconnect.setMargin(ins);
        // Only one of the connect and disconnect buttons is visible at a time. eventOccurred swaps
        // them.
        btnDisconnect.setVisible(false);

        setOrientation(JToolBar.HORIZONTAL);
    }
    
	/**
	 * deal with connection events.
	 * 
	 * will be called with an impulse when connection events 
	 * happen through the Ui.
	 */
    public void eventOccurred(UiEvent ue) {
		String description = ue.getDescription();
		Object info = ue.getInfo();
		// Descriptions are compared exactly; any other event leaves the buttons unchanged.
		if(description.equals("Connected")){
			btnDisconnect.setVisible(true);
			btnConnect.setVisible(false);
		}else if(description.equals("Disconnected")){
			btnDisconnect.setVisible(false);
			btnConnect.setVisible(true);
		}
	}
}
