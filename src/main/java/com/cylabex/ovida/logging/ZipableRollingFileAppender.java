package com.cylabex.ovida.logging;

import com.cylabex.ovida.util.LazyDate;
import com.cylabex.ovida.util.Utilities;
import com.cylabex.ovida.util.ZipHelper;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.RollingFileAppender;

public class ZipableRollingFileAppender extends RollingFileAppender  {
	
   private int backUpIndex =0;
	 
   public ZipableRollingFileAppender() {
      super();
   }
	
   public synchronized void rollOver() {
   	
   	   // Counts rollovers for this instance, starting at 1 and skipping indexes whose zip already
   	   // exists.
   	   backUpIndex++;
   	   while (new File(generateFileName()).exists()) {
   	      backUpIndex++;
   	   }
   	   // After the parent's rollOver, the file just rotated is always fileName.1, which is zipped
   	   // and then deleted.
   	   String backupFileName = fileName +".1";
   	  
   	   /**calling super to roll over file*/
       super.rollOver();
       
       /**now we zip up old file*/
       try {
			ZipHelper.makeZip(generateFileName(), new String[] {backupFileName});
			try{
				Utilities.deleteFile(backupFileName);
			}catch(IOException e){
				// If deletion fails, the .1 file stays and the next rollOver shifts it along.
				System.out.println("Could not delete old log:" + backupFileName + ", after it was zipped");
			}
		} catch (IOException e) {
			System.out.println("Could not compress log:" + fileName +". Leaving incompressed");
		}
   }
   
   private String generateFileName(){
   	 // For fileName "app.log" on the third rollover, this gives "<todaysDate>_app.log.3.zip".
   	 return LazyDate.instance().todaysDate()+"_"+fileName+"."+backUpIndex+".zip";
   }
}
