/*
 * Builds a two-list picker from a MultiChoiceType. Its selected strings fill the right-hand list
 * and its deselected strings, sorted, fill the left. Double-clicks or the Add and Remove buttons
 * move the highlighted entries from one list to the other, and both lists are re-sorted after each
 * move. The two list models are locals captured by the listeners, so afterwards they are reached
 * only through the JLists. getSelectedOptions reads the right list as it stands after any moves.
 * The inherited confirm and cancel buttons are placed in the central button grid.
 */
package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.ui.editors.MultiChoiceType;
import com.cylabex.ovida.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class MultiChoicePanel extends BasePanel {
	
	private String[] choices_ = null;
	
	private JList selectedOptions_;

	private JList unselectedOptions_;

	private JButton add_;

	private JButton remove_;
	
	MultiChoiceType multiChoice_;
	
	/**
	 * Only the base panel name is set on this path; the lists, buttons and multiChoice_ are not
	 * created.
	 */
	public MultiChoicePanel() {
		super("Apply");
	}
	
	public MultiChoicePanel(MultiChoiceType model, String name) {
		super(name);

		multiChoice_ = model;

		// get the selected and deselected string lists

		// get the selected items
		String selected[] = multiChoice_.getSelected();

		// get the deselected items
		String[] deselected = multiChoice_.getDeselected();

		// sort the deselected items
		java.util.Arrays.sort(deselected);

		// list holders for the items
		final DefaultListModel selectedModel;
		final DefaultListModel deSelectedModel;

		// create and size the list holders
		selectedModel = new DefaultListModel();
		deSelectedModel = new DefaultListModel();
		// Each model is sized for every item, since any item can end up in either list.
		selectedModel.ensureCapacity(deselected.length + selected.length);
		deSelectedModel.ensureCapacity(deselected.length + selected.length);

		// populate the lists
		for (int i = 0; i < selected.length; i++)
			selectedModel.addElement(selected[i]);

		for (int i = 0; i < deselected.length; i++)
			deSelectedModel.addElement(deselected[i]);
						
		selectedOptions_ = new JList(selectedModel);
		selectedOptions_.setPreferredSize(new Dimension(50,400));
		JScrollPane selectedScrollPane = new JScrollPane();
		selectedScrollPane.getViewport().add(selectedOptions_);
		selectedScrollPane.setPreferredSize(new Dimension(75,400));
		
		// A double-click on the right list sends its highlighted items back to the left list, the
		// same as the Remove button.
		selectedOptions_.addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getClickCount() >= 2) {
							unChooseSelectedItems(selectedModel, deSelectedModel);
						}
					}});
		unselectedOptions_ = new JList(deSelectedModel);
		unselectedOptions_.setSize(new Dimension(50,400));
		JScrollPane unselectedScrollPane = new JScrollPane();
		unselectedScrollPane.getViewport().add(unselectedOptions_);
		unselectedScrollPane.setPreferredSize(new Dimension(75,400));

		unselectedOptions_.addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getClickCount() >= 2) {
							chooseSelectedItems(deSelectedModel, selectedModel);
						}
					}});

		add_ = new JButton("Add >>");
		add_.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						chooseSelectedItems(deSelectedModel, selectedModel);
					}});

		remove_ = new JButton("<< Remove");
		remove_.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						unChooseSelectedItems(selectedModel, deSelectedModel);
					}});

		setLayout(new BorderLayout());
		
		BorderLayout b = new BorderLayout();
		Panel buttonPanel = new Panel ();
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		buttonPanel.setLayout(g);
		c.gridx = 0;
		c.gridy = 1;
		g.setConstraints(add_, c);
		buttonPanel.add(add_);

		JButton spacer = new JButton("spacer...");
		c.gridx = 1;
		c.gridy = 1;
		g.setConstraints(spacer, c);
		buttonPanel.add(add_);
		
		JButton spacer2 = new JButton("spacer...");
		c.gridx=2;
		c.gridy=1;
		g.setConstraints(spacer2, c);
		buttonPanel.add(add_);

		
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(15,15,15,15);
		g.setConstraints(remove_,c);
		buttonPanel.add(remove_);
		c.gridx = 0;
		c.gridy = 4;
		c.insets = new Insets(40,40,40,40);
		g.setConstraints(cancelButton_,c);
		buttonPanel.add(cancelButton_);
		
		c.gridx = 1;
		c.gridy = 3;
		g.setConstraints(confirmButton_,c);
		buttonPanel.add(confirmButton_);
		
		add(buttonPanel, BorderLayout.CENTER);
		add(selectedScrollPane, BorderLayout.EAST);
		add(unselectedScrollPane, BorderLayout.WEST);
	}

	/**
	 * Each removal shifts the later rows up and drops the removed row from the selection.
	 * Re-reading getSelectedIndex, the lowest selected row, therefore walks the whole selection
	 * until it returns -1. For example, with rows 1 and 3 selected, row 1 moves first, old row 3
	 * becomes row 2, and it moves next. The loop reads selectedOptions_ whatever models are
	 * passed, so callers must pass that list's model as from.
	 */
	final void unChooseSelectedItems(DefaultListModel from, DefaultListModel to) {
		int i = 0;
		for (i = selectedOptions_.getSelectedIndex(); (i != -1); i = selectedOptions_.getSelectedIndex()) {
			to.addElement(from.remove(i));
		}
		Object[] sortedItems = to.toArray();
		// Arrays.sort on Object[] uses natural ordering, so every item must be Comparable with the
		// others; here they are Strings.
		java.util.Arrays.sort(sortedItems);
		to.clear();
		for(i = 0; i < sortedItems.length; i++) 
			to.add(i,sortedItems[i]);
	}

	/**
	 * Same walk as unChooseSelectedItems but over the left list. The right list is then re-sorted,
	 * so newly chosen items do not stay at its end.
	 */
	final void chooseSelectedItems(DefaultListModel from, DefaultListModel to) {
		int i = 0;
		for (i = unselectedOptions_.getSelectedIndex(); (i != -1); i = unselectedOptions_.getSelectedIndex()) {
			to.addElement(from.remove(i));
		}
		Object[] sortedItems = to.toArray();
		java.util.Arrays.sort(sortedItems);
		to.clear();
		for(i = 0; i < sortedItems.length; i++) 
			to.add(i,sortedItems[i]);
	}

	/**
	 * set the multiChoice model to this multiChoicePanel.
	 * 
	 * @param model new value of multiChoice model.
	 */
	public void setMultiChoiceType(MultiChoiceType model) {
		multiChoice_ = model;
	}

	/**
	 * choices_ is not assigned anywhere in this class, so this returns its initial null.
	 */
	public String[] getChoices() {
		return choices_;
	}
	
		public String toString() {
		return super.toString() + ", choices: " + Utilities.stringArrayToString(choices_);
	}
	
	/**
	 * Casts each element to String and copies it, keeping the right list's current order.
	 */
	public String[] getSelectedOptions() {
		ListModel model = selectedOptions_.getModel();
		String options[] = new String[model.getSize()];
		for (int i = 0; i < model.getSize(); i++) {
			options[i] = new String((String) model.getElementAt(i));
		}
		return options;
	}

}
