/*
 * Forwards mouse enter and exit on the PAT button to the pane, which turns its text blue on entry
 * and black on exit.
 */
package com.cylabex.ovida.ui.router;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PatMouseListener extends MouseAdapter {
  /**
   * @associates <{com.cylabex.ovida.ui.router.ADSLProfilePane}>
   */
  private final ADSLProfilePane pane;
  PatMouseListener(ADSLProfilePane pane) {
    this.pane = pane;
  }
  public void mouseExited(MouseEvent evt) {
    pane.btnPAT_MouseExited(evt);
  }
  public void mouseEntered(MouseEvent evt) {
    pane.btnPAT_MouseEntered(evt);
  }
}
