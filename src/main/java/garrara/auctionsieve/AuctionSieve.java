/*
 * Entry point of the application: it installs a handler for event-thread exceptions, then run
 * starts things in a fixed order. That order is proxy setup, look and feel, splash screen, choice
 * of the starting sieve, main window, then the optional tip and update check. The static instance
 * and commonUI fields let other code reach the running application and its window. Any startup
 * failure ends in the generic error dialog, whose parent is commonUI.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class AuctionSieve {
    static public Version VERSION = new Version(1, 3, 0);
    /**
     * True only while the first-start sieve dialog is open.
     */
    static public boolean firstRun;
    static public AuctionSieve instance;

    public AuctionSieveOptions auctionSieveOptions;
    public AuctionSieveUI ui;
    public Sieve currentSieve;

    private SplashScreen splashScreen;

    static public final String imagesDir = "images" + System.getProperty("file.separator");

    /**
     * Null until run has shown the main window, so earlier error dialogs have no parent.
     */
    static public AuctionSieveUI commonUI;

    public static void main(String args[])
    {
        // Set before any window exists so exceptions thrown on the AWT event thread go to the
        // named handler class.
        System.setProperty( "sun.awt.exception.handler", "garrara.auctionsieve.GenericExceptionHandler" );
        // Java 7 and later ignore that property, so the handler is also installed directly.
        Thread.setDefaultUncaughtExceptionHandler(new GenericExceptionHandler());
    
        try {
            AuctionSieve as = new AuctionSieve();
            as.run();
        }
        catch (Throwable t) {
            showGenericExceptionMessage(t);
        }
    }

    public AuctionSieve()
    {
        instance = this;
        auctionSieveOptions = new AuctionSieveOptions(); 
    }

    public void run()
    {
        ProxyManager.initialise(this);

        // Must come before any Swing component is built, since components take the look and feel
        // current at creation.
        setLookAndFeel();

        splashScreen = new SplashScreen();
        splashScreen.show();
        // Runs while the splash is showing; on a first start it hides the splash to show its
        // dialog.
        setInitialSieve();

        // create then show AuctionSieveUI
        ui = new AuctionSieveUI(this);
        ui.createIt();
        // currentSieve was set by setInitialSieve, so the window is filled with it before being
        // shown.
        ui.updateUI(currentSieve);
        ui.show();
        commonUI = ui;

        splashScreen.hide();

        if (auctionSieveOptions.showTipsOnStartup) {
            // A tip is offered only while tipNumber is still inside the tips array.
            if (auctionSieveOptions.tipNumber<TipOfTheDayDialog.tips.length) {
                TipOfTheDayDialog tipOfTheDayDialog = new TipOfTheDayDialog(auctionSieveOptions);
                tipOfTheDayDialog.show(ui);
            }
        }
        if (auctionSieveOptions.autoUpdateCheckOnStartup) {
            UpdateHandler updateHandler = new UpdateHandler(ui, false);
            updateHandler.checkForUpdates(false);
        }
    }

    /**
     * With no saved name the current name is stored and nothing changes, and a matching name needs
     * no change. Otherwise the installed look and feel with that name is applied, and a failure or
     * no match leaves the current one in place.
     */
    private void setLookAndFeel()
    {
        LookAndFeel currentLAF = UIManager.getLookAndFeel();
        String saveLAF = auctionSieveOptions.lookAndFeel;
        if (saveLAF==null) {
            auctionSieveOptions.lookAndFeel = currentLAF.getName();
            return;
        }
        if (saveLAF.equals(currentLAF.getName())) return;

        UIManager.LookAndFeelInfo lafInfos[] = UIManager.getInstalledLookAndFeels();
        for (int i=0; i<lafInfos.length; i++) {
            UIManager.LookAndFeelInfo lafInfo = lafInfos[i];
            if (lafInfo.getName().equals(saveLAF)) {
                try {
                    UIManager.setLookAndFeel(lafInfo.getClassName());
                }
                catch (Exception e) {
                }
                return;
            }
        }
    }

    private void setInitialSieve()
    {
        Sieve sieve;
        if (noSievesExist()) {
            firstRun = true;
            sieve = createNewSieve();
            firstRun = false;
        }
        else {
            sieve = getLastSieveUsed();
        }
        setSieve(sieve);
    }

    private boolean noSievesExist()
    {
        SieveList sl = SieveList.getInstance();
        ArrayList names = sl.getNames();
        return names.size()==0;
    }

    private Sieve createNewSieve()
    {
        // The splash is hidden so it does not cover the dialog; declining to create a sieve ends
        // the program.
        splashScreen.hide();
        Sieve sieve = (new FirstTimeNewSieveDialog()).showAndGetNewSieve();
        if (sieve==null) {
            JOptionPane.showMessageDialog(null, "You must create a new Sieve to continue. Thanks for trying AuctionSieve.");
            System.exit(0);
        }
        return sieve;
    }

    private Sieve getLastSieveUsed()
    {
        Sieve mostRecentlyUsedSieve = null;
        String lastSieveUsedName = auctionSieveOptions.lastSieveUsedName;
        if (lastSieveUsedName!=null && lastSieveUsedName.length()!=0) {
            SieveList sl = SieveList.getInstance();
            mostRecentlyUsedSieve = sl.getSieve(lastSieveUsedName);
        }
        // Falls back to the first listed sieve when no name was saved or getSieve returns null for
        // it. setInitialSieve calls this only when at least one name exists, so names.get(0) has
        // an element.
        if (mostRecentlyUsedSieve==null) {
            ArrayList names = SieveList.getInstance().getNames();
            mostRecentlyUsedSieve = SieveList.getInstance().getSieve((String)names.get(0));
        }
        return mostRecentlyUsedSieve;
    }

    public void setSieve(Sieve sieve)
    {
        currentSieve = sieve;
        // getLastSieveUsed reads this name to choose the starting sieve.
        auctionSieveOptions.lastSieveUsedName = sieve.name;
    }

    public static void showGenericExceptionMessage(Throwable t)
    {
        showGenericExceptionMessage(null, t);
    }

    /**
     * Builds a dialog with a six-row header for the six labels, the full stack trace in a
     * read-only text area, and a button that copies that trace to the system clipboard. A non-null
     * message completes the phrase after 'while'.
     */
    public static void showGenericExceptionMessage(String message, Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace( pw );

        JPanel headPanel = new JPanel(new GridLayout(6, 1));

        if (message==null) {
            headPanel.add(new JLabel("An error has occurred:"));
        }
        else {
            headPanel.add(new JLabel("An error has occurred while " + message));
        }
        headPanel.add(new JLabel(" "));
        headPanel.add(new JLabel(t.toString()));
        headPanel.add(new JLabel(" "));
        headPanel.add(new JLabel("If you are unable to resolve this problem,"));
        headPanel.add(new JLabel("please contact support@helpdesk.example with the following information:"));

        final JTextArea stackTraceTextArea = new JTextArea(sw.toString(), 8, 60);
        stackTraceTextArea.setEditable(false);
        stackTraceTextArea.setToolTipText("Copy this text and paste it in an email to support@helpdesk.example");

        JButton copyToClipboardButton = new JButton("Copy to clipboard");
        copyToClipboardButton.setMnemonic(KeyEvent.VK_C);
        copyToClipboardButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String selectedText = stackTraceTextArea.getText();
                        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        StringSelection contents = new StringSelection(selectedText);
                        // This ClipboardOwner does nothing when ownership is lost.
                        clipboard.setContents(contents, new ClipboardOwner() {
                            public void lostOwnership(Clipboard clip, Transferable trans) {
                            }
                        });
                        JOptionPane.showMessageDialog(commonUI, "Text copied!");
                    }
                }
        );

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.add(copyToClipboardButton);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(headPanel, BorderLayout.NORTH);
        panel.add(new JScrollPane(stackTraceTextArea), BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        JOptionPane.showMessageDialog(commonUI, panel, "Error!", JOptionPane.ERROR_MESSAGE);
    }
}
