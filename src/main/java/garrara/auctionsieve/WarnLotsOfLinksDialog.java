package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A dialog that warns the user that a potentially large number of web pages
 * might be opened by the browser upon their choice of links. It asks the user
 * to confirm opening a large number of links and has the option of never asking
 * them again.
 */
public class WarnLotsOfLinksDialog {

	static Object[] optionNames = { "Ok", "Cancel" };

	JPanel mainPanel;
	JLabel warningMessage;
	JCheckBox neverAskAgainCheckBox;

	private AuctionSieveOptions auctionSieveOptions;

	public WarnLotsOfLinksDialog(AuctionSieveOptions auctionSieveOptions) {
		this.auctionSieveOptions = auctionSieveOptions;
		warningMessage = new JLabel();
		JLabel label = new JLabel("Are you sure you wish to continue?");
		neverAskAgainCheckBox = new JCheckBox("Don't ask me again");

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(warningMessage, BorderLayout.NORTH);
		mainPanel.add(label, BorderLayout.CENTER);
		mainPanel.add(neverAskAgainCheckBox, BorderLayout.SOUTH);
	}

	public boolean showAndGetConfirmation(Component parentComponent, int windowCount) {
		warningMessage.setText("This action will open " + windowCount
				+ " browser windows.");
		int response = JOptionPane.showOptionDialog(parentComponent, mainPanel,
				"Open many browser windows?", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, optionNames,
				optionNames[0]);
		if (response == 0) {
			// Clicked ok
			if (neverAskAgainCheckBox.isSelected()) {
				auctionSieveOptions.warnLotsOfLinks = false;
			}
			return true;
		}
		// Clicked cancel
		return false;
	}
}
