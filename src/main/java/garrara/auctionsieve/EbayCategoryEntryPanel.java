/*
 * Builds a Swing panel where the user enters a comma-separated list of eBay category IDs, either
 * typed or picked through EbayCategoryChooserDialog. The constructor wires a key listener and a
 * button listener, and both paths end in alterChooseButton, which relabels the button and the note
 * by whether the field holds text. A chosen category is appended by addCategoryIdToTextField.
 * setCategories and getCategories convert between the field text and category lists through
 * Category. Callers place the result using getJPanel.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EbayCategoryEntryPanel
{
	private JLabel			optionTitleLabel;
	private JLabel			noteLabel;
	/**
	 * Created at field initialisation, so the label and field exist before the constructor body
	 * attaches listeners to them.
	 */
	private JLabel			catIdLabel		= new JLabel("eBay category IDs : ");
	private JTextField		catIdField		= new JTextField("", 9);
	private JPanel			mainPanel;
	private JButton			chooseCategoryButton;

	// ==============================================================
	/**
	 * This panel is used to allow the user to specify a list of category ID numbers from Ebay
	 * 
	 * @param parent
	 */
	// ==============================================================
	public EbayCategoryEntryPanel(final Component parent)
	{
		catIdField.setToolTipText("A comma separated list of category IDs from eBay");
		
		// Only keyReleased does anything, as it comes after the field's text has changed, so each
		// key keeps the button and note text in step with the field.
		catIdField.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent event)
			{}

			public void keyReleased(KeyEvent event)
			{
				alterChooseButton();
			}

			public void keyTyped(KeyEvent event)
			{}});

		// With setLabelFor, the B mnemonic shown on the label moves focus into the ID field.
		catIdLabel.setDisplayedMnemonic(KeyEvent.VK_B);
		catIdLabel.setLabelFor(catIdField);

		chooseCategoryButton = new JButton("Choose...");
		chooseCategoryButton.setMnemonic(KeyEvent.VK_C);
		chooseCategoryButton.setToolTipText("To find eBay categories easily click here");
		chooseCategoryButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt)
			{
				// The trimmed field text decides the country passed to the chooser: text ending in
				// "au", such as "123au", opens it with "au", and any other text, including an
				// empty field, passes null.
				String categoryListString = catIdField.getText().trim();
				
				String country = null;
				
				if(categoryListString.endsWith("au"))
				{
					country = "au";
				}
				
				// The returned string goes straight to addCategoryIdToTextField, which ignores
				// null and leaves the field unchanged.
				String categoryString = EbayCategoryChooserDialog.displayAndGetCategory(parent, country);
				addCategoryIdToTextField(categoryString);
			}
		});

		JPanel catPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		catPanel.add(catIdLabel);
		catPanel.add(catIdField);
		catPanel.add(chooseCategoryButton);

		noteLabel = new JLabel("(Click 'Choose...' to browse categories)");

		// Title on top, note in the middle, and the label, field and button row at the bottom.
		mainPanel = new JPanel(new BorderLayout());
		optionTitleLabel = new JLabel("from an eBay category");
		mainPanel.add(optionTitleLabel, BorderLayout.NORTH);
		mainPanel.add(noteLabel, BorderLayout.CENTER);
		mainPanel.add(catPanel, BorderLayout.SOUTH);
	}

	// --------------------------------------------------------------
	/**
	 * Append the chosen category to the text already in the category ID field
	 * 
	 * @param categoryString
	 */
	// --------------------------------------------------------------
	private void addCategoryIdToTextField(String categoryString)
	{
		// A null choice skips everything, including the relabelling.
		if(categoryString != null)
		{
			String currentString = catIdField.getText().trim();
			if(currentString.length() > 0)
			{
				// if the text ends with a letter the category is appended directly, otherwise it is separated by a comma
				if(Character.isLetter(currentString.charAt(currentString.length() - 1)))
				{
					catIdField.setText(currentString + categoryString);
				}
				else
				{
					catIdField.setText(currentString + "," + categoryString);
				}
			}
			else
			{
				catIdField.setText(categoryString);
			}
			// setText does not raise key events, so the button and note are refreshed here by
			// hand.
			alterChooseButton();
		}
	} 

	// --------------------------------------------------------------
	/**
	 * Alter the button depending on the amount of text in the category ID field
	 */
	// --------------------------------------------------------------
	final void alterChooseButton()
	{
		// Whitespace-only text counts as empty, so the plain "Choose..." wording is kept.
		if(catIdField.getText().trim().length() > 0)
		{
			chooseCategoryButton.setText("Choose another...");
			noteLabel.setText("(Click 'Choose another...' to add another category)");
		}
		else
		{
			chooseCategoryButton.setText("Choose...");
			noteLabel.setText("(Click 'Choose...' to browse categories)");
		}
	} 

	// --------------------------------------------------------------
	/**
	 * Return the panel created by the constructor
	 * 
	 * @return the panel created by the constructor
	 */
	// --------------------------------------------------------------
	public JPanel getJPanel()
	{
		return mainPanel;
	}

	// --------------------------------------------------------------
	/**
	 * Set the categories of this panel
	 */
	// --------------------------------------------------------------
	public void setCategories(ArrayList categories)
	{
		// Replaces the whole field with the IDs of the given list, then refreshes the button
		// wording to match.
		catIdField.setText(Category.categoryListToIdList(categories));
		alterChooseButton();
	}

	// --------------------------------------------------------------
	/**
	 * get an array list of the categories as Category objects stored in this panel
	 */
	// --------------------------------------------------------------
	public ArrayList getCategories()
	{
		// Parses the current field text on every call, so the result reflects unsaved edits.
		return Category.getCategories(catIdField.getText());
	} 
	
	// --------------------------------------------------------------
	/**
	 * Controls the enable/disable state of components
	 * 
	 * @param yesno
	 */
	// --------------------------------------------------------------
	public void setEnabled(boolean yesno)
	{
		noteLabel.setEnabled(yesno);
		catIdLabel.setEnabled(yesno);
		catIdField.setEnabled(yesno);
		// The wrapper panel and the note label are toggled along with the inputs, so the whole
		// block looks disabled together.
		mainPanel.setEnabled(yesno);
		chooseCategoryButton.setEnabled(yesno);
	}

	// --------------------------------------------------------------
	/**
	 * set the focus to the field for ebay categories
	 */
	// --------------------------------------------------------------
	public void gotFocus()
	{
		catIdField.requestFocus();		
	}

	// --------------------------------------------------------------
	/**
	 * Return the field that contains the ebay category (used for listeners)
	 */
	// --------------------------------------------------------------
	public JTextField getCatIdField()
	{
		return catIdField;
	}
}
