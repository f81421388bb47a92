/*
 * Loads a fixed set of display strings into public String fields, one field per key, so other code
 * can read each text as a plain field. Each of the 132 fields starts null and is set only when
 * configure() runs. For each field, configure() asks the inherited localise method for the key
 * spelled exactly like the field, passing the inherited bundle along. Every lookup is independent:
 * a failure is handed with its key to the inherited logLocalisationFailure, only that field gets
 * the placeholder "<???>", and the remaining lookups go on. Callers must run configure() before
 * reading any field, or they will read null.
 */
package com.cylabex.ovida.util;

/**
 *  Holds the localised node name strings
 */
public class NODENAMES extends LocalisationManager
{

    /**
     * Stays null until configure() runs. After that it holds whatever localise returned for the
     * key "maxValidHookFlash", or "<???>" if that call threw. minValidHookFlash, declared much
     * further down, is filled the same way but by a separate lookup.
     */
    public String maxValidHookFlash = null;

    /**
     * The key used for this field in configure() is the literal "divertOnBusy". Renaming the field
     * alone leaves that literal, and so the key actually looked up, unchanged.
     */
    public String divertOnBusy = null;

    /**
     * Public and not final, so any caller can replace the loaded text. A later configure() call
     * writes it again, replacing such a change with a fresh lookup or the placeholder.
     */
    public String extIdleDisplayRefresh = null;

    /**
     * The explicit null matches the Java default for a String field, so a read before configure()
     * gives null either way.
     */
    public String dialed = null;

    public String hotline = null;

    public String toneDialling = null;

    /**
     * No code in this class reads this field after setting it. Its value matters only to callers
     * that read it once configure() has run.
     */
    public String recallOnTransfer = null;

    public String nightRestrictions = null;

    /**
     * Starts with a capital letter, and the key in configure() uses the same spelling. No case
     * change is applied anywhere in this class before the lookup.
     */
    public String AssocWithVoiceMail = null;

    public String timedBreak = null;

    public String dayExceptionCodes = null;

    public String storeAllCalls = null;

    public String dayRouteDestination = null;

    public String musicOnHold = null;

    /**
     * Declared, and looked up, before altRoutingServiceStart1. The numbered order is reversed, but
     * no lookup depends on another field, so the order has no effect on the values.
     */
    public String altRoutingServiceStart2 = null;

    /**
     * Set in the block right after altRoutingServiceStart2, yet the two lookups share nothing.
     * Either one can end as "<???>" while the other gets its text.
     */
    public String altRoutingServiceStart1 = null;

    public String cliDayCallAnswering = null;

    public String teleSecretary = null;

    /**
     * Forms a numbered pair with nightServiceEnd1 by name only. Each has its own key and its own
     * try block, so one can fall back to the placeholder while the other loads normally.
     */
    public String nightServiceEnd2 = null;

    public String nightServiceEnd1 = null;

    public String alarmThreshold = null;

    public String nightServiceStart2 = null;

    public String routeName = null;

    public String paAmpAttached = null;

    /**
     * Separated from nightServiceStart2 by two unrelated fields, and configure() keeps the same
     * order. To find a field's block, match it by name, not by its place in a pair.
     */
    public String nightServiceStart1 = null;

    public String line = null;

    /**
     * Looked up independently of callWaitingIndicationOff, which is declared much later. One of
     * the two can hold real text while the other holds "<???>".
     */
    public String callWaitingIndicationOn = null;

    public String doorPhoneDayCallAnswering = null;

    public String callerIdDisplayDateTime = null;

    public String altRoutingServiceEnd2 = null;

    public String autoAttendantNight = null;

    public String altRoutingServiceEnd1 = null;

    public String sysSpeedDialName = null;

    public String msnNightCallAnswering = null;

    public String personalCallerIdlist = null;

    public String courtesyServiceNight = null;

    public String dtdConfirmation = null;

    public String flashingHoldLed = null;

    public String onHookConfirm = null;

    public String isdnCallDeflection = null;

    /**
     * The key requested is the literal "dc5lLine", exactly as the field is spelled. The code tries
     * no other spelling.
     */
    public String dc5lLine = null;

    public String loopedCalling = null;

    public String messageWaiting = null;

    public String confidenceCallDay = null;

    public String nightRestrictionCodes = null;

    public String courtesyServiceDay = null;

    public String pabx = null;

    public String extSize = null;

    public String incomingTelephoneNum = null;

    public String table6Restrictions = null;

    public String remoteCLI = null;

    public String doorPhone = null;

    public String systemVoiceBoxOn = null;

    public String callPark = null;

    public String cliNightCallAnswering = null;

    public String weekendService = null;

    public String systemProgrammingPass = null;

    public String outGoingLinePriority = null;

    /**
     * Starts with a capital V, and the matching key in configure() keeps that capital, as the
     * AssocWithVoiceMail key does.
     */
    public String V24BaudRate = null;

    public String dayRestrictions = null;

    public String autoAttendantDay = null;

    public String callWaitingIndicationOff = null;

    public String incomingMsnNum = null;

    public String nightExceptionCodes = null;

    public String paPosition = null;

    /**
     * Spelled with a lower-case p, unlike doorPhone and the doorPhoneDay and doorPhoneNight
     * fields. Its key in configure() keeps this spelling, so the two spellings are distinct keys.
     */
    public String doorphoneRingDuration = null;

    public String national = null;

    public String exclusive = null;

    public String voiceBoxCapacity = null;

    public String openDoor = null;

    public String remoteDialUp = null;

    public String dayRestrictionCodes = null;

    public String divertOnNoAnswer = null;

    public String diallingPause = null;

    /**
     * Counterpart by name of maxValidHookFlash. This class only stores the two texts and compares
     * nothing between them.
     */
    public String minValidHookFlash = null;

    public String ringBackTime = null;

    public String divertOnNoAnswerTimer = null;

    public String courtesyServiceSource = null;

    public String autoAttendant = null;

    public String pageConnect = null;

    public String doorPhoneDayIncomingRinging = null;

    /**
     * Separate from sysSpeedDialName: each has its own key and block. If only the name lookup
     * fails, this field can still hold its looked-up text.
     */
    public String sysSpeedDialNumber = null;

    public String alarmReportTime = null;

    public String voiceMailPassword = null;

    public String outgoingAccessGroup = null;

    public String lineSendBreak = null;

    public String voiceMailMessageLength = null;

    public String systemProgrammingDuration = null;

    public String callerIdDetection = null;

    public String guardedOrUnguarded = null;

    public String customerID = null;

    public String divertAllCalls = null;

    public String alternateRoutingEnabled = null;

    public String doorPhoneNightCallAnswering = null;

    public String callLogging = null;

    public String msnRouteName = null;

    public String msnDayCallAnswering = null;

    public String doorPhoneNightIncomingRinging = null;

    public String isdnPabx = null;

    public String t0OrS0 = null;

    public String ppOrPmp = null;

    public String directoryMsn = null;

    public String fwdEarthRecall = null;

    public String digitSeize = null;

    public String lineSendMake = null;

    public String nightRouteDestination = null;

    public String courtesyDelay = null;

    public String managerSecretary = null;

    public String incomingAccessOnly = null;

    public String programmingPosition = null;

    public String protectFromPaging = null;

    /**
     * Set like every other field. A lookup that returns normally stores its result unchanged,
     * whatever that result is.
     */
    public String equipped = null;

    public String msnNightRouteDestination = null;

    public String lastDigitDelay = null;

    public String mfRecall = null;

    public String offHookConfirm = null;

    public String msnDayRouteDestination = null;

    public String incomingRingCease = null;

    public String intMaxInterDigitPause = null;

    public String idsnAcceptOnBusy = null;

    public String answeringMachine = null;

    public String noExternalDivert = null;

    public String mfSendOn = null;

    /**
     * The digits in the name are part of the key string "ringtone25Hz" passed to localise. The
     * code does not parse or derive anything from them.
     */
    public String ringtone25Hz = null;

    public String interNational = null;

    public String mfSendOff = null;

    public String recallOnHold = null;

    public String lineReseizeTime = null;

    public String fwdTimeBreak = null;

    /**
     * Like its neighbours, set by a single try block near the end of configure(). Only that block
     * writes it.
     */
    public String replaceWith = null;

    public String voiceMessaging = null;

    /**
     * The last of the 132 fields, filled by the last block of configure(). A field added after it
     * needs its own try block there as well, or it stays null.
     */
    public String table5Exceptions = null;

    /**
     *  Set up initial values
     */
    public void configure()
    {
        // Each lookup has its own try block, so one failing key costs only its own field. A single
        // try around all 132 lookups would stop at the first failure and leave every later field
        // untouched, which means null on a first call.
        try {
        // The key string and the inherited bundle go into localise on every call. Whatever it
        // returns is stored in the field as is, with no check of the returned text here.
        this.maxValidHookFlash = localise( "maxValidHookFlash", bundle);
        } catch (Throwable e) {
            // The key logged here repeats the key looked up just above. The log call for this
            // block therefore receives "maxValidHookFlash" together with the caught object e.
            logLocalisationFailure( "maxValidHookFlash", e);
            // The placeholder is stored only after the failure is logged. On this path the field
            // therefore ends non-null, holding "<???>" instead of null or an earlier value.
            this.maxValidHookFlash = "<???>";
        }
        try {
        // The field is written only when localise returns. If it throws, this assignment never
        // happens, and the field changes only when the catch stores the placeholder.
        this.divertOnBusy = localise( "divertOnBusy", bundle);
        } catch (Throwable e) {
            // The catch takes Throwable, not just Exception. Errors and unchecked exceptions
            // thrown while looking up "divertOnBusy" also land here, and configure() moves on to
            // the next key.
            logLocalisationFailure( "divertOnBusy", e);
            // Every catch stores the same "<???>" text, so the value alone does not show which key
            // failed. The log call just above is what records the key.
            this.divertOnBusy = "<???>";
        }
        try {
        this.extIdleDisplayRefresh = localise( "extIdleDisplayRefresh", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "extIdleDisplayRefresh", e);
            this.extIdleDisplayRefresh = "<???>";
        }
        try {
        // Worked case: if localise throws for "dialed", the catch logs "dialed" with the exception
        // and sets dialed to "<???>". The block for "hotline" still runs next with its own lookup.
        this.dialed = localise( "dialed", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "dialed", e);
            this.dialed = "<???>";
        }
        try {
        // A second configure() call repeats this and every other lookup. A key that failed before
        // and succeeds now replaces "<???>" with real text, and one that now fails replaces good
        // text with the placeholder.
        this.hotline = localise( "hotline", bundle);
        } catch (Throwable e) {
            // If logLocalisationFailure itself throws, that exception leaves configure() from
            // inside this catch. hotline then keeps its earlier value, and none of the later
            // blocks run.
            logLocalisationFailure( "hotline", e);
            // The placeholder literal appears in each of the 132 catch blocks, so changing it
            // means editing all of them the same way.
            this.hotline = "<???>";
        }
        try {
        this.toneDialling = localise( "toneDialling", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "toneDialling", e);
            this.toneDialling = "<???>";
        }
        try {
        this.recallOnTransfer = localise( "recallOnTransfer", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "recallOnTransfer", e);
            this.recallOnTransfer = "<???>";
        }
        try {
        this.nightRestrictions = localise( "nightRestrictions", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "nightRestrictions", e);
            this.nightRestrictions = "<???>";
        }
        try {
        // The key passed is exactly "AssocWithVoiceMail", capital A included. The field name goes
        // to localise unaltered.
        this.AssocWithVoiceMail = localise( "AssocWithVoiceMail", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "AssocWithVoiceMail", e);
            this.AssocWithVoiceMail = "<???>";
        }
        try {
        this.timedBreak = localise( "timedBreak", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "timedBreak", e);
            this.timedBreak = "<???>";
        }
        try {
        this.dayExceptionCodes = localise( "dayExceptionCodes", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "dayExceptionCodes", e);
            this.dayExceptionCodes = "<???>";
        }
        try {
        this.storeAllCalls = localise( "storeAllCalls", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "storeAllCalls", e);
            this.storeAllCalls = "<???>";
        }
        try {
        this.dayRouteDestination = localise( "dayRouteDestination", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "dayRouteDestination", e);
            this.dayRouteDestination = "<???>";
        }
        try {
        this.musicOnHold = localise( "musicOnHold", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "musicOnHold", e);
            this.musicOnHold = "<???>";
        }
        try {
        // altRoutingServiceStart2 is looked up before altRoutingServiceStart1. No block reads any
        // of these String fields, so reordering blocks changes no value, only the order in which
        // failures are logged.
        this.altRoutingServiceStart2 = localise( "altRoutingServiceStart2", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "altRoutingServiceStart2", e);
            this.altRoutingServiceStart2 = "<???>";
        }
        try {
        // Counting example: if three of the 132 lookups throw, configure() makes three log calls.
        // It finishes with 129 fields holding what localise returned and three holding "<???>".
        this.altRoutingServiceStart1 = localise( "altRoutingServiceStart1", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "altRoutingServiceStart1", e);
            this.altRoutingServiceStart1 = "<???>";
        }
        try {
        // The day and night variants keyed "cliDayCallAnswering" and "cliNightCallAnswering" are
        // looked up in blocks far apart. A failure in one leaves the other untouched.
        this.cliDayCallAnswering = localise( "cliDayCallAnswering", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "cliDayCallAnswering", e);
            this.cliDayCallAnswering = "<???>";
        }
        try {
        this.teleSecretary = localise( "teleSecretary", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "teleSecretary", e);
            this.teleSecretary = "<???>";
        }
        try {
        // configure() returns nothing and lets no exception from localise escape. A caller learns
        // about failed keys only through logLocalisationFailure, or by finding "<???>" in a field.
        this.nightServiceEnd2 = localise( "nightServiceEnd2", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "nightServiceEnd2", e);
            this.nightServiceEnd2 = "<???>";
        }
        try {
        // Adding a field means copying one of these blocks and changing the name in four places:
        // the field assigned in the try, the key, the logged key, and the field assigned in the
        // catch. Missing one writes the wrong field or logs the wrong key.
        this.nightServiceEnd1 = localise( "nightServiceEnd1", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "nightServiceEnd1", e);
            this.nightServiceEnd1 = "<???>";
        }
        try {
        this.alarmThreshold = localise( "alarmThreshold", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "alarmThreshold", e);
            this.alarmThreshold = "<???>";
        }
        try {
        this.nightServiceStart2 = localise( "nightServiceStart2", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "nightServiceStart2", e);
            this.nightServiceStart2 = "<???>";
        }
        try {
        // routeName and msnRouteName use separate keys and separate blocks. The shared part of
        // their names has no meaning to this code.
        this.routeName = localise( "routeName", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "routeName", e);
            this.routeName = "<???>";
        }
        try {
        this.paAmpAttached = localise( "paAmpAttached", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "paAmpAttached", e);
            this.paAmpAttached = "<???>";
        }
        try {
        this.nightServiceStart1 = localise( "nightServiceStart1", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "nightServiceStart1", e);
            this.nightServiceStart1 = "<???>";
        }
        try {
        // The key "line" is passed with no prefix added. Every block hands localise the bare field
        // name and nothing more.
        this.line = localise( "line", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "line", e);
            this.line = "<???>";
        }
        try {
        this.callWaitingIndicationOn = localise( "callWaitingIndicationOn", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "callWaitingIndicationOn", e);
            this.callWaitingIndicationOn = "<???>";
        }
        try {
        // If the "doorPhoneDayCallAnswering" lookup throws, doorPhoneNightCallAnswering, looked up
        // much later, is still tried with its own key.
        this.doorPhoneDayCallAnswering = localise( "doorPhoneDayCallAnswering", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "doorPhoneDayCallAnswering", e);
            this.doorPhoneDayCallAnswering = "<???>";
        }
        try {
        this.callerIdDisplayDateTime = localise( "callerIdDisplayDateTime", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "callerIdDisplayDateTime", e);
            this.callerIdDisplayDateTime = "<???>";
        }
        try {
        this.altRoutingServiceEnd2 = localise( "altRoutingServiceEnd2", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "altRoutingServiceEnd2", e);
            this.altRoutingServiceEnd2 = "<???>";
        }
        try {
        // autoAttendantNight, autoAttendantDay and autoAttendant are three distinct keys looked up
        // in three separate blocks, so any one of them can fail alone.
        this.autoAttendantNight = localise( "autoAttendantNight", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "autoAttendantNight", e);
            this.autoAttendantNight = "<???>";
        }
        try {
        this.altRoutingServiceEnd1 = localise( "altRoutingServiceEnd1", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "altRoutingServiceEnd1", e);
            this.altRoutingServiceEnd1 = "<???>";
        }
        try {
        this.sysSpeedDialName = localise( "sysSpeedDialName", bundle);
        } catch (Throwable e) {
            // Set well before sysSpeedDialNumber. A failure here leaves the later number lookup to
            // run as usual.
            logLocalisationFailure( "sysSpeedDialName", e);
            this.sysSpeedDialName = "<???>";
        }
        try {
        this.msnNightCallAnswering = localise( "msnNightCallAnswering", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "msnNightCallAnswering", e);
            this.msnNightCallAnswering = "<???>";
        }
        try {
        this.personalCallerIdlist = localise( "personalCallerIdlist", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "personalCallerIdlist", e);
            this.personalCallerIdlist = "<???>";
        }
        try {
        this.courtesyServiceNight = localise( "courtesyServiceNight", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "courtesyServiceNight", e);
            this.courtesyServiceNight = "<???>";
        }
        try {
        this.dtdConfirmation = localise( "dtdConfirmation", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "dtdConfirmation", e);
            this.dtdConfirmation = "<???>";
        }
        try {
        this.flashingHoldLed = localise( "flashingHoldLed", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "flashingHoldLed", e);
            this.flashingHoldLed = "<???>";
        }
        try {
        this.onHookConfirm = localise( "onHookConfirm", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "onHookConfirm", e);
            this.onHookConfirm = "<???>";
        }
        try {
        this.isdnCallDeflection = localise( "isdnCallDeflection", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "isdnCallDeflection", e);
            this.isdnCallDeflection = "<???>";
        }
        try {
        this.dc5lLine = localise( "dc5lLine", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "dc5lLine", e);
            this.dc5lLine = "<???>";
        }
        try {
        this.loopedCalling = localise( "loopedCalling", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "loopedCalling", e);
            this.loopedCalling = "<???>";
        }
        try {
        this.messageWaiting = localise( "messageWaiting", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "messageWaiting", e);
            this.messageWaiting = "<???>";
        }
        try {
        this.confidenceCallDay = localise( "confidenceCallDay", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "confidenceCallDay", e);
            this.confidenceCallDay = "<???>";
        }
        try {
        // nightRestrictionCodes and dayRestrictionCodes, like nightRestrictions and
        // dayRestrictions, are four separate lookups. None falls back to another's text; each
        // falls back only to "<???>".
        this.nightRestrictionCodes = localise( "nightRestrictionCodes", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "nightRestrictionCodes", e);
            this.nightRestrictionCodes = "<???>";
        }
        try {
        this.courtesyServiceDay = localise( "courtesyServiceDay", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "courtesyServiceDay", e);
            this.courtesyServiceDay = "<???>";
        }
        try {
        // Worked case: if only "pabx" fails, pabx holds "<???>", while isdnPabx, looked up in its
        // own later block, can still get its text.
        this.pabx = localise( "pabx", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "pabx", e);
            this.pabx = "<???>";
        }
        try {
        this.extSize = localise( "extSize", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "extSize", e);
            this.extSize = "<???>";
        }
        try {
        this.incomingTelephoneNum = localise( "incomingTelephoneNum", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "incomingTelephoneNum", e);
            this.incomingTelephoneNum = "<???>";
        }
        try {
        // table6Restrictions and table5Exceptions are looked up independently. The digits belong
        // to the key strings and are not computed.
        this.table6Restrictions = localise( "table6Restrictions", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "table6Restrictions", e);
            this.table6Restrictions = "<???>";
        }
        try {
        this.remoteCLI = localise( "remoteCLI", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "remoteCLI", e);
            this.remoteCLI = "<???>";
        }
        try {
        this.doorPhone = localise( "doorPhone", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "doorPhone", e);
            this.doorPhone = "<???>";
        }
        try {
        this.systemVoiceBoxOn = localise( "systemVoiceBoxOn", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "systemVoiceBoxOn", e);
            this.systemVoiceBoxOn = "<???>";
        }
        try {
        this.callPark = localise( "callPark", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "callPark", e);
            this.callPark = "<???>";
        }
        try {
        // Night counterpart by name of cliDayCallAnswering, looked up much earlier. The two blocks
        // share no state besides bundle.
        this.cliNightCallAnswering = localise( "cliNightCallAnswering", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "cliNightCallAnswering", e);
            this.cliNightCallAnswering = "<???>";
        }
        try {
        this.weekendService = localise( "weekendService", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "weekendService", e);
            this.weekendService = "<???>";
        }
        try {
        this.systemProgrammingPass = localise( "systemProgrammingPass", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "systemProgrammingPass", e);
            this.systemProgrammingPass = "<???>";
        }
        try {
        this.outGoingLinePriority = localise( "outGoingLinePriority", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "outGoingLinePriority", e);
            this.outGoingLinePriority = "<???>";
        }
        try {
        this.V24BaudRate = localise( "V24BaudRate", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "V24BaudRate", e);
            this.V24BaudRate = "<???>";
        }
        try {
        // The day text is looked up long after nightRestrictions. Their relative order in
        // configure() carries no meaning for the result.
        this.dayRestrictions = localise( "dayRestrictions", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "dayRestrictions", e);
            this.dayRestrictions = "<???>";
        }
        try {
        this.autoAttendantDay = localise( "autoAttendantDay", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "autoAttendantDay", e);
            this.autoAttendantDay = "<???>";
        }
        try {
        this.callWaitingIndicationOff = localise( "callWaitingIndicationOff", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "callWaitingIndicationOff", e);
            this.callWaitingIndicationOff = "<???>";
        }
        try {
        this.incomingMsnNum = localise( "incomingMsnNum", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "incomingMsnNum", e);
            this.incomingMsnNum = "<???>";
        }
        try {
        this.nightExceptionCodes = localise( "nightExceptionCodes", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "nightExceptionCodes", e);
            this.nightExceptionCodes = "<???>";
        }
        try {
        this.paPosition = localise( "paPosition", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "paPosition", e);
            this.paPosition = "<???>";
        }
        try {
        this.doorphoneRingDuration = localise( "doorphoneRingDuration", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "doorphoneRingDuration", e);
            this.doorphoneRingDuration = "<???>";
        }
        try {
        this.national = localise( "national", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "national", e);
            this.national = "<???>";
        }
        try {
        this.exclusive = localise( "exclusive", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "exclusive", e);
            this.exclusive = "<???>";
        }
        try {
        this.voiceBoxCapacity = localise( "voiceBoxCapacity", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "voiceBoxCapacity", e);
            this.voiceBoxCapacity = "<???>";
        }
        try {
        this.openDoor = localise( "openDoor", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "openDoor", e);
            this.openDoor = "<???>";
        }
        try {
        this.remoteDialUp = localise( "remoteDialUp", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "remoteDialUp", e);
            this.remoteDialUp = "<???>";
        }
        try {
        this.dayRestrictionCodes = localise( "dayRestrictionCodes", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "dayRestrictionCodes", e);
            this.dayRestrictionCodes = "<???>";
        }
        try {
        this.divertOnNoAnswer = localise( "divertOnNoAnswer", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "divertOnNoAnswer", e);
            this.divertOnNoAnswer = "<???>";
        }
        try {
        this.diallingPause = localise( "diallingPause", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "diallingPause", e);
            this.diallingPause = "<???>";
        }
        try {
        // Set long after maxValidHookFlash. Even if both lookups fail, each field gets its own
        // placeholder and its own log call.
        this.minValidHookFlash = localise( "minValidHookFlash", bundle);
        } catch (Throwable e) {
            // The caught object e goes to the log together with the key. The log call therefore
            // receives the failure itself, not only the name of the key that failed.
            logLocalisationFailure( "minValidHookFlash", e);
            this.minValidHookFlash = "<???>";
        }
        try {
        this.ringBackTime = localise( "ringBackTime", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "ringBackTime", e);
            this.ringBackTime = "<???>";
        }
        try {
        this.divertOnNoAnswerTimer = localise( "divertOnNoAnswerTimer", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "divertOnNoAnswerTimer", e);
            this.divertOnNoAnswerTimer = "<???>";
        }
        try {
        this.courtesyServiceSource = localise( "courtesyServiceSource", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "courtesyServiceSource", e);
            this.courtesyServiceSource = "<???>";
        }
        try {
        this.autoAttendant = localise( "autoAttendant", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "autoAttendant", e);
            this.autoAttendant = "<???>";
        }
        try {
        this.pageConnect = localise( "pageConnect", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "pageConnect", e);
            this.pageConnect = "<???>";
        }
        try {
        this.doorPhoneDayIncomingRinging = localise( "doorPhoneDayIncomingRinging", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "doorPhoneDayIncomingRinging", e);
            this.doorPhoneDayIncomingRinging = "<???>";
        }
        try {
        // Follows the same pattern as every block. Only the field, the key and the logged key
        // change from one block to the next.
        this.sysSpeedDialNumber = localise( "sysSpeedDialNumber", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "sysSpeedDialNumber", e);
            this.sysSpeedDialNumber = "<???>";
        }
        try {
        this.alarmReportTime = localise( "alarmReportTime", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "alarmReportTime", e);
            this.alarmReportTime = "<???>";
        }
        try {
        this.voiceMailPassword = localise( "voiceMailPassword", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "voiceMailPassword", e);
            this.voiceMailPassword = "<???>";
        }
        try {
        this.outgoingAccessGroup = localise( "outgoingAccessGroup", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "outgoingAccessGroup", e);
            this.outgoingAccessGroup = "<???>";
        }
        try {
        this.lineSendBreak = localise( "lineSendBreak", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "lineSendBreak", e);
            this.lineSendBreak = "<???>";
        }
        try {
        this.voiceMailMessageLength = localise( "voiceMailMessageLength", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "voiceMailMessageLength", e);
            this.voiceMailMessageLength = "<???>";
        }
        try {
        this.systemProgrammingDuration = localise( "systemProgrammingDuration", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "systemProgrammingDuration", e);
            this.systemProgrammingDuration = "<???>";
        }
        try {
        this.callerIdDetection = localise( "callerIdDetection", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "callerIdDetection", e);
            this.callerIdDetection = "<???>";
        }
        try {
        this.guardedOrUnguarded = localise( "guardedOrUnguarded", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "guardedOrUnguarded", e);
            this.guardedOrUnguarded = "<???>";
        }
        try {
        this.customerID = localise( "customerID", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "customerID", e);
            this.customerID = "<???>";
        }
        try {
        this.divertAllCalls = localise( "divertAllCalls", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "divertAllCalls", e);
            this.divertAllCalls = "<???>";
        }
        try {
        this.alternateRoutingEnabled = localise( "alternateRoutingEnabled", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "alternateRoutingEnabled", e);
            this.alternateRoutingEnabled = "<???>";
        }
        try {
        this.doorPhoneNightCallAnswering = localise( "doorPhoneNightCallAnswering", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "doorPhoneNightCallAnswering", e);
            this.doorPhoneNightCallAnswering = "<???>";
        }
        try {
        this.callLogging = localise( "callLogging", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "callLogging", e);
            this.callLogging = "<???>";
        }
        try {
        this.msnRouteName = localise( "msnRouteName", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "msnRouteName", e);
            this.msnRouteName = "<???>";
        }
        try {
        // msnDayCallAnswering is looked up after msnNightCallAnswering. As elsewhere, the
        // day-before-night naming is not reflected in the order of the calls.
        this.msnDayCallAnswering = localise( "msnDayCallAnswering", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "msnDayCallAnswering", e);
            this.msnDayCallAnswering = "<???>";
        }
        try {
        this.doorPhoneNightIncomingRinging = localise( "doorPhoneNightIncomingRinging", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "doorPhoneNightIncomingRinging", e);
            this.doorPhoneNightIncomingRinging = "<???>";
        }
        try {
        this.isdnPabx = localise( "isdnPabx", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "isdnPabx", e);
            this.isdnPabx = "<???>";
        }
        try {
        this.t0OrS0 = localise( "t0OrS0", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "t0OrS0", e);
            this.t0OrS0 = "<???>";
        }
        try {
        this.ppOrPmp = localise( "ppOrPmp", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "ppOrPmp", e);
            this.ppOrPmp = "<???>";
        }
        try {
        this.directoryMsn = localise( "directoryMsn", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "directoryMsn", e);
            this.directoryMsn = "<???>";
        }
        try {
        this.fwdEarthRecall = localise( "fwdEarthRecall", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "fwdEarthRecall", e);
            this.fwdEarthRecall = "<???>";
        }
        try {
        this.digitSeize = localise( "digitSeize", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "digitSeize", e);
            this.digitSeize = "<???>";
        }
        try {
        this.lineSendMake = localise( "lineSendMake", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "lineSendMake", e);
            this.lineSendMake = "<???>";
        }
        try {
        this.nightRouteDestination = localise( "nightRouteDestination", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "nightRouteDestination", e);
            this.nightRouteDestination = "<???>";
        }
        try {
        this.courtesyDelay = localise( "courtesyDelay", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "courtesyDelay", e);
            this.courtesyDelay = "<???>";
        }
        try {
        this.managerSecretary = localise( "managerSecretary", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "managerSecretary", e);
            this.managerSecretary = "<???>";
        }
        try {
        this.incomingAccessOnly = localise( "incomingAccessOnly", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "incomingAccessOnly", e);
            this.incomingAccessOnly = "<???>";
        }
        try {
        this.programmingPosition = localise( "programmingPosition", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "programmingPosition", e);
            this.programmingPosition = "<???>";
        }
        try {
        this.protectFromPaging = localise( "protectFromPaging", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "protectFromPaging", e);
            this.protectFromPaging = "<???>";
        }
        try {
        // If this lookup throws an Error rather than an Exception, the Throwable catch still
        // handles it. equipped becomes "<???>" and the following block for
        // "msnNightRouteDestination" runs.
        this.equipped = localise( "equipped", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "equipped", e);
            this.equipped = "<???>";
        }
        try {
        this.msnNightRouteDestination = localise( "msnNightRouteDestination", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "msnNightRouteDestination", e);
            this.msnNightRouteDestination = "<???>";
        }
        try {
        this.lastDigitDelay = localise( "lastDigitDelay", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "lastDigitDelay", e);
            this.lastDigitDelay = "<???>";
        }
        try {
        this.mfRecall = localise( "mfRecall", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "mfRecall", e);
            this.mfRecall = "<???>";
        }
        try {
        this.offHookConfirm = localise( "offHookConfirm", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "offHookConfirm", e);
            this.offHookConfirm = "<???>";
        }
        try {
        this.msnDayRouteDestination = localise( "msnDayRouteDestination", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "msnDayRouteDestination", e);
            this.msnDayRouteDestination = "<???>";
        }
        try {
        this.incomingRingCease = localise( "incomingRingCease", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "incomingRingCease", e);
            this.incomingRingCease = "<???>";
        }
        try {
        this.intMaxInterDigitPause = localise( "intMaxInterDigitPause", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "intMaxInterDigitPause", e);
            this.intMaxInterDigitPause = "<???>";
        }
        try {
        this.idsnAcceptOnBusy = localise( "idsnAcceptOnBusy", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "idsnAcceptOnBusy", e);
            this.idsnAcceptOnBusy = "<???>";
        }
        try {
        this.answeringMachine = localise( "answeringMachine", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "answeringMachine", e);
            this.answeringMachine = "<???>";
        }
        try {
        this.noExternalDivert = localise( "noExternalDivert", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "noExternalDivert", e);
            this.noExternalDivert = "<???>";
        }
        try {
        // mfSendOn and mfSendOff are looked up in separate blocks with two other lookups between
        // them. Neither result affects the other.
        this.mfSendOn = localise( "mfSendOn", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "mfSendOn", e);
            this.mfSendOn = "<???>";
        }
        try {
        // The key is the literal "ringtone25Hz", handled like any other key. Nothing in the string
        // is interpreted here.
        this.ringtone25Hz = localise( "ringtone25Hz", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "ringtone25Hz", e);
            this.ringtone25Hz = "<???>";
        }
        try {
        this.interNational = localise( "interNational", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "interNational", e);
            this.interNational = "<???>";
        }
        try {
        this.mfSendOff = localise( "mfSendOff", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "mfSendOff", e);
            this.mfSendOff = "<???>";
        }
        try {
        this.recallOnHold = localise( "recallOnHold", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "recallOnHold", e);
            this.recallOnHold = "<???>";
        }
        try {
        this.lineReseizeTime = localise( "lineReseizeTime", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "lineReseizeTime", e);
            this.lineReseizeTime = "<???>";
        }
        try {
        this.fwdTimeBreak = localise( "fwdTimeBreak", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "fwdTimeBreak", e);
            this.fwdTimeBreak = "<???>";
        }
        try {
        // Looked up with the bare key "replaceWith", exactly like the field name, with no
        // substitution applied to the result.
        this.replaceWith = localise( "replaceWith", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "replaceWith", e);
            this.replaceWith = "<???>";
        }
        try {
        this.voiceMessaging = localise( "voiceMessaging", bundle);
        } catch (Throwable e) {
            logLocalisationFailure( "voiceMessaging", e);
            this.voiceMessaging = "<???>";
        }
        try {
        // Last lookup in configure(). Once its try or catch completes, the method returns, and
        // every field has been set from localise or given "<???>", unless a log call threw earlier
        // and cut the run short.
        this.table5Exceptions = localise( "table5Exceptions", bundle);
        } catch (Throwable e) {
            // The final key is logged the same way as the rest. No list of failed keys is kept or
            // returned after the last block.
            logLocalisationFailure( "table5Exceptions", e);
            // The last catch falls back like the others. Like every other field, this one is
            // written again only by a later configure() call or by outside code.
            this.table5Exceptions = "<???>";
        }
    }



}
