/*
 * Collects a name, categories and search getters from the sieve dialog and builds a new Sieve from
 * them.
 */
package garrara.auctionsieve;

import java.util.ArrayList;

import javax.swing.JFrame;

public class NewSieveDialog extends SieveDialog {
    public NewSieveDialog(JFrame parentFrame) {
        super(parentFrame);
    }
	protected Sieve showAndGetNewSieve() {
		Sieve newSieve = null;
		// A result of 0 from show() is taken as confirmation; any other result yields null.
		if (this.show() == 0) {
		    newSieve = createNewSieve();
		}
		return newSieve;
	}
	protected Sieve createNewSieve() {
		String sieveName = this.sieveNameField.getText();
		ArrayList categories = getCategories();
		Sieve newSieve = new Sieve(sieveName, categories);
        // Search getters are set after construction, since the constructor takes only the name and
        // categories.
        newSieve.searchGetters = getSearchGetters();
        newSieve.endingTime = getEndingTime();
        SieveList.getInstance().addSieve(newSieve);
		return newSieve;
	}
}
