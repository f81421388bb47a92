/*
 * Provides AWT colours by name. The colour properties are loaded through ConfigurationManager on
 * first use and cached in a static field, and each lookup parses the stored text into a Color.
 * Every failure, whether in loading, a missing key or bad text, ends in a null result rather than
 * an exception.
 */
package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.awt.Color;
import java.util.Properties;
import java.util.StringTokenizer;

//
// This class loads the colors from a colours.properties file and creates the colour
// object based on the three RGB values in the property string.
//
public class OvidaColors
{
    private static final String delimiter = ",";
    private static final ConfigurationManager cfgMgr_ = ConfigurationManager.getInstance();
    private static String colorfile = "colours.properties";
    private static Properties colorProperties_ = null;
    /**
     *
     * <p>Constant which defines the color properties key.</p>
     *
     */
    private static final String COLORS_KEY = "colours.properties";
    
    public static void initialise()
    {
      //
      // Load the colours.properties file if necessary
      //
      try
      {
        // Loads only once; a failed load leaves the cache null, so the next getColor call tries
        // again.
        if (colorProperties_ == null)
        {
            colorProperties_ = cfgMgr_.load(COLORS_KEY);
        }
      }
      catch (Exception e)
      {
        LogManager.error("Could not load colour properties file", e);
        colorProperties_ = null;
      }
    }
    
    public static Color getColor(String key)
    {
      Color color = null;
    
      // Lazy load, so callers may skip initialise; if the load fails, the result is null.
      if (colorProperties_ == null)
      {
        initialise();
      }
    
      //
      // Create the new color
      //
      if (colorProperties_ != null)
      {
        // A key that is absent gives null here, which createColor turns into a null colour.
        String colorString = colorProperties_.getProperty(key);
        color = createColor(colorString);
      }
    
      return color;
    }
    
    private static Color createColor(String colorString)
    {
      if (colorString == null)
      {
        return null;
      }

      StringTokenizer stringTokenizer = new StringTokenizer(colorString,delimiter);
      Color color = null;
    
      // Anything other than exactly three parts gives null without logging, e.g. "10,20" or
      // "10,20,30,40". StringTokenizer skips empty parts, so "10,,20,30" counts as three and gives
      // Color(10,20,30).
      if (stringTokenizer.countTokens() == 3)
      {
        String red = stringTokenizer.nextToken();
        String green = stringTokenizer.nextToken();
        String blue = stringTokenizer.nextToken();
        // Unparsable numbers and out-of-range values both end here: " 10,20,30" fails parseInt on
        // the leading space, and "300,0,0" parses but Color rejects components outside 0-255 with
        // IllegalArgumentException.
        try
        {
          int r = Integer.parseInt(red);
          int g = Integer.parseInt(green);
          int b = Integer.parseInt(blue);
          color = new Color(r,g,b);
        }
        catch (Exception e)
        {
          LogManager.error("could not parse integer string", e);
          color = null;
        }
      }
    
      return color;
    }
}
