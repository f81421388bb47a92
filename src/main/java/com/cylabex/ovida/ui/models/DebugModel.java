/*
 * Relays debug text between the communications side and the debug view. Text arriving through
 * textReceived is put on a MessageQueue, and the queue's subscriber wraps each message in a
 * DebugUiCommand and hands it to debugView_.execute. Commands travelling the other way through
 * execute are passed to the UserSession. The two-argument constructor is what creates and starts
 * the queue; with the default constructor messageQueue_, debugView_ and userSession_ all stay
 * null.
 */
package com.cylabex.ovida.ui.models;

import com.cylabex.ovida.comms.TextReceivedEventListener;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.framework.ModelInterface;
import com.cylabex.ovida.framework.UiCommand;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.mq.Message;
import com.cylabex.ovida.mq.MessageQueue;
import com.cylabex.ovida.mq.Subscriber;
import com.cylabex.ovida.ui.debug.DebugView;
import com.cylabex.ovida.ui.debug.DebugViewInterface;

import java.util.ArrayList;

public class DebugModel implements ModelInterface, TextReceivedEventListener { 

  private MessageQueue messageQueue_ = null;
  private ArrayList debugViewList_ = new ArrayList();
  private DebugView debugView_ = null;
  private UserSession userSession_ = null;
  
  /**
   * Default Constructor. 
   * 
   */
  public DebugModel() { 
  }

  /**
   * The anonymous subscriber reads the debugView_ field at delivery time, so the field must be
   * assigned before the queue is created and started.
   */
  public DebugModel(DebugView debugView, UserSession userSession) { 
    this.debugView_ = debugView;
    this.userSession_ = userSession;
    
    this.messageQueue_ = 
      new MessageQueue("Debug Model Message Queue", new Subscriber() {
        public void deliver(Message message) {
          debugView_.execute(new DebugUiCommand[] {
            new DebugUiCommand((String)message.getMessage())
          });
        }
      });
    
      // A failed start is only logged: the object is still built, and later sends go to the
      // unstarted queue.
      try {
          messageQueue_.start();
      } catch(Exception e) {
          LogManager.error(toString()+".constructor; ", e);
      }
  }
  
  public void registerDebugView(DebugViewInterface dvi) { 
    debugViewList_.add(dvi);
  }

  /**
   * Always returns null; this model reports no pending changes.
   */
  public DebugUiCommand[] getChanges() { 
    return null;
  }

  /**
   * Each command executes itself against this model, which calls back into
   * execute(DebugUiCommand[]).
   */
  public void update(UiCommand uc) { 
      uc.execute(this);
  }

  public void update(UiCommand[] uc) { 
    for(int i=0;i<uc.length;i++) { 
      uc[i].execute(this);
    } 
  }

  /**
   * Requires the two-argument constructor, because userSession_ is null otherwise.
   */
  public void execute(DebugUiCommand[] duc) { 
      userSession_.execute(duc);
  }

  /** Implementation of the TextReceivedEventListener. */
  public void textReceived(String[] text) {

    // Each string goes through the single-string overload in array order, so it is queued in that
    // order.
    for (int i=0; i<text.length; i++)
      textReceived(text[i]);
  }

    /**
   * Implementation of the TextReceivedEventListener.
   */
  public void textReceived(String text) {

    // Trimming is for logging only; the untrimmed text is what gets queued. Null text fails at
    // this call.
    LogManager.debug("DebugModel; text received: "+text.trim());
    
      try {
          messageQueue_.send(new Message(text));
      } catch(Exception e) {
          LogManager.error(toString()+".textReceived; text: "+text.trim(), e);
      }
  }

    /**
     * finalise method
     */
    public void finalize() {
        //shutdown the message queue
        try {
            // Runs when the model is garbage-collected. With the default constructor messageQueue_
            // is null, and the resulting exception is caught and logged.
            this.messageQueue_.shutdown();       
        } catch(Exception e) {
            LogManager.error(toString()+".shutdown; ", e);
        }                
    }


    /**
     * toString method over ridden to allow easy debugger lookup
     */
    public String toString() {
        // Returns only the class name in parentheses and is used as the prefix of every log
        // message here.
        return "("+this.getClass().getName()+") ";
    }
  
  
}
