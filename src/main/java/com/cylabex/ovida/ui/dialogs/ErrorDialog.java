/*
 * Shows error messages in a read-only scrolling text area, with one button that copies the whole
 * text to the system clipboard and one that closes the dialog. Both constructors, for a Frame or a
 * Dialog owner, build the same components, apply localised labels, then fix the size and center
 * the dialog on its owner. Callers add messages through addErrorMessage, and each new message is
 * placed above the earlier ones. Closing by the button or by the window frame both end in
 * closeDialog, which hides and disposes the dialog.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

/**
 * A dialog to display errors and exceptions to the user
 */
public class ErrorDialog
    extends JDialog
    implements ClipboardOwner {

    public ErrorDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        initErrorDialog();
        this.setTitle("Error!");
        // Applied after the pack call in initComponents, so this fixed 350x260 size replaces the
        // packed size.
        this.setSize(350,260);

        this.setLocationRelativeTo(parent);
    }
    public ErrorDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        initErrorDialog();
        this.setTitle("Error!");
        this.setSize(350,260);

        this.setLocationRelativeTo(parent);
    }

    private JButton btnClose_;
    private JTextArea error_;
    private JButton btnCopytoClipboard_;
    private JPanel optionsPane_;
    private JScrollPane textScrollPane_;
    private JPanel errorInfoPane_;

    private void initComponents()  {
        errorInfoPane_ = new JPanel();
        textScrollPane_ = new JScrollPane();
        error_ = new JTextArea();
        optionsPane_ = new JPanel();
        btnCopytoClipboard_ = new JButton();
        btnClose_ = new JButton();

        // Routes the window's close control through the same hide-and-dispose path as the Close
        // button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        }
        );

        errorInfoPane_.setLayout(new BorderLayout());

        textScrollPane_.setViewportView(error_);

        errorInfoPane_.add(textScrollPane_, BorderLayout.CENTER);

        getContentPane().add(errorInfoPane_, BorderLayout.CENTER);

        optionsPane_.setLayout(new FlowLayout(FlowLayout.RIGHT));

        optionsPane_.setBorder(new EtchedBorder());
        // These English labels are defaults that initErrorDialog replaces from the bundle when the
        // keys are present.
        btnCopytoClipboard_.setText("Copy to Clipboard");
        btnCopytoClipboard_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCopytoClipboard_ActionPerformed(evt);
            }
        });

        optionsPane_.add(btnCopytoClipboard_);

        btnClose_.setText("Close");
        btnClose_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnClose_ActionPerformed(evt);
            }
        });

        optionsPane_.add(btnClose_);

        getContentPane().add(optionsPane_, BorderLayout.SOUTH);

        pack();
    }

    private void btnCopytoClipboard_ActionPerformed(ActionEvent evt) {
        StringSelection ssel = new StringSelection(error_.getText());
        // Passing this as the owner makes the dialog the ClipboardOwner told through lostOwnership
        // when other content replaces the copied text.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ssel, this);
    }

    private void btnClose_ActionPerformed(ActionEvent evt) {
        closeDialog(null);
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        // Hiding comes first, then dispose releases the window's native resources.
        setVisible(false);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }
    private void initErrorDialog() { // set up the text called here to
      // get the correct language text
      ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
      if (bundle != null) {
        try {
          btnClose_.setText(bundle.getString("error_dialog_close"));
          btnCopytoClipboard_.setText(bundle.getString(
              "error_dialog_copy_to_clipboard"));
          this.setTitle(bundle.getString("error_dialog_title"));
        }
        catch (MissingResourceException mre) {
          // A missing key ends the remaining lookups in the try block; labels set before it keep
          // their localised text and the rest keep the English defaults.
          LogManager.error("Resource missing for Error dialog", mre);
        }
      }

      error_.setEditable(false);
    }
    public void addErrorMessage (final String error) {
        // Null, empty or whitespace-only messages are ignored.
        if (error != null && error.trim().length()>0) {
            // The new text is the message plus the platform line separator, followed by the old
            // text, so after adding "A" and then "B" the area shows B above A.
            StringBuffer sb = new StringBuffer (error+System.getProperty("line.separator"));

            sb.append (error_.getText());
            error_.setText(sb.toString()) ;
            // Moving the caret to the start scrolls the area so the newest message at the top is
            // visible.
            error_.setCaretPosition (0);
        }
    }
    /**
     * Required by ClipboardOwner; nothing needs doing when another copy replaces this text.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents){
    }

}
