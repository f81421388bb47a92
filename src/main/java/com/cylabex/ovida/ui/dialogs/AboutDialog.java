/*
 * Builds a fixed-size about box. initComponents lays out a right-aligned close button at the
 * bottom and a white details pane with an image label on the left and a read-only wrapping text
 * area inside a titled panel. The constructor then replaces the hard-coded button text and border
 * title with localised strings and fills the text area from keys in the about bundle. The close
 * button and the window's close box both end in doClose, which records returnStatus and then hides
 * and disposes the dialog, so a caller of a modal dialog reads getReturnStatus after the show call
 * returns.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class AboutDialog
    extends javax.swing.JDialog
{
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    private final String ABT_FILE_NAME = "about_file";
    /**
     * Field initialisers run after super(...) and before the constructor body, so both bundles are
     * loaded by the time the constructor reads them.
     */
    private ResourceBundle miscBundle_ = Localiser.getBundle(Localiser.MISC_BUNDLE);
    private ResourceBundle aboutBundle_ = Localiser.getBundle(Localiser.ABOUT_BUNDLE);
    private JPanel buttonPanel;
    private JTextArea aboutText_;
    private JButton okButton;
    private JLabel jLabel1;
    private JScrollPane textScrollPane_;
    private JPanel jPanel1;
    private JPanel detailsPane_;
    /**
     * Starts as RET_CANCEL, so a dialog that is closed without pressing the button reports cancel.
     */
    private int returnStatus = RET_CANCEL;

    public AboutDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        // Must run first: the following lines set text and borders on components that
        // initComponents creates, and before it those fields are null.
        initComponents();

        setTitle(miscBundle_.getString("about_ovida_dialog_title"));

        okButton.setText(miscBundle_.getString("close"));
        // Replaces the English "Product Information" border set in initComponents with the
        // localised title.
        jPanel1.setBorder(new TitledBorder(null,
                          miscBundle_.getString("about_product_information"),
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            new Font("Dialog", Font.BOLD, 11)));

        ConfigurationManager.getInstance();

        StringBuffer sb = new StringBuffer();

        sb.append(aboutBundle_.getString("title")).append("\n");
        sb.append(aboutBundle_.getString("market")).append("\n");
        sb.append("\n");
        sb.append(aboutBundle_.getString("ovida_software_build")).append("\n");
        sb.append(aboutBundle_.getString("pabx_system_software")).append("\n");
        sb.append(aboutBundle_.getString("router_software_build")).append("\n");
        sb.append("\n");
        sb.append(aboutBundle_.getString("copyright")).append("\n");
        sb.append("\n");
        sb.append(aboutBundle_.getString("product_info")).append("\n");

        aboutText_.setText(sb.toString());
        // Moves the caret back to the start so the scroll pane shows the top of the text rather
        // than its end.
        aboutText_.setCaretPosition(0);

        // pack lays out the components, then setSize overrides the result with a fixed 550 by 300
        // and resizing is turned off, so longer text scrolls inside the text area.
        pack();
        setSize(550, 300);
        setResizable(false);

        setLocationRelativeTo(parent);
    }

    public int getReturnStatus()
    {
        return returnStatus;
    }

    private void initComponents()
    {

        buttonPanel = new JPanel();
        okButton = new JButton();
        detailsPane_ = new JPanel();
        jPanel1 = new JPanel();
        textScrollPane_ = new JScrollPane();
        aboutText_ = new JTextArea();
        jLabel1 = new JLabel();

        // Routes the window's close box to closeDialog, so closing that way yields RET_CANCEL.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonPanel.setBorder(new EtchedBorder());
        okButton.setText("Close");
        okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    okButtonActionPerformed(evt);
                }
            });

        buttonPanel.add(okButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        detailsPane_.setLayout(new BorderLayout());

        detailsPane_.setBorder(new EtchedBorder());
        detailsPane_.setBackground(new Color(255, 255, 255));
        jPanel1.setLayout(new BorderLayout());

        jPanel1.setBorder(new TitledBorder(null, "Product Information",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            new Font("Dialog", Font.BOLD, 11)));
        // With both line wrap and word wrap set, long lines break at word boundaries instead of
        // widening the area.
        aboutText_.setWrapStyleWord(true);
        aboutText_.setLineWrap(true);
        aboutText_.setEditable(false);
        textScrollPane_.setViewportView(aboutText_);

        jPanel1.add(textScrollPane_, BorderLayout.CENTER);

        detailsPane_.add(jPanel1, BorderLayout.CENTER);

        // The image is loaded from the classpath root, so it has to be packaged under
        // images/router.
        jLabel1.setIcon(new ImageIcon(getClass().getResource(
                "/images/router/routermanager.jpg")));
        jLabel1.setBorder(new EtchedBorder());
        detailsPane_.add(jLabel1, BorderLayout.WEST);

        getContentPane().add(detailsPane_, BorderLayout.CENTER);

        pack();
    }

    /**
     * The close button is the only path that yields RET_OK.
     */
    private void okButtonActionPerformed(ActionEvent evt)
    {
        doClose(RET_OK);
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt)
    {
        doClose(RET_CANCEL);
    }

    /**
     * The status is stored before hiding because hiding a modal dialog releases the caller blocked
     * in show, which may read getReturnStatus at once.
     */
    private void doClose(int retStatus)
    {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /** A test method for the dialog */
    public static void main(String args[])
    {
        // The new JFrame is never shown and only acts as the owner; with modal set to true, show
        // blocks until the dialog closes.
        new AboutDialog(new javax.swing.JFrame(), true).show();
    }
}
