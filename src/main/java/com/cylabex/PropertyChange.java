package com.cylabex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Sets one property in every matching properties file under a directory tree; all the work runs
 * from the constructor.
 */
public class PropertyChange
{
	private String startupDir_= null;
	private String fileName_= null;
	private String wildCards_= null;
	private String propertyName_= null;
	private String propertyValue_= null;

	/**
	 * constructor
	 * @startupDir_ - <i>optional</i> - where the properties file to be changed reside.
	 * @fileName_ - <i>optional</i> - properties file to be changed.
	 * @wildCards_ - <i>optional</i> - if multiple files need to be changed. Takes priority over fileName_ if set.
	 * @propertyName_ - <i>mandatory</i> - name of property to be changed.
	 * @propertyValue_ - <i>mandatory</i> - new value of the property.
	 * 
	 * All parameters are <i>java String</i> type.
	 */
	public PropertyChange(String startupDir_, String fileName_, String wildCards_, String propertyName_, String propertyValue_)
	{
		this.startupDir_ = startupDir_;
		this.fileName_ = fileName_;
		this.wildCards_ = wildCards_;
		this.propertyName_ = propertyName_;
		this.propertyValue_ = propertyValue_;

		// Creating an instance rewrites the files at once, so constructing it is the whole
		// operation.
		changeProperty();
	}

	private void changeProperty()
	{
		try
		{
			// listFiles returns null when startupDir is not a readable directory, which
			// updateProperty reports as nothing to replace; a null startupDir throws here and is
			// printed by the catch below.
			updateProperty( new File(startupDir_).listFiles());
		}

		catch(Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * iterates recursively thru directories (if any) and changes the property in properties file.
	 */
	private void updateProperty(File[] files_)
	{
		if( files_ == null )
		{
			System.out.println("No files to replace.");
			return;
		}

		for( int i = 0 ; i < files_.length ; ++i )
		{
			File currFile_ = files_[i];

			if( currFile_.isDirectory() )
			{
				System.out.println("Iterating thru Directory :"+currFile_.getAbsolutePath());
				updateProperty( currFile_.listFiles() );
			}
			else
			{
				String currFileName_ = currFile_.getName();

				// With wildCards set, a name matches by prefix; otherwise fileName is compared
				// ignoring case, or every file matches when fileName is null. The name must also
				// end in "properties", with no dot required.
				if( ( wildCards_ != null ? currFileName_.startsWith(wildCards_) : (fileName_ == null || fileName_.equalsIgnoreCase(currFileName_)) )
					&& currFileName_.endsWith("properties"))
				{
					System.out.println("Updating file : "+currFile_.getAbsolutePath()+"......");

					Properties properties_ = new Properties();

					try
					{
						try( FileInputStream in_ = new FileInputStream(currFile_) ) { properties_.load( in_ ); }

						// Only a key already present is replaced, but the file is stored back
						// either way, and store writes its own comment header and drops the
						// original comments and ordering.
						if( properties_.get(propertyName_) != null )
							properties_.put( propertyName_, propertyValue_ );

						try( FileOutputStream out_ = new FileOutputStream(currFile_.getAbsolutePath()) ) { properties_.store( out_, "" ); }
					}
					catch(IOException e)
					{					
						System.err.println("Failed reading/saving properties file : "+currFile_.getAbsolutePath());
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * uses 'Java System Properties'
	 * 		startupDir <i>optional</i>
	 *      fileName <i>optional</i>
	 *      wildCards <i>optional</i>
	 *      Name <i>mandatory</i> - name of property to be changed
	 *      Value <i>optional</i> - new value of the property, empty if not set.
	 *      
	 * properties can be passed thru 
 	 * <ul>					
 	 * <li>java -DstartupDir=. -DName=name -DValue=val 
 	 * <li>just inside the java code before calling main() method. 
 	 * <br><i>java.lang.System.setProperty</i> startupDir, ... 
 	 * </ul> 
	 */
	public static void main(String[] args)
	{
		String startupDir_= java.lang.System.getProperty("startupDir");
		String propertyName_= java.lang.System.getProperty("Name");
		String propertyValue_= java.lang.System.getProperty("Value");
		String fileName_= java.lang.System.getProperty("fileName");
		String wildCards_= java.lang.System.getProperty("wildCards");

		// Without -DstartupDir the current working directory is searched.
		if( startupDir_ == null ) startupDir_ = ".";

		if( propertyName_ != null && propertyName_.trim().length() > 0 )
		{		
			// A blank or whitespace-only Value is stored as an empty string.
			if( propertyValue_ == null || propertyValue_.trim().length() <= 0 ) propertyValue_= "";
			if( wildCards_ != null && fileName_ != null ) System.out.println("FileName is ommitted as wildCards is enabled.");
			// A blank fileName counts as absent, so without wildCards every properties file in the
			// tree is changed.
			if( fileName_ == null || fileName_.trim().length() <= 0 ) fileName_= null;

			new PropertyChange(startupDir_, fileName_, wildCards_, propertyName_, propertyValue_);
		}
		else System.out.println("PropertyName is missing.Please set the 'Name' parameter.");		
	}
}
