/*
 * Lets the user pick eBay categories from a list by name. The list for each country ships with
 * the program as categories.txt, or categories_<country>.txt, one category a line: its number, a
 * tab, its name. A category of a country's own eBay comes back with that country's code after
 * its number, several separated by commas; cancelling gives null.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EbayCategoryChooserDialog {
    static Object[] optionNames = {"OK", "Cancel"};

    public static String displayAndGetCategory(Component parent, String country)
    {
        ArrayList categories = readCategories(country);
        JList list = new JList(categories.toArray());
        list.setVisibleRowCount(12);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel("Select one or more categories :"), BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        int option = JOptionPane.showOptionDialog(parent, panel, "Choose eBay category", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, optionNames, optionNames[0]);
        int[] selected = list.getSelectedIndices();
        if (option!=0 || selected.length==0) return null;
        StringBuffer ids = new StringBuffer();
        for (int i=0; i<selected.length; i++) {
            if (i>0) ids.append(',');
            String line = (String)categories.get(selected[i]);
            ids.append(line.substring(0, line.indexOf(' ')));
            if (country!=null) ids.append(country);
        }
        return ids.toString();
    }

    public static String displayAndGetCategoryForSearch(Component parent, String country)
    {
        return displayAndGetCategory(parent, country);
    }

    /**
     * Each entry reads "number  name", the form shown in the list.
     */
    static ArrayList readCategories(String country)
    {
        ArrayList categories = new ArrayList();
        String fileName = country==null ? "categories.txt" : "categories_" + country + ".txt";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    EbayCategoryChooserDialog.class.getResourceAsStream(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab!=-1) categories.add(line.substring(0, tab) + "  " + line.substring(tab+1));
            }
            reader.close();
        }
        catch (IOException e) {
            AuctionSieve.showGenericExceptionMessage("reading the list of eBay categories", e);
        }
        return categories;
    }
}
