/*
 * Holds miscellaneous user-interface strings and fills them from the bundle given to this object
 * before configure runs. configure looks up one key per field, with each key spelled exactly like
 * its field, and stores the result. Any failure for a key is logged with that key and replaced by
 * the placeholder "<???>", so one bad or absent entry does not stop the other lookups. Localiser
 * keeps an instance in a static field and calls initialise before configure.
 */
package com.cylabex.ovida.util;

public class MISC extends LocalisationManager
{
  /**
   * Every field stays null until configure has run, so reading one too early gives null rather
   * than the placeholder.
   */
  public String system_resets_panel_name = null;
  public String about_description = null;
  public String router_warm_reset_warning = null;
  public String pabx_load_instance_dialog_title = null;
  public String cpe_cold_reset_warning = null;
  public String get_all_and_save_name = null;
  public String extShortName = null;
  public String call_charges_description = null;
  public String chargeBandsName = null;
  public String chargeBandsDescription = null;
  public String dss_extension_settings = null;
  public String cpe_reset_warning_title = null;
  public String system_resets_description = null;
  public String router_load_instance_dialog_title = null;
  public String about_name = null;
  public String router_save_dialog_title = null;
  public String reset_history_description = null;
  public String cpe_first_power_up_warning = null;
  public String system_resets_name = null;
  public String call_charges_name = null;
  public String reset_history_dialog_name = null;
  public String router_cold_reset_warning = null;
  public String get_all_and_save_description = null;
  public String reset_history_name = null;
  public String pabx_save_dialog_title = null;
  public String pabx_save_button_title = null;
  public String extLongName = null;
  public String cpe_warm_reset_warning = null;

  /**
   * Each lookup has its own try block, so when configure returns, every field holds either the
   * value returned by localise or "<???>". One key's failure has no effect on the others.
   */
  public void configure()
  {
    try
    {
      // The literal must be spelled as the entry appears in the bundle; renaming the field without
      // changing the literal keeps the lookup on the old key.
      system_resets_panel_name = localise("system_resets_panel_name", bundle);
    }
    catch (Throwable t)
    {
      // Catching Throwable also catches errors raised during the lookup. The failure is logged
      // before the fallback is assigned so the missing key can be traced.
      this.logLocalisationFailure("system_resets_panel_name", t);
      // The placeholder makes a failed lookup visible in the interface instead of leaving a null
      // label.
      this.system_resets_panel_name = "<???>";
    }

    try
    {
      // From here on the members are written with "this.", which refers to the same fields and
      // inherited bundle as the unqualified form in the first block.
      this.about_description = this.localise("about_description", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("about_description", t);
      this.about_description = "<???>";
    }

    try
    {
      this.router_warm_reset_warning = this.localise("router_warm_reset_warning", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("router_warm_reset_warning", t);
      this.router_warm_reset_warning = "<???>";
    }

    try
    {
      this.pabx_load_instance_dialog_title = this.localise("pabx_load_instance_dialog_title", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("pabx_load_instance_dialog_title", t);
      this.pabx_load_instance_dialog_title = "<???>";
    }

    try
    {
      this.cpe_cold_reset_warning = this.localise("cpe_cold_reset_warning", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("cpe_cold_reset_warning", t);
      this.cpe_cold_reset_warning = "<???>";
    }

    try
    {
      this.get_all_and_save_name = this.localise("get_all_and_save_name", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("get_all_and_save_name", t);
      this.get_all_and_save_name = "<???>";
    }

    try
    {
      // Not every key is snake_case; extShortName and the charge-band keys use camelCase, and the
      // bundle entry must use the same form.
      this.extShortName = this.localise("extShortName", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("extShortName", t);
      this.extShortName = "<???>";
    }

    try
    {
      this.call_charges_description = this.localise("call_charges_description", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("call_charges_description", t);
      this.call_charges_description = "<???>";
    }

    try
    {
      this.chargeBandsName = this.localise("chargeBandsName", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("chargeBandsName", t);
      this.chargeBandsName = "<???>";
    }

    try
    {
      this.chargeBandsDescription = this.localise("chargeBandsDescription", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("chargeBandsDescription", t);
      this.chargeBandsDescription = "<???>";
    }

    try
    {
      this.dss_extension_settings = this.localise("dss_extension_settings", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("dss_extension_settings", t);
      this.dss_extension_settings = "<???>";
    }

    try
    {
      this.cpe_reset_warning_title = this.localise("cpe_reset_warning_title", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("cpe_reset_warning_title", t);
      this.cpe_reset_warning_title = "<???>";
    }

    try
    {
      this.system_resets_description = this.localise("system_resets_description", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("system_resets_description", t);
      this.system_resets_description = "<???>";
    }

    try
    {
      this.router_load_instance_dialog_title = this.localise("router_load_instance_dialog_title", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("router_load_instance_dialog_title", t);
      this.router_load_instance_dialog_title = "<???>";
    }

    // The blocks do not depend on each other, so their order only affects the order of log entries
    // when several keys fail.
    try
    {
      this.about_name = this.localise("about_name", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("about_name", t);
      this.about_name = "<???>";
    }

    try
    {
      this.router_save_dialog_title = this.localise("router_save_dialog_title", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("router_save_dialog_title", t);
      this.router_save_dialog_title = "<???>";
    }

    try
    {
      this.reset_history_description = this.localise("reset_history_description", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("reset_history_description", t);
      this.reset_history_description = "<???>";
    }

    try
    {
      // To add a string, declare a field, add its bundle entry, and copy one block, changing the
      // key in all three places: the lookup, the log call and the fallback.
      this.cpe_first_power_up_warning = this.localise("cpe_first_power_up_warning", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("cpe_first_power_up_warning", t);
      this.cpe_first_power_up_warning = "<???>";
    }

    try
    {
      this.system_resets_name = this.localise("system_resets_name", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("system_resets_name", t);
      this.system_resets_name = "<???>";
    }

    try
    {
      this.call_charges_name = this.localise("call_charges_name", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("call_charges_name", t);
      this.call_charges_name = "<???>";
    }

    try
    {
      this.reset_history_dialog_name = this.localise("reset_history_dialog_name", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("reset_history_dialog_name", t);
      this.reset_history_dialog_name = "<???>";
    }

    try
    {
      this.router_cold_reset_warning = this.localise("router_cold_reset_warning", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("router_cold_reset_warning", t);
      this.router_cold_reset_warning = "<???>";
    }

    try
    {
      this.get_all_and_save_description = this.localise("get_all_and_save_description", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("get_all_and_save_description", t);
      this.get_all_and_save_description = "<???>";
    }

    // A key copied into the log call but not into the lookup would log the wrong name, so the
    // three literals in each block must agree.
    try
    {
      this.reset_history_name = this.localise("reset_history_name", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("reset_history_name", t);
      this.reset_history_name = "<???>";
    }

    try
    {
      this.pabx_save_dialog_title = this.localise("pabx_save_dialog_title", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("pabx_save_dialog_title", t);
      this.pabx_save_dialog_title = "<???>";
    }

    try
    {
      // Both pabx_save_dialog_title and pabx_save_button_title are separate entries; sharing one
      // key would leave one field unlocalised.
      this.pabx_save_button_title = this.localise("pabx_save_button_title", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("pabx_save_button_title", t);
      this.pabx_save_button_title = "<???>";
    }

    try
    {
      this.extLongName = this.localise("extLongName", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("extLongName", t);
      this.extLongName = "<???>";
    }

    try
    {
      // This is the last lookup, so configure returns normally whatever failed in the blocks
      // above.
      this.cpe_warm_reset_warning = this.localise("cpe_warm_reset_warning", this.bundle);
    }
    catch (Throwable t)
    {
      this.logLocalisationFailure("cpe_warm_reset_warning", t);
      this.cpe_warm_reset_warning = "<???>";
    }

  }
}
