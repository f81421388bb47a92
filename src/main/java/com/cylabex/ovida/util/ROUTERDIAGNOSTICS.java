/*
 * Loads 42 localised strings into public string fields, reading each from the bundle inherited
 * from LocalisationManager when configure runs. Lookups go in the order the fields are declared,
 * each in its own try block keyed by a string spelled like the field, so a failure is logged and
 * replaced by the marker "<???>" for that key alone. Callers read the fields directly, and they
 * are null until configure has run.
 */
package com.cylabex.ovida.util;

public class ROUTERDIAGNOSTICS extends LocalisationManager {
    /**
     * Each field name is repeated as a string key in its block; the compiler does not connect
     * them, so a field can be renamed while its block still looks up and logs the old key.
     */
    public String isdn_profile = null;
    public String module = null;
    public String primary_dns = null;
    public String dsl_profile = null;
    public String cancel = null;
    public String test = null;
    public String enabled = null;
    public String start_test = null;
    public String diagnostics_ipping_unsuccess = null;
    public String diagnostics_status = null;
    public String secondary_dns = null;
    public String router_reset_information = null;
    public String primary_wins = null;
    public String test_result = null;
    public String dns_relay = null;
    public String config_ip_testing = null;
    public String inactive = null;
    /**
     * The _2 field is declared and loaded before the _1 field; that order is harmless because no
     * lookup depends on another.
     */
    public String assigned_dhcp_addr_2 = null;
    public String assigned_dhcp_addr_1 = null;
    public String gateway_address = null;
    public String no_mac_address = null;
    /**
     * diagnostics_ipping_success_10 is its own key, separate from diagnostics_ipping_success
     * further down, with its own fallback.
     */
    public String diagnostics_ipping_success_10 = null;
    public String lan_address = null;
    public String router_diagnostics = null;
    public String enter_ip_address = null;
    public String ping_status = null;
    public String processing = null;
    public String router_module_tests = null;
    public String test_no = null;
    public String dhcp = null;
    public String status = null;
    public String disabled = null;
    public String active_profile_udp_tcp_incoming = null;
    public String router_warm_reset_information = null;
    public String reset = null;
    public String ip_address = null;
    public String custom_ip_testing = null;
    public String active = null;
    public String diagnostics_ipping_success = null;
    public String ping_invalid_ip = null;
    public String active_profile_udp_tcp_outgoing = null;
    public String module_status = null;

    /**
     * this.bundle must already be set, since every block passes it to localise. A second call
     * repeats all 42 lookups and overwrites each field, so it picks up whatever bundle is current
     * at that time.
     */
    public void configure() {
        try {
            this.isdn_profile = localise("isdn_profile", this.bundle);
        } catch (Throwable cause) {
            logLocalisationFailure("isdn_profile", cause);
            // After a failure the field holds the marker rather than staying null, so readers
            // still get a printable string.
            this.isdn_profile = "<???>";
        }
        try {
            this.module = localise("module", this.bundle);
        } catch (Throwable cause2) {
            logLocalisationFailure("module", cause2);
            this.module = "<???>";
        }
        try {
            this.primary_dns = localise("primary_dns", this.bundle);
        } catch (Throwable cause3) {
            logLocalisationFailure("primary_dns", cause3);
            this.primary_dns = "<???>";
        }
        try {
            this.dsl_profile = localise("dsl_profile", this.bundle);
        } catch (Throwable cause4) {
            logLocalisationFailure("dsl_profile", cause4);
            this.dsl_profile = "<???>";
        }
        try {
            this.cancel = localise("cancel", this.bundle);
        } catch (Throwable cause5) {
            logLocalisationFailure("cancel", cause5);
            this.cancel = "<???>";
        }
        try {
            this.test = localise("test", this.bundle);
        } catch (Throwable cause6) {
            logLocalisationFailure("test", cause6);
            this.test = "<???>";
        }
        try {
            // enabled here and disabled further down are independent lookups, so a screen using
            // both may show one translated and one as the marker.
            this.enabled = localise("enabled", this.bundle);
        } catch (Throwable cause7) {
            logLocalisationFailure("enabled", cause7);
            this.enabled = "<???>";
        }
        try {
            this.start_test = localise("start_test", this.bundle);
        } catch (Throwable cause8) {
            logLocalisationFailure("start_test", cause8);
            this.start_test = "<???>";
        }
        try {
            this.diagnostics_ipping_unsuccess = localise("diagnostics_ipping_unsuccess", this.bundle);
        } catch (Throwable cause9) {
            logLocalisationFailure("diagnostics_ipping_unsuccess", cause9);
            this.diagnostics_ipping_unsuccess = "<???>";
        }
        try {
            this.diagnostics_status = localise("diagnostics_status", this.bundle);
        } catch (Throwable cause10) {
            logLocalisationFailure("diagnostics_status", cause10);
            this.diagnostics_status = "<???>";
        }
        try {
            this.secondary_dns = localise("secondary_dns", this.bundle);
        } catch (Throwable cause11) {
            logLocalisationFailure("secondary_dns", cause11);
            this.secondary_dns = "<???>";
        }
        try {
            // router_reset_information and router_warm_reset_information are distinct keys; a
            // fallback on one says nothing about the other.
            this.router_reset_information = localise("router_reset_information", this.bundle);
        } catch (Throwable cause12) {
            logLocalisationFailure("router_reset_information", cause12);
            this.router_reset_information = "<???>";
        }
        try {
            this.primary_wins = localise("primary_wins", this.bundle);
        } catch (Throwable cause13) {
            logLocalisationFailure("primary_wins", cause13);
            this.primary_wins = "<???>";
        }
        try {
            this.test_result = localise("test_result", this.bundle);
        } catch (Throwable cause14) {
            logLocalisationFailure("test_result", cause14);
            this.test_result = "<???>";
        }
        try {
            this.dns_relay = localise("dns_relay", this.bundle);
        } catch (Throwable cause15) {
            logLocalisationFailure("dns_relay", cause15);
            this.dns_relay = "<???>";
        }
        try {
            this.config_ip_testing = localise("config_ip_testing", this.bundle);
        } catch (Throwable cause16) {
            logLocalisationFailure("config_ip_testing", cause16);
            this.config_ip_testing = "<???>";
        }
        try {
            // A misspelt key string is not caught by the compiler; only what localise does with it
            // at runtime decides whether this field gets text or the marker.
            this.inactive = localise("inactive", this.bundle);
        } catch (Throwable cause17) {
            logLocalisationFailure("inactive", cause17);
            this.inactive = "<???>";
        }
        try {
            this.assigned_dhcp_addr_2 = localise("assigned_dhcp_addr_2", this.bundle);
        } catch (Throwable cause18) {
            logLocalisationFailure("assigned_dhcp_addr_2", cause18);
            this.assigned_dhcp_addr_2 = "<???>";
        }
        try {
            this.assigned_dhcp_addr_1 = localise("assigned_dhcp_addr_1", this.bundle);
        } catch (Throwable cause19) {
            logLocalisationFailure("assigned_dhcp_addr_1", cause19);
            this.assigned_dhcp_addr_1 = "<???>";
        }
        try {
            this.gateway_address = localise("gateway_address", this.bundle);
        } catch (Throwable cause20) {
            logLocalisationFailure("gateway_address", cause20);
            this.gateway_address = "<???>";
        }
        try {
            this.no_mac_address = localise("no_mac_address", this.bundle);
        } catch (Throwable cause21) {
            logLocalisationFailure("no_mac_address", cause21);
            this.no_mac_address = "<???>";
        }
        try {
            this.diagnostics_ipping_success_10 = localise("diagnostics_ipping_success_10", this.bundle);
        } catch (Throwable cause22) {
            logLocalisationFailure("diagnostics_ipping_success_10", cause22);
            this.diagnostics_ipping_success_10 = "<???>";
        }
        try {
            this.lan_address = localise("lan_address", this.bundle);
        } catch (Throwable cause23) {
            logLocalisationFailure("lan_address", cause23);
            this.lan_address = "<???>";
        }
        try {
            this.router_diagnostics = localise("router_diagnostics", this.bundle);
        } catch (Throwable cause24) {
            logLocalisationFailure("router_diagnostics", cause24);
            this.router_diagnostics = "<???>";
        }
        // Like every block, this one leaves other fields untouched when it fails, so blocks can be
        // reordered without changing any result.
        try {
            this.enter_ip_address = localise("enter_ip_address", this.bundle);
        } catch (Throwable cause25) {
            logLocalisationFailure("enter_ip_address", cause25);
            this.enter_ip_address = "<???>";
        }
        try {
            this.ping_status = localise("ping_status", this.bundle);
        } catch (Throwable cause26) {
            logLocalisationFailure("ping_status", cause26);
            this.ping_status = "<???>";
        }
        try {
            this.processing = localise("processing", this.bundle);
        } catch (Throwable cause27) {
            logLocalisationFailure("processing", cause27);
            this.processing = "<???>";
        }
        try {
            this.router_module_tests = localise("router_module_tests", this.bundle);
        } catch (Throwable cause28) {
            logLocalisationFailure("router_module_tests", cause28);
            this.router_module_tests = "<???>";
        }
        try {
            this.test_no = localise("test_no", this.bundle);
        } catch (Throwable cause29) {
            logLocalisationFailure("test_no", cause29);
            this.test_no = "<???>";
        }
        try {
            this.dhcp = localise("dhcp", this.bundle);
        } catch (Throwable cause30) {
            logLocalisationFailure("dhcp", cause30);
            this.dhcp = "<???>";
        }
        try {
            this.status = localise("status", this.bundle);
        } catch (Throwable cause31) {
            logLocalisationFailure("status", cause31);
            this.status = "<???>";
        }
        try {
            this.disabled = localise("disabled", this.bundle);
        } catch (Throwable cause32) {
            logLocalisationFailure("disabled", cause32);
            this.disabled = "<???>";
        }
        try {
            // active_profile_udp_tcp_incoming pairs with the _outgoing key near the end; each has
            // its own try block and fallback.
            this.active_profile_udp_tcp_incoming = localise("active_profile_udp_tcp_incoming", this.bundle);
        } catch (Throwable cause33) {
            logLocalisationFailure("active_profile_udp_tcp_incoming", cause33);
            this.active_profile_udp_tcp_incoming = "<???>";
        }
        try {
            this.router_warm_reset_information = localise("router_warm_reset_information", this.bundle);
        } catch (Throwable cause34) {
            logLocalisationFailure("router_warm_reset_information", cause34);
            this.router_warm_reset_information = "<???>";
        }
        try {
            this.reset = localise("reset", this.bundle);
        } catch (Throwable cause35) {
            logLocalisationFailure("reset", cause35);
            this.reset = "<???>";
        }
        try {
            this.ip_address = localise("ip_address", this.bundle);
        } catch (Throwable cause36) {
            logLocalisationFailure("ip_address", cause36);
            this.ip_address = "<???>";
        }
        try {
            this.custom_ip_testing = localise("custom_ip_testing", this.bundle);
        } catch (Throwable cause37) {
            logLocalisationFailure("custom_ip_testing", cause37);
            // The same marker literal is used in every block, so spotting it in displayed text
            // points to a failed key whose cause was logged just above the assignment.
            this.custom_ip_testing = "<???>";
        }
        try {
            this.active = localise("active", this.bundle);
        } catch (Throwable cause38) {
            logLocalisationFailure("active", cause38);
            this.active = "<???>";
        }
        try {
            this.diagnostics_ipping_success = localise("diagnostics_ipping_success", this.bundle);
        } catch (Throwable cause39) {
            logLocalisationFailure("diagnostics_ipping_success", cause39);
            this.diagnostics_ipping_success = "<???>";
        }
        try {
            this.ping_invalid_ip = localise("ping_invalid_ip", this.bundle);
        } catch (Throwable cause40) {
            logLocalisationFailure("ping_invalid_ip", cause40);
            this.ping_invalid_ip = "<???>";
        }
        try {
            this.active_profile_udp_tcp_outgoing = localise("active_profile_udp_tcp_outgoing", this.bundle);
        } catch (Throwable cause41) {
            logLocalisationFailure("active_profile_udp_tcp_outgoing", cause41);
            this.active_profile_udp_tcp_outgoing = "<???>";
        }
        // Last of the 42 blocks; a new label needs a field above plus a block like this, with the
        // same key in localise, in logLocalisationFailure and in the field assignment in both
        // branches.
        try {
            this.module_status = localise("module_status", this.bundle);
        } catch (Throwable cause42) {
            logLocalisationFailure("module_status", cause42);
            // Once this block finishes, every field declared in the class holds either what
            // localise returned or the marker.
            this.module_status = "<???>";
        }
    }
}
