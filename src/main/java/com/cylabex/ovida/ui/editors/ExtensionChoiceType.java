package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Utilities;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Choices are stored under directory (installation order) names. toString and getDeselected
 * translate them into logical order through cpeEquipment_. The clip value is not translated.
 */
public class ExtensionChoiceType extends MultiChoiceType {
    private final CpeEquipment cpeEquipment_;

    public ExtensionChoiceType(CpeEquipment cpeEquipment) {
        super();
        // Every translation below needs the equipment, so a null one is refused.
        if (cpeEquipment != null) {
            cpeEquipment_ = cpeEquipment;
        } else {
            throw new RuntimeException(toString()
                + "; the constructor was passed a null cpe equipment reference.");
        }
    }

    public void setSelected(String[] selected) {
        super.setSelected(selected);
    }

    /**
     * Returns this instance's selected items translated to have respect for the logical position
     * and not the sequence in which it was installed.
     * @return the string
     */
    public String toString() {
        String[] notTranslated = super.getSelected();
        if (notTranslated != null) {
            String[] translated = cpeEquipment_.translateDirectoryToLogical(notTranslated);
            return Utilities.stringArrayToString(translated, "|");
        } else {
            return null;
        }
    }

    public String[] getDeselected() {
        // translated deselected from directory to logical order for easy
        // display
        String[] notTranslated = super.getDeselected();
        String[] deselected = new String[notTranslated.length];

        String[] translated = cpeEquipment_.translateDirectoryToLogical(notTranslated);
        // A TreeMap keyed on the logical number sorts the original indexes. E.g. {"a","b","c"}
        // translating to {"3","1","2"} gives {"b","c","a"}. Logical names must parse as integers.
        // Duplicates collapse and leave trailing nulls.
        SortedMap map = new TreeMap();

        for (int i = 0; i < translated.length; i++) {
            map.put(new Integer(translated[i]), new Integer(i));
        }

        Object[] logicalOrderedExtensions = map.values().toArray();

        for (int i = 0; i < logicalOrderedExtensions.length; i++) {
            int index = ((Integer)logicalOrderedExtensions[i]).intValue();
            deselected[i] = notTranslated[index];
        }

        return deselected;
    }

    public void addChoice(String choice) {
        addChoice(choice, false);
    }

    public void addChoice(String choice, boolean selected) {
        // map the choice to the current extension name before adding it
        String index = cpeEquipment_.getCurrentExtensionNames(new String[] { choice })[0];
        super.addChoice(index, selected);
    }

    public void addChoice(String[] choice) {
        for (int i = 0; i < choice.length; i++) {
            addChoice(choice[i], false);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // Built through the constructor. addDirectoryChoice stores names already held without
        // mapping them again.
        ExtensionChoiceType clone = new ExtensionChoiceType(cpeEquipment_);
        // populate the clone with the choices selected in the original.
        String[] selected = this.getSelected();
        // getDeselected is in logical order, so the clone's deselected choices may differ in order
        // from the original's.
        String[] deselected = this.getDeselected();

        clone.addDirectoryChoice(selected, true);
        clone.addDirectoryChoice(deselected, false);

        return clone;
    }

    public void addChoice(String[] choice, boolean selected) {
        for (int i = 0; i < choice.length; i++) {
            addChoice(choice[i], selected);
        }
    }

    /**
     * This method adds choices according to the equipment directory sequence of extensions, without
     * translating them to current extension names. It is used for cloning operations.
     * @param choice String array describing the choice
     * @param selected Whether selected
     */
    public void addDirectoryChoice(String[] choice, boolean selected) {
        for (int i = 0; i < choice.length; i++) {
            super.addChoice(choice[i], selected);
        }
    }

    public String getClipValue() {
        String clipValue = "";
        String[] selected = this.getSelected();

        if (selected != null) {
            // Directory names joined with "|", e.g. {"2","5"} gives "2|5", which setClipValue
            // splits back. "" when nothing is selected.
            clipValue = Utilities.stringArrayToString(selected, "|");
        }

        return clipValue;

    }

    public void setClipValue(String clipValue) {
        setSelected(Utilities.stringToStringArray(clipValue, "|"));
    }

    public Clipboardable cloneWithValue(String value) {
        ExtensionChoiceType v = null;

        try {
            // Returns null if cloning fails. The clone method above never throws.
            v = (ExtensionChoiceType)this.clone();
            v.setClipValue(value);
        } catch (CloneNotSupportedException cnse) {
            LogManager
                .error("ExtensionChoiceType.cloneWithValue; clone of ExtensionChoiceType not supported.");
        }

        return v;
    }
}
