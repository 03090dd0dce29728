/*
 * Tracks which eBay item IDs have already been seen and saves them to a text file. In the file, a
 * line of "#" plus epoch milliseconds starts a batch, and the ID lines after it belong to that
 * batch. Loading drops batches older than DAYS_TO_KEEP_IDS days. itemsSeenFileOrder keeps the
 * retained lines in file order so writing reproduces them, and the HashSet gives fast membership
 * checks. removeAlreadySeen strips known items from the caller's list, records the new IDs under a
 * fresh date line and rewrites the file.
 */
package garrara.auctionsieve;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class ItemsAlreadySeen
{
	// Store item id vs time
	ArrayList itemsSeenFileOrder = new ArrayList(256);  // will store both the date lines and the id lines as Strings - because it needs to be written to a file in the order they appear
  HashSet itemsSeen = new HashSet(256);
  String ebayItemsSeenFileName;
	/**
	 * The retention period is multiplied in int arithmetic when loading: 15 days is 1,296,000,000
	 * ms. Values above 24 days would exceed the int range.
	 */
	private static int DAYS_TO_KEEP_IDS = 15; //TODO Should allow this to the configured in some way

	public ItemsAlreadySeen(String nebayItemsSeenFileName)
	{
		ebayItemsSeenFileName = nebayItemsSeenFileName;
		loadItemsAlreadySeen();
	}

	private void loadItemsAlreadySeen()
	{
	//TODO Allow this to be modified in the options dialog
	//TODO Maybe offer a blank set of item ids longer than the number of days offered

		try
		{
			Date currentDate = new Date();
			// ids before the first date line are kept
			boolean inDateRange = true;
			// A missing or unreadable file throws into the empty catch below, leaving both
			// collections empty.
			BufferedReader br = new BufferedReader(new FileReader(ebayItemsSeenFileName));
			
			String thisLine;
			while((thisLine = br.readLine()) != null)
			{
				if(thisLine.startsWith("#"))
				{
					//Have a date to compare with
					long dateInMillies = Long.parseLong(thisLine.substring(1)) + (DAYS_TO_KEEP_IDS*24*60*60*1000);
					Date idAddDate = new Date(dateInMillies);
					if(idAddDate.before(currentDate))
					{
						// An expired date line is not kept, and its IDs are skipped until the next
						// in-range date line. The next write therefore purges them.
						inDateRange = false;
					}
					else
					{
						inDateRange = true;
						//We need to be able to write these back to the file later on, so need to write down what we read in too
						itemsSeenFileOrder.add(thisLine);
					}
				}
				else if(thisLine.trim().length() != 0) // although it should never actually happen, don't add blank lines as seen items
				{
					if(inDateRange)
					{
						//store this ID
						itemsSeen.add(thisLine);
						//And add this line as an item
						itemsSeenFileOrder.add(thisLine);
					}
				}
			}
			br.close();
		}
		catch (Exception ignore)
		{}

	}
	
	public void writeItemsAlreadySeen()
	{	
		//Need to write in the same order we read -- these are stored in itemsSeenFileOrder
		try
		{
			// Rewrites the whole file from itemsSeenFileOrder, replacing its previous contents.
			BufferedWriter out = new BufferedWriter(new FileWriter(ebayItemsSeenFileName));
			Iterator iter = itemsSeenFileOrder.iterator();
			while (iter.hasNext())
			{
				out.write((String)iter.next());
				out.newLine();
			}			
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			AuctionSieve.showGenericExceptionMessage("saving the items already seen list", e);
		} 
	}
	
	public void removeAlreadySeen(ArrayList ebayItemsArrayList, ProgressListener progressListener)
	{
		//Only display a dot on the progress listener every 50 items to stop the screen from flashing too much.
		int itemNum = 0;
		
		//Filter thru all known to us ebayItems (passed in the array list) to remove those that we have seen already
		Iterator iter = ebayItemsArrayList.iterator();
		
		//Add the date of this lot of removals so the ids that follow can expire later
		itemsSeenFileOrder.add("#"+(new Date()).getTime());
		
		while(iter.hasNext())
		{
			EbayItem item = (EbayItem)iter.next();
			// An ID seen earlier, whether loaded from the file or added earlier in this same list,
			// is removed from the caller's list. A duplicate within one list therefore survives
			// only once.
			if(itemsSeen.contains(item.id))
			{				
				iter.remove();  // removes the item from the passed-in list
			}
			else
			{
				itemsSeen.add(item.id);
				itemsSeenFileOrder.add(item.id);
			}
			//For every 50 items
			itemNum++;
			// Example: 120 items give progress updates at the 50th and 100th item.
			if((itemNum%50)==0)
				progressListener.update(0);
    }

		//We've cleared the main list of items already seen
		// Now write back to our item already seen file
		writeItemsAlreadySeen();
	}
}
