/*
 * Action that opens the table editor for outgoing line groups. Its label and tooltip are looked up
 * through getString at construction. On a click, actionPerformed lazily loads and caches the model
 * and panel classes. It then passes them to initialiseTable with configNode in both node
 * positions.
 */
package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OutgoingLineGroupAction extends GenericTableAction {

	/**
	 * A literal node id rather than a NodeConstants entry. It is the only node value this action
	 * passes to initialiseTable.
	 */
	private int configNode = 391;

	public static final String NAME_KEY = "outgoing_line_group_name";
	public static final String DESCRIPTION_KEY = "outgoing_line_group_desc";

	static Class outgoingLineGroupTableModelClass;
	static Class outgoingLineGroupTablePanelClass;

	/**
	 * The constructor passes literal keys that equal NAME_KEY and DESCRIPTION_KEY, so renaming the
	 * constants alone does not change the lookup.
	 */
	public OutgoingLineGroupAction() throws MissingResourceException {

		putValue(Action.NAME, getString("outgoing_line_group_name"));
		putValue(AbstractAction.SHORT_DESCRIPTION,
				getString("outgoing_line_group_desc"));
	}

	/**
	 * Both class fields start null, so the first click triggers two Class.forName calls and later
	 * clicks trigger none.
	 */
	public void actionPerformed(ActionEvent e) {

		super
				.initialiseTable(
						outgoingLineGroupTableModelClass == null ? (outgoingLineGroupTableModelClass = classForName("com.cylabex.ovida.ui.models.OutgoingLineGroupTableModel"))
								: outgoingLineGroupTableModelClass,
						outgoingLineGroupTablePanelClass == null ? (outgoingLineGroupTablePanelClass = classForName("com.cylabex.ovida.ui.panels.OutgoingLineGroupTablePanel"))
								: outgoingLineGroupTablePanelClass, configNode,
						configNode);

	}

	/**
	 * A missing class surfaces as a NoClassDefFoundError thrown from actionPerformed.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
