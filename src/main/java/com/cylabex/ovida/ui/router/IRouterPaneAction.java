package com.cylabex.ovida.ui.router;

import java.util.HashMap;

/*******************************************************************************
 *
 *		Iterface:	IRouterPaneAction
 *		
 *		Purpose:	Each panel displayed within the RouterManager must
 *					implement this interface to communicate with the RouterManager.
 *
 ******************************************************************************/


public interface IRouterPaneAction {

	void cancel();
	void save();
	void send();
	void setCommands(HashMap commands);
	String getTitle();
	void refresh();
	
	HashMap getCommands();
	
	/* id of the router node this pane edits */
	int getNodeId();
}
