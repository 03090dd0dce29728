/*
 * Adds to the basic new-sieve dialog an option to copy the Catch and Trash words of an existing
 * sieve. Before each showing, the sieve name field and category list are cleared. The list of
 * existing sieve names is refilled from the shared SieveList and disabled, and the copy checkbox
 * is enabled only when there is at least one sieve. When the superclass builds the new sieve, the
 * words of the chosen sieve are copied into it, but only if the box is ticked and a name is
 * selected.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StandardNewSieveDialog extends NewSieveDialog
{
  JCheckBox copyCheckBox;
  JList sieveNameList;

  public StandardNewSieveDialog(JFrame parentWindow)
  {
    super(parentWindow);

    addSieveCopyPanel();
  }

  /// Adds a JList containing the existing Sieves from which to copy words
  /// Note that the mainPanel must already have been instantiated
  private void addSieveCopyPanel()
  {
    copyCheckBox = new JCheckBox("Copy Catch and Trash words from other Sieve :");
    copyCheckBox.setMnemonic(KeyEvent.VK_S);
    copyCheckBox.addChangeListener(new ChangeListener()
	    {
		public void stateChanged(ChangeEvent evt)
                {
                    // Rollover, armed and pressed changes fire here too, so the list follows
                    // whether the box is ticked.
                    sieveNameList.setEnabled(copyCheckBox.isSelected());
                }
            });

    sieveNameList = new JList();

    JScrollPane sieveNameListScrollPane = new JScrollPane(sieveNameList);

    JPanel copyPanel = new JPanel(new BorderLayout());
    copyPanel.add(copyCheckBox, BorderLayout.NORTH);
    copyPanel.add(sieveNameListScrollPane, BorderLayout.CENTER);

    mainPanel.add(copyPanel, BorderLayout.SOUTH);
   }

    protected Sieve createNewSieve()
    {
        Sieve sieve = super.createNewSieve();

        // If the box is unticked or no name is selected, the sieve is returned exactly as the
        // superclass built it.
        if (copyCheckBox.isSelected())
        {
            String sieveName = (String)sieveNameList.getSelectedValue();

            if (sieveName != null)
            {
                SieveList sieveList = SieveList.getInstance();
                Sieve existingSieve = sieveList.getSieve(sieveName);

                sieve.copyWordLists(existingSieve);
            }
        }

        return sieve;
    }

    public Sieve showAndGetNewSieve()
    {
        // The same dialog instance is reused, so the fields from the previous new sieve have to be
        // emptied here.
        ebayCategoryEntryPanel.setCategories(new ArrayList());  //Clear last category
        sieveNameField.setText("");                             //Clear last sieve name

        // The name list is refilled before control passes to the superclass, so sieves created
        // since the last showing appear.
        populateSieveList();

        return super.showAndGetNewSieve();
    }

   private void populateSieveList()
    {
        SieveList sieveList = SieveList.getInstance();
        ArrayList sieveNames = sieveList.getNames();

        // With no existing sieves there is nothing to copy from, so the checkbox is greyed out.
        if (sieveNames.size() > 0)
        {
            copyCheckBox.setEnabled(true);
        }
        else
        {
            copyCheckBox.setEnabled(false);
        }

        sieveNameList.setListData(sieveNames.toArray(new Object[sieveNames.size()]));    

        sieveNameList.setEnabled(false);
    }

}
