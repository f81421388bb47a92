/*
 * Carries a UI notification as three loosely typed parts: an arbitrary source object, a
 * description string and a free-form information string, alongside a set of fixed status strings
 * exposed as constants. The constructors fill the source, the description or both, while the
 * information string is set only through setInfo. Every field stays settable after construction,
 * so the object is mutable and whoever holds it can change it.
 */
package com.cylabex.ovida.ui;

public class UiEvent
{
   // constants
   public static final String CONFIG_ITEM_SELECTED     = "Selected";
   public static final String CONFIG_DATA_MODIFIED     = "Data Modified";
   public static final String CONFIG_DATA_SAVED        = "Data Saved";
   public static final String CONFIG_PANEL_OPEN        = "Config Panel Open";
   public static final String CONNECTED                = "Connected";

   public static final String CONFIG_ITEM_NOT_SELECTED = "Not Selected";
   public static final String CONFIG_DATA_NOT_MODIFIED = "Data Not Modified";
   public static final String CONFIG_DATA_NOT_SAVED    = "Data Not Saved";
   public static final String CONFIG_PANEL_NOT_OPEN    = "Config Panel Not Open";
   public static final String DISCONNECTED             = "Disconnected";
   public static final String SENDING                  = "Sending";
   public static final String RECEIVING                = "Receiving";
   
   public static final String EDGACK_RECEIVED          = "EdgAck Received";
   public static final String EDG_RECEIVED             = "Edg Received";
   public static final String MODEL_LOADED             = "Model Loaded";
   public static final String INSTANCE_LOADED          = "Instance Loaded";
   public static final String INSTANCE_SAVED           = "Instance Save";
   
   public static final String CONNECTED_VIA_V24        = "Connection Via V24";
   public static final String CONNECTED_VIA_ISDN       = "Connected Via ISDN";
   public static final String CONNECTED_VIA_PSTN       = "Connected Via PSTN";
   public static final String CONNECTED_VIA_UDP        = "Connected Via UDP";
   
   public static final String CONNECTING               = "Connecting";
   public static final String ESTABLISHING_SESSION     = "Establishing Session";
   public static final String EXAMINING_SYSTEM         = "Examining System";
   public static final String FLASH_UPLOAD_PROGRESS    = "Flash progess";

   public static final String ROUTER_COMMUNICATIONS_LOST = "Router Communications lost";
   public static final String ROUTER_RESET_MESSAGE       = "Router Reset Message";
   public static final String ROUTER_READY_MESSAGE       = "Router Ready Message";
   public static final String EXTENTS_CHANGED            = "Extents Changed";

   private Object source_       = null;
   private String description_  = null;
   /**
    * Like the other two fields this starts null; no constructor assigns it, only setInfo does.
    */
   private String information_;

   // constructors
   public UiEvent()
   {}

   /**
    * Sets only the source; the description and information stay null.
    */
   public UiEvent( Object s )
   {
      source_ = s;
   }

   /**
    * Java picks this overload for any String argument, because String is more specific than
    * Object: new UiEvent("x") sets the description and leaves the source null, so cast to Object
    * to use a string as the source.
    */
   public UiEvent( String d )
   {
      description_ = d;
   }

   /**
    * Sets both parts; the information string still stays null until setInfo is called.
    */
   public UiEvent( Object s, String d )
   {
      source_ = s;
      description_ = d;
   }

   // Inspectors
   public Object getSource()
   {
      return source_;
   }

   public void setSource( Object s )
   {
      source_ = s;
   }

   public String getDescription()
   {
      return description_;
   }

   public void setDescription( String d )
   {
      description_ = d;
   }
   /**
    *  sets the information string of the received event
    *  @param informationString information to be added to the event
    */
   public void setInfo (String informationString)
   {
      information_ = informationString;
   }
   /**
    * returns the event information string
    * @return information string of this event
    */
   public String getInfo()
   {
      return information_;
   }
}
