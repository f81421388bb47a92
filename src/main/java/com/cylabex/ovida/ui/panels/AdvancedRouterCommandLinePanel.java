/*
 * Gives the user an interactive terminal on a socket through a text area: a background thread
 * reads bytes from the socket and appends them to the area, while key events are written straight
 * to the socket. Typed characters are consumed before the area can insert them, so what appears is
 * what the server sends back. The reader thread is started in the constructor and ends when
 * shutDown_ is set by panelClosing, when the server closes the stream, or on an exception, closing
 * the socket in each case. Toolbar buttons save the area's text to a file or clear it.
 */
package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.comms.lcs.LcsApplications;
import com.cylabex.ovida.comms.lcs.LcsLocalManager;
import com.cylabex.ovida.framework.router.proxies.SocketProxy;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.MultiDisplayCapablePane;
import com.cylabex.ovida.ui.PanelInactiveListener;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public class AdvancedRouterCommandLinePanel extends JPanel implements Runnable,PanelInactiveListener, MultiDisplayCapablePane {
    /**
     * Static, so the first panel creates the proxy and every later instance shares it; the null
     * check keeps it from being built twice.
     */
    private static SocketProxy telnetProxy_;
    private JTextArea textArea_;
    private Socket telnetSocket_;
    /**
     * Volatile because shutDown() writes it from the UI thread while run() reads it on the reader
     * thread.
     */
    private volatile boolean shutDown_=false;
    
    /**
     * Three-byte escape sequences (ESC, '[', letter) that keyReleased sends for the arrow keys,
     * chosen by key code.
     */
    private static byte [] ansiUp = {(byte)27, (byte)'[', (byte)'A'};
    private static byte [] ansiDown = {(byte)27, (byte)'[', (byte)'B'};
    private static byte [] ansiRight = {(byte)27, (byte)'[', (byte)'C'};
    private static byte [] ansiLeft = {(byte)27, (byte)'[', (byte)'D'};
    private JButton saveBufferHistory_;
    private JButton clearBufferHistory_;
    
    public AdvancedRouterCommandLinePanel() {
        setName(Localiser.getBundle(Localiser.MISC_BUNDLE).getString("advancedroutercmdline_name"));
        LcsLocalManager lcsManager = OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack().getLcsLocalManager();
        
        if (telnetProxy_ == null) {
            telnetProxy_ = new SocketProxy(23, lcsManager, LcsApplications.TELNET_PROXY);
            telnetProxy_.setSocketThreadWaitTime(20);
        }
        
        // Created unconnected; run() makes the connection on the reader thread rather than on the
        // constructor's thread.
        telnetSocket_  = new Socket();
        
        // The reader thread starts here and keeps running until shutDown() is called, the server
        // closes the connection, or an exception ends it.
        new Thread(this).start();
        
        textArea_=new JTextArea();
        textArea_.addKeyListener(new TelnetInputHandler());
        
        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane();
        add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(textArea_);
        
        saveBufferHistory_ = new JButton("Save Buffer History");
        clearBufferHistory_ = new JButton("Clear Buffer History");
        JToolBar toolbar = new JToolBar();
        add(toolbar, BorderLayout.NORTH);
        toolbar.add(saveBufferHistory_);
        toolbar.add(clearBufferHistory_);
        
        clearBufferHistory_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passing null empties the area; focus goes back to it so typing can continue.
                textArea_.setText(null);
                textArea_.requestFocus();
            }
        });
        
        saveBufferHistory_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                
                // The chooser opens in the directory given by the user.dir property of
                // ConfigurationManager.
                String currentDir = ConfigurationManager.getInstance().getProperty("user.dir");
                chooser.setCurrentDirectory(new File(currentDir));
                
                int returnVal = chooser.showSaveDialog(OvidaActionContainer.ovidaUi);
                
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File fileToSave = chooser.getSelectedFile();
                    String bufferText = textArea_.getText();
                    FileWriter writer = null;
                    // The whole area text is written in one call; on failure the error is printed
                    // and shown in a dialog, and the finally block still closes the writer
                    // whenever it was opened.
                    try {
                        writer = new FileWriter(fileToSave);
                        writer.write(bufferText);
                        writer.flush();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        JOptionPane.showMessageDialog(OvidaActionContainer.ovidaUi,
                                "Unable to save buffer history: " + ex.getMessage(),
                                "Save Buffer History", JOptionPane.ERROR_MESSAGE);
                    }
                    finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException closeEx) {
                                closeEx.printStackTrace();
                            }
                        }
                    }
                    
                } // if get selection
            }
        });
        // A fixed-width font keeps the server's column-aligned output lined up.
        textArea_.setFont(new Font("Courier New", Font.PLAIN, 14));
        
        textArea_.setFocusCycleRoot(true);
        textArea_.requestFocus();
        textArea_.requestFocusInWindow();
        
    }
    
    public void run() {
        try {
            LogManager.info("connecting AIM CLI socket ... ");
            InputStream telnetInputStream;
            
            // Connects to port 23 of an address built from the port alone, the same port number
            // given to the proxy; the 50 ms read timeout is set only after the connection is made.
            telnetSocket_.connect(new InetSocketAddress(23));
            telnetSocket_.setSoTimeout(50);
            
            while (telnetSocket_.isConnected() && !shutDown_) {
                telnetInputStream = telnetSocket_.getInputStream();
                
                // A read waits at most 50 ms for data, so the shutDown_ flag is still checked
                // regularly. A read of -1 means the server closed the connection.
                byte[] data = new byte[Math.max(telnetInputStream.available(), 1)];
                // count stays 0 when the read times out, so nothing is printed and the loop sleeps
                // and tries again.
                int count = 0;
                try {
                    count = telnetInputStream.read(data);
                } catch (SocketTimeoutException timeout) {
                    // no data yet
                }
                if (count < 0) {
                    break;
                }
                if (count > 0) {
                    
                    StringBuffer sb = new StringBuffer(count);
                    
                    // Each byte becomes one char; a backspace first flushes the text gathered so
                    // far, then removes one character from the area. Example: bytes "ab\bc" print
                    // "ab", delete the "b", then print "c", leaving "ac".
                    for (int j=0;j<count;j++) {
                        char temp = (char)data[j];
                        
                        if (temp == '\b') { //backspace
                            
                            printDataToTextArea(sb.toString());
                            sb = new StringBuffer(data.length);
                            
                            deleteLastCharacter();
                            
                        }
                        else {
                            sb.append(temp);
                        }
                        
                    }
                    
                    printDataToTextArea(sb.toString());
                }
                
                // With the 50 ms read timeout, each pass takes roughly 100 ms at most, which
                // bounds how long the loop takes to notice shutDown_.
                Thread.sleep(50);
            }
            
            LogManager.info("Closing AIM CLI telnet socket");
            // The socket is closed here when the loop ends normally. An exception ends the thread
            // after logging and closing the socket.
            telnetSocket_.close();
        }
        catch (Exception e)  {
            LogManager.error("AdvancedRouterCommandLinePanel::Run() Problem accessing socket", e);
            try {
                telnetSocket_.close();
            } catch (IOException closeEx) {
                LogManager.error("AdvancedRouterCommandLinePanel::Run() Problem closing socket", closeEx);
            }
            
        }
        
        
        
    }
    
    /**
     * Writes and flushes at once so each key reaches the server immediately; write errors are only
     * logged. Called from the key handler on the UI thread.
     */
    public void sendToTelnetServer(byte[] bytesToSend) {
        
        try {
            telnetSocket_.getOutputStream().write(bytesToSend);
            telnetSocket_.getOutputStream().flush();
        } catch (IOException e) {
            LogManager.error("AdvancedRouterCommandLinePanel::sendToTelnetServer() Problem writing to socket", e);
        }
        
        
        
    }
    
    /**
     * OutputStream.write(int) sends only the low eight bits of the value, one byte per typed
     * character.
     */
    public void sendToTelnetServer (int bytesToSend) {
        
        try {
            telnetSocket_.getOutputStream().write(bytesToSend);
            telnetSocket_.getOutputStream().flush();
        } catch (IOException e) {
            LogManager.error("AdvancedRouterCommandLinePanel::sendToTelnetServer() Problem writing to socket", e);
        }
        
        
        
    }
    
    
    /**
     * invokeAndWait holds the reader thread until the text is appended on the event thread, so
     * appends and deletions happen in the order the bytes arrived.
     */
    public void printDataToTextArea (String text) {
        final String _text=text;
        try {
            javax.swing.SwingUtilities.invokeAndWait(
                    new Runnable() {
                
                public void run() {
                    textArea_.append(_text);
                    
                }
            });
            
            textArea_.requestFocusInWindow();
            
        } catch (Exception ex) {
            LogManager.error("AdvancedRouterCommandLinePanel::printDataToTextArea() problem invoking invokeAndWait()", ex);
        }
    }
    
    public void deleteLastCharacter() {
        try {
            javax.swing.SwingUtilities.invokeAndWait(
                    new Runnable() {
                
                public void run() {
                    // Removes the character just before the caret; with the caret at 0 the
                    // position is -1 and the remove throws BadLocationException, which is logged.
                    int lastCharacterPos=textArea_.getCaretPosition()-1; //caret position is last character + 1
                    try {
                        textArea_.getDocument().remove(lastCharacterPos, 1);
                        //need to set the caret after deleting the character so you dont get a blue
                        //block of selected text from the old caret position to the new caret position
                        textArea_.setCaretPosition(lastCharacterPos);
                        
                    } catch (BadLocationException ex1) {
                        LogManager.error("AdvancedRouterCommandLinePanel::deleteLastCharacter() unable to delete", ex1);
                    }
                    
                }
            });
        }
        catch (Exception ex) {
            LogManager.error("AdvancedRouterCommandLinePanel::deleteLastCharacter() problem invoking invokeAndWait()", ex);
        }
        
    }
    
    
    /**
     * Closing the panel only sets the flag; the reader thread closes the socket itself the next
     * time it checks the loop condition.
     */
    public void panelClosing() {
        LogManager.info("AIM CLI Panel Closing");
        shutDown();
    }
    
    public void panelActive() {
        textArea_.requestFocusInWindow();
        
    }
    
    public void panelInactive() {
        
    }
    
    public void shutDown() {
        shutDown_=true;
    }
    
    class TelnetInputHandler implements KeyListener {
        
        /**
         * Consuming presses stops the text area acting on them itself, such as moving the caret
         * for arrow keys.
         */
        public void keyPressed(KeyEvent e) {
            e.consume();
        }
        
        /**
         * Arrow keys produce no typed character, so they are sent here on release as escape
         * sequences; other keys send nothing from this method.
         */
        public void keyReleased(KeyEvent e) {
            byte[] bytesToSend=null;
            int keyCode = e.getKeyCode();
            switch (keyCode) {
                case KeyEvent.VK_DOWN:
                    bytesToSend = ansiDown; break;
                case KeyEvent.VK_UP:
                    bytesToSend = ansiUp; break;
                case KeyEvent.VK_RIGHT:
                    bytesToSend = ansiRight; break;
                case KeyEvent.VK_LEFT:
                    bytesToSend = ansiLeft; break;
            }
            if (bytesToSend!=null)
                sendToTelnetServer(bytesToSend);
        }
        
        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();
            // Enter arrives as '\n' and is sent as '\r'; every typed character, backspace
            // included, goes to the server and is consumed so the area does not insert it.
            if (c == '\n') {
                c='\r';
            }
            sendToTelnetServer((int)c);
            e.consume();
        }
        
    }
}
