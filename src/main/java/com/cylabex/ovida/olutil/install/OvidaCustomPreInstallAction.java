/*
 * Installer custom action that, at install time, backs up the contents of the user folder under
 * the install directory. install resolves the install path through the proxy and creates a
 * datestamped folder inside user. It then tries to rename each entry of user into that folder, and
 * deletes any entry of user whose name now exists in the backup. When user is missing, or the
 * backup folder cannot be made, a message goes to the installer log instead; uninstall does
 * nothing.
 */
package com.cylabex.ovida.olutil.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class OvidaCustomPreInstallAction extends CustomCodeAction {
public String getInstallStatusMessage() {
	return "Install Script";
}

public String getUninstallStatusMessage() {
	return "UnInstall";
}

public void install(InstallerProxy ip) throws InstallException
{
File	bck;
String	cfgdir;
String	icfdir;

    // The installer proxy replaces the $USER_INSTALL_DIR$ variable with the path chosen for this
    // install.
    icfdir = ip.substitute( "$USER_INSTALL_DIR$");
    cfgdir = icfdir + System.getProperty("file.separator") + "user";
    
    // move all the files and directories under user to a 
    // subdirectory user_<datestamp>
 
      File ucf = new File (cfgdir);
      if(ucf.exists())
      {
	  // need to create a datestamp for the backup directory
    	  
    	  Calendar cal = Calendar.getInstance();
    	  cal.setTime(new Date(System.currentTimeMillis()));
   	  // Calendar.MONTH is zero-based, so the +1 gives the usual month number; day and month are
   	  // not zero-padded, and a second run on the same day produces the same folder name.
   	  cfgdir += System.getProperty("file.separator") + "user_"+ cal.get(Calendar.DATE)+"_"+(cal.get(Calendar.MONTH)+1)+"_"+cal.get(Calendar.YEAR);
    	  bck = new File ( cfgdir);
    	  // mkdir returns false if the folder already exists or cannot be created, so in that case
    	  // no entries are moved and only the failure is logged.
    	  if (bck.mkdir())
    	  {
    		  File afile[] = ucf.listFiles();
    		  File ofile;
    	  for (int i = 0; i < afile.length; i++) 
    	  {
        	  ofile = new File(cfgdir+System.getProperty("file.separator")+ afile[i].getName());
    		  afile[i].renameTo(ofile);
    	  }
    	  /*
    	   * now delete the files in user...
    	   */
    	  for (int i = 0; i < afile.length; i++) 
    	  {
    		  // An entry is deleted from user only when a file of the same name is present in the
    		  // backup folder, so anything not found there is kept.
    		  if (new File(cfgdir+System.getProperty("file.separator")+ afile[i].getName()).exists())
    			  afile[i].delete();
    	  }
    	  }
 
      else
      {
		try {
			// Any exception while writing to the log is swallowed so that logging problems never
			// stop the install.
			ip.getLogOutput().writeChars("Backup directory creation failed : " + cfgdir);
		} catch (Exception e) {
		}
      }
      }
      else
      {
      try {
		ip.getLogOutput().writeChars("user folder doesn't exist under the root : " + icfdir); 
	} catch (Exception e) {
	}
      }

}

public void uninstall(UninstallerProxy up) throws InstallException {
}

}
