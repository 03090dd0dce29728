/*
 * The dialog in which a sieve's name, categories, searches and time frame are entered. mainPanel
 * holds the fields in its NORTH and CENTER and leaves SOUTH to subclasses. show keeps asking until
 * the name is filled in or the user cancels, and returns the chosen option: 0 for OK, 1 for Cancel.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SieveDialog {
    Object[] optionNames = {"OK", "Cancel"};
    String title = "New Sieve";

    JFrame parentFrame;
    JPanel mainPanel;
    JTextField sieveNameField = new JTextField("", 20);
    EbayCategoryEntryPanel ebayCategoryEntryPanel;
    JComboBox endingTimeComboBox = new JComboBox(AuctionEndingTime.allEndingTimes);
    private ArrayList searchGetters = new ArrayList();
    private JLabel searchesLabel = new JLabel();

    public SieveDialog(JFrame parentFrame)
    {
        this.parentFrame = parentFrame;
        JLabel nameLabel = new JLabel("Sieve name : ");
        nameLabel.setDisplayedMnemonic(KeyEvent.VK_N);
        nameLabel.setLabelFor(sieveNameField);
        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(nameLabel);
        namePanel.add(sieveNameField);

        ebayCategoryEntryPanel = new EbayCategoryEntryPanel(parentFrame);

        JButton searchesButton = new JButton("Searches...");
        searchesButton.setMnemonic(KeyEvent.VK_E);
        searchesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSearches();
            }
        });
        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(new JLabel("and from eBay searches : "));
        searchPanel.add(searchesLabel);
        searchPanel.add(searchesButton);

        JPanel endingTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        endingTimePanel.add(new JLabel("Auctions to get : "));
        endingTimePanel.add(endingTimeComboBox);

        JPanel sourcesPanel = new JPanel(new GridLayout(3, 1)) {
            // "Choose another..." widens the category row once a category is in; the dialog grows
            // to keep the row on one line.
            public void doLayout() {
                super.doLayout();
                Window window = SwingUtilities.getWindowAncestor(this);
                if (window!=null && getPreferredSize().width>getWidth()) window.pack();
            }
        };
        sourcesPanel.add(ebayCategoryEntryPanel.getJPanel());
        sourcesPanel.add(searchPanel);
        sourcesPanel.add(endingTimePanel);

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(namePanel, BorderLayout.NORTH);
        mainPanel.add(sourcesPanel, BorderLayout.CENTER);
        setSearchGetters(new ArrayList());
    }

    /**
     * SearchOptionsDialog needs at least one search to lay out, so a sieve without any is offered
     * one blank search.
     */
    private void editSearches()
    {
        ArrayList shown = searchGetters;
        if (shown.size()==0) {
            shown = new ArrayList();
            shown.add(new SearchGetter());
        }
        ArrayList edited = new SearchOptionsDialog().show(parentFrame, shown);
        if (edited!=null) setSearchGetters(edited);
    }

    public int show()
    {
        while (true) {
            int option = JOptionPane.showOptionDialog(parentFrame, mainPanel, title, JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE, null, optionNames, optionNames[0]);
            if (option!=0 || sieveNameField.getText().trim().length()!=0) return option;
            JOptionPane.showMessageDialog(parentFrame, "Please enter a name for the Sieve");
        }
    }

    public ArrayList getCategories()
    {
        return ebayCategoryEntryPanel.getCategories();
    }

    public ArrayList getSearchGetters()
    {
        return searchGetters;
    }

    void setSearchGetters(ArrayList searchGetters)
    {
        this.searchGetters = searchGetters;
        searchesLabel.setText(searchGetters.size() + (searchGetters.size()==1 ? " search" : " searches"));
    }

    public AuctionEndingTime getEndingTime()
    {
        return (AuctionEndingTime)endingTimeComboBox.getSelectedItem();
    }
}
