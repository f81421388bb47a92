package com.cylabex.ovida.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses command line options that take a string value, given as "-p value" or "--pstn value".
 * Arguments that are not options are kept as the remaining arguments.
 */
public class CmdLineParser {

	/** "-p" and "--pstn" map to the same Option */
	private HashMap options_ = new HashMap();

	/** Option to its String value, filled by parse */
	private HashMap values_ = new HashMap();

	private String[] remainingArgs_ = new String[0];

	/**
	 * The handle returned by addStringOption and passed back to getOptionValue.
	 */
	public static class Option {
		Option() {
		}
	}

	/**
	 * Thrown by parse for an unknown option or an option without a value.
	 */
	public static class OptionException extends Exception {
		OptionException(String msg) {
			super(msg);
		}
	}

	public Option addStringOption(char shortForm, String longForm) {
		Option option = new Option();
		options_.put("-" + shortForm, option);
		options_.put("--" + longForm, option);
		return option;
	}

	/**
	 * @param ignoreUnknown when true, an unknown option is kept with the remaining arguments;
	 *            when false, it makes parse throw.
	 */
	public void parse(String[] args, boolean ignoreUnknown) throws OptionException {
		values_.clear();
		ArrayList remaining = new ArrayList();
		for (int i = 0; i < args.length; i++) {
			Option option = (Option) options_.get(args[i]);
			if (option != null) {
				if (i + 1 >= args.length) {
					throw new OptionException("Option " + args[i] + " needs a value");
				}
				values_.put(option, args[++i]);
			} else if (args[i].startsWith("-") && args[i].length() > 1 && !ignoreUnknown) {
				throw new OptionException("Unknown option " + args[i]);
			} else {
				remaining.add(args[i]);
			}
		}
		remainingArgs_ = (String[]) remaining.toArray(new String[remaining.size()]);
	}

	/**
	 * @return the String value given for option, or null if it was not given.
	 */
	public Object getOptionValue(Option option) {
		return values_.get(option);
	}

	public String[] getRemainingArgs() {
		return remainingArgs_;
	}
}
