/*
 * Runs the update-info fetch for a handler, stores any IOException in the shared first slot, and
 * then sets the finished flag so a poller can check both.
 */
package garrara.auctionsieve;

import java.io.IOException;

class UpdateInfoTask implements Runnable {

	private final IOException[] possibleException;
	private final UpdateHandler handler;
	private final boolean[] finished;

	UpdateInfoTask(UpdateHandler handler, IOException[] possibleException,
			boolean[] finished) {
		this.handler = handler;
		this.possibleException = possibleException;
		this.finished = finished;
	}

	public void run() {
		try {
			UpdateHandler.fetchUpdateInfo(handler);
		} catch (IOException e) {
			possibleException[0] = e;
		}
		// Set after both success and failure, so a poller must check possibleException to tell
		// them apart.
		finished[0] = true;
	}
}
