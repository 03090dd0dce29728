/*
 * Checks a web service for a newer program version, offers it to the user, downloads it and copies
 * it over the local jar before exiting. checkForUpdates runs the info fetch on a worker thread
 * while the calling thread polls every 400 ms for either completion or a cancel from a progress
 * window. The fetch fills latestVersion, jarFileName, jarSize, jarSizeInt and versionInfo, which
 * the dialog, download and copy steps then read, so a successful fetch must come first.
 * handleNewVersion chains asking, downloading (with the same polling pattern) and replaceJar, then
 * ends the process.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class UpdateHandler {
	/**
	 * Filled by getUpdateFileFromAuctionSieve and read by the dialog and download steps; null
	 * until a fetch succeeds.
	 */
	private Version latestVersion;
	private String versionInfo;
	private Component parent;
	private boolean checkForBetaUpdates;

	private String jarFileName;
	private File jarFile;
	private String jarSize;
	/**
	 * Parsed download size in bytes; 0 means unknown, and the dialog then shows the raw jarSize
	 * text instead.
	 */
	private int jarSizeInt;
	/**
	 * Milliseconds between polls, shared by the check loop and the download loop.
	 */
	private static final int downloadPollingDelay = 400;

	public UpdateHandler(Component parent, boolean checkForBetaUpdates) {
		this.parent = parent;
		this.checkForBetaUpdates = checkForBetaUpdates;
	}

	public void checkForUpdates(boolean showProgress) {
		ProgressWindow window = null;
		if (showProgress) {
			String message = "Checking for updates";
			if (checkForBetaUpdates) {
				message = "Checking for beta updates";
			}
			window = new ProgressWindow(parent, message, message);
			window.show();
		}
		// One-element array so the anonymous worker can hand its failure back; the caller reads it
		// only after the polling loop ends.
		final IOException[] possibleException = { null };
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					getUpdateFileFromAuctionSieve();
				} catch (IOException e) {
					possibleException[0] = e;
				} catch (RuntimeException e) {
					// An answer that is not update info, such as an error page, fails the check.
					possibleException[0] = new IOException(e);
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
		// When showProgress is false the window is null, so this loop ends only when the worker
		// finishes; interrupts during the sleep are ignored.
		while (thread.isAlive()) {
			if (window != null && window.cancelled) {
				break;
			}
			try {
				Thread.sleep(downloadPollingDelay);
			} catch (InterruptedException e) {
			}
		}
		if (showProgress) {
			window.hide();
			// On cancel, the worker is interrupted if still running and nothing is reported; the
			// fetch may still complete later and set the fields.
			if (window.cancelled) {
				if (thread.isAlive()) {
					thread.interrupt();
				}
				return;
			}
		}

		// Errors are shown only for visible checks; a silent check simply returns.
		if (possibleException[0] != null) {
			if (showProgress) {
				AuctionSieve
						.showGenericExceptionMessage(
								"connecting to updates.example. Perhaps try again later.",
								possibleException[0]);
			}
			return;
		}

		if (latestVersion.moreRecentThan(AuctionSieve.VERSION)) {
			handleNewVersion();
		} else {
			if (showProgress) {
				String message = "No updates available";
				if (checkForBetaUpdates) {
					message = "No beta updates available";
				}
				JOptionPane.showMessageDialog(parent, message);
			}
		}
	}

	/**
	 * Gives {@link UpdateInfoTask} access to the private update info fetch.
	 */
	static void fetchUpdateInfo(UpdateHandler handler) throws IOException {
		handler.getUpdateFileFromAuctionSieve();
	}

	/**
	 * The response is four newline-separated parts: version, jar name, size, then the release
	 * notes, which may hold further newlines. For example
	 * "2.1\nauctionsieve.jar\n524288\nFixes..." gives version 2.1, name auctionsieve.jar, size
	 * "524288" and notes "Fixes...". With fewer than three newlines an indexOf returns -1 and
	 * substring throws a RuntimeException, which checkForUpdates wraps as an IOException.
	 */
	private void getUpdateFileFromAuctionSieve() throws IOException {
		String urlBase = "http://www.updates.example/download/updateinfo";
		if (checkForBetaUpdates) {
			urlBase = "http://www.updates.example/download/updateinfobeta";
		}
		// The query carries the running version plus the view-click and retrieved-auction counts
		// from the options.
		String updateURL = urlBase + "?v=" + AuctionSieve.VERSION + "&c="
				+ AuctionSieve.instance.auctionSieveOptions.viewClicks + "&r="
				+ AuctionSieve.instance.auctionSieveOptions.auctionsRetrieved;
		String rawHtml = ProxyManager.instance().getRawHtml(updateURL);
		int jarNameTermPosition = rawHtml.indexOf('\n');
		int jarSizeTermPosition = rawHtml.indexOf('\n', jarNameTermPosition + 1);
		int jarMessageStartPosition = rawHtml.indexOf('\n',
				jarSizeTermPosition + 1);
		latestVersion = new Version(rawHtml.substring(0, jarNameTermPosition));
		// Only the name's last part is kept, so the download stays in the working folder.
		jarFileName = new File(rawHtml.substring(jarNameTermPosition + 1,
				jarSizeTermPosition)).getName();
		jarSize = rawHtml.substring(jarSizeTermPosition + 1,
				jarMessageStartPosition);
		versionInfo = rawHtml.substring(jarMessageStartPosition + 1);
		// A non-numeric size leaves jarSizeInt unchanged (0 if never set), so the dialog falls
		// back to the raw text.
		try {
			jarSizeInt = Integer.parseInt(jarSize);
		} catch (NumberFormatException n) {
		}
	}

	/**
	 * After a successful download the process exits even if replaceJar fails, once the error has
	 * been shown.
	 */
	private void handleNewVersion() {
		if (askIfShouldDownload()) {
			if (downloadNewJar()) {
				JOptionPane
						.showMessageDialog(parent,
								"Download complete. AuctionSieve will now exit to update. Re-open to continue.");
				try {
					replaceJar();
				} catch (IOException e) {
					AuctionSieve
							.showGenericExceptionMessage(
									"updating AuctionSieve. Look on updates.example for a way around this.",
									e);
				}
				System.exit(0);
			}
		}
	}

	private boolean askIfShouldDownload() {
		JPanel panel = createDownloadDialogPanel();

		Object[] options = { "Download update", "Cancel" };
		int response = JOptionPane.showOptionDialog(parent, panel,
				"Update available!", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		// Index 0 is "Download update"; closing the dialog returns -1, which counts as declining.
		return response == 0;
	}

	private JPanel createDownloadDialogPanel() {
		JLabel versionLabel = new JLabel("New version : " + latestVersion
				+ " (Your current version is " + AuctionSieve.VERSION + ")");
		String jarSizeMessage = jarSize;
		// For example 524288 bytes shows as "512KB".
		if (jarSizeInt != 0) {
			jarSizeMessage = sizeAsKB(jarSizeInt);
		}
		JLabel sizeLabel = new JLabel("Download size : " + jarSizeMessage);
		JPanel infoPanel = new JPanel(new GridLayout(2, 1));
		infoPanel.add(versionLabel);
		infoPanel.add(sizeLabel);

		JTextArea area = new JTextArea(8, 40);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		area.setBorder(BorderFactory.createEtchedBorder());
		area.setText(versionInfo);
		area.setCaretPosition(0);
		JScrollPane pane = new JScrollPane(area);

		JLabel noteLabel = new JLabel(
				"Note: After downloading, the program will exit so the updates can take effect.");

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(infoPanel, BorderLayout.NORTH);
		panel.add(pane, BorderLayout.CENTER);
		panel.add(noteLabel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Uses the same thread-and-poll pattern as checkForUpdates. The window gets jarSizeInt as its
	 * total and is passed to the download as its ProgressListener. Returns true only when there
	 * was neither a cancel nor an exception.
	 */
	private boolean downloadNewJar() {
		final ProgressWindow progressWindow = new ProgressWindow(parent,
				"Downloading", "Downloading " + jarFileName + "...", jarSizeInt);
		progressWindow.show();

		final IOException[] possibleException = { null };
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					getJarFileFromAuctionSieve(progressWindow);
				} catch (IOException e) {
					possibleException[0] = e;
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
		while (thread.isAlive()) {
			if (progressWindow.cancelled) {
				break;
			}
			try {
				Thread.sleep(downloadPollingDelay);
			} catch (InterruptedException e) {
			}
		}
		progressWindow.hide();
		if (progressWindow.cancelled) {
			if (thread.isAlive()) {
				thread.interrupt();
			}
			return false;
		}

		if (possibleException[0] != null) {
			AuctionSieve.showGenericExceptionMessage("downloading the file.",
					possibleException[0]);
			return false;
		}
		return true;
	}

	/**
	 * Stores the returned file in jarFile, which replaceJar later copies from.
	 */
	private void getJarFileFromAuctionSieve(ProgressListener listener)
			throws IOException {
		jarFile = ProxyManager.instance().getRawFile(
				"http://www.updates.example/download/" + jarFileName,
				jarFileName, listener);
	}

	/**
	 * Copies the downloaded bytes over auctionsieve.jar in the working directory in 64 KB chunks.
	 * The nested finally blocks close the output before the input, even when a read or write fails
	 * partway and leaves the target only partly written.
	 */
	private void replaceJar() throws IOException {
		File jarOnFileSystem = new File("auctionsieve.jar");
		DataInputStream dis = new DataInputStream(
				new FileInputStream(jarFile));
		BufferedInputStream bis = new BufferedInputStream(dis);
		try {
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(
					jarOnFileSystem));
			BufferedOutputStream bos = new BufferedOutputStream(dos);
			try {
				byte[] bytes = new byte[65536];
				int n = bis.read(bytes);
				while (n != -1) {
					bos.write(bytes, 0, n);
					n = bis.read(bytes);
				}
				bos.flush();
			} finally {
				bos.close();
			}
		} finally {
			bis.close();
		}
	}

	/**
	 * Integer division truncates: 1500 bytes gives "1KB", and anything under 1024 gives "0KB".
	 */
	private String sizeAsKB(int sizeInBytes) {
		return Integer.toString(sizeInBytes / 1024) + "KB";
	}
}
