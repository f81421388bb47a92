/*
 * Holds one public String per menu and configuration key and fills them from the inherited bundle
 * in configure. Fields stay null until configure runs. Each key is looked up in a separate try
 * block, so one failure only affects its own field. A failed field is logged and set to "<???>".
 */
package com.cylabex.ovida.util;

/**
 * Takes bundle, localise and logLocalisationFailure from LocalisationManager; readers access the
 * fields directly.
 */
public class ROUTERTOOLTIPS extends LocalisationManager {
    /**
     * Null until configure assigns it; each field's name is also its lookup key.
     */
    public String main_menu_get_router_configuration = null;
    public String main_menu_installation_wizard = null;
    public String main_menu_set_router_configuration = null;
    public String main_menu_router_configuration = null;
    public String wan_config_adsl = null;
    public String adsl_installation_wizard = null;
    public String isdn_installation_wizard = null;
    public String router_config_lan = null;
    public String wan_config_isdn = null;
    public String routerconfig_firewall = null;
    public String router_config_router = null;
    public String lan_config_dhcp = null;
    public String router_config_wan = null;
    public String main_menu_restore_factory_defaults = null;
    /**
     * The order of the blocks does not matter because each writes only its own field. Catching
     * Throwable keeps one bad key from stopping the rest.
     */
    public void configure() {
        try{
            // The literal key must match the field name exactly, or the two will refer to
            // different entries.
            main_menu_get_router_configuration = localise("main_menu_get_router_configuration", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("main_menu_get_router_configuration", t);
            // The placeholder stands in for the missing text after the failure has been logged
            // with its key.
            main_menu_get_router_configuration = "<???>";           
        }
      
        try{
            main_menu_installation_wizard = localise("main_menu_installation_wizard", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("main_menu_installation_wizard", t);
            main_menu_installation_wizard = "<???>";           
        }
      
        try{
            main_menu_set_router_configuration = localise("main_menu_set_router_configuration", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("main_menu_set_router_configuration", t);
            main_menu_set_router_configuration = "<???>";           
        }
  
        try{
            main_menu_router_configuration = localise("main_menu_router_configuration", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("main_menu_router_configuration", t);
            main_menu_router_configuration = "<???>";           
        }
  
        try{
            wan_config_adsl = localise("wan_config_adsl", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("wan_config_adsl", t);
            wan_config_adsl = "<???>";           
        }
      
        try{
            adsl_installation_wizard = localise("adsl_installation_wizard", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("adsl_installation_wizard", t);
            adsl_installation_wizard = "<???>";           
        }
 
        try{
            isdn_installation_wizard = localise("isdn_installation_wizard", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("isdn_installation_wizard", t);
            isdn_installation_wizard = "<???>";           
        }
    
        try{
            router_config_lan = localise("router_config_lan", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("router_config_lan", t);
            router_config_lan = "<???>";           
        }
 
        try{
            wan_config_isdn = localise("wan_config_isdn", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("wan_config_isdn", t);
            wan_config_isdn = "<???>";           
        }
  
        try{
            routerconfig_firewall = localise("routerconfig_firewall", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("routerconfig_firewall", t);
            routerconfig_firewall = "<???>";           
        }
          
        try{
            router_config_router = localise("router_config_router", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("router_config_router", t);
            router_config_router = "<???>";           
        }
 
        try{
            lan_config_dhcp = localise("lan_config_dhcp", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("lan_config_dhcp", t);
            lan_config_dhcp = "<???>";           
        }
   
        try{
            router_config_wan = localise("router_config_wan", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("router_config_wan", t);
            router_config_wan = "<???>";           
        }
      
        // Last lookup; after it each of the fields above is either filled or holds the
        // placeholder.
        try{
            main_menu_restore_factory_defaults = localise("main_menu_restore_factory_defaults", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("main_menu_restore_factory_defaults", t);
            main_menu_restore_factory_defaults = "<???>";           
        }

    }
}
