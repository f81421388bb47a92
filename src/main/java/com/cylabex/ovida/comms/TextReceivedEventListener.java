package com.cylabex.ovida.comms;

/**
 * Two overloads: one delivers text as an array of lines, the other as a single string.
 */
public interface TextReceivedEventListener {

  /**
   * Interface callback method.
   *
   * @param lines The array of text lines.
   */
  public void textReceived(String [] lines);

  /**
   * Interface callback method.
   *
   * @param text The text.
   */
  public void textReceived(String text);
}
