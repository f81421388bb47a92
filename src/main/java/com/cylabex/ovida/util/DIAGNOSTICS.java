/*
 * Fills the public label fields from the inherited bundle, looking each one up by a key equal to
 * its field name. The fields stay null until configure runs.
 */
package com.cylabex.ovida.util;

public class DIAGNOSTICS extends LocalisationManager
{
	public String router = null;	
	public String ccu = null;	
	public String reset = null;	
	public String slot_4 = null;
	public String slot_3 = null;
	public String slot_2 = null;
	public String slot_1 = null;
	public String system_cold_reset = null;

	public void configure()
	{
		// Each lookup has its own try, so a failure is logged and leaves "<???>" in that one field
		// while the rest still load.
		try
		{
			router = localise("router", bundle);
		}
		catch(Throwable e)
		{
			logLocalisationFailure("router", e);
			router = "<???>";
		}
		try
		{
			ccu = localise("ccu", bundle);
		}
		catch (Throwable e)
		{
			logLocalisationFailure("ccu", e);
			ccu = "<???>";
		}
		try
		{
			reset = localise("reset", bundle);
		}
		catch (Throwable e)
		{
			logLocalisationFailure("reset", e);
			reset = "<???>";
		}
		try
		{
			slot_4 = localise("slot_4", bundle);
		}
		catch (Throwable e)
		{
			logLocalisationFailure("slot_4", e);
			slot_4 = "<???>";
		}
		try
		{
			slot_3 = localise("slot_3", bundle);
		}
		catch (Throwable e)
		{
			logLocalisationFailure("slot_3", e);
			slot_3 = "<???>";
		}
		try
		{
			slot_2 = localise("slot_2", bundle);
		}
		catch (Throwable e)
		{
			logLocalisationFailure("slot_2", e);
			slot_2 = "<???>";
		}
		try
		{
			slot_1 = localise("slot_1", bundle);
		}
		catch (Throwable e)
		{
			logLocalisationFailure("slot_1", e);
			slot_1 = "<???>";
		}
		// Catching Throwable turns errors as well as exceptions from localise into the
		// placeholder.
		try
		{
			system_cold_reset = localise("system_cold_reset", bundle);
		}
		catch (Throwable e)
		{
			logLocalisationFailure("system_cold_reset", e);
			system_cold_reset = "<???>";
		}    
	}
}
