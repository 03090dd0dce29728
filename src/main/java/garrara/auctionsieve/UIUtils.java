/*
 * Holds small static Swing helpers: halving the split pane divider under the Metal look and feel,
 * sizing a frame and centring it over a parent, and setting a button's displayed mnemonic index
 * while ignoring any failure.
 */
package garrara.auctionsieve;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class UIUtils
{

  public static void setDividerSize(AuctionSieve auctionSieve, JSplitPane splitPane)
  {
     if ("Metal".equals(auctionSieve.auctionSieveOptions.lookAndFeel))
     {
        // For example, a 10-pixel divider becomes 5 pixels; under any other look and feel it is
        // left unchanged.
        splitPane.setDividerSize(splitPane.getDividerSize() / 2);
     }
  }

  public static void positionWindow(JFrame frame, Component parent, int width, int height)
  {
    frame.setSize(width, height);
    // For a parent at x = 100 that is 800 pixels wide and a 400-pixel frame, x = (800 - 400) / 2 +
    // 100 = 300.
    frame.setLocation(((parent.getWidth() - width) / 2) + parent.getX(),
                       ((parent.getHeight() - height) / 2) + parent.getY());
  }

  public static void setDisplayedMnemonicIndex(AbstractButton button, int mnemonicIndex)
  {
    // Any failure here (e.g. a runtime without this method) is ignored
    try
    {
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
    catch (Throwable t)
    {
    }
  }
}
