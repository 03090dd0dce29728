/*
 * Builds a vertical split pane with the current sieve's catch words on top and its trash words
 * below, and keeps both views in step with edits and sieve changes. Catch words show either as a
 * table or as a numbered list beside a word list, chosen by useTableForCatchWord; each method
 * branches on it to reach the matching view and model. Adds and removes go through the models. The
 * new entry is then selected and the other view's selection cleared, so only one word stays
 * highlighted.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class WordListsPanel {
	private AuctionSieve auctionSieve;

	/**
	 * Set to true here; only the table branch creates catchWordsJTable, which
	 * ensureCatchWordIsVisible always uses.
	 */
	private boolean useTableForCatchWord = true;

	/**
	 * List-mode column of 1-based positions shown to the left of the catch words.
	 */
	private JList catchWordOrderJList;

	private CatchWordsList catchWordsJList;
	private CatchWordsListModel catchWordsListModel;

	public CatchWordsTable catchWordsJTable;
	private CatchWordsTableModel catchWordsTableModel;

	private TrashWordsList trashWordsJList;
	private TrashWordsListModel trashWordsListModel;

	/**
	 * Wraps whichever catch-word view was built, the table or the two lists.
	 */
	JScrollPane catchWordsScrollPane;

	private final JSplitPane panel;

	/**
	 * panel and auctionSieve must be assigned before setupDivider and the create methods run,
	 * because those read them.
	 */
	public WordListsPanel(AuctionSieve auctionSieve) {
		panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		this.auctionSieve = auctionSieve;

		setupDivider();
		JPanel catchWordsPane = createCatchWordsPane();
		panel.setTopComponent(catchWordsPane);

		JPanel trashPane = createTrashWordsPane();
		panel.setBottomComponent(trashPane);
	}

	private void setupDivider() {
		UIUtils.setDividerSize(auctionSieve, panel);

		int catchAndTrashPaneDividerLocation = auctionSieve.auctionSieveOptions.catchAndTrashPaneDividerLocation;
		// -1 in the options means no saved position, and a resize weight of 0.5 then shares extra
		// space evenly between the panes; any other value restores the saved pixel location.
		if (catchAndTrashPaneDividerLocation == -1) {
			panel.setResizeWeight(.5);
		} else {
			panel.setDividerLocation(catchAndTrashPaneDividerLocation);
		}
	}

	private JPanel createCatchWordsPane() {
		JPanel catchWordsPanel = new JPanel(new BorderLayout());

		if (!useTableForCatchWord) {
			// One number per catch word, so three catch words give 1, 2, 3.
			Integer[] numbers = new Integer[auctionSieve.currentSieve.getCatchWordDB().catchWords
					.size()];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = new Integer(i + 1);
			}

			catchWordOrderJList = new JList(numbers);
			Font font = catchWordOrderJList.getFont();
			// Font.PLAIN is 0, so the mask always yields the plain style.
			catchWordOrderJList.setFont(font.deriveFont(font.getStyle()
					& Font.PLAIN));
			catchWordOrderJList.setBackground(new Color(235, 235, 255));
			catchWordOrderJList.setForeground(Color.darkGray);

			catchWordsListModel = new CatchWordsListModel(
					auctionSieve.currentSieve.getCatchWordDB());
			catchWordsJList = new CatchWordsList(auctionSieve,
					catchWordsListModel);

			JPanel listsPanel = new JPanel(new BorderLayout());
			listsPanel.add(catchWordOrderJList, BorderLayout.WEST);
			listsPanel.add(catchWordsJList, BorderLayout.CENTER);
			catchWordsScrollPane = new JScrollPane(listsPanel);
		} else {
			catchWordsTableModel = new CatchWordsTableModel(auctionSieve);
			catchWordsJTable = new CatchWordsTable(auctionSieve,
					catchWordsTableModel);
			catchWordsScrollPane = new JScrollPane(catchWordsJTable);
		}

		JLabel label = new JLabel("Catch Words");
		// Alt+O moves focus to whichever catch-word view is in use.
		label.setDisplayedMnemonic(KeyEvent.VK_O);
		if (useTableForCatchWord) {
			label.setLabelFor(catchWordsJTable);
		} else {
			label.setLabelFor(catchWordsJList);
		}

		catchWordsPanel.add(label, BorderLayout.NORTH);
		catchWordsPanel.add(catchWordsScrollPane, BorderLayout.CENTER);
		return catchWordsPanel;
	}

	private JPanel createTrashWordsPane() {
		JPanel trashWordsPanel = new JPanel(new BorderLayout());

		trashWordsListModel = new TrashWordsListModel(
				auctionSieve.currentSieve.getTrashWordDB());
		trashWordsJList = new TrashWordsList(auctionSieve, trashWordsListModel);
		JLabel label = new JLabel("Trash words");
		label.setDisplayedMnemonic(KeyEvent.VK_R);
		label.setLabelFor(trashWordsJList);
		JScrollPane scrollPane = new JScrollPane(trashWordsJList);
		trashWordsPanel.add(label, BorderLayout.NORTH);
		trashWordsPanel.add(scrollPane, BorderLayout.CENTER);
		return trashWordsPanel;
	}

	/**
	 * Replaces the data in the existing models rather than rebuilding the views, and clears the
	 * selections so no row from the old lists stays selected.
	 */
	public void setWordLists(Sieve newSieve) {
		if (!useTableForCatchWord) {
			Integer[] numbers = new Integer[newSieve.getCatchWordDB().catchWords
					.size()];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = new Integer(i + 1);
			}
			catchWordOrderJList.setListData(numbers);
			catchWordsListModel.setData(newSieve.getCatchWordDB());
		} else {
			catchWordsJTable.clearSelection();
			catchWordsTableModel.setData(newSieve.getCatchWordDB());
		}
		trashWordsJList.clearSelection();
		trashWordsListModel.setData(newSieve.getTrashWordDB());
	}

	public void selectCatchWord(CatchWord catchWord) {
		if (useTableForCatchWord) {
			// getPosition gives -1 when the word is absent, and then no row is added.
			// addRowSelectionInterval adds to the current selection rather than replacing it.
			int ix = catchWordsTableModel.getPosition(catchWord);
			if (ix != -1) {
				catchWordsJTable.addRowSelectionInterval(ix, ix);
			}
			ensureCatchWordIsVisible(ix);
		} else {
			catchWordsJList.setSelectedValue(catchWord, true);
		}
	}

	public void selectTrashWord(String trashWord) {
		trashWordsJList.setSelectedValue(trashWord, true);
	}

	public void clearCatchWordSelection() {
		if (useTableForCatchWord) {
			catchWordsJTable.clearSelection();
		} else {
			catchWordsJList.clearSelection();
		}
	}

	public void clearTrashWordSelection() {
		trashWordsJList.clearSelection();
	}

	/**
	 * When a filtered-results row is selected and has a real context catch word (not THE_REST),
	 * the new word goes directly above that word. For example, a selected result filed under
	 * "lamp" puts the new word just above "lamp". Otherwise the word is appended. The new
	 * CatchWord is then looked up by its text, selected, and returned.
	 */
	public CatchWord addCatchWord(String newWord) {
		int selectedRow = auctionSieve.ui.filteredResultsPanel.filteredResultsTable
				.getSelectedRow();
		if (selectedRow != -1) {
			CatchWord contextCatchWord = auctionSieve.ui.filteredResultsPanel.filteredResultsTableModel
					.getContextCatchWord(selectedRow);
			if ((contextCatchWord != null)
					&& (contextCatchWord != CatchWord.THE_REST)) {
				if (useTableForCatchWord) {
					catchWordsTableModel.addCatchWordAbove(contextCatchWord,
							newWord);
				} else {
					catchWordsListModel.addCatchWordAbove(contextCatchWord,
							newWord);
				}
			} else {
				if (useTableForCatchWord) {
					catchWordsTableModel.addCatchWord(newWord);
				} else {
					catchWordsListModel.addCatchWord(newWord);
				}
			}
		} else {
			if (useTableForCatchWord) {
				catchWordsTableModel.addCatchWord(newWord);
			} else {
				catchWordsListModel.addCatchWord(newWord);
			}
		}
		CatchWord newKeyword = auctionSieve.currentSieve.getCatchWordDB()
				.getKeywordFromValue(newWord);
		selectCatchWord(newKeyword);
		clearTrashWordSelection();
		return newKeyword;
	}

	/**
	 * Adds the new word, and selects the word in the list.
	 */
	public void addTrashWord(String newWord) {
		// Repainting the single-word results panel lets it reflect the new trash word.
		trashWordsListModel.addTrashWord(newWord);
		trashWordsJList.setSelectedValue(newWord, true);
		clearCatchWordSelection();
		auctionSieve.ui.singleWordResultsPanel.repaint();
	}

	public void removeCatchWord(CatchWord cword) {
		if (useTableForCatchWord) {
			catchWordsTableModel.removeCatchWord(cword);
		} else {
			catchWordsListModel.removeCatchWord(cword);
		}
	}

	public void removeTrashWord(String word) {
		trashWordsListModel.removeTrashWord(word);
		// Repainting lets the single-word results reflect the removal.
		auctionSieve.ui.singleWordResultsPanel.repaint();
	}

	public JSplitPane getPanel() {
		return panel;
	}

	/**
	 * changeSelection with both flags false replaces the selection with row ix, column 1, and
	 * scrolls that cell into view.
	 */
	public void ensureCatchWordIsVisible(int ix) {
		catchWordsJTable.changeSelection(ix, 1, false, false);
	}

}
