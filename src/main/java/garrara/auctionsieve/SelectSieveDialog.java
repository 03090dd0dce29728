/*
 * Dialog that lists the names of saved sieves from the SieveList singleton and returns the Sieve
 * chosen. The list is refilled from SieveList each time showAndGetSieve runs and after every
 * deletion. Double-clicking a name confirms the choice, and Delete or Backspace removes the
 * selected sieve after a confirmation prompt.
 */
package garrara.auctionsieve;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Robot;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectSieveDialog
{
	static Object[]  optionNames     = {"Select", "Cancel"};
	static String    title           = "Select Sieve";
	JList  sieveNameList;
	JPanel mainPanel;
	private AuctionSieveUI auctionSieveUI;

	public SelectSieveDialog(AuctionSieveUI parent)
	{
		auctionSieveUI = parent;
		JLabel label1 = new JLabel("Select Sieve :");
		sieveNameList = new JList();
		sieveNameList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent me)
			{
				if (me.getClickCount() > 1)
				{
					try { // simulate pressing of OK button
						// Robot sends Tab then Enter as real key events, moving focus from the
						// list to the next focusable component and activating it. If Robot cannot
						// be created, the AWTException is ignored and the double-click does
						// nothing.
						Robot robot = new Robot();
						robot.keyPress(KeyEvent.VK_TAB);
						robot.keyRelease(KeyEvent.VK_TAB);
						robot.keyPress(KeyEvent.VK_ENTER);
						robot.keyRelease(KeyEvent.VK_ENTER);
					} catch (AWTException e) {
					}
				}
			}
		});

		// add keyListener which will delete a sieve if the user wants it
		sieveNameList.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent k)
			{
				int keyCode = k.getKeyCode();
				if (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE)
				{
					if (sieveNameList.isSelectionEmpty() == false)
					{
						String sieveName = (String) sieveNameList.getSelectedValue();
						int response = JOptionPane.showConfirmDialog(auctionSieveUI, "Are you sure you want to delete '"
																				+ sieveName + "'?");
						// showConfirmDialog returns YES_OPTION for Yes, which has the same value
						// as OK_OPTION, so only Yes deletes; No, Cancel or closing the prompt keep
						// the sieve.
						if (response == JOptionPane.OK_OPTION)
						{
							Sieve sieve = SieveList.getInstance().getSieve(sieveName);
							sieve.delete();
							// update the GUI
							populateSieveList();
						}
					}
				}
			}
		});

		JScrollPane scrollingPanel = new JScrollPane( sieveNameList);

		mainPanel = new JPanel( new BorderLayout());
		mainPanel.add( label1, BorderLayout.NORTH);
		mainPanel.add( scrollingPanel, BorderLayout.CENTER);
	}

	public Sieve showAndGetSieve()
	{
		// refresh the list of sieve names
		populateSieveList();

		int option = JOptionPane.showOptionDialog(auctionSieveUI, mainPanel, title, JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.PLAIN_MESSAGE,
										null, optionNames, optionNames[0]);
		// Select is index 0, matching OK_OPTION; with nothing selected, null is returned just as
		// on cancel.
		if (option == JOptionPane.OK_OPTION)
		{
			// got the data
			// return the sieve chosen
			String sieveName = (String) sieveNameList.getSelectedValue();
			if (sieveName != null)
			{
				Sieve sieve = SieveList.getInstance().getSieve(sieveName);
				return sieve;
			}
			else
			{
				return null;
			}
		}
		else
		{
			// cancelled
			return null;
		}
	}

	final void populateSieveList()
	{
		ArrayList v = SieveList.getInstance().getNames();
		// setListData takes an array, so the names are copied into one of exactly matching size.
		sieveNameList.setListData(v.toArray(new Object[v.size()]));
	}
}
