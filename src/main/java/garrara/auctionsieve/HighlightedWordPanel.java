/*
 * Builds the top-right control row for one word: a text field, buttons that add the word to the
 * Catch or Trash list, a "Find word" button, and an "Automatically find word" checkbox. Caret
 * changes in the field enable or disable the buttons. When the checkbox is ticked, each key
 * release re-runs the single-word search; Enter or "Find word" runs it explicitly. The add buttons
 * check the current sieve's catch and trash word stores, offer to move a word between lists, then
 * update the word lists panel and refilter the main results. The checkbox state is copied into the
 * shared options whenever the find button's state is recomputed.
 */
package garrara.auctionsieve;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HighlightedWordPanel
{
	/**
	 * Built by layoutPanel; null until the constructor finishes.
	 */
	private JPanel		panel;

	private AuctionSieve		auctionSieve;
	/**
	 * Package-visible, so other classes in the package can read or listen to the word directly.
	 */
	JTextField		highlightedWordTextField;
	private JLabel		wordLabel;
	public JCheckBox	filterOnTheFlyCheckBox;
	private JButton		addToCatchButton;
	private JButton		addToTrashButton;
	private JButton		showResultsButton;

	// ==============================================================
	/**
	 * Panel in top right of main window - for finding, adding words, etc.
	 */
	// ==============================================================
	public HighlightedWordPanel(AuctionSieve nAuctionSieve)
	{
		auctionSieve = nAuctionSieve;

		// The field is created first because createWordLabel links the label to it. The checkbox
		// comes after the find button because selecting it fires a listener that uses both.
		// layoutPanel runs last because it places every component.
		createHighlightedWordTextField();
		createWordLabel();
		createAddToCatchButton();
		createAddToTrashButton();
		createShowResultsButton();
		createFilterOnTheFlyCheckBox();

		layoutPanel();
	}

	// ==============================================================
	/**
	 * Layout the whole panel
	 */
	// ==============================================================
	private void layoutPanel()
	{
		panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		// The label sits at column 0 with default constraints, so it takes no extra width.
		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(wordLabel, gbc);

		gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		// Extra width is shared by weight: field 0.1, the add buttons 1 each, find 4, checkbox
		// 100. Nearly all spare room therefore goes to the checkbox column.
		gbc.weightx = .1;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.ipadx = 50;

		// The field's minimum width is set to 50 and its preferred width ends at 500, because the
		// second setPreferredSize replaces the first. Both keep the height of the field's own
		// preferred size.
		Dimension dimension = highlightedWordTextField.getPreferredSize();
		dimension.width = 50;
		highlightedWordTextField.setMinimumSize(dimension);

		Dimension samePreferredDimension = new Dimension();
		samePreferredDimension.setSize(dimension);
		samePreferredDimension.width = 50;
		highlightedWordTextField.setPreferredSize(samePreferredDimension);

		Dimension biggerDimension = new Dimension();
		biggerDimension.setSize(dimension);
		biggerDimension.width = 500;
		highlightedWordTextField.setPreferredSize(biggerDimension);

		panel.add(highlightedWordTextField, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 4, 0, 2);
		panel.add(addToCatchButton, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 2, 0, 2);
		panel.add(addToTrashButton, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 4;
		gbc.insets = new Insets(0, 2, 0, 2);
		panel.add(showResultsButton, gbc);

		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.weightx = 100;
		panel.add(filterOnTheFlyCheckBox, gbc);

		// A 50x1 rigid area in row 1 under the field column keeps that column from shrinking below
		// 50 pixels.
		Component component = Box.createRigidArea(new Dimension(50, 1));
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = .1;
		gbc.gridx = 1;
		gbc.gridy = 1;
		panel.add(component, gbc);
	}

	// ==============================================================
	/**
	 * Make a JLabel (with mnemonic) to say "Word :" to discribe the JTextField that is next to it
	 */
	// ==============================================================
	private void createWordLabel()
	{
		wordLabel = new JLabel("Word : ");
		wordLabel.setDisplayedMnemonic(KeyEvent.VK_W);
		wordLabel.setLabelFor(highlightedWordTextField);
	}

	// ==============================================================
	/**
	 * The textfield at the top of the screen to show the word that is selected
	 */
	// ==============================================================
	private void createHighlightedWordTextField()
	{
		highlightedWordTextField = new JTextField(25);

		highlightedWordTextField.addCaretListener(new CaretListener(){
			// An empty field disables both add buttons. Whitespace-only text still enables them,
			// and their handlers reject it with a message.
			public void caretUpdate(CaretEvent e)
				{
					if(highlightedWordTextField.getText().length() == 0)
					{
						addToCatchButton.setEnabled(false);
						addToTrashButton.setEnabled(false);

					}
					else
					{
						addToCatchButton.setEnabled(true);
						addToTrashButton.setEnabled(true);
					}

					showResultsButtonSetVisibility();
				}
			});

		highlightedWordTextField.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent event)
			{}

			// --------------------------------------------------------------
			/**
			 * while the user is typing into the panel, refilter the word list in single word view if the option to filter on the fly is
			 * set
			 * 
			 * @param event
			 */
			// --------------------------------------------------------------

			public void keyReleased(KeyEvent event)
			{
				// Runs on key release, so the text already includes the typed character; it is
				// lowercased before searching, and nothing happens unless auto-find is ticked.
				redisplaySingleWordResultsOnTheFly(highlightedWordTextField.getText().toLowerCase());
			}

			public void keyTyped(KeyEvent event)
			{}});

		highlightedWordTextField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// Enter searches whether or not auto-find is ticked.
				auctionSieve.ui.singleWordResultsPanel.redisplaySingleWordResults(highlightedWordTextField.getText().toLowerCase());
			}
		});
	}

	// ==============================================================
	/**
	 * Create the JButton used to add a word to the Catch Words list
	 */
	// ==============================================================
	private void createAddToCatchButton()
	{
		addToCatchButton = new JButton("Add to Catch Words");
		addToCatchButton.setMnemonic(KeyEvent.VK_C);
		addToCatchButton.setToolTipText("Add the word to the list of Catch Words and refilter the main results");
		addToCatchButton.setEnabled(false);
		addToCatchButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				String newWord = highlightedWordTextField.getText().toLowerCase();

				// Blank or whitespace-only input shows a prompt and stops before any list is
				// touched.
				if(newWord.trim().length() == 0)
				{
					JOptionPane.showMessageDialog(auctionSieve.ui, "Please select some text or type a word");
					return;
				}

				// see if that word is already a catchword
				CatchWord existingHighlightWordCatchWord = auctionSieve.currentSieve
						.getCatchWordDB().getKeywordFromValue(newWord);

				// An existing catch word is only selected in the list and reported; nothing is
				// added.
				if(existingHighlightWordCatchWord != null)
				{
					auctionSieve.ui.wordListsPanel
							.selectCatchWord(existingHighlightWordCatchWord);
					JOptionPane.showMessageDialog(auctionSieve.ui,
							"That Catch Word already exists");
				}
				else if(auctionSieve.currentSieve.getTrashWordDB().trashWords
						.contains(newWord))
				{
					// if it is already a Trash word suggest moving it from Trash to Catch
					auctionSieve.ui.wordListsPanel.selectTrashWord(newWord);
					// The trash word is removed and the catch word added only on Yes; on No both
					// lists stay as they are.
					if(JOptionPane
							.showConfirmDialog(
									auctionSieve.ui,
									"This is already a Trash word. Remove from Trash words and add to Catch Words?",
									"Move from Trash to Catch?",
									JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						auctionSieve.ui.wordListsPanel.removeTrashWord(newWord);
						addCatchWord(newWord);
					}
				}
				else
				{
					addCatchWord(newWord);
				}

				// Focus returns to the field on every path except the blank-input early return.
				highlightedWordTextField.requestFocus();
			}
		});
	}

	// ==============================================================
	/**
	 * Add the word as a Catch Word and refilter the main results
	 * 
	 * @param newWord
	 */
	// ==============================================================
	private void addCatchWord(String newWord)
	{
		// Adds through the word lists panel, refilters the main results, and scrolls to the new
		// catch word only when the scroll-on-add option is set.
		CatchWord newCatchWord = auctionSieve.ui.wordListsPanel
				.addCatchWord(newWord);

		// refilter unfiltered stuff and hightlight the correct ones in the unfiltered list
		auctionSieve.ui.filteredResultsPanel.refilterMainResults();
		if(auctionSieve.auctionSieveOptions.scrollToCatchWordOnAdd)
		{
			auctionSieve.ui.filteredResultsPanel.ensureFilteredCatchWordIsVisible(newCatchWord);
		}
	}

	// ==============================================================
	/**
	 * Create the JButton used to add a word to the Trash words list
	 */
	// ==============================================================
	private void createAddToTrashButton()
	{
		addToTrashButton = new JButton("Add to Trash words");
		addToTrashButton.setMnemonic(KeyEvent.VK_T);

		// Index 7 of "Add to Trash words" is the T of "Trash". Without it the mnemonic underline
		// would fall on the first t, in "to".
		UIUtils.setDisplayedMnemonicIndex(addToTrashButton, 7);
		addToTrashButton
				.setToolTipText("Add the word to the list of Trash words and refilter the main results");
		addToTrashButton.setEnabled(false);
		addToTrashButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// All checks and dialogs for this button run later on the event thread, so the
				// listener returns at once.
				Runnable runnable = new Runnable(){
					public void run()
					{
						String newWord = highlightedWordTextField.getText().toLowerCase();

						if(newWord.trim().length() == 0)
						{
							JOptionPane.showMessageDialog(auctionSieve.ui, "Please select some text or type a word");
							return;
						}

						// see if that word is already a trash word
						if(auctionSieve.currentSieve.getTrashWordDB().trashWords.contains(newWord))
						{
							auctionSieve.ui.wordListsPanel.selectTrashWord(newWord);
							JOptionPane.showMessageDialog(auctionSieve.ui, "That Trash word already exists");
						}
						else
						{
							CatchWord catchWordFromSelection = auctionSieve.currentSieve.getCatchWordDB()
									.getKeywordFromValue(newWord);
							// A word that is already a catch word is selected and only moved to
							// Trash on Yes. In that case the catch word is removed before the
							// trash word is added, then the main results are refiltered.
							if(catchWordFromSelection != null)
							{
								auctionSieve.ui.wordListsPanel.selectCatchWord(catchWordFromSelection);

								if(JOptionPane
										.showConfirmDialog(auctionSieve.ui,
												"This is already a Catch Word. Remove from Catch Words and add to Trash words?",
												"Move from Catch to Trash?",
												JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
								{

									auctionSieve.ui.wordListsPanel
											.removeCatchWord(catchWordFromSelection);
									auctionSieve.ui.wordListsPanel.addTrashWord(newWord);
									auctionSieve.ui.filteredResultsPanel.refilterMainResults();
								}
							}
							else
							{
								// A word in neither list is added to Trash and the main results
								// are refiltered.
								auctionSieve.ui.wordListsPanel.addTrashWord(newWord);
								auctionSieve.ui.filteredResultsPanel.refilterMainResults();
							}
						}
						highlightedWordTextField.requestFocus();
					}
				};

				SwingUtilities.invokeLater(runnable);
			}
		});
	}

	// ==============================================================
	/**
	 * Make the button that is used to search the database for the word
	 */
	// ==============================================================
	private void createShowResultsButton()
	{
		showResultsButton = new JButton("Find word");
		showResultsButton.setMnemonic(KeyEvent.VK_D);
		showResultsButton
				.setToolTipText("Find all the auctions that contain the word and display them in the Temporary Work Area below");
		showResultsButton.setEnabled(false);
		showResultsButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// Recomputing first also copies the checkbox state into the shared options before
				// the search runs.
				showResultsButtonSetVisibility();
				auctionSieve.ui.singleWordResultsPanel.redisplaySingleWordResults(highlightedWordTextField.getText()
						.toLowerCase());
				highlightedWordTextField.requestFocus();
			}
		});
	}

	// ==============================================================
	/**
	 * Filter on the fly checkbox
	 */
	// ==============================================================
	private void createFilterOnTheFlyCheckBox()
	{
		filterOnTheFlyCheckBox = new JCheckBox("Automatically find word");
		filterOnTheFlyCheckBox.setMnemonic(KeyEvent.VK_A);
		filterOnTheFlyCheckBox
				.setToolTipText("Makes results appear in the Temporary Work Area below as you type or highlight");
		// A checkbox change listener fires on any model change, such as rollover or press as well
		// as selection; the recomputation gives the same result each time.
		filterOnTheFlyCheckBox.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent evt)
			{
				showResultsButtonSetVisibility();
			}
		});

		// Selecting here can fire the listener above, which needs the text field and find button
		// to exist already.
		filterOnTheFlyCheckBox
				.setSelected(auctionSieve.auctionSieveOptions.filterOnTheFly);
	}

	// ==============================================================
	/**
	 * set the enable or disable the show results button depending on wether the filter on the fly checkbox
	 */
	// ==============================================================

	private void showResultsButtonSetVisibility()
	{
		// Unlike the add handlers, this test does not trim, so whitespace alone counts as text.
		boolean hasText = (highlightedWordTextField.getText().length() > 0);
		boolean isSelected = filterOnTheFlyCheckBox.isSelected();

		auctionSieve.auctionSieveOptions.filterOnTheFly = isSelected;

		// With auto-find on, searches run as the user types, so the find button stays disabled
		// whatever the text.
		if(isSelected)
		{
			showResultsButton.setEnabled(false);
		}
		else
		{
			showResultsButton
					.setEnabled(hasText);
		}
	}

	// ==============================================================
	/**
	 * Set the word that is in the the Highligted Word textfield at the top of the screen. The user may do this by selection text in
	 * the Temporary Results window, or opening up the single word window from an item in that window
	 * 
	 * @param newWord
	 * @param redisplay
	 *            - whether the function should redisplay the single word view for this word
	 */
	// ==============================================================
	public void setHighlightedWord(String newWord, boolean redisplay)
	{
		highlightedWordTextField.setText(newWord);

		// With redisplay true the search always runs; otherwise it runs only when auto-find is
		// ticked.
		if(redisplay)
		{
			auctionSieve.ui.singleWordResultsPanel.redisplaySingleWordResults(newWord);
		}
		else
		{
			redisplaySingleWordResultsOnTheFly(newWord);
		}
	}

	// ==============================================================
	/**
	 * Set the word that is in the the Highligted Word textfield at the top of the screen. The user does this by selecting text in
	 * the Word window
	 * 
	 * @param newWord
	 */
	// ==============================================================
	public void setHighlightedWordFromSingleWordTable(String newWord)
	{
		highlightedWordTextField.setText(newWord);

		// A non-empty word enables the find button even when auto-find is ticked, and no search
		// runs. An empty word leaves the button as it was.
		if(newWord.length() != 0)
		{
			showResultsButton.setEnabled(true);
		}
	}

	// ==============================================================
	/**
	 * redisplay the SingleWordView list if Filter On The Fly is checked
	 * 
	 * @param newWord
	 */
	// ==============================================================
	public void redisplaySingleWordResultsOnTheFly(String newWord)
	{

		// The caller's word is searched as given; it is not lowercased here.
		if(filterOnTheFlyCheckBox.isSelected())
		{
			auctionSieve.ui.singleWordResultsPanel.redisplaySingleWordResults(newWord);
		}
	}

	public JPanel getPanel()
	{
		return panel;
	}
}
