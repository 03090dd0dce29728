/*
 * Sets the first slot of a shared one-element boolean array when an action fires, so a loop
 * polling that array sees the cancel request.
 */
package garrara.auctionsieve;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

	private final boolean[] cancelled;
	private final UpdateHandler handler;

	CancelActionListener(UpdateHandler handler, boolean[] cancelled) {
		this.handler = handler;
		this.cancelled = cancelled;
	}

	public void actionPerformed(ActionEvent evt) {
		cancelled[0] = true;
	}
}
