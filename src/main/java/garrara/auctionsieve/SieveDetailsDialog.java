/*
 * Shows a sieve in the sieve dialog and saves what the user changes in it.
 */
package garrara.auctionsieve;

import javax.swing.JFrame;

/**
 * Keeps the SieveDialog fields and its loop that asks again until a name is filled in. Only the
 * title and the handling before and after show differ.
 */
public class SieveDetailsDialog extends SieveDialog {
    public SieveDetailsDialog(JFrame parentFrame)
    {
        super(parentFrame);
        // Runs after SieveDialog's field has set "New Sieve", so this title is the one show uses.
        title = "Sieve details";
    }

    /**
     * Fills every field from the sieve first. Only OK (option 0) copies the fields back and saves,
     * so Cancel leaves both the object and its file as they were. The folder is not changed, so a
     * renamed sieve keeps its word files.
     */
    public void show(Sieve sieve)
    {
        sieveNameField.setText(sieve.name);
        ebayCategoryEntryPanel.setCategories(sieve.categories);
        setSearchGetters(sieve.searchGetters);
        endingTimeComboBox.setSelectedItem(sieve.endingTime);
        if (show()==0) {
            sieve.name = sieveNameField.getText();
            sieve.categories = getCategories();
            sieve.searchGetters = getSearchGetters();
            sieve.endingTime = getEndingTime();
            SieveList.getInstance().save(sieve);
        }
    }
}
