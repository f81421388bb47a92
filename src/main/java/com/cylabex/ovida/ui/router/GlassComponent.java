package com.cylabex.ovida.ui.router;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

/**
 * Glass pane of the router manager dialog. While it is visible (a router command is running) it
 * takes the mouse and key input, so the dialog beneath cannot be used.
 */
class GlassComponent extends JComponent
{
    GlassComponent()
    {
        // A component with mouse listeners is the target of the mouse events over it, so they no
        // longer reach the components beneath.
        addMouseListener(new MouseAdapter() {});
        addMouseMotionListener(new MouseMotionAdapter() {});
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                e.consume();
            }

            public void keyTyped(KeyEvent e)
            {
                e.consume();
            }
        });
        // Tab must not move the focus to the dialog beneath either.
        setFocusTraversalKeysEnabled(false);
    }

    /**
     * Takes the focus when shown, so key events come here.
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible)
        {
            requestFocusInWindow();
        }
    }
}
