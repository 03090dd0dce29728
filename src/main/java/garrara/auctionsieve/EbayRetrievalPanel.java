/*
 * The strip across the top of the main window: the current sieve with its time frame, the
 * "Get auctions!" and Stop buttons, and labels that the retrievers write their progress to.
 * Getting runs on its own thread: it reads the sieve's categories, then its searches, into one
 * list without duplicates, turns that into the window's AuctionResults and shows them.
 */
package garrara.auctionsieve;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EbayRetrievalPanel implements ProgressListener {
    private AuctionSieve auctionSieve;
    private JPanel panel;
    private JLabel sieveLabel = new JLabel();
    private JButton getAuctionsButton = new JButton("Get auctions!");
    private JButton stopButton = new JButton("Stop");
    JLabel gettingLabel = new JLabel();
    JLabel totalPagesLabel = new JLabel();

    private AdRetriever adRetriever;
    private SearchAdRetriever searchAdRetriever;

    public EbayRetrievalPanel(AuctionSieve auctionSieve)
    {
        this.auctionSieve = auctionSieve;
        getAuctionsButton.setMnemonic(KeyEvent.VK_G);
        getAuctionsButton.setToolTipText("Get the auctions of this Sieve's categories and searches from eBay");
        getAuctionsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new Thread(new Runnable() {
                    public void run() {
                        getAuctions(EbayRetrievalPanel.this.auctionSieve.currentSieve);
                    }
                }).start();
            }
        });
        stopButton.setEnabled(false);
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                adRetriever.requestStop();
                searchAdRetriever.requestStop();
            }
        });
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(sieveLabel);
        panel.add(getAuctionsButton);
        panel.add(stopButton);
        panel.add(gettingLabel);
        panel.add(totalPagesLabel);
    }

    /**
     * Runs on the calling thread. Both retrievers share one set of item ids, so an auction found
     * by a category and a search is listed once.
     */
    void getAuctions(Sieve sieve)
    {
        getAuctionsButton.setEnabled(false);
        stopButton.setEnabled(true);
        adRetriever = new AdRetriever(this);
        searchAdRetriever = new SearchAdRetriever(this);
        searchAdRetriever.itemIds = adRetriever.itemIds;

        ArrayList auctions = adRetriever.getAds(sieve.categories, sieve.endingTime);
        String categoryPages = totalPagesLabel.getText();
        auctions.addAll(searchAdRetriever.getAds(sieve.searchGetters));
        totalPagesLabel.setText(categoryPages + " " + totalPagesLabel.getText() + " - " + auctions.size() + " auctions");

        final AuctionSieveUI ui = auctionSieve.ui;
        gettingLabel.setText("Sorting");
        ui.auctionResults = new AuctionResults(sieve, auctions, auctionSieve.auctionSieveOptions.ignoreAlreadySeen, this);
        auctionSieve.auctionSieveOptions.auctionsRetrieved += auctions.size();
        gettingLabel.setText("");
        stopButton.setEnabled(false);
        getAuctionsButton.setEnabled(true);
        final boolean newItems = sieve.endingTime==AuctionEndingTime.NEW_TODAY;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ui.filteredResultsPanel.filteredResultsTableModel.setDisplayingNewItems(newItems);
                ui.singleWordResultsPanel.singleWordResultsTableModel.setDisplayingNewItems(newItems);
                ui.filteredResultsPanel.refilterMainResults();
                ui.singleWordResultsPanel.redisplaySingleWordResults(ui.singleWordResultsPanel.currentSingleWordResultsWord);
            }
        });
    }

    /**
     * Adds a dot to the progress label for each batch of items checked against those already
     * seen.
     */
    public void update(int progress)
    {
        gettingLabel.setText(gettingLabel.getText() + ".");
    }

    public void setSieve(Sieve sieve)
    {
        updateNameAndTimeFrame(sieve);
        gettingLabel.setText("");
        totalPagesLabel.setText("");
    }

    public void updateNameAndTimeFrame(Sieve sieve)
    {
        sieveLabel.setText("Sieve : " + sieve.name + " (" + sieve.endingTime + ")");
    }

    public JPanel getPanel()
    {
        return panel;
    }
}
