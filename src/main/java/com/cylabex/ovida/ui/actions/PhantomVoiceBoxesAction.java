/*
 * Opens the phantom voice box table through initialiseTable, passing the phantom voice boxes node
 * as both node arguments, once as the constant and once through configNode. The model and panel
 * classes are loaded by name on the first click and cached in static fields. The constructor sets
 * the label and tooltip itself instead of handing keys to the superclass.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.Action;

public class PhantomVoiceBoxesAction extends GenericTableAction {

	/**
	 * Holds the same value as PHANTOM_VOICEBOXES_NODE (28) passed to initialiseTable. The two are not
	 * linked, so changing one leaves the other as it was.
	 */
	private int configNode = NodeConstants.PHANTOM_VOICEBOXES_NODE;
	public static final String NAME_KEY = "phantom_voice_boxes_name";
	public static final String DESCRIPTION_KEY =
		"phantom_voice_boxes_description";

	public PhantomVoiceBoxesAction() throws MissingResourceException {
		// There is no fallback text, so a missing key sends MissingResourceException from
		// getString out of this constructor.
		putValue(Action.NAME, getString(NAME_KEY));
		putValue(Action.SHORT_DESCRIPTION, getString(DESCRIPTION_KEY));
	}

	/**
	 * Button clicked.
	 */
	public void actionPerformed(ActionEvent e) {
		// Each class is loaded only while its static cache is null, so Class.forName runs at most
		// once per class after a successful load.
		super.initialiseTable(
			(phantomVoiceBoxTableModelClass == null)
				? (phantomVoiceBoxTableModelClass =
					loadClass(
						"com.cylabex.ovida.ui.models.PhantomVoiceBoxTableModel"))
				: phantomVoiceBoxTableModelClass,
			(phantomVoiceBoxesTablePanelClass == null)
				? (phantomVoiceBoxesTablePanelClass =
					loadClass(
						"com.cylabex.ovida.ui.panels.PhantomVoiceBoxesTablePanel"))
				: phantomVoiceBoxesTablePanelClass,
			NodeConstants.PHANTOM_VOICEBOXES_NODE,
			configNode);
	}

	static Class phantomVoiceBoxTableModelClass = null;
	static Class phantomVoiceBoxesTablePanelClass = null;

	static Class loadClass(String className) {
		Class objectClass;
		try {
			objectClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return objectClass;
	}

}
