package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * All system configuration variables are managed by the process configuration, 
 * which is managed by this class.  The process configuration is a properties
 * file that is stored either in a jar file or on the filesystem.
 * 
 * The following system properties are recognized:
 * ovida.config.file - the name of the properties file to use.
 * ovida.jar.location - the full path of the jar holding the configuration; when it is
 *                      not set the configuration is read from the filesystem
 * 
 * Note that the 2 system properties above can be specified from the java command line.  For example
 * java -mx256M -Dovida.config.file=config.properties -Dovida.jar.location=c:/tmp/jar.jar  com.cylabex.ovida.foo
 * 
 */
public class ConfigurationManager {

	/**
	 * Loaded once when the class loads. filePath_ is the directory part of the config file name,
	 * including the trailing slash: "conf/config.properties" gives "conf/". Only '/' is
	 * recognised, so a name using only backslashes leaves filePath_ null.
	 */
	public static final	String				DEFAULT_FILENAME = "config.properties";
	
	private static 		String				filename_        = null;
	private static 		String				filePath_        = null;
	private static 		String				jarFileName_        = null;
	private static 		Properties			properties_      = null;
	private 			static  boolean	    readFileSystem_	 = false;

	/**
	 * IMPORTANT SYSTEM PROPERTY used within this process.
	 * The system property "ovida.config.file" must be assigned
	 * the path of the configuration file; no default value is assigned
	 */
	public static 		final	String		OVIDA_CONFIG_FILE =	"ovida.config.file";
	public static 		final	String		OVIDA_JAR_FILE =	"ovida.jar.location";

	private 			static  ConfigurationManager	instance_ = null;
	private 	 		static  JarUtility 		    ovidaJar_ = null;
	
	static {
		filename_ = System.getProperty(OVIDA_CONFIG_FILE);		
		if(filename_!=null) {
			int slashidx = filename_.lastIndexOf('/');
			if( slashidx != -1 ) {
				filePath_ = filename_.substring(0,slashidx+1);
			}
		}
		
		jarFileName_ = System.getProperty(OVIDA_JAR_FILE);	
		// A blank or whitespace-only jar property counts as unset and selects filesystem mode. If
		// the jar cannot be opened, readFileSystem_ stays false and ovidaJar_ stays null, so every
		// later load in jar mode throws.
		if(jarFileName_!=null && jarFileName_.trim().length() > 0) {
			try {
				ovidaJar_ = new JarUtility(new File(jarFileName_));
			}
			catch(Exception e) {
				LogManager.error("Unable to load " + jarFileName_, e);
				System.out.print("Unable to load " + jarFileName_ + e);
			}	
		}
		else 
		{
			readFileSystem_ = true;
		LogManager.info("Unable to locate system property " + OVIDA_JAR_FILE + ", Reading from the Filesystem...");	
		System.out.println("Unable to locate system property " + OVIDA_JAR_FILE + ", Reading from the Filesystem...");	
		}	
		System.out.print("Filename:" + filename_ + "|  Jar:" + jarFileName_ + "|");
	}
	
	
	/**
	 * Constructor - basic
	 */
	protected ConfigurationManager() throws Exception
	{
		super();

		//####
		// Let's make sure we haven't already loaded the properties
		//####
		if(properties_ != null)
		{
			return;
		}
		
		//####
		// Read from the filesystem or from the jar?
		//####
		if(readFileSystem_)
		{
			if(filename_ == null) {
				StringBuffer sb = new StringBuffer();
				sb.append(toString());
				sb.append("The ");
				sb.append(OVIDA_CONFIG_FILE);
				sb.append(" system property wasn't ");
				sb.append("set, or the variable name was spelled wrong; filename: ");
				sb.append(filename_);
				throw new Exception(sb.toString());
			}
			
			properties_ = new Properties();
			FileInputStream fis = new FileInputStream(filename_);
			try {
				properties_.load(fis);
			} finally {
				fis.close();
			}
		}
		else
		{
			if(ovidaJar_ == null) {
				StringBuffer sb = new StringBuffer();
				sb.append(toString());
				sb.append(" configuration jar is not loaded properly : ");
				sb.append(jarFileName_);
				throw new Exception(sb.toString()); 
			}
			
			properties_ = ovidaJar_.getConfiguration(filename_);				
		}
	}
	
	protected ConfigurationManager(String fileName) throws java.io.FileNotFoundException, java.io.IOException, Exception
	{
		//####
		// Let's make sure we haven't already loaded the properties
		//####
		if(properties_ != null)
		{
			return;
		}
		
		//####
		// Read from the filesystem or from the jar?
		//####
		if(readFileSystem_)
		{
			properties_ = new Properties();
			FileInputStream fis = new FileInputStream(fileName);
			try {
				properties_.load(fis);
			} finally {
				fis.close();
			}
			
		}
		else
		{
			if(ovidaJar_ == null) {
				StringBuffer sb = new StringBuffer();
				sb.append(toString());
				sb.append(" configuration jar is not loaded properly : ");
				sb.append(jarFileName_);
				throw new Exception(sb.toString());  
			}
			properties_ = ovidaJar_.getConfiguration(fileName);
		}
	}
	
	/**
	 * The first instance created is cached, and later calls return it whatever fileName they pass.
	 * In filesystem mode a missing or unreadable file falls back to the ovida.config.file
	 * property. Load errors are logged rather than thrown, so the result can be null.
	 */
	public static ConfigurationManager getInstance(String fileName) {
		if(instance_ != null)
		{
			return instance_;
		}
		
		if(readFileSystem_)
		{
			File file = new File(fileName);
			if(file.exists() == false || file.canRead() == false){
				StringBuffer buf = new StringBuffer();
				buf.append("(");
				buf.append(ConfigurationManager.class.getName());
				buf.append(")");
				buf.append(" newInstance; the file: ");
				buf.append(fileName);
				buf.append(" (");
				buf.append(file.toString());
				buf.append(")");
				buf.append(" either wasn't provided, or had something wrong with it; attempting to");
				buf.append(" load properties using the system property: ");
				buf.append(OVIDA_CONFIG_FILE);
				LogManager.info(buf.toString());
				instance_ = getInstance();
			} else { 
				LogManager.info ("(" + ConfigurationManager.class.getName() + ") " +
					"getInstance; " +
	
					"Loading the ovida configuration from the file: " +
					fileName );
					
	            try {
					instance_ = new ConfigurationManager(fileName);
	            } catch (Throwable e) {
	                LogManager.fatal("(" + ConfigurationManager.class.getName() + ")", e);
				}
			LogManager.info ("(" + ConfigurationManager.class.getName() + ") " +
	
				"getInstance; " +
				"done loading."  );
			}
		}
		else{
			if(ovidaJar_ == null) {
				LogManager.error(" configuration jar is not loaded properly : " + jarFileName_);  
			}
			try {
				// When the jar has no entry for fileName, this falls back to the ovida.config.file
				// property.
				if(ovidaJar_.getConfiguration(fileName)!=null) {
					instance_ = new ConfigurationManager(fileName);
				}
				else {
					instance_ = getInstance();
				}
	        } catch (Throwable e) {
	            LogManager.fatal("(" + ConfigurationManager.class.getName() + ")", e);
		    }
		}
		return instance_;
	}
	
	/**
	 * FACTORY method that gets the class properties_ value, which is a file name
	 * that contains process configuration values represented as a Properties
	 * object.  
	 * 
	 * This method will fetch the class properties file name using the system
	 * property OVIDA_CONFIG_FILE (ovida.config.file)
	 */
	public static ConfigurationManager getInstance()
	{
		
		// If construction fails, instance_ stays null and the error goes only to stderr. The next
		// call therefore tries again.
		if(instance_ != null)
		{
			return instance_;
		}
		
		//####
		// The OVIDA_CONFIG_FILE system property holds the
		// configuration filename
		//####
		 System.err.println ("(" + ConfigurationManager.class.getName() + ")" +

			" getInstance; " +

			"attempting to load properties using the system property: " +
			OVIDA_CONFIG_FILE);
		
        try {
			instance_ = new ConfigurationManager();
        } catch( Exception e ) {
			 System.err.println ("(" + ConfigurationManager.class.getName() + ") " +
	
				"getInstance; " + e.toString());
		}
		return instance_;
	}
	
	/**
	 * Loads the properties file whose name is stored in the given configuration
	 * property, rather than the process configuration properties themselves.
	 */
	public Properties load(String propName) throws Exception, java.io.FileNotFoundException, java.io.IOException
	{
		Properties		props = null;
		FileInputStream fis   = null;
		
		//####
		// Get the filename
		//####
		String fileName = properties_.getProperty( propName );
		if(fileName == null)
		{
			throw new Exception(
				"(" + getClass().getName() + ") The " + propName + " property was not found, or the value was null." );
		}

		// In filesystem mode, names are resolved against the main config file's directory. With
		// main "conf/config.properties" and a property value "users.properties", this opens
		// "conf/users.properties".
		if(readFileSystem_)
		{
			//####
			// Read the properties from the file
			//####
			if(filePath_ != null)
			{
				LogManager.info ("ConfigurationManager::load() loading: " + filePath_ + fileName);
				fis = new FileInputStream (filePath_ + fileName );
			}
			else
			{
				LogManager.info ("ConfigurationManager::load() loading: " + fileName);
				fis = new FileInputStream (fileName);
			}
			props = new Properties();
			try {
				props.load( fis );
			} finally {
				fis.close();
			}
		}
		else
		{
			props = ovidaJar_.getConfiguration(fileName);
		}

		//####
		// Return the result
		//####
		return props;
	}

	/**
	 * Gets the specified configuration variable as a string
	 */
	public String getProperty( String name )
	{
		//####
		// Fall back to the system property when the configuration
		// has no value for this name
		//####
		String value = properties_.getProperty(name);
		// Configuration values win over -D system properties of the same name.
		if( value == null ) {
			value = System.getProperty( name );
		}	
		return value;
	}

	
	/**
	 * @return the Properties object that is loaded in memory
	 */
	public Properties getProperties()
	{
		return properties_;
	}
	
	private static String toString(Properties prop)
	{
		String result = "";
		if(prop != null)
		{
			// Entries come out in Hashtable order, which is unspecified.
			for(Enumeration e=prop.keys(); e.hasMoreElements(); )
			{
				String key = (String)e.nextElement();
				result += key + "=";
				result += prop.getProperty(key);
				if( e.hasMoreElements() ) {
					result += ", "; 
				}
			}
		}
		else
		{
			result = "null";
		}
		
		return result;
	}
	
	public String getFilename(){
		return filename_;
		
	}
	
	/**
	 * @return a String representation of all of the parameters in the properties file
	 */
	public String toString()
	{
		return "(" + getClass().getName() + ") " + "Properties loaded from: " +
			filename_  + ", properties: " + toString(this.properties_);
	}
	
	
	/** 
	 * Writes the specified properties to the specified file.
	 */
	public void writeConfiguration(String filename, Properties properties)throws Exception {
	
		// Filesystem mode does not refresh properties_. In jar mode properties_ is reread from
		// filename_, not from the filename argument just written.
		if(readFileSystem_)
		{
			FileOutputStream fos = new FileOutputStream(filename);
		  	try {
		  		properties.store(fos,"");
		  	} finally {
		  		fos.close();
		  	}
		}
		else
		{
			ovidaJar_.writeConfiguration(filename,properties);
		
			// reread the published configuration into the configuration manager object
			properties_ = ovidaJar_.getConfiguration(filename_);

		}
	}



} // end of class
