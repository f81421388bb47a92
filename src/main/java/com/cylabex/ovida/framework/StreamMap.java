/*
 * Turns lines of "|"-delimited text into Stream objects and stores them in three static maps, one
 * per record kind, each keyed by a record's trimmed name. Each parse method hands its lines and a
 * lazily loaded Stream subclass to buildMap. buildMap splits every line with parseStream, builds
 * the object by reflection through that class's String[] constructor, and puts it in the shared
 * map. The matching get method then looks records up by name. Nothing in this class clears the
 * maps, so entries from earlier parse calls stay until a record with the same name replaces them.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.util.BaseException;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.regex.Pattern;

public class StreamMap { 

    private static final String NULL_POINTER = "Null pointer: ";
    
	public static final String DELIMITER = "|";
	
	/**
	 * Shared by all callers; lookups need the name as stored after trimming, e.g. a name token "
	 * lan0 " is found only as "lan0".
	 */
	private static final HashMap slsMap = new HashMap();
	private static final HashMap clsMap = new HashMap();
	private static final HashMap llsMap = new HashMap();
	
	/**
	 * Per-instance map filled by add and keyed by the untrimmed name; it is separate from the
	 * three static maps.
	 */
	private HashMap map = new HashMap();
    
    private void add(Stream stream) throws ParseException {
        if (stream == null || stream.stream == null) {
            throw new ParseException(NULL_POINTER + (stream == null ? "stream" : "stream.stream") + " was null.");
        } else if (stream.getName() == null) {
            throw new ParseException(NULL_POINTER + "the stream's name was null.");
        }
        
        map.put(stream.getName(), stream);
    }

    /**
     * Splits a stream on the delimiter.
     * 
     * @param stream_
     * @return the tokens of the stream
     */
    protected static String[] parseStream(String stream_) throws ParseException {
        // Empty fields between delimiters are kept, so "a||b" gives 3 tokens; trailing empty
        // fields are dropped.
        return stream_.split(Pattern.quote(DELIMITER));
    }
    
    protected static void buildMap(HashMap map_, String[] input_, Class clazz_) 
    	throws ParseException {
    	
        // The index advances inside the newInstance call, so each pass consumes exactly one input
        // line.
        for (int i = 0; i < input_.length; ) {
            
            Class[] classes_ = {stringArrayClass == null ? 
                    (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass};
            Constructor constructor_ = null;
            Stream stream_ = null;
            try {
                constructor_ = clazz_.getConstructor(classes_);
            } catch (NoSuchMethodException e) {
                throw new ParseException("No such method; " + e.toString());
            } catch (SecurityException e) {
                throw new ParseException("Security exception; " + e.toString());
            }
            try {
                // A constructor that throws, such as SlsStream rejecting a wrong token count,
                // arrives wrapped in an InvocationTargetException, and the Throwable branch turns
                // it into a ParseException; only IllegalArgumentException is rethrown unchanged.
                stream_ = (Stream)constructor_.newInstance(new Object[]{parseStream(input_[i++])});
            } catch (IllegalArgumentException e1) {
                throw e1;
            } catch (Throwable e1) {
                throw new ParseException("Trouble creating a new instance of the constructor "+
                		constructor_.toString()+"; "+e1.toString());
            } 
            // HashMap.put replaces any earlier record with the same trimmed name.
            map_.put(stream_.getName().trim(), stream_);
        }
    }
    
	public static void parseSlsResults(String[] input_) throws ParseException {
		buildMap(slsMap, input_, slsStreamClass == null ? 
				(slsStreamClass = classForName("com.cylabex.ovida.framework.SlsStream")) : slsStreamClass);
	}
	
	public static Stream getSlsStream(String name_) {
		return (Stream)slsMap.get(name_);
	}
	
	public static void parseClsResults(String[] input_) throws ParseException {
		buildMap(clsMap, input_, clsStreamClass == null ? 
				(clsStreamClass = classForName("com.cylabex.ovida.framework.ClsStream")) : clsStreamClass);
	}
	
	public static Stream getClsStream(String name_) {
		return (Stream)clsMap.get(name_);
	}
	
	public static void parseLlsResults(String[] input_) throws ParseException {
		buildMap(llsMap, input_, llsStreamClass == null ? 
				(llsStreamClass = classForName("com.cylabex.ovida.framework.LlsStream")) : llsStreamClass);
	}
	
	public static Stream getLlsStream(String name_) {
		return (Stream)llsMap.get(name_);
	}
    
    /**
     * A missing class becomes a NoClassDefFoundError, which is an Error rather than a checked
     * exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Cached on first use by buildMap's callers; "[Ljava.lang.String;" is the JVM name of
     * String[].
     */
    static Class stringArrayClass;
    static Class slsStreamClass;
    static Class clsStreamClass;
    static Class llsStreamClass;
    
    public static class StreamMapException extends BaseException {
    }
}
