/*
 * Holds one call statistics result. The first string is the identifier, and every later string is
 * split on spaces, with all tokens flattened in order into one counter array. Headers, prefix and
 * directory index are set separately.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CallStatCounter extends DiagnosticCounter
{
	private String identifier_;
	
	private String [] counters_;
	
	private String [] counterHeaders_;
	
	private String prefix_;
	
	private String directoryIndex_;
	
	public CallStatCounter(String [] aResults)
	{
		// An empty or null array, or a null line, fails here and is logged, then rethrown as
		// IllegalArgumentException. Example: {"X", "4 7", "9"} gives identifier "X" and counters
		// {"4", "7", "9"}; runs of spaces produce no empty tokens.
		try
		{
			identifier_ = aResults[0];
			
			ArrayList countObjects = new ArrayList();
	        
			for (int i = 1; i < aResults.length; i++)
			{			
				// weve already gone through the 'identifier line'
				String line = aResults[i];
				
				StringTokenizer st = new StringTokenizer(line, " ");
				
				while (st.hasMoreTokens())
					countObjects.add(st.nextToken());
			}
			
			counters_ =  Utilities.castToStringArray(countObjects.toArray());
		}	
	    catch(Exception e)
	    {
			LogManager.error("CallStatsCounter::Constructor. Failed to parse results", e);
			throw new IllegalArgumentException("CallStatsCounter::Constructor. Failed to parse results", e);
	    }
	}
	
	public String getIdentifier()
	{
	   return identifier_;		
	} 
	
	public String[] getCounters()
	{
	   return counters_;		
	}
	
	public void setCounterHearders(String [] aHeaders)
	{
	   counterHeaders_ = aHeaders;
	}
	
	public String[] getCounterHeaders()
	{
	   return counterHeaders_;		
	}	
	
	public String getPrefix()
	{
		return this.prefix_;
	}
	
	public void setPrefix(String aPrefix)
	{
		this.prefix_ = aPrefix;
	}
	
	public String getDirectoryIndex()
	{
		return this.directoryIndex_;
	}
	
	public void setDirectoryIndex(String aDirectoryIndex)
	{
		this.directoryIndex_ = aDirectoryIndex;
	}
}
