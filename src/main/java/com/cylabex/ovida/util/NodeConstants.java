/*
 * Defines integer identifiers for named nodes, plus two upper bounds, NODE_COUNT and
 * MAX_NODE_NUMBER, which are both 627. The class has no methods and no mutable state, so callers
 * read each value directly as NodeConstants.FIELD. Apart from those two bounds, every value is
 * distinct. The values mostly rise by one in declaration order from 1, but the sequence has gaps,
 * and several blocks are declared out of numeric order. A field's position in the file therefore
 * says nothing reliable about its value, and nothing here maps a number back to its name.
 */
package com.cylabex.ovida.util;

/**
 * The class holds only static fields and sets no instance state, so an instance would offer
 * nothing beyond what the class itself exposes. Each field is a static final int initialized with
 * a literal, which makes it a constant expression in Java. That means it can label switch cases,
 * and classes that use it keep their own copy of the value. A renumbering therefore reaches those
 * classes only when they are rebuilt as well.
 */
public class NodeConstants {
    /**
     * Numbering starts at 1 here because 0 belongs to CPE_NODE further down. A default-initialized
     * int field or array slot therefore already equals CPE_NODE, and code cannot use 0 to mean
     * that no node is set.
     */
    public final static int EXTENSION_NODE = 1;
    public final static int EXTENSION_NAME_NODE = 2;
    public final static int SPEED_DIAL_NODE = 3;
    public final static int SPEED_DIAL_NAME_NODE = 4;
    public final static int SPEED_DIAL_NUMBER_NODE = 5;
    public final static int CALL_HANDLING_NODE = 6;
    public final static int DIVERT_ALL_CALLS_NODE = 7;
    public final static int DIVERT_ON_BUSY_NODE = 8;
    public final static int DIVERT_ON_NO_ANSWER_NODE = 9;
    /**
     * Each id in this run is exactly one more than the one before it, so a loop from
     * EXTENSION_NODE up to ANSWERING_MACHINE_NODE meets no value without a name until 83.
     */
    public final static int HOTLINE_NODE = 10;
    public final static int CLASS_OF_SERVICE_NODE = 11;
    public final static int DAY_COS_NODE = 12;
    public final static int DAY_RESTRICTIONS_NODE = 13;
    public final static int DAY_EXCEPTION_CODES_NODE = 14;
    public final static int DAY_RESTRICTION_CODES_NODE = 15;
    public final static int NIGHT_COS_NODE = 16;
    public final static int NIGHT_RESTRICTIONS_NODE = 17;
    public final static int NIGHT_EXCEPTION_CODES_NODE = 18;
    public final static int NIGHT_RESTRICTION_CODES_NODE = 19;
    public final static int EXTENSION_SETTINGS_NODE = 20;
    public final static int PROTECT_FROM_TONES_NODE = 21;
    public final static int XON_XOFF_NODE = 22;
    public final static int USE31K_HZ_OPERATION_NODE = 23;
    public final static int EXTENSION_DISCONNECTED_NODE = 24;
    public final static int PERMANENT_CLIR_NODE = 25;
    public final static int PERMANENT_COLR_NODE = 26;
    public final static int NO_CALL_LOGGING_NODE = 27;
    public final static int PHANTOM_VOICEBOXES_NODE = 28;
    public final static int SYSTEM_SPEED_DIAL_OVERRIDE_COS_NODE = 29;
    public final static int RESTRICTED_USE_OF_PA_NODE = 30;
    public final static int DOOR_RESTRICT_NODE = 31;
    public final static int DO_NOT_DISTURB_NODE = 32;
    public final static int ACCESS_SETTINGS_NODE = 33;
    public final static int DEFAULT_TO_MID_VOLUME_NODE = 34;
    public final static int EXTENSION_LOCK_CODE_NODE = 35;
    public final static int ANALOGUE_FEATURES_NODE = 36;
    public final static int EPS_FEATURES_NODE = 37;
    public final static int PROGRAM_KEY_NODE = 38;
    public final static int ANALOGUE_EXTENSION_SETTINGS_NODE = 39;
    public final static int PROTECT_FROM_PAGING_NODE = 40;
    public final static int RINGTONE25_HZ_NODE = 41;
    public final static int PERSONAL_CALLER_IDLIST_NODE = 42;
    public final static int VOICE_MESSAGING_NODE = 43;
    public final static int VOICE_MAIL_PASSWORD_NODE = 44;
    public final static int PHYSICAL_PORT_NODE = 45;
    public final static int ISDN_FEATURES_NODE = 46;
    public final static int EXTENSION_PRIORITY_NODE = 47;
    public final static int SYSTEM_NODE = 48;
    public final static int DATE_TIME_NODE = 49;
    public final static int DATE_NODE = 50;
    public final static int TIME_NODE = 51;
    public final static int SYSTEM_SPEED_DIALS_NODE = 52;
    public final static int SYS_SPEED_DIAL_NAME_NODE = 53;
    public final static int SYS_SPEED_DIAL_NUMBER_NODE = 54;
    public final static int SYSTEM_SETTINGS_NODE = 55;
    public final static int SYSTEM_PROGRAMMING_PASS_NODE = 56;
    public final static int PROGRAMMING_POSITION_NODE = 57;
    public final static int PA_POSITION_NODE = 58;
    public final static int ACTIVATE_NIGHT_SERVICE_NODE = 59;
    public final static int NIGHT_SERVICE_START1_NODE = 60;
    public final static int NIGHT_SERVICE_END1_NODE = 61;
    public final static int MUSIC_ON_HOLD_NODE = 62;
    public final static int COURTESY_SERVICE_SOURCE_NODE = 63;
    public final static int WEEKEND_SERVICE_NODE = 64;
    public final static int FLASHING_HOLD_LED_NODE = 65;
    public final static int CALL_LOGGING_NODE = 66;
    public final static int STORE_ALL_CALLS_NODE = 67;
    public final static int DOOR_PHONE_NODE = 68;
    public final static int SYSTEM_VOICE_BOX_ON_NODE = 69;
    public final static int NO_EXTERNAL_DIVERT_NODE = 70;
    public final static int DIAL_TONE_DETECTION_NODE = 71;
    public final static int TELE_SECRETARY_NODE = 72;
    public final static int USER_TIMERS_NODE = 73;
    public final static int RECALL_ON_HOLD_NODE = 74;
    public final static int RECALL_ON_TRANSFER_NODE = 75;
    public final static int DIVERT_ON_NO_ANSWER_TIMER_NODE = 76;
    public final static int COURTESY_DELAY_NODE = 77;
    public final static int OPEN_DOOR_NODE = 78;
    public final static int DOORPHONE_RING_DURATION_NODE = 79;
    public final static int CALL_PARK_NODE = 80;
    public final static int RING_BACK_TIME_NODE = 81;
    public final static int ANSWERING_MACHINE_NODE = 82;
    /**
     * The sequence skips 83: ANSWERING_MACHINE_NODE is 82 and this field is 84. Code that walks
     * every int between two ids will meet values that match no field here.
     */
    public final static int COS_EXCEPTIONS_RESTRICTIONS_NODE = 84;
    public final static int TABLE5_EXCEPTIONS_NODE = 85;
    public final static int TABLE6_RESTRICTIONS_NODE = 86;
    public final static int LINES_NODE = 87;
    public final static int OUT_GOING_LINE_PRIORITY_NODE = 88;
    public final static int LINE_ACCESS_RESTRICTION_NODE = 89;
    public final static int CALLER_ID_ROUTING_NODE = 90;
    public final static int DAY_ROUTE_DESTINATION_NODE = 91;
    public final static int ROUTE_NAME_NODE = 92;
    public final static int INCOMING_TELEPHONE_NUM_NODE = 93;
    public final static int ALTERNATE_ROUTING_NODE = 94;
    public final static int ALTERNATE_ROUTING_ENABLED_NODE = 95;
    public final static int DIALED_NODE = 96;
    public final static int REPLACE_WITH_NODE = 97;
    public final static int EXCLUSIVE_NODE = 98;
    public final static int LINE_SETTINGS_NODE = 99;
    public final static int EQUIPPED_NODE = 100;
    public final static int INCOMING_ACCESS_ONLY_NODE = 101;
    public final static int ASSOC_WITH_VOICE_MAIL_NODE = 102;
    /**
     * No field takes 103 to 106. PSTN_SETTINGS_NODE resumes at 107, four values after
     * ASSOC_WITH_VOICE_MAIL_NODE at 102.
     */
    public final static int PSTN_SETTINGS_NODE = 107;
    public final static int TONE_DIALLING_NODE = 108;
    /**
     * The value 109 is skipped. CALLER_ID_DETECTION_NODE is 110, directly after TONE_DIALLING_NODE
     * at 108.
     */
    public final static int CALLER_ID_DETECTION_NODE = 110;
    public final static int CENTRAL_BELL_NODE = 111;
    public final static int LOOPED_CALLING_NODE = 112;
    public final static int SYSTEM_VOICE_BOX_PASS_NODE = 113;
    public final static int ISDN_SETTINGS_NODE = 114;
    public final static int REMOTE_C_L_I_NODE = 115;
    public final static int REMOTE_DIAL_UP_NODE = 116;
    public final static int ALARM_REPORT_TIME_NODE = 117;
    /**
     * The value 118 is skipped between ALARM_REPORT_TIME_NODE at 117 and CONFIDENCE_CALL_DAY_NODE
     * at 119.
     */
    public final static int CONFIDENCE_CALL_DAY_NODE = 119;
    public final static int ALARM_THRESHOLD_NODE = 120;
    public final static int LINE_RESEIZE_TIME_NODE = 121;
    public final static int INTER_NATIONAL_NODE = 122;
    public final static int NATIONAL_NODE = 123;
    public final static int KEY_PAD_FEEDBACK_NODE = 124;
    public final static int CADENCE_REVERSE_NODE = 125;
    public final static int LINE_SEND_BREAK_NODE = 126;
    public final static int LINE_SEND_MAKE_NODE = 127;
    public final static int MF_SEND_ON_NODE = 128;
    public final static int MF_SEND_OFF_NODE = 129;
    public final static int DTD_CONFIRMATION_NODE = 130;
    public final static int OFF_HOOK_CONFIRM_NODE = 131;
    public final static int ON_HOOK_CONFIRM_NODE = 132;
    public final static int MIN_VALID_HOOK_FLASH_NODE = 133;
    public final static int MAX_VALID_HOOK_FLASH_NODE = 134;
    public final static int VOICE_MAIL_MESSAGE_LENGTH_NODE = 135;
    public final static int FWD_TIME_BREAK_NODE = 136;
    public final static int INT_MAX_INTER_DIGIT_PAUSE_NODE = 137;
    public final static int INCOMING_RING_CEASE_NODE = 138;
    public final static int PAGE_CONNECT_NODE = 139;
    public final static int MF_RECALL_NODE = 140;
    public final static int CALLER_ID_DISPLAY_DATE_TIME_NODE = 141;
    public final static int CALL_WAITING_INDICATION_ON_NODE = 142;
    public final static int CALL_WAITING_INDICATION_OFF_NODE = 143;
    public final static int SYSTEM_PROGRAMMING_DURATION_NODE = 144;
    public final static int EXT_IDLE_DISPLAY_REFRESH_NODE = 145;
    public final static int DIALLING_PAUSE_NODE = 146;
    public final static int LAST_DIGIT_DELAY_NODE = 147;
    public final static int SALES_PHONE_NUMBER_NODE = 148;
    public final static int SERVICE_PHONE_NUMBER_NODE = 149;
    public final static int PABX_MODE_NODE = 150;
    public final static int PP_OR_PMP_NODE = 151;
    public final static int T0_OR_S0_NODE = 152;
    /**
     * From 119 up to 199 the values run without a break, one per declared field, in declaration
     * order.
     */
    public final static int DIRECTORY_MSN_NODE = 153;
    public final static int GROUP_MEMBERS_NODE = 154;
    public final static int PROACTIVE_MAINTENANCE_NODE = 155;
    public final static int TECHNICAL_TIMERS_NODE = 156;
    public final static int CLI_DIAL_UP_NUMBERS_NODE = 157;
    public final static int ALARM_SETTINGS_NODE = 158;
    public final static int V24_BAUD_RATE_NODE = 159;
    public final static int DAY_INCOMING_RINGING_NODE = 160;
    public final static int NIGHT_INCOMING_RINGING_NODE = 161;
    public final static int MSN_DAY_ROUTE_DESTINATION_NODE = 162;
    public final static int MSN_NIGHT_ROUTE_DESTINATION_NODE = 163;
    public final static int NIGHT_ROUTE_DESTINATION_NODE = 164;
    public final static int DOOR_PHONE_DAY_INCOMING_RINGING_NODE = 165;
    public final static int DOOR_PHONE_NIGHT_INCOMING_RINGING_NODE = 166;
    public final static int GROUP_NAME_NODE = 167;
    public final static int GROUP_TYPE_NODE = 168;
    public final static int VOICE_BOX_CAPACITY_NODE = 169;
    public final static int MSN_ROUTE_NAME_NODE = 170;
    public final static int INCOMING_MSN_NUM_NODE = 171;
    public final static int MSN_TO_IGNORE_NODE = 172;
    public final static int LINE_NODE = 173;
    public final static int DAY_CALL_ANSWERING_NODE = 174;
    public final static int NIGHT_CALL_ANSWERING_NODE = 175;
    public final static int MSN_DAY_CALL_ANSWERING_NODE = 176;
    public final static int MSN_NIGHT_CALL_ANSWERING_NODE = 177;
    public final static int CLI_DAY_CALL_ANSWERING_NODE = 178;
    public final static int CLI_NIGHT_CALL_ANSWERING_NODE = 179;
    public final static int GROUP_VOICE_BOX_NODE = 180;
    public final static int PHANTOM_VOICE_BOX_ENABLED_NODE = 181;
    public final static int MSN_ROUTING_NODE = 182;
    public final static int DOOR_PHONE_SETTINGS_NODE = 183;
    public final static int GROUPS_NODE = 184;
    public final static int INCOMING_RINGING_NODE = 185;
    public final static int NIGHT_SERVICE_START2_NODE = 186;
    public final static int NIGHT_SERVICE_END2_NODE = 187;
    public final static int ALT_ROUTING_SERVICE_START1_NODE = 188;
    public final static int ALT_ROUTING_SERVICE_END1_NODE = 189;
    public final static int ALT_ROUTING_SERVICE_START2_NODE = 190;
    public final static int ALT_ROUTING_SERVICE_END2_NODE = 191;
    public final static int GROUP_DIVERT_ALL_CALLS_NODE = 192;
    public final static int GROUP_DIVERT_ON_BUSY_NODE = 193;
    public final static int GROUP_DIVERT_ON_NO_ANSWER_NODE = 194;
    public final static int OUTGOING_ACCESS_GROUP_NODE = 195;
    public final static int PABX_NODE = 196;
    public final static int DIGIT_SEIZE_NODE = 197;
    public final static int EXT_SIZE_NODE = 198;
    public final static int ISDN_PABX_NODE = 199;
    /**
     * The value 200 is skipped after ISDN_PABX_NODE at 199. In the lines that follow, 205 and 207
     * are skipped in the same way, before ACCOUNT_CODES_NODE at 206 and HOTEL_SYSTEM_NODE at 208.
     */
    public final static int MANAGER_SECRETARY_NODE = 201;
    public final static int OUTGOING_GROUP_PROPERTIES_NODE = 202;
    public final static int ALT_ROUTING_WEEKEND_NODE = 203;
    public final static int IDSN_ACCEPT_ON_BUSY_NODE = 204;
    public final static int ACCOUNT_CODES_NODE = 206;
    public final static int HOTEL_SYSTEM_NODE = 208;
    public final static int GUEST_EXTENSION_NODE = 209;
    public final static int AUTO_ATTENDANT_NODE = 210;
    public final static int BACK_GROUND_MUSIC_FLAG_NODE = 211;
    public final static int REMINDER_CALL_NODE = 212;
    public final static int FORCE_ACCOUNT_CODES_NODE = 213;
    public final static int SYS_SPEED_DIAL_GROUP_NODE = 214;
    public final static int CENTRAL_BELL25_HZ_NODE = 215;
    public final static int EXTERNAL_DIVERT_NODE = 216;
    public final static int HOTEL_NODE = 217;
    public final static int HOTEL_SETTINGS_NODE = 218;
    public final static int GUEST_EXTENSION_SETTINGS_NODE = 219;
    public final static int HOTEL_NAME_NODE = 220;
    public final static int PSTN_RERING_IDLE_TIME_NODE = 221;
    public final static int DIAL_TONE_DETECT_WAIT_DURATION_NODE = 222;
    public final static int NO_DIAL_TONE_DETECT_DELAY_NODE = 223;
    /**
     * The value 224 is skipped between NO_DIAL_TONE_DETECT_DELAY_NODE at 223 and
     * VOICE_BOX_PASSWORD_NODE at 225.
     */
    public final static int VOICE_BOX_PASSWORD_NODE = 225;
    public final static int PHANTOM_VOICE_BOX_PASSWORD_NODE = 226;
    public final static int FLEXIBLE_NUMBERING_NODE = 227;
    public final static int EXTENSION_MAPPED_NODE = 228;
    public final static int DSS_KEYS_NODE = 229;
    public final static int LOCAL_CALL_CHARGE_NODE = 230;
    public final static int NATIONAL_CALL_CHARGE_NODE = 231;
    public final static int MOBILE_CALL_CHARGE_NODE = 232;
    public final static int INTERNATIONAL1_NODE = 233;
    public final static int INTERNATIONAL2_NODE = 234;
    public final static int FREE_CALL_CHARGE_NODE = 235;
    public final static int LOCAL_CALL_BAND_NODE = 236;
    public final static int NATIONAL_CALL_BAND_NODE = 237;
    public final static int MOBILE_CALL_BAND_NODE = 238;
    public final static int INTERNATIONAL1_BAND_NODE = 239;
    public final static int INTERNATIONAL2_BAND_NODE = 240;
    public final static int FREE_CALL_CHARGE_BAND_NODE = 241;
    /**
     * This field sits between 241 and 243 but holds 0, the lowest value in the class. No field
     * anywhere takes 242. If another id is added, test for a clash against the values, not the
     * position, because the neighbours here suggest a number this field does not use.
     */
    public final static int CPE_NODE = 0;
    public final static int CALL_CHARGES_NODE = 243;
    public final static int CHARGE_BANDS_NODE = 244;
    public final static int TEXT_MESSAGE_NODE = 245;
    public final static int RING_BACK_EXTENSION_NODE = 246; // for Ringback
    // settings
    public final static int RING_BACK_LINE_NODE = 247; // for Ringback settings
    public final static int DSS_SETTINGS_NODE = 248; // dss settings
    public final static int DSS_EXTENSION_NODE = 249; // DSS Extension
    /**
     * The value jumps from 249 to 252 here. Of the two values in between, 250 is assigned further
     * down to RACE_COMMISSIONING_NODE, and 251 goes to no field.
     */
    public final static int AGC_HANGOVER_NODE = 252;
    public final static int AGC_RECORD_LEVEL_NODE = 253;
    public final static int AGC_RECORDING_INITIAL_THRESHOLD_LEVEL_NODE = 254;
    public final static int AGC_RECORDING_AMP_GAIN_NODE = 255;
    public final static int VM_SETTINGS_NODE = 256; // Voice messaging
    // settings
    public final static int VB_STATUS_NODE = 257; // voice mail box status
    public final static int VB_NUM_MESSAGES_NODE = 258; // number of messages
    // node
    public final static int V_B_NUM_NEW_MESSAGES_NODE = 259; // number of new
    // messages node
    public final static int VB_MESSAGE_COPIES_NODE = 260; // message copies node
    public final static int VB_MESSAGE_DURATION_NODE = 261; // message duration
    // node
    public final static int VM_GREETING_SETTINGS_NODE = 262; // Greeting Settings
    public final static int VM_MESSAGES_NODE = 263; // Messages Node
    public final static int EXTENSION_LOCK_NODE = 264;
    public final static int SPEED_DAIL_PASS_NODE = 265;
    public final static int EXTENSION_LANGUAGE_NODE = 266;
    /**
     * This field is declared after the 266 entry, yet its value is 250, which fills a hole left
     * before AGC_HANGOVER_NODE. Looking only at the last value declared would suggest 267 as the
     * next free id, when 250 is already taken here.
     */
    public final static int RACE_COMMISSIONING_NODE = 250;
    /**
     * Listed after 250, the values resume at 268, so 267 is skipped.
     */
    public final static int VOICE_MAIL_CAPACITY_NODE = 268;
    public final static int PHANTOM_VB_CAPACITY_NODE = 269;
    public final static int RG_VB_CAPACITY_NODE = 270;
    public final static int TOTAL_VM_CAPACITY_NODE = 271;
    public final static int SYSTEM_VB_CAPACITY_NODE = 272;
    /**
     * Here the values jump from 272 to 293, and 273 to 280 go to no field. Values between 281 and
     * 285 appear further down, after the 303 to 307 block.
     */
    public final static int VM_INFORMATION_ONLY_NODE = 293;
    public final static int GROUP_VM_INFORMATION_ONLY_NODE = 294;
    public final static int PHANTOM_VM_INFORMATION_ONLY_NODE = 295;
    public final static int EXTRA_VM_MESSAGES_NODE = 298;
    public final static int EXTRA_VM_MESSAGES_PARENT_NODE = 299;
    /**
     * The next values skip 296, 297 and 300 to 302. This block is 303 to 307, in declaration
     * order.
     */
    public final static int VM_DIRECTORY_SERVICE_NODE = 303;
    public final static int DIRECTORY_SERVICE_NAME_EXTENSIONS_NODE = 304;
    public final static int DIRECTORY_SERVICE_NAME_GROUPS_NODE = 305;
    public final static int DIRECTORY_SERVICE_NAME_PHANTOMS_NODE = 306;
    public final static int DIRECTORY_SERVICE_PARENT_NODE = 307;
    /**
     * These four fields hold 281, 282, 284 and 285, below the 293 to 307 values declared just
     * above them; 283 goes to no field.
     */
    public final static int LOCAL_CODES_NODE = 281;
    public final static int MUSIC_ON_HOLD_EXTENSION = 282;
    public final static int VM_MESSAGE_SETTINGS_NODE = 284;
    public final static int VOICE_BOX_SETTINGS_NODE = 285;
    /**
     * This block is unordered. The values in declaration order are 318, 330, 331, 322, 346, 347,
     * 362, 363, 357, 364, 361, 333, 317, 320, 359, 338, 393. The smallest is 317, here
     * PRI_B_CHANNEL_COUNT_NODE, and the largest is 393, here PRI_T1_ISDN_LINE_BUILD_OUT_NODE.
     */
    public final static int PRI_MODE_NODE = 318;
    public final static int PRI_SETTINGS_PARENT_NODE = 330;
    public final static int PRI_LINES_SETTINGS_PARENT_NODE = 331;
    public final static int PRI_ALTERNATE_ROUTING_NODE = 322;
    public final static int PIN_CODES_PARENT_NODE = 346;
    public final static int PIN_CODE_NODE = 347;
    public final static int PRI_CAS_LINES_PARENT_NODE = 362;
    public final static int PRI_CAS_CALL_HANDLING_PARENT_NODE = 363;
    public final static int PRI_CAS_ALTERNATE_ROUTING_NODE = 357;
    public final static int PRI_LINE_ACCESS_RESTRICTIONS_PARENT_NODE = 364;
    public final static int PRI_INTERFACE_PARENT_NODE = 361;
    public final static int PRI_T1_OR_ISDN_NODE = 333;
    public final static int PRI_B_CHANNEL_COUNT_NODE = 317;
    public final static int PRI_EQUIPPED_LINES = 320;
    public final static int PRI_FIRST_BACKUP_LINE_NODE = 359;
    public final static int PRI_T1_LINE_BUILD_OUT_NODE = 338;
    /**
     * At 393, this field holds the highest value in the PRI block, and it sits above the VOIP
     * values that follow.
     */
    public final static int PRI_T1_ISDN_LINE_BUILD_OUT_NODE = 393;
    /**
     * The VOIP block runs without a break from 374 to 389, and its declaration order matches its
     * numeric order.
     */
    public final static int VOIP_LINE_EQUIPPED_NODE = 374;
    public final static int VOIP_LINE_INCOMING_ONLY_NODE = 375;
    public final static int VOIP_LINE_SYSTEM_BOX_NODE = 376;
    public final static int VOIP_LINE_OUTGOING_GROUPS_NODE = 377;
    public final static int VOIP_INCOMING_RING_DAY_NODE = 378;
    public final static int VOIP_INRING_ANSWER_DAY_NODE = 379;
    public final static int VOIP_INCOMING_RING_NIGHT_NODE = 380;
    public final static int VOIP_INRING_ANSWER_NIGHT_NODE = 381;
    public final static int VOIP_ALT_ROUTE_LINE_NODE = 382;
    public final static int VOIP_LINE_ACCS_RESTRICT_NODE = 383;
    public final static int VOIP_LINES_NODE = 384;
    public final static int VOIP_INCOMING_RING_NODE = 385;
    public final static int VOIP_LINE_SETS_NODE = 386;
    public final static int VOIP_INCOMING_1ANSWER_NODE = 387;
    public final static int VOIP_INCOMING_2ANSWER_NODE = 388;
    public final static int VOIP_INCOMING_3ANSWER_NODE = 389;
    /**
     * These five fields are spread far apart: 410, 449, 459, 466 and 468. Every value between them
     * goes to no field.
     */
    public final static int T1_TIMERS_PARENT_NODE = 410;
    public final static int RN_VBSETTINGS_PARENT_NODE = 449;
    public final static int RN_SYSSETTINGS_PARENT_NODE = 459;
    public final static int MULTI_LEVEL_AA_PARENT_NODE = 466;
    public final static int CALLED_PARTY_NUMBER_PARENT_NODE = 468;
    // start of UDP express nodes
    public final static int HUNTGROUP_STATUS_NODE = 484;
    public final static int SMS_ALLOC_NODE = 489;
    public final static int NW_BROKERAGE_NODE = 490;
    public final static int HEADSET_FITTED_NODE = 491;
    public final static int EXTN_PAIRING_NODE = 492;
    public final static int FLEXNO_MORE_NODE = 493;
    public final static int LINE_GRP_2_NODE = 494;
    public final static int ALPHASORT_EXTN_NODE = 495;
    public final static int ITPAUDIO_NODE = 496;
    public final static int CLI_FSK_TIMEOUT_NODE = 497;
    public final static int PAGE_ALL_SYS_PHONE_NODE = 498;
    // end of UDP express nodes
    // Open Media Gateway nodes
    public final static int UM_EXTN_VB_ENABLE = 499;
    public final static int UM_GROUP_VB_ENABLE = 500;
    public final static int UM_PHANTOM_VB_ENABLE = 501;
    public final static int UM_SYS_VB_ENABLE = 502;
    public final static int UM_EXTN_VB_EMAIL = 503;
    public final static int UM_GROUP_VB_EMAIL = 504;
    public final static int UM_PHANTOM_VB_EMAIL = 505;
    public final static int UM_SYS_VB_EMAIL = 506;
    public final static int UM_VM_BACKUP_QHEADS = 507;
    public final static int UM_VM_BACKUP_QSIZES = 508;
    public final static int UM_VM_BACKUP_QMESSAGES = 509;
    public final static int FULL_DUPLEX_CONF_MODE = 510;
    public final static int FULL_DUPLEX_RETRAIN_MODE = 511;
    public final static int COURTESY_VOICE_PROG = 512;
    // Fax/Email Mgr:
    public final static int SMTP_EXT_PASSWORD = 513;
    public final static int SMTP_PHAN_PASSWORD = 514;
    public final static int SMTP_SYS_PASSWORD = 515;
    public final static int SMTP_GRP_PASSWORD = 516;
    // Open Media Gateway 2 nodes
    // Scheduled Downloads
    public final static int UM_EXTN_VB_SYNCH = 517;
    public final static int UM_PHANTOM_VB_SYNCH = 518;
    public final static int UM_SYS_VB_SYNCH = 519;
    public final static int UM_GRP_VB_SYNCH = 520;
    /**
     * NODE_COUNT is not the number of constants declared here, which is far below 627. The largest
     * id in the class is 534 and the smallest is 0. An array created with NODE_COUNT slots has
     * indexes 0 to 626, so every id listed here fits inside it.
     */
    public final static int NODE_COUNT = 627;
    /**
     * This field shares 627 with NODE_COUNT, the only two fields in the class with the same value.
     * Both therefore cannot appear as case labels in one switch. Worked example: a check of id <=
     * MAX_NODE_NUMBER accepts 627, but an array of NODE_COUNT slots stops at index 626, while
     * MAX_NODE_NUMBER + 1 slots reach 627.
     */
    public final static int MAX_NODE_NUMBER = 627;
    // UM2 Security
    public final static int UM2_EXT_VB_DEL_DISABLE_NODE = 523;
    public final static int UM2_PHA_VB_DEL_DISABLE_NODE = 524;
    public final static int UM2_SYS_VB_DEL_DISABLE_NODE = 525;
    public final static int UM2_RG_VB_DEL_DISABLE_NODE = 526;
    public final static int UM2_EXT_VB_PASSWORD = 527;
    public final static int UM2_PHA_VB_PASSWORD = 528;
    public final static int UM2_SYS_VB_PASSWORD = 529;
    public final static int UM2_RG_VB_PASSWORD = 530;
    // UM2 Accounts
    public final static int UM2_ACCT_COUNT_NODE = 531;
    public final static int UM2_ACCT_MSG_DATA_NODE = 532;
    // Griffin softPhone support
    public final static int GRIFFIN_SOFTPHONE_ENABLE = 533;
    public final static int GRIFFIN_SOFTPHONE_PARENT = 534;
}
