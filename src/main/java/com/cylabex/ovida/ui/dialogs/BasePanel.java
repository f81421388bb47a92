/*
 * Abstract base panel that creates a confirm button and a cancel button with localised labels, for
 * subclasses to place in their own layouts. Callers attach their own behaviour through the two
 * register methods. The confirm button also carries a built-in listener that disables the button
 * when it is clicked, so it cannot be pressed again until something enables it.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;

public abstract class BasePanel
    extends javax.swing.JPanel
{
    protected final JButton confirmButton_;
    protected final JButton cancelButton_;

    public static final String CONFIRM_BUTTON_TEXT = "Confirm";

    public BasePanel(String confirmText)
    {
	// getClass() gives the runtime type, so each subclass's component name is its own fully
	// qualified class name.
	super.setName(getClass().getName());

	ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
	// confirmText is a key into the misc bundle, not display text; passing CONFIRM_BUTTON_TEXT
	// looks up the key "Confirm", and an absent key throws MissingResourceException.
	String confirmString = bundle.getString(confirmText);
	confirmButton_ = new JButton(confirmString);

	// The cancel label always comes from the fixed key "Cancel".
	cancelButton_ = new JButton(bundle.getString("Cancel"));

	confirmButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    confirmButton_.setEnabled(false);
                }
            });
    }

    public void registerCancelActionListener(ActionListener listener)
    {
	cancelButton_.addActionListener(listener);
    }

    public void registerConfirmActionListener(ActionListener listener)
    {
	confirmButton_.addActionListener(listener);
    }

    public void disableCancelButton()
    {
	cancelButton_.setEnabled(false);
    }
}
