package com.cylabex.ovida.ui.dialogs;

import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.editors.MultiChoiceType;
import com.cylabex.ovida.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * This modul is used to view the options associated with multi choice modules
 * it facilitates the users to select the options.
 * 
 */
public class MultiChoicePane extends BasePanel {
	/**
	 * Upper bound on entries in the selected list. Both the Add button state and
	 * chooseSelectedItems check against it, so with 14 entries already selected only 2 more can be
	 * added.
	 */
	private int MAX_EXT_PER_GROUP = 16;
	private JPanel jPanel1;
	private JScrollPane unselectedOptionsPane_;
	private JList unselectedOptions_;
	private JPanel optionPane_;
	private JButton btnMoveUp_;
	private JButton btnAdd_;
	private JButton btnRemove_;
	private JButton btnMoveDown_;
	private JScrollPane selectedOptionsPane_;
	private JList selectedOptions_;
	private JPanel optionsPane_;
	
	MultiChoiceType multiChoice_;
	private String[] choices_ = null;

	// these are the models for jlists
	private DefaultListModel selectedModel;// model for selected jlist
	private DefaultListModel deSelectedModel;//model for deselected jlist
	
	
	/**
	 * Constructor
	 * 
	 * @param multiChoiceType the multi choice instance.
	 * @param name the name passed to the base panel.
	 */
	public MultiChoicePane(MultiChoiceType multiChoiceType, String name) {
		super(name);
		multiChoice_ = multiChoiceType;
		// Order matters: initComponents creates the buttons and panes, and initMultiChoicePane
		// fills them and calls updateButtons, which needs the buttons to exist.
		initComponents();
		initMultiChoicePane();
		initMultiChoiceOptions();
	}

	private void initComponents() {

		jPanel1 = new JPanel();
		unselectedOptionsPane_ = new JScrollPane();
		unselectedOptions_ = new JList();
		optionPane_ = new JPanel();
		btnMoveUp_ = new JButton();
		btnAdd_ = new JButton();
		btnRemove_ = new JButton();
		btnMoveDown_ = new JButton();
		selectedOptionsPane_ = new JScrollPane();
		selectedOptions_ = new JList();
		optionsPane_ = new JPanel();

		setLayout(new BorderLayout());

		jPanel1.setLayout(new GridBagLayout());

		unselectedOptionsPane_.setBorder(new TitledBorder(null,
				"UnSelected Options", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
		unselectedOptions_.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				unselectedOptions_MouseClicked(evt);
			}
		});

		unselectedOptionsPane_.setViewportView(unselectedOptions_);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 5);

		gridBagConstraints1.weightx = 0.25;
		gridBagConstraints1.weighty = 0.25;
		jPanel1.add(unselectedOptionsPane_, gridBagConstraints1);

		optionPane_.setLayout(new GridBagLayout());
		optionPane_.setBorder(new EtchedBorder());
		btnMoveUp_.setText("Move Up");
		btnMoveUp_.setMaximumSize(new Dimension(100, 26));
		btnMoveUp_.setMinimumSize(new Dimension(100, 26));
		btnMoveUp_.setPreferredSize(new Dimension(100, 26));
		btnMoveUp_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnMoveUp_ActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		optionPane_.add(btnMoveUp_, gridBagConstraints2);

		btnAdd_.setText("Add >>");
		btnAdd_.setMaximumSize(new Dimension(100, 26));
		btnAdd_.setMinimumSize(new Dimension(100, 26));
		btnAdd_.setPreferredSize(new Dimension(100, 26));
		btnAdd_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnAdd_ActionPerformed(evt);
			}
		});

		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(20, 5, 20, 5);
		optionPane_.add(btnAdd_, gridBagConstraints2);

		btnRemove_.setText("Remove <<");
		btnRemove_.setMaximumSize(new Dimension(100, 26));
		btnRemove_.setMinimumSize(new Dimension(100, 26));
		btnRemove_.setPreferredSize(new Dimension(100, 26));
		btnRemove_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnRemove_ActionPerformed(evt);
			}
		});

		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(20, 5, 20, 5);
		optionPane_.add(btnRemove_, gridBagConstraints2);

		btnMoveDown_.setText("Move Down");
		btnMoveDown_.setMaximumSize(new Dimension(100, 26));
		btnMoveDown_.setMinimumSize(new Dimension(100, 26));
		btnMoveDown_.setPreferredSize(new Dimension(100, 26));
		btnMoveDown_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnMoveDown_ActionPerformed(evt);
			}
		});

		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		optionPane_.add(btnMoveDown_, gridBagConstraints2);

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.insets = new Insets(5, 5, 5, 5);

		gridBagConstraints3.weighty = 0.25;
		jPanel1.add(optionPane_, gridBagConstraints3);

		selectedOptionsPane_.setBorder(new TitledBorder(null,
				"Selected Options", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 11)));
		selectedOptions_.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				selectedOptions_MouseClicked(evt);
			}
		});

		selectedOptionsPane_.setViewportView(selectedOptions_);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.insets = new Insets(0, 5, 0, 5);
		gridBagConstraints4.weightx = 0.25;
		gridBagConstraints4.weighty = 0.25;
		jPanel1.add(selectedOptionsPane_, gridBagConstraints4);

		add(jPanel1, BorderLayout.CENTER);

		optionsPane_.setLayout(new FlowLayout(FlowLayout.RIGHT));

		optionsPane_.setBorder(new EtchedBorder());
		add(optionsPane_, BorderLayout.SOUTH);

	}

	/**
	 * Moves a contiguous block of selected entries one place down and then reselects the shifted
	 * block. Does nothing when the block already touches the bottom.
	 */
	private void btnMoveDown_ActionPerformed(ActionEvent evt) {

		int[] indices = selectedOptions_.getSelectedIndices();
		// Sorting makes the first and last entries the minimum and maximum index, which the bounds
		// check and the reselect interval rely on.
		java.util.Arrays.sort(indices);
		// Check if the selection is at the bottom
		if (indices.length > 0
				&& indices[indices.length - 1] < selectedModel.size() - 1) {
			// Move the elements
			int i;
			// Work from the last index backwards so each entry drops into a slot that has already
			// been vacated. For indices {2,3}, 3 moves to 4 first, then 2 moves to 3.
			for (i = indices.length - 1; i >= 0; i--) {
				Object tempObj = selectedModel.remove(indices[i]);
				selectedModel.add(indices[i] + 1, tempObj);
			}
			// Re-select the elements
			selectedOptions_.setSelectionInterval(indices[0] + 1,
					indices[indices.length - 1] + 1);
		}
		selectedOptions_.requestFocus();
		updateButtons();
	}

	/**
	 * Mirror of the move-down handler: shifts the contiguous block one place up, and does nothing
	 * at the top.
	 */
	private void btnMoveUp_ActionPerformed(ActionEvent evt) {

		int[] indices = selectedOptions_.getSelectedIndices();
		java.util.Arrays.sort(indices);
		// Check if the selection is at the top
		if (indices.length > 0 && indices[0] > 0) {
			// Move the elements
			int i;
			// Work from the first index forwards so the entry above each moved item has already
			// been pushed below it.
			for (i = 0; i < indices.length; i++) {
				Object tempObj = selectedModel.remove(indices[i]);
				selectedModel.add(indices[i] - 1, tempObj);
			}
			// Re-select the elements
			selectedOptions_.setSelectionInterval(indices[0] - 1,
					indices[indices.length - 1] - 1);
		}
		selectedOptions_.requestFocus();
		updateButtons();
	}

	
	private void btnRemove_ActionPerformed(ActionEvent evt) {

		unChooseSelectedItems(selectedModel, deSelectedModel);
	}

	
	private void btnAdd_ActionPerformed(ActionEvent evt) {
		chooseSelectedItems(deSelectedModel, selectedModel);

	}
	
	/**
	 * Handles double click events on the selected options list.
	 * 
	 * @param MouseEvent the mouse associated with the event.
	 * @return void
	 */
	final void selectedOptions_MouseClicked(MouseEvent e) {
		if (e.getClickCount() >= 2) {
			unChooseSelectedItems(selectedModel, deSelectedModel);
		}
	}

	
	/**
	 * Handles double click events on the unselected options list.
	 * 
	 * @param MouseEvent the mouse associated with the event.
	 * @return void
	 */
	final void unselectedOptions_MouseClicked(MouseEvent e) {
		if (e.getClickCount() >= 2) {
			chooseSelectedItems(deSelectedModel, selectedModel);
		}
	}
	
	/**
	 * Initializes the multi choice items
	 * 
	 * @param void
	 * @return void
	 */
	private void initMultiChoicePane() {
		String[] selected = multiChoice_.getSelected();
		String[] deselected = multiChoice_.getDeselected();
		

		selectedModel = new DefaultListModel();
		deSelectedModel = new DefaultListModel();

		// Each model is sized for the full option set, since every option can end up in either
		// list.
		selectedModel.ensureCapacity(deselected.length + selected.length);
		deSelectedModel.ensureCapacity(deselected.length + selected.length);

		for (int i = 0; i < selected.length; i++) {
			selectedModel.addElement(selected[i]);
		}

		// Replaces the list created in initComponents with one backed by the model. Its listeners
		// are therefore attached again below.
		selectedOptions_ = new JList(selectedModel);
		selectedOptionsPane_.setViewportView(selectedOptions_);

		for (int i = 0; i < deselected.length; i++) {
			deSelectedModel.addElement(deselected[i]);
		}

		selectedOptions_.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				selectedOptions_MouseClicked(evt);
			}
		});
		// A single listener is shared by both lists, so a selection change in either one
		// recomputes the state of all four buttons.
		ListSelectionListener listenForButtonUpdates = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				updateButtons();
			}
		};

		selectedOptions_.addListSelectionListener(listenForButtonUpdates);

		unselectedOptions_ = new JList(deSelectedModel);
		unselectedOptionsPane_.setViewportView(unselectedOptions_);


		unselectedOptions_.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				unselectedOptions_MouseClicked(evt);
			}
		});

		unselectedOptions_.addListSelectionListener(listenForButtonUpdates);

		// Nothing is selected yet, so all four buttons start disabled.
		updateButtons();
	}
	/**
	 * Move Up and Move Down need a non-empty, contiguous selection that does not touch their end,
	 * because the move handlers reselect a single interval.
	 */
	private void updateButtons() {
		btnMoveUp_.setEnabled((!isSelectionAtTop())
				&& (!selectedOptions_.isSelectionEmpty())
				&& (isSelectionContiguous()));

		btnMoveDown_.setEnabled((!isSelectionAtBottom())
				&& (!selectedOptions_.isSelectionEmpty())
				&& (isSelectionContiguous()));

		// Remove is enabled only when some, but not all, entries are chosen, so the selected list
		// can never be emptied. With 3 entries, selecting all 3 disables it.
		btnRemove_.setEnabled((selectedOptions_.getSelectedIndices().length) > 0
				&& selectedOptions_.getSelectedIndices().length < selectedOptions_.getModel().getSize());

		// Add is enabled only when the chosen items fit in the remaining room. For example, 16 -
		// 14 = 2, so choosing 3 items disables Add.
		btnAdd_.setEnabled((unselectedOptions_.getSelectedIndices().length) <= (MAX_EXT_PER_GROUP - selectedOptions_.getModel().getSize())
				&& unselectedOptions_.getSelectedIndices().length > 0);

	}

	/**
	 * An empty selection counts as contiguous.
	 */
	private boolean isSelectionContiguous() {
		int[] indices = selectedOptions_.getSelectedIndices();
		boolean contiguous = false;

		if (indices != null && indices.length > 0) {
			java.util.Arrays.sort(indices);
			// With sorted indices, there are no gaps exactly when first + count - 1 equals last.
			// {4,5,6} gives 4+3-1 = 6, which is contiguous; {4,6} gives 4+2-1 = 5, which is not.
			if (indices[0] + indices.length - 1 == indices[indices.length - 1]) {
				contiguous = true;
			}
		} else {
			contiguous = true;
		}

		return contiguous;
	}


	/**
	 * 
	 *  set the multiChoice model to this multiChoicePane.
	 * 
	 * @param MultiChoiceType the multi choice instance.
	 * @return void
	 */
	public void setMultiChoiceType(MultiChoiceType model) {
		multiChoice_ = model;
	}
	
	public String[] getChoices() {
		return choices_;
	}

	public String toString() {
		return super.toString() + ", choices: "
				+ Utilities.stringArrayToString(choices_);
	}
	
	/**
	 * 
	 * Main functionality of this module is to move items from the selectOptions list
	 * to unSelectedOptions list and vice versa.
	 * 
	 * UnChooses selected Items and return to unselectedOptions_,
	 * then sorts all the items in the list.
	 * 
	 * @param DefaultListModel
	 *            contains list of selected items.
	 * 
	 * @param DefaultListModel
	 *            contains list of unSelected items.
	 */
	private void unChooseSelectedItems(DefaultListModel from, DefaultListModel to) {
		// If every entry in the selected list is chosen, nothing moves. The double-click path
		// therefore also keeps the rule that the list is never emptied.
		if (selectedOptions_.getSelectedIndices().length != from.size()) {
			int index = 0;
			// Removing an entry from the model also drops it from the list's selection. Re-reading
			// the first selected index therefore walks through the selection until it returns -1.
			for (index = selectedOptions_.getSelectedIndex(); index != -1; index = selectedOptions_.getSelectedIndex()) {
				to.addElement(from.remove(index));
			}
			// The target list is re-sorted by the integer value of each entry's logical
			// translation. Each translation must parse as an int, otherwise the sort throws
			// NumberFormatException.
			Object[] sortedItems = to.toArray();
			final CpeEquipment cpeEquipment = OvidaActionContainer.ovidaUi
					.getUsersession().getCpeEquipment();
			Arrays.sort(sortedItems,
					new Comparator() {
						public int compare(Object a, Object b) {
							return Integer.parseInt(cpeEquipment
									.translateDirectoryToLogical(a.toString()))
									- Integer.parseInt(cpeEquipment
											.translateDirectoryToLogical(b
													.toString()));
						};
					});
			// The model is rebuilt in sorted order, replacing its previous order.
			to.clear();
			for (int i = 0; i < sortedItems.length; i++) {
				to.add(i, sortedItems[i]);
			}
			selectedOptions_.clearSelection();
		}

	}

	/**
	 * 
	 * Move items from the unSelectOptions to selectOptions based on the selection,
	 * as long as the group limit is not exceeded.
	 * 
	 * @param DefaultListModel
	 *           from which the items are removed and put to to list.
	 * 
	 * @param DefaultListModel
	 *           gets filled with the removed items.
	 */
	private void chooseSelectedItems(DefaultListModel from, DefaultListModel to) {
		int index = unselectedOptions_.getSelectedIndex();
		int offset = 0;
		// All or nothing: if the chosen items would push the selected list past the limit, none of
		// them are moved. The loop condition also stops at the limit.
		if ((unselectedOptions_.getSelectedIndices().length + selectedOptions_.getModel().getSize()) <= MAX_EXT_PER_GROUP) {
			for (; (index != -1) && (selectedOptions_.getModel().getSize() < MAX_EXT_PER_GROUP); index = unselectedOptions_
					.getSelectedIndex()) {
				to.addElement(from.remove(index));
				offset++;
			}
		}
		if (offset > 0) {
			// New entries are appended at the end, so the last offset rows are the ones just
			// added. With a size of 5 after adding 2, rows 3 to 4 are selected.
			selectedOptions_.setSelectionInterval(to.size() - offset, to
					.size() - 1);
		}

	}

	/**
	 * Gets the options in the selected options list.
	 * 
	 * @param void
	 * @return String[] the selected options. 
	 */
	public String[] getSelectedOptions() {
		ListModel model = selectedOptions_.getModel();
		String[] options = new String[model.getSize()];
		for (int i = 0; i < model.getSize(); i++) {
			// Each entry is cast to String, so the model must hold only Strings.
			options[i] = new String((String) model.getElementAt(i));
		}
		return options;
	}


	/**
	 * Sets the Options pane for multi Choice Pane.
	 * 
	 * @param void
	 * @return void
	 */
	private void initMultiChoiceOptions() {
		// The confirm and cancel buttons sit in the right-aligned bar below the lists.
		optionsPane_.add(confirmButton_);
		optionsPane_.add(cancelButton_);
	}
	/**
	 * Checks if the selection is at top of the selected Options list.
	 * 
	 * @param void
	 * @return boolean.
	 */
	private boolean isSelectionAtTop() {
		return selectedOptions_.getMinSelectionIndex() == 0;
	}
	
	/**
	 * Checks if the selection is at bottom of the selected Options list.
	 * 
	 * @param void
	 * @return boolean.
	 */
	private boolean isSelectionAtBottom() {
		return selectedOptions_.getMaxSelectionIndex() == selectedModel.size() - 1;
	}

}
