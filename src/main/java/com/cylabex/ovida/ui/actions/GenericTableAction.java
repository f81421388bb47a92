package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.ui.panels.GenericPanel;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.lang.reflect.Constructor;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jdom.Element;

/**
 * Base for actions that open a table tab. Subclasses pass the model and panel classes. Each
 * instance keeps its last model and panel, so a second call while the tab is open re-shows the
 * same panel.
 */
public abstract class GenericTableAction extends AbstractAction {

    public static final String UNKNOWN = "<unknown>" ;
    private static final ResourceBundle misc_ ;

    static {
        // The configuration manager is created before misc_ is loaded; this order is kept.
        ConfigurationManager.getInstance() ;
        misc_ = Localiser.getBundle(Localiser.MISC_BUNDLE) ;
    } // end of static initialisation

    /** the model in use by the last table created */
    protected GenericModel tableModel_ ;
    protected GenericPanel tablePanel_ ;
    static Class elementClass;
    static Class cpeConfigModelClass;
    static Class cpeEquipmentClass;
    static Class genericModelClass;

    protected GenericTableAction() {
    } // end of default ctor

    /**
     * Both keys are looked up before either value is set. A missing key throws
     * MissingResourceException and no label is set.
     */
    protected GenericTableAction(String nameKey, String descKey) throws MissingResourceException {
        String name = getString(nameKey) ;
        String desc = getString(descKey) ;
        putValue(Action.NAME, name) ;
        putValue(Action.SHORT_DESCRIPTION, desc) ;
    } // end of 2-arg ctor

    /**
     * This method makes a table based on the model and panel passed in;
     * the model listens to the children of the given group nodes
     */
    public void initialiseTable(Class model,
                                Class panel,
                                int rootNode,
                                int[] groupNodes) {
        Element rootElem = null;
        CpeEquipment eq = null;
        CpeConfigModel configModel = OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel() ;
        eq = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment() ;

        // The model gets a cloned copy of the root node. A null result is only logged, and the
        // model is still constructed with a null root.
        rootElem = configModel.cloneNode(rootNode) ;
        if (rootElem == null) {
	    LogManager.error(
		"GenericTableAction.initialiseTable; the root element was null (root node id: " +
				 rootNode + ")");
        } else {
	    LogManager.debug("GenericTableAction.initialiseTable; the root element was " +
                         rootElem.toString() + " (root node id: " + rootNode + ")");
        } // end of if-else

	// A new model and panel are built only when there is no panel yet or its tab has been closed.
	// Otherwise the existing panel is shown again below.
	if ((tablePanel_ == null) || (!OvidaActionContainer.ovidaUi.isTabOpen(tablePanel_))) {

	    // The old model must stop listening before it is replaced, or it would keep receiving
	    // changes for these nodes. The current groupNodes are used, which match the earlier
	    // registration only if the caller passes the same nodes.
	    if (tableModel_ != null) {
		// necessary to stop listening to events designed for this model
                for (int index = 0 ; index < groupNodes.length ; index++) {
                    int nodeToStopListening = groupNodes[index] ;
                    configModel.unregisterChangeListenerChildren(tableModel_, nodeToStopListening) ;
                } // end of for-loop
	    } // end of if tableModel_ exists
            try {
                // The model class needs a public constructor taking (Element, CpeConfigModel,
                // CpeEquipment), and the panel class one taking (GenericModel). getConstructor
                // finds only public constructors with exactly these parameter types.
                Constructor pmCtor = model.
                                     getConstructor(new Class[] {(elementClass==null?
                                       (elementClass=loadClass("org.jdom.Element")):elementClass),
                                                                 (cpeConfigModelClass==null?
                                       (cpeConfigModelClass=loadClass("com.cylabex.ovida.framework.CpeConfigModel")):cpeConfigModelClass),
                                                                 (cpeEquipmentClass==null?
                                       (cpeEquipmentClass=loadClass("com.cylabex.ovida.framework.CpeEquipment")):cpeEquipmentClass)});
                Constructor pnCtor = panel.
                                     getConstructor(new Class[] {(genericModelClass==null?
			(genericModelClass=loadClass("com.cylabex.ovida.ui.models.GenericModel")):genericModelClass)}) ;
                // be sure to include eq as the last argument to each model constructor
                tableModel_ = (GenericModel)pmCtor.newInstance(new Object[]{rootElem, configModel, eq}) ;
                // if the above causes an exception then the panel will not be created
                tablePanel_ = (GenericPanel)pnCtor.newInstance(new Object[]{tableModel_}) ;
                // The panel is named after this action's localised label.
                tablePanel_.setName(getName()) ;
            } catch (Exception ex) {
        	// Any reflection or constructor failure is logged, not rethrown.
        	LogManager.error("GenericTableAction.initialiseTable; failed to create the table", ex) ;
        	tableModel_ = null ;
        	tablePanel_ = null ;
        	return ;
            } // end of try-catch

            // set the distributor so that operations can initiate workflows
            tableModel_.setUiEventDistributor(OvidaActionContainer.ovidaUi) ;

            // begin listening to events of interest for this model
            for (int index = 0 ; index < groupNodes.length ; index++) {
                // Listening starts only after the distributor has been set on the new model.
                int nodeToListenTo = groupNodes[index] ;
                configModel.registerChangeListenerChildren(tableModel_, nodeToListenTo) ;
            } // end of for-loop

            tablePanel_.setUiEventDistributor(OvidaActionContainer.ovidaUi) ;

        } // end of if table panel already exists and is available

        // only show the tab when there is a table model
        if (tableModel_ != null) {
            OvidaActionContainer.ovidaUi.addConfigTab(tablePanel_) ;
        } // end of if tableModel_ is not null
    } // end of initialiseTable

    /**
     * Convenience form for one group node; it wraps the node in a one-element array.
     */
    public void initialiseTable(Class model,
                                Class panel,
                                int rootNode,
                                int groupNode) {
        int[] groupNodes = new int[] {groupNode} ;
        initialiseTable(model, panel, rootNode, groupNodes) ;
    } // end of single group node initialiseTable


    /**
     * returns a localised version of the String specified by the
     * supplied key.
     */
    protected static String getString(String key)
    throws MissingResourceException {
	// Every lookup uses the single bundle loaded in the static block.
	return misc_.getString(key) ;
    } // end of getString

    public String getName() {
        // Returns the localised label set by the constructor, or null if none was set.
        return (String)getValue(Action.NAME) ;
    } // end of getName

    public String getShortDescription() {
        return (String)getValue(Action.SHORT_DESCRIPTION) ;
    } // end of getShortDescription

    /**
     * Wraps ClassNotFoundException as NoClassDefFoundError so the constructor lookups can call it
     * inline.
     */
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage()) ;
	} // end of try-catch
    } // end of loadClass

} // end of class GenericTableAction
