package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.ui.actions.OvidaActionContainer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks the user for the password of a protected action.
 */
public class PasswordEntryPanel extends JPanel
{
    private final JPasswordField password_ = new JPasswordField(20);

    public PasswordEntryPanel()
    {
        add(new JLabel("Password"));
        add(password_);
    }

    /**
     * Shows this panel in a modal OK/Cancel prompt over the main window and returns the text
     * entered, or null when the prompt is cancelled or closed.
     */
    public String getPassword()
    {
        int option = JOptionPane.showConfirmDialog(OvidaActionContainer.ovidaUi, this, "Password Required",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option != JOptionPane.OK_OPTION)
        {
            return null;
        }
        return new String(password_.getPassword());
    }
}
