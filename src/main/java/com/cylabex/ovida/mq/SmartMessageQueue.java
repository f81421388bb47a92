/*
 * Routes messages by type to one MessageQueue per type, each with its own worker thread and
 * subscribers. send appends to a list under criticalSection_. This object's worker takes the head,
 * releases the lock and forwards the message while holding queueTableCs_. subscribe creates and
 * starts a per-type queue on first use. shutdown sets the flag and joins the worker, which then
 * drains and stops the per-type queues.
 */
package com.cylabex.ovida.mq;

import com.cylabex.ovida.fsm.Condition;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.CriticalSection;
import com.cylabex.ovida.util.IThread;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SmartMessageQueue implements IThread
{
  public SmartMessageQueue()
  {
    thread_=new Thread(this);
  }

  public final void start() throws Exception
  {
    if(!thread_.isAlive())
    {
      thread_.setName("SmartMessageQueue");
      thread_.start();
    }
    else
    {
      throw(new Exception(new StringBuffer().append(toString()).append(" was already running.").toString()));
    }
  }

  protected void deliver(Hashtable queueTable, Message message)
   throws IllegalStateException,InterruptedException,Exception
  {
        MessageQueue messageQueue;

    queueTableCs_.lock();

    // Take a message of type "X" with no "X" queue. It goes to the DEFAULT queue if one exists and
    // is skipped at this step otherwise. The ALL queue, if present, then receives it too. A
    // message of type ALL therefore reaches the ALL queue twice.
    if ((messageQueue = (MessageQueue) queueTable.get(message.getType())) == null) {
          messageQueue = (MessageQueue) queueTable.get(Message.DEFAULT);
          if (messageQueue != null) {
          messageQueue.send(message);      
        }
    } else {
          messageQueue.send(message);
    }

    messageQueue = (MessageQueue) queueTable.get(Message.ALL);

    if (messageQueue != null) {
      messageQueue.send(message);
        } 

    queueTableCs_.unlock();
  }

  /**
   * Forwards each remaining message in order. run calls this at shutdown while holding
   * criticalSection_.
   */
  public void flush()
   throws IllegalStateException,InterruptedException,Exception,NullPointerException
  {
    while(!messageList_.isEmpty())
    {
      Message message=(Message)messageList_.remove(0);
      
      if(message!=null)
      {
        deliver(queueTable_,message);
      }
      else
      {
        throw(new NullPointerException("A null object was removed from the message queue."));
      }
    }
  }
 
  /**
   * Each per-type queue's shutdown joins its worker, so this returns only after all of them have
   * finished delivering.
   */
  private static void shutdownQueues(Hashtable queueTable) throws Exception
  {
    MessageQueue messageQueue;

        for(Enumeration e=queueTable.elements();e.hasMoreElements();)
    {
      messageQueue=(MessageQueue)e.nextElement();
      messageQueue.shutdown();
    }
  }
 
  public final void shutdown() throws Exception
  { 
    try
    {
      criticalSection_.lock();
      shutdown_=true;
      criticalSection_.unlock();

      thread_.join();
    }
    catch(Exception e)
    {
      LogManager.fatal("An unrecoverable error occurred while shutting down.",e); 
    }
  }

  public final void run() 
  {
    Object object;

    while(true)
    { 
      try
      {
        criticalSection_.lock(new Condition()
        {
          public boolean evaluate()
          {
            return(!(messageList_.isEmpty())||shutdown_);
          }
        });

        if(!shutdown_)
        {
          if((object=messageList_.remove(0))!=null)
          {
            criticalSection_.unlock();
          }
          else
          {
            throw(new NullPointerException("A null object was removed from the message queue."));
          }

          deliver(queueTable_,(Message)object);          
        } 
        else
        {
          // Remaining messages are forwarded before the per-type queues stop, because their send
          // throws once they are shut down.
          flush();
          shutdownQueues(queueTable_);

          criticalSection_.unlock();

          return;
        }
      }
      catch(Throwable t)
      {
        LogManager.error(toString(),t);
      }
    }
  }

  /**
   * The caller must hold queueTableCs_. A type already present is left alone. A new queue is named
   * and started before it is stored, so any queue found in the table can accept sends.
   */
  private void addType(String msgType) throws Exception
  {
        if (queueTable_.containsKey(msgType)==false) {

          MessageQueue messageQueue=null;

      messageQueue=new MessageQueue();
      messageQueue.setName(new StringBuffer().append("Thread ").append(msgType).toString());
    messageQueue.start();

      queueTable_.put(msgType,messageQueue);
        }
  }

  public void subscribe(String msgType, Subscriber subscriber) throws Exception
  {
        // This check ignores case, so "all" also triggers the warning, while table lookups match
        // keys exactly.
        if (msgType.equalsIgnoreCase(Message.ALL)) {
      LogManager.warning(new StringBuffer().append(toString())
        .append(".subscribe; ")
        .append("the message type was Message.ALL, and messages ")
        .append("of type Message.ALL will be delivered to this ")
        .append("subscriber (")
        .append(subscriber.toString())
        .append(") twice.")
        .toString());
    }

    try
    {
            queueTableCs_.lock();
        // A missing type gets a new, started queue first, so the lookup that follows finds it.
        if (queueTable_.containsKey(msgType)) {
                ((MessageQueue)queueTable_.get(msgType)).subscribe(subscriber);
            } else {
                addType(msgType);
            ((MessageQueue)queueTable_.get(msgType)).subscribe(subscriber);
        }
            queueTableCs_.unlock();
        }
        catch(IllegalStateException e)
        {
      LogManager.error("",e);
    }
        catch(InterruptedException e)
        {
      LogManager.error("",e);
    }  
  }

  public void subscribe(String msgTypes[],Subscriber subscriber) throws Exception
  {
    for(int i=0;i<msgTypes.length;i++)
    {
      subscribe(msgTypes[i],subscriber);
    }
  }

  public void subscribe(String msgType,Subscriber subscribers[]) throws Exception
  {
    for(int i=0;i<subscribers.length;i++)
    {
      subscribe(msgType,subscribers[i]);
    }
  }

  public void send(Message message)
   throws IllegalStateException,InterruptedException,Exception
  {  
    // Unlike MessageQueue.send, this does not check that the worker is running. Messages sent
    // before start wait in the list until it runs.
    criticalSection_.lock();
    messageList_.add(message);
    criticalSection_.unlock();
  }

  /**
   * Counts message types that have a queue, not pending messages, and returns -1 if locking fails.
   */
  public int size()
  {
    int size=-1;

    try
    {
      queueTableCs_.lock();
      size=queueTable_.size();
      queueTableCs_.unlock();
    }
    catch(Throwable t)
    {
      LogManager.error("",t);
    } 

    return(size);
  } 

    public boolean contains(String msgType)
    {
        // Reads the table without taking queueTableCs_.
        return(queueTable_.containsKey(msgType));
    }

  public String toString()
  { 
    return(new StringBuffer().append("(").append(getClass().getName()).append(")").toString());
  }

  private ArrayList messageList_=new ArrayList();
  private boolean shutdown_=false;
  private final Thread thread_; 
  private final CriticalSection criticalSection_=new CriticalSection("Smart message queue");

  private Hashtable queueTable_=new Hashtable();
  private CriticalSection queueTableCs_=new CriticalSection();
}
