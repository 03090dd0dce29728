/*
 * Explains Catch Word weighting, from the Help menu.
 */
package garrara.auctionsieve;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WeightingHelpDialog {
    /**
     * Plain text with blank lines between paragraphs. The text area wraps it at word boundaries,
     * so sentences need no line breaks of their own.
     */
    static String helpText =
        "Each auction is shown under one Catch Word: the one in its title with the most weight. "
        + "Where several such words have the same weight, the one highest in the Catch Word list wins.\n\n"
        + "Weights run from -- (lowest) through -, normal and + to ++ (highest). Turn on 'Show Catch Word weighting' "
        + "on the 'Sieve Actions' tab of Tools->Options to see and change them in the Catch Word list.\n\n"
        + "A low weight lets a word give way: place a very common word high in the list with a weight of --, "
        + "and it only catches the auctions that no other Catch Word does. Those vague titles are often where the bargains hide!";

    public void show(Component parent)
    {
        // 10 rows by 45 columns sets the visible size, and the scroll pane takes any text beyond
        // that. The area is not editable, so the help reads as a message.
        JTextArea textArea = new JTextArea(helpText, 10, 45);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        // The message dialog is modal and returns once the user closes it.
        JOptionPane.showMessageDialog(parent, new JScrollPane(textArea), "Catch Word weighting help", JOptionPane.PLAIN_MESSAGE);
    }
}
