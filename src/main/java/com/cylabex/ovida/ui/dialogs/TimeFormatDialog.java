package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.util.Localiser;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.border.TitledBorder;

/**
 * The defining feature of the Time Format Dialog is that it is a means of choosing the format used to display 
 * time. It has both a "24 hour" display and a "12 hour" display. In the "12 hour" mode the displays will be in a 
 * range of 01 to 12, for example "11:00 pm" while in "24 hour" mode the display will be in a range of 
 * 00 to 23 for example "23:00".
 *
 */
public class TimeFormatDialog  extends javax.swing.JDialog 
{
    
    /**
     * returnStatus starts as RET_CANCEL, so closing the window or pressing Cancel both report
     * RET_CANCEL.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    
    /* The Dialogs parent */
    private JFrame parent_ = null;
    
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JRadioButton pmBtn_;
    private javax.swing.ButtonGroup ampmGroup_;
    private javax.swing.JPanel ampmPane_;
    private javax.swing.JPanel rootPane_;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JRadioButton amBtn_;
    private javax.swing.JComboBox hoursList_;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel hoursPane_;
    private javax.swing.JComboBox minList_;

    private int returnStatus = RET_CANCEL;
    
    /**
     * The display will be in a range of 00 to 23 for example "23:00".
     */
    public static final int HOUR_24 = 0;
    /**
     * The display will be in a range 01 to 12, for example "12:00 pm"
     */
    public static final int HOUR_12 = 1;
    
    private int format_ = HOUR_24;
    
    /** Creates new form TimeFormatDialog */
    public TimeFormatDialog(java.awt.Frame parent, boolean modal)
    { 
        super(parent, modal);
        // A parent that is a Frame but not a JFrame throws ClassCastException here.
        parent_ = (JFrame)parent;
        initComponents();
        this.setLocationRelativeTo(parent);
        // setFormat, called from here, repacks and recentres the dialog again after its size
        // changes.
        initTimeFormatDialog();
        this.setResizable(false);
    }
    
    
    public int getReturnStatus() 
    {
        return returnStatus;
    }
    
    private void initComponents()
    {
        ampmGroup_ = new javax.swing.ButtonGroup();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        rootPane_ = new javax.swing.JPanel();
        hoursPane_ = new javax.swing.JPanel();
        hoursList_ = new javax.swing.JComboBox();
        minList_ = new javax.swing.JComboBox();
        ampmPane_ = new javax.swing.JPanel();
        amBtn_ = new javax.swing.JRadioButton();
        pmBtn_ = new javax.swing.JRadioButton();
        jLabel1 = new javax.swing.JLabel();

        addWindowListener(new java.awt.event.WindowAdapter() 
        {
            public void windowClosing(java.awt.event.WindowEvent evt) 
            {
                closeDialog(evt);
            }
        }
        );

        // 2 is FlowLayout.RIGHT, so the buttons sit at the right.
        buttonPanel.setLayout(new java.awt.FlowLayout(2));

        buttonPanel.setBorder(new javax.swing.border.EtchedBorder());
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                okButtonActionPerformed(evt);
            }
        }
        );

        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                cancelButtonActionPerformed(evt);
            }
        }
        );

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        rootPane_.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        rootPane_.setBorder(new javax.swing.border.TitledBorder(""));
        rootPane_.setPreferredSize(new java.awt.Dimension(230, 81));
        hoursPane_.setLayout(new java.awt.GridBagLayout());

        hoursPane_.setBorder(new javax.swing.border.TitledBorder(null, "HH : MM", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        hoursPane_.setPreferredSize(new java.awt.Dimension(150, 51));
        hoursList_.setPreferredSize(new java.awt.Dimension(50, 26));
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(0, 3, 0, 3);
        hoursPane_.add(hoursList_, gridBagConstraints1);

        minList_.setPreferredSize(new java.awt.Dimension(50, 26));
        java.awt.GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.insets = new java.awt.Insets(0, 3, 0, 3);
        hoursPane_.add(minList_, gridBagConstraints4);

        rootPane_.add(hoursPane_, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 20, 130, -1));

        ampmPane_.setLayout(new java.awt.GridBagLayout());

        amBtn_.setText("AM");
        ampmGroup_.add(amBtn_);
        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        ampmPane_.add(amBtn_, gridBagConstraints2);

        pmBtn_.setText("PM");
        ampmGroup_.add(pmBtn_);
        java.awt.GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridy = 1;
        ampmPane_.add(pmBtn_, gridBagConstraints3);

        rootPane_.add(ampmPane_, new org.netbeans.lib.awtextra.AbsoluteConstraints(177, 20, -1, 40));

        jLabel1.setIcon(new javax.swing.ImageIcon("D:\\work\\ovida4\\images\\clock.gif"));
        rootPane_.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

        getContentPane().add(rootPane_, java.awt.BorderLayout.CENTER);

        pack();
    }
        
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        System.out.println(getTime());
        doClose(RET_OK);
    }
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        doClose(RET_CANCEL);
    }
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) 
    {
        doClose(RET_CANCEL);
    }
    
    
    private void doClose(int retStatus) 
    {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
    
    
  /**
 * Main. FOR TESTING ONLY
 */
    public static void main(String args[])
    {
        new TimeFormatDialog(new javax.swing.JFrame(), true).show();
    }
    
       
    private void initTimeFormatDialog()
    {
        ResourceBundle rb = Localiser.getBundle(Localiser.MISC_BUNDLE);

        setTitle(rb.getString("time_format_dialog_title"));
        hoursPane_.setBorder(new TitledBorder( null,rb.getString("time_format_dialog_time_panel_title"),TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        okButton.setText(rb.getString("time_format_dialog_ok_button"));
        cancelButton.setText(rb.getString("time_format_dialog_cancel_button"));
        amBtn_.setText(rb.getString("time_format_dialog_am"));
        pmBtn_.setText(rb.getString("time_format_dialog_pm"));
        // AM is the default; it only matters in 12-hour mode.
        amBtn_.setSelected(true);
        

        // Minutes are zero-padded ("00" to "59") because setTime selects items by exact string.
        for(int i = 0; i <= 59; i++)
        {
            String minute = null;
            if(i <= 9)
                minute = new String("0" + i);
            else
                minute = String.valueOf(i);
            minList_.addItem(minute);
        }
        minList_.setSelectedIndex(0);

        // Only the US country code gets 12-hour mode; every other locale gets 24-hour mode.
        if( (Locale.getDefault().getCountry()).equals("US"))
        {
            setFormat(HOUR_12);
            
        }
        else
        {
            setFormat(HOUR_24);
        }
    }
    
    /**
 *  Sets the format of the time displayed in this dialog.
 *
 *  @param format <ul><li> <code>TimeFormat.HOUR_24</code> displays the time in the range form 00 to 23
 *  <br>  <li> <code>TimeFormat.HOUR_12</code> dispays the time in the range form 1 to 12
 *  </ul> 
 */
    public void setFormat(int format)
    {
        // Any value other than HOUR_24 is treated as 12-hour by formatChanged and getTime.
        format_ = format;
        formatChanged();
    }
    
    /**
 * Gets the format of the displayed time.
 * 
 */
    public int getFormat()
    {
        return format_;
    }
    
    private void formatChanged()
    {
        int hourLimit = 23;
        int hoursStart = 0;
        if(format_ == HOUR_24)
        {
            hourLimit = 23;
            hoursStart = 0;
            // Hiding the AM/PM pane before pack shrinks the dialog, so it is recentred on the
            // parent.
            ampmPane_.setVisible(false);
            pack();
            this.setLocationRelativeTo(parent_);
        }
        else
        {
            hourLimit = 12;
            hoursStart = 1;
            ampmPane_.setVisible(true);
            pack();
            this.setLocationRelativeTo(parent_);
        }
        
        // Rebuilding drops the chosen hour, and the first item added becomes selected: "00" in
        // 24-hour mode, "01" in 12-hour mode.
        hoursList_.removeAllItems();
        for(int i = hoursStart; i <= hourLimit; i++)
        {
            String hour = null;
            if(i <= 9)
                hour = new String("0" + i);
            else
                hour = String.valueOf(i);
            hoursList_.addItem(hour);
        }
        // Minutes also reset to "00" on every format change.
        minList_.setSelectedIndex(0);
        
    }
    
    /**
 * Sets the time displayed in this dialog
 * @param time the time in the format hh:mm, optionally followed by "AM" or "PM"
 */
    public void setTime(String time)
    {
        StringTokenizer stk1 = new StringTokenizer(time);
        // An empty or blank string gives zero tokens, and nextToken below throws
        // NoSuchElementException.
        int nrElements = stk1.countTokens();
        
        String timeElement = stk1.nextToken();
        String ampm = null;
        
        if(nrElements > 2)
        {
            return;
        }
        else if(nrElements == 2)
        {
            // The hour list and AM/PM pane are rebuilt when the format changes.
            if(format_ != HOUR_12)
                setFormat(HOUR_12);
            ampm = stk1.nextToken();
        }
        else
        {
            if(format_ != HOUR_24)
                setFormat(HOUR_24);
        }
        
        StringTokenizer stk2 = new StringTokenizer(timeElement, ":");
        
        // format_ is already updated when this returns. A single part such as "1230" passes this
        // check and throws at the minutes token.
        if(stk2.countTokens() > 2)
            return;
        
        String hours = stk2.nextToken();
        String mins = stk2.nextToken();
        // Selection is by exact string, so "9:05" does not match the item "09" and the hour stays
        // as it was.
        hoursList_.setSelectedItem(hours);
        minList_.setSelectedItem(mins);
        
        if(format_ == HOUR_12)
        {
            // Any suffix other than AM (ignoring case) selects PM.
            if((ampm).equalsIgnoreCase(("AM")))
                amBtn_.setSelected(true);
            else
                pmBtn_.setSelected(true);
        }
        
    }
    
    /**
 *  Gets the time displayed in this dialog. The format of the
time string depends on which format is used, if the
format is <code>TimeFormat.HOUR_24</code> the time will
be returned on the format hh:mm, if the format is
<code>TimeFormat.HOUR_12</code> the time will be returned on the format
hh:mm AM/PM. Note that the returned string is not localised.
 */
    public String getTime()
    {
        // Output such as "09:05 PM" matches the form setTime accepts, so the two round-trip.
        if(format_ == HOUR_24)
        {
            return (hoursList_.getSelectedItem() + ":" + minList_.getSelectedItem());
        }
        else
        {
            String ampm = "";
            if(amBtn_.isSelected())
                ampm = " AM";
            else
                ampm = " PM";
            
            return (hoursList_.getSelectedItem() + ":" + minList_.getSelectedItem() + ampm);
        }
    }

}
