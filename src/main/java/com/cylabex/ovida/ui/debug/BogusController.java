package com.cylabex.ovida.ui.debug;

/**
 * A debug controller that is bogus
 * 
 */
public class BogusController extends DebugController {

	/**
	 * Called from the DebugController constructor, so it must not rely on fields of this class.
	 */
	protected String[] getStreams() {
		String[] streams = {"DEFAULT",
							"ALL",
							"The",
							"Bogus",
							"Controller",
							":-O"};
		
		return streams;
	}

}
