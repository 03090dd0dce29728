/*
 * Told of progress by long jobs: a running byte count for a download, or a tick for each batch
 * of items handled.
 */
package garrara.auctionsieve;

public interface ProgressListener {
    public void update(int progress);
}
