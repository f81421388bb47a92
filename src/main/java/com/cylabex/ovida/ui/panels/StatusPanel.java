/*
 * Shows connection and communication status in a single row of five non-editable cells: connection
 * state, an animated progress pane, model information, the loaded instance file name, and
 * communication activity. The panel is a UiEventListener, and eventOccurred routes each UiEvent by
 * its description string to update these cells. During a flash upload, FlashApe progress strings
 * swap the communication cell out for a percentage progress bar, and the progress bar is swapped
 * back when the reset completes. All display text comes from the localised misc bundle, which is
 * read once in the constructor.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.comms.FlashApe;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.UiEventListener;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.OvidaColors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * StatusPanel shows the current status of the connection and transfer. A connection
 * status cell is shown and a communication status cell. The former indicates either
 * dis-connected or which connection that is currently being used i.e. ISDN, PSTN
 * or V24. The communication status cell tells you whether a management session is
 * open or not and currently what is being transferred.
 */

public class StatusPanel extends JPanel implements UiEventListener {

    private JTextField connectionStatus_;
    private JProgressBar progressBar_;
    private ProgressPane progressPane_;
    /**
     * These colours are static, so when the constructor replaces them with configured colours,
     * every StatusPanel uses the new values.
     */
    private static Color NON_MIGRANE_INDUCING_GREEN = new Color(6,132,23);// dark greeen
    private static Color DISCONNECTED_COLOR = new Color(255, 0, 0);

    /**
     * These are keys into OvidaColors; when a key has no colour, the hard-coded defaults above
     * stay in use.
     */
    private static final String connectedColor = "status_bar_connected";
    private static final String disconnectedColor = "status_bar_disconnected";

    private JTextField communicationStatus_;
    private JTextField modelInformation_;
    private JTextField instanceInformation_;

    private String disconnected_;
    private String idle_;
    private String model_;
    private String instance_;
    private String sending_;
    private String receiving_;
    private String connected_;
    private String isdn_;
    private String pstn_;
    private String v24_;
    private String establishingSession_;
    private String examiningSystem_;

    public StatusPanel() {


        // Every status string is read once here, and eventOccurred only ever shows these cached
        // values.
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

        disconnected_ = bundle.getString("disconnected");
        idle_ = bundle.getString("idle");
        model_ = bundle.getString("model");
        instance_ = bundle.getString("instance");
        sending_ = bundle.getString("sending");
        receiving_ = bundle.getString("receiving");
        connected_ = bundle.getString("connected");
        disconnected_ = bundle.getString("disconnected");
        isdn_ = bundle.getString("ISDN");
        pstn_ = bundle.getString("PSTN");
        v24_ = bundle.getString("v24");
        establishingSession_ = bundle.getString("establising_session");
        examiningSystem_ = bundle.getString("examining_system");

        Color color = OvidaColors.getColor(connectedColor);
        if(color!=null) {
            NON_MIGRANE_INDUCING_GREEN = color;
        }

        color = OvidaColors.getColor(disconnectedColor);
        if(color!=null) {
            DISCONNECTED_COLOR = color;
        }

        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
        // The grid has one row of five equal cells, and each component's position is its add
        // order, so later remove/add pairs move a component to the last cell.
        setLayout(new GridLayout(1, 5));

        setPreferredSize(new Dimension(800, 30));

        // The panel starts in the disconnected, idle state, with the connection text shown in the
        // disconnected colour.
        connectionStatus_ = new JTextField(disconnected_);
        connectionStatus_.setForeground(DISCONNECTED_COLOR);
        communicationStatus_ = new JTextField(idle_);

        modelInformation_ = new JTextField("");
        instanceInformation_ = new JTextField(instance_);

        progressBar_ = new JProgressBar(0, 100);
        progressPane_ = new ProgressPane();

        // The progress pane's runner is enabled once here, and after that eventOccurred only
        // toggles it with go(true) and go(false).
        progressPane_.continueRunner(true);

        connectionStatus_.setEditable(false);
        communicationStatus_.setEditable(false);
        modelInformation_.setEditable(false);
        instanceInformation_.setEditable(false);

        progressPane_.setOpaque(true);
        progressBar_.setStringPainted(true);

        modelInformation_.setToolTipText("F:/.../...");
        instanceInformation_.setToolTipText("f:/.../");

        add(connectionStatus_);
        add(progressPane_);

        add(modelInformation_);
        add(instanceInformation_);
        add(communicationStatus_);

        doLayout();
    }

    private void updateModelInformation() {

        // The text change is posted to the Swing event thread instead of being applied on the
        // caller's thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                modelInformation_.setText("0.5");
            }
        });
    }

    /**
        Listens to events and alters the statusPanel accordingly.

        @param event the event that causes the action to be taken.
    */

    public void eventOccurred(UiEvent event) {

        String description = event.getDescription();
        String info = event.getInfo();

        // Events are matched by exact description text, and a description that matches no branch
        // leaves the panel unchanged.
        if (description.equals("Connected")) {

            // Only these three exact info strings change the text; any other info keeps the
            // previous text, but the colour still turns green below.
            if(info.equals("Connected Via ISDN"))
                connectionStatus_.setText(connected_ + " " + isdn_);
            else if(info.equals("Connection Via V24"))
                connectionStatus_.setText(connected_ + " " + v24_);
            else if(info.equals("Connected Via PSTN"))
                connectionStatus_.setText(connected_ + " " + pstn_);

            connectionStatus_.setForeground(NON_MIGRANE_INDUCING_GREEN);
        } else if (description.equals("Disconnected")) {
            // The communication cell is put back in place of the progress bar only when component
            // 1 is not already that cell, and the layout is then redone.
            if (!getComponent(1).equals(communicationStatus_)) {
                remove(progressBar_);
                add(communicationStatus_);

                doLayout();
            }

            connectionStatus_.setText(disconnected_);
            connectionStatus_.setForeground(DISCONNECTED_COLOR);
            communicationStatus_.setText(idle_);
            // Disconnecting resets both text cells and stops the progress pane animation, which
            // Sending or Receiving started.
            progressPane_.go(false);
        } else if (description.equals("Sending")) {

            communicationStatus_.setText(sending_);
            progressPane_.go(true);
        } else if (description.equals("Receiving")) {

            communicationStatus_.setText(receiving_);
            progressPane_.go(true);
        } else if (description.equals("EdgAck Received")) {

            if (!getComponent(1).equals(communicationStatus_)) {
                remove(progressBar_);
                add(communicationStatus_);

                doLayout();
            }

            communicationStatus_.setText(idle_);

            progressPane_.go(false);
        } else if (description.equals("Flash progess")) {

            String info2 = event.getInfo();

            // START_UPLOAD replaces the communication cell with the progress bar, and because add
            // appends, the bar takes the last grid cell.
            if (info2.equals(FlashApe.START_UPLOAD)) {
                remove(communicationStatus_);

                add(progressBar_);
                progressBar_.setString(FlashApe.START_UPLOAD);
                repaint();

                doLayout();
            } else if (info2.equals(FlashApe.RESET_DONE)) {
                // RESET_DONE reverses the START_UPLOAD swap, so the communication cell returns to
                // the last grid cell.
                progressBar_.setString(FlashApe.RESET_DONE);

                remove(progressBar_);
                add(communicationStatus_);

                repaint();

                doLayout();
            } else if (info2.equals(FlashApe.LINE_WAIT)) {
                progressBar_.setString(FlashApe.LINE_WAIT);
                repaint();
            } else if (info2.indexOf("%") != -1) {
                String sub = info2.substring(0, info2.indexOf("%"));

                try {
                    int value = Integer.parseInt(sub);

                    progressBar_.setValue(value);
                    progressBar_.setToolTipText(info2);

                    // Strings longer than 21 characters are cut to their first 20 characters for
                    // the bar label, while the tooltip keeps the full text; a 21-character string
                    // is shown whole.
                    if (info2.length() > 21) {
                        info2 = info2.substring(0, 20);
                    }

                    progressBar_.setString(info2);
                } catch (Exception e) {
                    // A non-numeric prefix such as "x%" is only logged, and the bar keeps its
                    // previous value and label.
                    LogManager.error("Problem parsing integer string", e);
                }
            } else {
                progressBar_.setString(info2);
            }

        } else if (description.equals("Instance Loaded") || description.equals("Instance Save")) {
            if (info != null) {
                // Only the text after the last separator is shown, for example "a.cfg" from
                // "dir/a.cfg" on '/' systems. With no separator, lastIndexOf returns -1, so the
                // whole string is shown.
                int sepIndex = info.lastIndexOf(File.separatorChar);
                String filename = new String(info.substring(sepIndex + 1));

                instanceInformation_.setText(filename);
                instanceInformation_.setToolTipText(info);
            } else {
                instanceInformation_.setText("");
                instanceInformation_.setToolTipText("");
            }
        } 
        else if (description.equals("Establishing Session")) {
            connectionStatus_.setForeground(NON_MIGRANE_INDUCING_GREEN);
            connectionStatus_.setText(establishingSession_);
        } 
        else if (description.equals("Examining System")) {
            connectionStatus_.setForeground(NON_MIGRANE_INDUCING_GREEN);
            connectionStatus_.setText(examiningSystem_);
        } 
        else if (description.equals("Extents Changed")) {
            // Only the model tooltip is cleared; the model text is left as it is.
            modelInformation_.setToolTipText(""); 
        }

    }



}
