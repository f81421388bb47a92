package com.cylabex.ovida.framework;

/**
 * Implementers apply edit commands; the array overload must apply them in array order, so later
 * commands see the effect of earlier ones.
 */
public interface ModelInterface
{
    /**
     * Tells this model to implement the specified command. The command
     * will be an edit ( or set ) command, tat causes an edit to be made to the
     * actual model ( for example, the CPE configuration model ).
     @param command the command to implement in this model.
     */
    abstract public void update( UiCommand command );

    /**
     * Tells this model to implement the specified set of commands. The commands
     * will be edit ( or set ) commands, and will cause edits to be made to the
     * actual model ( for example, the CPE configuration model ). The commands
     * will be implemented in-order they are presented in the array.
     @param commands the commands to implement in this model.
     */
    abstract public void update( UiCommand[] commands );
}
