/*
 * Lists nodes whose value in a full configuration read from the CPE differs from the "default"
 * attribute in the config model. Clicking the button registers a Comparitor as a change and
 * completion listener, starts a 'G' read, and waits on the shared static lock until getAllComplete
 * sets the complete flag. update collects Difference records under that same lock, and
 * getDifferences copies them out once the wait ends.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.framework.GetAllStatusListener;
import com.cylabex.ovida.framework.ModelInterface;
import com.cylabex.ovida.framework.UiCommand;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DiffPanel extends JPanel
{
    /**
     * Guards each Comparitor's list and complete flag, and is the monitor for the wait and
     * notifyAll handshake; it is static, so every panel and every comparitor share it.
     */
    private static final Object lock = new Object();


    /**
     * Immutable record of one mismatch. toString separates its fields with tabs in the same order
     * as the header the panel writes.
     */
    public static class Difference
    {

        public String toString()
        {
            return model + "\t" + cpe + "\t" + nodeId;
        }

        public final String model;
        public final String cpe;
        public final int nodeId;


        public Difference(String mod, String cp, int node)
        {
            model = mod;
            cpe = cp;
            nodeId = node;
        }
    }

    /**
     * Listens for a single read: it unregisters itself from completion notices once getAllComplete
     * fires, so a new one is created for each click.
     */
    public static class Comparitor
        implements ModelInterface, GetAllStatusListener
    {

        public void update(UiCommand cmd)
        {
            synchronized(DiffPanel.lock)
            {
                ConfigUiCommand c = (ConfigUiCommand)cmd;
                // Looks up the node by the command's id and reads its "default" attribute, which
                // is the value that the received value is compared with.
                String oldDefault = OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().findNodeOnModel(c.getNodeId()).getAttribute("default").getValue();
                System.out.print("Comparing cmd: " + cmd.toString());
                System.out.println(", with model val: " + oldDefault);
                System.out.flush();
                // The received value is compared with the model's default; only unequal pairs are
                // kept.
                if(!c.getValueAfter().equals(oldDefault))
                    differences.add(new Difference(oldDefault, c.getValueAfter(), c.getNodeId()));
            }
        }

        /**
         * The model has applied every value of the read: wakes the diff waiting on the lock.
         */
        public void getAllComplete()
        {
            synchronized(DiffPanel.lock)
            {
                OvidaActionContainer.ovidaUi.getUsersession().getCpeConfigModel().unRegisteretAllStatusListener(this);
                complete = true;
                DiffPanel.lock.notifyAll();
            }
        }

        /**
         * Each command is handled by the single-command update, which takes the lock separately
         * each time.
         */
        public void update(UiCommand cmds[])
        {
            for(int i = 0; i < cmds.length; i++)
                update(cmds[i]);

        }

        /**
         * Copies the list into a new array while holding the lock, so later updates do not change
         * the returned array.
         */
        public Difference[] getDifferences()
        {
            synchronized(DiffPanel.lock)
            {
                Difference ret[] = new Difference[differences.size()];
                int i = 0;
                java.util.Iterator iter;
                for(iter = differences.iterator(); iter.hasNext(); i++)
                    ret[i] = (Difference)iter.next();

                return ret;
            }
        }

        private final ArrayList differences = new ArrayList();

        /**
         * Read and written only while holding the lock. The wait loop re-checks it, so a notify
         * that fires before the wait begins is not lost, and a spurious wakeup only waits again.
         */
        private boolean complete;


        public Comparitor()
        {
        }
    }


    public DiffPanel()
    {
        setName("Diff!");
        JScrollPane scroller = new JScrollPane();
        textArea_ = new JTextArea(20, 40);
        textArea_.setEditable(false);
        refreshButton_ = new JButton("Diff!");
        refreshButton_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                textArea_.getVisibleRect();
                // setText(null) clears the earlier result before the header line is written.
                textArea_.setText(null);
                textArea_.append("Model default value\tDatabase default value\tNode\n");
                Comparitor comparitor = new Comparitor();
                // Listener registration and the 'G' request for node 0 happen under the lock. The
                // model applies the values on its own thread; the wait releases the lock to it until
                // it reports the read complete, and only then are the differences read.
                synchronized(DiffPanel.lock)
                {
                    UserSession usersession = OvidaActionContainer.ovidaUi.getUsersession();
                    if(usersession == null)
                    {
                        LogManager.error("DiffPanel.constructor; the usersession reference was null.");
                        return;
                    }
                    // the comparitor collects every node reported back by the full config read
                    usersession.getCpeConfigModel().registerChangeListenerChildren(comparitor, NodeConstants.CPE_NODE);
                    usersession.getCpeConfigModel().registerGetAllStatusListener(comparitor);
                    usersession.getCpeConfigModel().getAllStarted();
                    usersession.execute(new ConfigUiCommand('G', NodeConstants.CPE_NODE, new int[0]));
                    try
                    {
                        while(!comparitor.complete)
                            DiffPanel.lock.wait();
                    }
                    catch(InterruptedException ie)
                    {
                        // After an interruption the handler falls through and lists whatever
                        // differences were collected up to that point.
                        LogManager.error("DiffPanel; the wait for the read was interrupted.", ie);
                    }
                }
                // This runs after the synchronized block has ended; getDifferences takes the lock
                // itself.
                Difference differences[] = comparitor.getDifferences();
                if(differences.length > 0)
                {
                    for(int i = 0; i < differences.length; i++)
                        textArea_.append(differences[i].toString() + "\n");

                } else
                {
                    // With no mismatches, a placeholder line is written under each header column.
                    textArea_.append("None.\tNone.\t\tNone.");
                }
            }

        }
);
        // The text area fills row 0 across two columns; the button sits in row 1 at the north-east
        // corner of its cell.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.25D;
        c.weighty = 0.25D;
        c.gridwidth = 2;
        c.insets = new Insets(5, 5, 5, 5);
        scroller.getViewport().add(textArea_);
        scroller.setPreferredSize(new Dimension(250, 350));
        // Constraints are registered with the layout first; the later add calls pass no
        // constraints, which GridBagLayout ignores, so these settings stay in effect.
        gridbag.addLayoutComponent(scroller, c);
        // c can be reused because GridBagLayout stores its own copy of the constraints.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = 1;
        gridbag.addLayoutComponent(refreshButton_, c);
        add(scroller);
        add(refreshButton_);
    }

    JTextArea textArea_;
    JButton refreshButton_;



}
