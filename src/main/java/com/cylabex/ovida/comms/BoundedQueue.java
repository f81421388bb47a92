/*
 * Holds Message objects in a Vector, optionally capped in size, and hands them back by destination
 * PD rather than strictly in order. A maxSize of 0 means unbounded. addMessage refuses a message
 * when a bounded queue is full. removeMessage refuses when a bounded queue is empty, and otherwise
 * returns the first stored message whose destination PD matches, or null.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;

import java.util.Iterator;
import java.util.Vector;

/**
 * A <code>BoundedQueue</code>.
 */
public class BoundedQueue
{

    private final int maxSize_;
    private Vector queue_;

    /**
     * Unbound Queue
     */
    public BoundedQueue()
    {
        maxSize_ = 0;
        queue_ = new Vector(maxSize_);
    }

    public BoundedQueue(int maxSize) throws BoundedQueueException
    {
        maxSize_ = maxSize;

        // The check comes before the Vector is built, since a negative capacity would make the
        // Vector constructor throw IllegalArgumentException instead.
        if (maxSize < 0)
        {
            throw new BoundedQueueException("maxSize (" + maxSize + ") cannot be less than zero.");
        }

        queue_ = new Vector(maxSize);
    }

    protected void assertAddMessage() throws BoundedQueueException
    {
        // With a cap of 2, a third add throws; an unbounded queue never does.
        if ((queue_.size() >= maxSize_) && (!isUnbounded()))
        {
            throw new BoundedQueueException(
                    "The queue size is greater than the maximum size allowed ("
                            + maxSize_ + "). ");
        }
    }

    protected void assertRemoveMessage() throws BoundedQueueException
    {
        // An empty unbounded queue does not throw here, and removeMessage then returns null from
        // search.
        if (queue_.isEmpty() && !this.isUnbounded())
        {
            throw new BoundedQueueException("The queue was empty.");
        }
    }

    public void addMessage(Message m) throws BoundedQueueException
    {
        assertAddMessage();

        queue_.addElement(m);
    }

    public Message removeMessage(byte destPd) throws BoundedQueueException
    {
        assertRemoveMessage();

        return search(queue_, destPd);
    }

    public boolean isFull()
    {
        if (isUnbounded())
        {
            return false;
        }
        else
        {
            return (queue_.size() == maxSize_);
        }
    }

    public boolean isEmpty()
    {
        return queue_.isEmpty();
    }

    /**
     * Scans in insertion order and removes through the iterator. For messages with PDs [1, 3, 1],
     * removeMessage(1) returns the first one and leaves [3, 1].
     */
    private static Message search(Vector queue, byte destPd)
    {
        if (queue.isEmpty())
            return null;

        Iterator e = queue.iterator();
        while (e.hasNext())
        {
            Message message = (Message) e.next();
            if (message.getDestPd() == destPd)
            {
                e.remove();
                return message;
            }
        }
        return null;
    }

    /**
     * @return true if the queue is of unlimited size.
     */
    protected boolean isUnbounded()
    {
        return maxSize_ == 0;
    }

    public int size()
    {
        return queue_.size();
    }

    public String toString()
    {
        StringBuffer b = new StringBuffer();

        b.append("(").append(this.getClass().getName());
        b.append(") current size: ").append(queue_.size());
        b.append(", max size: ").append(maxSize_);

        return b.toString();
    }
}
