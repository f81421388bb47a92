/*
 * Builds a Swing panel that reads and writes memory through a DiagnosticModel and shows the result
 * in a small address/value table. The constructor localises texts, fills the known-address combo
 * box, calls setupLayout, then wires listeners. The radio buttons switch which address source is
 * enabled, and the read button uses that enabled state to pick an address before pushing the
 * returned grid into MemoryTableModel. The write button sends the two write fields to the model,
 * and clicking a table cell fills those fields from the clicked cell. knownAddresses must be
 * assigned before setupLayout, and setupLayout must run before the table listener is attached,
 * because it creates memoryView.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

//class representing the entire Memory Pane
public class MemoryPane extends JPanel implements PanelInactiveListener {
   /**
    * These English defaults stay only when a localised string is missing; the constructor replaces
    * the button and radio texts when all six bundle strings are present.
    */
   private  JButton readButton             = new JButton("Read Memory");
   private  JButton writeButton            = new JButton("Write memory");
   /**
    * Assigned exactly once in the constructor, from whichever branch matches the model's answer,
    * so it can stay final.
    */
   private final JComboBox knownAddresses; //filled at loadup with known memory addresses
   /**
    * Groups the two radio buttons so that selecting one deselects the other.
    */
   private  ButtonGroup  buttonGroup    = new ButtonGroup();
   private  JRadioButton radioDefined   = new JRadioButton(" from known address.");
   private  JRadioButton radioManual    = new JRadioButton(" manual address.");
   private  final JTextField readAddress        = new JTextField();
   final    JTextField writeAddress       = new JTextField();
   final    JTextField writeValue         = new JTextField();
   private  JLabel writeAddressLabel      = new JLabel();
   private  JLabel writeValueLabel        = new JLabel();
   private  JLabel memoryValueLabel       = new JLabel();
   /**
    * Stays null until setupLayout builds it, so nothing may use it earlier in the constructor.
    */
   JTable memoryView;

   private   GridBagConstraints constraints = new GridBagConstraints();
   /**
    * Hex parsing radix, and the number of bytes each value column spans; the click handler uses
    * both to compute a cell's address.
    */
   static int HEX_RADIX = 16;
   static int ADDRESS_BLOCK_SIZE = 4;

   /**
    * Supplies the known addresses and serves every read and write request made from this pane.
    */
   private final DiagnosticModel diagnosticModel_;

   public MemoryPane(DiagnosticModel model) {
      super();
      diagnosticModel_ = model;

      ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

      // get the text localisation strings
      String addressText   = bundle.getString("address");
      String readText      = bundle.getString("read");
      String writeText     = bundle.getString("write");
      String memoryText    = bundle.getString("memory");
      String fromKnownText = bundle.getString("fromKnown");
      String manualText    = bundle.getString("manual");

      // All six strings must be present, otherwise the default English button and radio texts are
      // kept together rather than mixed.
      if ( (addressText != null) &&
           (readText    != null) &&
           (writeText   != null) &&
           (fromKnownText != null) &&
           (memoryText  != null) &&
           (manualText  != null) )
      {
         // set the text
         readButton.setText(readText + " " + memoryText);
         writeButton.setText(writeText + " " + memoryText);
         radioDefined.setText(fromKnownText + " " + addressText);
         radioManual.setText(manualText + " " + addressText);
      }

      // get the text localisation strings
      String memoryAddressText      = bundle.getString("memoryAddress");
      String memoryValueText        = bundle.getString("memoryValue");
      String currentMemoryValueText = bundle.getString("currentMemoryValue");

      if (memoryAddressText != null)
      {
         writeAddressLabel.setText(memoryAddressText);
      }

      if (memoryValueText != null)
      {
         writeValueLabel.setText(memoryValueText);
      }

      if (currentMemoryValueText != null)
      {
         memoryValueLabel.setText(currentMemoryValueText);
      }

      // A null result leaves the combo box empty instead of failing.
      String[] knownMemoryAddresses = diagnosticModel_.getKnownMemoryAddresses();

      if (knownMemoryAddresses != null)
      {
         knownAddresses = new JComboBox(knownMemoryAddresses);
      }
      else
      {
         knownAddresses = new JComboBox();
      }

      // Uses knownAddresses, so it must come after the combo box is built, and it creates
      // memoryView, which the mouse listener below needs.
      setupLayout();

      // Enabling the combo box and disabling the text field here is what the read handler later
      // checks, since it tests enabled state rather than radio selection.
      radioDefined.addActionListener
         (new ActionListener() { //when button group changes this gets called for radio set
            public void actionPerformed(ActionEvent e)
            {
               knownAddresses.setEnabled(true);
               readAddress.setEnabled(false);
            }
         }
      );

      radioManual.addActionListener
         (new ActionListener() { //when button group changes this gets called for manual address set
            public void actionPerformed(ActionEvent e)
            {
               knownAddresses.setEnabled(false);
               readAddress.setEnabled(true);
            }
         }
      );

      //Reads the memory from the radio Buttons.
      readButton.addActionListener
         (new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               // Stays null when neither source is enabled or no known address is selected, and
               // the null check below then leaves the table unchanged.
               String[][] memory = null;

               if(readAddress.isEnabled())
               {
                  memory = diagnosticModel_.readMemory(readAddress.getText());
               }
               // Checked after the manual address, so if both sources were ever enabled the
               // known-address result would replace the manual one.
               if(knownAddresses.isEnabled() && knownAddresses.getSelectedItem() != null)
               {
                  memory = diagnosticModel_.readKnownMemoryObject(knownAddresses.getSelectedItem().toString());
               }
            
               // An empty or null result from the model is ignored, so the table keeps showing the
               // previous read.
               if (memory == null || memory.length == 0)
               {
                  return;
               }

             ((MemoryTableModel)memoryView.getModel()).update(memory);
            }
         }
      );

      //Writes the memory.
      writeButton.addActionListener
         (new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               // The raw text of both fields is passed unchanged; the model must parse and check
               // it.
               diagnosticModel_.writeMemory(writeAddress.getText(),
                                   writeValue.getText());
            }
         }
      );

      //When memory selected, the write address is auto populated.
      memoryView.addMouseListener
         (new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
               int targetColumn = memoryView.columnAtPoint(e.getPoint());
               int targetRow = memoryView.rowAtPoint(e.getPoint());

               // Column 0 holds the row addresses, so clicking it does not change the write
               // fields.
               if (targetColumn ==0)
               {
                  e.consume();
                  return;
               }

               // The address written next is the row address plus four bytes per column after the
               // first. Example: row "0x00001000", column 3 gives substring "00001000", parsed as
               // 4096, plus 4*(3-1)=8, which is 4104, shown as "1008" without a prefix or zero
               // padding. A row address that lacks a two-character prefix or is not hex makes
               // parseInt throw.
               writeValue.setText((String)memoryView.getValueAt(targetRow , targetColumn));

               // row address plus the offset of the clicked block
               writeAddress.setText(Integer.toHexString(Integer.parseInt(((String)memoryView.getValueAt(targetRow, 0)).substring(2),HEX_RADIX) + (ADDRESS_BLOCK_SIZE *(targetColumn-1))));

            }
         }
      );
   }

   /**
    * Arranges five bordered sub-panels in a GridBagLayout, builds the table, and sets the initial
    * address-source state.
    */
   private void setupLayout()
   {
      setLayout(new GridBagLayout());
      JPanel addressForm = new JPanel(new BorderLayout());
      JPanel readBtn = new JPanel(new BorderLayout());
      JPanel viewMemory = new JPanel(new BorderLayout());
      JPanel writeAddr = new JPanel(new BorderLayout());
      JPanel writeBtn = new JPanel(new BorderLayout());

      // A fresh GridBagConstraints object is used for each component so that settings such as
      // REMAINDER do not carry over to the next one; REMAINDER marks the last component in its
      // row.
      constraints = new GridBagConstraints();
      constraints.weightx = 1;
      constraints.weighty = 1;
      add(readBtn, constraints);

      constraints = new GridBagConstraints();
      constraints.weightx = 1;
      constraints.weighty = 1;
      constraints.gridx = GridBagConstraints.RELATIVE;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      add(addressForm, constraints);

      constraints = new GridBagConstraints();
      constraints.weightx = 1;
      constraints.weighty = 1;
      constraints.gridy = GridBagConstraints.RELATIVE;
      add(writeBtn, constraints);

      constraints = new GridBagConstraints();
      constraints.weightx = 1;
      constraints.weighty = 1;
      constraints.gridx = GridBagConstraints.RELATIVE;
      add(writeAddr, constraints);

      constraints = new GridBagConstraints();
      constraints.weightx = 1;
      constraints.weighty = 1;
      constraints.gridx = GridBagConstraints.RELATIVE;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      add(viewMemory, constraints);


      setName("RAM Contents");


      // The table is created here and not at its field, so the constructor's listeners can only be
      // attached after this method returns.
      memoryView = new JTable(new MemoryTableModel(this));
      memoryView.setColumnSelectionAllowed(false);
      memoryView.setRowSelectionAllowed(false);
      memoryView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Eight hex zeros are shown until the user types an address or clicks a table cell.
      readAddress.setText("00000000");
      writeAddress.setText("00000000");
      writeValue.setText("00000000");
      writeAddressLabel.setText("Memory Address");
      writeValueLabel.setText("Memory Value");
      memoryValueLabel.setText("Current Memory value");
      buttonGroup.add(radioDefined);
      buttonGroup.add(radioManual);

      Border border = BorderFactory.createEtchedBorder();

      JPanel radioButtonPanel = new JPanel();
      radioButtonPanel.setLayout(new BorderLayout());
      radioButtonPanel.add(radioDefined, BorderLayout.SOUTH);
      radioButtonPanel.add(radioManual, BorderLayout.NORTH);
      radioButtonPanel.setBorder(border);

      readBtn.add(readButton, BorderLayout.CENTER);
      addressForm.add(readAddress,BorderLayout.NORTH);
      addressForm.add(radioButtonPanel, BorderLayout.CENTER);
      addressForm.add(knownAddresses,BorderLayout.SOUTH);
      writeBtn.add(writeButton, BorderLayout.CENTER);
      viewMemory.add(memoryValueLabel, BorderLayout.NORTH);
      // The table is added without a JScrollPane, so Swing shows no column header row.
      viewMemory.add(memoryView, BorderLayout.SOUTH);

      JPanel addressValue = new javax.swing.JPanel();
      addressValue.setLayout(new java.awt.BorderLayout());

      addressValue.add(writeAddress, java.awt.BorderLayout.NORTH);
      addressValue.add(writeValueLabel, java.awt.BorderLayout.SOUTH);
      writeAddr.add(writeAddressLabel, java.awt.BorderLayout.NORTH);
      writeAddr.add(addressValue,java.awt.BorderLayout.CENTER);
      writeAddr.add(writeValue, java.awt.BorderLayout.SOUTH);
      // setSelected does not fire the radio action listeners, so the enabled state that matches
      // the manual choice is set here directly.
      knownAddresses.setEnabled(false);
      readAddress.setEnabled(true);
      radioManual.setSelected(true);

      readBtn.setBorder(border);
      addressForm.setBorder(border);
      writeBtn.setBorder(border);
      writeAddr.setBorder(border);
      viewMemory.setBorder(border);
   }

//---------------------------------------------------
//table model to support a customised JTable
   private static class MemoryTableModel extends AbstractTableModel
   {
      /**
       * A fixed 4 by 5 grid where column 0 is the address and columns 1 to 4 map to values_
       * columns 0 to 3.
       */
      private int         rowCount_;
      private int         columnCount_;
      String[]            addresses_;
      String[][]          values_;
      private final MemoryPane memoryPane;

      public MemoryTableModel(MemoryPane memoryPane)
      {
         this.memoryPane = memoryPane;
         // Until the first successful read, rows show the placeholder addresses "0x0000ABC2" to
         // "0x0000ABC5" and the values "0000ABC0" to "0000ABC3".
         rowCount_ = 4;
         columnCount_ = 5;  //including the extra column for addresses
         addresses_ = new String[rowCount_];
         values_ = new String[rowCount_][columnCount_-1];
         for(int i = 0; i < addresses_.length; i++)
         {
            addresses_[i] = "0x0000ABC" + (i+2);
         }
         for(int i=0; i< values_.length; i++)
         {
            // Each row of values_ has the same length, columnCount_-1, so row 1's length serves
            // for every row.
            for(int j=0; j<values_[1].length; j++)
            {
               values_[i][j] = "0000ABC" + j;
            }
         }
      }

      public int getColumnCount()
      {
         return columnCount_;
      }
      public int getRowCount()
      {
         return rowCount_;
      }

      /**
       * Takes a grid with the same shape as the table, the address in column 0 followed by four
       * values. The caller filters out null, and the length test short-circuits, so an empty array
       * returns before values[0] is read.
       */
      public void update(String[][] values)
      {
         // ignore data that does not match the table dimensions
         if (values.length != rowCount_ ||
         values[0].length !=columnCount_)
         {
            return;
         }

         for (int i = 0; i<rowCount_; i++)
         {
            addresses_[i] = values[i][0]; //first column for addresses
            for (int j = 1; j<columnCount_; j++)
            {
               values_[i][j-1] = values[i][j];
            }
         }

         // Signals that every row, 0 to 3, changed so the JTable repaints all of them.
         this.fireTableRowsUpdated(0,getRowCount()-1);
      }

      /**
       * Column 0 reads addresses_, columns 1 to 4 read values_ shifted down by one, and any other
       * column returns a fixed error string instead of throwing.
       */
      public Object getValueAt(int row, int column)
      {
         if (column == 0 )//if first column return address
         {
            return addresses_[row]; //return the address
         }

         if(column > 0 && column < columnCount_)
         {
            return values_[row][column-1];
         }

         return "error in getValueAt";
      }

   }
//---------------------------------------------------

   public void panelClosing()
   {
      // deregister all streams FROM the platform
      OvidaActionContainer.getInstance().ovidaUi.releaseDebugStreams();
   }

   /**
    * No work happens when the panel becomes active or inactive; only closing does anything,
    * releasing the debug streams through the shared action container.
    */
   public void panelActive()
   {
   }

   public void panelInactive()
   {
   }
}
