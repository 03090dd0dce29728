/*
 * An opaque label for table and list renderers. A renderer is only stamped, never laid out, so
 * like DefaultTableCellRenderer it skips the repaint, revalidate and property change work that a
 * live label does on every setText.
 */
package garrara.auctionsieve;

import javax.swing.JLabel;

public class FastJLabel extends JLabel {
    public FastJLabel()
    {
        setOpaque(true);
    }

    public void validate() {}
    public void revalidate() {}
    public void repaint(long tm, int x, int y, int width, int height) {}
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}
}
