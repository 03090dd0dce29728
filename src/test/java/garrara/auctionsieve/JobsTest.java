/*
 * One test a job, through the program's own classes, against the stand-in server of stubs/ that
 * the program reaches through its proxy option. Runs in target/test-run (see pom.xml).
 */
package garrara.auctionsieve;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * All tests share one AuctionSieve and the sieves folder of the working directory, so each test
 * makes its sieve under its own name after removing any left over. start replaces auctionSieve, so
 * later tests use the instance made last.
 */
public class JobsTest {
	/**
	 * Started once before all the tests and destroyed after the last one.
	 */
	static Process server;
	static AuctionSieve auctionSieve;

	@BeforeClass
	public static void startStubServer() throws Exception
	{
		// Binding port 0 lets the system pick a free port, which is closed again so the server
		// process can take it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		File basedir = new File(System.getProperty("basedir"));
		// Runs the server's single source file with the java launcher from the project base
		// directory, passing the port and sending its output to this process's. Without a
		// "basedir" property, new File(null) throws NullPointerException.
		server = new ProcessBuilder("java", "stubs/StubServer.java", "" + port).directory(basedir).inheritIO().start();
		// Tries to connect up to 100 times, 200 ms apart (about 20 seconds). If no connection
		// succeeds, the loop just ends and the tests run anyway.
		for (int i=0; i<100; i++) {
			try {
				new java.net.Socket("localhost", port).close();
				break;
			}
			catch (IOException e) {
				Thread.sleep(200);
			}
		}
		auctionSieve = new AuctionSieve();
		// Points the proxy options at the local server before ProxyManager.initialise is called.
		auctionSieve.auctionSieveOptions.useProxy = true;
		auctionSieve.auctionSieveOptions.proxyHost = "localhost";
		auctionSieve.auctionSieveOptions.proxyPort = "" + port;
		ProxyManager.initialise(auctionSieve);
	}

	@AfterClass
	public static void stopStubServer()
	{
		server.destroy();
	}

	/**
	 * Removes a sieve of that name, if one is loaded, so leftovers from an earlier run do not give
	 * two sieves the same name.
	 */
	static void deleteSieve(String name)
	{
		Sieve old = SieveList.getInstance().getSieve(name);
		if (old!=null) old.delete();
	}

	/**
	 * Every sieve made here has categories 550 and 619 and one search for "lamp", so all tests
	 * start from the same mix of listing and search results.
	 */
	static Sieve newSieve(String name)
	{
		deleteSieve(name);
		Sieve sieve = new Sieve(name, Category.getCategories("550,619"));
		SearchGetter search = new SearchGetter();
		search.searchTerm = "lamp";
		sieve.searchGetters.add(search);
		SieveList.getInstance().addSieve(sieve);
		return sieve;
	}

	/**
	 * Turns each entry into its toString. The assertions then find catch word rows by their word
	 * ("guitar") and auctions by their title.
	 */
	static ArrayList titles(ArrayList results)
	{
		ArrayList titles = new ArrayList();
		for (Iterator i=results.iterator(); i.hasNext();) titles.add(i.next().toString());
		return titles;
	}

	/**
	 * Fetches the sieve's categories, always with ending time ALL rather than the sieve's own, and
	 * then its searches. The search retriever is given the category retriever's itemIds object
	 * before either fetch.
	 */
	static ArrayList getAuctions(Sieve sieve)
	{
		EbayRetrievalPanel panel = new EbayRetrievalPanel(auctionSieve);
		AdRetriever adRetriever = new AdRetriever(panel);
		SearchAdRetriever searchAdRetriever = new SearchAdRetriever(panel);
		searchAdRetriever.itemIds = adRetriever.itemIds;
		ArrayList items = adRetriever.getAds(sieve.categories, AuctionEndingTime.ALL);
		items.addAll(searchAdRetriever.getAds(sieve.searchGetters));
		return items;
	}

	/**
	 * Looks for a showing JDialog with exactly this title, up to 100 times, 100 ms apart. A
	 * JOptionPane message dialog has the title "Message". After about 10 seconds it fails with
	 * AssertionError.
	 */
	static JDialog dialogShown(String title) throws InterruptedException
	{
		for (int tries=0; tries<100; tries++) {
			Window[] windows = Window.getWindows();
			for (int i=0; i<windows.length; i++) {
				if (windows[i].isShowing() && windows[i] instanceof JDialog && title.equals(((JDialog)windows[i]).getTitle())) return (JDialog)windows[i];
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog " + title);
	}

	/**
	 * Clicks every button with this text anywhere below the container, not only the first. Each
	 * click is queued with invokeLater, so press returns at once and a modal dialog waiting on it
	 * does not hold up the test.
	 */
	static void press(Container container, String text)
	{
		Component[] components = container.getComponents();
		for (int i=0; i<components.length; i++) {
			if (components[i] instanceof JButton && text.equals(((JButton)components[i]).getText())) {
				final JButton button = (JButton)components[i];
				SwingUtilities.invokeLater(new Runnable() {
					public void run() { button.doClick(); }
				});
			}
			else if (components[i] instanceof Container) press((Container)components[i], text);
		}
	}

	/**
	 * Searches depth first for the first text field showing exactly this text, and returns null if
	 * there is none.
	 */
	static JTextField textField(Container container, String text)
	{
		Component[] components = container.getComponents();
		for (int i=0; i<components.length; i++) {
			if (components[i] instanceof JTextField && text.equals(((JTextField)components[i]).getText())) return (JTextField)components[i];
			JTextField found = components[i] instanceof Container ? textField((Container)components[i], text) : null;
			if (found!=null) return found;
		}
		return null;
	}

	/**
	 * Starts the program as main does, with sieve as the last sieve used in the options.
	 */
	static AuctionSieveUI start(Sieve sieve)
	{
		auctionSieve.auctionSieveOptions.lastSieveUsedName = sieve.name;
		auctionSieve.auctionSieveOptions.showTipsOnStartup = false;
		auctionSieve.auctionSieveOptions.autoUpdateCheckOnStartup = false;
		// Saved before a new AuctionSieve replaces the shared one. Tips and the update check at
		// startup are switched off.
		auctionSieve.auctionSieveOptions.save();
		auctionSieve = new AuctionSieve();
		auctionSieve.run();
		return auctionSieve.ui;
	}

	/**
	 * Starts editing column 2 of the row and sends a press and a release to its editor. All of
	 * this runs on the event thread, and the call waits until it is done.
	 */
	static void click(final ResultsTable table, final int row) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.editCellAt(row, 2);
				Component field = table.getEditorComponent();
				field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
				field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
			}
		});
	}

	/**
	 * An empty task through invokeAndWait returns only after every event already queued has run,
	 * such as the table updates from getAuctions.
	 */
	static void waitForEventThread() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
	}

	/**
	 * Waits up to about 10 seconds for browser.log to reach the given number of lines, then reads
	 * it regardless. If the file never appears, the final read throws.
	 */
	static List browserLog(int lines) throws Exception
	{
		for (int tries=0; tries<100; tries++) {
			if (new File("browser.log").exists() && Files.readAllLines(Paths.get("browser.log")).size()>=lines) break;
			Thread.sleep(100);
		}
		return Files.readAllLines(Paths.get("browser.log"));
	}

	/**
	 * Reads a private field. getDeclaredField only looks in the object's own class, not in its
	 * superclasses.
	 */
	static Object field(Object object, String name) throws Exception
	{
		java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/**
	 * Catch word "Lamp" is added and read back as "lamp".
	 */
	@Test
	public void sieveIsSavedAndLoadedAgainAndDeleted() throws Exception
	{
		Sieve sieve = newSieve("Saved sieve");
		sieve.getCatchWordDB().addNewCatchWord("Lamp");
		assertNotNull(sieve.getCatchWordDB().getKeywordFromValue("lamp"));
		sieve.getTrashWordDB().addNewTrashWord("broken");
		// Dropping the shared list makes getInstance read every sieve from its files again, so the
		// assertions check what was saved, not the objects in memory.
		SieveList.instance = null;
		Sieve loaded = SieveList.getInstance().getSieve("Saved sieve");
		assertEquals("550,619", Category.categoryListToIdList(loaded.categories));
		assertEquals("lamp", ((SearchGetter)loaded.searchGetters.get(0)).searchTerm);
		assertEquals("lamp", loaded.getCatchWordDB().catchWords.get(0).toString());
		assertEquals("[broken]", loaded.getTrashWordDB().trashWords.toString());
		loaded.delete();
		// delete also removes the sieve from the list, so the same instance no longer finds it by
		// name.
		assertNull(SieveList.getInstance().getSieve("Saved sieve"));
	}

	@Test
	public void retrieversReadTheListingAndSearchPages()
	{
		ArrayList items = getAuctions(newSieve("Retrieved sieve"));
		ArrayList titles = titles(items);
		assertTrue(titles.contains("Acoustic guitar with case"));
		assertTrue(titles.contains("Oil painting of a lake, signed"));
		assertFalse(titles.contains("Brass ship lamp"));
		// Checks what was read from the pages for one item: its id, its bid count as text, and its
		// Buy It Now flag.
		EbayItem item = (EbayItem)items.get(titles.indexOf("Antique brass lamp with shade"));
		assertEquals("1001", item.id);
		assertEquals("3", item.bids);
		assertTrue(item.hasBuyItNow);
	}

	@Test
	public void resultsAreGroupedByCatchWordWithoutTrashOrSeenItems()
	{
		Sieve sieve = newSieve("Grouped sieve");
		sieve.getCatchWordDB().addNewCatchWord("guitar");
		sieve.getCatchWordDB().addNewCatchWord("lamp");
		sieve.getCatchWordDB().addNewCatchWord("brass");
		sieve.getTrashWordDB().addNewTrashWord("broken");
		ArrayList results = new AuctionResults(sieve, getAuctions(sieve), true, null).getMainFiltered();
		ArrayList titles = titles(results);
		assertEquals("guitar", titles.get(0));
		// The lamp auction comes directly after the "lamp" row even though its title also holds
		// "brass": the weights are equal and "lamp" is higher in the list.
		assertEquals(titles.indexOf("lamp"), titles.indexOf("Antique brass lamp with shade") - 1);
		assertTrue(titles.indexOf("brass") < titles.indexOf("Brass candle holder pair"));
		int theRest = results.indexOf(CatchWord.THE_REST);
		// THE_REST falls after the last caught auction and before "Violin 4/4 full size", which
		// matches no catch word here.
		assertTrue(theRest > titles.indexOf("Brass candle holder pair") && theRest < titles.indexOf("Violin 4/4 full size"));
		assertFalse(titles.contains("Broken brass lamp for parts"));

		sieve.getItemsAlreadySeen().writeItemsAlreadySeen();
		AuctionResults again = new AuctionResults(sieve, getAuctions(sieve), true, null);
		// Once the seen items are written, a run with true keeps no auctions, while a run with
		// false still finds the one auction holding trash word "broken".
		assertEquals(0, again.getAllAuctionsSize());
		assertEquals(1, new AuctionResults(sieve, getAuctions(sieve), false, null).getWordFiltered("broken").size());
	}

	@Test
	public void catchWordsAreMovedWeightedAndDeletedAndKeptInThatOrder()
	{
		Sieve sieve = newSieve("Catch word sieve");
		auctionSieve.currentSieve = sieve;
		CatchWordsTableModel model = new CatchWordsTableModel(auctionSieve);
		model.addCatchWord("brass");
		model.addCatchWord("guitar");
		model.addCatchWord("violin");
		// Until now the list is brass, guitar, violin. Here lamp goes above brass, giving lamp,
		// brass, guitar, violin.
		model.addCatchWordAbove(model.getCatchWord(0), "lamp");
		// Sets row 0 (lamp) to weight 1, "--", through column 2. Removing row 3 (violin) then
		// leaves lamp, brass, guitar.
		model.setValueAt(Weight.getWeight(1), 0, 2);
		model.removeCatchWord(model.getCatchWord(3));
		SieveList.instance = null;
		Sieve loaded = SieveList.getInstance().getSieve("Catch word sieve");
		assertEquals("[lamp, brass, guitar]", loaded.getCatchWordDB().catchWords.toString());
		assertEquals(1, ((CatchWord)loaded.getCatchWordDB().catchWords.get(0)).weight.value);
		ArrayList titles = titles(new AuctionResults(loaded, getAuctions(loaded), false, null).getMainFiltered());
		// With lamp at weight 1, the lamp auction goes under "brass", although lamp is higher in
		// the list.
		assertTrue(titles.indexOf("brass") < titles.indexOf("Antique brass lamp with shade"));
	}

	@Test
	public void resultsSortByEachColumn()
	{
		Sieve sieve = newSieve("Sorted sieve");
		AuctionResults results = new AuctionResults(sieve, getAuctions(sieve), false, null);
		assertEquals("Acoustic guitar with case", titles(results.getMainFiltered()).get(0));
		assertEquals("Watercolour of an old mill", titles(results.resort(1)).get(0));
		assertEquals("Broken brass lamp for parts", titles(results.resort(3)).get(0));
		assertEquals("Guitar strings, 10 sets", titles(results.resort(4)).get(0));
		assertEquals("Antique brass lamp with shade", titles(results.resort(5)).get(0));
		// A second resort(5) moves the same auction from index 0 to index 8, so repeating a column
		// changes the order.
		assertEquals("Antique brass lamp with shade", titles(results.resort(5)).get(8));
		assertTrue(results.resort(0).size() > 1);
	}

	@Test
	public void optionsAreSavedAndReadBack()
	{
		AuctionSieveOptions options = new AuctionSieveOptions();
		options.lastSieveUsedName = "Some sieve";
		options.showWeighting = true;
		options.save();
		// A fresh AuctionSieveOptions reads what save wrote, including the version it was saved
		// with.
		AuctionSieveOptions read = new AuctionSieveOptions();
		assertEquals("Some sieve", read.lastSieveUsedName);
		assertTrue(read.showWeighting);
		assertEquals(AuctionSieve.VERSION.toString(), read.propertiesLastSavedWithVersion.toString());
	}

	@Test
	public void updateInfoNamesANewerVersion() throws Exception
	{
		UpdateHandler handler = new UpdateHandler(null, false);
		UpdateHandler.fetchUpdateInfo(handler);
		// latestVersion is private, so it is read through field.
		Version version = (Version)field(handler, "latestVersion");
		assertEquals("1.4.0", version.toString());
		assertTrue(version.moreRecentThan(AuctionSieve.VERSION));
		assertFalse(AuctionSieve.VERSION.moreRecentThan(new Version("1.3.0")));
		// Compared number by number, so 10 beats 9 in the minor place.
		assertTrue(new Version("1.10.0").moreRecentThan(new Version("1.9.9")));
	}

	@Test
	public void aSieveWithNoNameIsRefused() throws Exception
	{
		// A one-element array lets the anonymous Runnable hand back the sieve it gets.
		final Sieve[] made = {null};
		newSieve("Sieve to copy");
		final StandardNewSieveDialog dialog = new StandardNewSieveDialog(null);
		// The dialog blocks until closed, so it runs on its own thread while this one presses its
		// buttons.
		Thread showing = new Thread(new Runnable() {
			public void run() { made[0] = dialog.showAndGetNewSieve(); }
		});
		showing.start();
		press(dialogShown("New Sieve"), "OK");
		press(dialogShown("Message"), "OK");
		// OK with an empty name brought up the "Message" prompt, and after that the New Sieve
		// dialog opens again.
		JDialog again = dialogShown("New Sieve");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { dialog.copyCheckBox.getModel().setRollover(true); }
		});
		assertFalse(dialog.sieveNameList.isEnabled());
		dialog.sieveNameField.setText("Named sieve");
		press(again, "OK");
		// Waits up to 10 seconds for the dialog's thread to return the sieve.
		showing.join(10000);
		assertEquals("Named sieve", made[0].name);
		SieveList.getInstance().getSieve("Named sieve").delete();
	}

	@Test
	public void aCategoryOrSearchWithNoItemsGivesNone()
	{
		EbayRetrievalPanel panel = new EbayRetrievalPanel(auctionSieve);
		// Category 12345 and the search term below each give an empty list.
		assertEquals(0, new AdRetriever(panel).getAds(Category.getCategories("12345"), AuctionEndingTime.ALL).size());
		SearchGetter search = new SearchGetter();
		search.searchTerm = "nothingcalledthis";
		ArrayList searches = new ArrayList();
		searches.add(search);
		assertEquals(0, new SearchAdRetriever(panel).getAds(searches).size());
	}

	@Test
	public void updateInfoWithAnUnreadableSizeStillNamesItsVersion() throws Exception
	{
		// A separate HTTP server on a free port. proxyPort is pointed at it for this test only.
		HttpServer updates = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		updates.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The third line is not a number: jarSizeInt must come out 0, while the version is
				// still read from the first line.
				byte[] body = "1.5.0\nauctionsieve.jar\nabout 200KB\nNew things".getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		updates.start();
		String port = auctionSieve.auctionSieveOptions.proxyPort;
		auctionSieve.auctionSieveOptions.proxyPort = "" + updates.getAddress().getPort();
		try {
			UpdateHandler handler = new UpdateHandler(null, false);
			UpdateHandler.fetchUpdateInfo(handler);
			assertEquals("1.5.0", field(handler, "latestVersion").toString());
			assertEquals(new Integer(0), field(handler, "jarSizeInt"));
		}
		finally {
			// Restores the main server's port and stops this server, even when an assertion fails,
			// so later tests reach the usual server.
			auctionSieve.auctionSieveOptions.proxyPort = port;
			updates.stop(0);
		}
	}

	@Test
	public void theProgramStartsWithTheLastSieveUsed() throws Exception
	{
		start(newSieve("Started sieve"));
		JLabel label = (JLabel)field(field(auctionSieve.ui, "ebayRetrievalPanel"), "sieveLabel");
		// "(All)" matches the sieve's ending time, which newSieve leaves at ALL.
		assertEquals("Sieve : Started sieve (All)", label.getText());
	}

	@Test
	public void sieveDetailsAreChangedAndSaved() throws Exception
	{
		// Removes a sieve left over with the new name, so the rename does not make a second one.
		deleteSieve("Renamed sieve");
		final AuctionSieveUI ui = start(newSieve("Detailed sieve"));
		// The details dialog is modal, so the menu item is clicked from the event queue while this
		// thread waits for the dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { ui.sieveDetailsMenuItem.doClick(); }
		});
		JDialog dialog = dialogShown("Sieve details");
		textField(dialog, "Detailed sieve").setText("Renamed sieve");
		// The category entry is found by the text it shows, "550,619".
		textField(dialog, "550,619").setText("11233");
		press(dialog, "OK");
		JLabel label = (JLabel)field(field(ui, "ebayRetrievalPanel"), "sieveLabel");
		// The OK is handled on the event thread, so this polls for up to about 10 seconds for the
		// label to change.
		for (int tries=0; tries<100 && !label.getText().contains("Renamed"); tries++) Thread.sleep(100);
		assertEquals("Sieve : Renamed sieve (All)", label.getText());
		SieveList.instance = null;
		Sieve loaded = SieveList.getInstance().getSieve("Renamed sieve");
		assertEquals("11233", Category.categoryListToIdList(loaded.categories));
		// Reread from the files, the sieve has its new name and category, and the old name is
		// gone.
		assertNull(SieveList.getInstance().getSieve("Detailed sieve"));
	}

	@Test
	public void viewOpensTheRowsItemAndViewAllEachItemOfItsGroup() throws Exception
	{
		// Makes the tmp folder and removes any browser.log left from an earlier run.
		new File("tmp").mkdirs();
		new File("browser.log").delete();
		Sieve sieve = newSieve("Viewed sieve");
		sieve.getCatchWordDB().addNewCatchWord("lamp");
		sieve.endingTime = AuctionEndingTime.NEW_TODAY;
		AuctionSieveUI ui = start(sieve);
		((EbayRetrievalPanel)field(ui, "ebayRetrievalPanel")).getAuctions(sieve);
		waitForEventThread();
		ResultsTable table = ui.filteredResultsPanel.filteredResultsTable;
		assertEquals("Date listed", table.getColumnModel().getColumn(5).getHeaderValue());
		assertEquals("Date listed", ui.singleWordResultsPanel.singleWordResultsTable.getColumnModel().getColumn(5).getHeaderValue());

		EbayItem item = (EbayItem)ui.filteredResultsPanel.filteredResultsTableModel.getRowAt(2);
		click(table, 2);
		String line = (String)browserLog(1).get(0);
		// The log line ends with a path under tmp/. The file there must hold the row's item id
		// followed by "';".
		assertTrue(new String(Files.readAllBytes(Paths.get(line.substring(line.lastIndexOf("tmp/"))))).contains(item.id + "';"));
		int items = ui.filteredResultsPanel.filteredResultsTableModel.getCatchWordRows(0).size();
		click(table, 0);
		// Row 0 is the catch word row. Clicking it logs one line per auction in its group, on top
		// of the line already there, for 1 + items lines in all.
		assertEquals(1 + items, browserLog(1 + items).size());
	}

	@Test
	public void aTitlesHighlightedPartIsTheWordAndAHeaderClickSortsOnceAfterALookChange() throws Exception
	{
		Sieve sieve = newSieve("Highlighted sieve");
		sieve.getCatchWordDB().addNewCatchWord("lamp");
		final AuctionSieveUI ui = start(sieve);
		((EbayRetrievalPanel)field(ui, "ebayRetrievalPanel")).getAuctions(sieve);
		waitForEventThread();
		final ResultsTable table = ui.filteredResultsPanel.filteredResultsTable;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.editCellAt(2, 1);
				JTextField title = (JTextField)table.getEditorComponent();
				title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				// Selects the first 7 characters of row 2's title in its editor. The release then
				// puts them, lower-cased, in the highlighted word field, and no catch word row is
				// selected.
				title.select(0, 7);
				title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
			}
		});
		assertEquals(-1, ui.wordListsPanel.catchWordsJTable.getSelectedRow());
		assertEquals(table.getValueAt(2, 1).toString().substring(0, 7).toLowerCase(), ((JTextField)field(ui.filteredResultsPanel.highlightedWordPanel, "highlightedWordTextField")).getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// After updateLookAndFeel, one release at an x inside column 4 sorts by bids
				// ascending, and the header reads "Bids +".
				table.updateLookAndFeel();
				table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_RELEASED, 0, 0, table.getCellRect(0, 4, true).x + 1, 1, 1, false));
			}
		});
		assertTrue(ui.auctionResults.ascending);
		JLabel header = (JLabel)table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, "Bids", false, false, -1, 4);
		assertEquals("Bids +", header.getText());
	}

	@Test
	public void nextTipShowsTheNextTipAndTheNumberIsKept() throws Exception
	{
		// Starting from tip 3, Next tip shows tips[4]. OK then saves 5, which a fresh
		// AuctionSieveOptions reads back.
		auctionSieve.auctionSieveOptions.tipNumber = 3;
		final TipOfTheDayDialog tips = new TipOfTheDayDialog(auctionSieve.auctionSieveOptions);
		Thread showing = new Thread(new Runnable() {
			public void run() { tips.show(null); }
		});
		showing.start();
		JDialog dialog = dialogShown("Tip of the Day");
		press(dialog, "Next tip");
		waitForEventThread();
		assertEquals(TipOfTheDayDialog.tips[4], tips.tipMessage.getText());
		press(dialog, "OK");
		showing.join(10000);
		assertEquals(5, new AuctionSieveOptions().tipNumber);
	}
}
