/*
 * The main results: the highlighted word controls above a table of the current AuctionResults,
 * with trash removed and grouped under their Catch Words.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Builds the main results view: the highlighted word controls above a ResultsTable whose model is
 * refilled from the window's AuctionResults on each refilterMainResults call. The panel and its
 * scroll pane are non-opaque, so what lies behind them shows through below the rows.
 * ensureFilteredCatchWordIsVisible scrolls to a Catch Word's heading row when the model has one.
 */
public class FilteredResultsPanel {
    private AuctionSieve auctionSieve;
    private JPanel panel;
    HighlightedWordPanel highlightedWordPanel;
    ResultsTable filteredResultsTable;
    ResultsTableModel filteredResultsTableModel;

    public FilteredResultsPanel(AuctionSieve auctionSieve)
    {
        this.auctionSieve = auctionSieve;
        highlightedWordPanel = new HighlightedWordPanel(auctionSieve);
        filteredResultsTableModel = new ResultsTableModel(auctionSieve);
        // The model is created first because the table is built on it.
        filteredResultsTable = new ResultsTable(auctionSieve.ui, filteredResultsTableModel);

        panel = new JPanel(new BorderLayout());
        panel.add(highlightedWordPanel.getPanel(), BorderLayout.NORTH);
        panel.add(createTransparentScrollPane(filteredResultsTable), BorderLayout.CENTER);
        panel.setOpaque(false);
    }

    /**
     * Lets the background image show below the last row.
     */
    static JScrollPane createTransparentScrollPane(ResultsTable table)
    {
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        return scrollPane;
    }

    public void refilterMainResults()
    {
        AuctionResults auctionResults = auctionSieve.ui.auctionResults;
        // With no AuctionResults yet, the table is given an empty list, which clears it.
        if (auctionResults==null) {
            filteredResultsTableModel.setData(new ArrayList());
        }
        else {
            filteredResultsTableModel.setData(auctionResults.getMainFiltered());
        }
    }

    public void ensureFilteredCatchWordIsVisible(CatchWord catchWord)
    {
        int row = filteredResultsTableModel.getCatchWordRow(catchWord);
        // A row of -1 means the word has no row in the current results, and nothing scrolls.
        if (row!=-1) {
            filteredResultsTable.scrollRectToVisible(filteredResultsTable.getCellRect(row, 0, true));
        }
    }

    public JPanel getPanel()
    {
        return panel;
    }
}
