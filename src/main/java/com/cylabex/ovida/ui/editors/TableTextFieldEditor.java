/*
 * A single JTable cell editor and renderer that picks a Swing component from the runtime type of
 * each cell's TableData value. Plain text and fixed-length values get text fields, and time values
 * get a time field. Boolean values get a checkbox, combo values a combo box, and date, program-key
 * and multi-choice values get buttons that open dialogs. Typing is checked through a shared
 * document filter against a Validator found by node id in a static map, which setValidators must
 * fill first. getCellEditorValue and stopCellEditing branch on the component recorded by
 * getTableCellEditorComponent. Rendering reuses shared components, and the background colour
 * reflects the cell's state.
 */
package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.KeyConfigDialog;
import com.cylabex.ovida.ui.misc.JTimeTextField;
import com.cylabex.ovida.ui.misc.TableData;
import com.cylabex.ovida.util.OvidaColors;
import com.cylabex.ovida.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class TableTextFieldEditor
    extends DefaultCellEditor
    implements TableCellRenderer, ActionListener, ItemListener {

  // Cell colours
  public static Color CHANGED_COLOUR = new Color(246, 203, 19);
  /**
   * Key looked up in OvidaColors by the text-field constructor; a non-null colour found there
   * replaces the matching static default for every instance.
   */
  public static String changed_colour = "changed";
  public static Color DOES_NOT_EXIST = new Color(216, 216, 216);
  public static String does_not_exist_colour = "does_not_exist";
  public static Color SELECTED_AND_CHANGED = new Color(226, 211, 136);
  public static String selected_and_changed_colour = "selected_and_changed";
  public static Color INCOMPLETE_COLOUR = Color.green;
  public static String incomplete_colour = "incomplete";
  public static Color SELECTED_COLOUR = Color.cyan;
  public static String selected_colour = "selected";
  public static Color SELECTED_AND_INCOMPLETE = new Color(134, 165, 109);
  public static String selected_and_incomplete_colour = "selected_and_incomplete";
  public static Color HAS_FOCUS = Color.gray;
  public static String has_focus_colour = "focus";
  public static final String UNKNOWN_INSTANCE = "The value instance type was unknown: ";

  /**
   * Checks each insert or replace by building the text the document would hold afterwards and
   * asking the editor's current validator about it. A rejected edit throws BadLocationException,
   * so the document is left unchanged. While disabled, every edit passes straight through, which
   * lets the editor load stored values without checking them.
   */
  static class FixedLengthDocumentFilter
      extends DocumentFilter {

    /**
     * Starts true; the editor turns it off only around its own setText calls.
     */
    private boolean enabled_;

    private final TableTextFieldEditor editor;

    public FixedLengthDocumentFilter(TableTextFieldEditor editor) {
      this.editor = editor;


      enabled_ = true;
    }

    public void insertString(final DocumentFilter.FilterBypass fb, int offset,
                             String string,
                             AttributeSet attr) throws BadLocationException {

      if (enabled_) {
        // For example, document "12" with "3" inserted at offset 1 gives the candidate "132",
        // which is passed to isValid.
        StringBuffer sb = new StringBuffer(fb.getDocument().getText(0,
            fb.getDocument().getLength()));
        sb.insert(offset, string);
        if (editor.validator_ != null) {
          if (editor.validator_.isValid(sb)) {
            fb.insertString(offset, string, attr);
          } else {
            throw new BadLocationException(string, offset);
          }
        } else {
          // Without a validator the text is not inserted at all; only an error is logged.
          LogManager.error(
              "TableTextFieldEditor.FixedLengthDocumentFilter: no validator available.");
        }
      } else {
        fb.insertString(offset, string, attr);
      }
    }

    public void remove(final DocumentFilter.FilterBypass fb, int offset,
                       int length) throws BadLocationException {

      // Deletions are never checked, whether the filter is enabled or not.
      fb.remove(offset, length);
    }

    public void replace(final DocumentFilter.FilterBypass fb, int offset,
                        int length, String text,
                        AttributeSet attrs) throws BadLocationException {

      if (enabled_) {
        StringBuffer sb = new StringBuffer(fb.getDocument().getText(0,
            fb.getDocument().getLength()));
        // For example, document "1234" with offset 1, length 2 and text "9" gives the candidate
        // "194".
        sb.replace(offset, offset + length, text);
        if (editor.validator_ != null) {
          if (editor.validator_.isValid(sb)) {
            fb.replace(offset, length, text, attrs);
          } else {
            throw new BadLocationException(text, offset);
          }
        } else {
          LogManager.error(
              "TableTextFieldEditor.FixedLengthDocumentFilter: no validator available.");

        }
      } else {
        fb.replace(offset, length, text, attrs);
      }
    }

    public boolean isEnabled() {
      return enabled_;
    }

    public void setEnabled(boolean enabled) {
      this.enabled_ = enabled;
    }

  }

  /**
   * Set on each String or fixed-length edit and read by the shared filter, so keystrokes are
   * checked against the validator of the cell opened last.
   */
  private Validator validator_ = null;
  /**
   * Keys are Integer node ids. It is null until setValidators is called, and getValidator needs it
   * to be set.
   */
  private static HashMap validators_ = null;

  /**
   * Holds listeners registered through the overridden add and remove methods. The fire methods
   * here notify only this list.
   */
  private Vector listeners_ = new Vector();

  /**
   * Set for String, time, combo and fixed-length cells; it holds the text or selection the editor
   * was loaded with.
   */
  private String originalValue_;

  private JCheckBox jCheckBoxRenderer_;
  private JLabel jLabelRenderer_;
  private JTimeTextField jTimeRenderer_;

  private JTextField jTextFieldEditor_;
  private JCheckBox jCheckBoxEditor_;
  private JTimeTextField jTimeEditor_;
  private JComboBox jComboBoxEditor_;
  private JTextField jPasswordTextFieldEditor_;
  /**
   * One filter instance is shared by the text and password fields, so enabling or disabling it
   * affects both.
   */
  private FixedLengthDocumentFilter documentFilter_ = new
      FixedLengthDocumentFilter(this);
  /**
   * Records which component the last getTableCellEditorComponent call returned. getCellEditorValue
   * and stopCellEditing branch on it, and it is null after an unknown value type.
   */
  private JComponent currentEditor_;
  /**
   * Replaced by a new button on each program-key edit, so the identity check in getCellEditorValue
   * matches only the latest one.
   */
  private JButton programKeyEditor_;

  private FixedLengthType currentPassword_;

  /**
   * Package-visible; getCellEditorValue returns it when the current editor is a plain button.
   */
  MultiChoiceType multiChoiceType_;

  /**
   * Package-visible so DateButtonListener can write the chosen date into this copy.
   */
  DateType currentDateType_;

  private ProgramKeysType currentProgramKeyType_;

  /**
   * Only this constructor creates the editor and renderer components and the time fields. The
   * checkbox and combo-box constructors leave them all null.
   */
  public TableTextFieldEditor(JTextField textField) {
    super(textField);

    final Color changedColour = OvidaColors.getColor(changed_colour);
    if (changedColour != null) {
      CHANGED_COLOUR = changedColour;
    }

    final Color doesNotExistColour = OvidaColors.getColor(does_not_exist_colour);
    if (doesNotExistColour != null) {
      DOES_NOT_EXIST = doesNotExistColour;
    }

    final Color hasFocusColour = OvidaColors.getColor(has_focus_colour);
    if (hasFocusColour != null) {
      HAS_FOCUS = hasFocusColour;
    }

    final Color incompleteColour = OvidaColors.getColor(incomplete_colour);
    if (incompleteColour != null) {
      INCOMPLETE_COLOUR = incompleteColour;
    }

    final Color selectedChangedColour = OvidaColors.getColor(
        selected_and_changed_colour);
    if (selectedChangedColour != null) {
      SELECTED_AND_CHANGED = selectedChangedColour;
    }

    final Color selectedAndIncompleteColour = OvidaColors.getColor(
        selected_and_incomplete_colour);
    if (selectedAndIncompleteColour != null) {
      SELECTED_AND_INCOMPLETE = selectedAndIncompleteColour;
    }

    final Color selectedColour = OvidaColors.getColor(selected_colour);
    if (selectedColour != null) {
      SELECTED_COLOUR = selectedColour;
    }

    // The filter is attached before any text is set, so all later typing in both text fields goes
    // through it.
    jTextFieldEditor_ = new JTextField();
    ( (AbstractDocument) jTextFieldEditor_.getDocument()).setDocumentFilter(
        documentFilter_);
    jLabelRenderer_ = new JLabel();
    jCheckBoxEditor_ = new JCheckBox();
    jCheckBoxEditor_.addActionListener(this);
    jCheckBoxRenderer_ = new JCheckBox();
    jPasswordTextFieldEditor_ = new JTextField();
    ( (AbstractDocument) jPasswordTextFieldEditor_.getDocument()).setDocumentFilter(
        documentFilter_);
    programKeyEditor_ = new JButton();
    // The editor's pattern describes hours 00 to 23 and minutes 00 to 59, and also allows the
    // literal __:__, which the renderer's pattern does not include.
    try {
      jTimeEditor_ = new JTimeTextField(new Validator(0,
                                                      "([2][0-3]|^[01]?[0-9])[:]([0-5][0-9])|__:__"));
      jTimeEditor_.addActionListener(this);

      jTimeRenderer_ = new JTimeTextField(new Validator(0,
          "([2][0-3]|^[01]?[0-9])[:]([0-5][0-9])"));

    } catch (Exception ex) {
      // If construction fails, the time fields stay null and only the error is logged.
      LogManager.error(ex);
    }
  }

  public TableTextFieldEditor(JCheckBox checkbox) {
    super(checkbox);

  }

  public TableTextFieldEditor(JComboBox jComboBox) {
    super(jComboBox);

  }

  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected, int row,
                                               int column) {

    // The value must be a TableData; a null value or another type throws here.
    TableData data = (TableData) value;
    Object val = data.getValue();
    int nodeId = data.getNodeId();

    if (val instanceof String) {
      // The validator is fetched before any typing can happen because the filter reads validator_
      // on every keystroke. After reporting a missing validator, the method still sets up the
      // editor.
      this.validator_ = getValidator(nodeId);
      if (this.validator_ == null) {
        LogManager.error(
            "TableTextFieldEditor.getTableCellEditorComponent; no validator available for row: " +
            row +
            ", column: " + column + " corresponding with node id: " + nodeId +
            ", on table: " + this.toString());

        ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("An unexpected exception has occurred, and Ovida cannot continue. "));
      }
      originalValue_ = (String) val;
      // The filter is turned off so the stored text loads even if the validator would reject it or
      // its partial steps, then turned on again for typing.
      documentFilter_.setEnabled(false);
      jTextFieldEditor_.setText(originalValue_);
      documentFilter_.setEnabled(true);
      currentEditor_ = jTextFieldEditor_;
    } else if (val instanceof ProgramKeysType) {
      // A fresh button each time keeps action listeners from earlier edits from piling up.
      programKeyEditor_ = new JButton();

      final ProgramKeysType existingType = (ProgramKeysType) val;
      // Works on a new object built from the existing value's string form, so the dialog changes
      // only this object until stopCellEditing hands it back.
      currentProgramKeyType_ = new ProgramKeysType(existingType.toString());

      programKeyEditor_.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {

          KeyConfigDialog dlg = null;
          // Line keys ("L"/"V") also carry extra line information
          if ( (!currentProgramKeyType_.getKeyCode().startsWith("L")) &&
              (!currentProgramKeyType_.getKeyCode().startsWith("V"))) {
            dlg = new KeyConfigDialog(OvidaActionContainer.ovidaUi,
                                      true,
                                      currentProgramKeyType_.getKeyCode(),
                                      currentProgramKeyType_.getKeyValue(),
                                      currentProgramKeyType_.getKeyOptions(),
                                      currentProgramKeyType_.getCpeEquipment());
          } else {
            dlg = new KeyConfigDialog(OvidaActionContainer.ovidaUi,
                                      true,
                                      currentProgramKeyType_.getKeyCode(),
                                      currentProgramKeyType_.getKeyValue(),
                                      currentProgramKeyType_.getKeyOptions(),
                                      currentProgramKeyType_.getCpeEquipment(),
                                      currentProgramKeyType_.getLineExtraInfo());
          }
          dlg.setVisible(true);
          // On OK, reset clears the selected option; otherwise key and value are stored, and line
          // keys also store the extra line info. The edit is then committed. Any other status
          // cancels it.
          if (dlg.getReturnStatus() == KeyConfigDialog.RET_OK) {
            if (dlg.isReset()) {
              currentProgramKeyType_.setSelectedOption(null, null);
            } else {
              currentProgramKeyType_.setSelectedOption(dlg.getKey(),
                  dlg.getValue());
              if ( (currentProgramKeyType_.getKeyCode().startsWith("L")) ||
                  (currentProgramKeyType_.getKeyCode().startsWith("V"))) {
                currentProgramKeyType_.setLineExtraInfo(dlg.getLineExtraInfo());
              }
            }
            stopCellEditing();
          } else {
            cancelCellEditing();
          }

        }

      });

      String displayValue = currentProgramKeyType_.getDisplayValue();
      programKeyEditor_.setText(displayValue);

      currentEditor_ = programKeyEditor_;
    } else if (val instanceof BooleanType) {
      // The checkbox has this editor as its action listener, so a click ends the edit at once
      // through actionPerformed.
      jCheckBoxEditor_.setSelected( ( (BooleanType) val).booleanValue());
      currentEditor_ = jCheckBoxEditor_;
    } else if (val instanceof TimeType) {
      // The time field also reports actions to actionPerformed, which ends the edit.
      originalValue_ = ( ( (TimeType) val).getDisplayValue());
      jTimeEditor_.setText(originalValue_);
      currentEditor_ = jTimeEditor_;
    } else if (val instanceof DateType) {
      // A new date button per edit. Its listener gets the original value to seed the dialog, while
      // confirmed choices go into the copy in currentDateType_.
      JDateButton jDateButton = new JDateButton(this);

      final DateType existingDateType = (DateType) val;
      currentDateType_ = new DateType(existingDateType.toString());

      jDateButton.addActionListener(new DateButtonListener(this,
                                                           existingDateType));

      currentEditor_ = jDateButton;
    } else if (val instanceof ComboType) {

      ComboType comboType = (ComboType) val;
      originalValue_ = comboType.getSelectedValue();
      String[] values = comboType.getAllowedValues();

      // A new combo box per edit; once an item is chosen, itemStateChanged ends the edit
      // immediately.
      jComboBoxEditor_ = new JComboBox(values);
      jComboBoxEditor_.setEditable(false);
      jComboBoxEditor_.addItemListener(this);
      jComboBoxEditor_.setSelectedItem(originalValue_);
      currentEditor_ = jComboBoxEditor_;

    } else if (val instanceof FixedLengthType) {
      this.validator_ = getValidator(nodeId);
      if (this.validator_ == null) {
        LogManager.error(
            "TableTextFieldEditor.getTableCellEditorComponent; no validator available for row: " +
            row +
            ", column: " + column + " corresponding with node id: " + nodeId +
            ", on table: " + this.toString());

        ErrorHandler.errorOccurred(new com.cylabex.ovida.framework.Error("An unexpected exception has occurred, and Ovida cannot continue. "));
      }

      FixedLengthType fixedLengthType = (FixedLengthType) val;
      originalValue_ = fixedLengthType.getPassword();

      // Copy keeps the multiplier, divider and length so the edited value scales like the original
      // and an invalid entry gets the default of the right length.
      currentPassword_ = new FixedLengthType(fixedLengthType.getPassword(),
                                             fixedLengthType.getValidator());
      currentPassword_.setMultiplier(fixedLengthType.getMultiplier());
      currentPassword_.setDivider(fixedLengthType.getDivider());
      currentPassword_.setLength(fixedLengthType.getLength());

      // Invalid values are shown in red
      documentFilter_.setEnabled(false);
      if (!currentPassword_.isValid()) {
        jPasswordTextFieldEditor_.setForeground(Color.red);
        jPasswordTextFieldEditor_.setText(fixedLengthType.getPassword());
      } else {
        jPasswordTextFieldEditor_.setForeground(Color.black);
        // A valid value is shown from the copy; an invalid one above is shown as it was stored.
        jPasswordTextFieldEditor_.setText(currentPassword_.getPassword());
      }
      documentFilter_.setEnabled(true);
      currentEditor_ = jPasswordTextFieldEditor_;
    } else if (val instanceof MultiChoiceType) {
      JButton buttonEditor = new JButton();
      MultiChoiceType multiChoice = (MultiChoiceType) val;
      try {
        // The clone is the value handed back when editing stops. If cloning fails,
        // multiChoiceType_ keeps whatever it held before.
        multiChoiceType_ = (MultiChoiceType) multiChoice.clone();
      } catch (CloneNotSupportedException cnse) {
        LogManager.error(
            "TableTextFieldEditor.getTableCellEditorComponent; clone not " +
            "supported for multi choice types.");
      }
      buttonEditor.addActionListener(new MultiChoiceListener(this, val));

      currentEditor_ = buttonEditor;
    } else {
      LogManager.error(
          "TableTextFieldEditor.getTableCellEditorComponent; incorrect instance received: " +
          Utilities.convertNull(val) + ", on table: " +
          Utilities.convertNull(this));

      // For an unknown type, JTable receives a null component.
      currentEditor_ = null;
    }

    return currentEditor_;

  }

  /**
   * The same label, checkbox and time field are reused for every cell, so each branch resets text
   * and background before the state colours are applied.
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row, int column) {

    TableData data = (TableData) value;
    Object val = null;

    if (data != null) {
      val = data.getValue();
    }

    JComponent renderer = null;

    // A missing TableData or a null value renders as an empty white label.
    if (data == null || val == null) {
      jLabelRenderer_.setText("");
      jLabelRenderer_.setBackground(Color.white);
      jLabelRenderer_.setOpaque(true);
      renderer = jLabelRenderer_;
    } else {
      if (val instanceof String) {
        String valStr = (String) val;

        jLabelRenderer_.setText(valStr.toString());
        jLabelRenderer_.setBackground(Color.white);
        jLabelRenderer_.setForeground(Color.black);
        jLabelRenderer_.setOpaque(true);

        renderer = jLabelRenderer_;
      } else if (val instanceof ProgramKeysType) {
        ProgramKeysType programKeysType = (ProgramKeysType) val;

        String displayValue = programKeysType.getDisplayValue();

        jLabelRenderer_.setText(displayValue);
        jLabelRenderer_.setBackground(Color.white);
        jLabelRenderer_.setForeground(Color.black);
        jLabelRenderer_.setOpaque(true);

        renderer = jLabelRenderer_;
      } else if (val instanceof BooleanType) {
        jCheckBoxRenderer_.setSelected( ( (BooleanType) val).booleanValue());
        jCheckBoxRenderer_.setBackground(Color.white);
        renderer = jCheckBoxRenderer_;
      } else if (val instanceof TimeType) {
        jTimeRenderer_.setText( ( (TimeType) val).getDisplayValue());
        jTimeRenderer_.setBackground(Color.white);
        renderer = jTimeRenderer_;
      } else if (val instanceof DateType) {
        jLabelRenderer_.setText( ( (DateType) val).getDisplayValue());
        jLabelRenderer_.setBackground(Color.white);
        jLabelRenderer_.setOpaque(true);

        renderer = jLabelRenderer_;
      } else if (val instanceof ComboType) {
        jLabelRenderer_.setText( ( (ComboType) val).getSelectedValue());
        jLabelRenderer_.setBackground(Color.white);
        jLabelRenderer_.setForeground(Color.black);
        jLabelRenderer_.setOpaque(true);

        renderer = jLabelRenderer_;
      } else if (val instanceof FixedLengthType) {
        FixedLengthType fixedLengthType = (FixedLengthType) val;
        jLabelRenderer_.setBackground(Color.white);
        jLabelRenderer_.setText(fixedLengthType.getPassword());
        jLabelRenderer_.setOpaque(true);
        renderer = jLabelRenderer_;
      } else if (val instanceof MultiChoiceType) {
        MultiChoiceType multiChoice = (MultiChoiceType) val;
        jLabelRenderer_.setBackground(Color.white);
        jLabelRenderer_.setOpaque(true);
        jLabelRenderer_.setText(MultiChoiceType.cast(multiChoice).toString());
        renderer = jLabelRenderer_;
      } else {
        // For an unknown type, only an error is logged and renderer stays null.
        LogManager.error("The value instance type was unknown: " +
                         val.getClass().getName());
      }
    }

    // Background reflects the cell state; later checks take precedence
    if (data != null) {
      // For example, a selected, changed cell gets SELECTED_COLOUR, then CHANGED_COLOUR, and ends
      // on SELECTED_AND_CHANGED. A selected, changed, incomplete cell ends on
      // SELECTED_AND_INCOMPLETE. A cell that is changed and incomplete but not selected shows
      // INCOMPLETE_COLOUR, and focus overrides every other state.
      renderer.setEnabled(data.isEditable());
      if (!data.getExists()) {
        renderer.setBackground(DOES_NOT_EXIST);
      }
      if (isSelected) {
        renderer.setBackground(SELECTED_COLOUR);
      }
      if (data.isChanged()) {
        renderer.setBackground(CHANGED_COLOUR);
      }
      if (!data.isComplete()) {
        renderer.setBackground(INCOMPLETE_COLOUR);
      }
      if (isSelected && data.isChanged()) {
        renderer.setBackground(SELECTED_AND_CHANGED);
      }
      if (isSelected && !data.isComplete()) {
        renderer.setBackground(SELECTED_AND_INCOMPLETE);
      }
      if (hasFocus) {
        renderer.setBackground(HAS_FOCUS);
      }
    }
    return renderer;
  }

  /**
   * Order matters: the password field and the program-key button are matched by identity before
   * the general JTextField and JButton checks, which would also match them. The JDateButton check
   * comes before the plain JButton check.
   */
  public Object getCellEditorValue() {
    if (currentEditor_ instanceof JTimeTextField) {
      // A new TimeType is built from the field's current text.
      return new TimeType(jTimeEditor_.getText());
    } else if (currentEditor_ == jPasswordTextFieldEditor_) {
      return currentPassword_;
    } else if (currentEditor_ == programKeyEditor_) {
      return currentProgramKeyType_;
    } else if (currentEditor_ instanceof JTextField) {
      // A String cell returns the raw text from the text field.
      return ( (JTextField) currentEditor_).getText();
    } else if (currentEditor_ instanceof JCheckBox) {
      return new BooleanType(jCheckBoxEditor_.isSelected());
    } else if (currentEditor_ instanceof JComboBox) {
      return new ComboType(jComboBoxEditor_.getSelectedItem().toString());
    } else if (currentEditor_ instanceof JDateButton) {
      return currentDateType_;
    } else if (currentEditor_ instanceof JButton) {
      // Any other button belongs to a multi-choice cell.
      return multiChoiceType_;
    } else {
      LogManager.error("The value instance type was unknown: " +
                       currentEditor_.getClass().getName());
      return null;
    }

  }

  /**************/
  /**  Static  **/
  /**************/
  public static void setValidators(HashMap validators) {
    validators_ = validators;
  }

  /**
   * Boxes the id to match the Integer keys. It returns null when the id has no entry, and
   * validators_ must already be set.
   */
  public static Validator getValidator(int nodeId) {
    Integer id = new Integer(nodeId);
    if (!validators_.containsKey(id)) {
      return null;
    }

    return (Validator) validators_.get(id);
  }

  /**
   * Any selection change in the combo box commits the edit.
   */
  public void itemStateChanged(ItemEvent e) {
    stopCellEditing();
  }

  /**
   * Only notifies listeners. JTable does not read getCellEditorValue on cancel, so the cell keeps
   * its old value.
   */
  public void cancelCellEditing() {
    fireEditingCanceled();
  }

  /**
   * The editor itself never refuses an edit; TableData.isEditable is applied here only to the
   * renderer's enabled state.
   */
  public boolean isCellEditable(EventObject eo) {
    return true;
  }

  public boolean shouldSelectCell(EventObject eo) {
    return true;
  }

  public boolean stopCellEditing() {
    // Invalid passwords are saved as the default,
    // so always test validity
    if (currentEditor_ == jPasswordTextFieldEditor_) {
      // For example, invalid text is replaced by the default password and marked invalid, so that
      // is the value committed. The method always returns true, so editing always ends.
      currentPassword_.setValue(jPasswordTextFieldEditor_.getText());
      if (!currentPassword_.isValid()) {
        currentPassword_.setValue(currentPassword_.getDefaultPassword());
        currentPassword_.setToInvalid();
      } else {
        currentPassword_.setValue(jPasswordTextFieldEditor_.getText());
      }
    }
    fireEditingStopped();
    return true;
  }

  public void addCellEditorListener(CellEditorListener cel) {
    listeners_.addElement(cel);
  }

  public void removeCellEditorListener(CellEditorListener cel) {
    listeners_.removeElement(cel);
  }

  protected void fireEditingCanceled() {
    ChangeEvent ce = new ChangeEvent(this);
    // Iterating from the end notifies the last-added listener first. A listener that removes
    // itself does not make the loop skip the next one.
    for (int i = listeners_.size() - 1; i >= 0; i--) {
      ( (CellEditorListener) listeners_.elementAt(i)).editingCanceled(ce);
    }
  }

  protected void fireEditingStopped() {
    ChangeEvent ce = new ChangeEvent(this);
    for (int i = listeners_.size() - 1; i >= 0; i--) {
      ( (CellEditorListener) listeners_.elementAt(i)).editingStopped(ce);
    }
  }

  /**
   * Action events from the checkbox and the time field end the edit.
   */
  public void actionPerformed(ActionEvent e) {
    fireEditingStopped();
  }

  /**
   * The distinct subclass lets getCellEditorValue tell date cells apart from the program-key and
   * multi-choice buttons.
   */
  private static class JDateButton
      extends JButton {

    private final TableTextFieldEditor editor;

    private JDateButton(TableTextFieldEditor editor) {
      this.editor = editor;
    }
  }

}
