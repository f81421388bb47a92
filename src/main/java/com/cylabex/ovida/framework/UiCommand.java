package com.cylabex.ovida.framework;

import com.cylabex.ovida.comms.ProtocolEventListener;

/**
 * RouterUiCommand supports only execute(ModelInterface) and toString here; its other methods throw
 * RuntimeException.
 */
public interface UiCommand {

    /**
     * Method execute.
     * 
     * @param	ProtocolEventListener
     * @return	void
     */
    public abstract void execute(ProtocolEventListener listener_);
    
    /**
     * Method execute.
     * 
     * @param	ModelInterface
     * @return	void
     */
    public abstract void execute(ModelInterface model_);
    
    /**
     * Method undo.
     * 
     * @return	void
     */
    public abstract void undo();

    /**
     * Method update.
     * @param	ModelInterface
     * @return	void
     */
    public abstract void update(ModelInterface modelInterface_);
    
    /**
     * Method toByteArray.
     * 
     * @return	byte[]
     */
    public abstract byte[] toByteArray();
    
    /**
     * Method toString.
     * 
     * @return	String
     */
    public abstract String toString();
    
}
