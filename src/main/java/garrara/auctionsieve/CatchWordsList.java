/*
 * The list form of the Catch Word pane. Choosing a word clears the Trash word selection and finds
 * the word's auctions in the Temporary Work Area; the Delete key deletes it and refilters the main
 * results.
 */
package garrara.auctionsieve;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CatchWordsList extends JList {
    private AuctionSieve auctionSieve;

    public CatchWordsList(AuctionSieve auctionSieve, CatchWordsListModel dataModel)
    {
        super(dataModel);
        this.auctionSieve = auctionSieve;
        addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                if (!isSelectionEmpty()) {
                    CatchWordsList.this.auctionSieve.ui.wordListsPanel.clearTrashWordSelection();
                    CatchWordsList.this.auctionSieve.ui.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(getSelectedValue().toString(), true);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode()==KeyEvent.VK_DELETE && !isSelectionEmpty()) {
                    CatchWordsList.this.auctionSieve.ui.wordListsPanel.removeCatchWord((CatchWord)getSelectedValue());
                    clearSelection();
                    CatchWordsList.this.auctionSieve.ui.filteredResultsPanel.refilterMainResults();
                }
            }
        });
    }
}
