/*
 * Loads every entry of a jar file into memory as a Properties object, keyed by entry name, and
 * writes the whole jar back when one configuration is added or replaced. The File constructor
 * opens a JarInputStream, keeps the manifest, reads each entry fully and closes the stream, so
 * later reads come only from the in-memory map. writeConfiguration updates that map and then
 * rewrites the file from it, putting the saved manifest first. The no-argument constructor leaves
 * the file and map unset, and writeConfiguration then throws.
 */
package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public class JarUtility {

  /**
   * Chunk size, in bytes, for copying one jar entry into memory.
   */
  private final int BUFFER = 2048;

  private File fileName_ = null;

  private JarInputStream jarInputStream_ = null;

  /**
   * Entry name mapped to the Properties parsed from that entry's bytes. It is the only source for
   * reads and for rewriting the file.
   */
  private HashMap entrys_ = null;

  /**
   * Read before the entries so that close() can put it back as the header of the rewritten jar.
   */
  private Manifest manifest_ = null;


  public JarUtility() {
    super();
  }


  public JarUtility( File fileName ) throws Exception {
    super();
    fileName_ = fileName;
    openStream();
    loadContents();
  }

  
  private void loadContents() throws Exception {
    entrys_ = new HashMap();
    ZipEntry entry = null;
    // The manifest is taken from the stream here and is not stored in entrys_.
    manifest_ = jarInputStream_.getManifest();
    while ( (entry = jarInputStream_.getNextEntry()) != null ) {
      LogManager.debug( "Extracting entry from the jar file : " + entry );
      System.out.println( "Extracting entry from the jar file : " + entry );
      byte[] data = new byte[BUFFER];
      String name = entry.getName();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      int count = 0;
      // read returns -1 at the end of the current entry, not the whole file, so each entry's bytes
      // are gathered on their own.
      while ( ( count = jarInputStream_.read( data, 0, BUFFER) ) != -1 ) {
        bos.write( data, 0, count );
      }
      bos.flush();
      Properties properties = new Properties();
      try {
        properties.load( new ByteArrayInputStream( bos.toByteArray() ) );
      } catch ( Exception e ) {
        LogManager.error( "Unable to load Configuration : " + name, e );
        System.out.println( "Unable to load Configuration : " + name + e );
        continue;
      }
      entrys_.put( name, properties);
    }
    // The stream is used only once. Later changes are made to entrys_ and written by close().
    jarInputStream_.close();
  }


  /**
   * Returns the Properties instance held in the map. Changes to it are saved only when a later
   * writeConfiguration call rewrites the file.
   */
  public Properties getConfiguration( String name ) throws Exception {
    if ( name != null && name.trim().length() > 0 ) {
      if ( entrys_.get( name ) != null ) {
        return (Properties) entrys_.get( name );
      }
      throw new Exception( "Unable to locate Configuration entry : " + name );
    } else {
      throw new Exception( "Invalid name" );
    }
  }


  /**
   * Each call truncates and rewrites the whole file. For example, with entries a and b loaded,
   * writeConfiguration("c", p) leaves a file holding the manifest, a, b and c. A name that already
   * exists is replaced.
   */
  public void writeConfiguration( String name, Properties properties) throws Exception {
    if (name == null) {
      throw new Exception( "Invalid configuration name" );
    }
    if (properties == null) {
      throw new Exception( "Invalid configuration to set for the name " + name );
    }
    if ( entrys_ != null ) {
      entrys_.put( name, properties);
        close();
    } else {
      throw new Exception( "Unable to write. JarFile not loaded properly :" + fileName_ );
    }
  }


  /**
   * Truncates and rewrites the file: first the manifest if one was read, then each entry in
   * HashMap iteration order. An entry that fails to store is omitted. The input stream is reopened
   * and closed afterwards.
   */
  private void close() throws Exception {
    JarOutputStream output = null;
    ByteArrayOutputStream bos = null;
    if ( manifest_ == null ) {
      output = new JarOutputStream( new FileOutputStream( fileName_ ) );
    } else {
      output = new JarOutputStream( new FileOutputStream( fileName_ ), manifest_ );
    }
    Set keys = entrys_.keySet();
    for ( Iterator iter = keys.iterator(); iter.hasNext(); ) {
      String name = (String) iter.next();
      if ( entrys_.get( name ) != null ) {
        Properties configuration = (Properties) entrys_.get( name );
        bos = new ByteArrayOutputStream();
        try {
          configuration.store( bos, "" );
        } catch ( Exception e ) {
          LogManager.error( "Unable to store configuration " + name, e );
          continue;
        }
        output.putNextEntry( new JarEntry( name ) );
        output.write( bos.toByteArray() );
        bos.close();
        output.closeEntry();
      }
    }
    output.flush();
    output.close();
    // The file is reopened and closed at once, so a missing file shows up as an exception here.
    // Nothing is read.
    openStream();
    jarInputStream_.close();
  }


  /**
   * Stores the stream in jarInputStream_, which loadContents and close() both use. It throws when
   * the file does not exist.
   */
  private void openStream() throws Exception {
    System.out.println( "Trying to open Configuration : " + fileName_ );
    if ( fileName_.exists() ){
      jarInputStream_  = new JarInputStream(
                           new FileInputStream( fileName_ ) );
    } else {
      throw new Exception( "Unable to locate the file " + fileName_ );
    }
  }


  public static void main(String[] args) {


  }

}
