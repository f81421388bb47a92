/*
 * Forwards each key typed in the user name field to userName_KeyTyped, which drops keys once the
 * length limit is reached.
 */
package com.cylabex.ovida.ui.router;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class UserNameKeyListener extends KeyAdapter {
  /**
   * @associates <{com.cylabex.ovida.ui.router.ADSLProfilePane}>
   */
  private final ADSLProfilePane pane;
  UserNameKeyListener(ADSLProfilePane pane) {
    this.pane = pane;
  }
  public void keyTyped(KeyEvent evt) {
    pane.userName_KeyTyped(evt);
  }
}
