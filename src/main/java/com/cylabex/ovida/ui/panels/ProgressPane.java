/*
 * Paints a block sliding back and forth as an indeterminate progress bar. go(true) resets the
 * block and starts a ProgressBarThread that queues runner_ on the event thread every 50 ms.
 * runner_ shifts the block by 5 pixels, reverses it at the edges and repaints. paint() draws the
 * block and clears sbMoved_ so the next tick can move it again. continueRunner and step switch
 * between continuous movement and single moves; go(false) stops the thread and waits for it.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.util.OvidaColors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ProgressPane extends JPanel
{
    private javax.swing.JPanel sbPane_;
    private Color sbColor_ = new Color(0xff, 102, 102);
    private Color sbBkColor_ = new Color(200, 200, 200);
    private Dimension sbBounds_ = new Dimension();
    private boolean move_ = false;
    private boolean continueRunner_ = false;
    /**
     * Volatile because the worker thread polls it in its loop while go() sets it from another
     * thread.
     */
    volatile boolean running_ = false;
    private boolean sbReverse_ = true;
    /**
     * Left offset of the block in pixels; null until go(true) sets it to 1.
     */
    private Integer sbPosition_;
    /**
     * Block width. paint() replaces it with one sixth of the panel width each time, so a 300-pixel
     * panel gives a 50-pixel block.
     */
    private Integer sbWidth_ = new Integer(20);
    private final static int sliderInc_ = 5;
    /**
     * Handshake between runner_ and paint(). runner_ moves the block only while this is false and
     * then sets it. paint() draws the block only while it is true and then clears it, so the block
     * advances at most once per paint.
     */
    private boolean sbMoved_ = false;
    private Thread barThread_ = null;
    Runnable runner_ = null;

    /** Creates new ProgressPane */
    public ProgressPane()
    {
        initComponents();
        initProgressPane();
    }

    private void initComponents()
    {
        sbColor_ = OvidaColors.getColor("progress_bar");
        sbPane_ = this;
        if (sbColor_ == null)
        {
            sbColor_ = new Color(0xff, 102, 102);
        }
    }

    private void initProgressPane()
    {
        // Runs on the event thread; it does nothing unless continuous movement or a single step
        // has been requested.
        runner_ = new Runnable()
            {
                @Override
                public void run()
                {

                    if (continueRunner_ || move_)
                    {
                        int maxpos;
                        int newpos;
                        int currpos;
                        int currwidth;
                        int inc;
                        newpos = 0;
                        // Shares the sbBounds_ lock with paint(), which updates the bounds and
                        // block width.
                        synchronized (sbBounds_)
                        {
                            currpos = sbPosition_.intValue();
                            currwidth = sbWidth_.intValue();
                            if (sbBounds_ != null && !sbMoved_)
                            {
                                maxpos = sbBounds_.width - currwidth;
                                // In a 300-pixel panel the block is 50 wide, so maxpos is 250.
                                // Starting at 1, which is below sliderInc_, with sbReverse_ true,
                                // the first tick flips direction and moves right to 6. The block
                                // then moves right by 5 until it reaches 250 or more, flips, and
                                // heads back.
                                if (currpos >= maxpos || currpos < sliderInc_)
                                {
                                    // we need to invert.
                                    sbReverse_ = !sbReverse_;
                                }
                                inc = (sbReverse_ ? -sliderInc_ : sliderInc_);
                                newpos = currpos + inc;
                                sbPosition_ = new Integer(newpos);
                                sbMoved_ = true;
                            }
                        }
                        sbPane_.repaint();
                        // A single step() request is used up here, so step() gives exactly one
                        // move per call while continueRunner_ is false.
                        if (move_)
                        {
                            move_ = false;
                        }
                    }
                }
            };
    }

    public void paint(Graphics g)
    {
        synchronized (sbBounds_)
        {
            // Bounds and block width are refreshed from the current size on every paint, so the
            // slider follows resizing.
            sbBounds_ = getSize();
            sbWidth_ = new Integer(sbBounds_.width / 6);
        }

        g.setColor(sbBkColor_);
        g.fill3DRect(0, 0, sbBounds_.width, sbBounds_.height, true);
        g.setColor(sbColor_);
        // The background is always drawn. The block appears only while running and after runner_
        // has moved it, inset 2 pixels on each side.
        if (running_ && sbMoved_)
        {
            g.fill3DRect(2 + sbPosition_.intValue(), 2, sbWidth_.intValue() - 4, sbBounds_.height - 4, true);
            sbMoved_ = false;
        }
    }

    /**
     * With true the block moves on every tick and any pending single step is dropped. With false
     * it holds still until step() or continueRunner(true).
     */
    public void continueRunner(boolean flag)
    {
        continueRunner_ = flag;
        if (continueRunner_)
        {
            move_ = false;
        }
    }

    /**
     * Stops continuous movement and asks for exactly one move on the next tick.
     */
    public void step()
    {
        continueRunner_ = false;
        move_ = true;
    }

    /**
     * A true flag first stops and joins any earlier thread, then resets the block to position 1
     * moving in reverse and starts a new thread. A false flag clears both flags, repaints without
     * the block and waits for the thread to end.
     */
    public void go(boolean flag)
    {
        if (flag)
        {
            if (barThread_ != null)
            {
                running_ = false;
                try
                {
                    barThread_.join();
                }
                catch (Throwable t1)
                {
                    t1.printStackTrace(System.err);
                    System.err.flush();
                }
                barThread_ = null;
            }

            sbPane_.setVisible(true);
            sbPosition_ = new Integer(1);
            sbReverse_ = true;

            sbPane_.repaint();
            barThread_ = new ProgressBarThread(this);
            // Set before start() so the new thread's loop condition holds on its first check.
            running_ = true;
            continueRunner_ = true;

            barThread_.start();
        }
        else
        {
            running_ = false;
            continueRunner_ = false;
            sbPane_.repaint();
            try
            {
                barThread_.join();
            }
            catch (Throwable tt)
            {
                // squelch.
            }
            barThread_ = null;
        }
    }

}
