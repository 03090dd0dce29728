/*
 * Shows an exception that nothing caught, on the event thread or another, in the generic error
 * dialog.
 */
package garrara.auctionsieve;

public class GenericExceptionHandler implements Thread.UncaughtExceptionHandler {
    public void handle(Throwable t)
    {
        AuctionSieve.showGenericExceptionMessage(t);
    }

    public void uncaughtException(Thread thread, Throwable t)
    {
        handle(t);
    }
}
