/*
 * Forwards each key typed in the password field to password_KeyTyped, which drops keys once the
 * length limit is reached.
 */
package com.cylabex.ovida.ui.router;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordKeyListener extends KeyAdapter {
  /**
   * @associates <{com.cylabex.ovida.ui.router.ADSLProfilePane}>
   */
  private final ADSLProfilePane pane;
  PasswordKeyListener(ADSLProfilePane pane) {
    this.pane = pane;
  }
  public void keyTyped(KeyEvent evt) {
    pane.password_KeyTyped(evt);
  }
}
