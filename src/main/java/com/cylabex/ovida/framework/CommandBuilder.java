/*
 * Builds configuration commands on a background thread and hands them in batches to registered
 * listeners on a second thread. start runs PbxBuilder over the element tree given by setRoot,
 * setIndices and setIncludeVM, which must be set first, while startRouter runs RouterBuilder.
 * Either producer calls notifyListenersCommand for each command, which groups commands into arrays
 * of up to 256 in a SharedStore queue. NotifyThread takes each queued item and passes it to a
 * snapshot of the listeners until a COMPLETE or FAILED marker shuts the queue down.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.router.RouterConfigSettings;
import com.cylabex.ovida.util.SharedStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class CommandBuilder
{
  /**
   * BLOCKSIZE is the number of commands per queued batch; MAX_BUFFER_SIZE is how many queued items
   * make the producer wait before adding another.
   */
  private static final int BLOCKSIZE = 256;
  private static final int MAX_BUFFER_SIZE = 4;
  
  public static final String COMPLETE = "COMPLETE";
  
  public static final String FAILED = "FAILED";
  
  protected SharedStore messages_ = new SharedStore("CommandBuilder");
  
  protected ArrayList buffer_ = new ArrayList();
  
  protected List listeners_ = new LinkedList();
  
  private CpeConfigModel cpeModel_;
  
  private Element root_;
  
  private int[] indices_ = new int[0];
  
  private boolean includeVM_ = false;
  
  private boolean stopRequested_ = false;
  
  protected NotifyThread notifier_ = new NotifyThread(this);
  
  private Thread traverser_ = null;
  
  private int blockCount = 0;
  
  public CommandBuilder(CpeConfigModel aCpe)
  {
    cpeModel_ = aCpe;
    
    // just to initialise
    buffer_.ensureCapacity(BLOCKSIZE);
  }
  
  public void registerListener(CommandBuiltListener aListener)
  {
    synchronized(listeners_)
    {
      listeners_.add(aListener);
    }
  }
  
  public void unregisterListener(CommandBuiltListener aListener)
  {
    synchronized(listeners_)
    {
      listeners_.remove(aListener);
    }
  }
  
  public void notifyListenersCommand(ConfigUiCommand aCommand)
  {
    // Commands collect in buffer_ and nothing is queued until 256 are held, so listeners see
    // nothing for the first 255 commands.
    buffer_.add(aCommand);
    
    if(buffer_.size() >= BLOCKSIZE)
    {
      // wait until the message store has room for another block
      while(messages_.getSize() >= MAX_BUFFER_SIZE)
      {
        try
        {
          Thread.sleep(100);
        }
        catch(InterruptedException e)
        {
          // dammit, never mind then
        }
      }
      
      messages_.addMessage(ConfigUiCommand.cast(buffer_.toArray()));
      buffer_.clear();
      
      // Every second full batch also pauses the producer for 100 ms, for example after batches 2,
      // 4 and 6.
      if(++blockCount % 2 == 0)
      {
        try
        {
          Thread.sleep(100);
        }
        catch(InterruptedException e)
        {
          // dammit, never mind then
        }
      }
    }
  }
  
  /**
   * Flushes a partial batch before the marker so no command is left behind. Example: 600 commands
   * give two full batches during the run, then 88 here, then COMPLETE.
   */
  public void notifyListenersComplete()
  {
    if(!buffer_.isEmpty())
    {
      messages_.addMessage(ConfigUiCommand.cast(buffer_.toArray()));
      buffer_.clear();
    }
    
    messages_.addMessage(COMPLETE);
  }
  
  public void notifyListenersFailed()
  {
    if(!buffer_.isEmpty())
    {
      messages_.addMessage(ConfigUiCommand.cast(buffer_.toArray()));
      buffer_.clear();
    }
    
    messages_.addMessage(FAILED);
  }
  
  public void start()
  {
    // Shares traverser_ with startRouter, so once either has launched threads both throw. With no
    // listeners nothing starts and traverser_ stays null, so a later call can still proceed.
    if(traverser_ != null)
    {
      throw new IllegalStateException("Cannot start Builder a second time.");
    }
    
    if(!listeners_.isEmpty())
    {
      // Both threads must run, because the producer's wait in notifyListenersCommand only ends as
      // the notifier takes items from the store.
      traverser_ = new PbxBuilder(this);
      notifier_.start();
      traverser_.start();
    }
    else
    {
      LogManager.error("CommandBuilder called with no listeners.  Aborting.");
    }
  }
  
  public void startRouter()
  {
    if(traverser_ != null)
    {
      throw new IllegalStateException("Cannot start Builder a second time.");
    }
    
    if(!listeners_.isEmpty())
    {
      traverser_ = new RouterBuilder(this);
      notifier_.start();
      traverser_.start();
    }
    else
    {
      LogManager.error("CommandBuilder called with no listeners.  Aborting.");
    }
  }
  
  /**
   * The builder threads read this flag only after the traversal or buildAllCommands returns, and
   * use it to send FAILED instead of COMPLETE.
   */
  public void stop()
  {
    stopRequested_ = true;
  }
  
  private static class RouterBuilder extends Thread
  {
    private final CommandBuilder commandBuilder;
    
    private RouterBuilder(CommandBuilder aCommandBuilder)
    {
      commandBuilder = aCommandBuilder;
    }
    
    public void run()
    {
      try
      {
        // Builds from the model and the current UI session rather than from root_, indices_ and
        // includeVM_; any exception here becomes FAILED.
        RouterConfigSettings r = new RouterConfigSettings(commandBuilder.cpeModel_,
          OvidaActionContainer.ovidaUi.getUsersession(), OvidaActionContainer.ovidaUi);
          
        r.buildAllCommands(commandBuilder);
        if(!commandBuilder.stopRequested_)
        {
          commandBuilder.notifyListenersComplete();
        }
        else
        {
          commandBuilder.notifyListenersFailed();
        }
      }
      catch(Exception e)
      {
        LogManager.error("Router Command Building returned error: ", e);
        commandBuilder.notifyListenersFailed();
      }
    }
  }
  
  private static class PbxBuilder extends Thread
  {
    private final CommandBuilder commandBuilder;
    
    private PbxBuilder(CommandBuilder aCommandBuilder)
    {
      commandBuilder = aCommandBuilder;
    }
    
    public void run()
    {
      try
      {
        commandBuilder.cpeModel_.traverseElement(commandBuilder.root_,
         commandBuilder.indices_, commandBuilder.includeVM_, commandBuilder);
        if(!commandBuilder.stopRequested_)
        {
          commandBuilder.notifyListenersComplete();
        }
        else
        {
          commandBuilder.notifyListenersFailed();
        }
      }
      catch(Exception e)
      {
        LogManager.error("PABX Command Building returned error: ", e);
        commandBuilder.notifyListenersFailed();
      }
    }
  }
  
  protected static class NotifyThread extends Thread
  {
    private final CommandBuilder commandBuilder;
    
    protected NotifyThread(CommandBuilder aCommandBuilder)
    {
      commandBuilder = aCommandBuilder;
    }
    
    public void run()
    {
      LogManager.debug("CommandBuilder Notifier starting.");
      
      boolean nextObjectIsDie = false;
      Object message = commandBuilder.messages_.getMessage();
      while(message != null)
      {
        Object buffer = null;
        
        // we need to get our listeners in a threadsafe way
        // and to release the synchronised block ASAP
        List localListeners;
        synchronized(commandBuilder.listeners_)
        {
          // Copies the listener list under its lock, so listeners can register or unregister while
          // this thread is calling them.
          localListeners = new LinkedList(commandBuilder.listeners_);
        }
        
        for(Iterator it = localListeners.iterator(); it.hasNext(); )
        {
          CommandBuiltListener listener = (CommandBuiltListener)it.next();
          
          // Markers are compared by reference, so only the COMPLETE and FAILED constants
          // themselves end the run; any other String logs an error once per listener.
          if(message == CommandBuilder.COMPLETE)
          {
            listener.notifyComplete();
            nextObjectIsDie = true;
          }
          else if(message == CommandBuilder.FAILED)
          {
            listener.notifyFailed();
            nextObjectIsDie = true;
          }
          else
          {
            if(message instanceof ConfigUiCommand[])
            {
              listener.notify((ConfigUiCommand[])message);
            }
            else
            {
              LogManager.error("CommandBuilder Notifier received invalid message type.");
            }
          }
        }
        
        // Shutdown comes after the dispatch loop, so every listener gets the marker first.
        if(nextObjectIsDie)
        {
          commandBuilder.messages_.shutdown();
        }
        
        message = commandBuilder.messages_.getMessage();
      }
      LogManager.debug("CommandBuilder Notifier terminating.");
    }
  }
  
  public int[] getIndices()
  {
    return indices_;
  }
  
  public void setIndices(int[] indices_)
  {
    this.indices_ = indices_;
  }
  
  public boolean isIncludeVM()
  {
    return includeVM_;
  }
  
  public void setIncludeVM(boolean includeVM_)
  {
    this.includeVM_ = includeVM_;
  }
  
  public Element getRoot()
  {
    return root_;
  }
  
  public void setRoot(Element root_)
  {
    this.root_ = root_;
  }
}
