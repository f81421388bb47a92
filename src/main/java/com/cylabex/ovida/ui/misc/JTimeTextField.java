package com.cylabex.ovida.ui.misc;

import com.cylabex.ovida.framework.Validator;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.TimeFormatDialog;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class displays a time in a text field and allows only valid characters
 */
public class JTimeTextField extends JTextField
{
   /**
    * Five characters with underscores for empty digits. The colon sits at index 2, and the caret
    * and highlight logic below depends on that.
    */
   public static final String DEFAULT_TIME = "__:__";
   private String currentTime_ = DEFAULT_TIME;

   /**
    * This is the caret offset just after the colon. A selection from 3 to 4 covers the first
    * minute digit.
    */
   public static final int COLON_HIGHLIGHT_POSITION = 3;
   public static final int SELECTION_LENGTH = 1;
   /**
    * This is the caret offset after the last character of a five-character time such as "__:__".
    */
   public final int LAST_VALID_CURSOR_POSITION = 5;

   public static final String DELETE = "Delete";
   public static final String RIGHT = "Right";
   public static final String LEFT = "Left";

   private StringBuffer timeBuffer_ = null;
   private Validator validator_ = null;

   // Constants
   private static final Color INVALID_TIME_COLOR = Color.red;
   private static final Color VALID_TIME_COLOR = Color.black;

   /**
    * Upper bound on the document length, enough for a 12-hour time such as "01:05 PM" (8
    * characters).
    */
   private static final int COLUMNS = 8;

   /**
    * Constructor. The text field uses a document which limits the text to
    * eight characters, for example 00:00 AM.
    */
   public JTimeTextField() throws BadLocationException {
      // Call the super class constructors
      super ();

      // Set the document of this text field to the length limited document
      setDocument (lengthLimitedDocument);

      // Display a default time of __:__ in the text field
      setTextLocal (currentTime_);

      // Add Listeners
      addMouseListener (mouseListener_);
      // Instance initializers for lengthLimitedDocument and the listener fields run right after
      // super() returns, so they are already built when the constructor body uses them.
      addKeyListener (keyListener_);
      addFocusListener (focusListener_);

      // Start with the first hour digit selected, the same selection highlightText(0) gives.
      setSelectionStart (0);
      setSelectionEnd (SELECTION_LENGTH);

      // Do not allow the user to enter the text, they need to use the TimeFormatDialog
      setEditable (false);
   }

   public JTimeTextField (Validator validator)
      throws BadLocationException
   {
      this ();
      this.validator_ = validator;
   }

   public void setValidator (Validator validator) {
      this.validator_ = validator;
   }

   /**
    * Validates the time and resets the text field to the default time if
    * the time is invalid or no validator exists.
    */
   private void validate_ () {
      // Without a validator the text is always reset to DEFAULT_TIME and an error is logged. With
      // one, only text it rejects is reset.
      if (validator_ != null) {
         // Get the current time text
         timeBuffer_ = new StringBuffer (getText ());

         if ( !validator_.isValid (timeBuffer_)) {
            setTextLocal (DEFAULT_TIME);
         }
      }
      else {
         setTextLocal (DEFAULT_TIME);
         LogManager.error ("JTimeTextField didn't have an associated validator.");
      }
   }


   public void setText (String text) {
      // In the US locale, 24-hour "HH:mm" text is rewritten as 12-hour "hh:mm AM/PM". For example
      // "13:05" becomes "01:05 PM", "00:30" becomes "12:30 AM" and "12:00" becomes "12:00 PM".
      // Blank text and text already ending in AM or PM pass through unchanged, so converted text
      // is never converted twice.
      if (Locale.getDefault ().getCountry ().equals ("US") &&
          text.trim ().length () > 0 &&
          !text.trim ().endsWith ("AM") && !text.trim ().endsWith ("PM")) {
         String newText = new String (text);
         String amPm;
         StringTokenizer st = new StringTokenizer (newText, ":");
         // Text made only of colons yields no tokens and is set unchanged. Otherwise both an hour
         // and a minute token are needed: a missing one throws from nextToken, and a non-numeric
         // one throws from parseInt.
         if (st.hasMoreTokens ()) {
            int hour = Integer.parseInt (st.nextToken ());
            int min = Integer.parseInt (st.nextToken ());
            // Hours 13 to 24 map to 1 to 12 PM, so "24:00" gives "12:00 PM".
            if (hour > 12) {
               amPm = "PM";
               hour = hour - 12;
               if (hour == 0) {
                  hour = 12;
               }
            }
            else if (hour == 12) {
               amPm = "PM";
            }
            else if (hour == 0) {
               amPm = "AM";
               hour = 12;
            }
            else {
               amPm = "AM";
            }
            String strHour = String.valueOf (hour);
            String strMin = String.valueOf (min);
            // Pad single digits to two, so hour 9 becomes "09" and minute 5 becomes "05".
            if (hour <= 9) {
               strHour = "0" + strHour;
            }
            if (min <= 9) {
               strMin = "0" + strMin;
            }
            newText = strHour + ":" + strMin + " " + amPm;
         }
         super.setText (newText);
      }
      else {
         super.setText (text);
      }
   }

   /**
    * Bypasses the 12-hour conversion in setText. Used for texts with underscores and for the
    * dialog's result.
    */
   public void setTextWithoutValidation (String text) {
      super.setText (text);
   }

   /**
    * Sets the value of the text field to text.
    */
   private void setTextLocal (String text) {
      // Same bypass as setTextWithoutValidation, kept private for internal resets.
      super.setText (text);
   }

   /**
    * Highlights the text at the numeric position of the text field
    */
   final void highlightText (int cursorPosition) {
      if (cursorPosition == 0) {
         setSelectionStart (0);
         setSelectionEnd (SELECTION_LENGTH);
      }
      else if (cursorPosition == LAST_VALID_CURSOR_POSITION) {
         setSelectionStart (0);
         setSelectionEnd (SELECTION_LENGTH);
      }
      else if (cursorPosition > 0 && cursorPosition < LAST_VALID_CURSOR_POSITION &&
               cursorPosition != COLON_HIGHLIGHT_POSITION) {
         setSelectionStart (cursorPosition - 1);
         setSelectionEnd (cursorPosition);
      }
      else if (cursorPosition == COLON_HIGHLIGHT_POSITION) {
         // Highlight the first minute digit
         setSelectionStart (COLON_HIGHLIGHT_POSITION);
         setSelectionEnd (COLON_HIGHLIGHT_POSITION + SELECTION_LENGTH);
      }


   }

   /**
    * Highlights the text but takes into account which buttons were pressed.
    * For example, RIGHT and LEFT cursor keys and DELETE keys.
    */
   final void highlightText (int cursorPosition, String direction) {
      if (cursorPosition == 0) {
         setSelectionStart (0);
         setSelectionEnd (SELECTION_LENGTH);
      }
      else if (cursorPosition == LAST_VALID_CURSOR_POSITION) {
         setSelectionStart (4);
         setSelectionEnd (LAST_VALID_CURSOR_POSITION);
      }
      // Highlight the character before the cursor unless the cursor is after the colon
      else if (cursorPosition > 0 && cursorPosition <= LAST_VALID_CURSOR_POSITION &&
               cursorPosition != COLON_HIGHLIGHT_POSITION && direction.equalsIgnoreCase (LEFT)) {
         setSelectionStart (cursorPosition - 1);
         setSelectionEnd (cursorPosition);
      }
      else if (cursorPosition > 0 && cursorPosition <= LAST_VALID_CURSOR_POSITION &&
               cursorPosition != COLON_HIGHLIGHT_POSITION && direction.equalsIgnoreCase (RIGHT)) {
         setSelectionStart (cursorPosition - 1);
         setSelectionEnd (cursorPosition);
      }
      // Moving right from the colon highlights the first minute digit
      else if (cursorPosition == COLON_HIGHLIGHT_POSITION && direction.equalsIgnoreCase (RIGHT)) {
         setSelectionStart (COLON_HIGHLIGHT_POSITION);
         setSelectionEnd (COLON_HIGHLIGHT_POSITION + SELECTION_LENGTH);
      }
      // Moving left from the colon highlights the last hour digit
      else if (cursorPosition == COLON_HIGHLIGHT_POSITION && direction.equalsIgnoreCase (LEFT)) {
         setSelectionStart (1);
         setSelectionEnd (1 + SELECTION_LENGTH);
      }

   }

   /**
    * Overrides the replaceSelection method of JTextComponent so that only a
    * single character selection can be replaced
    */
   public void replaceSelection (String s) {
      // Only a selection of exactly one character is replaced. With no selection or a wider one
      // the input is dropped, so one typed digit keeps the text length fixed.
      int diff = Math.abs (getSelectionEnd () - getSelectionStart ());
      if (diff == SELECTION_LENGTH) {
         super.replaceSelection (s);
      }
   }

   public String getTimeText () {
      return super.getText ();
   }

   public String getText () {
      return super.getText ();
   }

   /**
    * Document which limits the text to COLUMNS characters
    */
   private final PlainDocument lengthLimitedDocument = new PlainDocument () {
      public void insertString (int offset, String s, AttributeSet attributeSet)
         throws
         BadLocationException {
         char ch[] = s.toCharArray ();

         // The whole insertion is rejected, not truncated, when the result would exceed COLUMNS.
         // For example, 4 characters into a 5-character text (9 in all) are dropped. Since setText
         // removes before inserting, a full replacement of up to 8 characters still fits.
         if ( (getLength () + ch.length) <= COLUMNS) {
            super.insertString (offset, s, attributeSet);
         }
      }

   }; // End lengthLimitedDocument

   /**
    * Listener which receives notification of the component obtaining the focus
    */
   private final FocusListener focusListener_ = new FocusAdapter () {

      /**
       * Highlights the text at the current cursor position
       */
      public void focusGained (FocusEvent e) {

         int pos = getCaretPosition (); // returns the current cursor position
         highlightText (pos);
      }

      public void focusLost (FocusEvent e) {
         // Empty method on purpose
      }

   }; // End focus listener focusListener

   /**
    * Listener which allows numeric entry for time period/body of text
    * and provides logic for which position of the text field should be highlighted if a
    * specific key is pressed
    */
   private final KeyListener keyListener_ = new KeyAdapter () {

      /**
       * Prevents one Delete key press from affecting a selection of two or more
       * characters by treating it as a LEFT arrow key press and consuming it.
       * @param event The key event
       */
      public void keyPressed (KeyEvent event) {
         // Rewriting the key code to VK_LEFT and consuming the event keeps one Delete from acting
         // on a multi-character selection. keyReleased also stops at such a selection.
         if (event.getKeyCode () == KeyEvent.VK_DELETE && getSelectedText () != null &&
             getSelectedText ().length () >= 2) {
            // Hit the delete button as if we were pressing the LEFT arrow key
            event.setKeyCode (KeyEvent.VK_LEFT);
            event.consume ();
         }

      } // End keyPressed method - event processed

      /**
       * Processes key type events.  The key released event handler responds to
       * delete events.  This key type event handler responds to digits typed by
       * the user and backspace.  This key type event handler also ignores action keys.
       * @param event The key event
       */
      public void keyTyped (KeyEvent event) {
         // Backspace overwrites one character with an underscore instead of removing it, so the
         // text keeps its length. Index 2 is the colon and is skipped: with the caret at 3, index
         // 1 is cleared. Empty text is reset to the placeholder.
         char keyChar = event.getKeyChar ();

         // keyReleased event will handle the KeyEvent.VK_DELETE key type
         if (event.isActionKey ()) {
            // Arrow and Delete keys are handled in keyReleased.
            return;
         }

         // backspace key type
         if (keyChar == KeyEvent.VK_BACK_SPACE) {

            // Get the current text
            StringBuffer sb = new StringBuffer (getText ());

            // Get the current cursor position
            int cp = getCaretPosition () - 1;

            // Ensure the caret does not hit the colon
            if (cp == 2) {
               // Subtract by one again to move the caret off of the colon one more position further
               cp--;
            }

            // If the previous position number is negative, set the position number to zero
            if (cp < 0) {
               // With the caret at 0, Backspace still clears the first hour digit.
               cp = 0;
            }

            // If the text is empty
            if (sb.length () <= 0) {

               // The new cursor position
               int nextCursorPosition = 0;

               // Set the text in the text field to __:__
               setTextWithoutValidation (DEFAULT_TIME);

               // Consume the keyboard event
               event.consume ();

               // Set the cursor to the new cursor position
               setCaretPosition (nextCursorPosition);

               // Highlight the text in the text field
               highlightText (nextCursorPosition, LEFT);

            }

            // If the length of the text is greater than zero
            else {

               // The new cursor position
               int nextCursorPosition = cp;

               // Replace the character at cp with an underscore
               sb.setCharAt (cp, '_');

               // Set the text in the text field to the updated text populated with underscores
               setTextWithoutValidation (sb.toString ());

               // Consume the keyboard event
               event.consume ();

               // Set the cursor to the new cursor position
               setCaretPosition (nextCursorPosition);

               // Highlight the text in the text field
               highlightText (nextCursorPosition, LEFT);

            }
         } // End backspace key type

         // Ignore any characters except digits
         else {
            try {
               // Any character that parseInt reads as a one-digit number passes through, including
               // non-ASCII decimal digits. Signs and letters fail and are consumed.
               Integer.parseInt ("" + keyChar);
            } // do nothing if the numeric value can be obtained
            catch (NumberFormatException e) {
               // If the key typed is not a digit, ignore the key type.
               event.consume ();
            }

         } // End numeric value is entered

      } // End keyTyped method - event processed

      /**
       * Processes key released events.  Responds to delete key released
       * events.  Also processes events which move the cursor within
       * the space occupied by the text field.
       * @param event The key event
       */
      public void keyReleased (KeyEvent event) {
         int keyCode = event.getKeyCode ();
         char keyChar = event.getKeyChar ();
         // Keys are matched by key code, so the running locale does not affect them.
         int position = getCaretPosition ();

         // If the right arrow key has been pressed
         if (keyCode == KeyEvent.VK_RIGHT) {
            highlightText (position, RIGHT);

         }
         // If the left arrow key has been pressed
         else if (keyCode == KeyEvent.VK_LEFT) {
            highlightText (position, LEFT);

         }
         else if (keyCode == KeyEvent.VK_DELETE) {
            // If the user is trying to delete more than the last character
            if (getSelectedText () != null && getSelectedText ().length () >= 2) {
               // A Delete on two or more selected characters is ignored here too, matching
               // keyPressed.
               event.consume ();
               return;
            }

            // Get the current text
            StringBuffer sb = new StringBuffer (getText ());

            // Get the current cursor position
            int cp = getCaretPosition () - 1;

            // Save the old cursor position for the wrap case
            int ocp = cp;

            // If the previous position number is negative (0 - 1 = -1)
            if (cp < 0) {
               // Wrap the cursor
               cp = 0;

               // Replace the character at cp with an underscore
               if (sb.length () > 0) {
                  sb.setCharAt (cp, '_');
               }
            }
            else {

               // Replace the character at cp with an underscore
               sb.setCharAt (cp, '_');
            }

            // Set the text in the text field to the updated text populated with underscores
            setTextWithoutValidation (sb.toString ());

            // Highlight the selected text
            if (cp == 0) {
               // Delete replaces the character before the caret (at 0 when the caret is at the
               // start) with an underscore, so the text keeps its length. The highlight then
               // follows the offset before the caret, or 0.
               highlightText (cp);
            }
            else {
               highlightText (ocp);
            }

         } // End delete key is pressed

         // Else if the text entered is not a backspace key
         else if (keyChar != KeyEvent.VK_BACK_SPACE) {
            // Move the highlight one to the right of the current cursor position
            highlightText (position + 1, RIGHT);

         } // End else not a backspace key

      } // End keyReleased method - event processed

   }; // End key listener keyListener

   /**
    * Listener which receives mouse selection
    */
   private final MouseListener mouseListener_ = new MouseAdapter () {
      public void mouseClicked (MouseEvent e) {
         int pos = getCaretPosition (); // returns the current cursor position
         highlightText (pos);

      }

      /**
       * Opens a time format dialog populated with the time in the text field
       * and stores the time chosen there.
       */
      public void mousePressed (MouseEvent event) {
         // Clicking opens TimeFormatDialog, seeded with the current text unless that text is
         // blank.
         TimeFormatDialog dlg = new TimeFormatDialog (OvidaActionContainer.ovidaUi,
            true);
         if (JTimeTextField.this.getTimeText().trim().length() > 0) {
               dlg.setTime (JTimeTextField.this.getTimeText().trim());
         }
        dlg.show();
         // Only return status 1 keeps the chosen time and ends editing in the config panel in
         // focus; the time is stored without the 12-hour conversion. Any other status cancels the
         // edit.
         if (dlg.getReturnStatus () == TimeFormatDialog.RET_OK) {
            JTimeTextField.this.setTextWithoutValidation (dlg.getTime ());

            //stop the cell updates
            OvidaActionContainer.ovidaUi.getConfigPanelInFocus().stopCellEditing();
         }
         else {
            OvidaActionContainer.ovidaUi.getConfigPanelInFocus().cancelEditing();
         }
      } //--end pressed event

      public void mouseReleased (MouseEvent e) {
            e.consume();
       }


   }; // End mouse listener

} // End class JTimeTextField
