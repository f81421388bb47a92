package com.cylabex.ovida.ui.debug;

import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.mq.Message;
import com.cylabex.ovida.mq.Subscriber;
import com.cylabex.ovida.util.ConfigurationManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class StreamSubscriber extends StreamComponentWrapper 
									 implements Subscriber {
    private static final String EXTENSION = ".txt";
    private static final String STREAM_LOGGING = "stream_logging";
    private static final String LOG_STREAMS_TO_LOCATION = "log_streams_to_location";
	private static final ConfigurationManager cfgMgr_ = ConfigurationManager.getInstance();
    /**
     * Both properties are read once, when the class loads. A missing property gives false, so
     * logging is off.
     */
    private static final boolean streamLogging_ = Boolean.valueOf(cfgMgr_.getProperty(STREAM_LOGGING)).booleanValue();
	/**
	 * The location is joined directly to the stream name, so it needs its own trailing separator:
	 * "logs/" + "DBS01" + ".txt" gives "logs/DBS01.txt".
	 */
	private static final String logStreamsToLocation_ = cfgMgr_.getProperty(LOG_STREAMS_TO_LOCATION);
	
	// text starting with one of these prefixes is not timestamped
	public static final String[] STREAM_INDICATORS = {"dbs", "DBS"};
  public static String BAD_CHAR = String.valueOf((char) 0);
  
	public JTextArea textArea_ = null;
  private File outputFile_ = null;
  private FileWriter fileWriter_ = null;
  private BufferedWriter bufferedWriter_ = null;
  
  /**
   * No log file is opened here; setName opens one later.
   */
  public StreamSubscriber() {
    fileWriter_ = null;
    bufferedWriter_ = null;
  }

  /**
   * @param name
   * @param comp
   */
  public StreamSubscriber(String name, JComponent comp) {
    super(name, comp);

    if (streamLogging_) // a configured option
      try {
        outputFile_ = new File(logStreamsToLocation_ + name + EXTENSION);
        // FileWriter(File) truncates any existing file with that name.
        fileWriter_ = new FileWriter(outputFile_);
        bufferedWriter_ = new BufferedWriter(fileWriter_);
      } catch (IOException e) {
        LogManager.error("StreamSubscriber.constructor; ", e);
      }      
  }

  /**
   * @param buffer the writer to write to.
   * @param text the text to write.
   * @throws FileNotFoundException, IOException
   */
  private static void writeToFile(BufferedWriter buffer, String text) throws FileNotFoundException, IOException {
    buffer.write(text);
    buffer.newLine();
    // Flushes every line so the file stays current even though the writer is never closed here.
    buffer.flush();
  }

  /**
   * @param text
   */
  public void append(String text) {
    String bs = text;
    // trim removes the trailing "\n" that reformat adds; the line break is added again below.
    bs = bs.trim();
    if (bs.endsWith(BAD_CHAR)) {
      bs = bs.substring(0, (bs.length() - 1));
    }

    // The component must be a JTextArea, or this cast throws.
    JTextArea ta = (JTextArea) super.getComponent();
    ta.append(bs + "\n");
    
    // Make sure the text field is scrolled down to include this last
    // bit of text that was appended.
    ta.setCaretPosition(ta.getText().length());
    
    // A failed file write is only logged, after the text area has already been updated.
    try {
      if (streamLogging_ && (bufferedWriter_ != null))
        writeToFile(bufferedWriter_, bs);
    } catch(Throwable t) {
      LogManager.error("StreamSubscriber.append; writing to file. ", t);
    }
  }

  /**
   * @param text
   * @return String
   */
  private static String reformat(String text) {
    String formatted = text;

    // text that does not start with one of the
    // stream indicators gets the current time prepended
	boolean addCalendar = true;
	// Only the exact prefixes "dbs" and "DBS" skip the timestamp; "Dbs..." is timestamped.
	for (int i = 0; i < STREAM_INDICATORS.length; i++) {
		if (text.startsWith(STREAM_INDICATORS[i])) {
			addCalendar = false;
			break;		
		}
	}
    if (addCalendar == true) {
      // Gives "<Date.toString()>> text" followed by a newline, for example "<date>> reset".
      formatted = Calendar.getInstance().getTime().toString() + "> " + text + "\n";            
    }

    return formatted;
  }
 
	/**
	 * If the message does not start with a stream indicator (i.e. dbs prefixes etc)
	 * then append the text of the message along with the current date and time,
	 * otherwise append the text as is.
	 * 
	 * @see com.cylabex.ovida.mq.Subscriber#deliver(Message)
	 */
	public void deliver(Message message) {		
		// The message payload must be a DebugUiCommand, or the cast throws.
		append(reformat(((DebugUiCommand) message.getMessage()).toString()));
  }

  /**
   * @see com.cylabex.ovida.ui.debug.StreamComponentWrapper#setName(String)
   */
  public void setName(String name) {
    super.setName(name);

    // Each call opens a new file for the given name, truncating any file already there.
    if (streamLogging_) // a configured option
      try {
        outputFile_ = new File(logStreamsToLocation_ + name + EXTENSION);
        fileWriter_ = new FileWriter(outputFile_);
        bufferedWriter_ = new BufferedWriter(fileWriter_);
      } catch (IOException e) {
        LogManager.error("StreamSubscriber.setName; ", e);
      }      
  }

	public String toString() {
		return "(" + getClass().getName() + ") " +
					 "name: " + ((getName() == null) ? "null" : getName());		
	}
}
