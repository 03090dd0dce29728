/*
 * Shows the Catch Words in their order. Choosing a word finds its auctions in the Temporary Work
 * Area; dragging a word up or down moves it; the Delete key or the popup menu deletes it; with
 * weighting shown, the weight is chosen from a list. Each change refilters the main results.
 */
package garrara.auctionsieve;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the Catch Words as rows of CatchWordsTableModel and turns each user action into a change
 * of the word lists, then refilters the main results. A settled selection clears the Trash word
 * selection and highlights the word; a press and release on different rows moves the word; Delete
 * or the popup menu removes the selected word; an edited weight goes to the model. setupColumns
 * must run again whenever the model's column count changes, since the table then rebuilds its
 * columns.
 */
public class CatchWordsTable extends JTable {
    /**
     * Background of the selected row, which ResultsTable also takes for its catch word headings.
     */
    public Color selectedCatchWordRowColor = new Color(210, 210, 248);

    private AuctionSieve auctionSieve;
    private CatchWordsTableModel model;
    private JPopupMenu popupMenu = new JPopupMenu();
    private JMenuItem deleteMenuItem = new JMenuItem("Delete");
    /**
     * Row under the last mouse press, or -1 when the press missed every row or no press is
     * pending; mouseReleased resets it.
     */
    private int dragFromRow = -1;

    public CatchWordsTable(AuctionSieve auctionSieve, CatchWordsTableModel model)
    {
        super(model);
        this.auctionSieve = auctionSieve;
        this.model = model;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSelectionBackground(selectedCatchWordRowColor);
        setShowGrid(false);
        setToolTipText("Click to see the auctions with a Catch Word; drag it up or down to change its order");
        setupColumns();

        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int row = getSelectedRow();
                // Skips the intermediate events of a mouse drag and the empty selection left by
                // clearSelection, so the highlight is set once per settled choice.
                if (e.getValueIsAdjusting() || row==-1) return;
                CatchWordsTable.this.auctionSieve.ui.wordListsPanel.clearTrashWordSelection();
                CatchWordsTable.this.auctionSieve.ui.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(
                        CatchWordsTable.this.model.getCatchWord(row).word, true);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode()==KeyEvent.VK_DELETE) deleteWord();
            }
        });
        deleteMenuItem.setMnemonic(KeyEvent.VK_D);
        deleteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteWord();
            }
        });
        popupMenu.add(deleteMenuItem);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Drags are read from the press and release rows only: pressing row 4 and
                // releasing on row 1 moves the word from index 4 to 1.
                dragFromRow = rowAtPoint(e.getPoint());
                maybeDoPopup(e);
            }
            public void mouseReleased(MouseEvent e) {
                // Checked on both press and release because platforms differ on which of the two
                // is the popup trigger.
                maybeDoPopup(e);
                int dropRow = rowAtPoint(e.getPoint());
                if (dragFromRow!=-1 && dropRow!=-1 && dropRow!=dragFromRow) {
                    moveWord(dragFromRow, dropRow);
                }
                dragFromRow = -1;
            }
        });
    }

    private void setupColumns()
    {
        getColumnModel().getColumn(0).setMaxWidth(30);
        if (model.getColumnCount()==3) {
            getColumnModel().getColumn(2).setMaxWidth(60);
            getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(Weight.allWeights)));
        }
    }

    private void maybeDoPopup(MouseEvent e)
    {
        int row = rowAtPoint(e.getPoint());
        if (e.isPopupTrigger() && row!=-1) {
            // Selects the clicked row first, so deleteWord, run by the menu item, removes the word
            // the menu names.
            setRowSelectionInterval(row, row);
            deleteMenuItem.setText("Delete '" + model.getCatchWord(row) + "'");
            popupMenu.show(this, e.getX(), e.getY());
        }
    }

    final void moveWord(int fromRow, int toRow)
    {
        model.moveCatchWord(fromRow, toRow);
        // Keeps the moved word selected at its new row, since the model's data-changed event
        // clears the table's selection.
        setRowSelectionInterval(toRow, toRow);
        auctionSieve.ui.filteredResultsPanel.refilterMainResults();
    }

    final void deleteWord()
    {
        int row = getSelectedRow();
        if (row!=-1) {
            auctionSieve.ui.wordListsPanel.removeCatchWord(model.getCatchWord(row));
            clearSelection();
            auctionSieve.ui.filteredResultsPanel.refilterMainResults();
        }
    }

    /**
     * A weight chosen in the table changes the grouping, so the results are refiltered.
     */
    public void setValueAt(Object value, int row, int column)
    {
        // The superclass passes the value to the model, which stores the weight and saves the
        // database.
        super.setValueAt(value, row, column);
        auctionSieve.ui.filteredResultsPanel.refilterMainResults();
    }

    public void weightColumnVisibilityChanged()
    {
        // Makes the table rebuild its columns from the model's new count, dropping the widths and
        // editor that setupColumns then reapplies.
        model.fireTableStructureChanged();
        setupColumns();
    }

    public void updateLookAndFeel()
    {
        setupColumns();
    }
}
