/*
 * Holds the ordered list behind the results table, in which CatchWord heading rows are mixed with
 * EbayItem rows. Alongside that list it keeps arrays of pictures and catch-word flags. setData
 * swaps in a new list with matching arrays, fills pictures from a cache or a shared default, and
 * starts a background loader thread. Each loader checks under the model lock that it is still
 * currentRunnable, and returns as soon as a newer setData has replaced it. setJTable must be
 * called before setData or setDisplayingNewItems, because both use the table.
 */
package garrara.auctionsieve;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ResultsTableModel extends AbstractTableModel {
	/**
	 * ResultsTable finds columns by these names and compares header names by reference, so the
	 * same String objects must stay in columnNames.
	 */
	public static String TITLE_COLUMN_NAME = "Auction title";
	public static String VIEW_COLUMN_NAME = "View";

  // The name set on dateTimeColumn's identifier property:
	private static final String dateTimeColumnIdentifier = "DateTimeColumn";
	private final String DATE_TIME_COLUMN_NAME_TIME_LEFT = "Time left";
	private final String DATE_TIME_COLUMN_NAME_DATE_LISTED = "Date listed";

	public int sortedColumnIndex = 1;
	public boolean sortedAscending = true;

	private ArrayList adList = new ArrayList();
	/**
	 * Keyed by EbayItem and kept across setData calls, so a resort shows pictures that were
	 * already downloaded without fetching them again. Synchronized, as loaders of several setData
	 * calls may fill it at once.
	 */
	private Map cachedImages = Collections.synchronizedMap(new HashMap());
  /**
   * Both arrays run parallel to adList, are rebuilt together in setData, and are replaced under
   * the model lock.
   */
  private ImageIcon [] imageArray;
	public Boolean [] isCatchWordRow;

	private String [] columnNames = {
		"Picture",
		TITLE_COLUMN_NAME,
		VIEW_COLUMN_NAME,
		"Price (BuyItNow)",
		"Bids",
		DATE_TIME_COLUMN_NAME_TIME_LEFT,
	};

  /**
   * Static, so one default picture is shared by every model. It is created the first time setData
   * receives a non-empty list.
   */
  private static ImageIcon defaultImage;

  private JTable jTable;
	// Only the image loader stored here keeps running; replaced loaders
	// stop themselves.
	private Runnable currentRunnable;
	private AuctionSieve auctionSieve;

	public ResultsTableModel(AuctionSieve auctionSieve) {
		this.auctionSieve = auctionSieve;
	}

	public void setJTable(JTable jtable) {
		jTable = jtable;
		TableColumn dateTimeColumn = jTable.getColumnModel().getColumn(5);
		dateTimeColumn.setIdentifier(dateTimeColumnIdentifier);
	}

	/**
	 * Ends an edit first so the active editor does not keep working on a row index that belongs to
	 * the replaced list.
	 */
	private void stopAllCellEditing() {
		if (jTable.isEditing())
			jTable.getCellEditor().stopCellEditing();
	}

	public synchronized void setData(ArrayList newAdList) {
		stopAllCellEditing();

		// Clearing this before the swap makes any running loader return at its next check.
		currentRunnable = null;
		int rows = newAdList.size();
		ImageIcon [] newImageArray = new ImageIcon[rows];
		Boolean [] newIsCatchWordRow = new Boolean[rows];
		int i = 0;
		for (Iterator it = newAdList.iterator(); it.hasNext(); ++i) {
			newIsCatchWordRow[i] = (it.next() instanceof CatchWord) ? Boolean.TRUE : Boolean.FALSE;
		}
		synchronized(this) {
			adList = newAdList;
			imageArray = newImageArray;
			isCatchWordRow = newIsCatchWordRow;
		}
		fireTableDataChanged();

		if (rows > 0) {
			setupDefaultImage();
		}

		// Cached and default pictures are filled in before the new loader starts. Row heights
		// follow each icon, unless getIconHeight is -1 because the image failed to load.
		for (int row = 0; row < rows; ++row ) {
			Object o = newAdList.get(row);
			if (o instanceof EbayItem) {
				EbayItem ad = (EbayItem) o;
				if (ad.hasPicture) {
					if (ad.isDefaultPicture || ! auctionSieve.auctionSieveOptions.downloadAuctionImages) {
						newImageArray[row] = defaultImage;
					}
					else {
						ImageIcon cachedImage = (ImageIcon) cachedImages.get(ad);
						if (cachedImage != null) {
							newImageArray[row] = cachedImage;
							int height = cachedImage.getIconHeight();
							if (height != -1) {
								jTable.setRowHeight(row, height);
							}
						}
					}
				}
	    }
		}
		currentRunnable = createLoadImagesRunnable();
		Thread t = new Thread(currentRunnable);
		t.start();
	}

   private void setupDefaultImage() {
  	if (defaultImage == null) {
      try {
        // If the URL is malformed, defaultImage stays null and rows needing it are left empty.
        defaultImage = new ImageIcon(new URL("http://pics.ebay.com/aw/pics/listings/camera_64x15.gif"));
	    }
      catch (MalformedURLException e) {
			}
	  }
	}

	private Runnable createLoadImagesRunnable() {
		return new Runnable() { public void run() {
			ImageIcon icon;
			int height;
			// The row count is read once. The identity check below stops the loop before it can
			// read a list that has since been replaced.
			int rows = adList.size();
			for (int row = 0; row < rows; ++row ) {
				Object o;
				synchronized (ResultsTableModel.this) {
					if (this != currentRunnable)
						return;  // We've been replaced
					o = adList.get(row);
				}
				if (o instanceof EbayItem) {
					EbayItem ad = (EbayItem) o;
					if (ad.hasPicture) {
						if (! ad.isDefaultPicture && auctionSieve.auctionSieveOptions.downloadAuctionImages && cachedImages.get(ad) == null) {
							try {
								// The download runs outside the lock, so setData is not held up
								// while a picture loads.
								icon = new ImageIcon(new URL(ad.getImageUrl()));
								cachedImages.put(ad, icon);
								height = icon.getIconHeight();
								final Runnable loader = this;
								final int iconRow = row, iconHeight = height;
								final ImageIcon loadedIcon = icon;
								// On the event thread, check again under the lock that this
								// loader is still current before touching the table.
								SwingUtilities.invokeLater(new Runnable() { public void run() {
								synchronized (ResultsTableModel.this) {
									if (loader != currentRunnable)
										return;  // We've been replaced
									if (iconHeight != -1) {
										jTable.setRowHeight(iconRow, iconHeight);
									}
									// This loader passed the identity check under the lock, so
									// imageArray is still the array setData built for its list.
									imageArray[iconRow] = loadedIcon;
								}
								}});
							}
							catch (MalformedURLException e) {
							}
						}
					}
				}
			}
		}};
	}

	public Object getRowAt(int rowIndex) {
		return adList.get(rowIndex);
	}

	/**
	 * Collects the items after rowIndex up to the next CatchWord. For [A, i1, i2, B, i3] with
	 * rowIndex 0, the result is [i1, i2].
	 */
	public ArrayList getCatchWordRows(int rowIndex) {
		ArrayList result = new ArrayList();

		int rows = adList.size();

		for (int row = rowIndex + 1; row < rows; ++row ) {
			Object o = adList.get(row);
			if (o instanceof CatchWord)
				break;
			result.add(o);
		}
		return result;
	}

	/**
	 * Walks back from typedRow to the nearest CatchWord. For [A, i1, i2], row 2 gives A; null
	 * means no heading lies above.
	 */
	public CatchWord getContextCatchWord(int typedRow) {
		for (int row = typedRow; row >= 0; --row ) {
			Object o = adList.get(row);
			if (o instanceof CatchWord)
				return (CatchWord)o;
		}
		return null;
	}

	/**
	 * Matches by identity and returns -1 when the word is not in the list.
	 */
	public int getCatchWordRow(CatchWord catchWord) {
		int rows = adList.size();
		for (int row = 0; row < rows; ++row ) {
			if (adList.get(row) == catchWord)
				return row;
		}
		return -1;
	}

	public int getRowCount() { return adList.size(); }
	public int getColumnCount() { return 6; }
	public String getColumnName(int col) {return columnNames[col]; }

	/**
	 * Reporting ImageIcon for column 0 makes JTable draw that column with its icon renderer. Every
	 * other column keeps the class from super.
	 */
	public Class getColumnClass(int col) {
		Class colClass = super.getColumnClass(col);
		if (col == 0) {
			colClass = ImageIcon.class;
		}
		return colClass;
	}

	/**
	 * The View column is always editable and titles only on item rows. The other columns fall
	 * through to super, which returns false.
	 */
	public boolean isCellEditable(int row, int col) {
		if (col == 2) {
			return true;
		}
		if (col == 1) {
			Object typedRow = adList.get(row);
			if (typedRow instanceof CatchWord)
				return false;
			return true;
		}
		return super.isCellEditable(row, col);
	}

	public void setDisplayingNewItems(boolean displayingNewItems) {
		TableColumnModel tcm = jTable.getColumnModel();
		TableColumn dateTimeColumn = tcm.getColumn(tcm.getColumnIndex(dateTimeColumnIdentifier));
		if (displayingNewItems) {
			// Change from "Time left" to "Date listed"
			columnNames[5] = DATE_TIME_COLUMN_NAME_DATE_LISTED;
			dateTimeColumn.setHeaderValue(DATE_TIME_COLUMN_NAME_DATE_LISTED);
		}
		else {
			columnNames[5] = DATE_TIME_COLUMN_NAME_TIME_LEFT;
			dateTimeColumn.setHeaderValue(DATE_TIME_COLUMN_NAME_TIME_LEFT);
		}
		// Nudge the column width so the header shows the new title.
		int width = dateTimeColumn.getWidth();
		dateTimeColumn.setWidth(width - 1);
		dateTimeColumn.setWidth(width);
	}

	/**
	 * Price, bids and time are null on catch word rows. Any exception gives "", for example a row
	 * past the arrays, or column 0 before the first setData when imageArray is still null.
	 */
	public Object getValueAt(int row, int col) {
		try {
			switch (col) {
				case 0: return imageArray[row];
				case 1: return adList.get(row);
				case 2: return isCatchWordRow[row];
				case 3:
					if (isCatchWordRow[row])
						return null;
					return ((EbayItem)adList.get(row)).displayPrice;
				case 4:
					if (isCatchWordRow[row])
						return null;
					return ((EbayItem)adList.get(row)).bids;
				case 5:
					if (isCatchWordRow[row])
						return null;
					return ((EbayItem)adList.get(row)).endingTime;
			}
		} catch (Exception e) {
			return "";
		}
		return null;
	}
}
