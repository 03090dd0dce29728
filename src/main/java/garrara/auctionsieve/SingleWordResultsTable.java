/*
 * Extends the results table to shade auctions found in the shared trashed set, to send
 * highlighted-word changes to the highlighted word panel, and to rebuild its rows after a sort. A
 * resort first reorders the shared auction results, then runs the current single word through the
 * word filter again and loads the result into this table's model.
 */
package garrara.auctionsieve;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public class SingleWordResultsTable extends ResultsTable
{
    public SingleWordResultsTable(AuctionSieveUI auctionSieveUI, ResultsTableModel resultsTableModel)
    {
        super(auctionSieveUI, resultsTableModel);
    }

    final Color normalBackgroundColor = Color.white;
    /**
     * A light red used for every cell of a trashed row except column 0.
     */
    final Color  trashBackgroundColor = new Color(248, 232, 232);

  protected void setHighlightedWord(String newWord)
  {
    auctionSieveUI.filteredResultsPanel.highlightedWordPanel.setHighlightedWordFromSingleWordTable(newWord);
  }

	/**
	 * Colours the cell according to whether its auction has been trashed
	 */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        JComponent component = (JComponent)super.prepareRenderer(renderer, row, column);

        // The row object is looked up in the trashed set with contains, so the set's equality
        // rules decide whether a row counts as trashed.
        Object data = ((ResultsTableModel)getModel()).getRowAt(row);

        if (auctionSieveUI.auctionResults.trashedAuctions.contains(data))
        {
            // Column 0 keeps the normal background even on a trashed row.
            if (column == 0)
            {
                component.setBackground(normalBackgroundColor);
            }
            else
            {
                component.setBackground(trashBackgroundColor);

                // Column 2's foreground is left as the superclass renderer set it, on both trashed
                // and normal rows.
                if (column != 2)
                {
                    component.setForeground(Color.black);
                }
            }
            if (getColumnName(column) == ResultsTableModel.TITLE_COLUMN_NAME)
            {
                component.setToolTipText("This auction has been trashed");
            }
        }
        else
        {
            component.setBackground(normalBackgroundColor);

            if (column != 2)
            {
                component.setForeground(Color.black);
            }

            // Renderer components are reused from cell to cell, so the tooltip must be cleared
            // here or a trashed row's tooltip would stay on later rows.
            if (getColumnName(column) == ResultsTableModel.TITLE_COLUMN_NAME)
            {
                component.setToolTipText(null);
            }
        }

        return component;
    }

     protected void resort(int sortColumn)
    {
        auctionSieveUI.auctionResults.resort(sortColumn);

        //Re-apply the 'single-word' filter
        String singleWord = auctionSieveUI.singleWordResultsPanel.currentSingleWordResultsWord;

        // With no current word, the model is left holding whatever it had before the resort.
        if (singleWord != null && singleWord.length() > 0)
        {
            ArrayList searchResultAuctions = auctionSieveUI.auctionResults.getWordFiltered(singleWord);
            resultsTableModel.setData(searchResultAuctions);
        }
    }

}
