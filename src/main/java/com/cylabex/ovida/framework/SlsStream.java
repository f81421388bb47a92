/*
 * Checks that one record holds exactly SLS_TOKEN_COUNT tokens and names fixed token positions
 * within it; the token at NAME serves as the record's name.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.util.Utilities;

public class SlsStream extends Stream {

    public static final int HEADER = 0;
    public static final int INDEX = 2;
    public static final int LEVEL = 3;
    public static final int DEST_TEI = 4;
    public static final int PROTOCOL_DESCRIPTOR = 5;
    public static final int NAME = 7;
    /**
     * @param stream_
     * @throws com.cylabex.ovida.framework.Stream.StreamException
     */
    public SlsStream(String[] stream_) throws StreamException {
        super(stream_);
        // The super call stores the array before this check, but a wrong count still aborts
        // construction; seven tokens, for example, throw.
        if (stream_.length != Stream.SLS_TOKEN_COUNT) {
            throw new Stream.StreamException("Wrong number of tokens; expected " + Stream.SLS_TOKEN_COUNT
                + ", but received " + stream_.length + ", for the stream: " + Utilities.stringArrayToString(stream_));
        }
    }
    
    public String getName() {
        return stream[NAME];
    }

}
