/*
 * Builds the main application window: a retrieval panel across the top and nested split panes
 * below holding the word lists, the filtered results and the single-word results, plus File, Tools
 * and Help menus. The constructor only stores the AuctionSieve, and createIt must be called
 * afterwards to size the window, build the components and register the close handler. Window
 * bounds and the three divider positions are read from AuctionSieveOptions as the panes are built
 * and written back by saveUIPositions on close or Quit. Changing or creating a sieve flows through
 * setSieve into updateUI, which pushes the sieve to each panel and clears the old results.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageObserver;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

import edu.stanford.ejalbert.BrowserLauncher;

public class AuctionSieveUI extends JFrame {
    /**
     * Kept as a field so its text can be reset to "Properties for <name>..." whenever the current
     * sieve is changed or renamed.
     */
    JMenuItem sieveDetailsMenuItem;

    JSplitPane mainPane;
    private EbayRetrievalPanel ebayRetrievalPanel;
    private JSplitPane resultsPane;
    FilteredResultsPanel filteredResultsPanel;
    SingleWordResultsPanel singleWordResultsPanel;
    WordListsPanel wordListsPanel;

    AuctionSieve auctionSieve;
    /**
     * Cleared to null by updateUI so results from the previous sieve aren't shown against the new
     * one.
     */
    AuctionResults auctionResults;

    ImageIcon aboutImage = new ImageIcon(AuctionSieve.imagesDir + "about.jpg");
    ImageIcon iconImage = new ImageIcon(AuctionSieve.imagesDir + "icon.jpg");
    /**
     * State for the results pane background. sieveImage is the full image, bufferedImage a copy
     * scaled to the pane, and bufferedImageValid is set by an image observer once scaling reports
     * progress.
     */
    ImageIcon sieveImage;
    volatile Image bufferedImage;
    volatile boolean bufferedImageValid;
    /**
     * Holds the helper thread that is waiting to scale the image, or null when none is pending;
     * paintComponent starts a new one only when this is null.
     */
    volatile Thread bufferedImageCreator;
    /**
     * Starting at -1 makes the first paint always count as a size change, so a scaled copy is
     * requested on first display.
     */
    int lastWidth = -1;
    int lastHeight = -1;

    /**
     * Does no layout; createIt must follow before the frame is shown.
     */
    public AuctionSieveUI(AuctionSieve auctionSieve) {
        super("Auction Sieve");
        this.auctionSieve = auctionSieve;
    }

    public void createIt() {
        AuctionSieveOptions options = auctionSieve.auctionSieveOptions;

        // Dismiss tooltip after a long delay.
        ToolTipManager.sharedInstance().setDismissDelay(7000);

        // Turn on tooltips if required.
        ToolTipManager.sharedInstance().setEnabled(options.showToolTips);

        // A width of -1 means no saved geometry, so the window fills the screen minus its insets;
        // on a 1280x1024 screen with the fallback insets (0,0,40,0) it is placed at 0,0 and sized
        // 1280x984.
        if(options.width == -1) {
            // If there is no previous width then the width will be -1.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Insets insets;
            // Catching Throwable rather than an exception type means any error from querying the
            // insets also falls back to the default.
            try {
                insets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
            }
            catch(Throwable t) {
                // Fall back to a fixed default when the insets can't be read.
                insets = new Insets(0, 0, 40, 0); // Just an arbitrary default
            }
            
            options.x = insets.left;
            options.y = insets.top;
            options.width = screenSize.width - (insets.left + insets.right);
            options.height = screenSize.height - (insets.top + insets.bottom);
        }

        setSize(options.width, options.height);
        setLocation(options.x, options.y);

        // Exit on close; windowClosing saves info.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // Runs after the bounds are set; the panes read their divider positions from the same
        // options object.
        createUI();

        setIconImage(iconImage.getImage());
        
        // JFrame dispatches windowClosing to listeners before applying EXIT_ON_CLOSE, so the
        // positions are saved before the process ends.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                saveUIPositions();

                // Thread that would exit the process after 2 seconds; it is
                // never started.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        }
                        catch(InterruptedException e) {
                            // Ignore
                        }
                        System.exit(0);
                    }
                });

                // Default close operation is EXIT_ON_CLOSE, so don't need
                // to re-attempt System.exit(0);
            }
        });
    }

    /**
     * Copies the frame bounds and all three divider locations into the options and persists them
     * with save(). It dereferences the panes, so it needs createUI to have run. It is called from
     * both the close handler and Quit.
     */
    final void saveUIPositions() {
        AuctionSieveOptions options = auctionSieve.auctionSieveOptions;
            
        options.x = getX();
        options.y = getY();
        options.width = getWidth();
        options.height = getHeight();

        options.catchAndTrashPaneDividerLocation = wordListsPanel.getPanel().getDividerLocation();
        options.mainAndSinglewWordPaneDividerLocation = resultsPane.getDividerLocation();
        options.mainAndWordPaneDividerLocation = mainPane.getDividerLocation();

        options.save();
    }

    /**
     * Puts the retrieval panel at NORTH and the nested split panes at CENTER, then attaches the
     * menu bar.
     */
    private void createUI() {
        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        ebayRetrievalPanel = new EbayRetrievalPanel(auctionSieve);
        contentPane.add(ebayRetrievalPanel.getPanel(), BorderLayout.NORTH);

        contentPane.add(createMainPane(), BorderLayout.CENTER);

        addMenuBar();
    }

    /**
     * Reapplies the UIUtils divider sizing to each of the three split panes, the same call each
     * pane gets when it is built.
     */
    public void lnfChangedToMetal() {
        UIUtils.setDividerSize(auctionSieve, mainPane);
        UIUtils.setDividerSize(auctionSieve, resultsPane);
        UIUtils.setDividerSize(auctionSieve, wordListsPanel.getPanel());
    }

    /**
     * The second constructor argument turns on continuous layout, so the panels resize while the
     * divider is dragged rather than only on release.
     */
    private JSplitPane createMainPane() {
        // Main pane with catch List on left and filtered AuctionSieve results
        // on right.
        mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        mainPane.setOpaque(false);
        UIUtils.setDividerSize(auctionSieve, mainPane);
        mainPane.setDividerLocation(auctionSieve.auctionSieveOptions.mainAndWordPaneDividerLocation);

        wordListsPanel = new WordListsPanel(auctionSieve);
        mainPane.setLeftComponent(wordListsPanel.getPanel());

        JSplitPane pane = createResultsPane();
        // A zero minimum size lets the divider be dragged fully right, since JSplitPane won't
        // shrink a component below its minimum size.
        pane.setMinimumSize(new Dimension(0,0));
        mainPane.setRightComponent(pane);

        return mainPane;
    }

    /**
     * Builds the vertical split with the filtered results on top and the single-word results
     * below, and overrides painting to draw the background image behind them.
     */
    private JSplitPane createResultsPane() {
        sieveImage = new ImageIcon(AuctionSieve.imagesDir + "background.jpg");

        resultsPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true) {
            // Three cases. If the size changed, it invalidates the cache, records the new size,
            // arranges a scaled copy and stretches the full image for now. If the size is the same
            // and the cache is valid, it blits the cached copy unscaled. Otherwise it keeps
            // stretching the full image on each paint.
            public void paintComponent(Graphics g) {
                if(auctionSieve.auctionSieveOptions.showBackgroundImage) {
                    int width = getWidth();
                    int height = getHeight();

                    if(width != lastWidth || height != lastHeight) {
                        bufferedImageValid = false;
                        lastWidth = width;
                        lastHeight = height;

                        // Create new thread to create background image
                        // buffer.
                        if(bufferedImageCreator == null) {
                            bufferedImageCreator = new Thread() {
                                public void run() {
                                    // Wait a short while to make sure that
                                    // this is a burst of resize events from
                                    // the layout manager when moving the
                                    // sash.
                                    try {
                                        Thread.sleep(200);
                                    }
                                    catch(InterruptedException e) {
                                        // Ignore
                                    }

                                    // If another call to paintComponent() has
                                    // occurred while this thread has been
                                    // suspended, then don't redraw this image
                                    // as it is already out of date.
                                    if(this == bufferedImageCreator) {
                                        // getScaledInstance returns an image that is produced
                                        // lazily, so the actual scaling happens when the image is
                                        // queried or drawn.
                                        bufferedImage = sieveImage.getImage().getScaledInstance(lastWidth, lastHeight, Image.SCALE_FAST);

                                        // Don't bother waiting for this thread
                                        // to finish.
                                        bufferedImageCreator = null;

                                        // Wait on image until we track when it
                                        // was actually finished.
                                        bufferedImage.getHeight(new ImageObserver() {
                                            public boolean imageUpdate(Image img,
                                                    int infoflags, int x, int y,
                                                    int width, int height)
                                            {
                                                // A callback for an image since replaced, or
                                                // while a newer copy is pending, is ignored.
                                                if (img == bufferedImage && bufferedImageCreator == null) {
                                                    bufferedImageValid = true;
                                                }
                                                return true;
                                            }
                                        });
                                    }
                                }
                            };
                            bufferedImageCreator.start();
                        }

                        // Draw full image now and when its flag comes its
                        // ready we will draw using scaled buffered image.
                        g.drawImage(sieveImage.getImage(), 0, 0, width, height, null);
                    }
                    else if(bufferedImageValid) {
                        g.drawImage(bufferedImage, 0, 0, null);
                    }
                    else {
                        g.drawImage(sieveImage.getImage(), 0, 0, width, height, null);
                    }
                }

                // The image is drawn first so the split pane's own painting, including the
                // divider, lands on top of it.
                super.paintComponent(g);
            }
        };

        // Non-opaque, so the default painting doesn't fill the background over the image drawn in
        // paintComponent.
        resultsPane.setOpaque(false);
        UIUtils.setDividerSize(auctionSieve, resultsPane);
        int dividerLocation = auctionSieve.auctionSieveOptions.mainAndSinglewWordPaneDividerLocation;
        // -1 means no saved divider. A resize weight of 0.67 gives the top panel about two thirds
        // of any extra height, so growing the pane by 300 pixels adds about 201 on top and 99
        // below.
        if (dividerLocation == -1) {
            /* Make top pane bigger. */
            resultsPane.setResizeWeight(.67);
        } else {
            resultsPane.setDividerLocation(dividerLocation);
        }

        filteredResultsPanel = new FilteredResultsPanel(auctionSieve);
        JPanel panel = filteredResultsPanel.getPanel();
        resultsPane.setTopComponent(panel);

        singleWordResultsPanel = new SingleWordResultsPanel(auctionSieve);
        resultsPane.setBottomComponent(singleWordResultsPanel.getPanel());

        return resultsPane;
    }

    /**
     * Builds the File, Tools and Help menus. The two update-check items are created among the Help
     * items but are added to the Tools menu.
     */
    private void addMenuBar() {
        // File menu
        JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(fileMenu);

        JMenuItem newSieveMenuItem = new JMenuItem("New Sieve...", KeyEvent.VK_N);
        newSieveMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showNewSieveDialog();
            }
        });
        fileMenu.add(newSieveMenuItem);

        JMenuItem selectSieveMenuItem = new JMenuItem("Select Sieve...", KeyEvent.VK_S);
        selectSieveMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectSieve();
            }
        });
        fileMenu.add(selectSieveMenuItem);

        sieveDetailsMenuItem = new JMenuItem("Sieve details...", KeyEvent.VK_P);
        sieveDetailsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSieveDetailsDialog();
            }
        });
        fileMenu.add(sieveDetailsMenuItem);

        JMenuItem quitMenuItem = new JMenuItem("Quit", KeyEvent.VK_Q);
        quitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Quit exits directly without a windowClosing event, so it has to save the
                // positions itself first.
                saveUIPositions();
                System.exit(0);
            }
        });
        fileMenu.add(quitMenuItem);

        // Tools menu
        JMenu toolsMenu = new JMenu("Tools");
        toolsMenu.setMnemonic(KeyEvent.VK_L);
        menuBar.add(toolsMenu);

        JMenuItem optionsMenuItem = new JMenuItem("Options...", KeyEvent.VK_O);
        optionsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showOptionsDialog();
            }
        });
        toolsMenu.add(optionsMenuItem);

        // Help menu
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        menuBar.add(helpMenu);

        JMenuItem helpMenuItem = new JMenuItem("Help");
        helpMenuItem.setMnemonic(KeyEvent.VK_H);
        helpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        });
        helpMenu.add(helpMenuItem);

        JMenuItem catchWordWeightingHelpMenuItem = new JMenuItem("Catch Word weighting help");
        catchWordWeightingHelpMenuItem.setMnemonic(KeyEvent.VK_W);
        // Swing underlines the first case-insensitive match of the mnemonic, which would be the W
        // of "Word" at index 6. Counting from 0 in "Catch Word weighting help", index 11 is the
        // lowercase w.
        UIUtils.setDisplayedMnemonicIndex(catchWordWeightingHelpMenuItem, 11); // Underline the w of "weighting".
        catchWordWeightingHelpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelpCatchWordWeighting();
            }
        });
        helpMenu.add(catchWordWeightingHelpMenuItem);

        JMenuItem tipMenuItem = new JMenuItem("Tip of the Day");
        tipMenuItem.setMnemonic(KeyEvent.VK_T);
        tipMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new TipOfTheDayDialog(auctionSieve.auctionSieveOptions).show(AuctionSieveUI.this);
            }
        });
        helpMenu.add(tipMenuItem);

        JMenuItem checkForUpdatesMenuItem = new JMenuItem("Check for updates");
        checkForUpdatesMenuItem.setMnemonic(KeyEvent.VK_U);
        checkForUpdatesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The check runs on its own thread, so the event dispatch thread returns at once
                // and the window stays responsive. The beta item differs only in passing true as
                // the second constructor argument.
                Runnable updateCheck = new Runnable() {
                    public void run() {
                        new UpdateHandler(AuctionSieveUI.this, false).checkForUpdates(true);
                    }
                };
                new Thread(updateCheck).start();
            }
        });
        toolsMenu.add(checkForUpdatesMenuItem);

        JMenuItem checkForBetaUpdatesMenuItem = new JMenuItem("Check for beta updates");
        checkForBetaUpdatesMenuItem.setMnemonic(KeyEvent.VK_B);
        checkForBetaUpdatesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Runnable updateCheck = new Runnable() {
                    public void run() {
                        new UpdateHandler(AuctionSieveUI.this, true)
                                .checkForUpdates(true);
                    }
                };
                new Thread(updateCheck).start();
            }
        });
        toolsMenu.add(checkForBetaUpdatesMenuItem);

        JMenuItem aboutMenuItem = new JMenuItem("About");
        aboutMenuItem.setMnemonic(KeyEvent.VK_A);
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAbout();
            }
        });
        helpMenu.add(aboutMenuItem);
    }

    /**
     * Shows the about image above a version line in a plain message dialog. Double-clicking the
     * image opens a second dialog with the credits text.
     */
    private void showAbout() {
        JPanel panel = new JPanel(new BorderLayout());

        final JLabel aboutLabel = new JLabel(aboutImage);
        aboutLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() == 2) {
                    JOptionPane.showMessageDialog(AuctionSieveUI.this, "Thanks to my beta testers - Alan Brook, Carl Dent, Erin Fox - and extra special thanks to Mara, my lovely wife. I love you!", "Credits", JOptionPane.PLAIN_MESSAGE);
                }
            }
        });
        panel.add(aboutLabel, BorderLayout.CENTER);
        panel.add(new JLabel(
                "AuctionSieve " + AuctionSieve.VERSION +
                " Copyright 2003 Example Software Co",
                SwingConstants.CENTER), BorderLayout.SOUTH);

        JOptionPane.showMessageDialog(this, panel, "About AuctionSieve",
                JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Styles the address label like a link with a hand cursor. A click recolours it to the visited
     * colour (64,0,128) and opens the browser on a separate thread, reporting any failure
     * through the generic message.
     */
    private void showHelp() {
        JPanel panel = new JPanel();
        panel.add(new JLabel("For help, please visit "));

        final JLabel label = new JLabel("http://www.productsite.example");
        label.setForeground(Color.blue);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                label.setForeground(new Color(64, 0, 128));
                Runnable r = new Runnable() {
                    public void run() {
                        try {
                            BrowserLauncher.openURL("http://www.productsite.example");
                        }
                        catch(Exception ex) {
                            AuctionSieve.showGenericExceptionMessage("trying to load your browser", ex);
                        }
                    }
                };
                new Thread(r).start();
            }
        });
        panel.add(label);

        JOptionPane.showMessageDialog(this, panel, "Help", JOptionPane.INFORMATION_MESSAGE);
    }

    private void showHelpCatchWordWeighting() {
        new WeightingHelpDialog().show(this);
    }

    private void showOptionsDialog() {
        // Show options.
        OptionsDialog optionsDialog = new OptionsDialog(auctionSieve.auctionSieveOptions);

        // Show dialog and handle result if any.
        optionsDialog.show(this);
        // Runs after show returns, so the results panel checkbox picks up any change the dialog
        // made to filterOnTheFly.
        filteredResultsPanel.highlightedWordPanel.filterOnTheFlyCheckBox.
                setSelected(auctionSieve.auctionSieveOptions.filterOnTheFly);

    }

    private void showSieveDetailsDialog() {
        SieveDetailsDialog sieveDetailsDialog = new SieveDetailsDialog(this);
        sieveDetailsDialog.show(auctionSieve.currentSieve);

        // The name is read after the dialog returns, so a rename made in the dialog is what gets
        // stored as the last sieve used and shown in the menu.
        String sieveName = auctionSieve.currentSieve.name;
        ebayRetrievalPanel.updateNameAndTimeFrame(auctionSieve.currentSieve);

        auctionSieve.auctionSieveOptions.lastSieveUsedName = sieveName;

        // Update menu item.
        sieveDetailsMenuItem.setText("Properties for " + sieveName + "...");
    }

    private void selectSieve() {
        SelectSieveDialog d = new SelectSieveDialog(this);
        // A null from the dialog is ignored by setSieve, leaving the current sieve in place.
        setSieve(d.showAndGetSieve());
    }

    private void showNewSieveDialog() {
        StandardNewSieveDialog d = new StandardNewSieveDialog(this);
        setSieve(d.showAndGetNewSieve());
    }

    /**
     * Updates the model through auctionSieve first, then refreshes the panels. A null sieve is
     * treated as nothing chosen and changes nothing.
     */
    private void setSieve(Sieve sieve) {
        if (sieve != null) {
            auctionSieve.setSieve(sieve);
            updateUI(sieve);
        }
    }

    /**
     * Requires a non-null sieve, since it reads sieve.name. It passes the sieve to the word lists
     * and the retrieval panel, then drops the old results, clears the highlighted word and
     * refilters so the results panel shows nothing from the previous sieve.
     */
    public void updateUI(Sieve sieve) {
        // Change word lists.
        wordListsPanel.setWordLists(sieve);

        // Update the retrieval panel.
        ebayRetrievalPanel.setSieve(sieve);

        sieveDetailsMenuItem.setText("Properties for " + sieve.name + "...");

        // Remove previous results from UI.
        auctionResults = null;
        filteredResultsPanel.highlightedWordPanel.setHighlightedWord(null, true);
        filteredResultsPanel.refilterMainResults();
    }
}
