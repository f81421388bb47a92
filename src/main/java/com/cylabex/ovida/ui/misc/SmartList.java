package com.cylabex.ovida.ui.misc;

import com.cylabex.ovida.framework.ConfigUiCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The SmartList is a wrapper for an ArrayList. It provides more specific search,
 * sorting, and utility capabilities. The SmartList can use standard object
 * comparisons via SortByRowAndColumnComparator or custom comparisons with the
 * setComparator method.
 */
public class SmartList {

   // Constants
   /**
    * Constant value indicating that one object is less than another.
    */
   private final static int LESS_THAN = -1;

   /**
    * Constant value indicating that two objects are equal in value.
    */
   private final static int EQUALS = 0;

   /**
    * Constant value indicating that one object is greater than another.
    */
   private final static int MORE_THAN = 1;

   /**
    * The <b>SmartList.SORT_BY_ROW_AND_COLUMN</b> static constant may be used with
    * the method <b>setComparator</b>. Sorts the table data objects by row
    * and column.
    */
   public final static SortByRowAndColumnComparator SORT_BY_ROW_AND_COLUMN = new SortByRowAndColumnComparator ();

   /**
    * The comparator used to compare two objects.
    */
   public Comparator comparator_ = null;

   /**
    * The <b>SmartList.SORT_BY_COLUMN</b> static constant may be used with the method
    * <b>setComparator</b> . Sorts the table data objects by column.
    */
   public final static Comparator SORT_BY_COLUMN = new SortByColumnComparator ();

   /**
    * The <b>SmartList.SORT_BY_ROW</b> static constant may be used with the method
    * <b>setComparator</b> . Sorts the table data objects by row.
    */
   public final static Comparator SORT_BY_ROW = new SortByRowComparator ();

   // Variables
   private final ArrayList dataList_;

   /**
    * Shared search probe for get(row, column) and remove. Each call overwrites its row and column.
    */
   private final TableData key = new TableData ();

   /**
    * Constructor.
    */
   public SmartList () {
      this.dataList_ = new ArrayList ();
      // The default order is by row, then by column.
      this.comparator_ = SORT_BY_ROW_AND_COLUMN;
   }

   /**
    * This method adds the specified table data object to the table data
    * collection. The list is not re-sorted.
    * @param tableData
    *       The TableData object to this list.
    */
   public void add (TableData tableData) {
      dataList_.add (tableData);
   }

   /**
    * This method adds the specified table data objects to the table data
    * collection. The list is not re-sorted.
    * @param tableDatas
    *       All table data objects in the specified TableData array are added to
    *       this list.
    */
   public void add (TableData[] tableDatas) {
      for (int i = 0; i < tableDatas.length; i++) {
         this.dataList_.add (tableDatas[i]);
      }
   }

   /**
    * This method returns the table data object for the specified offset.
    * @param offset
    *       The offset identifier for the table data object.
    * @return The table data object if found.
    */

   protected TableData get (int offset) {
      // Positional access in list order, which changes after any sort.
      return (TableData) this.dataList_.get (offset);
   }

   /**
    * This method gets the TableData object matching the specified object using a
    * binary search with the current comparator. The list is not sorted first.
    * @param tableData
    *       The TableData containing the match needed.
    * @return The TableData object found.
    */
   private TableData get (TableData tableData) {

      // Search for the table data object
      int offset = Collections.binarySearch (this.dataList_,
                                             tableData,
                                             this.comparator_);

      // Table data object found
      if (offset >= 0) { // return the table data object at the corresponding
         // offset
         return (TableData) this.dataList_.get (offset);
      }

      // Table data object not found
      return null;
   }

   /**
    * This method gets the table data object matching the specified row and column
    * information.
    * @param row
    *       The row number.
    * @param column
    *       The column number.
    * @return The table data object if found.
    */
   public TableData get (int row, int column) {
      // The binary search is reliable only when the list is already sorted by comparator_. With
      // SORT_BY_ROW or SORT_BY_COLUMN the key's other field is ignored, and any element of a
      // matching row or column may come back. Returns null when not found.
      this.key.setRow (row);
      this.key.setColumn (column);
      return get (this.key);
   }

   /**
    * Method returns the first TableData object that has the specified di and
    * indexes or null. If so, it returns the TableData object, null otherwise.
    * @param di
    *       The index identifier for the TableData.
    * @param indexes
    *       The GID index array to find.
    * @return The TableData object found.
    */
   public TableData get (int di, int[] indexes) {

      // Loop through all of the TableData in this collection
      for (Iterator iter = this.dataList_.iterator (); iter.hasNext (); ) {

         // Get the TableData object
         TableData data = (TableData) iter.next ();

         // Linear scan in list order, so no sorting is needed; the first match wins.
         if (data.hasIndex (indexes) && data.getNodeId () == di) {
            return data;
         }
      }
      return null;
   }

   /**
    * Method returns the TableData for the mib di.
    * @param di
    *       The di identifier for the TableData.
    * @return The TableData object found.
    */
   public TableData getNode (int di) {

      // Loop through all of the TableData in this collection
      for (Iterator iter = this.dataList_.iterator (); iter.hasNext (); ) {

         // Get the TableData object
         TableData data = (TableData) iter.next ();

         // Linear scan in list order; returns the first TableData with this node ID.
         if (data.getNodeId () == di) {
            return data;
         }
      }
      return null;
   }

   /**
    * This method removes the table data object for the specified row and column
    * information.
    * @param row
    *       The row number.
    * @param column
    *       The column number.
    * @return The removed table data object; otherwise null.
    */
   public TableData remove (int row, int column) {

      // Sort the list
      this.sort (SORT_BY_ROW_AND_COLUMN);

      // set the key's row and column information
      this.key.setRow (row);
      // The search below always uses row-then-column order, the same order as the sort above.
      // The list also stays reordered after this
      // call.
      this.key.setColumn (column);

      // search for the key object
      int offset = Collections.binarySearch (this.dataList_,
                                             this.key,
                                             SORT_BY_ROW_AND_COLUMN);

      // table data object not found
      if (offset < 0) { // no remove took place
         return null;
      }

      // table data object found
      else { // remove the table data object and return it
         TableData data = (TableData) this.dataList_.remove (offset);
         // Capacity is shrunk after every successful removal.
         trimToSize ();
         return data;
      }

   }

   /**
    * This method returns the number of table data objects currently in this list;
    * otherwise zero.
    * @return int number of table data objects in the list.
    */
   public int size () {
      return this.dataList_.size ();
   }

   /**
    * This method sorts the list in the order specified by the last call to the
    * setComparator method. The comparator must compare TableData objects.
    */
   public void sort () {
      // Collections.sort is stable, so elements the comparator treats as equal keep their relative
      // order.
      SmartList.sort (this.dataList_, this.comparator_);
   }

   /**
    * This method sorts the list in the order specified by the comparator. The
    * comparator must compare TableData objects.
    * @param c
    *       The comparator passed in.
    */
   protected void sort (Comparator c) {
      SmartList.sort (this.dataList_, c);
   }

   /**
    * This method sorts the array list in the order specified by the comparator. The
    * comparator must compare TableData objects.
    * @param list
    *       The list containing the table data objects.
    * @param c
    *       The comparator passed in.
    */
   protected static void sort (ArrayList list, Comparator c) {
      Collections.sort (list, c);
   }

   /**
    * This method assigns smallest capacity possible. This minimizes the memory
    * overhead associated with the list.
    */
   protected void trimToSize () {
      this.dataList_.trimToSize ();
   }

   /**
    * This method resets the list back to an empty state.
    */
   public void clear () {
      this.dataList_.clear ();
   }

   /**
    * Returns the iterator to find all table data objects.
    * @return An iterator to search.
    */
   public Iterator iterator () {
      return this.dataList_.iterator ();
   }

   /**
    * This method sets the comparator used by the sort and binarySearch methods.
    * A null comparator is ignored.
    * @param comparator Either SORT_BY_ROW_AND_COLUMN, SORT_BY_COLUMN or
    * SORT_BY_ROW must be used.
    */
   public void setComparator (Comparator comparator) {

      // A null comparator leaves the current one in place.
      if (comparator == null) return;
      this.comparator_ = comparator;

   }

   /**
    * This method returns the comparator used by the sort and binarySearch methods.
    * @return The comparator to get.
    */
   protected Comparator getComparator () {
      return this.comparator_;
   }

   /**
    * This method returns the maximum table data object from the list according to
    * the order defined in the setComparator method.
    * @return The TableData object.
    */
   public TableData max () {
      // Throws NoSuchElementException on an empty list.
      return (TableData) Collections.max (this.dataList_, this.comparator_);
   }

   /**
    * This method returns the minimum table data object from the list according to
    * the order defined in the setComparator method.
    * @return The TableData object.
    */
   public TableData min () {
      // Throws NoSuchElementException on an empty list.
      return (TableData) Collections.min (this.dataList_, this.comparator_);
   }

   /**
    * This method returns true if the list is empty and false if the list is
    * populated.
    * @return true if the list is empty and false if the list is populated.
    */
   public boolean isEmpty () {
      return this.dataList_.isEmpty ();
   }

   /**
    * This method returns a list that contains all data elements matching the
    * specified validator method.
    * @param validator
    *       The validator object for the list.
    * @return A smart list containing all objects matching the validator.
    */
   public SmartList subList (Validation validator) {
      // The new list uses the default row-then-column comparator, not this list's, and holds the
      // same TableData objects.
      SmartList list = new SmartList ();

      for (Iterator iter = this.iterator (); iter.hasNext (); ) {
         TableData data = (TableData) iter.next ();
         if (validator.isValid (data)) {
            list.add (data);
         }
      }
      return list;
   }

   /**
    * <b>SmartList.toString ()</b> outputs information about this list. It outputs
    * the following information:
    * <ul>
    * <li>the number of elements in the list</li>
    * <li>the actual comparator used to sort the list</li>
    * </ul>
    * @return The string associated with this object.
    */
   public String toString () {
      StringBuffer sb = new StringBuffer ();
      sb.append ("(");
      sb.append (this.getClass ().getName ());
      sb.append (") ");
      sb.append ("size: ");
      sb.append (size ());
      sb.append (", comparator: ");
      sb.append (getComparator ());

      return sb.toString ();
   }

   /**
    * Returns change commands of changed data in the specified rows.
    *
    * @return ConfigUiCommand
    */
   public ConfigUiCommand[] getChangesByRow (int[] rows) {
      ArrayList commandList = new ArrayList ();

      for (Iterator iter = this.iterator (); iter.hasNext (); ) {
         TableData data = (TableData) iter.next ();

         if (data.isChanged ()) {
            for (int i = 0; i < rows.length; i++) {
               // There is a match
               if (rows[i] == data.getRow ()) {
                  commandList.add (data.getChangeCommand ());

                  // change command is cleared after use
                  data.setChangeCommand (null);

                  // The single command has been cleared, and extra commands are cleared as well,
                  // as in getChangesByColumn.
                  if (data.hasMultipleCommands ()) {
                     ConfigUiCommand[] extraCommandArray = data.getChangeCommands ();
                     for (int e = 0; e < extraCommandArray.length; e++) {
                        commandList.add (extraCommandArray[e]);
                     }
                     data.setChangeCommands (null);
                  }
                  // Stops after the first match, so each data adds its commands once even if its
                  // row appears several times in rows.
                  break;
               }
            }
         }
      }

      return ConfigUiCommand.cast (commandList.toArray ());
   }

   /**
    * Returns change commands for specified columns.
    */
   public ConfigUiCommand[] getChangesByColumn (int[] column) {
      ArrayList commandList = new ArrayList ();

      for (Iterator iter = this.iterator (); iter.hasNext (); ) {
         TableData data = (TableData) iter.next ();

         if (data.isChanged ()) {
            for (int i = 0; i < column.length; i++) {
               // There is a match
               if (column[i] == data.getColumn ()) {
                  commandList.add (data.getChangeCommand ());

                  // change command is cleared after use
                  data.setChangeCommand (null);

                  if (data.hasMultipleCommands ()) {
                     ConfigUiCommand[] extraCommandArray = data.getChangeCommands ();
                     for (int e = 0; e < extraCommandArray.length; e++) {
                        commandList.add (extraCommandArray[e]);
                     }
                     // Extra commands are cleared as well, so a second call does not return them
                     // again.
                     data.setChangeCommands (null);
                  }
                  break;
               }
            }
         }
      }

      return ConfigUiCommand.cast (commandList.toArray ());
   }

   /**
    * Returns change commands of all required, changed and complete data.
    * @param removeCommand
    *       If true, the change commands are cleared after use.
    * @return ConfigUiCommand array, or null if there are no changes
    */
   public ConfigUiCommand[] getChanges (boolean removeCommand) {

      // Only data that is required, changed and complete contributes. With removeCommand false
      // nothing is cleared, so repeated calls return the same commands. Returns null rather than
      // an empty array when nothing qualifies.
      Iterator iter = this.dataList_.iterator ();
      ArrayList commandList = new ArrayList ();

      // Loop through all of the table data
      while (iter.hasNext ()) {

         // Get the next data object
         TableData data = (TableData) iter.next ();

         // If data object is required, has changed and has
         // all mandatory elements completed
         if (data.isRequired () &&
             data.isChanged () &&
             data.isComplete ()) {

            // add
            commandList.add (data.getChangeCommand ());

            // If command should be cleared
            if (removeCommand)
               data.setChangeCommand (null);

            if (data.hasMultipleCommands ()) {
               ConfigUiCommand[] extraCommandArray = data.getChangeCommands ();
               for (int e = 0; e < extraCommandArray.length; e++) {
                  commandList.add (extraCommandArray[e]);
               }
               if (removeCommand)
                  data.setChangeCommands (null);
            }
         }
      }

      // If the commandList is NOT empty
      if (!commandList.isEmpty ()) {
         // Define the changes array
         ConfigUiCommand[] changes = new ConfigUiCommand[commandList.size ()];

         // Populate the command array
         int c = 0;
         // Copies in collected order: each data's single command, then its extra commands.
         for (Iterator iterator = commandList.iterator (); iterator.hasNext (); ) {
            changes[c++] = (ConfigUiCommand) iterator.next ();
         }
         return changes;
      }

      // else no changes to return
      else
         return null;
   }


   /**
    * Gets an array of TableData objects of the same row.
    * @param row
    *       The row to get.
    * @return An array of TableData objects.
    */
   public TableData[] getRow (int row) {

      Iterator iter = this.dataList_.iterator ();
      ArrayList list = new ArrayList ();

      while (iter.hasNext ()) {
         TableData data = (TableData) iter.next ();

         if (data.getRow () == row) {
            list.add (data);
         }
      }

      // An empty array when no element has the row; list order is kept.
      TableData[] array = new TableData[list.size ()];
      for (int i = 0; i < list.size (); i++) {
         array[i] = (TableData) list.get (i);
      }
      return array;
   }

   /**
    * Gets an array of TableData objects of the same column.
    * @param column
    *       The column to get.
    * @return An array of TableData objects.
    */
   public TableData[] getColumn (int column) {

      Iterator iter = this.dataList_.iterator ();
      ArrayList list = new ArrayList ();

      while (iter.hasNext ()) {
         TableData data = (TableData) iter.next ();

         if (data.getColumn () == column) {
            list.add (data);
         }
      }

      TableData[] array = new TableData[list.size ()];

      for (int i = 0; i < list.size (); i++) {
         array[i] = (TableData) list.get (i);
      }
      return array;
   }

   /**
    * Gets the Node ID from a row.
    * @param row
    *       The row to be checked.
    * @return The Node ID if in a row or -1.
    */
   public int getRowNodeId (int row) {
      // A row yields a node ID only if it has at least two elements and all of them share it. IDs
      // 7, 7, 7 give 7; IDs 7 and 8 give -1; a row with a single element gives -1 even though that
      // element has an ID.
      TableData[] array = getRow (row);

      // If there is an array of objects
      if (array.length > 1) {
         int nodeId = array[0].getNodeId ();
         for (int i = 1; i < array.length; i++) {
            if (array[i].getNodeId () != nodeId) {
               return -1;
            }
         }
         return nodeId;
      }

      // One value or none
      else {
         return -1;
      }

   }

   /**
    * Gets the Node ID from a column.
    * @param column
    *       The column to be checked.
    * @return The Node ID if in a column or -1.
    */
   public int getColumnNodeId (int column) {
      // Same rule as getRowNodeId, applied per column.
      TableData[] array = getColumn (column);

      // If there is an array of objects
      if (array.length > 1) {
         int nodeId = array[0].getNodeId ();
         for (int i = 1; i < array.length; i++) {
            if (array[i].getNodeId () != nodeId) {
               return -1;
            }
         }
         return nodeId;
      }

      // One value or none
      else {
         return -1;
      }

   }

   /**
    * Returns this SmartList as an array of objects.
    * @return The array of table data objects.
    */
   public TableData[] toArray () {
      // Cast the array of objects
      Iterator iter = iterator ();
      TableData[] array = new TableData[this.size ()];
      int i = 0;
      while (iter.hasNext ()) {
         array[i++] = (TableData) iter.next ();
      }
      return array;
   }

   // inner class to sort by row and then by column.
   private final static class SortByRowAndColumnComparator
      implements Comparator {
      /**
       * If one table data object key comes before the other comparison table data
       * object key, then it returns the constant value associated with less than.
       * If one table data object key comes after the other comparison table data
       * object key, then it returns the constant value associated with more than.
       * If table data object key is equal to the other comparison table data object
       * key, then it returns the constant value associated with equals.
       * @param o1
       *       The object containing the TableData to compare.
       * @param o2
       *       The object containing the TableData being compared.
       * @return An integer value for the comparison.
       */
      public int compare (Object o1, Object o2) {
         TableData td1 = (TableData) o1;
         TableData td2 = (TableData) o2;

         // Orders by row, then by column: (1, 5) sorts before (2, 0), and (2, 0) before (2, 3).
         if ( (td1.getRow () == td2.getRow ()) &&
             (td1.getColumn () == td2.getColumn ())) {
            return EQUALS;
         }
         if (td1.getRow () < td2.getRow ()) {
            return LESS_THAN;
         }
         else if ( (td1.getRow () == td2.getRow ()) &&
                  (td1.getColumn () < td2.getColumn ())) {
            return LESS_THAN;
         }
         return MORE_THAN;
      }

      public boolean equals (Object pOther) {
         // Any equals call on this comparator throws, so it must not be compared by equality or
         // looked up in an equality-based collection.
         throw new RuntimeException ("The equals method is not used.");
      }
   }

   // inner class to sort by row.
   private final static class SortByRowComparator
      implements Comparator {
      /**
       * If one table data object key comes before the other comparison table data
       * object key, then it returns the constant value associated with less than.
       * If one table data object key comes after the other comparison table data
       * object key, then it returns the constant value associated with more than.
       * If table data object key is equal to the other comparison table data object
       * key, then it returns the constant value associated with equals.
       * @param o1
       *       The object containing the TableData to compare.
       * @param o2
       *       The object containing the TableData being compared.
       * @return An integer value for the comparison.
       */
      public int compare (Object o1, Object o2) {
         TableData td1 = (TableData) o1;
         TableData td2 = (TableData) o2;

         // Elements in the same row compare equal whatever their column.
         if ( (td1.getRow () == td2.getRow ())) {
            return EQUALS;
         }
         if (td1.getRow () < td2.getRow ()) {
            return LESS_THAN;
         }
         return MORE_THAN;
      }
      public boolean equals (Object pOther) {
         throw new RuntimeException ("The equals method is not used.");
      }
   }

   // inner class to sort by column.
   private static class SortByColumnComparator
      implements Comparator {
      /**
       * If one table data object key comes before the other comparison table data
       * object key, then it returns the constant value associated with less than.
       * If one table data object key comes after the other comparison table data
       * object key, then it returns the constant value associated with more than.
       * If table data object key is equal to the other comparison table data object
       * key, then it returns the constant value associated with equals.
       * @param o1
       *       The object containing the TableData to compare.
       * @param o2
       *       The object containing the TableData being compared.
       * @return An integer value for the comparison.
       */
      public int compare (Object o1, Object o2) {
         TableData td1 = (TableData) o1;
         TableData td2 = (TableData) o2;

         // Elements in the same column compare equal whatever their row. Unlike the other two
         // comparators, this one keeps Object.equals.
         if ( (td1.getColumn () == td2.getColumn ())) {
            return EQUALS;
         }
         if (td1.getColumn () < td2.getColumn ()) {
            return LESS_THAN;
         }
         return MORE_THAN;
      }
   }

}
