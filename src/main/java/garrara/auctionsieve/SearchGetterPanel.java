/*
 * Swing panel for editing one SearchGetter: search words, term type, whether descriptions are
 * searched, words to exclude and an optional comma-separated category list. setFields copies a
 * SearchGetter into the controls and getSearchGetter builds a new one from them, so the panel
 * holds no search object between calls. The Choose button fills the category field from
 * EbayCategoryChooserDialog. Its label is kept in step with whether that field holds text, both
 * after a choice and on every key release in the field.
 */
package garrara.auctionsieve;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel that allows user to describe an eBay search by means of
 * the keywords, categories and other parameters.
 * Appears as a grouped panel within the 
 * {@link SearchOptionsDialog SearchOptionsDialog}.
 */
public class SearchGetterPanel extends JPanel
{
    private JTextField searchTermTextField;
    private JComboBox searchTermTypeComboBox;
    private JCheckBox includeDescriptionCheckBox;
    private JCheckBox onlySearchInCategoriesCheckBox;
    private JTextField catIdField;
    private JButton chooseCategoryButton;
    private JTextField excludeWordsTextField;

    public SearchGetterPanel()
    {
        // set gb layout
        this.setLayout(new GridBagLayout());

        // make components
        JLabel searchLabel = new JLabel( "Search keywords : ");

        searchTermTextField = new JTextField("", 20);
        searchLabel.setDisplayedMnemonic('S');
        searchLabel.setLabelFor(searchTermTextField);

        searchTermTypeComboBox =
            new JComboBox(SearchGetter.searchTermTypes);

        JPanel searchTermPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchTermPanel.add(searchLabel);
        searchTermPanel.add(searchTermTextField);
        searchTermPanel.add(searchTermTypeComboBox);

        includeDescriptionCheckBox =
            new JCheckBox("Search title and description");
        includeDescriptionCheckBox.setMnemonic(KeyEvent.VK_D);
        // 17 is the index of the 'd' that starts "description", counting 'S' as 0, so that letter
        // rather than the 'd' of "and" at index 15 is the one tied to the VK_D mnemonic.
        UIUtils.setDisplayedMnemonicIndex(includeDescriptionCheckBox, 17);

        onlySearchInCategoriesCheckBox =
            new JCheckBox("Only search in categories : ");
        onlySearchInCategoriesCheckBox.setMnemonic(KeyEvent.VK_O);
        catIdField = new JTextField("", 9);
        catIdField.setToolTipText(
            "A comma separated list of category IDs from eBay");
        // Listening on key release means the field's text already includes the typed key when the
        // button label is recomputed.
        catIdField.addKeyListener(new CategoryIdKeyListener());

        // use categories by clicking on a button
        chooseCategoryButton = new JButton("Choose...");
        chooseCategoryButton.setMnemonic(KeyEvent.VK_C);
        // make tooltip to help user find where to get IDs
        chooseCategoryButton.setToolTipText(
                                  "To find eBay categories easily click here");

        chooseCategoryButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    String ids = EbayCategoryChooserDialog.displayAndGetCategoryForSearch(
                                     SearchGetterPanel.this, null);
                    // The returned ids are merged with what is already typed rather than replacing
                    // it.
                    addCategoryIdToTextField(ids);
                }
            });

        JPanel categoryPanel =
            new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        categoryPanel.add(onlySearchInCategoriesCheckBox);
        categoryPanel.add(catIdField);
        categoryPanel.add(chooseCategoryButton);

        JLabel excludeLabel = new JLabel("Words to exclude : ");
        excludeLabel.setDisplayedMnemonic('E');
        excludeWordsTextField = new JTextField("", 20);
        excludeWordsTextField.setToolTipText("List of words separated " +
                                             "by spaces");
        excludeLabel.setLabelFor(excludeWordsTextField);
        FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
        fl.setVgap(0);
        JPanel excludePanel = new JPanel(fl);
        excludePanel.add(excludeLabel);
        excludePanel.add(excludeWordsTextField);

        // place components on panel
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // gridx 0 with the default relative gridy puts each added component below the previous
        // one, in a single column.
        gbc.gridx = 0;
        add(searchTermPanel, gbc);
        add(excludePanel, gbc);
        add(includeDescriptionCheckBox, gbc);
        add(categoryPanel, gbc);

        // add an etched border
        this.setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * A null result from the chooser leaves the field and the button unchanged. An empty field
     * takes the ids as they are; existing text "123" plus "456" gives "123,456", while existing
     * text ending in a letter gets the ids appended with no comma.
     */
    private void addCategoryIdToTextField(String ids)
    {
        if (ids != null)
        {
            // we got some ids
            String oldIds = catIdField.getText().trim();
            // The field is trimmed first, so whitespace alone counts as empty.
            if (oldIds.length() > 0)
            {
                char lastChar = oldIds.charAt(oldIds.length() - 1);

                if (Character.isLetter(lastChar))
                {
                    // concatenate directly
                    catIdField.setText(oldIds + ids);
                }
                else
                {
                    // append to comma separated list
                    catIdField.setText(oldIds + "," + ids);
                }
            }
            else
            {
                catIdField.setText(ids);
            }
            // need to alter button text to reflect state
            alterChooseButton();
        }
    }

    /**
     * Sets the text on the 'Choose' button in order to keep it up to date
     * with the state of the categories textField.
     */
    final void alterChooseButton()
    {
        // get buttons text into state
        if (catIdField.getText().trim().length() > 0)
        {
            chooseCategoryButton.setText("Choose another...");
        }
        else
        {
            chooseCategoryButton.setText("Choose...");
        }
    }

    /**
     * Categories are read only when the checkbox is ticked; otherwise the new SearchGetter keeps
     * its empty category list, which SearchAdRetriever turns into no category parameter.
     */
    public SearchGetter getSearchGetter()
    {
        SearchGetter searchGetter = new SearchGetter();
        searchGetter.searchTerm = searchTermTextField.getText();
        searchGetter.searchTermType = (String) searchTermTypeComboBox.getSelectedItem();
        searchGetter.includeDescription = includeDescriptionCheckBox.isSelected();
        if (onlySearchInCategoriesCheckBox.isSelected())
        {
            searchGetter.categories = Category.getCategories(catIdField.getText());
        }
        String excludeWords = (excludeWordsTextField.getText().trim());
        // Example: "cheap,broken" becomes "cheap broken", while "cheap, broken" becomes "cheap
        // broken" with two spaces before ensureNoDoubleSpaces is applied.
        if (excludeWords.indexOf(',') != -1)
        {
            // treat commas as word separators
            excludeWords = StringUtils.ensureNoDoubleSpaces(excludeWords.replace(',', ' '));
        }
        
        // setExcludeWords splits off a leading "#!=" country code, so typing "#!=uk cheap" here
        // sets the search's country.
        searchGetter.setExcludeWords(excludeWords);
        return searchGetter;
    }

    /**
     * The exclude field shows getExcludeWords, which puts any country code back in its "#!=" form;
     * the checkbox and category field are set only when the getter has categories and otherwise
     * keep their current contents.
     */
    public void setFields(SearchGetter searchGetter)
    {
        searchTermTextField.setText(searchGetter.searchTerm);
        searchTermTypeComboBox.setSelectedItem(searchGetter.searchTermType);
        includeDescriptionCheckBox.setSelected(searchGetter.includeDescription);
        excludeWordsTextField.setText(searchGetter.getExcludeWords());
        if (searchGetter.categories.size() > 0)
        {
            // ids were set
            onlySearchInCategoriesCheckBox.setSelected(true);
            String ids = Category.categoryListToIdList(searchGetter.categories);
            catIdField.setText(ids);
        }
    }

    /**
     * Give the focus to the text box that holds the terms to search for.
     */
    public void getFocus()
    {
        // give cursor focus to the searchTermTextField
        searchTermTextField.requestFocus();
    }

    /**
     * Keeps the Choose button's label in step while the user types in the category field.
     */
    private class CategoryIdKeyListener extends KeyAdapter
    {

        @Override
        public void keyReleased(KeyEvent event)
        {
            alterChooseButton();
        }

    }

}
