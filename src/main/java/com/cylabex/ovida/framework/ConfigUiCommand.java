/*
 * Carries one configuration get or set request for a node, optionally narrowed by a list of
 * indices, together with the node text before and after the change. The execute overloads hand the
 * after value to a model: a CpeConfigModel receives it through setNodeText, a ModelAccess through
 * onDataReceivedFromCpe. toByteArray flattens the type, node id, indices and after value into one
 * frame, and cast turns a generic Object array into a typed array of commands. Instances are
 * mutable, so the setters change what later execute or toByteArray calls use.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.comms.ProtocolEventListener;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.Utilities;

public class ConfigUiCommand implements UiCommand {

	/**
	 * Command type characters; the type is written as a single byte at the head of toByteArray, so
	 * only its low eight bits are kept.
	 */
	public static final char SET_MARKER = 'S'; 
	public static final char GET_MARKER = 'G'; 
	
	/**
	 * Flag set and read through setPush_ and isPush_; nothing else in this class consults it.
	 */
	private boolean push_;
	private char commandType_;
	private int nodeId_;
	/**
	 * Null means the command addresses the node as a whole; toByteArray then writes no index bytes
	 * and toString prints "no indices".
	 */
	private int[] indexes_;
	private String valueBefore_;
	private String valueAfter_;
	
	public char getCommandType() {
		return this.commandType_;
	}
	
	/**
	 * @return the value after the change, or null if there is none
	 */
	public String getValueAfter() {
		return this.valueAfter_;
	}
	
	public void setValueAfter(String valueAfter) {
		this.valueAfter_ = valueAfter;
	}
	
	/**
	 * @return the value before the change, or null if there is none
	 */
	public String getValueBefore() {
		return this.valueBefore_;
	}
	
	public void setValueBefore(String valueBefore) {
		this.valueBefore_ = valueBefore;
	}
	
	public int getNodeId() {
		return this.nodeId_;
	}
	
	public void setNodeId(int nodeId) {
		this.nodeId_ = nodeId;
	}
	
	/**
	 * The indices array is stored by reference, so later changes made by the caller show up in
	 * execute and toByteArray.
	 */
	public ConfigUiCommand(char commandType, int nodeId, int[] indexes, String valueBefore, String valueAfter) {
		this.commandType_ = commandType;
		this.nodeId_ = nodeId;	
		this.indexes_ = indexes;		
		this.valueBefore_ = valueBefore;
		this.valueAfter_ = valueAfter;
	}	

	/**
	 * Wraps the single index in a one-element array, so getIndices returns an array of length 1.
	 */
	public ConfigUiCommand(char commandType, int nodeId, int index, String valueBefore, String valueAfter) {
		this(commandType, nodeId, new int[] { index }, valueBefore, valueAfter);
	}
	
	/**
	 * Leaves the indices null, so the command addresses the whole node.
	 */
	public ConfigUiCommand(char commandType, int nodeId, String valueBefore, String valueAfter) {
		this(commandType, nodeId, (int[])null, valueBefore, valueAfter);
	}
	
	/**
	 * Create a Get Command for the given nodeId
	 * @param nodeId
	 */
	public ConfigUiCommand(int nodeId) {
		// Indices and both values stay null, so a get command built here serialises as just the
		// type byte and the node id.
		this.nodeId_ = nodeId;
		this.commandType_ = GET_MARKER;
	}
	
	public ConfigUiCommand(char commandType, int nodeId, int index) {
		this(commandType, nodeId, index, null, null);
	}
	
	public ConfigUiCommand(char commandType, int nodeId, int[] indexes) {
		this(commandType, nodeId, indexes, null, null);
	}
	
	public int[] getIndices() {
		return this.indexes_;
	}
	
	public void setIndices(int[] indexes) {
		this.indexes_ = indexes;
	}
		
	public void undo() {
	}
	
	public void execute(ProtocolEventListener listener) {
		if(listener instanceof CpeConfigModel) {
			CpeConfigModel cpeConfigModel = (CpeConfigModel)listener;
		}
	}
	
	public void execute(CpeConfigModel listener) {
		// Passes the indices and the after value; the before value is never sent to the model.
		listener.setNodeText(this.nodeId_, this.indexes_, this.valueAfter_);
	}
	
	/**
	 * The CpeConfigModel test comes first, so an object that is both a CpeConfigModel and a
	 * ModelAccess is only updated through setNodeText.
	 */
	public void execute(ModelInterface anInterface) {
		if(anInterface instanceof CpeConfigModel) {
			CpeConfigModel ccm = (CpeConfigModel)anInterface;
			ccm.setNodeText(this.nodeId_, this.indexes_, this.valueAfter_);
		}
		else if(anInterface instanceof ModelAccess) {
			ModelAccess ma = (ModelAccess)anInterface;
			ma.onDataReceivedFromCpe(this.nodeId_, this.indexes_, this.valueAfter_);
		}
		else {
			// Any other implementation is only logged; the command has no effect on it.
			LogManager.error("ModelInterface paramater was an unexpected instance: " + anInterface.toString()); 
		}
	}
	
	public void update(ModelInterface model) {
	}
	
	public boolean isPush_() {
		return push_;
	}
	
	public void setPush_(boolean push_) {
		this.push_ = push_;
	}
	
	/**
	 * Encodes the command as: type byte, two-byte node id, two bytes per index,
	 * then the raw bytes of the value after (if any).
	 */
	public byte[] toByteArray() {
		byte[] nodeId = null;
		
		byte[] byteArray = null;
		
		int indexCount = indexes_ == null ? 0 : indexes_.length;
		int valueLength = valueAfter_ == null ? 0 : valueAfter_.length();
		
		byte[] commandType = new byte[1];
		// The type char is cast to one byte; the node id and each index then take two bytes each,
		// built from their decimal string form.
		commandType[0] = (byte)this.commandType_;
		
		//commandtype and nodeId
		nodeId = ByteArrayUtils.convertIntToUnsignedTwoByteArray(String.valueOf(nodeId_));		
		byteArray = ByteArrayUtils.appendBytes(commandType, nodeId);
		
		// Index bytes accumulate here starting from null; a set command of type 'S', node 5,
		// indices {1, 2} and after value "ab" comes to 1 + 2 + 4 + 2 = 9 bytes.
		byte[] indexes = null;
		
		//build all the indexes
		for(int i = 0; indexes_ != null && i < indexes_.length; i++) {
			indexes = ByteArrayUtils.appendBytes(
					indexes,
					ByteArrayUtils.convertIntToUnsignedTwoByteArray(String.valueOf(indexes_[i])));	
		}
		
		//indexes
		byteArray = ByteArrayUtils.appendBytes(byteArray, indexes);
		
		//value
		if(valueAfter_ != null) {
			// getBytes uses the platform default charset, and no length prefix is written, so the
			// value simply runs to the end of the frame.
			byteArray = ByteArrayUtils.appendBytes(byteArray, valueAfter_.getBytes());
		}
		
		return byteArray;
	}
	
	/**
	 * A null array fails at array.length with NullPointerException; a null element throws
	 * NullPointerException, and a wrong type throws ClassCastException naming its position, so
	 * {cmd, "x"} fails with "Object[1] not an instance of ConfigUiCommand". No partial result is
	 * returned.
	 */
	public static ConfigUiCommand[] cast(Object[] array) throws ClassCastException, NullPointerException {
		ConfigUiCommand[] ret = new ConfigUiCommand[array.length];
		
		for(int i = 0; i < array.length; i++) {
			if (array[i] == null) {
				throw new NullPointerException();
			} else if (array[i] instanceof ConfigUiCommand) {
				ret[i] = (ConfigUiCommand)array[i]; 
			} else {
				throw new ClassCastException("Object[" + i + "] not an instance of ConfigUiCommand; " + array[i].toString());
			}
		}
		
		return ret;
	}
	
	public String toString() {
		String className;
		// Takes the class name from the last dot onward; a name with no package is used whole.
		int dot = super.getClass().getName().lastIndexOf('.'); 
		if (dot == -1) {
			className = super.getClass().getName();
		} else {
			className = super.getClass().getName().substring(dot);
		}
		
		return className
		+ "\n\tType:" + commandType_ 
		+ ", NodeID:" + nodeId_
		+ (indexes_ == null ? ", no indices, " : " indices:" + Utilities.intArrayToString(indexes_))
		+ ", valBefore:" + valueBefore_
		+ ", valAfter:" + valueAfter_;
	}
}
