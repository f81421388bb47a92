/*
 * Swing action that opens the table editor for the MSN routing node. Clicking it resolves the
 * table model and panel classes by name and hands them, with the node ids, to
 * GenericTableAction.initialiseTable, which builds the editor. Those classes are cached in static
 * fields, so later clicks skip the reflective lookup. The static block runs once at class load,
 * before any constructor, so the constructor always sees the localised label and tooltip.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.ui.models.MsnRoutingTableModel;
import com.cylabex.ovida.ui.panels.MsnRoutingTablePanel;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jdom.Element;

public class MsnRoutingAction extends GenericTableAction {
  
    private boolean displayed;
    Element systemSpeedDialRoot_;
    
    private MsnRoutingTableModel msnRoutingTableModel_;
    private MsnRoutingTablePanel msnRoutingTablePanel_;

    private CpeConfigModel cpeConfigModel_;
    /**
     * Sent to initialiseTable as the second node id. It holds the same constant as the first, so
     * the two ids match unless this field is changed.
     */
    private int configNode = NodeConstants.MSN_ROUTING_NODE;

    public static String NAME = "DDI Routing";
    public static String DESCRIPTION = "Allows definition of routing paths by DDI numbers";
    static Class msnRoutingTableModelClass;
    static Class msnRoutingTablePanelClass;
    
    // Localised name and description override the defaults
    static {
        // Replaces the English defaults above. Both fields are static, so every instance shares
        // the localised text.
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
        String name = bundle.getString("msnRoutingName");
        String description = bundle.getString("msnRoutingDescription");
        if(name != null) {
            NAME = name;
        }
        if(description != null) {
            DESCRIPTION = description;
        }
    }
 

    /**
     * Each ternary fills its static field on the first click and reuses it afterwards. For
     * example, the second click makes no Class.forName calls at all.
     */
    public void actionPerformed( ActionEvent e ) {
        
        super.initialiseTable
        (
            msnRoutingTableModelClass == null ? (msnRoutingTableModelClass = classForName("com.cylabex.ovida.ui.models.MsnRoutingTableModel")) : msnRoutingTableModelClass,
            msnRoutingTablePanelClass == null ? (msnRoutingTablePanelClass = classForName("com.cylabex.ovida.ui.panels.MsnRoutingTablePanel")) : msnRoutingTablePanelClass,
            NodeConstants.MSN_ROUTING_NODE, configNode
        );
        
    }

  
    public MsnRoutingAction() {

        putValue( Action.NAME, NAME );
        putValue( AbstractAction.SHORT_DESCRIPTION, DESCRIPTION );

        OvidaActionContainer.ovidaUi.getUsersession();
    }
  
    
    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError. That lets the lookup sit
     * inside a ternary without a try/catch, and a missing class then fails the whole click.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
  
}
