/*
 * The Temporary Work Area below the main results: every auction whose title holds one word,
 * trashed ones included and shaded by SingleWordResultsTable.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SingleWordResultsPanel {
    private AuctionSieve auctionSieve;
    private JPanel panel;
    private JLabel titleLabel = new JLabel();
    SingleWordResultsTable singleWordResultsTable;
    ResultsTableModel singleWordResultsTableModel;
    /**
     * Set on every redisplay, including to null or an empty word.
     */
    String currentSingleWordResultsWord;

    public SingleWordResultsPanel(AuctionSieve auctionSieve)
    {
        this.auctionSieve = auctionSieve;
        singleWordResultsTableModel = new ResultsTableModel(auctionSieve);
        singleWordResultsTable = new SingleWordResultsTable(auctionSieve.ui, singleWordResultsTableModel);
        // Runs before the panel exists. It only touches the model and the label, both already
        // made, so the area starts empty with its plain title.
        redisplaySingleWordResults(null);

        panel = new JPanel(new BorderLayout());
        panel.add(titleLabel, BorderLayout.NORTH);
        // Uses the same kind of scroll pane as the main results. The panel is left non-opaque too,
        // so whatever lies behind it shows through.
        panel.add(FilteredResultsPanel.createTransparentScrollPane(singleWordResultsTable), BorderLayout.CENTER);
        panel.setOpaque(false);
    }

    /**
     * An empty or null word, or no results yet, empties the area.
     */
    public void redisplaySingleWordResults(String word)
    {
        currentSingleWordResultsWord = word;
        // Read from the UI on every call, so the next redisplay picks up a newer result set.
        AuctionResults auctionResults = auctionSieve.ui.auctionResults;
        if (word==null || word.length()==0 || auctionResults==null) {
            singleWordResultsTableModel.setData(new ArrayList());
            titleLabel.setText("Temporary Work Area");
        }
        else {
            ArrayList auctions = auctionResults.getWordFiltered(word);
            singleWordResultsTableModel.setData(auctions);
            // For example, four auctions holding "brass" give "Temporary Work Area - 4 auctions
            // containing 'brass'".
            titleLabel.setText("Temporary Work Area - " + auctions.size() + " auctions containing '" + word + "'");
        }
    }

    /**
     * Only repaints and does not filter again. Changed results need redisplaySingleWordResults.
     */
    public void repaint()
    {
        panel.repaint();
    }

    public JPanel getPanel()
    {
        return panel;
    }
}
