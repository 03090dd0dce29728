/*
 * Shows a modal "Tip of the Day" message holding one tip from a fixed array, with Previous and
 * Next buttons and a "Show tips on startup" checkbox. The current tip index lives in the shared
 * options object rather than in the dialog, so it survives between showings. The buttons change
 * that index by one and redisplay the tip. Any index outside the array wraps to the other end
 * before it is used. When the dialog closes, the index is moved on and the checkbox state is
 * saved.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TipOfTheDayDialog
{
    /**
     * Panel passed to JOptionPane as the message body of the dialog.
     */
    JPanel mainPanel;
    JTextArea tipMessage;
    JCheckBox showTips;
   /**
    * Holds tipNumber and showTipsOnStartup; both are read and written here and saved in show.
    */
   private AuctionSieveOptions auctionSieveOptions;

   /**
    * Tips are shown in array order and the index wraps at both ends, so the last tip leads back to
    * the first.
    */
   public static String[] tips = {
      "If you press the 'Get auctions!' button above you can start downloading auctions from your chosen category or search. Then highlight some words with your mouse and add them as Catch Words or Trash words using the buttons below. Notice how this alters the results according to the order of the Catch Words.",
      "Clicking on a Catch Word or Trash word will make AuctionSieve find every auction title which contains that word. These results will appear in the Temporary Work Area below the main results.",
      "Catch and Trash words aren't just limited to single words - they can be phrases or any piece of text.",
      "You can rearrange the Catch Words to alter their signifance - simply drag and drop them up and down. Any changes you make will be instantly reflected in the main results.",
      "You can filter out auctions you've previously downloaded. Simply go to the Tools->Options menu, select the 'Sieve Actions' tab and click on 'Ignore auctions already seen'.",
      "You can delete a Catch Word or Trash word - select the word and press the Delete key or right-click on the word and select 'Delete word' from the popup menu.",
      "To find the hidden bargains on eBay, activate the 'Show CatchWord weighting' option from the 'Sieve Actions' tab under the Tools->Options menu. See the 'Help->Catch Word Weighting' menu for more details.",
      "One way to use weighting is to create a very common Catch Word and place it high up in the order but with a low weighting (--). This will catch auctions which have non-specific titles and these are often where the bargains are hiding!",
      "If AuctionSieve appears to be having problems getting auctions, check out updates.example. Ebay may have changed their page layout in such a way that you require an updated version of AuctionSieve.",
      "This is the last tip of the day! We hope you find lots of unbelievable bargains and save time with AuctionSieve! And don't forget to tell everyone you know about it! :-)"
   };


   public TipOfTheDayDialog(AuctionSieveOptions auctionSieveOptions)
   {
      this.auctionSieveOptions = auctionSieveOptions;

      JLabel didYouKnowLabel = new JLabel("Did you know ... ?");

      tipMessage = new JTextArea(6, 30);
      tipMessage.setLineWrap(true);
      tipMessage.setWrapStyleWord(true);
      tipMessage.setEditable(false);
      tipMessage.setBorder(BorderFactory.createEtchedBorder());

      JScrollPane tipMessageScrollPane = new JScrollPane(tipMessage);

      showTips = new JCheckBox("Show tips on startup");

      JButton prevTipButton = new JButton("Previous tip");
      
      prevTipButton.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // This may drop to -1, which setTipMessage wraps before indexing.
               auctionSieveOptions.tipNumber--;
               setTipMessage();
            }
         });

      JButton nextTipButton = new JButton("Next tip");

      nextTipButton.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               auctionSieveOptions.tipNumber++;
               setTipMessage();
            }
         });

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttonPanel.add(showTips);
      buttonPanel.add(prevTipButton);
      buttonPanel.add(nextTipButton);

      mainPanel = new JPanel(new BorderLayout());
      mainPanel.add(didYouKnowLabel, BorderLayout.NORTH);
      mainPanel.add(tipMessageScrollPane, BorderLayout.CENTER);
      mainPanel.add(buttonPanel, BorderLayout.SOUTH);
   }




   private void setTipMessage()
   {
      // The index must be corrected before it is used, or -1 or tips.length would throw
      // ArrayIndexOutOfBoundsException.
      ensureValidTipNumber();

      tipMessage.setText(tips[auctionSieveOptions.tipNumber]);
      // Moving the caret to 0 scrolls a long tip back to its first line.
      tipMessage.setCaretPosition(0);     //Make us scroll back to the top!
   }

   /// Ensures that the tipNumber is valid (i.e. >= zero and less than number of tips in 'tips')
   private void ensureValidTipNumber()
   {
      // With 10 tips, an index of 10 wraps to 0 and -1 wraps to 9. Any larger value also goes to 0
      // and any more negative value goes to 9.
      if (auctionSieveOptions.tipNumber >= tips.length)
      {
         auctionSieveOptions.tipNumber = 0;
      }
      else if (auctionSieveOptions.tipNumber < 0)
      {
         auctionSieveOptions.tipNumber = tips.length - 1;
      }      
   }


   public void show(Component parent)
   {
      showTips.setSelected(auctionSieveOptions.showTipsOnStartup);
      setTipMessage();

      // This call blocks until the user closes the dialog, so the lines below run after the user
      // has finished.
      JOptionPane.showMessageDialog(parent, mainPanel, "Tip of the Day", JOptionPane.PLAIN_MESSAGE);

      // Next time, show the next tip
      auctionSieveOptions.tipNumber++;
      // The index may now equal tips.length; it is wrapped to 0 the next time a tip is displayed.
      auctionSieveOptions.showTipsOnStartup = showTips.isSelected();
      auctionSieveOptions.save();
   }

} // Class TipOfTheDayDialog
