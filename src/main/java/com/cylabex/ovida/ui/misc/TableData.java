/*
 * Holds one cell of a configuration table: its row and column, the configuration node ID it came
 * from, an index path, its value, and flags for editability, existence, requirement, completeness
 * and reset. An edit is recorded by attaching either one command (setChangeCommand) or an array of
 * commands (setChangeCommands). Either call sets the changed flag, and a null argument clears it.
 * setComplete, setChanged and eraseChangeCommand also move that flag, so isChanged reflects
 * whichever of these ran last. Equality is decided by row and column alone, and toString renders
 * the value for display.
 */
package com.cylabex.ovida.ui.misc;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.util.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A class to store changed values for the table data model.
 *
 */
public class TableData implements Comparator, Serializable
{

    /**
     * Defaults to true; only the constructor taking an isEditable argument and setIsEditable
     * change it.
     */
    private boolean isEditable_ = true;
    /**
     * Index path locating the cell in the configuration data: the models here store {index} or
     * {entry index, line index}, and the alarm model stores an empty array; hasIndex compares
     * against it.
     */
    private int[] indices_; // equivalent to line number
    private int nodeId_;
    private int row_;
    private int column_;
    private Object value_;
    /**
     * Starts true; setComplete(false) forces changed off, and eraseChangeCommand sets this back to
     * true.
     */
    private boolean complete_ = true;
    /**
     * Reported by isRequired; only the seven-argument constructor sets it, so instances built any
     * other way report true.
     */
    private boolean requires_ = true;
    private ArrayList history_;
    private boolean changed = false;
    /**
     * Becomes true only through a non-null setChangeCommands and false on a null one;
     * eraseChangeCommand does not touch it.
     */
    private boolean hasMultiCommands_ = false;
    private ConfigUiCommand changeCommand;
    private ConfigUiCommand[] changeCommands_;
    /**
     * Defaults to true; set by the constructors that take an exists argument or by setExists.
     */
    private boolean exists_ = true;
    private boolean reset_ = false;

    public TableData()
    {
    }

    /**
     * Leaves the index path null and the node ID 0.
     */
    public TableData(int row, int column, Object value)
    {
        row_ = row;
        column_ = column;
        value_ = value;
    }

    /**
     * Copies the index array element by element, so later changes to the caller's array do not
     * reach this object; a null array throws NullPointerException on its length.
     */
    public TableData(int[] indices, int nodeId, int row, int column, Object value)
    {
        this.indices_ = new int[indices.length];

        for (int i = 0; i < indices.length; ++i)
        {
            this.indices_[i] = indices[i];
        }

        this.nodeId_ = nodeId;
        this.row_ = row;
        this.column_ = column;
        this.value_ = value;
    }

    public TableData(int[] indices, int nodeId, int row, int column, boolean exists, Object value)
    {
        this(indices, nodeId, row, column, value);
        exists_ = exists;
    }

    public TableData(int[] indices, int nodeId, int row, int column, boolean exists, Object
            value, boolean requires)
    {
        this(indices, nodeId, row, column, value);
        exists_ = exists;
        requires_ = requires;
    }

    /**
     * Wraps a single index in a one-element path, so 3 becomes {3}.
     */
    public TableData(int index, int nodeId, int row, int column, Object value)
    {
        this(new int[] {index}, nodeId, row, column, value);
    }

    /**
     * Stores the caller's array itself rather than a copy, so edits to that array show through
     * getIndex; exists_ and requires_ keep their defaults.
     */
    public TableData(int[] indices, int nodeId, int row, int column, Object value, boolean
            isEditable)
    {
        indices_ = indices;
        nodeId_ = nodeId;
        row_ = row;
        column_ = column;
        value_ = value;
        isEditable_ = isEditable;
    }

    public int getNodeId()
    {
        return nodeId_;
    }

    public void setNodeId(int nodeId)
    {
        nodeId_ = nodeId;
    }

    public int getRow()
    {
        return row_;
    }

    public void setRow(int row)
    {
        row_ = row;
    }

    public int getColumn()
    {
        return column_;
    }

    public void setColumn(int column)
    {
        column_ = column;
    }

    public Object getValue()
    {
        return value_;
    }

    public void setValue(Object value)
    {
        value_ = value;
    }

    public boolean isEditable()
    {
        return isEditable_;
    }

    public void setIsEditable(boolean bol)
    {
        isEditable_ = bol;
    }

    /**
     * Returns true if this object has this index.
     * @param index The index.
     * @return True if this object has this index.
     */
    public boolean hasIndex(int index)
    {
        return hasIndex(new int[] {index});
    }

    /**
     * Matches only when both arrays hold the same values in the same order: a stored {2, 5}
     * matches {2, 5} but not {5, 2} or {2}.
     */
    public boolean hasIndex(int[] index)
    {
        boolean result = false;
        int i = 0;
        result = Arrays.equals(this.indices_, index);
        if (this.indices_.length == 0 && index.length == 0)
        {
            result = true;
        }
        return result;
    }

    public boolean isChanged()
    {
        return changed;
    }

    public int compare(Object o1, Object o2)
    {
        throw new UnsupportedOperationException("Method compare() not yet implemented.");
    }

    /**
     * A null command clears the changed flag but leaves the previously stored command in place for
     * getChangeCommand.
     */
    public void setChangeCommand(ConfigUiCommand command)
    {
        if (command != null)
        {
            changeCommand = command;
            changed = true;
        }
        else
        {
            changed = false;
        }
    }
    /**
     * Sets the changed commands.
     * @param changeCommands the changed commands.
     */
    public void setChangeCommands(ConfigUiCommand[] changeCommands)
    {
        // The array is stored as given; a null argument clears both flags but keeps the earlier
        // array for getChangeCommands.
        if (changeCommands != null)
        {
            changeCommands_ = changeCommands;
            changed         = true;
            hasMultiCommands_   = true;
        }
        else
        {
            changed             = false;
            hasMultiCommands_   = false;
        }
    }

    /**
     * Returns wether this value has multiple commands. This happens when
     * setChangeCommands() has been called,
     * @return If this value contains multiple commands.
     */
    public boolean hasMultipleCommands()
    {
        return hasMultiCommands_;
    }

    public void setChanged(boolean bol)
    {
        this.changed = bol;
    }

    /**
     * Two cells are equal when row and column match, whatever their values, node IDs or index
     * paths; an argument of another type throws ClassCastException.
     */
    public boolean equals(Object data)
    {
        boolean result = false;
        TableData tblData = (TableData) data;

        if (this.getRow() == tblData.getRow()
                && this.getColumn() == tblData.getColumn())
        {
            result = true;
        }

        return result;
    }

    public ConfigUiCommand getChangeCommand()
    {
        return changeCommand;
    }
    /**
     * Returns the commands that make up this value (if any).
     * @return the commands that make up this value (if any).
     */
    public ConfigUiCommand[] getChangeCommands()
    {
        return changeCommands_;
    }

    /**
     * Stores the given array itself, without copying.
     */
    public void setIndex(int[] index)
    {
        this.indices_ = index;
    }

    public int[] getIndex()
    {
        return indices_;
    }

    /**
     * Turning completeness on restores the changed flag only when a single command from
     * setChangeCommand is held; turning it off always clears the flag.
     */
    public void setComplete(boolean bol)
    {
        complete_ = bol;

        if (complete_)
        {
            if (changeCommand != null)
            {
                changed = true;
            }
        }
        else
        {
            changed = false;
        }  // end if
    }

    public boolean isComplete()
    {
        return complete_;
    }

    public void setExists(boolean bol)
    {
        exists_ = bol;
    }

    public boolean getExists()
    {
        return exists_;
    }

    public String toString()
    {
        // Display text is the value passed through Utilities.convertNull.
        return Utilities.convertNull(value_);
    }

    public boolean isRequired()
    {
        return requires_;
    }

    public void setReset(boolean bol)
    {
        reset_ = bol;
    }

    public boolean isReset()
    {
        return reset_;
    }

    /**
     * Drops only the single command; the array from setChangeCommands and the multiple-commands
     * flag stay as they were.
     */
    public void eraseChangeCommand()
    {
        changeCommand = null;
        changed = false;
        complete_ = true;
    }

}
