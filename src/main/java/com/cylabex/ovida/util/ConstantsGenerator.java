/*
 * Reads an XML PABX model from a fixed relative path and collects each element's integer nodeID
 * attribute under a constant name built from the element name. It writes those IDs out as a C
 * header of #define lines and as a Java class of int constants. generateConstants runs the steps
 * in order: buildNodes walks the tree depth-first to fill cConsts, idList and existingIDs,
 * sortNodes copies the IDs into treeSet_ in ascending order, and each writer then iterates
 * treeSet_. Both writers need sortNodes to have run first, because treeSet_ is null until then.
 */
package com.cylabex.ovida.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeSet;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Parses the PABX model and generates the node constants.
 */

public class ConstantsGenerator
{		
	private Document 	officeLink_;
	private SAXBuilder      builder_;
	private Element         root_;
	private boolean         makeJavaConstants_;	
	private boolean         makeCConstants_;
	/**
	 * Maps each node ID to its converted constant name; a later element with the same ID replaces
	 * the earlier name.
	 */
	private Hashtable       cConsts;
	/**
	 * IDs of elements that have both children and an index attribute; these get an Index Node
	 * comment in both outputs.
	 */
	private Vector          idList;
		/**
		 * Ascending copy of the cConsts keys, built by sortNodes and read by both writers.
		 */
		TreeSet          treeSet_;
		/**
		 * Every ID seen so far, including repeats, used only to report duplicates.
		 */
		Vector           existingIDs;

	private static int MAX_NAME_SIZE = 50;
	
	
	/**
	 * Convert the formatted constant name to a standard 
	 * representation
	 */
	public String convertToConstant( String str )
	{
		char[] temp = { 
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', 
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ' };
		
		char[]  chars = str.toCharArray();
		// Each input character adds at most two output characters, so twice the length always
		// fits. An uppercase letter after the first character gets an underscore before it, so
		// consecutive capitals split apart: PABXModel becomes P_A_B_X_MODEL.
		char[] result = new char[Math.max(MAX_NAME_SIZE, chars.length * 2)];
		int j = 0;
		for( int i=0; i < chars.length; i++ )
		{
			if( Character.isUpperCase(chars[i]) == true && i != 0 )
			{
				result[j++] = '_';
				result[j++] = chars[i];
			} else {
				result[j++] = Character.toUpperCase(chars[i]);
			}
		}
		// Every constant is padded to 51 characters so the "=" column lines up: j + "_NODE" +
		// (50-(j+4)). "OfficeLink" becomes "OFFICE_LINK" (j=11), then "_NODE" and 35 spaces. The
		// converted name gets no padding when it is longer than 46 characters.
		return new String( result, 0, j ) + "_NODE" + new String(temp, 0, Math.max(0, MAX_NAME_SIZE-(j+4)) );
	}
			
	public ConstantsGenerator() {
	    super();
	    setMakeCConstants(true);
	    setMakeJavaConstants(true);
	    cConsts = new Hashtable();
	    idList  = new Vector();
	    existingIDs = new Vector();
	}


	/**
	 * Parse the PABX model and write out the constants files
	 */
	public void generateConstants()
	{

	    try {
			// Load PABX Model
			builder_ = new SAXBuilder();
			// The model path is resolved against the working directory; a JDOMException anywhere
			// in this block is printed and no file is written.
			officeLink_ = builder_.build("file:./xml/VersatilityPABXModel.xml");

			//get root of tree
			root_ = officeLink_.getRootElement();
			buildNodes( root_.getChildren());
			sortNodes();
			// Each file is written only when its own flag is set.
			if( isMakeCConstants() == true ) {	
				generateCConstants();
			}
			if( isMakeJavaConstants() == true ) {
				generateJavaConstants();
			}
			
		} catch( JDOMException je ) {
			je.printStackTrace();
		}
	}
	
	
	public void generateJavaConstants()
	{
	    PrintWriter out = null;
	    try {
	    	// Overwrites this Java source relative to the working directory; if it can't be
	    	// opened, the method returns without writing anything.
	    	File f = new File("./src/main/java/com/cylabex/ovida/util/NodeConstants.java");
	    	FileWriter w = new FileWriter( f );
	    	out = new PrintWriter( w );	    
	    } catch( IOException ioe ) {
	    	ioe.printStackTrace();
	    	return;
	    }       
	    
	    out.println( "package com.cylabex.ovida.util;" );
	    out.println( "public class NodeConstants {" );
	    out.println( " ");
	    Iterator treeIter = treeSet_.iterator();
	    // max ends as the largest node ID and is written below as both NODE_COUNT and
	    // MAX_NODE_NUMBER; it stays 0 when the model has no nodeID attributes.
	    int max = 0;
	    int nodeID = 0;
	    while( treeIter.hasNext() ) {
	    	//update node id
	    	nodeID++;
	    	
	    	out.print( "public static final int ");
 	    	Integer temp = (Integer)treeIter.next();
 	    	String constant = (String)cConsts.get(temp);
	    	out.print( "  " + constant + " = " );
			
	    	if( idList.contains(temp) == true ) {
	    		out.println( temp.intValue() + "; // Index Node" );
	    	} else {
	    	 	out.println( temp.intValue() + ";" );
			}
    			 
	    	//update max node number
	    	if(temp.intValue() > max )
		 	   max = temp.intValue();
			 
		}
	    
	    // add node for ccu
	    out.println( "public static final int CPE_NODE =   0;" );
		out.println( "public static final int NODE_COUNT =   " + max + ";" );
		out.println( "public static final int MAX_NODE_NUMBER =   " + max + ";" );

		out.println( "}" );
		
	    out.flush();
	    out.close();
	}
	
	
	public void generateCConstants()
	{
	    PrintWriter out = null;
	    try {
	    	// The header goes to the working directory, one #define line per ID in ascending
	    	// order, each made of the padded constant name followed by the ID.
	    	File f = new File("constants.h");
	    	FileWriter w = new FileWriter( f );
	    	out = new PrintWriter( w );	    
	    } catch( IOException ioe ) {
			System.err.println("Exception");
			return;
	    }       
	    		 
	    Iterator treeIter = treeSet_.iterator();
	    while( treeIter.hasNext() ) {
	    	out.print( "#define ");
 	    	Integer temp = (Integer)treeIter.next();
 	    	String constant = (String)cConsts.get(temp);
	    	out.print( constant + " " );

	    	if( idList.contains(temp) == true ) {
	    		out.println( temp.intValue() + " // Index Node" );
	    	} else {
			 	out.println( temp.intValue() );
			}
	    }
	    
	    out.flush();
	    out.close();

	}
	

	public static void main(String[] args) {
	    ConstantsGenerator cg = new ConstantsGenerator();
		cg.setMakeCConstants(true);
	    cg.generateConstants();
	}

    public boolean isMakeJavaConstants() {
        return makeJavaConstants_;
    }

    public void setMakeJavaConstants(boolean makeJavaConstants_) {
        this.makeJavaConstants_ = makeJavaConstants_;
    }

    public boolean isMakeCConstants() {
        return makeCConstants_;
    }

    public void setMakeCConstants(boolean makeCConstants_) {
        this.makeCConstants_ = makeCConstants_;
    }
    public void buildNodes( List elements ) {
		ListIterator iter = elements.listIterator();
		Integer nodeID = null;
		while(iter.hasNext()) {
			Element element = (Element)iter.next();
			try {
				Attribute a;
				// Elements without a nodeID attribute add no constant, but their children are
				// still walked.
				if( (a = element.getAttribute("nodeID")) != null ) {
				 	nodeID = new Integer(a.getIntValue());
					cConsts.put(nodeID, convertToConstant( element.getName()));
					// A duplicate ID is only reported: both copies stay in existingIDs, and
					// cConsts keeps the newer name.
					if( existingIDs.contains(nodeID)==true ) {
						System.out.println( "Duplicated Node ID found: " + nodeID );
					}
					existingIDs.add( nodeID );
				}
				
			} catch (DataConversionException e) {
				// A nodeID that isn't an integer is printed and skipped, and the element's
				// children are still visited.
				e.printStackTrace();
			}
			
			if( element.hasChildren() == true ) {
				if( (element.getAttribute("index") != null ) && (nodeID != null) ) {
					idList.add( nodeID );
				}					
				// Recurses depth-first, so IDs from the whole tree land in the same shared
				// collections.
				buildNodes( element.getChildren() );
			}
		}	    
    }
    
    /**
     * Get the nodeIDs and put them in a TreeSet for
     * ordered output.  This is needed since instance/articles
     * are not in a range of nodeIDs.  Some are up in the 1000's
     */
    public void sortNodes() {
    	// Hashtable keys come out in no fixed order; the TreeSet sorts the Integers ascending, so
    	// 1000, 3, 17 becomes 3, 17, 1000.
    	Iterator iter = cConsts.keySet().iterator();
    	treeSet_ = new TreeSet();

    	while(iter.hasNext()) {
    		Integer x = (Integer)iter.next();
    		treeSet_.add( x );
   	}
    }

}
