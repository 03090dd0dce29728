/*
 * Displays one sieve's trash words in a JList with its own renderer, selection colours and a
 * Delete popup. Choosing a word, by selection or by mouse release, clears the Catch Word selection
 * and shows that word in the highlighted word panel. Deleting, by the Delete key or the popup,
 * removes the word through the word lists panel, clears the selection and re-filters the main
 * results.
 */
package garrara.auctionsieve;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TrashWordsList extends JList
{
    AuctionSieve auctionSieve;
    JPopupMenu popupMenu;
    JMenuItem deleteMenuItem;
    /**
     * Line colour of the border drawn around the selected cell.
     */
    Color trashBorderColor = new Color(255,128,128);
    Color trashBackgroundColor = new Color(248,210,210);
    /**
     * Created at the end of the constructor and returned by getCellRenderer.
     */
    ListCellRenderer listCellRenderer;

	/**
	 * Construct a list that displays the <code>TrashWordDB</code>
	 * contents.
	 */
	public TrashWordsList(AuctionSieve auctionSieve, TrashWordsListModel dataModel)
	{
		super(dataModel);

		this.auctionSieve = auctionSieve;

		setupSelectionHandling();
		setupDeletionHandling();
		setupClickHandling();

   	setSelectionBackground(trashBackgroundColor);

		setToolTipText("Click to see auctions removed by a Trash word");

		popupMenu = new JPopupMenu();
		deleteMenuItem    = new JMenuItem("Delete");
		deleteMenuItem.setMnemonic(KeyEvent.VK_D);
		deleteMenuItem.setToolTipText("You can also press the Delete key on your keyboard");
		deleteMenuItem.addActionListener(
			new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					deleteWord();
					}
				});

      popupMenu.add(deleteMenuItem);

		Border highlightedBorder = BorderFactory.createLineBorder(trashBorderColor);

		// Selected cells get the red line border; other cells keep the default renderer's look.
		listCellRenderer = new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel renderer = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			   if (isSelected)
		      {
		      	renderer.setBorder(highlightedBorder);
				}
		      return renderer;
			}
		};
	}

	private void setupSelectionHandling()
	{
		addListSelectionListener(
			new ListSelectionListener()
			{
			public void valueChanged(ListSelectionEvent event)
    			{
    			// Events that leave the selection empty are ignored, including the one fired by
    			// clearSelection in deleteWord.
    			if (!TrashWordsList.this.isSelectionEmpty())
		  			{
					// Only one of the two word lists keeps a selection at a time.
					auctionSieve.ui.wordListsPanel.clearCatchWordSelection();

	   			ensureIndexIsVisible(getSelectedIndex());

        		String selectedTrashWord = getSelectedValue().toString();
				auctionSieve.ui.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(selectedTrashWord, true);
		  			}
				}
			});
	}

	/// Adds handling for keyboard presses
	private void setupDeletionHandling()
	{
		addKeyListener(
			new KeyAdapter()
			{
			public void keyReleased(KeyEvent e)
    			{
    			if (e.getKeyCode() == KeyEvent.VK_DELETE)
		    		{
					deleteWord();
		    		}
    			}
			});
	}

	final void deleteWord()
	{
  		if (!isSelectionEmpty())
	    	{
			String wordToRemove = (String)getSelectedValue();
			// Update the TrashWords list and fire events so that all views update
			auctionSieve.ui.wordListsPanel.removeTrashWord(wordToRemove);
			// The selection is cleared before re-filtering so that no deleted word stays selected.
			clearSelection();
			auctionSieve.ui.filteredResultsPanel.refilterMainResults();
    		}
   }

	/// Adds handling of mouse clicks
	private void setupClickHandling()
	{
		addMouseListener(new MouseAdapter()
			{
			public void mousePressed(MouseEvent event)
    			{
				// A press selects the cell nearest the pointer, so a right-click also picks the
				// word the popup will act on.
				int i = locationToIndex(event.getPoint());
				setSelectedIndex(i);
				// Depending on the platform, the popup trigger arrives on press or on release, so
				// both handlers check for it.
				maybeDoPopup(event);
    			}
			public void mouseReleased(MouseEvent event)
    			{
    			maybeDoPopup(event);

				// On release the highlighted word is set even when the selection did not change,
				// so clicking the selected word again still refreshes the work area.
				Object selectedValue = getSelectedValue();

				if (selectedValue != null)
    				{
        			String selectedTrashWord = selectedValue.toString();
					auctionSieve.ui.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(selectedTrashWord, true);
    				}
    			}
			});
	}

	final void maybeDoPopup(MouseEvent event)
	{
		if (event.isPopupTrigger())
    		{
			setSelectedIndex(locationToIndex(event.getPoint()));
   		// The menu label names the selected word, so the user can see which word will be deleted.
   		deleteMenuItem.setText("Delete '" + getSelectedValue() + "'");
			popupMenu.show(this, event.getX(), event.getY());
    		}
	}

	/**
	 * The renderer is returned from this override, so it is used whatever setCellRenderer was
	 * given.
	 */
	public ListCellRenderer getCellRenderer()
	{
		return listCellRenderer;
	}
}
