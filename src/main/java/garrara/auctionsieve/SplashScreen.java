/*
 * Builds an undecorated-content frame that shows the splash image with a loading message under it
 * and centres it on the screen. Hiding the frame raises finishedLoading, which LoadingTextAnimator
 * polls to end its animation loop.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashScreen extends JFrame
{
  // The message shown below the splashscreen image
  JLabel loadingLabel;

  // Set to true when the form is about to be closed
  boolean finishedLoading;


  public SplashScreen()
  {
    super("AuctionSieve");

    JPanel mainPanel = createContent();
    getContentPane().add(mainPanel);

    // pack must run before centring, because the width and height read there are only set once the
    // frame has been sized.
    pack();

    centreTheWindow();
  }


  private JPanel createContent()
  {
    ImageIcon  splashImage = new ImageIcon(AuctionSieve.imagesDir + "splashscreen.jpg");
    JLabel splashLabel = new JLabel(splashImage);

    loadingLabel = new JLabel("Loading AuctionSieve " + AuctionSieve.VERSION + "...");

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(splashLabel, BorderLayout.CENTER);
    panel.add(loadingLabel, BorderLayout.SOUTH);

    return panel;
  }


  private void centreTheWindow()
  {
    Toolkit toolkit = getToolkit();
    Dimension screenSize = toolkit.getScreenSize();

    // For a 1024-pixel-wide screen and a 400-pixel window, x = (1024 - 400) / 2 = 312.
    int x = (screenSize.width - getWidth()) /2;
    int y = (screenSize.height - getHeight()) /2;

    setLocation(x, y);
  }


  public void hide()
  {
    // The flag is set before the window is hidden, so the animator stops on its next pass.
    finishedLoading = true;
    super.hide();
  }
}
