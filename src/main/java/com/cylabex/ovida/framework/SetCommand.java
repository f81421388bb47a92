/*
 * Converts a set command between two forms. The text form is an S, then space-separated numeric
 * indices, then a quoted value. The byte form is the command letter, one two-byte group per index,
 * then the raw value bytes. parse goes from text to bytes through a regular expression and the
 * private getBytes helpers. unparse reads that byte layout back into text, using getIndexCount
 * from the base class to learn how many index groups follow the first.
 */
package com.cylabex.ovida.framework;

import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;

import java.util.StringTokenizer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;

public class SetCommand extends AbstractCommand {

    public static final String AWK_REGEX = "s|S(\\s\\d{1,5})+ \".*\"";
    public static final String PERL5_REGEX = "$s|S( \\d{1,5}){1,} \".*\"";
    
    /**
     * @throws org.apache.oro.text.regex.MalformedPatternException
     */
    public SetCommand() throws MalformedPatternException {
        // Only the Perl5 form is handed to the base class; AWK_REGEX is not passed here.
        super(PERL5_REGEX);
    }
    
    /**
     * @param model_
     * @throws org.apache.oro.text.regex.MalformedPatternException
     */
    public SetCommand(CpeConfigModel model_) throws MalformedPatternException {
        super(PERL5_REGEX, model_);
    }
    
    ////////////////////////////////////////////////////////////////////
    //  Static Methods
    ////////////////////////////////////////////////////////////////////
    
    private static String toString(String[] values_) {
        // Formats the values as a bracketed list, e.g. {"1","2"} gives "[1, 2]" and an empty array
        // gives "[]".
        String text_ = "[";
        for(int i = 0; i < values_.length; i++) {
            text_ += values_[i];
            if (i != (values_.length - 1)) {
                text_ += ", ";
            }
        }
        text_ += "]";
        return text_;
    }
    
    private static byte[] getBytes(String indices_) {
        StringTokenizer tokenizer_ = new StringTokenizer(indices_, " ");
        // Starts null, so input with no tokens returns null rather than an empty array.
        byte[] bytes_ = null;
        while (tokenizer_.hasMoreTokens()) {
            // Each token is converted as an integer into its unsigned two-byte form and appended
            // in the order the indices appear.
            bytes_ = ByteArrayUtils.appendBytes(bytes_, 
                    ByteArrayUtils.convertIntToUnsignedTwoByteArray(
                            tokenizer_.nextToken()));
        }
        return bytes_;
    }
    
    private static byte[] getBytes(String command_, String indices_, String value_) {
        byte[] command_bytes_, value_bytes_, indices_bytes_;
        
        // getBytes() with no argument uses the platform default charset, so non-ASCII values
        // depend on that setting.
        command_bytes_ = command_.getBytes();
        indices_bytes_ = getBytes(indices_);
        value_bytes_ = value_.getBytes();
        
        return ByteArrayUtils.appendBytes(ByteArrayUtils.appendBytes(command_bytes_, indices_bytes_), value_bytes_);
    }

    ////////////////////////////////////////////////////////////////////
    //  AbstractCommand Methods
    ////////////////////////////////////////////////////////////////////
    
    /*
     * @see AbstractCommand#parse(java.lang.String)
     */
    public byte[] parse(String command_) {
        // Compiled on every call, and different from the PERL5_REGEX given to the constructor.
        // Group 1 captures the characters after S up to the space before the opening quote, and
        // group 2 captures the text between the quotes.
        String str = "$s|S([0-9(?=\\s)]*) \"(.*)\"";
        Pattern pattern_ = null;
        try {
            pattern_ = super.compile(str);
        } catch (MalformedPatternException e) {
            LogManager.error("Bad regex pattern in Set Command parsing", e);
        }

        PatternMatcherInput input_ = new PatternMatcherInput(command_);
        PatternMatcher matcher_ = getMatcher();
        MatchResult result_ = null;
        
        // For `S 12 3 "abc"`, group 1 is " 12 3" and group 2 is "abc"; the tokenizer in getBytes
        // skips the leading space, giving the indices 12 and 3.
        if (matcher_.contains(input_, pattern_)) {
           result_ = matcher_.getMatch();
           result_.groups();
           return getBytes("S", result_.group(1), result_.group(2));
        } else {
            // A command that does not match returns null to the caller instead of throwing.
            LogManager.error(this.toString() + "Something about the command resulted in the match not " +
                    	     "having any results; the command was: " + command_);
            return null;
        }
    }
    
    /*
     * @see AbstractCommand#unparse(byte[])
     */
    public String unparse(byte[] buffer_) {
        String command_, indices_, value_, unparsedString_;
        byte[] indices_bytes_, value_bytes_;
        // Byte layout read here: one command byte, then two bytes per index, then the value up to
        // the end of the buffer.
        int commandByteCnt_ = 1;
        int indexByteCnt_ = 2;
        int start_ = 0;
        
        command_ = String.valueOf((char)buffer_[start_]);
        start_ += commandByteCnt_;
        
        indices_bytes_ = ByteArrayUtils.getBytesFromOffset(buffer_, start_, indexByteCnt_);
        indices_ = ByteArrayUtils.convertUnsignedTwoByteArrayToString(indices_bytes_);
        start_ += indexByteCnt_;
        
        unparsedString_ = command_ + " " + indices_;
        // The first index decides, through getIndexCount, how many more two-byte index groups
        // follow, so a wrong count shifts where the value is taken from.
        int numIndexes_ = super.getIndexCount(indices_);
        for(int i = 0; i < numIndexes_; i++) {
            indices_bytes_ = ByteArrayUtils.getBytesFromOffset(buffer_, start_, indexByteCnt_);
            unparsedString_ += " " + ByteArrayUtils.convertUnsignedTwoByteArrayToString(indices_bytes_);
            start_ += indexByteCnt_;
        }
        
        // Everything left after the indices is the value, decoded with the platform default
        // charset and wrapped in double quotes.
        int numValues_ = buffer_.length - start_;
        value_bytes_ = ByteArrayUtils.getBytesFromOffset(buffer_, start_, numValues_);
        value_ = new String(value_bytes_);
        unparsedString_ += " \"" + value_ + "\"";
        
        return unparsedString_;
    }

}
