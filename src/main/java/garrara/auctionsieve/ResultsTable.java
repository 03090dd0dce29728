/*
 * Shows a result list of CatchWord heading rows and EbayItem rows from ResultsTableModel, and
 * turns mouse actions on it into sorting, word selection and text highlighting. The constructor
 * sizes the six columns, then installs the title and View renderers and editors, the header sort
 * handler and the cursor listeners. A header click calls auctionSieveUI.auctionResults.resort and
 * passes the returned list to the model's setData. It then records the sorted model column and
 * direction, which the header renderer shows as a " +" or " -" suffix. Text selected in the
 * read-only title editor goes, lower-cased, to the highlighted word panel.
 */
package garrara.auctionsieve;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This class manages the ResultsPanel's table.  It also listens for column
 * sorting and handles clicks in rows.
 */
public class ResultsTable extends JTable {
	/**
	 * Root UI object. Through it the table reaches the auction results, the word lists panel and
	 * the highlighted word panel.
	 */
	AuctionSieveUI auctionSieveUI;

	/**
	 * Shared by all instances and read each time the title and View renderers draw a catch word
	 * row. A click on THE_REST in the title editor reassigns it.
	 */
	public static Color catchWordRowBGColor = new Color(240, 240, 255);

	ResultsTableModel resultsTableModel;
	/**
	 * Model column index, not view index. It starts at 1, the title column, and is updated only
	 * after a successful resort.
	 */
	public int sortedColumnIndex = 1;
	public boolean sortedAscending = true;

	/**
	 * super(resultsTableModel) must run first because it creates the six columns from the model.
	 * Both getColumn(0..5) and setJTable, which tags column 5, depend on them.
	 */
	public ResultsTable(AuctionSieveUI auctionSieveUI, ResultsTableModel resultsTableModel) {
		super(resultsTableModel);
		this.resultsTableModel = resultsTableModel;
		this.auctionSieveUI = auctionSieveUI;
		resultsTableModel.setJTable(this);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getColumnModel().getColumn(0).setPreferredWidth(95);
    getColumnModel().getColumn(1).setPreferredWidth(500);
		getColumnModel().getColumn(2).setPreferredWidth(55);
		getColumnModel().getColumn(3).setPreferredWidth(80);
		getColumnModel().getColumn(4).setPreferredWidth(35);
		getColumnModel().getColumn(5).setPreferredWidth(80);
		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		setCellSelectionEnabled(true);
		// Any Throwable here is swallowed, so a failure of this call never stops the table from
		// being built.
		try {
			setSurrendersFocusOnKeystroke(true);
		} catch (Throwable e) {
		}
		setDoubleBuffered(true);
		// Runs after the widths are set because it looks columns up by name, and those columns
		// already exist at this point.
		setupColumnViewsAndControllers();
		addColumnSortingHandler();
		addCursorHandlingCode();
	}

	private void setupColumnViewsAndControllers() {
		addTitleColumnCellRenderer();
		addTitleColumnCellEditor();
		addViewColumnCellRenderer();
		addViewColumnCellEditor(resultsTableModel);

		// Code to paint sorted table column
		JTableHeader th = getTableHeader();
		// A new header's renderer is wrapped, so the header keeps the current look's rendering and
		// gains the sort suffix only once. For example, with column 1 ascending the header reads
		// "Auction title +".
		final TableCellRenderer defaultRenderer = new JTableHeader().getDefaultRenderer();
		TableCellRenderer tcr = new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// The cast requires the wrapped default header renderer to return a
				// DefaultTableCellRenderer; any other type throws ClassCastException.
				DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// The incoming column is a view index. It is converted so the suffix stays on the
				// right column after the user drags columns around.
				if (convertColumnIndexToModel(column) == sortedColumnIndex) {
					if (sortedAscending)
						renderer.setText(renderer.getText() + " +");
					else
						renderer.setText(renderer.getText() + " -");
				}
				return renderer;
			}
		};
		th.setDefaultRenderer(tcr);
	}

	private void addColumnSortingHandler() {
		JTableHeader th = getTableHeader();
		th.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// The click's x position gives a view column. Sorting works on model indexes, so
				// the view column is converted before use.
				int tvi = getColumnModel().getColumnIndexAtX(e.getX());
				int mvi = convertColumnIndexToModel(tvi);
				// The View column can't be sorted
				if (mvi == 2) return;
				// Until results exist, header clicks do nothing.
				if (auctionSieveUI.auctionResults != null) {
					resort(mvi);
					sortedColumnIndex = mvi;
					// The direction is read back from auctionResults after the resort, so that
					// object decides whether a repeated click flips the order.
					sortedAscending = auctionSieveUI.auctionResults.ascending;
					// Repaints only the header so the renderer redraws the moved or flipped
					// suffix.
					th.repaint();
				}
			}
		});
	}

	/**
	 * Through the model's setData, this ends any cell edit, rebuilds the row flags and image
	 * array, and restarts image loading for the new order.
	 */
	protected void resort(int newColumn) {
		ArrayList newList = auctionSieveUI.auctionResults.resort(newColumn);
		resultsTableModel.setData(newList);
	}

	/**
	 * Called when the user switches look and feel.
	 */
	public void updateLookAndFeel() {
		// Builds new renderer and editor components so that fonts taken from fresh JTextFields
		// match the current look and feel.
		setupColumnViewsAndControllers();
	}

	// Set up all the renderers for the titles column (shows the title, and
	// draws Catch Words specially.
	private void addTitleColumnCellRenderer() {
		TableColumn titleColumn = getColumn(ResultsTableModel.TITLE_COLUMN_NAME);
		// Only two label instances serve every title cell. The renderer sets their text and
		// returns the same object for every row.
		final JLabel viewTitleCatchWordLabel = new FastJLabel();
		viewTitleCatchWordLabel.setBackground(catchWordRowBGColor);
		viewTitleCatchWordLabel.setToolTipText("Click here to go to this Catch Word in the Catch Word list");
		viewTitleCatchWordLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				// Column 1 holds the row object. This cast assumes the clicked row is a CatchWord,
				// which is the only kind this label is returned for.
				CatchWord ProbablyMyCatchWord = (CatchWord) getValueAt(row, 1);
				auctionSieveUI.wordListsPanel.selectCatchWord(ProbablyMyCatchWord);
			}
		});
		final JLabel viewTitleLabel = new FastJLabel();
		// The font is taken from a new JTextField so plain rows look the same as the text-field
		// editor installed on this column.
		viewTitleLabel.setFont(new JTextField().getFont());
		viewTitleLabel.setToolTipText("Highlight some text with the mouse to create a Catch Word or Trash word or find all occurrences of the text");
		viewTitleLabel.setBackground(Color.white);
		viewTitleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		viewTitleLabel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		titleColumn.setCellRenderer(
			new TableCellRenderer() {
				public Component getTableCellRendererComponent(
					JTable table, Object
						value, boolean
						isSelected, boolean
						hasFocus, int row, int column) {
							try {
									// This identity test works because setData stores only the
									// Boolean.TRUE and Boolean.FALSE constants.
									if (resultsTableModel.isCatchWordRow[row] == Boolean.TRUE) {
										viewTitleCatchWordLabel.setText(value.toString());
										viewTitleCatchWordLabel.setBackground(catchWordRowBGColor);
										return viewTitleCatchWordLabel;
								}
								else {
									viewTitleLabel.setText(value.toString());
									return viewTitleLabel;
								}
							}
							catch(ArrayIndexOutOfBoundsException e) {
								viewTitleLabel.setText(value.toString());
								return viewTitleLabel;
							}
					}
				}
		);
	}

	private void addTitleColumnCellEditor() {
		final JTextField viewTitleTextField = new JTextField();
		// Not editable, so the user can select text but never change a title.
		viewTitleTextField.setEditable(false);
		viewTitleTextField.setBackground(Color.white);
		viewTitleTextField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		viewTitleTextField.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		viewTitleTextField.addMouseMotionListener(
			new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					// Each mouse move selects the whole title, unless part of it was
					// highlighted, and pushes it to the highlight panel.
					if (viewTitleTextField.getSelectedText() == null)
						viewTitleTextField.selectAll();
					transferHighlightedText(viewTitleTextField);
				}
			}
		);
		viewTitleTextField.addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int row = getEditingRow();
					Object ProbablyMyCatchWord = getValueAt(row, 1);
					// A click on THE_REST takes the catch word list's selected-row colour and
					// repaints all rows. A click on any other CatchWord selects it in the word
					// list.
					if (ProbablyMyCatchWord == CatchWord.THE_REST) {
						catchWordRowBGColor = auctionSieveUI.wordListsPanel.catchWordsJTable.selectedCatchWordRowColor;
						resultsTableModel.fireTableDataChanged();
					}
					else if (ProbablyMyCatchWord instanceof CatchWord) {
						auctionSieveUI.wordListsPanel.selectCatchWord((CatchWord) ProbablyMyCatchWord);
					}
					// After either branch, or for an item row, the whole title is selected and
					// sent on.
					viewTitleTextField.selectAll();
					transferHighlightedText(viewTitleTextField);
				}

				public void mouseReleased(MouseEvent e) {
					if (viewTitleTextField.getSelectedText() == null)
						viewTitleTextField.selectAll();
					transferHighlightedText(viewTitleTextField);
				}
			}
		);
		DefaultCellEditor dce = new DefaultCellEditor(viewTitleTextField) {
			// While text is selected this returns true without ending the edit, so the selection
			// stays. Only a null or empty selection really stops editing.
			public boolean stopCellEditing() {
				String selection = viewTitleTextField.getSelectedText();
				if (selection == null || selection.length() == 0) {
					return super.stopCellEditing();
				}
				else {
					return true;
				}
			}
		};
		// One click starts editing, so the first click lands in the text field and text selection
		// works at once.
		dce.setClickCountToStart(1);
		TableColumn titleColumn = getColumn(ResultsTableModel.TITLE_COLUMN_NAME);
		titleColumn.setCellEditor(dce);
	}

	/**
	 * A null selection is treated as the empty string. The text is lower-cased before use, so
	 * "Lens" becomes "lens".
	 */
	final void transferHighlightedText(JTextField textField) {
		String highlightedText = textField.getSelectedText();
		if (highlightedText == null) {
			highlightedText = "";
		}
		setHighlightedWord(highlightedText.toLowerCase());
	}

	protected void setHighlightedWord(String word) {
		auctionSieveUI.filteredResultsPanel.
			highlightedWordPanel.setHighlightedWord(word, false);
	}

	private void addViewColumnCellRenderer() {
		TableColumn viewColumn = getColumn(ResultsTableModel.VIEW_COLUMN_NAME);
		// This field only supplies the font for the two View labels.
		final JTextField viewTextField = new JTextField();

		final JLabel viewAllTextField = new FastJLabel();
		viewAllTextField.setFont(viewTextField.getFont());
		viewAllTextField.setToolTipText("Click here to open a browser window for each auction under this Catch Word");
		viewAllTextField.setText("View All");
		viewAllTextField.setBackground(catchWordRowBGColor);
		viewAllTextField.setForeground(Color.blue);
		viewAllTextField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		viewAllTextField.setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));

		final JLabel viewTextField2 = new FastJLabel();
		viewTextField2.setFont(viewTextField.getFont());
		viewTextField2.setToolTipText("Click here to open your browser for the full auction details");
		viewTextField2.setText("View");
		viewTextField2.setBackground(Color.white);
		viewTextField2.setForeground(Color.blue);
		viewTextField2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		viewTextField2.setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));
		viewColumn.setCellRenderer(
			new TableCellRenderer() {
				public Component getTableCellRendererComponent(
					JTable table, Object
						value, boolean
						isSelected, boolean
						hasFocus, int row, int column) {
						// The value comes from model column 2, the row's catch-word flag. TRUE
						// shows "View All"; FALSE or anything else shows "View".
						if (value == Boolean.TRUE) {
							viewAllTextField.setBackground(catchWordRowBGColor);
							return viewAllTextField;
						}
						else
							return viewTextField2;
					}
			}
		);
	}

	private void addViewColumnCellEditor(ResultsTableModel dm) {
		TableColumn viewColumn = getColumn(ResultsTableModel.VIEW_COLUMN_NAME);
		final LinkingJTextField viewTextField = new LinkingJTextField(dm, auctionSieveUI.auctionSieve.auctionSieveOptions, auctionSieveUI);
		DefaultCellEditor dce = new DefaultCellEditor(viewTextField) {
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				viewTextField.rowBeingEdited = row;
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		};
		// A single click activates the LinkingJTextField editor.
		dce.setClickCountToStart(1);
		viewColumn.setCellEditor(dce);
	}

	private void addCursorHandlingCode() {
		addMouseMotionListener(
			new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {
					int col = columnAtPoint(e.getPoint());
					// Names are compared by reference. This works because the model returns the
					// same static String objects it declares for these headers.
					String name = getColumnName(col);
					if (name == ResultsTableModel.TITLE_COLUMN_NAME) {
						int row = rowAtPoint(e.getPoint());
						Object o = getValueAt(row, col);
						if (o instanceof CatchWord) {
							// In the title column, THE_REST gets the default cursor, other catch
							// words get a hand, and item rows get a text cursor.
							if (o != CatchWord.THE_REST)
								setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
							else
								setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
						else {
							setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
						}
					}
					else if (name == ResultsTableModel.VIEW_COLUMN_NAME) {
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
					else {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		);

		addMouseListener(
			new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					int row = rowAtPoint(e.getPoint());
					// Reads the model's column 1 directly, so a press anywhere on a catch word row
					// except THE_REST selects that word in the word list.
					Object o = getModel().getValueAt(row, 1);
					if (o instanceof CatchWord) {
						CatchWord possibleCatchWordCell = (CatchWord) o;
						if (possibleCatchWordCell != CatchWord.THE_REST)
							auctionSieveUI.wordListsPanel.selectCatchWord(possibleCatchWordCell);
					}
				}
			}
		);
	}
}
