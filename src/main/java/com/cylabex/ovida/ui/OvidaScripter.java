package com.cylabex.ovida.ui;

/**
 * State of the user's bsh scripts. scriptExecuting is raised by ExecuteScriptAction's script
 * thread while a script runs and read by OvidaUi on other threads, which show no error dialogs
 * meanwhile; hence volatile.
 */
public class OvidaScripter
{
    public static volatile boolean scriptExecuting = false;
}
