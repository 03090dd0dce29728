/*
 * Modal dialog that lists one SearchGetterPanel per search, each with its own Remove button, in a
 * vertical scroll pane, plus a button for adding another search. show builds the panels from the
 * given searches and measures one panel's height from that first layout. From then on the scroll
 * pane is sized to show at most visiblePanelCount panels. Adding or removing a panel updates both
 * the searchPanels list and the GridLayout's row count before revalidating. On OK a fresh
 * SearchGetter is read from every remaining panel and blank ones are dropped; on cancel null is
 * returned.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SearchOptionsDialog
{
	/**
	 * OK is at index 0, the same value as JOptionPane.OK_OPTION, so the index returned by
	 * showOptionDialog can be compared with that constant.
	 */
	static 	Object[]  optionNames     = {"OK", "Cancel"};
	static 	String    title           = "Search Options";

    /** Gap between search panels, shown in pixels */
    private static int searchPanelVGap = 8;

    private JPanel mainPanel;
    private JPanel searchPanelsPanel;
    /**
     * This width and the height below are measured once in show and reused by every later resize.
     */
    private int searchPanelWidth;
    private int searchPanelHeight;
    private JScrollPane searchPanelsScrollingPanel;
    private ArrayList searchPanels;
    private GridLayout searchPanelsLayout;

    /** How many search panels we want to see */
    private static int visiblePanelCount = 3;

    /**
     * The caller's list is only read; the result is a new list of SearchGetters, or null on
     * cancel.
     */
    public ArrayList show(Component parent, ArrayList searchGetters)
    {
        JLabel introLabel1 = new JLabel(
            "A sieve can get auctions from multiple eBay searches.");
        JLabel introLabel2 = new JLabel(
            "Results will be combined and any duplicates consolidated.");
        JPanel introPanel = new JPanel(new GridLayout(2, 1));
        introPanel.add(introLabel1);
        introPanel.add(introLabel2);

        // search getter panels
        searchPanels = new ArrayList();
        int searchCount = searchGetters.size();
        // The row count matches the initial searches; later adds and removes reset it in
        // resizeSearchPanelsScrollingPanel.
        searchPanelsLayout = new GridLayout(searchCount,
                                               1,
                                               visiblePanelCount,
                                               searchPanelVGap);
        searchPanelsPanel = new JPanel(searchPanelsLayout);

        for (int i = 0; i < searchCount; i++)
        {
            SearchGetter sg = (SearchGetter) searchGetters.get(i);
            SearchGetterPanel sgp = addSearchGetterPanel();
            sgp.setFields(sg);
        }

        // add a scrolling panel
        searchPanelsScrollingPanel = new JScrollPane(searchPanelsPanel,
                                                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        searchPanelsScrollingPanel.setBorder(BorderFactory.createEmptyBorder());

        // set the size of the scrolling panel based on the size of the
        // contained search panels
        int scrollbarWidth =
            searchPanelsScrollingPanel.getVerticalScrollBar().getMinimumSize().width;
        // Adds the scrollbar's minimum width so the panels still fit once the vertical scrollbar
        // appears.
        searchPanelWidth = searchPanelsPanel.getPreferredSize().width +
                                     scrollbarWidth;

        // Removes the gaps from the total and divides by the count: three 100-pixel panels with
        // two 8-pixel gaps measure 316, and (316 - 16) / 3 = 100. The list must hold at least one
        // search, since its size is the divisor.
        searchPanelHeight = ((searchPanelsPanel.getPreferredSize().height) -
                                   (searchPanelVGap *
                                    (searchCount - 1))) / searchCount;

        // Must come after both measurements, which it depends on.
        resizeSearchPanelsScrollingPanel();

        // add button to allow adding of searches
        JPanel addPanel = new JPanel();
        final JButton addButton = new JButton("Add another search");
        addButton.setMnemonic('A');
        addPanel.add(addButton);
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                SearchGetterPanel sgp = addSearchGetterPanel();
                resizeSearchPanelsScrollingPanel();
                mainPanel.revalidate();
                sgp.getFocus();
                // scroll to most recently added panel, should be at bottom
                int h = calculateSearchPanelsHeight(searchPanels.size());
                searchPanelsScrollingPanel.getViewport().scrollRectToVisible(
                    new Rectangle(0, h - 1, 1, 1));
            }
        });

        // add components to main panel
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(introPanel, BorderLayout.NORTH);
        mainPanel.add(searchPanelsScrollingPanel, BorderLayout.CENTER);
        mainPanel.add(addPanel, BorderLayout.SOUTH);

        JPanel overallPanel = new JPanel(new BorderLayout());
        // In NORTH, mainPanel keeps its preferred height inside the taller overallPanel; the
        // hidden button takes the center slot and shows nothing.
        overallPanel.add(mainPanel, BorderLayout.NORTH);

        // create invisible dummy component to be placed in center area of overallPanel
        JButton extraButton = new JButton("never seen");
        extraButton.setVisible(false);
        overallPanel.add(extraButton, BorderLayout.CENTER);

        // for initial display
        // reasonable height for the scrolling panel
        int scrollingPanelHeight = calculateSearchPanelsHeight(visiblePanelCount);
        // calculate height of whole panel adding height of label and buttons
        int overallHeight = scrollingPanelHeight +
                                   addPanel.getPreferredSize().height +
                                   introPanel.getPreferredSize().height;

        // override the preferred size to show all components nicely in the scrollable area
        overallPanel.setPreferredSize(new Dimension(
            mainPanel.getPreferredSize().width, overallHeight));

        int option = JOptionPane.showOptionDialog(parent, overallPanel,
                title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null, optionNames, optionNames[0]);

        // Closing the window returns CLOSED_OPTION, which takes the same null branch as Cancel.
        if (option == JOptionPane.OK_OPTION)
        {
            // build up and return an arrayList of searchGetters
            ArrayList searchGetters2 = new ArrayList();
            for (int i = 0, siz = searchPanels.size(); i < siz; i++)
            {
                SearchGetterPanel sgp = (SearchGetterPanel) searchPanels.get(i);
                SearchGetter sg = sgp.getSearchGetter();
                // Panels left blank or holding only spaces are dropped, so OK can still return an
                // empty list.
                if (sg.searchTerm.trim().length() > 0)
                {
                    // only want to return ones with a search term
                    searchGetters2.add(sg);
                }
            }
            return searchGetters2;
        }
        else
        {
            // cancelled
            return null;
        }
    }

    /**
     * Add a searchpanel to the gui, and return it.
     */
    private SearchGetterPanel addSearchGetterPanel()
    {
        // Each search panel shares a row cell with its Remove button. That button's listener
        // removes the wrapper from the grid and the inner panel from searchPanels, keeping the two
        // in step, then resizes without asking for confirmation.
        final SearchGetterPanel sgp = new SearchGetterPanel();
        JButton removeButton = new JButton("Remove");
        removeButton.setMnemonic('R');
        final JPanel searchPlusRemovePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        searchPlusRemovePanel.add(sgp, gbc);
        searchPlusRemovePanel.add(removeButton, gbc);
        searchPanelsPanel.add(searchPlusRemovePanel);

        searchPanels.add(sgp);
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                searchPanelsPanel.remove(searchPlusRemovePanel);
                searchPanels.remove(sgp);
                resizeSearchPanelsScrollingPanel();
                mainPanel.revalidate();
            }
        });
        return sgp;
    }

    /**
     * Resize the scrolling panel so it has enough room to fit in either the
     * preferred number of rows, or the current number of rows, whichever is
     * smaller.
     */
    private void resizeSearchPanelsScrollingPanel()
    {
        int rows = searchPanels.size();
        // The grid gets the full row count so it holds every panel, while the viewport height is
        // capped: with 5 panels the grid has 5 rows but room is made for 3.
        searchPanelsLayout.setRows(rows);
        if (rows > visiblePanelCount)
        {
            rows = visiblePanelCount;
        }

        int height = calculateSearchPanelsHeight(rows);
        Dimension d = new Dimension(searchPanelWidth, height);
        searchPanelsScrollingPanel.setPreferredSize(d);
    }

    /**
     * Calculate the height that the searchPanelsPanel should be
     * in order to hold THIS MANY rows of panels, including the corresponding
     * gaps.
     */
    private int calculateSearchPanelsHeight(int nPanels)
    {
        // Example with 100-pixel panels and 8-pixel gaps: 2 panels need 208 pixels.
        return (searchPanelHeight * nPanels) +
                (searchPanelVGap * (nPanels - 1));
    }
}
