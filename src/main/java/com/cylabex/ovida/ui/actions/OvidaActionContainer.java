/*
 * Creates one instance of each Ovida UI action and keeps their enabled flags in step with the
 * application's state. The constructor builds every action, registers itself as the shared
 * instance returned by getInstance, and then computes the first set of states. Each public setter
 * stores one piece of state and calls setActionStates. setActionStates recomputes the enabled flag
 * of every state-dependent action from the full set of fields, so each rule always sees the latest
 * values. checkSoftwareVersion compares the exchange's flash version with a minimum read from
 * configuration and feeds the voicemail rule.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.comms.ConnectionManager;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.util.ConfigurationManager;

import java.util.MissingResourceException;

/**
 * Container for Ovida user interface actions.
 * 
 */

public class OvidaActionContainer
{
    /**
     * Shared user interface, assigned by the constructor before any action is built. setConnected
     * uses it to reach the connection manager, and checkSoftwareVersion uses it to read the flash
     * version. It is static, so constructing a second container replaces it for every caller.
     */
    public static OvidaUi ovidaUi;

    /**
     * Instance returned by getInstance. It stays null until a constructor reaches the assignment
     * partway through building the actions.
     */
    public static OvidaActionContainer ovidaActionContainer_;

    /**
     * Each public action field is assigned once in the constructor and never reassigned in this
     * class. Callers read these fields directly, for example to put the actions in menus.
     */
    public SystemSpeedDialsAction systemSpeedDialsAction_;
    public SystemSettingsAction systemSettingsAction_;
    public CloseCurrentPaneAction closeCurrentPaneAction_;
    public ConnectAction connectAction_;
    public DebugWindowtAction debugWindowtAction_;
    public MemoryViewAction memoryViewAction_;
    public SystemPhoneHealthAction systemPhoneHealthAction_;
    public ColdResetAction coldResetAction_; 
    public CpeStateAction cpeStateAction_;
    public PhoneStatusAction phoneStatusAction_;
    public VMConfigurationAction vmConfigurationAction_;
    public RouterConfigurationAction routerConfigurationAction_;
    public RouterWarmResetAction routerWarmResetAction_;
    public RouterModuleTestAction routerModuleTestAction_;
    public RouterISDNCallLogAction routerISDNCallLogAction_;
    public DisconnectAction disconnectAction_;   
    public ExitAction exitAction_;    
    public ExtensionSettingsAction extensionSettingsAction_;
    public AnalogueFeaturesAction analogueFeaturesAction_;
    public LoadAction loadAction_;
    public PbxSystemUploadAction pbxSystemUpload_;
    public PbxPatchUploadAction pbxPatchUpload_;
    public RouterSystemUploadAction routerSystemUpload_;
    public RouterPatchUploadAction routerPatchUpload_;
    public AimSystemUploadAction aimSystemUpload_;
    public AlternateRoutingAction alternateRoutingAction_;
    public OutgoingGroupPropertiesAction outgoingGroupPropertiesAction_;
    public DoorPhoneSettingsAction doorPhoneSettingsAction_;
    public LineAccessRestrictionsAction lineAccessRestrictionsAction_;
    public CallStatsAction callStatsAction;
    public GetAllAndSaveAction getAllAndSaveAction_;
    public LoadAndSendAllAction loadAndSendAllAction_;
    public NewConfigurationModelAction newConfigurationModelAction_;
    public OptionsAction optionsAction_;
    public ReceiveAllAction receiveAllAction_;
    public OrderAction orderAction_;
    public SaveAction saveAction_;
    public SaveAsAction saveAsAction_;
    public SendAllAction sendAllChangesAction_;
    public SendAllCpeAction sendAllCpeAction_;
    public SendSelectedAction sendSelectedAction_;
    public SetRangeOnAction setRangeOnAction;
    public SetRangeOffAction setRangeOffAction;
    public SelectAllAction selectAllAction;
    public ReceiveSelectedAction receiveSelectedAction_;
    public ClassOfServiceAction classOfServiceAction_;
    public AlarmSettingsAction alarmSettingsAction_;
    public CliAction cliAction_;
    public CliRoutingAction cliRoutingAction_;
    public LocalCodesAction localCodesAction_;
    public RingGroupsAction ringGroupsAction_;
    public AboutAction aboutAction_;
    public OvidaManualAction ovidaManualAction_;
    public UserTimersAction userTimersAction_;
    public TechnicalTimersAction technicalTimersAction_;
    public MsnRoutingAction msnRoutingAction_;
    public LineSettingsAction lineSettingsAction_;
    public IncomingRingingAction incomingRingingAction_;
    public PstnSettingsAction pstnSettingsAction_;
    public AccessSettingsAction accessSettingsAction_;
    public PersonalSpeedDialAction personalSpeedDialAction_;
    public ExtensionClassOfServiceAction extensionClassOfServiceAction_;
    public CallHandlingAction callHandlingAction_;
    public ProgramKeysAction programKeysAction_;
    public DSSExtensionSettingsAction dssExtensionSettingsAction_;
    public DSSKeyProgrammingAction dssKeyProgrammingAction_;
    public HotelSettingsAction hotelSettingsAction_;
    public SystemDateTimeAction systemDateTimeAction_;
    public GuestExtensionSettingsAction guestExtensionSettingsAction_;
    public CallChargesAction callChargesAction_;
    public ChargeBandsAction chargeBandsAction_;
    public DefaultValuesAction defaultValuesAction_;
    public ManagerSecretaryAction managerSecretaryAction_;
    public VoicemailFixedGainAction voicemailFixedGainAction_;
    public FlexibleNumberingAction flexibleNumberingAction_;
    public PhysicalPortAction physicalPortAction_;
    public ExtnPairingAction extnPairingAction_;
    public MsnToIgnoreAction msnToIgnoreAction_;
    public PhantomVoiceBoxesAction phantomVoiceBoxesAction_;
    public SmsAllocationAction smsExtnAction_;
    public CrossPointAction crossPointAction_;
    public ColorLegendsAction colorLegendsAction_;
    public SoftwareStatesAction softwareStatesAction_;
    public DiffAction diffAction_;
    public ResetHistoryAction resetHistoryAction_;
    public DiagnosticTestsAction diagnosticTestsAction_;
    public CommandLineConfigAction commandLineConfigAction_;
    public SystemResetsAction systemResetsAction_;
    public PasswordOverrideAction passwordOverrideAction_;
    public LoggingConfigurationAction loggingConfigurationAction_;
    public RaceV24ConfigAction raceV24ConfigAction_;
    public FlashOptionsAction flashOptionsAction_;
    public PSTNConfigurationAction pstnConfigurationAction_;
    public DatabaseCommandLineAction databaseCommandLineAction_;
    public VoicemailCapacityAction voicemailCapacityAction_;
    public ExecuteScriptAction executeScriptAction_;
    public DirectoryServiceAction directoryServiceAction_;
    public MultiLevelAAAction multiLevelAAAction_;
    public SicofiUploadAction sicofiUploadAction_;
    public PriTableAction priAction_;
    public PriLinesTableAction priLinesAction_;
    public PriCasLinesTableAction priCasLinesAction_;
    public PriLineAccessRestrictionsTableAction priLineAccessRestrictionsAction_;
    public PriCasCallHandlingAction priCasCallHandlingAction_;
    public T1LineInterfaceTableAction t1LineInterfaceAction_;
    public T1ErrorReportsAction t1ErrorReportsAction_;
    public T1CasStatesAction t1CasStatesAction_;
    public T1StatusAction t1StatusAction_;
    public T1LoopBackAction t1LoopBackAction_;
    public T1TimersAction t1TimersAction_;
    public DChannelSignallingAction dChannelSignallingAction_;
    public PINCodesTableAction pinCodesAction_;
    public OutgoingLineGroupAction outgoingLineGroupAction_;
    public AdvancedRouterAction advancedRouterAction_;
    public VoipLineSetsAction advRtrvoipLineAction_;
    public VoipLineIncRingAction advRtrvoipIncRingAction_;
    public VoipLineAccsRestrictAction advRtrvoipAccsRestictAction_;
    public AdvancedRouterCommandLineAction advancedRouterCommandLineAction_;
    public RemoteNotificationVBSettingsAction remoteNotificationVBSettingsAction_;
    public RemoteNotificationSystemSettingsAction remoteNotificationSystemSettingsAction_;
    public ResetPriAction resetPriAction_;
    public OutgoingCalledPartyNumberAction outgoingCalledPartyNumberAction_;
    public HuntgroupStatusAction huntgroupStatusAction_;
    public SoftphoneSettingsAction softphoneSettingsAction_;
    
	/** True if selection or unselection is done */
	private boolean selected;
	
	/** True if connected with exchage */
	private boolean connected;
	
	/** True is modifications were made */
	private boolean modified;
	
	/** True if panes are open in desktop */
	private boolean panesOpen;
	
	/** True if speed dial pane is open in desktop */
	private boolean speedDialPaneOpen_;
	
	/**
	 * Set by setConfigPaneInFocus. Both the default-values action and the receive-all action
	 * require it to be true.
	 */
	private boolean configPaneInFocus_;
	
	/**
	 * True while an exchange exchange of data is running. Most connection-bound actions require it
	 * to be false. setConnected(false) clears it, so a dropped link never leaves it stuck true.
	 */
	private boolean communicating_;
	
	/**
	 * Compared against CpeEquipment.ROUTER_BASIC and CpeEquipment.ROUTER_AIM. Its starting value,
	 * ROUTER_NONE, satisfies neither test, so every router-specific action stays off until
	 * setRouterType is called.
	 */
	private int routerType_;
	
	/**
	 * Only the AIM rules read this flag: the advanced router action, the advanced router command
	 * line action and the AIM upload action.
	 */
	private boolean routerAvailable_;
	
	/**
	 * When true, the physical port action and the extension pairing action are disabled, whatever
	 * the connection state.
	 */
	private boolean hotel;
	
	/**
	 * Holds the result of setVMModuleState: a module is present and the flash version passes the
	 * VM_MANAGER_KEY check.
	 */
	private boolean vmModule;
	
	/**
	 * Gates the PRI and T1 actions while connected. While disconnected, most of the table actions
	 * ignore this flag.
	 */
	private boolean pri;
	
	/**
	 * Compared only with PRI_MODE_CAS. The starting value of -1 is not equal to it, so until
	 * setPriMode is called a PRI link is treated as non-CAS.
	 */
	private int priMode=-1;
	
	/** Connection type; NO_CONNECTION while not connected */
	private int connType_ = ConnectionManager.NO_CONNECTION;

	/**
	 * Key looked up in the "optional_properties" configuration to find the minimum flash version
	 * needed for the VM configuration action.
	 */
	private static final String VM_MANAGER_KEY = "vm_manager_min_version";
	
	/**
	 * Mode value that moves the PRI rules onto the CAS-specific actions and away from the standard
	 * PRI table and D-channel signalling actions.
	 */
	private final int PRI_MODE_CAS=0;
	
	/**
	 * Extra gate for the set-range, send-selected and receive-selected actions, on top of the
	 * selection state. It starts true.
	 */
	private boolean allowSelectionActions_;

	
	/**
	 * Creates all existing actions and sets their state.
	 * 
	 * @param ovidaUi user interface the actions belong to
	 * @throws MissingResourceException Thrown if some of resources is missing
	 */
	public OvidaActionContainer(OvidaUi ovidaUi) throws MissingResourceException 
	{
		allowSelectionActions_ = true;
		// Stored before any action is created, so action constructors that read the static field
		// see this interface.
		OvidaActionContainer.ovidaUi = ovidaUi;
		// Set default state of actions
		this.selected = false;
		this.connected = false;
		this.modified = false;
		this.panesOpen = false;
		this.speedDialPaneOpen_ = false;
		this.routerAvailable_ = false;
		// With ROUTER_NONE and routerAvailable_ false, the first call to setActionStates turns off
		// every router upload, test and AIM action. communicating_, configPaneInFocus_, vmModule
		// and pri keep the Java default of false.
		this.routerType_ = CpeEquipment.ROUTER_NONE;  
		this.hotel = false;
		
		// Create all actions
		this.systemSpeedDialsAction_ = new SystemSpeedDialsAction();
		this.systemDateTimeAction_ = new SystemDateTimeAction();
		this.systemSettingsAction_ = new SystemSettingsAction();
		this.closeCurrentPaneAction_ = new CloseCurrentPaneAction();
		this.connectAction_ = new ConnectAction();
        this.debugWindowtAction_ = new DebugWindowtAction();
		this.memoryViewAction_ = new MemoryViewAction();
		this.systemPhoneHealthAction_ = new SystemPhoneHealthAction();
	    this.coldResetAction_ = new ColdResetAction(); 
		this.cpeStateAction_ = new CpeStateAction();
		this.phoneStatusAction_ = new PhoneStatusAction();
		this.vmConfigurationAction_ = new VMConfigurationAction();
		this.routerConfigurationAction_ = new RouterConfigurationAction();
		this.routerWarmResetAction_ = new RouterWarmResetAction();
		this.routerModuleTestAction_ = new RouterModuleTestAction();
		this.routerISDNCallLogAction_  = new RouterISDNCallLogAction();
		this.loggingConfigurationAction_ = new LoggingConfigurationAction();
		this.raceV24ConfigAction_ = new RaceV24ConfigAction();
		this.disconnectAction_ = new DisconnectAction(); 
		this.exitAction_ = new ExitAction();
		this.extensionSettingsAction_ = new ExtensionSettingsAction();
		this.analogueFeaturesAction_ = new AnalogueFeaturesAction();
		this.callHandlingAction_ = new CallHandlingAction();
		this.pbxSystemUpload_ = new PbxSystemUploadAction();
		this.pbxPatchUpload_ = new PbxPatchUploadAction();
		this.routerSystemUpload_ = new RouterSystemUploadAction();
		this.routerPatchUpload_ = new RouterPatchUploadAction();
		this.aimSystemUpload_ = new AimSystemUploadAction();
		this.getAllAndSaveAction_ = new GetAllAndSaveAction();
		this.loadAndSendAllAction_ = new LoadAndSendAllAction();
		this.classOfServiceAction_ = new ClassOfServiceAction();
		this.cliAction_ = new CliAction();
		this.cliRoutingAction_ = new CliRoutingAction();
		this.localCodesAction_ = new LocalCodesAction();
		this.ringGroupsAction_ = new RingGroupsAction();
		// A few actions, such as this one, receive the interface through their constructor instead
		// of reading the static field.
		this.aboutAction_ = new AboutAction(ovidaUi);
		this.ovidaManualAction_ = new OvidaManualAction(ovidaUi);
		this.alarmSettingsAction_ = new AlarmSettingsAction();
		this.userTimersAction_ = new UserTimersAction();
		this.technicalTimersAction_ = new TechnicalTimersAction();
		this.managerSecretaryAction_ = new ManagerSecretaryAction();
		this.flexibleNumberingAction_ = new FlexibleNumberingAction();
		this.physicalPortAction_ = new PhysicalPortAction();
		this.extnPairingAction_ = new ExtnPairingAction();
		this.loadAction_ = new LoadAction();
		this.newConfigurationModelAction_ = new NewConfigurationModelAction();
		this.personalSpeedDialAction_ = new PersonalSpeedDialAction();
		this.extensionClassOfServiceAction_ = new ExtensionClassOfServiceAction();
		this.programKeysAction_ = new ProgramKeysAction();
		this.dssExtensionSettingsAction_ = new DSSExtensionSettingsAction();
		this.dssKeyProgrammingAction_ = new DSSKeyProgrammingAction();
		this.optionsAction_ = new OptionsAction();
		this.receiveAllAction_ = new ReceiveAllAction();
		this.saveAction_ = new SaveAction();
		this.saveAsAction_ = new SaveAsAction();
		this.sendAllChangesAction_ = new SendAllAction();
		this.sendAllCpeAction_ = new SendAllCpeAction();
		this.sendSelectedAction_ = new SendSelectedAction();
		this.setRangeOnAction = new SetRangeOnAction();
		this.setRangeOffAction = new SetRangeOffAction();
		this.selectAllAction = new SelectAllAction();
		this.receiveSelectedAction_ = new ReceiveSelectedAction();
		this.msnRoutingAction_ = new MsnRoutingAction();
		this.alternateRoutingAction_ = new AlternateRoutingAction();
        this.doorPhoneSettingsAction_ = new DoorPhoneSettingsAction();
        this.msnToIgnoreAction_ = new MsnToIgnoreAction();
        this.phantomVoiceBoxesAction_ = new PhantomVoiceBoxesAction();
        this.smsExtnAction_ = new SmsAllocationAction();
		this.hotelSettingsAction_ = new HotelSettingsAction();
		this.guestExtensionSettingsAction_ = new GuestExtensionSettingsAction();
		this.callChargesAction_ = new CallChargesAction();
		this.chargeBandsAction_ = new ChargeBandsAction();
		this.lineAccessRestrictionsAction_ = new LineAccessRestrictionsAction();
		this.lineSettingsAction_ = new LineSettingsAction();
		this.incomingRingingAction_ = new IncomingRingingAction();
		this.pstnSettingsAction_ = new PstnSettingsAction();
		this.accessSettingsAction_= new AccessSettingsAction();
		this.outgoingGroupPropertiesAction_ = new OutgoingGroupPropertiesAction();
		this.outgoingLineGroupAction_	= new OutgoingLineGroupAction();
		this.defaultValuesAction_ = new DefaultValuesAction();
		this.crossPointAction_ = new CrossPointAction();
		this.colorLegendsAction_ = new ColorLegendsAction(ovidaUi);
		this.softwareStatesAction_ = new SoftwareStatesAction();
		this.diffAction_ = new DiffAction();
		this.resetHistoryAction_ = new ResetHistoryAction();
		this.diagnosticTestsAction_ = new DiagnosticTestsAction();
		this.commandLineConfigAction_ = new CommandLineConfigAction();
		this.systemResetsAction_ = new SystemResetsAction(ovidaUi);		
		this.passwordOverrideAction_ = new PasswordOverrideAction();
		this.flashOptionsAction_ = new FlashOptionsAction();
		this.pstnConfigurationAction_ = new PSTNConfigurationAction();	
		this.voicemailFixedGainAction_ = new VoicemailFixedGainAction();	
		// From this point getInstance returns this object. Actions constructed above this line run
		// their constructors before the assignment, and actions constructed below run after it.
		OvidaActionContainer.ovidaActionContainer_ = this;
		this.databaseCommandLineAction_ = new DatabaseCommandLineAction();
		this.callStatsAction = new CallStatsAction();
		this.voicemailCapacityAction_ = new VoicemailCapacityAction();
		this.executeScriptAction_ = new ExecuteScriptAction();
		this.directoryServiceAction_ = new DirectoryServiceAction();
		this.multiLevelAAAction_ = new MultiLevelAAAction();
		this.sicofiUploadAction_ = new SicofiUploadAction();
		this.priAction_ = new PriTableAction();
		this.priLinesAction_ = new PriLinesTableAction();
		this.priCasLinesAction_ = new PriCasLinesTableAction();
		this.priLineAccessRestrictionsAction_ = new PriLineAccessRestrictionsTableAction();
		this.priCasCallHandlingAction_ = new PriCasCallHandlingAction();
		this.t1LineInterfaceAction_ = new T1LineInterfaceTableAction();
		this.t1ErrorReportsAction_ = new T1ErrorReportsAction();
		this.t1CasStatesAction_ = new T1CasStatesAction();		
		this.t1StatusAction_ = new T1StatusAction();		
		this.t1LoopBackAction_ = new T1LoopBackAction();
		this.t1TimersAction_ = new T1TimersAction();
		this.dChannelSignallingAction_ = new DChannelSignallingAction();
		this.pinCodesAction_ = new PINCodesTableAction();
		this.advancedRouterAction_ = new AdvancedRouterAction(ovidaUi);
		this.advRtrvoipLineAction_ = new VoipLineSetsAction();
		this.advRtrvoipIncRingAction_ = new VoipLineIncRingAction();
		this.advRtrvoipAccsRestictAction_ = new VoipLineAccsRestrictAction();
		this.advancedRouterCommandLineAction_ = new AdvancedRouterCommandLineAction(ovidaUi);
		this.remoteNotificationVBSettingsAction_ = new RemoteNotificationVBSettingsAction();
		this.remoteNotificationSystemSettingsAction_  = new RemoteNotificationSystemSettingsAction();
		this.resetPriAction_ = new ResetPriAction();
		this.outgoingCalledPartyNumberAction_=new OutgoingCalledPartyNumberAction();
		this.huntgroupStatusAction_=new HuntgroupStatusAction();
		this.softphoneSettingsAction_ = new SoftphoneSettingsAction();
		// Must run last, because setActionStates dereferences the action fields. Calling it before
		// they are all assigned would throw a NullPointerException.
		setActionStates();
	}
	

	/**
	 * Sets states to all actions in container.
	 * Router type 1 enables the classic router actions, router type 2
	 * the advanced router actions.
	 */
	private void setActionStates()
	{
		// Router configuration is available offline for any router type. Once connected, it needs
		// a basic router. For example, connected with ROUTER_AIM gives false || false, which is
		// disabled.
		routerConfigurationAction_.setEnabled((routerType_ == CpeEquipment.ROUTER_BASIC) || (this.connected == false));
		// The three VoIP line actions test only the router type. They stay enabled for an AIM
		// router even while disconnected or busy.
		advRtrvoipAccsRestictAction_.setEnabled(routerType_ == CpeEquipment.ROUTER_AIM);
		advRtrvoipIncRingAction_.setEnabled(routerType_ == CpeEquipment.ROUTER_AIM);
		advRtrvoipLineAction_.setEnabled(routerType_ == CpeEquipment.ROUTER_AIM);
		// Advanced router actions need ROUTER_AIM, a router reported available, a connection and an
		// idle link.
		advancedRouterAction_.setEnabled(routerType_ == CpeEquipment.ROUTER_AIM && routerAvailable_ && this.connected && !this.communicating_);
		advancedRouterCommandLineAction_.setEnabled(routerType_ == CpeEquipment.ROUTER_AIM && routerAvailable_ && this.connected && !this.communicating_);
		// This warm-reset rule is evaluated again further down with the added communicating_
		// condition. Because the later call runs last, its result is the one that remains.
		routerWarmResetAction_.setEnabled((routerType_ == CpeEquipment.ROUTER_BASIC) && this.connected);
		// Connect and disconnect are mutually exclusive. Disconnect is also held off while a
		// communication is in progress.
		connectAction_.setEnabled(this.connected == false);
		disconnectAction_.setEnabled(this.connected && !this.communicating_);	
		closeCurrentPaneAction_.setEnabled(this.panesOpen);
		// Needs both an open pane and a configuration pane in focus. An open speed dial pane alone
		// is not enough.
		defaultValuesAction_.setEnabled(this.panesOpen && this.configPaneInFocus_);
		// Follows only the modified flag, so saving is possible offline. setPanesOpen(false)
		// clears modified and so disables it.
		saveAction_.setEnabled(this.modified);
		// Requires both a current selection and the allowSelectionActions_ gate.
		setRangeOnAction.setEnabled(this.selected && allowSelectionActions_);
		setRangeOffAction.setEnabled(this.selected && allowSelectionActions_);
		
		getAllAndSaveAction_.setEnabled(this.connected && !this.communicating_);
		loadAndSendAllAction_.setEnabled(this.connected && !this.communicating_);
		
		pbxPatchUpload_.setEnabled(this.connected && !this.communicating_);
		pbxSystemUpload_.setEnabled(this.connected && !this.communicating_);
		// Basic-router uploads need a link, an idle link and ROUTER_BASIC. Unlike the AIM upload
		// below, they do not check routerAvailable_.
		routerPatchUpload_.setEnabled(this.connected && !this.communicating_ && routerType_ == CpeEquipment.ROUTER_BASIC);
		routerSystemUpload_.setEnabled(this.connected && !this.communicating_ && routerType_ == CpeEquipment.ROUTER_BASIC);
		// All four conditions must hold. For example, ROUTER_AIM while connected and idle still
		// stays disabled until setRouterAvailable(true) is called.
		aimSystemUpload_.setEnabled(routerType_ == CpeEquipment.ROUTER_AIM && routerAvailable_ && this.connected && !this.communicating_);
		
		memoryViewAction_.setEnabled(this.connected && !this.communicating_);
		systemPhoneHealthAction_.setEnabled(this.connected && !this.communicating_);
		coldResetAction_.setEnabled(this.connected && !this.communicating_);
		cpeStateAction_.setEnabled(this.connected && !this.communicating_);
		softwareStatesAction_.setEnabled(this.connected && !this.communicating_);
		diffAction_.setEnabled(this.connected && !this.communicating_);
		phoneStatusAction_.setEnabled(this.connected && !this.communicating_);
		// vmModule already includes the flash version check done in setVMModuleState, so a module
		// on firmware that is too old keeps this action off.
		vmConfigurationAction_.setEnabled(this.connected && !this.communicating_ && vmModule);
		// This is the second warm-reset rule. It adds !communicating_, so a warm reset is
		// unavailable during transfers.
		routerWarmResetAction_.setEnabled(this.connected && !this.communicating_ && routerType_ == CpeEquipment.ROUTER_BASIC);
		
		// Hotel mode disables these two actions even while disconnected.
		physicalPortAction_.setEnabled(!hotel);
		extnPairingAction_.setEnabled(!hotel);
		
		// Requires only a connection. This action stays enabled while communicating.
		crossPointAction_.setEnabled(this.connected);
		
		routerModuleTestAction_.setEnabled(this.connected && !this.communicating_ && routerType_ == CpeEquipment.ROUTER_BASIC);
		routerISDNCallLogAction_.setEnabled(this.connected && !this.communicating_ && routerType_ == CpeEquipment.ROUTER_BASIC);
		
		// Receiving everything needs a link, an idle link, an open pane and a configuration pane
		// in focus. If any one of these is missing, the action is disabled.
		receiveAllAction_.setEnabled(this.connected && this.panesOpen && !this.communicating_ && this.configPaneInFocus_);
		
		// Both send actions share one rule: there must be unsaved changes and an idle connection.
		if( this.connected && this.modified && !this.communicating_ )
		{
		    sendAllChangesAction_.setEnabled(true);
		    sendAllCpeAction_.setEnabled(true);
		}
		else
		{
		    sendAllChangesAction_.setEnabled(false);
		    sendAllCpeAction_.setEnabled(false);
		}
		    
		// Sending a selection also needs an open pane. The receive-selected rule below does not
		// check panesOpen.
		sendSelectedAction_.setEnabled(
				this.connected && 
				this.selected && 
				!this.communicating_ && 
				this.panesOpen && allowSelectionActions_);
		
		receiveSelectedAction_.setEnabled(this.connected && this.selected && !this.communicating_&& allowSelectionActions_);
		
		diagnosticTestsAction_.setEnabled(this.connected && !this.communicating_);
		// The command line config, SICOFI upload and password override actions need only a link.
		// They remain enabled during communication.
		commandLineConfigAction_.setEnabled(this.connected);
		sicofiUploadAction_.setEnabled(this.connected);
		resetHistoryAction_.setEnabled(this.connected && !this.communicating_);
		systemResetsAction_.setEnabled(this.connected && !this.communicating_);
		passwordOverrideAction_.setEnabled(this.connected);
		flashOptionsAction_.setEnabled(this.connected && !this.communicating_);
		callStatsAction.setEnabled(this.connected && !this.communicating_);
		
		// While disconnected, every PRI table action is enabled. While connected, the standard PRI
		// table needs pri and a mode other than CAS. For example, pri=true with priMode=0
		// (PRI_MODE_CAS) disables it and enables the CAS-lines action instead.
		priAction_.setEnabled(!this.connected||(this.pri&&priMode!=PRI_MODE_CAS));
		priLinesAction_.setEnabled(!this.connected||(this.pri));
		outgoingCalledPartyNumberAction_.setEnabled(!this.connected||(this.pri));
			
		// The CAS-only actions use the opposite mode test from the standard PRI table. For any
		// connected PRI link, exactly one of the two groups is enabled.
		priCasLinesAction_.setEnabled(!this.connected||(this.pri&&priMode==PRI_MODE_CAS));
		priLineAccessRestrictionsAction_.setEnabled(!this.connected||(this.pri&&priMode==PRI_MODE_CAS));
		
		priCasCallHandlingAction_.setEnabled(!this.connected||(this.pri&&priMode==PRI_MODE_CAS));
				
		t1LineInterfaceAction_.setEnabled(!this.connected||(this.pri));
		// The T1 report and status actions are live queries: they need a connection, an idle link
		// and pri, and they are disabled offline.
		t1ErrorReportsAction_.setEnabled(this.connected && !this.communicating_&&this.pri);
		t1CasStatesAction_.setEnabled(this.connected && !this.communicating_&&this.pri&&priMode==PRI_MODE_CAS);
		t1StatusAction_.setEnabled(this.connected && !this.communicating_&&this.pri);
		// Loopback additionally needs the current connection type to be V24_CONNECTION. That type
		// is captured in setConnected.
		t1LoopBackAction_.setEnabled(this.connected && !this.communicating_&&this.pri && connType_ == ConnectionManager.V24_CONNECTION);
		t1TimersAction_.setEnabled(!this.connected||(this.pri));
		dChannelSignallingAction_.setEnabled(this.connected&&!this.communicating_&&this.pri&&priMode!=PRI_MODE_CAS);
		// A PRI reset needs only a link and pri. It is not blocked while communicating.
		resetPriAction_.setEnabled(this.connected&&this.pri);
		huntgroupStatusAction_.setEnabled(this.connected && !this.communicating_);
	}
	
	
	/**
	 * Tells container that some of menu tree nodes
	 * has been selected or unselected.
	 * 
	 * @param selected True if node selection input
	 *                 is performed
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
		setActionStates();
	}
	
	
	/**
	 * Tells container that connection status has been
	 * changed to other status.
	 * 
	 * @param connected True if connection established
	 */
	public void setConnected(boolean connected)
	{
		this.connected = connected;
		// On disconnect, the communicating flag and the connection type are reset here, so no
		// connection-bound rule can stay enabled on stale values.
		if(this.connected==false)
		{
			this.communicating_=false;
			connType_ = ConnectionManager.NO_CONNECTION;
		}
		else
		{
			// If the lookup fails, the exception is logged and connType_ keeps its previous value.
			// After any earlier disconnect, that value is NO_CONNECTION, which disables loopback.
			try{
					connType_ = ovidaUi.getUsersession().getConnectionManager().getCurrentConnectionType();
			  }
			  catch(Exception e)
			 	{
				LogManager.error("Could not get Connection Info.",e);
			 	}	   	    
		}
		setActionStates();
	}
	
	
	/**
	 * Tells container that modifications has been made
	 * (or modifications has been saved before).
	 * 
	 * @param modified True if modifications on configuration exist
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;
		setActionStates();
	}
	
	
	/**
	 * Sets router type used by router configuration actions (like uploads).
	 * 
	 * @param routerType Type of connected router
	 */
	public void setRouterType(int routerType)
	{
		this.routerType_ = routerType;
		setActionStates();
	}
	
	
	/**
	 * Sets whether router or related module is available or not.
	 *
	 * @param routerAvailable True if router (or related module) is available
	 */
	public void setRouterAvailable(boolean routerAvailable)
	{
		this.routerAvailable_ = routerAvailable;
		setActionStates();
	}

	/**
	 * Sets hotel state; disables physical port and extension pairing actions.
	 */
	public void setHotelState(boolean hotelState)
	{
		this.hotel = hotelState;
		setActionStates();
	}
	
	/**
	 * Sets voicemail capability state.
	 * 
	 * @param hasVmModule state
	 */
	public void setVMModuleState(boolean hasVmModule)
	{
		// The && short-circuits, so the version check and its configuration read only run when a
		// module is reported. If the check fails or no minimum is configured, checkSoftwareVersion
		// returns true.
		this.vmModule=hasVmModule && checkSoftwareVersion(VM_MANAGER_KEY);
		setActionStates();
	}
	
	/**
	 * Sets pri state.
	 * 
	 * @param priState state
	 */
	public void setPriState(boolean priState)
	{
		this.pri = priState;
		setActionStates();
	}
	
	/**
	 * Sets the PRI mode and recomputes states. Only equality with PRI_MODE_CAS affects the rules.
	 */
	public void setPriMode(int priMode)
	{
		this.priMode=priMode;
		setActionStates();
	}
	/**
	 * Tells container that pane related state has changed.
	 * 
	 * @param panesOpen True if panes are currently open
	 */
	public void setPanesOpen(boolean panesOpen)
	{
		this.panesOpen = panesOpen;
		// Closing the last pane also clears selection and modification. This disables save, send
		// and range actions that would otherwise refer to content that is no longer open.
		if(!this.panesOpen)
		{
			this.selected = false;
			this.modified = false;
		}
		setActionStates();
	}
	
	/**
	 * Unlike the other setters, this one does not call setActionStates. The new value takes effect
	 * at the next setter call that recomputes states.
	 */
	public void setSelectionActionsAllowed(boolean selectionAllowed)
	{
		allowSelectionActions_ = selectionAllowed;
	}
	
	/**
     * Tells container which pane is in focus in the desktop pane.
     * 
     * @param configPaneInFocus True if current pane the user is viewing is 
     *                        	 a configuration pane, false if speed dial pane
     *                        	 or no pane is in focus.
     */
	public void setConfigPaneInFocus(boolean configPaneInFocus)
	{
	    // Affects only the default-values and receive-all rules.
	    this.configPaneInFocus_ = configPaneInFocus;
	    setActionStates();
	}
	
	/**
	 * Tells container that speeddial pane related state has changed.
	 * 
	 * @param speedDialPaneOpen True if speed dial pane is currently open
	 */
	public void setSpeedDialPaneOpen(boolean speedDialPaneOpen)
	{
	    this.speedDialPaneOpen_ = speedDialPaneOpen;
	    setActionStates();
	}

	/**
	 * Returns reference to singleton instance of this class.
	 * 
	 * @return reference to singleton
	 */
	public static OvidaActionContainer getInstance()
	{
		// Returns null until a container has been constructed far enough to register itself.
		return ovidaActionContainer_;
	}
	
	
	/**
	 * Tells container whether communication with the exchange is in progress.
	 * 
	 * @param communicatingState True while communicating
	 */
	public void setCommunicating(boolean communicatingState)
	{
		// Beginning or ending a transfer re-runs all rules, so the many actions gated on
		// !communicating_ toggle together.
		this.communicating_ = communicatingState;
		
		setActionStates();	
	}
	
	/**
	 * Checks software version
	 * 
	 * @param propertyName miminum version property name
	 * @return false if the flash version is below the configured minimum,
	 *         true otherwise (also when no minimum is configured or the check fails)
	 */
	public boolean checkSoftwareVersion(String propertyName)
	{

		// Defaults to true, so a missing property or any failure during the check leaves the
		// feature allowed.
		boolean toReturn=true;
		
		try
		{
			ConfigurationManager mngr = ConfigurationManager.getInstance();
			

			// Loads the "optional_properties" configuration on each call and reads the named
			// property. A missing key gives null.
			String minVersionStr = mngr.load("optional_properties").getProperty(propertyName);
			// With no minimum configured, no version comparison is made.
			if(minVersionStr!=null)
			{
				// check version
				String pbxFlashVersion = ovidaUi.getUsersession().getFlashVersion();
				// Both values must be plain decimal integers. A non-numeric flash version or
				// minimum throws NumberFormatException, which the catch below handles, leaving the
				// result true.
				int pbxVersionVal = Integer.parseInt(pbxFlashVersion);
				int minimumVersionVal= Integer.parseInt(minVersionStr);

				// Strictly less than: a flash version equal to the minimum passes. For example, a
				// minimum of 120 with a flash version of 115 returns false, while 120 returns
				// true.
				if(pbxVersionVal < minimumVersionVal)
				{
					toReturn=false;
				}
			}
		}
		catch(Exception e)
		{
			// The exception is logged and not rethrown. The method still returns the default true.
			LogManager.error("Failed checking flash version for "+propertyName,e);
		}
		
		return toReturn;
	}
	
}
