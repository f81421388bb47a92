/*
 * Builds a titled "Debug" panel with a tabbed pane in the centre and a monospaced command field
 * along the bottom.
 */
package com.cylabex.ovida.ui.panels;

import com.borland.jbcl.layout.XYLayout;
import com.cylabex.ovida.logging.LogManager;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DebugPanel extends JPanel
{

    public XYLayout xYLayout2 = new XYLayout();
    public XYLayout xYLayout3 = new XYLayout();
    /**
     * Shared by all instances and read only when initPanel runs, so changing them affects panels
     * built afterwards, not ones already built.
     */
    public static String FONTNAME = "Courier New";
    public static int FONTSIZE = 14;
    public BorderLayout borderLayout1 = new BorderLayout();
    public JTabbedPane jTabbedPane1 = new JTabbedPane();
    public JTextArea defaultStream_ = new JTextArea();
    public JTextField commandField_ = new JTextField();

    public DebugPanel()
    {
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), "Debug"));
        // A failure while building the layout is logged, not thrown, so construction still
        // completes, possibly with a partly built panel.
        try
        {
            initPanel();
        }
        catch (Exception e)
        {
            LogManager.error(this.toString() + ".initPanel; ", e);
        }
    }

    private void initPanel() throws Exception
    {
        // The BorderLayout must be installed before the adds below, since they place components by
        // region name.
        this.setLayout(new BorderLayout());

        this.add(jTabbedPane1, BorderLayout.CENTER);

        // add the command line feature
        commandField_.setFont(new Font(FONTNAME, Font.PLAIN, FONTSIZE));
        defaultStream_.setFont(new Font(FONTNAME, Font.PLAIN, FONTSIZE));

        this.add(commandField_, BorderLayout.SOUTH);

    }


}
