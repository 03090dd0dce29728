/*
 * Animates the splash screen's loading message on its own thread. Every 100 ms it writes the
 * current text, recentres the window and adds one more dot. It stops once the splash screen
 * reports finished loading or the thread is interrupted.
 */
package garrara.auctionsieve;

import java.awt.Dimension;

class LoadingTextAnimator implements Runnable
{
  private final SplashScreen splashScreen;

  LoadingTextAnimator(SplashScreen splashScreen)
  {
    this.splashScreen = splashScreen;
  }

  public void run()
  {
    StringBuffer dots = new StringBuffer("Loading AuctionSieve...");

    // The finished flag is only checked once per pass, so the label may be updated once more after
    // hide.
    while (!splashScreen.finishedLoading)
    {
        splashScreen.loadingLabel.setText(dots.toString());

        try
        {
            // Keep the splash screen centred on the screen
            Dimension screenSize = splashScreen.getToolkit().getScreenSize();
            splashScreen.setLocation((screenSize.width - splashScreen.getWidth()) / 2,
                                     (screenSize.height - splashScreen.getHeight()) / 2);
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the animation at once, without touching the label again.
            return;
        }

        dots.append('.');
    }
  }
}
