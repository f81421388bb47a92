/*
 * Loads a list of download tasks from a text file, one task per line, and then walks through them
 * with a cursor. The constructor turns every line into a Task holding connection data, the file to
 * download and a reset mode. nextTask moves the cursor, isFinished reports when a move ran past
 * the end, and reset rewinds it. The three getters read whichever task the cursor points at, so
 * the first task is already current right after construction, before any nextTask call.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.comms.ConnectionData;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.dialogs.DownloadTypeDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Schedule {
    /**
     * Index into schedule of the current task; it starts at 0 by default and nextTask keeps it
     * inside the list.
     */
    private int currentTask;
    /**
     * Set only when nextTask fails to advance; cleared again by reset.
     */
    private boolean finished_ = false;
    private ArrayList schedule = new ArrayList();
    
    public Schedule(File f) throws IOException
    {
        BufferedReader bufferedReader = new BufferedReader(new FileReader(f));
        try {
        String line = null;
        
        //while we have more lines...
        while( ((line = bufferedReader.readLine()) != null) && !(line.equals("")) )
        {
            //trim the line
            line = line.trim();
            //create a string tokenizer
            StringTokenizer  tokenizer = new StringTokenizer(line);
            
            //expect the first token to be the phone number/address
            //expect the second token to be the connection type, with any data after a ':'
            //expect the third token to be the file to be downloaded
            //expect the fourth token to be the reset type
            Task task = new Task();
            // Each line must hold four whitespace-separated tokens: number or address, connection
            // type, file name and reset type.
            String dn = tokenizer.nextToken();
            String connectionType = tokenizer.nextToken();
            
            //isdn data
            if(connectionType.equals("ISDN"))
            {
                task.connectionInfo = ConnectionData.createIsdnData(dn);
            }
            //pstn data
            else if(connectionType.startsWith("PSTN"))
            {
                // Takes the text after the first colon, e.g. "PSTN:abc" gives "abc"; without a
                // colon indexOf returns -1, so the whole token "PSTN" is passed on.
                String pstni = connectionType.substring(connectionType.indexOf(":")+1);
                task.connectionInfo = ConnectionData.createPstnData(dn, pstni);
            }
            //v.24 data
            else if(connectionType.startsWith("V24"))
            {
                String port = connectionType.substring(connectionType.indexOf(":")+1);
                //the baud rate is fixed
                task.connectionInfo = 
                    ConnectionData.createV24Data(port, 115200);
            }
            
            // A connection type matching none of the three forms leaves connectionInfo null for
            // that task.
            String filename = tokenizer.nextToken();
            task.file = new File(filename);
            String resetType = tokenizer.nextToken();
            // Matched ignoring case; any other word gives NO_RESET.
            if(resetType.equalsIgnoreCase("RESET_LATER"))
                task.reset = DownloadTypeDialog.RESET_LATER;
            else if(resetType.equalsIgnoreCase("RESET_NOW"))
                task.reset = DownloadTypeDialog.RESET_NOW;
            else
                task.reset = DownloadTypeDialog.NO_RESET;
            
            schedule.add(task);
            LogManager.debug(" File " + task.file + " to be " + 
                    "downloaded by + " + connectionType);
        }
        } finally {
            bufferedReader.close();
        }
    }
    
    public boolean nextTask()
    {
        boolean returnValue = true;
        // Example with three tasks: the cursor goes from 0 to 1 to 2, and the third call reaches
        // 3, steps back to 2, returns false and sets finished_, so the getters still read the last
        // task.
        currentTask++;
        if(currentTask >= schedule.size())
        {
            currentTask--;
            returnValue = false;
            finished_ = true;
        }
        return returnValue;
    }	
    
    public boolean isFinished()
    {
        return finished_;
    }
    
    public void reset()
    {
        currentTask = 0;
        finished_ = false;
    }
    
    public ConnectionData getConnectionInfo()
    {
        // With an empty schedule there is no task at index 0, and ArrayList.get throws
        // IndexOutOfBoundsException.
        Task task = (Task)schedule.get(currentTask);
        return task.connectionInfo;
    }
    
    public File getFile()
    {
        Task task = (Task)schedule.get(currentTask);
        return task.file;
    }	
    
    public int getResetType()
    {
        Task task = (Task)schedule.get(currentTask);
        return task.reset;
    }
    
    /**
     * Plain holder filled directly by the constructor; the getters are its only readers.
     */
    private class Task
    {
        public ConnectionData connectionInfo;
        public File file;
        public int reset;
    }
}
