package com.cylabex.ovida.framework;

/**
 * Overloads for a single config command, config arrays and debug arrays.
 */
public interface UiCommandExecutive {

	public void execute(ConfigUiCommand[] commands_);
	/**
     * Executes the given debug commands.
     *  
     * @param commands_
     */
    public void execute(DebugUiCommand[] commands_);
    
    public void execute(ConfigUiCommand command_);

}
