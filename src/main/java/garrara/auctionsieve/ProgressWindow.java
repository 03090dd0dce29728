/*
 * A small window with a message, a progress bar and a Cancel button. With a maximum the bar fills
 * as update reports the bytes done; without one it runs indeterminate. Cancel raises cancelled,
 * which the caller polls.
 */
package garrara.auctionsieve;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows a modeless dialog with a message, a progress bar and a Cancel button while the caller
 * works elsewhere. A maximum of zero makes the bar indeterminate; otherwise update moves it toward
 * the maximum. Cancel only sets the public cancelled flag, which the caller must check in order to
 * stop; hide disposes the dialog.
 */
public class ProgressWindow implements ProgressListener {
    public boolean cancelled;
    private JDialog dialog;
    private JProgressBar progressBar;

    public ProgressWindow(Component parent, String title, String message)
    {
        this(parent, title, message, 0);
    }

    public ProgressWindow(Component parent, String title, String message, int maximum)
    {
        progressBar = new JProgressBar(0, maximum);
        // With a maximum of 5000, update(2500) shows the bar half full; with 0 the bar keeps
        // moving without a value.
        progressBar.setIndeterminate(maximum==0);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
            }
        });
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(cancelButton, BorderLayout.SOUTH);

        // The dialog is owned by the parent's window, or by none when parent is null.
        dialog = new JDialog(parent==null ? null : SwingUtilities.getWindowAncestor(parent), title);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
    }

    public void show()
    {
        // The dialog is modeless, so this returns at once and the caller keeps working.
        dialog.setVisible(true);
    }

    public void hide()
    {
        dialog.dispose();
    }

    public void update(int progress)
    {
        progressBar.setValue(progress);
    }
}
