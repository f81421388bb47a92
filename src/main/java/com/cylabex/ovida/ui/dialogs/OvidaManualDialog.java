/*
 * Shows the program manual in a BrowserDialog, which opens as soon as the object is constructed. A
 * caller may pass the target URL. When it passes null, getHelpFileURL builds a file URL from the
 * manual_file configuration property, relative to the working directory, and the result is logged
 * before the dialog opens.
 */
package com.cylabex.ovida.ui.dialogs;

import calpa.html.CalHTMLPane;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.Frame;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OvidaManualDialog 
{
    private  CalHTMLPane displayArea;
    private static String MANUAL_FILE_KEY = "manual_file";
    private String target_ = null;
    
    public OvidaManualDialog(Frame parent)
    {
        this(parent, null);        
    }
    
    public OvidaManualDialog(Frame parent, String target)
    {
        String title;
        target_ = target;
        if(target_ == null)
        {
            target_ = getHelpFileURL();
        }
        
        title =  Localiser.getBundle(Localiser.MISC_BUNDLE).getString("OvidaManualDialogName");
        if(title == null)
        {
            title = "Ovida Manual";
        }
        
        LogManager.info("Got URL " +target_+ " for manual.");
        System.out.println("Got URL " +target_+ " for manual.");
        BrowserDialog bd = new BrowserDialog(parent,target_);
        
    }
    
    private String getHelpFileURL()
    {
        String result = null;
        String file = ConfigurationManager.getInstance().getProperty(MANUAL_FILE_KEY);
        if(file != null)
        {
            Pattern p = Pattern.compile("([^ ]+)");
            String delimString = System.getProperty("file.separator");
            char delimChar = delimString.charAt(0);
            
            file = file.replace('/', delimChar);
            Matcher m;
            
            m = p.matcher("file:///"+ System.getProperty("user.dir")+ 
            			System.getProperty("file.separator")+ file);
            
            // Join the space-separated parts with an escaped space (%20)
            while(m.find())
            {
                if(result == null)
                {
                    result = m.group(0);
                }
                else
                {
                    result = result+(char)37 + "20" + m.group(0);
                }
            }
        }else
        {
            LogManager.error("URL for ovida manual not in config file.");
        }
        return result;
    }
}
