package com.cylabex.ovida.framework;

import com.cylabex.ovida.comms.ProtocolEventListener;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Utilities;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.oro.text.regex.MalformedPatternException;
import org.jdom.Element;

/**
 * Binds one node of the config model to a value source: a Swing widget, a JDOM Element or a
 * String. toString() reads the source's current value each time it is called.
 */
public class RouterUiCommand extends AbstractCommand implements UiCommand, FocusListener {
    
    private String name_ = null;
    /**
     * This placeholder stays unless a constructor or setErrorMsg replaces it. The two short
     * constructors leave it in place.
     */
    private String errorMsg_ = "** Error not properly loaded from xml. **";
    private Object object_ = null;
    private String defaultValue_ = null;
    private String value_ = null;
    private boolean firewall_ = false;
    private String firewallType_ = null;
    private final int nodeId_;
    /**
     * Null means the node is addressed without indices, and execute() then uses the
     * one-dimensional setNodeText.
     */
    private int[] indexes_;
    
    /**
     * RouterUiCommand constructor.
     *  
     * @param name_
     * @param nodeId_
     * @param pattern_
     * @param obj_
     * @param errorMsg_
     * @param defaultValue_
     * @param value_
     */
    public RouterUiCommand(String name_, int nodeId_, String pattern_, Object obj_, String errorMsg_, String defaultValue_, 
            String value_)
    throws MalformedPatternException {
        super(pattern_);
        this.name_ = name_;
        this.nodeId_ = nodeId_;
        this.object_ = obj_;
        this.errorMsg_ = errorMsg_;
        this.defaultValue_ = defaultValue_;
        this.value_ = value_;
    }    
    /**
     * Constructor. 
     * 
     * @param nodeId_
     * @param value_
     */
    public RouterUiCommand(int nodeId_, String value_) throws MalformedPatternException {
        // With no source object, toString() logs an error on every call and returns value_ (or
        // defaultValue_ when value_ is null).
        super("");
        this.nodeId_ = nodeId_;
        this.value_ = value_;
    }    
    
    /**
     * Constructor. 
     * 
     * @param nodeId_
     * @param value_
     * @param index_
     */
    public RouterUiCommand(int nodeId_, String value_, int index_) throws MalformedPatternException {
        super("");
        this.nodeId_ = nodeId_;
        this.value_ = value_;
        indexes_ = new int[] {index_};
    }        
    
    /**
     * RouterUiCommand constructor.
     *  
     * @param name_
     * @param nodeId_
     * @param pattern_
     * @param obj_
     * @param errorMsg_
     * @param defaultValue_
     * @param value_
     * @param indexes_
     */
    public RouterUiCommand(String name_, int nodeId_, String pattern_, Object obj_, String errorMsg_, 
            String defaultValue_, String value_, int[] indexes_)
    throws MalformedPatternException {
        super(pattern_);
        this.name_ = name_;
        this.nodeId_ = nodeId_;
        this.object_ = obj_;
        this.errorMsg_ = errorMsg_;
        this.defaultValue_ = defaultValue_;
        this.value_ = value_;
        this.indexes_ = indexes_;
    }    
    
    /**
     * RouterUiCommand constructor.
     *  
     * @param name_
     * @param nodeId_
     * @param pattern_
     * @param obj_
     * @param errorMsg_
     * @param defaultValue_
     * @param value_
     * @param index_
     */
    public RouterUiCommand(String name_, int nodeId_, String pattern_, Object obj_, String errorMsg_, 
            String defaultValue_, String value_, int index_)
    throws MalformedPatternException {
        // A single index is wrapped in a one-element array, so execute() takes the indexed path.
        this(name_, nodeId_, pattern_, obj_, errorMsg_, defaultValue_, value_, new int[] {index_});
    }
        
    /**
     * Method getIndices.
     * @return int[]
     */
    public int[] getIndices() {
        // Returns the internal array, not a copy, so a caller's changes alter this command.
        return indexes_;
    }
    
    /**
     * Method setDefaultValue.
     * @param defaultValue_
     */
    public void setDefaultValue(String defaultValue_) {
        this.defaultValue_ = defaultValue_;
    }
    
    /**
     * Method getDefaultValue.
     * @return 	String
     */
    public String getDefaultValue() {
        return defaultValue_;
    }
    
    /**
     * Method getErrorMsg.
     * @return 	String
     */
    public String getErrorMsg() {
        return errorMsg_;
    }
    
    /**
     * Method setFirewall.
     * 
     * @param firewall_
     */
    public void setFirewall(boolean firewall_) {
        this.firewall_ = firewall_;
    }
    
    /**
     * Method isFirewall.
     * 
     * @return boolean
     */
    public boolean isFirewall() {
        return firewall_;
    }
    
    /**
     * Method setFirewallType.
     * 
     * @param firewallType_
     */
    public void setFirewallType(String firewallType_) {
        this.firewallType_ = firewallType_;
    }
    
    /**
     * Method setErrorMsg.
     * @param errorMsg_
     */
    public void setErrorMsg(String errorMsg_) {
        this.errorMsg_ = errorMsg_;
    }
    
    /**
     * Method getNodeId.
     * @return int
     */
    public int getNodeId() {
        return nodeId_;
    }
    
    /**
     * Method getObject.
     * @return 	Object
     */
    public Object getObject() {
        return object_;
    }
    
    /**
     * Method setObject.
     * @param 	obj_
     */
    public void setObject(Object obj_) {
        this.object_ = obj_;
    }
    
    ////////////////////////////////////////////////////////////////////
    //  FocusListener Methods
    ////////////////////////////////////////////////////////////////////
    
    /*
     * @see FocusListener#focusGained(FocusEvent)
     */
    public void focusGained(FocusEvent evt) {
        // ignore
    }
    
    /*
     * @see FocusListener#focusLost(FocusEvent)
     */
    public void focusLost(FocusEvent evt) {
        // ignore
    }

    ////////////////////////////////////////////////////////////////////
    //  Business Methods
    ////////////////////////////////////////////////////////////////////
        
    /**
     * Method toString.
     * @param commands_
     * @param delimiter_
     * @return String
     */
    public static String toString(RouterUiCommand[] commands_, String delimiter_) {
        // Each non-firewall command is followed by the delimiter, including the last one. For
        // example, "a" and "b" with "," give "a,b,". A null array throws NullPointerException.
        RouterUiCommand command_;
        String string_ = new String(""), currentValue_;
        
        for (int i = 0; i < commands_.length; i++) {
            command_ = commands_[i];
            currentValue_ = command_.toString();
            string_ += currentValue_;
            // firewall commands are not followed by a delimiter
            if (!command_.isFirewall()) {
                string_ += delimiter_;
            }
        }
        
        return string_;
    }
    
    public boolean isValid() {
        // Checks the source's current value against the pattern passed to the constructor.
        return super.isValid(toString());
    }
    
    /**
     * Method toString.
     * @return String
     */
    public String toString() {
        // value_ is preferred over defaultValue_, and the result is null when both are null.
        if (object_ == null) {
            LogManager.error("RouterUiCommand.toString(); object_ is null." 
                    +"Returning default value.");
            return (value_ == null) ? defaultValue_ : value_;
        }
        // This local shadows the field, so the field is reached only as this.value_.
        String value_ = null;
        // check to see what type of object we have
        if (object_ instanceof JPasswordField) {
            value_ = String.valueOf(((JPasswordField)object_).getPassword());
        } else if (object_ instanceof JTextField) {
            value_ = ((JTextField)object_).getText();
        } else if (object_ instanceof JComboBox) {
            // The cast requires the selected item to be a String. The result is null when nothing
            // is selected.
            value_ = (String)((JComboBox)object_).getSelectedItem();
        } else if (object_ instanceof JCheckBox) {
            // A checkbox maps to "1" when selected and "0" when not.
            value_ = ((JCheckBox)object_).isSelected() ? new String("1") : new String("0");
        } else if (object_ instanceof JList) {
            value_ = (String)((JList)object_).getSelectedValue();
        } else if (object_ instanceof ButtonGroup) {
            // Requires one button of the group to be selected, since getSelection() is null
            // otherwise.
            value_ = ((ButtonGroup)object_).getSelection().getActionCommand();
        } else if (object_ instanceof Element){
            // A non-firewall Element leaves the result null.
            if (this.firewall_) {
            	// firewall rules take their text from the member value_
            	value_ = this.value_;
            }
        } else if (object_ instanceof String) {
            value_ = (String)object_;
        } else {
            LogManager.error("RouterUiCommand.toString(); Invalid object type found: "
                    +Utilities.convertNull(object_)+"; setting the default value of the object to 'null'");
            // Unknown source types yield the four-character text "null", not a null reference.
            value_ = "null";
        }
        return value_;
    }
    
    public String unparse(byte[] buffer_) {
        return null;
    }
    
    public byte[] parse(String parseString_) {
        return null;
    }
    
    /**
     * Method getName.
     * 
     * @return String
     */
    public String getName() {
        return name_;
    }
    
    /**
     * Method setName.
     * 
     * @param name_
     */
    public void setName(String name_) {
        this.name_ = name_;
    }
    
    /**
     * Method cast.
     * 
     * @param objectArray_
     * @return RouterUiCommand[]
     * @throws ClassCastException
     * @throws NullPointerException
     */
    public static RouterUiCommand[] cast(Object[] objectArray_)
    throws ClassCastException, NullPointerException {
        // An empty input gives an empty array. A null element throws NullPointerException, and any
        // other type throws ClassCastException naming its index.
        RouterUiCommand[] commandArray_ = new RouterUiCommand[objectArray_.length];
        for (int i = 0; i < objectArray_.length; i++) {
            if (objectArray_[i] == null) {
                throw new NullPointerException();
            } else if (objectArray_[i] instanceof RouterUiCommand) {
                commandArray_[i] = (RouterUiCommand)objectArray_[i];
            } else {
                throw new ClassCastException("Object["+i+"] not an instance of RouterUiCommand; "
                        +objectArray_[i].toString());
            }
        }
        
        return commandArray_;
    }    
    
    /**
     * Builds the 'S' command, with value_ passed in both value positions.
     */
    public static byte[] toByteArray(int nodeNumber_, String value_, int[] indexes_) {
        return new ConfigUiCommand(
            'S', nodeNumber_, indexes_, value_, value_).toByteArray();
    }    
    
    public static byte[] toByteArray(int nodeNumber_, String value_) {
        return new ConfigUiCommand(
            'S', nodeNumber_, value_, value_).toByteArray();
    }
    ////////////////////////////////////////////////////////////////////
    //  UiCommand Methods
    ////////////////////////////////////////////////////////////////////

    /**
     * Method execute.
     * @param	ProtocolEventListener
     * @return	void
     */
    public void execute(ProtocolEventListener dispatch_) {
        // Always throws; only the model form of execute is supported.
        throw new RuntimeException();
    }
    
    /**
     * toString() is evaluated three times here, so the widget is read once for the model and twice
     * for the log line. A model that is not a CpeConfigModel is only logged.
     */
    public void execute(ModelInterface model_) {
    	if (model_ instanceof CpeConfigModel) {
    		CpeConfigModel configModel = 
    				(CpeConfigModel)model_;
    		// if current node has indices, we update the model two-dimensionally
    		if( indexes_ != null ){
    			configModel.setNodeText(nodeId_, indexes_, this.toString());
    		} else {
    			configModel.setNodeText(nodeId_, this.toString());
    		}
    		LogManager.debug(this.toString() + ".execute; setting node text " 
    				+ "on: " + nodeId_ + ", to: " + this.toString());
    		
    	} else {
    		LogManager.error("ModelInterface paramater was an unexpected instance: "+ model_.toString());
    	}
    }

    /**
     * Method undo.
     * 
     * @return	void
     */
    public void undo() {
        // Always throws; undo is not supported.
        throw new RuntimeException();
    }

    /**
     * Method update.
     * @param	ModelInterface
     * @return	void
     */
    public void update(ModelInterface modelInterface_) {
        // Always throws; update is not supported.
        throw new RuntimeException();
    }

    /* (non-Javadoc)
     * @see com.cylabex.ovida.framework.UiCommand#toByteArray()
     */
    public byte[] toByteArray() {
        // Always throws, because the bytes need a node number and value, which only the static
        // toByteArray overloads take.
        throw new RuntimeException("Use the static toByteArray method.");
    }
	/**
	 * @return the value
	 */
	public String getValue() {
		return value_;
	}
	/**
	 * @param string the value to set
	 */
	public void setValue(String string) {
		value_ = string;
	}
}
