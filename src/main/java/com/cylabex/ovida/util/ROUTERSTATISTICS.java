/*
 * Holds one public String per statistics label key and fills them from the inherited bundle when
 * configure runs. Fields start as null, so configure must be called before any label is read. Each
 * lookup sits in its own try block. A failure of any kind is logged with its key, replaced by the
 * placeholder "<???>", and does not prevent the remaining keys from being looked up. Afterwards
 * every declared field holds either the returned value or the placeholder.
 */
package com.cylabex.ovida.util;

/**
 * Relies on LocalisationManager for bundle, localise and logLocalisationFailure; readers access
 * the fields directly.
 */
public class ROUTERSTATISTICS extends LocalisationManager {
    /**
     * Null until configure sets it, like every field below.
     */
    public String in_address_masks = null;
    public String last_change = null;
    public String out_time_exceeded = null;
    /**
     * The two range labels, this one and lan_stats_range, are looked up the same way as the
     * counter labels; nothing here treats them differently.
     */
    public String icmp_stats_range = null;
    public String operational_status = null;
    public String out_redirects = null;
    public String in_errors = null;
    public String out_discard = null;
    public String out_echos = null;
    public String in_redirects = null;
    public String out_octets = null;
    public String in_echos = null;
    public String in_header_errors = null;
    public String in_time_exceeded = null;
    public String out_no_routes = null;
    public String out_address_masks = null;
    public String in_receives = null;
    public String lan_stats_range = null;
    public String in_unknown_protocols = null;
    public String in_octets = null;
    public String out_destination_unreachable = null;
    public String in_source_quenchs = null;
    public String in_messages = null;
    public String in_discards = null;
    public String out_source_quenchs = null;
    public String forward_datagrams = null;
    public String out_errors = null;
    public String in_destination_unreachable = null;
    /**
     * Each field name is repeated as the literal key in configure, so adding a field means adding
     * a matching try block or it stays null.
     */
    public String out_messages = null;
    /**
     * No block depends on another, so the lookup order carries no meaning. A new key can be placed
     * anywhere as long as it gets its own try and catch.
     */
    public void configure() {
        try{
            // The key string equals the field name; the returned value is stored as is, null
            // included.
            in_address_masks = localise("in_address_masks", bundle);  
        } catch (Throwable t){
            // Logging first keeps a record of which key failed before the placeholder hides the
            // gap.
            logLocalisationFailure("in_address_masks", t);
            // Readers get the placeholder text in place of the null the field started with.
            in_address_masks = "<???>";
        }
       
        try{
            last_change = localise("last_change", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("last_change", t);
            last_change = "<???>";
        }

        try{
            out_time_exceeded = localise("out_time_exceeded", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_time_exceeded", t);
            out_time_exceeded = "<???>";
        }

        try{
            icmp_stats_range = localise("icmp_stats_range", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("icmp_stats_range", t);
            icmp_stats_range = "<???>";
        }
        
        try{
            operational_status = localise("operational_status", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("operational_status", t);
            operational_status = "<???>";
        }

        try{
            out_redirects = localise("out_redirects", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_redirects", t);
            out_redirects = "<???>";
        }

        try{
            in_errors = localise("in_errors", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_errors", t);
            in_errors = "<???>";
        }

        // The key here is out_discard, singular, while the incoming one is in_discards; each
        // literal must match its resource entry exactly.
        try{
            out_discard = localise("out_discard", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_discard", t);
            out_discard = "<???>";
        }

        try{
            out_echos = localise("out_echos", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_echos", t);
            out_echos = "<???>";
        }

        try{
            in_redirects = localise("in_redirects", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_redirects", t);
            in_redirects = "<???>";
        }

        try{
            out_octets = localise("out_octets", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_octets", t);
            out_octets = "<???>";
        }

        try{
            in_echos = localise("in_echos", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_echos", t);
            in_echos = "<???>";
        }

        try{
            in_header_errors = localise("in_header_errors", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_header_errors", t);
            in_header_errors = "<???>";
        }

        try{
            in_time_exceeded = localise("in_time_exceeded", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_time_exceeded", t);
            in_time_exceeded = "<???>";
        }

        try{
            out_no_routes = localise("out_no_routes", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_no_routes", t);
            out_no_routes = "<???>";
        }

        try{
            out_address_masks = localise("out_address_masks", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_address_masks", t);
            out_address_masks = "<???>";
        }

        try{
            in_receives = localise("in_receives", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_receives", t);
            in_receives = "<???>";
        }

        // The range labels sit among the counter labels but follow the same rule: one key, one try
        // block, one fallback.
        try{
            lan_stats_range = localise("lan_stats_range", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("lan_stats_range", t);
            lan_stats_range = "<???>";
        }

        try{
            in_unknown_protocols = localise("in_unknown_protocols", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_unknown_protocols", t);
            in_unknown_protocols = "<???>";
        }

        try{
            in_octets = localise("in_octets", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_octets", t);
            in_octets = "<???>";
        }

        try{
            out_destination_unreachable = localise("out_destination_unreachable", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_destination_unreachable", t);
            out_destination_unreachable = "<???>";
        }

        try{
            in_source_quenchs = localise("in_source_quenchs", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_source_quenchs", t);
            in_source_quenchs = "<???>";
        }

        try{
            in_messages = localise("in_messages", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_messages", t);
            in_messages = "<???>";
        }

        // A failure on this key does not affect the neighbouring in_ and out_ keys, because each
        // catch handles only its own assignment.
        try{
            in_discards = localise("in_discards", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_discards", t);
            in_discards = "<???>";
        }

        try{
            out_source_quenchs = localise("out_source_quenchs", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_source_quenchs", t);
            out_source_quenchs = "<???>";
        }

        try{
            forward_datagrams = localise("forward_datagrams", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("forward_datagrams", t);
            forward_datagrams = "<???>";
        }

        try{
            out_errors = localise("out_errors", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_errors", t);
            out_errors = "<???>";
        }

        try{
            in_destination_unreachable = localise("in_destination_unreachable", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("in_destination_unreachable", t);
            in_destination_unreachable = "<???>";
        }

        // Final lookup; once it completes every declared field has been assigned.
        try{
            out_messages = localise("out_messages", bundle);  
        } catch (Throwable t){
            logLocalisationFailure("out_messages", t);
            out_messages = "<???>";
        }

    }
}
