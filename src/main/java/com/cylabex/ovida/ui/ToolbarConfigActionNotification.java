package com.cylabex.ovida.ui;

// This interface allows the ToolBarPanel (or anyone else) to callback into the 
// OvidaUi (or anyone else)  to inform it of changes within the currently open 
// tabbed panel.
public interface ToolbarConfigActionNotification
{
  /**
   * One callback per toolbar button; none takes arguments or returns a result.
   */
  public void sendAllClicked();
  public void sendSelectedClicked();
  public void sendChangesClicked();
  public void getAllClicked();
  public void getSelectedClicked();
  public void getCurrentClicked();
}
