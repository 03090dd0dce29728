/*
 * Runs the new-sieve dialog for a first-time user. It shows a welcome message, then presets an
 * empty category list and the name "My first sieve". It relabels the second dialog option "Exit"
 * before handing over to NewSieveDialog, and restores "Cancel" once that dialog returns.
 */
package garrara.auctionsieve;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class FirstTimeNewSieveDialog extends NewSieveDialog
{
	public FirstTimeNewSieveDialog()
	{
		// No parent component, so the dialog is not tied to any window.
		super(null);
	}

	// ==============================================================
	/**
	 * Display a message, then create a new Sieve
	 */
	// ==============================================================
	public Sieve showAndGetNewSieve()
	{
		JOptionPane.showMessageDialog(null, "Welcome to AuctionSieve! To get started, create your first Sieve on the following screen.", "Welcome!", JOptionPane.PLAIN_MESSAGE);
		
		// initialise stuff
		ArrayList cats = new ArrayList();
		// An empty list clears the category field and resets the chooser button to its plain
		// wording.
		ebayCategoryEntryPanel.setCategories(cats);
		sieveNameField.setText("My first sieve");
		optionNames[1] = "Exit"; // temporarily change cancel text on this dialog only to say "Exit"
		
		// create the new sieve
		Sieve newSieve = super.showAndGetNewSieve();
		
		// restore the option name so the dialog looks normal after this
		optionNames[1] = "Cancel";
		
		// Whatever the superclass dialog produced is passed back unchanged.
		return newSieve;
	}
}
