/*
 * Holds a javaPort and a nativePort number; RCSServerConfig fills them from consecutive ports.
 */
package com.cylabex.ovida.rcs;

class IsdnPortPair 
{ 
  public int javaPort; 
  
  /** 
   * Holds value of property nativePort. 
   */ 
  public int nativePort; 
  
  public IsdnPortPair(int theJavaPort, int theNativePort) 
  { 
    javaPort = theJavaPort; 
    nativePort = theNativePort; 
  } 
  
  public String toString() 
  { 
    // No separator is added, so the pair (5000, 5001) prints as 50005001.
    return "" + javaPort + nativePort; 
  } 
  
  private IsdnPortPair() 
  { 
  } 
}
