/*
 * Holds one public String per message key and fills them from the inherited bundle when configure
 * is called. Every field starts as null, so code that reads one before configure has run gets null
 * instead of text. configure looks up each key inside its own try block. If a lookup fails, it
 * logs the failure through logLocalisationFailure, stores the placeholder "<???>" and carries on
 * with the next key. Once configure returns, each field declared here holds either the value
 * localise returned or that placeholder.
 */
package com.cylabex.ovida.util;

/**
 * Gets the bundle field and the localise and logLocalisationFailure calls from
 * LocalisationManager; callers read the public fields directly instead of going through getters.
 */
public class ROUTERERRORSTRINGS extends LocalisationManager {
    /**
     * Null until configure assigns it, as with each field in this list.
     */
    public String RouterMenuPane_cold_reset_connection_error = null;
    public String adsl_timebands_build_commands_fail_message = null;
    public String adsl_build_commands_fail_message = null;
    public String lan_statistics_reset_failed = null;
    public String isdn_timebands_build_commands_fail_message = null;
    public String TimeBandsPane_invalidTimeBandValue = null;
    public String firewall_isdn_incoming_build_commands_fail_message = null;
    /**
     * Each field name is also the literal key passed to localise in configure, so renaming a field
     * means editing the matching string too, or the lookup will use a different key.
     */
    public String RouterManagerPane_sendFailMessage = null;
    public String TimeBandsPane_invalidMinuteValue = null;
    public String firewall_adsl_outgoing_build_commands_fail_message = null;
    public String InstallationWizardPane_buildIsdn_Failed = null;
    public String cold_reset_time_out = null;
    public String lan_statistics_load_failed = null;
    public String warm_reset_time_out = null;
    public String RouterManagerPane_receiveSuccessful = null;
    public String InstallationWizardPane_buildAdsl_Failed = null;
    public String dhcp_build_commands_fail_message = null;
    public String isdn_build_commands_fail_message = null;
    public String RouterManagerPane_receiveFailMessage = null;
    public String firewall_isdn_outgoing_build_commands_fail_message = null;
    public String RouterManagerPane_sendSuccessful = null;
    public String mlppp_build_commands_fail_message = null;
    public String firewall_adsl_incoming_build_commands_fail_message = null;
    public String TimeBandsPane_invalidHourValue = null;
    /**
     * The key literal in configure repeats this name exactly, spelling included, so the field and
     * the resource entry must stay in step.
     */
    public String RouterManagerPane_receiveAllFaillMessage = null;
    /**
     * The blocks can run in any order because none reads another field. Catching Throwable means a
     * lookup failure of any kind is absorbed per key rather than ending configure early.
     */
    public void configure() {
        try{
            // The key is the field's own name; whatever localise returns, null included, is stored
            // unchanged.
            RouterMenuPane_cold_reset_connection_error = localise("RouterMenuPane_cold_reset_connection_error", bundle);  
        } catch (Throwable t){
            // The key and the cause are logged together so a failed entry can be traced to this
            // exact field.
            logLocalisationFailure("RouterMenuPane_cold_reset_connection_error", t);
            // The placeholder gives callers visible text in place of the null the field started
            // with.
            RouterMenuPane_cold_reset_connection_error = "<???>";
        }
       
        try{
            adsl_timebands_build_commands_fail_message = localise("adsl_timebands_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("adsl_timebands_build_commands_fail_message", t);
            adsl_timebands_build_commands_fail_message = "<???>";
        }

        try{
            adsl_build_commands_fail_message = localise("adsl_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("adsl_build_commands_fail_message", t);
            adsl_build_commands_fail_message = "<???>";
        }

        try{
            lan_statistics_reset_failed = localise("lan_statistics_reset_failed", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("lan_statistics_reset_failed", t);
            lan_statistics_reset_failed = "<???>";
        }
        
        try{
            isdn_timebands_build_commands_fail_message = localise("isdn_timebands_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("isdn_timebands_build_commands_fail_message", t);
            isdn_timebands_build_commands_fail_message = "<???>";
        }

        // Same pattern again; a failure here leaves the fields filled above untouched and does not
        // stop the lookups that follow.
        try{
            TimeBandsPane_invalidTimeBandValue = localise("TimeBandsPane_invalidTimeBandValue", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("TimeBandsPane_invalidTimeBandValue", t);
            TimeBandsPane_invalidTimeBandValue = "<???>";
        }

        try{
            firewall_isdn_incoming_build_commands_fail_message = localise("firewall_isdn_incoming_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("firewall_isdn_incoming_build_commands_fail_message", t);
            firewall_isdn_incoming_build_commands_fail_message = "<???>";
        }

        try{
            RouterManagerPane_sendFailMessage = localise("RouterManagerPane_sendFailMessage", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("RouterManagerPane_sendFailMessage", t);
            RouterManagerPane_sendFailMessage = "<???>";
        }

        try{
            TimeBandsPane_invalidMinuteValue = localise("TimeBandsPane_invalidMinuteValue", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("TimeBandsPane_invalidMinuteValue", t);
            TimeBandsPane_invalidMinuteValue = "<???>";
        }

        try{
            firewall_adsl_outgoing_build_commands_fail_message = localise("firewall_adsl_outgoing_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("firewall_adsl_outgoing_build_commands_fail_message", t);
            firewall_adsl_outgoing_build_commands_fail_message = "<???>";
        }

        // The wizard messages use mixed-case keys, and the literal must match that case exactly.
        try{
            InstallationWizardPane_buildIsdn_Failed = localise("InstallationWizardPane_buildIsdn_Failed", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("InstallationWizardPane_buildIsdn_Failed", t);
            InstallationWizardPane_buildIsdn_Failed = "<???>";
        }

        try{
            cold_reset_time_out = localise("cold_reset_time_out", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("cold_reset_time_out", t);
            cold_reset_time_out = "<???>";
        }

        try{
            lan_statistics_load_failed = localise("lan_statistics_load_failed", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("lan_statistics_load_failed", t);
            lan_statistics_load_failed = "<???>";
        }

        try{
            warm_reset_time_out = localise("warm_reset_time_out", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("warm_reset_time_out", t);
            warm_reset_time_out = "<???>";
        }

        try{
            RouterManagerPane_receiveSuccessful = localise("RouterManagerPane_receiveSuccessful", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("RouterManagerPane_receiveSuccessful", t);
            RouterManagerPane_receiveSuccessful = "<???>";
        }

        // Still independent of the earlier blocks, so a failure here affects only this field.
        try{
            InstallationWizardPane_buildAdsl_Failed = localise("InstallationWizardPane_buildAdsl_Failed", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("InstallationWizardPane_buildAdsl_Failed", t);
            InstallationWizardPane_buildAdsl_Failed = "<???>";
        }

        try{
            dhcp_build_commands_fail_message = localise("dhcp_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("dhcp_build_commands_fail_message", t);
            dhcp_build_commands_fail_message = "<???>";
        }

        try{
            isdn_build_commands_fail_message = localise("isdn_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("isdn_build_commands_fail_message", t);
            isdn_build_commands_fail_message = "<???>";
        }

        // Whatever the result of earlier lookups, this block still runs because each earlier catch
        // finishes without rethrowing.
        try{
            RouterManagerPane_receiveFailMessage = localise("RouterManagerPane_receiveFailMessage", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("RouterManagerPane_receiveFailMessage", t);
            RouterManagerPane_receiveFailMessage = "<???>";
        }

        try{
            firewall_isdn_outgoing_build_commands_fail_message = localise("firewall_isdn_outgoing_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("firewall_isdn_outgoing_build_commands_fail_message", t);
            firewall_isdn_outgoing_build_commands_fail_message = "<???>";
        }

        try{
            RouterManagerPane_sendSuccessful = localise("RouterManagerPane_sendSuccessful", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("RouterManagerPane_sendSuccessful", t);
            RouterManagerPane_sendSuccessful = "<???>";
        }

        try{
            mlppp_build_commands_fail_message = localise("mlppp_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("mlppp_build_commands_fail_message", t);
            mlppp_build_commands_fail_message = "<???>";
        }

        try{
            firewall_adsl_incoming_build_commands_fail_message = localise("firewall_adsl_incoming_build_commands_fail_message", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("firewall_adsl_incoming_build_commands_fail_message", t);
            firewall_adsl_incoming_build_commands_fail_message = "<???>";
        }

        try{
            TimeBandsPane_invalidHourValue = localise("TimeBandsPane_invalidHourValue", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("TimeBandsPane_invalidHourValue", t);
            TimeBandsPane_invalidHourValue = "<???>";
        }

        // Last lookup; after it every field declared above has been assigned, so the object is
        // ready to be read.
        try{
            RouterManagerPane_receiveAllFaillMessage = localise("RouterManagerPane_receiveAllFaillMessage", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("RouterManagerPane_receiveAllFaillMessage", t);
            RouterManagerPane_receiveAllFaillMessage = "<???>";
        }

    }
}
