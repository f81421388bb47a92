package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Utilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class implements a set of string values, used for multi-select a priori choices.
 * An object of this class holds all choices and provides methods
 * for manipulation of selected choice(s).
 */
public class MultiChoiceType implements Cloneable, Serializable, Clipboardable
{
	/**
	 * Choices are joined with this in toString and split on it in setClipValue, so the two forms
	 * agree only for choices that do not contain it.
	 */
	public static final String DELIMITER = "|";	// separates the selected choices in their string form

  // data
  private HashMap choices_ = new HashMap();
  /**
   * Holds the same Choice objects as choices_, in the order they were selected, so getSelected and
   * toString list choices in selection order.
   */
  private List selected_ = new LinkedList();

	/**
	 * Adds an option to the list of choices.
	 * Default to not selected.
	 */
	public void addChoice(String[] choiceStrings)
	{
		for (int i=0; i<choiceStrings.length; i++) {
			addChoice(choiceStrings[i]);
		}
	}

	/**
	 * Adds an option to the list of choices.
	 * Default to not selected.
	 */
	public void addChoice(String choiceString)
	{
		addChoice(choiceString, false);
	}	// public void addChoice(String choiceString)



	/**
	 * Adds all the given choices with the same selected state.
	 */
	public void addChoice(String[] choiceStrings, boolean selected)
	{
		for (int i=0; i<choiceStrings.length; i++) {
			addChoice(choiceStrings[i], selected);
		}
	}

	/**
	 * Adds a choice using choiceString with selected state selected.
	 */
	public void addChoice(String choiceString, boolean selected)
	{
    Choice choice = new Choice();
    choice.setChoice(choiceString);
    choice.setSelected(selected);
    // Choices are keyed by their string, so adding the same string again replaces the earlier
    // Choice in the map.
    choices_.put(choiceString, choice);

    if (selected) selected_.add(choice);
	}	// public void addChoice(String choiceString, boolean selected)



	/**
	 * @return list of available choices.
	 */
	public String[] getChoices()
	{
		// Returns null rather than an empty array when there are no choices, unlike getSelected.
		if (choices_.size() == 0) return null;

		String[] choices = new String[choices_.size()];
		Choice[] allChoices = cast(Utilities.toArray(choices_));

		for (int i=0; i<choices.length; i++) {
      Choice choice = allChoices[i];
			choices[i] = allChoices[i].getChoice();
		}	// for (int i=0; i<choices.length; i++) {

		return choices;
	}	// public String[] getChoices()



	/**
	 * If param 'selected' is true, method marks the given item selected,
	 * otherwise marks unselected.
	 *
	 * @param item complete string representation of the item to be selected
	 * @param selected true indicates that the given item is marked as
	 * selected; false indicates otherwise.
	 */
	public void setSelected(String item, boolean selected)
	{
		// Unknown items are logged and otherwise ignored; both the flag and the list change only
		// for known choices.
		Choice result = (Choice)choices_.get(item);

		if (result != null) {

      result.setSelected(selected);

			if (selected) {

        // ensure we only have one instance of object in list
        boolean found = false;

        // Matches by string so that a choice already in the list is not added a second time.
        for (Iterator i = selected_.iterator(); i.hasNext(); ) {
          Choice tmp = (Choice)i.next();
          if (tmp.getChoice().equals(item)) {
            found = true;
            break;
          }
        }

        if (!found) {
          selected_.add(result);
        }

				return;
      } else {
        for (Iterator i = selected_.iterator(); i.hasNext();) {
          Choice choice = (Choice)i.next();

          if (choice.getChoice().equals(item)) {
            // Returning right after the removal keeps the iterator from being used again after the
            // list was changed.
            selected_.remove(choice);
            return;
          }
        }
      }

		} // if (result != null) {
		else {
			LogManager.error(getClass().getName() + ".setSelected() result was null" +
				" for choice " + item);
		}
	}	// public void setSelected(String item, boolean selected)



	/**
	 * Sets all the choices within the string array selected.
	 *
	 */
	public void setSelected(String[] selected)
	{
		// The selected flags live in the Choice objects, so each one is cleared before the list is
		// emptied. A null array leaves nothing selected.
		String[] currentlySelected = getSelected();

		if (currentlySelected != null) {
			// unselect those already marked
			for (int i=0; i<currentlySelected.length; i++) {
				setSelected(currentlySelected[i], false);
			}
		}

    selected_.clear();

		if (selected != null) {
			for (int i=0; i<selected.length; i++) {
				setSelected(selected[i], true);
			}
		}
	}	// public void setSelected(String[] selected)





	private static int countDeselected(Choice[] choices)
	{
		int count = 0;
		for (int i=0; i<choices.length; i++) {
			if (!choices[i].isSelected()) {
				count++;
			}
		}	// for (int i=0; i<choices.length; i++) {

		return count;
	}	// private static int countDeselected(Choice[] choices)


	private static int countSelected(Choice[] choices)
	{
		int count = 0;
		for (int i=0; i<choices.length; i++) {
			if (choices[i].isSelected()) {
				count++;
			}
		}	// for (int i=0; i<choices.length; i++) {

		return count;
	}	// private static int countSelected(Choice[] choices)



	/**
	 * Counts and returns all deselected choices.
	 *
	 * @return list of un-selected choices.
	 */
	public String[] getDeselected()
	{
		// The deselected count is taken first so that the array can be sized before the map is
		// walked.
		String[] unselected = null;
		Choice allChoices[] = null;
    Iterator i = choices_.entrySet().iterator();

		// catch cast exception
		try {
			allChoices = cast(Utilities.toArray(choices_));
			unselected = new String[countDeselected(allChoices)];
		}
		catch (ClassCastException ce) {
			LogManager.error(toString() + ".getSelectedChoices; ", ce);
		}

		int counter = 0;
		while (i.hasNext()) {
      Choice choice = (Choice)((Map.Entry)i.next()).getValue();
			if (!choice.isSelected()) {
				unselected[counter++] = choice.getChoice();
			}
		}

		return unselected;
	}	// public String[] getDeselected()




	/**
	 * @return selected choice(s) as a list.
	 */
	public String[] getSelected()
	{
		// Always returns an array, which is empty when nothing is selected and never null.
		String[] selected = new String[selected_.size()];
    if (selected_.size() > 0) {
  		int counter = 0;
	  	for (Iterator i = selected_.iterator(); i.hasNext();) {
        selected[counter] = ((Choice)i.next()).getChoice();
        counter++;
      }
    }

		return selected;
	}	// public String[] getSelected()



	/**
	 * Converts an object array of Choice objects back to an
	 * array of type Choice.
	 *
	 * @param choices the array to convert.
	 */
	private static Choice[] cast(Object[] choices)
		throws ClassCastException, NullPointerException
	{
		// A null array gives null. A null element raises NullPointerException, and any other type
		// raises ClassCastException.
		if (choices == null) return null;

		Choice[] castedChoices = new Choice[choices.length];

		for (int i=0; i<choices.length; i++) {
			if (choices[i] == null) throw new NullPointerException();

			if (!(choices[i] instanceof Choice)) throw new ClassCastException();

			castedChoices[i] = (Choice)choices[i];
		}	// for (int i=0; i<choices.length; i++) {

		return castedChoices;
	}	// private static Choice[] cast(Object[] choices)



	/**
	 * Checks if there are any choices.
	 *
	 * @return true if there are no choices; false otherwise.
	 */
	public boolean isEmpty()
	{
		return choices_.isEmpty();
	}



	/**
	 * @return the number of choices.
	 */
	public int size()
	{
		return choices_.size();
	}



	/**
	 * Returns selected choices with delimiter separating choices.
	 *
	 * @return human readable string containing private string representation
	 */
	public String toString()
	{
		return Utilities.stringArrayToString(getSelected(), DELIMITER);
	}

  /**
    * Determines whether this object is equal to the given object
    */
  public boolean equals (Object o)
  {
    // Compares only the selected choices in their delimited string form. The set of available
    // choices is ignored, and any object whose toString matches counts as equal.
    return toString().equals(o.toString());
  } // public boolean equals (Object o)


  /**
    * Cloning is not supported; always throws.
    */
  public Object clone()
    throws CloneNotSupportedException
  {
    throw new CloneNotSupportedException("Needs method implementation");
  } // public Object clone()



  /**
    * Provides a copy of the given object with the same selected
    * and deselected choices.
    */
  public static MultiChoiceType cast(MultiChoiceType mcType)
  {
    // A null argument gives null. The copy gets new Choice objects, with the selected choices
    // added first so the selection order is kept.
    MultiChoiceType updType = null;
    if (mcType != null) {
      updType = new MultiChoiceType();
      updType.addChoice(mcType.getSelected(), true);
      updType.addChoice(mcType.getDeselected(), false);
    } // if (mcType)
    return updType;
  } // cast()


  public void removeAllChoices()
  {
    choices_.clear();
    selected_.clear();
  } // public void removeAllChoices

  /**
   * Returns the string value that 
   * would 'put' back into same format 
   * as 'setClipValue'.
   *
   * @return the multi-choice as a string
   */
  public String getClipValue()
  {
    return toString();
  }

  /**
   * Sets the value from a formatted 
   * string.
   *
   * @param value the multi-choice 
   *         as a string
   */
  public void setClipValue(String value)
  {
    // Replaces the whole selection. Strings that are not among the choices are logged and skipped.
    setSelected(Utilities.stringToStringArray(value, DELIMITER));
  }

  public Clipboardable cloneWithValue(String origValue)
  {
    MultiChoiceType mct = new MultiChoiceType();
    // The new object gets its own Choice objects for the same strings, so the flags set by
    // setClipValue below do not touch the Choice objects this object holds.
    for (Iterator i = choices_.keySet().iterator(); i.hasNext();) {
      mct.addChoice((String)i.next());
    }
    mct.setClipValue(origValue);
    return mct;
  }
  /**
   * One option string. Its flag should match whether it is in the enclosing object's selected_
   * list.
   */
  private class Choice
  {
    private String choice_;
    private boolean selected_ = false;

    public Choice() 
    {}

    public void setChoice(String choice)
    {
      choice_ = choice;
    }

    public void setSelected(boolean selected)
    {
      selected_ = selected;
    }

    public boolean isSelected()
    {
      return selected_;
    }

    public String getChoice()
    {
      return choice_;
    }

    public String toString()
    {
        return this.getClass().getName() +
                 "; choice: " + choice_ +
                 ", selected: " + selected_;
    }

  }
}
