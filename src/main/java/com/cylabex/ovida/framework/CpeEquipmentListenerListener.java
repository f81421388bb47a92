/*
 * Lets one thread wait, with a timeout, until configuration commands for particular nodes have
 * arrived. update marks a flag for the command's node id and notifies under a shared lock; each
 * waitForUpdate method blocks on that same lock only while its own flag is still false. Flags
 * start false and, apart from setHotelReceived, are only ever set to true, so once a node has
 * reported, its wait returns at once. After waiting, callers check the matching getter to tell
 * arrival from timeout.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.NodeConstants;

public class CpeEquipmentListenerListener implements ModelInterface {

	/**
	 * Monitor guarding the flags; update and every waitForUpdate method synchronize on it, and
	 * update wakes waiters through it.
	 */
	private Object lockObject_;
	private boolean portCommandReceived_ = false;
	private boolean programmingPositionReceived_ = false;
	private boolean hotelReceived = false;
	private boolean raceCommissioned = false;
	private boolean doorPhoneReceived = false;
	private boolean paPositionReceived_ = false;
	private boolean flexibleNumberingReceived_ = false;
	private boolean flexibleNumberingMoreReceived_ = false;
	private boolean priModeReceived_ = false;
	private boolean priLineCountReceived_ = false;
	private boolean priFirstBackupReceived_ = false;	
	
	public CpeEquipmentListenerListener() {
		this.lockObject_ = new Object();
	}
	
	/**
	 * Each call ends with a single notify whatever the node id, so one waiting thread is woken per
	 * command, and that thread may be waiting for a different node; it returns anyway and must
	 * recheck its own flag.
	 */
	public void update(UiCommand command) {
		synchronized(lockObject_) {
			if(command instanceof ConfigUiCommand) {
				ConfigUiCommand cmd = (ConfigUiCommand)command;
				// Node ids are tested in order and only the first match sets a flag; an id
				// matching none is logged, yet the waiter is still notified.
				if(cmd.getNodeId() == NodeConstants.PHYSICAL_PORT_NODE) {
					this.portCommandReceived_ = true;
				}
				else if(cmd.getNodeId() == NodeConstants.PROGRAMMING_POSITION_NODE) {
					this.programmingPositionReceived_ = true;
				}
				else if(cmd.getNodeId() == NodeConstants.HOTEL_SYSTEM_NODE ) {
					this.hotelReceived = true;
				}
				else if(cmd.getNodeId() == NodeConstants.RACE_COMMISSIONING_NODE) {
					this.raceCommissioned = true;
				}
				else if(cmd.getNodeId() == NodeConstants.DOOR_PHONE_NODE) {
					this.doorPhoneReceived = true;
				}
				else if(cmd.getNodeId() == NodeConstants.PA_POSITION_NODE) {
					this.paPositionReceived_ = true;
				}
				else if(cmd.getNodeId() == NodeConstants.FLEXIBLE_NUMBERING_NODE) {
					this.flexibleNumberingReceived_ = true;
				}
				else if(cmd.getNodeId() == NodeConstants.LINE_GRP_2_NODE) {
					// LINE_GRP_2_NODE sets the flexibleNumberingMore flag, which is read through
					// isFlexibleNumberingMoreReceived.
					this.flexibleNumberingMoreReceived_ = true;
				}
				
				else if(cmd.getNodeId() == NodeConstants.PRI_T1_OR_ISDN_NODE) {
					this.priModeReceived_ = true;
				}	
				else if(cmd.getNodeId() == NodeConstants.PRI_B_CHANNEL_COUNT_NODE) {
					this.priLineCountReceived_ = true;
				}				
				else if(cmd.getNodeId() == NodeConstants.PRI_FIRST_BACKUP_LINE_NODE) {
					this.priFirstBackupReceived_ = true;
				}
				else {
					LogManager.error("CpeEquipmentListener::update() received an unknown Node ID");
				}
			}
			else {
				LogManager.error("CpeEquipmentListener::update() received an unknown command type");
			}

			// Also runs for unknown ids and non-config commands, so a waiter can wake without any
			// flag having changed.
			lockObject_.notify();
		}
		
	}
	
	/**
	 * Delivers the commands one by one, taking the lock and notifying once per element; a null
	 * array throws NullPointerException.
	 */
	public void update(UiCommand[] commands) {
		for(int x = 0; x < commands.length; x++) {
			update(commands[x]);
		}
	}
	
	/**
	 * Waits at most the given time if the port flag is unset and returns early on notify;
	 * Object.wait treats 0 as no timeout and throws IllegalArgumentException for a negative value.
	 * A timeout returns normally, so check getPortCommandReceived afterwards.
	 */
	public void waitForUpdatePortCommand(int milliseconds) throws InterruptedException
	{
		synchronized(lockObject_) {
			if(!portCommandReceived_) {
				lockObject_.wait(milliseconds);
			}
		}
	}
	
	public boolean getPortCommandReceived()
	{
		return portCommandReceived_;
	}
	
	public void waitForUpdateProgrammingPosition(int milliseconds) throws InterruptedException {
		synchronized(lockObject_) {
			if(!programmingPositionReceived_) {
				lockObject_.wait(milliseconds);
			}
		}
	}

	public boolean getProgrammingPositionReceived()
	{
		return programmingPositionReceived_;
	}
	
	
	public void waitForUpdateHotel(int milliseconds) throws InterruptedException {
		synchronized(lockObject_) {
			if(!hotelReceived) {
				lockObject_.wait(milliseconds);
			}
		}
	}
	
	public boolean isHotelReceived() {
		return hotelReceived;
	}

	
	public void waitForUpdateCommissioned(int milliseconds) throws InterruptedException {
		synchronized(lockObject_) {
			if(!raceCommissioned) {
				lockObject_.wait(milliseconds);
			}
		}
	}
	
	public boolean isCommissionedReceived() {
		return raceCommissioned;
	}
	
	public void waitForUpdatedoorPhone(int milliseconds) throws InterruptedException {
		synchronized(lockObject_) {
			if(!doorPhoneReceived) {
				lockObject_.wait(milliseconds);
			}
		}
	}
	
	public boolean isDoorPhoneReceived() {
		return doorPhoneReceived;
	}

	/**
	 * The only setter for a flag and the only way to reset one so that waitForUpdateHotel blocks
	 * again; it does not take the lock.
	 */
	public void setHotelReceived(boolean hotelReceived) {
		this.hotelReceived = hotelReceived;
	}
	
	public void waitForUpdatePaPosition(int milliseconds) throws InterruptedException {
		synchronized(lockObject_) {
			if(!paPositionReceived_) {
				lockObject_.wait(milliseconds);
			}
		}
	}
	
	public boolean isPaPositionReceived() {
		return paPositionReceived_;
	}
	
	public void waitForUpdatePriMode(int milliseconds) throws InterruptedException {
		synchronized(lockObject_) {
			if(!priModeReceived_) {
				lockObject_.wait(milliseconds);
			}
		}
	}
	
	public boolean isPriModeReceived() {
		return priModeReceived_;
	}
	
	public void waitForUpdatePriLineCount(int milliseconds) throws InterruptedException {
		synchronized(lockObject_) {
			if(!priLineCountReceived_) {
				lockObject_.wait(milliseconds);
			}
		}
	}
	
	public boolean isPriLineCountReceived() {
		return priLineCountReceived_;
	}
	public void waitForUpdatePriFirstBackup(int milliseconds) throws InterruptedException {
		synchronized(lockObject_) {
			if(!priFirstBackupReceived_) {
				lockObject_.wait(milliseconds);
			}
		}
	}
	
	public boolean isPriFirstBackupReceived() {
		return priFirstBackupReceived_;
	}
	
	public boolean isFlexibleNumberingReceived() {
		return flexibleNumberingReceived_;
	}
	
	/**
	 * Waits in the same way as the other waitForUpdate methods, keyed on
	 * flexibleNumberingReceived_ only.
	 */
	public void waitForUpdateFlexibleNumbering(int milliseconds) throws InterruptedException {
		synchronized(lockObject_) {
			if(!this.flexibleNumberingReceived_) {
				lockObject_.wait(milliseconds);
			}
		}
	}
	
	public boolean isFlexibleNumberingMoreReceived() {
		return flexibleNumberingMoreReceived_;
	}
	
	
}
