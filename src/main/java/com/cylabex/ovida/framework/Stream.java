/*
 * Base type for one record split into tokens. It keeps the token array as given and joins it back
 * with "|" in toString. getName is left to subclasses, and StreamMap.buildMap uses it as the map
 * key.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.util.BaseException;
import com.cylabex.ovida.util.Utilities;

public abstract class Stream {

    public static final int SLS_TOKEN_COUNT = 8;
    public static final int CLS_TOKEN_COUNT = 7;
    public static final int LLS_TOKEN_COUNT = 8;
    
    public final String[] stream;
    
    public Stream(final String[] stream_) throws StreamException {
        stream = stream_;
    }
    
    public abstract String getName();
    
    public String toString() {
        return Utilities.stringArrayToString(stream, "|");
    }

    public static class StreamException extends BaseException {
        public StreamException() {
            super();
        }

        public StreamException(String message_) {
            super(message_);
        }
    }
}
