/*
 * Hands a p/P pattern to the base class. parse returns the input text's bytes unchanged, in the
 * platform default charset, and unparse returns null for any buffer.
 */
package com.cylabex.ovida.framework;

import org.apache.oro.text.regex.MalformedPatternException;

public class SwapCommand extends AbstractCommand {

    public static final String AWK_REGEX = "p|P";
    public static final String PERL5_REGEX = "$p|P";
    
    /**
     * constructor
     */
    public SwapCommand() throws MalformedPatternException {
        super(PERL5_REGEX);
    }
    
    public SwapCommand(CpeConfigModel model_) throws MalformedPatternException {
        super(PERL5_REGEX, model_);
    }

	/**
	 * @param string_
	 */
	public byte[] parse(String string_) {
		return string_.getBytes();
	}
	/**
	 * @param values_
	 */
	public String unparse(byte[] values_) {
		return null;
	}
}
