/*
 * Checks text against a pattern handed to the superclass and records the node the check belongs
 * to. It supports only validation, so parse and unparse both throw a RuntimeException.
 */
package com.cylabex.ovida.framework;

import org.apache.oro.text.regex.MalformedPatternException;

public class Validator extends com.cylabex.ovida.framework.AbstractCommand
{
  public Validator(int nodeId, String pattern) throws MalformedPatternException
  {
    super(pattern);
    nodeId_=nodeId;
  }

  public int getNodeId()
  {
    return(nodeId_);
  }  
 
  public String toString()
  {
    return(new StringBuffer()
      .append(super.toString())
      .append("node Id: ")
      .append(nodeId_).toString());
  }

  public byte[] parse(String string)
  {
    throw(new RuntimeException("Don't you dare call Validator.parse!"));
  }

  public String unparse(byte[] bytes)
  {
    throw(new RuntimeException("Don't you dare call Validator.unparse!"));
  }

  public boolean isValid(StringBuffer sb)
  {
    return(super.isValid(sb.toString()));
  }

  /**
   * A single character is checked by wrapping it in a one-character string, so 'a' is tested as
   * "a".
   */
  public boolean isValid(char c)
  {
    return(super.isValid(new String(new char[] { c })));
  } 

  private int nodeId_;
}
