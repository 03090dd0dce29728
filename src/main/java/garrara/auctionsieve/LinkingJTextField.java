/*
 * Turns a read-only text field into a clickable "View" link for a results table row, opening the
 * row's item, or every item under a catch-word row, in a web browser. A mouse press sets the label
 * from the row type, and a mouse release starts a worker thread for the view. The view either
 * opens the item's URL directly or writes a small HTML page under "tmp" whose script opens the
 * URLs, then points the browser at that file. File names come from a static counter shared by all
 * instances, so only ten names per pattern are reused in a cycle.
 */
package garrara.auctionsieve;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LinkingJTextField extends JTextField {
	/**
	 * Row index read on each press and release to fetch the row from the model.
	 */
	public int rowBeingEdited;
	private AuctionSieveOptions auctionSieveOptions;
	private Component parent;
	/**
	 * Shared by all instances and guarded by the lock below, since views run on separate threads.
	 */
	private static int lastIndexUsed = 0;
	private static Object lastIndexedUsedLock = new Object();
	private static final int Rollover_Threshold = 10;
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	public LinkingJTextField(final ResultsTableModel model, AuctionSieveOptions auctionSieveOptions, Component parent) {
	    this.auctionSieveOptions = auctionSieveOptions;
	    this.parent = parent;
		setEditable(false);
		setBackground(Color.white);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setBorder(BorderFactory.createEmptyBorder(0,1,1,1));
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				setForeground(Color.darkGray);
				// Item rows read "View"; any other row is treated as a catch-word row and reads
				// "View All".
				Object rowObj = model.getRowAt(rowBeingEdited);
				if (rowObj instanceof EbayItem) {
					setBackground(Color.white);
					setText("View");
				} else {
					setBackground(ResultsTable.catchWordRowBGColor);
					setText("View All");
				}
			}
			public void mouseReleased(MouseEvent event) {
				setForeground(Color.blue);
				Object rowObj = model.getRowAt(rowBeingEdited);
				if (rowObj instanceof EbayItem) {
				    final EbayItem item = (EbayItem)rowObj;
				    auctionSieveOptions.viewClicks++;
				    Runnable viewItem = new Runnable() {
				        public void run() {
				        	showSingleEbayItem(item);
				        }
				    };
					// The view runs off the event thread, and opening the browser starts yet
					// another thread in kickOffBrowser.
					Thread thread = new Thread(viewItem);
					thread.start();
				} else {
					final ArrayList catchWordRows = model.getCatchWordRows(rowBeingEdited);
					boolean doShowItems = true;
					// The confirmation dialog is shown only above eight links, and only when the
					// warning option is on.
					if (auctionSieveOptions.warnLotsOfLinks && catchWordRows.size() > 8) {
						// ask if user really wants viewall
					    WarnLotsOfLinksDialog dialog = new WarnLotsOfLinksDialog(auctionSieveOptions);
						doShowItems = dialog.showAndGetConfirmation(parent, catchWordRows.size());
					}
					if (doShowItems) {
					    auctionSieveOptions.viewClicks += catchWordRows.size();
					    Runnable viewItems = new Runnable() {
					            public void run() {
					            	showMultipleEbayItems(catchWordRows);
					            }
					    };
					    Thread thread = new Thread(viewItems);
					    thread.start();
					}
				}
			}
		});
	}

    final void showSingleEbayItem(EbayItem item) {
        if (auctionSieveOptions.reuseBrowserWindowOnView) {
        	loadBrowserWithPlainUrl(item);
        } else {
        	// A fresh numbered file per view lets earlier pages stay intact while the browser
        	// loads them.
        	String fileName = getNextTmpViewFileName();
        	ArrayList itemList = new ArrayList(1);
        	itemList.add(item);
        	try {
	            writeViewFile(itemList, fileName);
	        } catch (IOException e) {
	            // If we can't write a file (disk full? permission denied?)
	            // try loading browser with plain URL instead...
	            loadBrowserWithPlainUrl(item);
	            return;
	        }
	        kickOffBrowserForFile(fileName);
        }
    }

    private void loadBrowserWithPlainUrl(EbayItem item) {
        kickOffBrowser(item.getURL());
    }
    
    final void showMultipleEbayItems(ArrayList listOfEbayItems) {
        // Fast mode writes one page and starts one browser launch per item; otherwise a single
        // page opens every item.
        if (auctionSieveOptions.useFastViewAll) {
    		for (int i = 0; i < listOfEbayItems.size(); i++) {
    			Object item = listOfEbayItems.get(i);
    			// The index is appended after the counter, so counter 3 and item 12 give
    			// "tmp/viewall312.html", which keeps each item's file distinct within one call.
    			String fileName = getNextTmpViewAllFileName(i);
    			ArrayList itemList = new ArrayList(1);
    			itemList.add(item);
    			if (writeViewFileWithCatch(itemList, fileName))
    				kickOffBrowserForFile(fileName);
    		}
        } else {
			String fileName = getNextTmpViewAllFileName();
		    if (writeViewFileWithCatch(listOfEbayItems, fileName))
		        kickOffBrowserForFile(fileName);
        }
	}

    private String getNextTmpViewFileName() {
        return "tmp" + FILE_SEPARATOR + "view0" + getNextFileNumber() + ".html";
    }
    private String getNextTmpViewAllFileName(int i) {
        return "tmp" + FILE_SEPARATOR + "viewall" + getNextFileNumber() + i + ".html";
    }
    private String getNextTmpViewAllFileName() {
        return "tmp" + FILE_SEPARATOR + "viewall" + getNextFileNumber() + ".html";
    }

	private void showErrorMessage(Exception e) {
	    String errorMessage = "There was a problem viewing the item:\n" + e.getMessage();
		JOptionPane.showMessageDialog(
			parent,
			errorMessage,
			"Error viewing item",
			JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Cycles 1 through 9 and then 0, since the first call raises the starting 0 to 1; after 9,
	 * (9+1) % 10 gives 0.
	 */
	private static int getNextFileNumber() {
		synchronized (lastIndexedUsedLock) {
			lastIndexUsed = (lastIndexUsed+1) % Rollover_Threshold;
			return lastIndexUsed;
		}
	}

	private void kickOffBrowserForFile(String fileName) {
        // The file name is relative, so the URL is built from the working directory, the platform
        // separator and that name.
        String urlForFile = "file:///" + System.getProperty("user.dir")
	     	+ System.getProperty("file.separator") + fileName;
	    kickOffBrowser(urlForFile);
	}
	
	private void kickOffBrowser(final String url) {
	    Runnable risky = new Runnable() {
	        public void run() {
		        try {
					BrowserLauncher.openURL(url);
				} catch (Exception ex) {
					showErrorMessage(ex);
				}
	        }
	    };
	    Thread thread = new Thread(risky);
		thread.start();
	}

	private boolean writeViewFileWithCatch(ArrayList listOfEbayItems, String fileName) {
	    try {
    		writeViewFile(listOfEbayItems, fileName);
    		return true;
    	} catch (IOException e) {
    	    AuctionSieve.showGenericExceptionMessage("trying to write a file for your browser to load", e);
    	    return false;
    	}
	}

	/**
	 * The first item takes over the page's own window through location.href, and items from index
	 * 1 on each open in a window named "messageWindow" plus that index. The list must hold at
	 * least one item, or get(0) throws.
	 */
	private void writeViewFile(ArrayList listOfEbayItems, String fileName) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
		writeFileLine(writer, "<html><body>");
		writeFileLine(writer, "<script language=\"JavaScript\"><!--");
		for (int i = 1; i < listOfEbayItems.size(); i++) {
		    EbayItem item = (EbayItem)listOfEbayItems.get(i);
		    writeFileLine(
				writer,
				"window" + i + " = window.open('" + escapeJavaScriptString(item.getURL())
					+ "', 'messageWindow" + i + "');"
			);
		}
        final EbayItem item = (EbayItem)listOfEbayItems.get(0);
		writeFileLine(
		    writer,
		    "window.location.href='" + escapeJavaScriptString(item.getURL()) + "';"
		);
		writeFileLine(writer, "//--></script>");
		writeFileLine(writer, "</body></html>");
		writer.flush();
		writer.close();
	}
	
	private void writeFileLine(BufferedWriter writer, String line) throws IOException {
	    writer.write(line);
		writer.newLine();
	}

	private static String escapeJavaScriptString(String value) {
	    if (value == null) {
	        return "null";
	    }
	    StringBuffer escaped = new StringBuffer(value.length());
	    for (int i = 0; i < value.length(); i++) {
	        char c = value.charAt(i);
	        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
	            escaped.append(c);
	        } else {
	            String hex = Integer.toHexString(c);
	            escaped.append("\\u");
	            for (int p = hex.length(); p < 4; p++) {
	                escaped.append('0');
	            }
	            escaped.append(hex);
	        }
	    }
	    return escaped.toString();
	}
}
