/*
 * Runs one worker thread that takes messages in arrival order and hands each to every subscriber.
 * send appends under criticalSection_. run waits on that section, removes the head, releases the
 * lock, then delivers while holding subscriberListCs_, so the list cannot change mid-pass. start
 * must precede send. shutdown sets the flag and joins, and the worker delivers the leftovers and
 * exits.
 */
package com.cylabex.ovida.mq;

import com.cylabex.ovida.fsm.Condition;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.CriticalSection;
import com.cylabex.ovida.util.IThread;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageQueue implements IThread
{ 
  public MessageQueue()
  {
    criticalSection_=new CriticalSection(name_);
    thread_=new Thread(this,name_);
  }

  public MessageQueue(String name, Subscriber subscriber)
  {
    name_=name;
    criticalSection_=new CriticalSection(name_);
    thread_=new Thread(this,name_);
    subscribe(subscriber);
  }

  public MessageQueue(String name, Subscriber subscriber[])
  {
    name_=name;
    criticalSection_=new CriticalSection(name_);
    thread_=new Thread(this,name_);
    subscribe(subscriber);
  }

  public void setName(String name)
  {
    // Renaming is allowed only while the name is still the default or the thread is not alive,
    // which covers both before start and after the worker has returned.
    if(name_.equals(ANNONYMOUS)||(thread_!=null&&!thread_.isAlive()))
    {
      name_=name;
    }
  }

  public String getName()
  {
    return(name_);
  }

  public void subscribe(Subscriber subscriber)
  {
    try
    {
      subscriberListCs_.lock();
      subscriberList_.add(subscriber);
      subscriberListCs_.unlock();
    }
    catch(com.cylabex.ovida.comms.IllegalStateException e)
    {
      LogManager.error("",e);
    }
    catch(InterruptedException e)
    {
      LogManager.error("",e);
    }
  }

  public void subscribe(Subscriber subscribers[])
  {
    for(int i=0;i<subscribers.length;i++)
    {
      subscribe(subscribers[i]);
    }
  }

  public void send(Message message)
   throws com.cylabex.ovida.comms.IllegalStateException,InterruptedException,Exception
  { 
    // The message is refused unless the worker is running, so sending before start or after
    // shutdown throws.
    if(!shutdown_&&thread_.isAlive())
    {
      criticalSection_.lock();
      messageList_.add(message);
      criticalSection_.unlock();
    }
    else
    {
      throw(new Exception("An add attempt was made when the message queue was not running."));
    }
  }

  public final void start() throws Exception
  {
    // A second call while running throws this Exception. After the worker has finished,
    // Thread.start itself throws, since a thread runs only once.
    if(thread_!=null&&!thread_.isAlive())
    {
      thread_.start();
    }
    else
    {
      throw(new Exception(new StringBuffer().append(toString()).append(" was already running.").toString()));
    }
  }

  /**
   * Only run calls this during shutdown, with criticalSection_ held, so no sender can add messages
   * while the remaining ones go out in order.
   */
  private void flush() throws NullPointerException
  {
    while(!messageList_.isEmpty()) 
    { 
      Message message=(Message)messageList_.remove(0);
      
      if(message!=null)
      {
        deliver(subscriberList_,message);
      }
      else
      {
        throw(new NullPointerException("A null message was removed from the message queue."));
      }
    }
  }
 
  private void deliver(ArrayList subscriberList, Message message)
  {
    try
    {
      // Holding subscriberListCs_ for the whole pass means a concurrent subscribe waits until
      // every subscriber has seen this message.
      subscriberListCs_.lock();

      try
      {
        Iterator subscriberListIterator=subscriberList.iterator();

        Subscriber subscriber=null;

        while(subscriberListIterator.hasNext())
        {
          subscriber=(Subscriber)subscriberListIterator.next();
          subscriber.deliver(message);
        }
      }
      finally
      {
        subscriberListCs_.unlock();
      }
    }
    catch(com.cylabex.ovida.comms.IllegalStateException e)
    {
      LogManager.error("",e);
    }
    catch(InterruptedException e)
    {
      LogManager.error("",e);
    }
  }
 
  public final void run() 
  {
    while(true)
    { 
      try
      {
        // The code below relies on this condition holding once the lock is taken: either a message
        // is waiting or shutdown_ is set.
        criticalSection_.lock(new Condition()
        {
          public boolean evaluate()
          {
            return(!(messageList_.isEmpty())||shutdown_);
          }
        });

        if(!shutdown_)
        {
          Object object;

          if((object=messageList_.remove(0))!=null)
          {
            // The queue lock is released before delivery, so senders are not blocked while
            // subscribers handle the message.
            criticalSection_.unlock();
          }
          else
          {
            throw(new NullPointerException("A null object was removed from the message queue."));
          }

          deliver(subscriberList_,(Message)object);          
        } 
        else
        {
          try
          {
            flush();
          }
          finally
          {
            criticalSection_.unlock();
          }

          return;
        }
      }
      catch(Throwable t)
      {
        // Any error is logged and the loop goes back to waiting, so one failing message does not
        // stop the worker.
        LogManager.error(toString(),t);
      }
    }
  }

  public final void shutdown() throws Exception
  { 
    try
    {
      criticalSection_.lock();
      shutdown_=true;
      criticalSection_.unlock();
      // Joining waits until the worker has delivered the remaining messages. Errors are logged as
      // fatal rather than passed on.
      thread_.join();
    }
    catch(Exception e)
    {
      LogManager.fatal("An unrecoverable error occurred while shutting down.",e); 
    }
  }

  /**
   * Counts subscribers, not pending messages, and returns -1 if taking the lock fails.
   */
  public int size()
  {
    int size=-1;

    try
    {
      subscriberListCs_.lock();
      size=subscriberList_.size();
      subscriberListCs_.unlock();
    }
    catch(Throwable t)
    {
      LogManager.error("",t);
    } 

    return(size);
  }

  public String toString()
  { 
    String info="";

    if(name_!=null)
    {
      info=info+" name: "+name_; 
    }

    if(messageList_!=null)
    {
      info=info+", size: "+messageList_.size();
    }

    if(thread_!=null)
    {
      info=info+", is alive: "+thread_.isAlive();
    }

    return(new StringBuffer().append("(").append(getClass().getName()).append(")").append(info).toString());
  }

  private static final String ANNONYMOUS="annonymous";

  private ArrayList subscriberList_=new ArrayList(); 
  private CriticalSection subscriberListCs_=new CriticalSection("Protects the subscriber list");
  private final CriticalSection criticalSection_;
  private ArrayList messageList_=new ArrayList();
  private String name_=ANNONYMOUS;
  private final Thread thread_;
  private boolean shutdown_=false;
}
