/*
 * Builds a five-tab Swing options panel and uses it as the body of a modal Ok/Cancel option pane
 * that edits a shared AuctionSieveOptions object. The constructor creates every control once, and
 * the same controls are reused on each call to show. Each call to show first copies the current
 * option values into the controls and then blocks until the user closes the pane. On Ok it writes
 * the values back, applies tooltip, weighting-column and look-and-feel changes to the main window
 * when one is given, and saves the options. On Cancel or close it leaves the options untouched.
 */
package garrara.auctionsieve;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Options dialog
 */
public class OptionsDialog  {

	/**
	 * Button labels for the option pane; show treats a response of 0, the index of "Ok", as
	 * acceptance.
	 */
	static Object [] optionNames = new Object [] {"Ok", "Cancel"};
	static String title = "AuctionSieve Options";

	/**
	 * Built once and passed as the message of every option pane, so it also keeps whichever tab
	 * was last selected between calls to show.
	 */
	JTabbedPane mainPanel;
    private AuctionSieveOptions auctionSieveOptions;
    private JCheckBox ignoreAlreadySeenCheckBox;
    private JCheckBox scrollToCatchWordOnAddCheckBox;
    private JCheckBox filterOnTheFlyCheckBox;
    private JCheckBox showWeightingCheckBox;
    private JCheckBox showBackgroundImageCheckBox;
    private JCheckBox dontUseFastViewAllCheckBox;
    private JCheckBox forceNewBrowserWindowOnViewCheckBox;
    private JCheckBox showToolTipsCheckBox;
    private JCheckBox downloadAuctionImagesCheckBox;
    private JCheckBox autoUpdateCheckOnStartupCheckBox;
	private UIManager.LookAndFeelInfo [] lookAndFeels;
	private JComboBox lookAndFeelComboBox;
	private JCheckBox useProxyCheckBox;
	private JLabel proxyHostLabel;
	private JLabel proxyPortLabel;
	private JTextField proxyHostTextField;
	private JTextField proxyPortTextField;
	String googleurl = "http://www.google.com";
    /**
     * Shared status label whose text the link labels set to "Trying to launch..." when clicked.
     */
    JLabel tryingLabel = new JLabel(" ");
    private String FILE_SEPARATOR = System.getProperty("file.separator");
	
	/**
	 * All controls must exist before show is called, because show reads and writes the fields
	 * these builders assign; the options object is kept and changed in place on Ok.
	 */
	public OptionsDialog(AuctionSieveOptions auctionSieveOptions) {
		this.auctionSieveOptions = auctionSieveOptions;

		JPanel appearancePanel = createAppearanceTab();
        JPanel sieveActionsPanel = createSieveActionsTab();
        JPanel updatesPanel = createUpdatesTab();
        JPanel browserPanel = createBrowserTab();
        JPanel proxyPanel = createProxyTab();

        int border = 10;
        Border emptyBorder = BorderFactory.createEmptyBorder(border, border, border, border);
        appearancePanel.setBorder(emptyBorder);
        sieveActionsPanel.setBorder(emptyBorder);
        updatesPanel.setBorder(emptyBorder);
        browserPanel.setBorder(emptyBorder);
        proxyPanel.setBorder(emptyBorder);

        mainPanel = new JTabbedPane();
        mainPanel.addTab("Appearance", appearancePanel);
        mainPanel.addTab("Sieve Actions", sieveActionsPanel);
        // Tabs are added in a different order from creation: Browser comes third, Proxy fourth at
        // index 3 (which show relies on), and Updates last at index 4.
        mainPanel.addTab("Browser", browserPanel);
        mainPanel.addTab("Proxy", proxyPanel);
        mainPanel.addTab("Updates", updatesPanel);

        // Tab mnemonics are optional; ignore any failure to set them
	    try {
            // Mnemonic indexes follow the tab order above: A Appearance, S Sieve Actions, B
            // Browser, P Proxy, U Updates.
            mainPanel.setMnemonicAt(0, KeyEvent.VK_A);
            mainPanel.setMnemonicAt(1, KeyEvent.VK_S);
            mainPanel.setMnemonicAt(2, KeyEvent.VK_B);
            mainPanel.setMnemonicAt(3, KeyEvent.VK_P);
            mainPanel.setMnemonicAt(4, KeyEvent.VK_U);
        } catch ( Throwable t ) {
        }
        	}

	private JPanel createAppearanceTab() {
        showBackgroundImageCheckBox = new JCheckBox( "Show background image" );
        showBackgroundImageCheckBox.setMnemonic(KeyEvent.VK_G);

        showToolTipsCheckBox = new JCheckBox( "Show help popups" );
        showToolTipsCheckBox.setMnemonic(KeyEvent.VK_H);
	    // Index 5 of "Show help popups" is the 'h' of "help", so that letter is underlined instead
	    // of the 'h' in "Show" at index 1.
	    UIUtils.setDisplayedMnemonicIndex(showToolTipsCheckBox, 5);
        showToolTipsCheckBox.setToolTipText( "Turn off to get rid of these!" );
        // The tooltip setting takes effect on the shared ToolTipManager as soon as the box is
        // toggled, before Ok is pressed; show applies the stored value again on Ok or Cancel.
        showToolTipsCheckBox.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                ToolTipManager.sharedInstance().setEnabled( showToolTipsCheckBox.isSelected() );
            }
        });

        // The combo lists names in the same order as lookAndFeels, so a selected index maps
        // straight back to its LookAndFeelInfo in show; the two must stay in step.
        lookAndFeels = UIManager.getInstalledLookAndFeels();
        String names [] = new String[lookAndFeels.length];
        for ( int i = 0; i < names.length; i++ )
            names[i] = lookAndFeels[i].getName();
		lookAndFeelComboBox = new JComboBox(names);
        JLabel lookAndFeelLabel = new JLabel("Look and Feel: ");
        lookAndFeelLabel.setDisplayedMnemonic(KeyEvent.VK_L);
        lookAndFeelLabel.setLabelFor(lookAndFeelComboBox);
		JPanel lnfRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lnfRow.add(lookAndFeelLabel);
		lnfRow.add(lookAndFeelComboBox);
		// Left alignment inside the Y-axis BoxLayout keeps this row flush with the checkboxes
		// above it.
		lnfRow.setAlignmentX(0f);

        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));

        dialogPanel.add( showBackgroundImageCheckBox );
        dialogPanel.add( showToolTipsCheckBox );
		dialogPanel.add( lnfRow );
        return dialogPanel;
    }

    private JPanel createSieveActionsTab() {

        ignoreAlreadySeenCheckBox = new JCheckBox( "Ignore auctions already seen" );
        ignoreAlreadySeenCheckBox.setMnemonic(KeyEvent.VK_I);
        ignoreAlreadySeenCheckBox.setToolTipText(
            "When you get auctions, those you've gotten before will be removed from the results");

        filterOnTheFlyCheckBox = new JCheckBox( "Automatically find word" );
        filterOnTheFlyCheckBox.setMnemonic(KeyEvent.VK_F);
        filterOnTheFlyCheckBox.setToolTipText( "Makes results appear in the Temporary Work Area as you type or highlight" );

        scrollToCatchWordOnAddCheckBox = new JCheckBox(
            "After adding a Catch Word, scroll to it in the main results" );
        scrollToCatchWordOnAddCheckBox.setMnemonic(KeyEvent.VK_R);
	    // Index 29 is the 'r' of "scroll", so that letter is underlined instead of the 'r' in
	    // "After" at index 4.
	    UIUtils.setDisplayedMnemonicIndex(scrollToCatchWordOnAddCheckBox, 29);
        scrollToCatchWordOnAddCheckBox.setToolTipText( "Turn this off so you can stay where you are in the results" );

        downloadAuctionImagesCheckBox = new JCheckBox( "Download auction images" );
        downloadAuctionImagesCheckBox.setMnemonic( KeyEvent.VK_D);
        downloadAuctionImagesCheckBox.setToolTipText("Turn off to keep the results more compact or save bandwidth");

        showWeightingCheckBox = new JCheckBox( "Show Catch Word weighting" );
        showWeightingCheckBox.setMnemonic(KeyEvent.VK_W);
        // Index 16 is the 'w' of "weighting", so it is underlined instead of the 'W' of "Word" at
        // index 11.
        UIUtils.setDisplayedMnemonicIndex(showWeightingCheckBox, 16);
        showWeightingCheckBox.setToolTipText("This is a powerful option! See the 'Help->Catch Word weighting Help' menu" );

        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));

        dialogPanel.add( ignoreAlreadySeenCheckBox );
        dialogPanel.add( filterOnTheFlyCheckBox );
        dialogPanel.add( scrollToCatchWordOnAddCheckBox );
        dialogPanel.add( downloadAuctionImagesCheckBox );

        dialogPanel.add( showWeightingCheckBox );

        return dialogPanel;
    }

    private JPanel createUpdatesTab() {
        autoUpdateCheckOnStartupCheckBox = new JCheckBox( "Automatically check for AuctionSieve updates on startup" );
        autoUpdateCheckOnStartupCheckBox.setMnemonic(KeyEvent.VK_C);
	    // Index 14 is the 'c' of "check", rather than the first 'c' inside "Automatically".
	    UIUtils.setDisplayedMnemonicIndex(autoUpdateCheckOnStartupCheckBox, 14);
        autoUpdateCheckOnStartupCheckBox.setToolTipText(
                "Recommended in case ebay changes page formats" );

        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));

        dialogPanel.add( autoUpdateCheckOnStartupCheckBox );

        return dialogPanel;
    }

	private JPanel createBrowserTab() {
        // The sense is inverted: a checked box means useFastViewAll is false, and show negates the
        // value both when loading and when saving.
        dontUseFastViewAllCheckBox = new JCheckBox( "Use alternative 'View All' browser loading" );
        dontUseFastViewAllCheckBox.setMnemonic( KeyEvent.VK_V);
        // Index 17 is the 'V' of "View", so it is underlined instead of the 'v' in "alternative".
        UIUtils.setDisplayedMnemonicIndex(dontUseFastViewAllCheckBox, 17);
        dontUseFastViewAllCheckBox.setToolTipText("Turn this on if View All isn't working. May be slower.");
        // Also inverted: a checked box stores reuseBrowserWindowOnView as false.
        forceNewBrowserWindowOnViewCheckBox = new JCheckBox( "Force creation of new browser window when clicking View      " );
        forceNewBrowserWindowOnViewCheckBox.setMnemonic( KeyEvent.VK_F );
        forceNewBrowserWindowOnViewCheckBox.setToolTipText("May not always work - sensitive to browser settings");

        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));
        dialogPanel.add( forceNewBrowserWindowOnViewCheckBox);
        dialogPanel.add( dontUseFastViewAllCheckBox );

		return dialogPanel;
	}

    /**
     * Returns a blue, hand-cursor label that acts like a link: a click turns it purple (64,0,128)
     * and sets tryingLabel's text, then a new thread sets the colour back to blue.
     */
    private JLabel createFileLink(String labelText, final String fileName, final String fileUrl, final int jvm) {
        final JLabel testLink = new JLabel(labelText);
        testLink.setForeground(Color.blue);
        testLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        testLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                testLink.setForeground(new Color(64,0,128));
                tryingLabel.setText("Trying to launch...");
                new Thread(new Runnable() {
                    public void run() {
                        testLink.setForeground(Color.blue);
                    }
                }).start();
            }
        });
        return testLink;
    }

    /**
     * Same link behaviour as createFileLink, taking no file name or URL.
     */
    private JLabel createDirectLink(String labelText, final int jvm) {
        final JLabel testLink = new JLabel(labelText);
        testLink.setForeground(Color.blue);
        testLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        testLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                testLink.setForeground(new Color(64,0,128));
                tryingLabel.setText("Trying to launch...");
                new Thread(new Runnable() {
                    public void run() {
                        testLink.setForeground(Color.blue);
                    }
                }).start();
            }
        });
        return testLink;
    }

    /**
     * Writes an HTML page whose script sets window.location.href to urlAddress, so opening the
     * file in a browser jumps to that address; any existing file at fileName is overwritten.
     */
    final void writeViewFile(String urlAddress, String fileName)
            throws IOException {
         BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
         writeFileLine(writer, "<html><body>");
         writeFileLine(writer, "<script language=\"JavaScript\"><!--");
         writeFileLine(writer, "window.location.href='" + urlAddress + "';");
         writeFileLine(writer, "//--></script>");
         writeFileLine(writer, "</body></html>");
         writer.flush();
         writer.close();
     }

    /**
     * Ends each line with the platform line separator through BufferedWriter.newLine.
     */
    private void writeFileLine(BufferedWriter writer, String line) throws IOException {
        writer.write(line);
        writer.newLine();
    }

    private JPanel createProxyTab() {
        useProxyCheckBox = new JCheckBox( "Use proxy" );
        useProxyCheckBox.setMnemonic(KeyEvent.VK_Y);
        useProxyCheckBox.setToolTipText("Turn on if you're behind a firewall");
        // Host and port fields follow the checkbox as it is toggled, so they are greyed out
        // whenever the proxy is off.
        useProxyCheckBox.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                updateProxyFieldsEnabled();
            }
        });

        proxyHostTextField = new JTextField("", 16);
        proxyHostLabel = new JLabel("Proxy host : ");
        proxyHostLabel.setDisplayedMnemonic( KeyEvent.VK_H );
        proxyHostLabel.setLabelFor( proxyHostTextField );
        JPanel proxyHostRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        proxyHostRow.setAlignmentX(0f);
        proxyHostRow.add(proxyHostLabel);
        proxyHostRow.add(proxyHostTextField);

        proxyPortTextField = new JTextField("", 8);
        proxyPortLabel = new JLabel("Proxy port : ");
        proxyPortLabel.setDisplayedMnemonic( KeyEvent.VK_R );
        // Index 8 of "Proxy port : " is the 'r' of "port", so it is underlined instead of the 'r'
        // in "Proxy" at index 1.
        try {
            proxyPortLabel.setDisplayedMnemonicIndex(8);
        } catch (Throwable t) {
            // The mnemonic index is optional; ignore any failure to set it
        }
        proxyPortLabel.setLabelFor( proxyPortTextField );
        JPanel proxyPortRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        proxyPortRow.setAlignmentX(0f);
        proxyPortRow.add(proxyPortLabel);
        proxyPortRow.add(proxyPortTextField);

        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));
        dialogPanel.add( useProxyCheckBox);
        dialogPanel.add( proxyHostRow );
        dialogPanel.add( proxyPortRow );

        return dialogPanel;
    }    

    /**
     * Opens on whichever tab was last selected, because the tabbed pane is reused between calls.
     */
    public void show(AuctionSieveUI auctionSieveUI) {
        show(auctionSieveUI, false);
    }

    /**
     * Uses no parent window and opens on the Proxy tab. With a null UI every window refresh below
     * is skipped, but accepted values are still stored and saved.
     */
    public void showProxy() {
        show(null, true);
    }

    public void show(AuctionSieveUI auctionSieveUI, boolean showProxy) {
        ignoreAlreadySeenCheckBox.setSelected(auctionSieveOptions.ignoreAlreadySeen);
        scrollToCatchWordOnAddCheckBox.setSelected(auctionSieveOptions.scrollToCatchWordOnAdd);
        filterOnTheFlyCheckBox.setSelected(auctionSieveOptions.filterOnTheFly);
        // Old values are kept so that, after Ok, only real changes trigger the more costly UI
        // updates.
        boolean oldShowWeighting = auctionSieveOptions.showWeighting;
        showWeightingCheckBox.setSelected(oldShowWeighting);
        filterOnTheFlyCheckBox.setSelected(auctionSieveOptions.filterOnTheFly);
        boolean oldShowBackgroundImage = auctionSieveOptions.showBackgroundImage;
        showBackgroundImageCheckBox.setSelected(oldShowBackgroundImage);
        dontUseFastViewAllCheckBox.setSelected(!auctionSieveOptions.useFastViewAll);
        forceNewBrowserWindowOnViewCheckBox.setSelected(
                !auctionSieveOptions.reuseBrowserWindowOnView);

        showToolTipsCheckBox.setSelected(auctionSieveOptions.showToolTips);
        downloadAuctionImagesCheckBox.setSelected(auctionSieveOptions.downloadAuctionImages);
        autoUpdateCheckOnStartupCheckBox.setSelected(auctionSieveOptions.autoUpdateCheckOnStartup);
        // lnfIndex is read after the combo is set from the stored name, so the comparison on Ok
        // only sees a change made in this dialog. If the stored name matches no entry, the
        // previous selection stays.
        setSelectionOnLookAndFeelComboBox();
        int lnfIndex = lookAndFeelComboBox.getSelectedIndex();

        useProxyCheckBox.setSelected(auctionSieveOptions.useProxy);
        proxyHostTextField.setText(auctionSieveOptions.proxyHost);
        proxyPortTextField.setText(auctionSieveOptions.proxyPort);

        // Needed because setSelected on the checkbox above does not fire its ActionListener, so
        // the enabled state would otherwise lag behind the loaded useProxy value.
        updateProxyFieldsEnabled();

        if ( showProxy ) {
            // Index 3 is the Proxy tab, given the order in which the constructor adds the tabs.
            mainPanel.setSelectedIndex(3);
        }

        // Modal call. It returns 0 for Ok, 1 for Cancel and JOptionPane.CLOSED_OPTION (-1) when
        // the window is closed; anything other than 0 discards the edits.
        int response = JOptionPane.showOptionDialog(auctionSieveUI,
            mainPanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
            null, optionNames, optionNames[0]);

        if ( response == 0 ) {
            boolean backgroundChanged = false;

            auctionSieveOptions.ignoreAlreadySeen = ignoreAlreadySeenCheckBox.isSelected();
            auctionSieveOptions.scrollToCatchWordOnAdd = scrollToCatchWordOnAddCheckBox.isSelected();
            auctionSieveOptions.filterOnTheFly = filterOnTheFlyCheckBox.isSelected();
            auctionSieveOptions.showBackgroundImage = showBackgroundImageCheckBox.isSelected();
            auctionSieveOptions.useFastViewAll = !dontUseFastViewAllCheckBox.isSelected();
            auctionSieveOptions.reuseBrowserWindowOnView =
                    !forceNewBrowserWindowOnViewCheckBox.isSelected();
            auctionSieveOptions.downloadAuctionImages = downloadAuctionImagesCheckBox.isSelected();
            auctionSieveOptions.autoUpdateCheckOnStartup =
                autoUpdateCheckOnStartupCheckBox.isSelected();
            auctionSieveOptions.showToolTips = showToolTipsCheckBox.isSelected();
            auctionSieveOptions.useProxy = useProxyCheckBox.isSelected();
            // Host and port are stored exactly as typed, including empty strings; ProxyManager
            // reads them on its next request.
            auctionSieveOptions.proxyHost = proxyHostTextField.getText();
            auctionSieveOptions.proxyPort = proxyPortTextField.getText();
            if (auctionSieveOptions.showBackgroundImage != oldShowBackgroundImage) {
                backgroundChanged = true;
            }

            auctionSieveOptions.showWeighting = showWeightingCheckBox.isSelected();
            // The weight column is only told to refresh when the value actually changed and a main
            // window exists.
            if (auctionSieveOptions.showWeighting != oldShowWeighting && auctionSieveUI != null) {
                auctionSieveUI.wordListsPanel.catchWordsJTable.weightColumnVisibilityChanged();
            }

		    int newLnfIndex = lookAndFeelComboBox.getSelectedIndex();
		    boolean lnfChanged = newLnfIndex != lnfIndex;
		    // The look and feel is only installed when the index changed. If installing it throws,
		    // the error is shown, and both the stored name and backgroundChanged are left as they
		    // were; the other options are still saved below.
		    if (lnfChanged) {
			    try {
                    UIManager.LookAndFeelInfo laf = lookAndFeels[newLnfIndex];
					UIManager.setLookAndFeel(laf.getClassName());
				    if (auctionSieveUI != null) {
				        SwingUtilities.updateComponentTreeUI( auctionSieveUI );
				    }
		            // The display name is stored, not the class name;
		            // setSelectionOnLookAndFeelComboBox later matches it against these combo
		            // items.
		            auctionSieveOptions.lookAndFeel = laf.getName();
			        backgroundChanged = true;
				} catch ( Exception e ) {
					AuctionSieve.showGenericExceptionMessage(e);
				}
		    }

            // A look-and-feel change also sets backgroundChanged, so both kinds of change trigger
            // the same refresh of the three result tables and the window layout.
            if ( backgroundChanged && auctionSieveUI != null ) {
                auctionSieveUI.wordListsPanel.catchWordsJTable.updateLookAndFeel();
                auctionSieveUI.filteredResultsPanel.filteredResultsTable.updateLookAndFeel();
                auctionSieveUI.singleWordResultsPanel.singleWordResultsTable.updateLookAndFeel();
                auctionSieveUI.invalidate();
                auctionSieveUI.validate();
                // Matches the stored display name against the literal "Metal".
                if ( lnfChanged  && auctionSieveOptions.lookAndFeel.equals("Metal") ) {
                    auctionSieveUI.lnfChangedToMetal();
                }
                auctionSieveUI.repaint();
        	}

            // Options are saved on every Ok, even when nothing changed; Cancel saves nothing.
            auctionSieveOptions.save();
		}
        // Applies the stored value to the shared ToolTipManager, since the checkbox listener
        // may have toggled tooltips while the dialog was open.
        ToolTipManager.sharedInstance().setEnabled(auctionSieveOptions.showToolTips);
    }

    /**
     * Called by the proxy checkbox listener and by show, so the labels and fields always match the
     * checkbox.
     */
    private void updateProxyFieldsEnabled() {
        boolean enabled = useProxyCheckBox.isSelected();
        proxyHostLabel.setEnabled(enabled);
        proxyPortLabel.setEnabled(enabled);
        proxyHostTextField.setEnabled(enabled);
        proxyPortTextField.setEnabled(enabled);
    }

    /**
     * Matches the stored name against the combo items by equals. A null name leaves the current
     * selection unchanged.
     */
    private void setSelectionOnLookAndFeelComboBox() {
		String currentLookAndFeel = auctionSieveOptions.lookAndFeel;
        if ( currentLookAndFeel != null ) {
			lookAndFeelComboBox.setSelectedItem(currentLookAndFeel);
	    }
    }
}
