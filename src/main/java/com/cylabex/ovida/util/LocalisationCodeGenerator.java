/*
 * Command-line tool that turns the keys of a ResourceBundle into Java source for a subclass of
 * LocalisationManager. main parses "-b bundle -o file", loads the bundle, and parse() builds two
 * field Members per key. generateCode renders those fields, and generateConfigureMethod renders a
 * configure() method that loads each non-final field through localise. The pieces are wrapped by
 * Class.generateClass and printed to OUT. The -o file is checked only for null, and the source
 * goes to standard output.
 */
package com.cylabex.ovida.util;

import java.io.File;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

public class LocalisationCodeGenerator {
	/**
	 * Set by main and upper-cased to form the generated class name.
	 */
	private static String bundle_name = null;

	public static final String PUBLIC = "public";

	public static final String PROTECTED = "protected";

	public static final String PACKAGE = "";

	public static final String VOID = "void";

	/**
	 * Suffix for the constant that holds each key. For example, key "title" gives a field named
	 * title_key.
	 */
	public static final String KEY = "_key";

	private static final String BUNDLE_OPT = "-b";

	private static final String FILENAME_OPT = "-o";

	/**
	 * Printed after an argument error, before main exits.
	 */
	private static final String usage = "USAGE: \t-b + bundle name + \n" + "\t\t-o + output filename";

	private Member[] members = null;

	private String[] code = null;

	private ResourceBundle bundle = null;

	private File file = null;

	/**
	 * Receives the generated source and every stack trace.
	 */
	public static final PrintStream OUT = System.out;

	/**
	 * Carries a reason code, which main uses as the process exit status when argument parsing
	 * fails.
	 */
	private static class LcgException extends Exception {
		public int reason = UNKNOWN;

		private static final int UNKNOWN = 0;

		private static final int NULL_POINTER_EXCEPTION = 1;

		private static final int WRONG_NUMBER_OF_ARGS = 2;

		private static final int ARG_FORMAT_EXCEPTION = 3;

		public LcgException() {
			super();
		}

		public LcgException(final String str) {
			super(str);
		}

		public int getReason() {
			return this.reason;
		}

		public void setReason(final int reason) {
			this.reason = reason;
		}

	}

	/**
	 * The model for an argument parser.
	 */
	private static class ArgParser {
		private final String[] argList;

		/**
		 * Exactly two option/value pairs are accepted.
		 */
		public static final int VALID_LENGTH = 4;

		private String bundle = null;

		private String filename = null;

		public ArgParser(final String[] args) {
			super();
			this.argList = args;
		}

		public String getFilename() {
			return this.filename;
		}

		public void setFilename(final String filename) {
			this.filename = filename;
		}

		public String getBundle() {
			return this.bundle;
		}

		public void setBundle(final String bundle) {
			this.bundle = bundle;
		}

		/**
		 * Example: {"-o","Out.java","-b","msgs"} sets bundle msgs and filename Out.java, so the
		 * order of the pairs does not matter. An unknown option, or a repeated one such as "-b x
		 * -b y", leaves one option missing and throws ARG_FORMAT_EXCEPTION.
		 */
		private void parse() throws LcgException {
			LcgException e = null;

			/*
			 * The arguments are taken in pairs. The first of the two specifies the argument to be
			 * set.
			 */

			if (this.argList == null) {
				e = new LcgException("No arguments passed.");
				e.setReason(LcgException.NULL_POINTER_EXCEPTION);
				throw e;
			}

			if (this.argList.length != VALID_LENGTH) {
				e = new LcgException("Wrong number of arguments passed: " + Utilities.objectArrayToString(this.argList));
				e.setReason(LcgException.WRONG_NUMBER_OF_ARGS);
				throw e;
			}

			// Option names become keys. A repeated option keeps its later value.
			final HashMap ap = new HashMap(VALID_LENGTH);

			ap.put(this.argList[0], this.argList[1]);
			ap.put(this.argList[2], this.argList[3]);

			final String bun = (String) ap.get(BUNDLE_OPT);
			final String file = (String) ap.get(FILENAME_OPT);

			if (bun == null) {
				e = new LcgException("The bundle wasn't found.");
				e.setReason(LcgException.ARG_FORMAT_EXCEPTION);
				throw e;
			}

			if (file == null) {
				e = new LcgException("The filename wasn't found.");
				e.setReason(LcgException.ARG_FORMAT_EXCEPTION);
				throw e;
			}

			// Now load the arguments into the object.
			this.setBundle(bun);
			this.setFilename(file);
		}
	}

	/**
	 * Describes one field declaration. toString puts static before final, in the order Java source
	 * usually uses.
	 */
	public static class Member {
		private String scope = LocalisationCodeGenerator.PUBLIC; // Default.

		private boolean FINAL = false; // Default.

		private boolean STATIC = false;

		private String type = "Object";

		private String name = "<UNKNOWN>";

		private String defaultValue;

		public Member() {
			super();
		}

		public String getScope() {
			return this.scope;
		}

		public void setScope(final String scope) {
			this.scope = scope;
		}

		public boolean isFinal() {
			return this.FINAL;
		}

		public void setFinal(final boolean x) {
			this.FINAL = x;
		}

		public boolean isStatic() {
			return this.STATIC;
		}

		public void setStatic(final boolean s) {
			this.STATIC = s;
		}

		public String getName() {
			return this.name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getDefaultValue() {
			return this.defaultValue;
		}

		public void setDefaultValue(final String defaultValue) {
			this.defaultValue = defaultValue;
		}

		public String getType() {
			return this.type;
		}

		public void setType(final String type) {
			this.type = type;
		}

		/**
		 * Example: a public static final String named title_key with default "\"title\"" renders
		 * as: public static final String title_key = "title";
		 */
		public String toString() {
			String str = this.scope;
			str += this.isStatic() ? " static" : "";
			str += this.isFinal() ? " final" : "";

			str += " " + this.type;
			str += " " + this.name;
			str += " = ";
			str += this.defaultValue;
			str += ";";

			return str;
		}

	}

	/**
	 * Its scope has no setter, so every rendered method is public. toString ignores the
	 * parameters.
	 */
	private static class Method {
		private String scope = PUBLIC;

		private String name = "<UNKNOWN>";

		private boolean STATIC = false;

		private String code = "";

		private String returnValue = "void";

		private Object[] parameters = null;

		public Method() {
			super();
		}

		public boolean isStatic() {
			return this.STATIC;
		}

		public void setStatic(final boolean s) {
			this.STATIC = s;
		}

		public String getName() {
			return this.name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getReturnValue() {
			return this.returnValue;
		}

		public void setReturnValue(final String returnValue) {
			this.returnValue = returnValue;
		}

		public String getCode() {
			return this.code;
		}

		public void setCode(final String code) {
			this.code = code;
		}

		public Object[] getParameters() {
			return this.parameters;
		}

		public void setParameters(final Object[] parameters) {
			this.parameters = parameters;
		}

		/**
		 * Example: a non-static void method named configure with code C renders as "public  void
		 * configure () { C}", with a double space where static would go.
		 */
		public String toString() {
			String str = this.scope;

			str += " "; // Space separator.
			str += this.isStatic() ? "static" : "";
			str += " "; // Space separator.
			str += this.returnValue;
			str += " "; // Space separator.
			str += this.name;
			str += " () { "; // Arguments ignored at the moment.
			str += this.code;
			str += "}";

			return str;
		}
	}

	/**
	 * EXTENDS has no setter, so toString emits no extends clause. main uses the static
	 * generateClass to name a superclass.
	 */
	private static class Class {
		private String EXTENDS = "";

		private String name = "<UNDEFINED>";

		private ArrayList members = new ArrayList();

		private ArrayList methods = new ArrayList();

		public Class() {
			super();
		}

		// Getters and setters.
		public String getName() {
			return this.name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public void addMember(final Member m) {
			this.addMember(new Member[] {m });
		}

		public void addMember(final Member[] ma) {
			for (int i = 0; i < ma.length; i++) {
				this.members.add(ma[i]);
			}
		}

		/**
		 * Copies the list into a new array, so the caller's array is separate from the list.
		 */
		public Member[] getMembers() {
			final Member[] ma = new Member[this.members.size()];

			for (int i = 0; i < this.members.size(); i++) {
				ma[i] = (Member) this.members.get(i);
			}

			return ma;
		}

		public void addMethod(final Method m) {
			this.addMethod(new Method[] {m });
		}

		public void addMethod(final Method[] ma) {
			for (int i = 0; i < ma.length; i++) {
				this.methods.add(ma[i]);
			}
		}

		public Method[] getMethods() {
			final Method[] ma = new Method[this.methods.size()];

			for (int i = 0; i < this.methods.size(); i++) {
				ma[i] = (Method) this.methods.get(i);
			}

			return ma;
		}

		// Actions.

		public static String generateClass(final String className, final String superclassName, final String views) {
			// An empty superclassName omits the extends clause. superclassName must not be null.
			String str = "";

			str += "public class " + className;
			str += !superclassName.equalsIgnoreCase("") ? " extends " + superclassName : "";
			str += " {\n";
			str += views;
			str += "\n}";

			return str;
		}

		public String toString() {
			String str = "";

			str += "public class " + this.name;
			str += !this.EXTENDS.equalsIgnoreCase("") ? " extends " + this.EXTENDS : "";
			str += " {";

			String tmp = "";

			// Add the members.
			final Member[] ma = this.getMembers();

			for (int i = 0; i < ma.length; i++) {
				tmp += "\n\t" + ma[i].toString();
			}

			// Add the methods.
			final Method[] mea = this.getMethods();

			for (int i = 0; i < mea.length; i++) {
				tmp += "\n\t" + mea[i].toString();
			}

			str += "\n";
			str += tmp;
			str += "\n}";

			return str;
		}
	}

	/**
	 * The generated catch variable is always named x. The exception code built in
	 * generateAssignmentLogic refers to it by that name.
	 */
	public static class TryBlock {
		private String code = "";

		private String exceptionClass = "Throwable";

		private String exceptionCode = "";

		public TryBlock() {
			super();
		}

		public String getCode() {
			return this.code;
		}

		public void setCode(final String code) {
			this.code = code;
		}

		public String getExceptionClass() {
			return this.exceptionClass;
		}

		public void setExceptionClass(final String exceptionClass) {
			this.exceptionClass = exceptionClass;
		}

		public String getExceptionCode() {
			return this.exceptionCode;
		}

		public void setExceptionCode(final String exceptionCode) {
			this.exceptionCode = exceptionCode;
		}

		public String toString() {
			String str = "";

			str += "\ntry {";
			str += "\n\t" + this.code;
			str += "\n} catch (" + this.exceptionClass + " x) {";
			str += "\n\t" + this.exceptionCode;
			str += "\n}";

			return str;
		}

	}

	/**
	 * @return The ResourceBundle for this object.
	 */
	public ResourceBundle getBundle() {
		return this.bundle;
	}

	/**
	 * Sets the bundle for this object.
	 */
	public void setBundle(final ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public File getFile() {
		return this.file;
	}

	public void setFile(final File f) {
		this.file = f;
	}

	/**
	 * file and bundle must be set first. Members come in the order that getKeys enumerates the
	 * keys, and each key adds an adjacent pair. For example, key "title" gives the instance field
	 * title = null followed by the constant title_key = "title".
	 */
	private void parse() throws LcgException {
		if (this.file == null) {
			final LcgException e = new LcgException("The file was null");
			e.setReason(LcgException.NULL_POINTER_EXCEPTION);
			throw e;
		}

		if (this.bundle == null) {
			final LcgException e = new LcgException("The bundle was null");
			e.setReason(LcgException.NULL_POINTER_EXCEPTION);
			throw e;
		}

		// Get the keys from the bundle.
		final Enumeration keys = this.bundle.getKeys();
		Member m1 = null;
		Member m2 = null;
		int memb_cnt = 0;

		final ArrayList list = new ArrayList();

		// Looping through this one we generate two members for each property
		// retrieved from the bundle.

		while (keys.hasMoreElements()) {
			final String key = (String) keys.nextElement();
			m1 = new Member();

			// The first is simple in that it is just a default value.
			m1.setFinal(false);
			m1.setStatic(false);
			m1.setScope(PUBLIC);
			m1.setType("String");
			m1.setName(key);
			m1.setDefaultValue("null");

			// The second is akin to a key to associate the default value of the
			// first.
			m2 = new Member();
			m2.setFinal(true);
			m2.setStatic(true);
			m2.setScope(PUBLIC);
			m2.setType("String");
			m2.setName(key + LocalisationCodeGenerator.KEY);
			m2.setDefaultValue("\"" + key + "\"");

			// Add two to the count.
			memb_cnt += 2;

			list.add(m1);
			list.add(m2);

		}

		// Now synch. the member array.
		this.members = new Member[memb_cnt];

		// Fill up the `members' array.
		for (int i = 0; i < this.members.length; i++) {
			this.members[i] = (Member) list.get(i);
		}

	}

	/**
	 * @return Returns the members.
	 */
	public Member[] getMembers() {
		return this.members;
	}

	/**
	 * @param members The members to set.
	 */
	public void setMembers(final Member[] members) {
		this.members = members;
	}

	/**
	 * Requires members to be set by parse or setMembers. If members is null, the resulting
	 * NullPointerException is caught and rethrown as LcgException.
	 */
	public String generateCode() throws LcgException {
		String str = "";
		Member[] members = null;

		members = this.getMembers();

		try {
			// Traverse the list of members, concatenating their string
			// representations.
			for (int i = 0; i < members.length; i++) {
				str += members[i].toString() + "\n";
			}
		}
		catch (final Throwable t) {
			throw new LcgException("An exception occurred while traversing the member list; " + t.toString());
		}

		return str;
	}

	/**
	 * Final members, meaning the _key constants, are skipped. Only the instance fields get
	 * assignment code, in member order.
	 */
	public static String generateConfigureMethod(final Member[] m) throws IllegalArgumentException {
		final Method meth = new Method();

		meth.setName("configure");
		meth.setReturnValue(LocalisationCodeGenerator.VOID);
		meth.setStatic(false);

		// Iterate through the members, generating assignment logic for each
		// one.
		String str = "";
		Member mm = null;

		for (int i = 0; i < m.length; i++) {
			mm = m[i];

			// Add if the field isn't final.
			if (!mm.isFinal()) {
				str += generateAssignmentLogic(mm);
			}

		}

		meth.setCode(str);

		return meth.toString();
	}

	/**
	 * @param m The member to generate the assignment logic for.
	 * @return String representation of the assignment logic.
	 */

	private static String generateAssignmentLogic(final Member m) throws IllegalArgumentException {
		// Generate code to handle a Missing Key exception.
		String exceptionCode = "\n\t";

		// UNKNOWN, localise, bundle and logLocalisationFailure are not declared in the generated
		// class. They resolve because that class extends LocalisationManager, which declares them.
		exceptionCode += m.getName() + " = UNKNOWN;";

		String funcStr = MessageFormat.format("logLocalisationFailure ({0}, x);", "\"" + m.getName() + "\"");

		funcStr += exceptionCode;

		// Generate the 'try' block.
		final TryBlock tb = new TryBlock();

		tb.setCode(m.getName() + " = localise (\"" + m.getName() + "\", " + "bundle);");
		tb.setExceptionCode(funcStr);

		// Example for key "title": try { title = localise ("title", bundle); } catch (Throwable x)
		// { logLocalisationFailure ("title", x); title = UNKNOWN; }
		return "\n\t" + tb.toString();
	}

	public static void main(final String[] args) {
		final LocalisationCodeGenerator lcg = new LocalisationCodeGenerator();

		// Parse the arguments.
		final ArgParser ap = new ArgParser(args);

		try {
			ap.parse();
		}
		catch (final LcgException e) {
			e.printStackTrace(LocalisationCodeGenerator.OUT);
			LocalisationCodeGenerator.OUT.println(usage);
			// The exit status is the LcgException reason, from 0 to 3.
			System.exit(e.getReason());
		}

		// Fetch the bundle.
		ResourceBundle rs = null;
		File f = null;

		// ResourceBundle.getBundle throws MissingResourceException for an unknown name. Nothing
		// here catches it, so main stops.
		rs = ResourceBundle.getBundle(ap.getBundle());
		f = new File(ap.getFilename());

		// Set the default class state.
		lcg.setBundle(rs);
		lcg.setFile(f);

		// Set the bundle name.
		LocalisationCodeGenerator.bundle_name = ap.getBundle();

		// Generate the code.
		try {
			// If parse fails, only the trace is printed. members stays null, so generateCode later
			// fails inside the try below.
			lcg.parse();
		}
		catch (final LcgException e) {
			e.printStackTrace(LocalisationCodeGenerator.OUT);
		}

		// Generate a simple class.
		final com.cylabex.ovida.util.LocalisationCodeGenerator.Member[] m = lcg.getMembers();

		try {
			final com.cylabex.ovida.util.LocalisationCodeGenerator.Class cl = new com.cylabex.ovida.util.LocalisationCodeGenerator.Class();
			// Example: bundle "messages" produces class MESSAGES.
			cl.setName(LocalisationCodeGenerator.bundle_name.toUpperCase());

			String tmp = "";
			tmp = lcg.generateCode();

			tmp += "\n";

			tmp += generateConfigureMethod(m);

			// Generate a class for our lcg.code.
			LocalisationCodeGenerator.OUT.println(com.cylabex.ovida.util.LocalisationCodeGenerator.Class.generateClass(cl.getName(),
			                                                                                                   "LocalisationManager",
			                                                                                                   tmp));
		}
		catch (final Throwable t) {
			t.printStackTrace(LocalisationCodeGenerator.OUT);
		}

	} // main

}
