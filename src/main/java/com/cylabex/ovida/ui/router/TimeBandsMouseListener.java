/*
 * Forwards mouse enter and exit on the time bands button to the pane, which turns its text blue on
 * entry and black on exit.
 */
package com.cylabex.ovida.ui.router;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TimeBandsMouseListener extends MouseAdapter {
  /**
   * @associates <{com.cylabex.ovida.ui.router.ADSLProfilePane}>
   */
  private final ADSLProfilePane pane;
  TimeBandsMouseListener(ADSLProfilePane pane) {
    this.pane = pane;
  }
  public void mouseExited(MouseEvent evt) {
    pane.btnTimeBands_MouseExited(evt);
  }
  public void mouseEntered(MouseEvent evt) {
    pane.btnTimeBands_MouseEntered(evt);
  }
}
