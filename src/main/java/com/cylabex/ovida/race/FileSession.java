package com.cylabex.ovida.race;

import com.cylabex.ovida.util.Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Calendar;

/**
 * Writes audit records to a local file named by getName(). When the session ends, it can copy the
 * file to nfsPath and then delete the local copy.
 */
public class FileSession extends Session
{
   // the behaviors for when not to run this session and/or what to do with an exception
   public static final String DELETE_LOCAL_AUDIT_FILE_AFTER_MOVE_KEY = "delete_local_audit_file_after_move";
   public static final String AUDID_ON_USE_OF_V24_KEY = "audit_on_use_of_v24";

   /**
    * end() compares nfsPath to this value ignoring case, so "none" or "None" also turns off the
    * copy to the nfs.
    */
   private static final String NONE = "NONE";

   // the character used to separate the parts of a file name
   public static final String SEPERATOR = "_";

   // the extension for an audit file
   public static final String EXTENSION = ".aud";

   // the file for this session
   private File file = null;
   
   // the path in which to copy this files contents at the end of this session
   String nfsPath = null;

   // determines if a local audit file should be deleted after the end of the session
   private boolean deleteLocalAuditFile = false;

   // the session started record
   private static final SessionRecord SESSION_STARTED = new SessionRecord();

   // the session ended record
   private static final SessionRecord SESSION_ENDED = new SessionRecord();
   
   // the member that writes the audit records to the local file
   private Writer writer_ = null;

   // the member that reads the audit file when it gets moved
   private Reader reader_ = null;

   /**
    * Returns the path on the NFS in which this file will be copied to when the session ends.
    * @return the nfsPath
    */
   public String getNfsPath()
   {
      return nfsPath;
   }

   /**
    * Sets the path in which the local session file will be moved to on the nfs.
    * @param nfsPath the nfs path to set
    */
   public void setNfsPath(String nfsPath)
   {
      this.nfsPath = nfsPath;
   }

   /**
    * Returns true if the file created for this session should be deleted after it's been moved to the nfs.
    * @return true if the local file should be deleted
    */
   public boolean deleteLocalAuditFileAfterMove()
   {
      return deleteLocalAuditFile;
   }
   
   /**
    * Indicates whether or not to delete the local audit file once it's been moved, or copied, to the NFS.
    * @param deleteFile true for yes.
    */
   public void deleteLocalAuditFileAfterMove(boolean deleteFile)
   {
      deleteLocalAuditFile = deleteFile;
   }
   
   /**
    * Both records are static and shared by every session, so their messages are set once when the
    * class loads.
    */
   static
   {
      SESSION_STARTED.setMessage("Session started.");
      SESSION_ENDED.setMessage("Session ended.");
   }

   /**
    * Creates the session file and writes the session started record.
    */
   public void start() throws SessionAuditException
   {
      // make sure that the file name is not null
      if (getName() == null)
      {
         // start() needs setName() to have been called first, because the name is used as the file
         // path.
         throw new SessionAuditException("FileSession.start; the [file] name was null; either setName was not invoked, or it was passed null.", SessionAuditException.NULL_POINTER_EXCEPTION);
      }      

      // instantiate the file object
      file = new File(getName());

      // if the file exists
      if (file.exists())
      {
         // This try exists only because getCanonicalFile() can throw. An existing file makes
         // start() fail rather than overwrite an older audit file.
         try
         {
            throw new SessionAuditException("FileSession.start; the file " + Utilities.convertNull(file.getCanonicalFile()) + " already exists.", SessionAuditException.FILE_ALREADY_EXISTS);
         }
         catch (IOException ioException)
         {
            throw new SessionAuditException("Failed creating an exception due to an i/o exception.", ioException, SessionAuditException.IO_EXCEPTION);
         }
      }

      // try to create the file
      boolean fileCreated;
      // createNewFile() returns false if the file appeared after the exists() check, so that case
      // is caught just below.
      try
      {
         // try to create the file
         fileCreated = file.createNewFile();
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         throw new SessionAuditException("Failed creating a new file due to an i/o exception.", ioe, SessionAuditException.IO_EXCEPTION);
      }

      // if the file was not created for some reason
      if (fileCreated == false)
      {
         // Same pattern as above: an IOException while building the message is reported in place
         // of the original error.
         try
         {
            throw new SessionAuditException("Could not create the file " + Utilities.convertNull(file.getCanonicalFile()) + "", SessionAuditException.IO_EXCEPTION);
         }
         catch (IOException ioException)
         {
            throw new SessionAuditException("Failed creating an exception due to an i/o exception.", ioException, SessionAuditException.IO_EXCEPTION);
         }
      }

      // try to get a writer
      try
      {
         // try to instantiate the writer member
         this.writer_ = new BufferedWriter(new FileWriter(file));
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         // The writer has to be set before the started record is written, because write() uses
         // writer_.
         throw new SessionAuditException("Failed creating a new buffered writer due to an i/o exception.", ioe, SessionAuditException.IO_EXCEPTION);
      }

      // write the session started record
      write(SESSION_STARTED);

   }

   /**
    * Moves this files contents to a file of the same name in the nfs path.
    * @throws SessionAuditException
    */
   protected void moveFile() throws SessionAuditException
   {
      // This method assumes end() has already flushed and closed writer_, so the reader sees every
      // record.
      Object exception = null;

      // perform the local checks before doing anything
      doInitialLocalChecks();

      // instantiate the nfs file object
      File nfsFile = new File(this.nfsPath + this.file.getName());

      // nfsPath is put in front of the file name exactly as given, so it must end with a path
      // separator. For example, "/mnt/audit/" plus "a.aud" gives "/mnt/audit/a.aud".
      boolean nfsFileExists;
      try
      {
         // see if we can access the nfs
         nfsFileExists = nfsFile.exists();
      }
      // catch any security exceptions
      catch (SecurityException se)
      {
         throw new SessionAuditException("Failed to determine if the nfs file exists.", se, SessionAuditException.SECURITY_EXCEPTION);
      }

      // An existing nfs file is never overwritten. Any failure after createNewFile() below leaves
      // the nfs file in place, so calling this again fails here.
      if (nfsFileExists)
      {
         try
         {
            throw new SessionAuditException("The file " + nfsFile.getCanonicalFile() + " already existed on the nfs.", SessionAuditException.FILE_ALREADY_EXISTS);
         }
         catch (IOException ioException)
         {
            throw new SessionAuditException("Failed to create an exception.", ioException, SessionAuditException.IO_EXCEPTION);
         }
      }
   
      // createNewFile() returns false if the file already exists, so a file created by someone
      // else after the check above also ends up in the else branch.
      try
      {
         // try to create the new file
         if (nfsFile.createNewFile() && nfsFile.canWrite())
         {
            // do nothing because the file was created and can be written to
         }
         else
         {
            throw new SessionAuditException("The file " + nfsFile.getName() + " could not be created in the path " + nfsFile.getCanonicalPath() + "; note that the filesystem properties may be misconfigured or the mapped drive may not be available.", SessionAuditException.IO_EXCEPTION);
         }
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         throw new SessionAuditException("An io exception occurred wile trying to detect if the file could be created and if it could be written to", ioe, SessionAuditException.IO_EXCEPTION);
      }
      // catch any security exceptions
      catch (SecurityException se)
      {
         throw new SessionAuditException("An security exception occurred wile trying to detect if the file could be created and if it could be written to", se, SessionAuditException.SECURITY_EXCEPTION);
      }
   
      // Both sides use FileReader and FileWriter with the platform default charset, so characters
      // are copied without any change of encoding.
      BufferedWriter writer;
      try
      {
         // instantiate the writer that will write the data for the nfs file
         writer = new BufferedWriter(new FileWriter(nfsFile));
      }
      // catch any io exceptions
      catch (IOException ioe)
      {
         throw new SessionAuditException("Failed to create the buffered writer.", ioe, SessionAuditException.IO_EXCEPTION);
      }

      // try to instantiate the reader member
      try
      {
         this.reader_ = new BufferedReader(new FileReader(this.file));
      }
      // catch any file not found exceptions
      catch (FileNotFoundException fnfe)
      {
         closeQuietly(writer);
         throw new SessionAuditException("Failed to create a buffered reader", fnfe, SessionAuditException.FILE_NOT_FOUND_EXCEPTION);
      }
      
      try
      {
         
         int currentValue;
         // read() returns one character, or -1 at end of stream. The buffered writer keeps
         // per-character writes cheap.
         while ((currentValue = this.reader_.read())!=(-1))
         {
            writer.write(currentValue);
         }
      }
      // catch any ioexceptions
      catch (IOException ioe)
      {
         closeQuietly(this.reader_);
         closeQuietly(writer);
         throw new SessionAuditException("Failed while actually moving the file.", ioe, SessionAuditException.IO_EXCEPTION);
      }

      // try to close the reader
      try
      {
         this.reader_.close();
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         closeQuietly(writer);
         throw new SessionAuditException("Failed to close the reader.", ioe, SessionAuditException.IO_EXCEPTION);
      }


      // Without this flush, characters still sitting in the buffer would be lost if close()
      // failed.
      try
      {
         // try to flush the writer
         writer.flush();
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         closeQuietly(writer);
         throw new SessionAuditException("Failed to flush the writer.", ioe, SessionAuditException.IO_EXCEPTION);
      }

      try
      {
         // try to close the writer
         writer.close();
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         throw new SessionAuditException("Failed to close the writer.", ioe, SessionAuditException.IO_EXCEPTION);
      }
      
      // if we've made it this far we can assume success
   }
   
   /**
    * Closes the passed stream, ignoring any i/o exception.
    */
   private static void closeQuietly(Closeable closeable)
   {
      try
      {
         closeable.close();
      }
      catch (IOException ignored)
      {
      }
   }

   /**
    * Performs the local checks needed before moving the file.
    * @throws SessionAuditException
    */
   protected void doInitialLocalChecks() throws SessionAuditException
   {
      // perform the local checks before doing anything
      if (this.file == null)
      {
         // Checks run in this order: file set, file exists, file readable, nfs path set. Only the
         // first failure is reported.
         throw new SessionAuditException("Tried to move a null file.", SessionAuditException.NULL_POINTER_EXCEPTION);
      }
      
      // make sure that the file exists
      if (!this.file.exists())
      {
         throw new SessionAuditException("The file " + this.file.getName() + " doesn't exist.", SessionAuditException.FILE_DOESNT_EXIST);
      }
      
      // make sure we can read from the file
      if (!this.file.canRead())
      {
         throw new SessionAuditException("Unable to read the file " + this.file.getName(), SessionAuditException.IO_EXCEPTION);      
      }
      
      // make sure that the specified nfs path is not null
      if (this.nfsPath == null)
      {
         throw new SessionAuditException("The nfs path was null.", SessionAuditException.NULL_POINTER_EXCEPTION);
      }
   }
   
   /**
    * Deletes this sessions audit file from the local disk.
    * @throws SessionAuditException
    */
   private void deleteLocalAuditFile() throws SessionAuditException
   {
      // A missing local file is treated as an error here, not as nothing to do.
      String filePath = null;
      if (this.file == null)
      {
         throw new SessionAuditException("The file was null.", SessionAuditException.NULL_POINTER_EXCEPTION);
      }
      
      try
      {
         filePath = Utilities.convertNull(this.file.getCanonicalPath());
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         throw new SessionAuditException("Trouble getting the canonical path.", SessionAuditException.IO_EXCEPTION);
      }

      // make sure that the file exists
      if (this.file.exists())
      {
         // try to delete the file
         if (this.file.delete())
         {
            // if we got here, then the file was deleted succesfully
         }
         else
         {
            throw new SessionAuditException("Could not delete the file " + filePath, SessionAuditException.IO_EXCEPTION);      
         }
      }
      else
      {
         throw new SessionAuditException("The file " + filePath + " did not exist.", SessionAuditException.FILE_DOESNT_EXIST);
      }
   }
   
   /**
    * Writes the session ended record and closes the file
    */
   public void end() throws SessionAuditException
   {
      // Order matters. The ended record is written, then flushed and closed, then copied, so the
      // nfs copy holds the full session. The local file is deleted only after the copy succeeds.
      write(SESSION_ENDED);

      try
      {
         // If start() never ran, writer_ is null and write() above has already thrown with code 6.
         this.writer_.flush();
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         throw new SessionAuditException("Failed to flush the writer.", ioe, SessionAuditException.IO_EXCEPTION);
      }

      try
      {
         this.writer_.close();
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         throw new SessionAuditException("Failed to close the writer.", ioe, SessionAuditException.IO_EXCEPTION);
      }

      // if the nfs path is not null, and is not equal to NONE, specifically, then move the file to the nfs
      if ((this.nfsPath != null) && (!this.nfsPath.equalsIgnoreCase(NONE)))
      {
         // move the file to the nfs
         moveFile();
         
         // if the delete local audit file flag is set
         if (deleteLocalAuditFileAfterMove())
         {
            // delete the local file now
            deleteLocalAuditFile();
         }
      }
   }

   /**
    * Writes the passed record to the file.
    * @param record the session record to persist
    * @throws SessionAuditException when any problems occur that have to do with the underlying file writer.
    */
   public void write(SessionRecord record) throws SessionAuditException
   {
      // The NullPointerException catch covers a null record, or a writer_ that is unset because
      // start() was not called or reset() cleared it.
      try
      {
         // write the record to the file
         this.writer_.write(record.toString());
      }
      // catch any i/o exceptions
      catch (IOException ioe)
      {
         throw new SessionAuditException("Failed to write the session record.", ioe, SessionAuditException.IO_EXCEPTION);
      }
      // catch any nulls
      catch (NullPointerException npe)
      {
         throw new SessionAuditException("NullPointerException; record was: " + Utilities.convertNull(record) + ", writer: " + Utilities.convertNull(this.writer_), npe, SessionAuditException.NULL_POINTER_EXCEPTION);
      }
   }

   /**
    * Clears all of the member data.
    */
   private void clearAllMembers()
   {
      // The name is cleared too, so start() will throw until setName() is called again.
      super.setName(null);
      this.deleteLocalAuditFile = false;
      this.file = null;
      this.nfsPath = null;
      this.reader_ = null;
      this.writer_ = null;
   }

   /**
    * Invoking this method will effectively reset this object by instantiating all members back to the state they were in with default initialization.
    * This method will throw exception if any problem is encountered during the close of the underlying file, or attempting to delete that file after
    * to this reset.
    */
   public void reset() throws SessionAuditException
   {
      // if this is an established session
      if (isEstablished())
      {
         // end the session without deleting the nfs
         end();
      }
      else
      {
         // An established session goes through end(), which may copy the file to the nfs.
         // Otherwise the writer is only closed.
         try
         {
            // close the file
            if (this.writer_ != null)
            {
               this.writer_.close();
            }
         }
         // catch any i/o exceptions
         catch (IOException ioe)
         {
            throw new SessionAuditException(ioe.toString(), SessionAuditException.IO_EXCEPTION);
         }
      }

      // Not established
      isEstablished(false);

      // if the file isn't null, and the delete fails
      if ((this.file != null) && (this.file.exists()) && (this.file.delete() == false))
      {
         // reset() always removes the local file, whatever the delete-after-move flag says. A file
         // already deleted by end() is skipped by the exists() check.
         throw new SessionAuditException("FileSession.reset; unable to delete the file: " + this.file.getAbsolutePath(), SessionAuditException.IO_EXCEPTION);
      }

      // clear all of the member data
      this.clearAllMembers();
   }

   /**
    * Returns the file name for this session, or null if not set.
    * @return the file name for this session.
    */
   public String getFilename()
   {
      // Returns only the last part of the path, without directories.
      String filename = null;

      if (this.file !=null)
      {
         filename = this.file.getName();
      }

      return filename;
   }
   
   /**
    * Returns a file name formated as a concatenation of a day timestamp, the name, and the suffix concatenated with the seperator.
    * @param nameOfFile the name of the user related to the file, etc
    * @param suffixOfFile the suffix of this file
    * @return the formatted file
    */
   public static String formatFilename(String nameOfFile, int suffixOfFile)
   {
      // The int suffix is written in decimal, so 7 becomes "7".
      return formatFilename(nameOfFile, String.valueOf(suffixOfFile));
   }

   /**
    * Returns a file name formated as a concatenation of a day timestamp, the name, and the suffix concatenated with the seperator.
    * @param nameOfFile the name of the user related to the file, etc
    * @param suffixOfFile the suffix of this file
    * @return the formatted file
    */
   public static String formatFilename(String nameOfFile, String suffixOfFile)
   {
      // Uses the default time zone. DAY_OF_WEEK runs 1 to 7 starting at Sunday, and MONTH starts
      // at 0, so a Tuesday in March gives "3" and "2".
      Calendar myCalendar = Calendar.getInstance();

      // Fields are not zero-padded. For example, 14:07:09.045 becomes "(14-7-9-45)".
      String timestamp = "(" + myCalendar.get(Calendar.HOUR_OF_DAY) + "-" + myCalendar.get(Calendar.MINUTE) + "-" + myCalendar.get(Calendar.SECOND) + "-" + myCalendar.get(Calendar.MILLISECOND) + ")";
      
      String dayStamp [] ={String.valueOf(myCalendar.get(Calendar.DAY_OF_WEEK)),
                           String.valueOf(myCalendar.get(Calendar.MONTH)),
                           String.valueOf(myCalendar.get(Calendar.YEAR)),
                           timestamp
                          };

      return Utilities.stringArrayToString(dayStamp, SEPERATOR) + SEPERATOR + nameOfFile + SEPERATOR + suffixOfFile + EXTENSION;
   }
   
   /**
    * Returns day of month, month (1 to 12), year and time. For example, day 5 of March at
    * 14:07:09.045 gives "5_3_<year>_14-7-9-45".
    */
   public static String getTimestamp()
   {
      Calendar myCalendar = Calendar.getInstance();

      String timestamp = "" + myCalendar.get(Calendar.HOUR_OF_DAY) + "-" + myCalendar.get(Calendar.MINUTE) + "-" + myCalendar.get(Calendar.SECOND) + "-" + myCalendar.get(Calendar.MILLISECOND) + "";
      
      // include the month in the audit file name
      // increase the value by one since the calendar's month number re-sets to 0 every january, so it is essentially 0-11, not 1-12
      int dayOfMonth = myCalendar.get(Calendar.DAY_OF_MONTH);

      String dayStamp [] ={String.valueOf(dayOfMonth),
                           String.valueOf((myCalendar.get(Calendar.MONTH))+1),
                           String.valueOf(myCalendar.get(Calendar.YEAR)),
                           timestamp
                          };

      return Utilities.stringArrayToString(dayStamp, SEPERATOR);
   }
}
