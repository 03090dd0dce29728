/*
 * Adapts the current sieve's CatchWordDB to the Catch Word table: its position, the word and,
 * while the showWeighting option is on, its weight. Every change goes through the database, which
 * saves it.
 */
package garrara.auctionsieve;

import javax.swing.table.AbstractTableModel;

/**
 * Presents the catchWords list of a CatchWordDB as table rows: a one-based position, the CatchWord
 * itself, and its weight while auctionSieve.auctionSieveOptions.showWeighting is on. Edits,
 * additions, removals and moves are applied to the database and followed by a table event so the
 * view redraws. The column count is read from the option on each call, so after the option changes
 * the table must be told its structure changed.
 */
public class CatchWordsTableModel extends AbstractTableModel {
    private static String[] columnNames = {"#", "Catch Word", "Weight"};

    private AuctionSieve auctionSieve;
    private CatchWordDB catchWordDB;

    public CatchWordsTableModel(AuctionSieve auctionSieve)
    {
        this.auctionSieve = auctionSieve;
        catchWordDB = auctionSieve.currentSieve.getCatchWordDB();
    }

    public void setData(CatchWordDB catchWordDB)
    {
        this.catchWordDB = catchWordDB;
        fireTableDataChanged();
    }

    public int getRowCount() { return catchWordDB.catchWords.size(); }
    public int getColumnCount() { return auctionSieve.auctionSieveOptions.showWeighting ? 3 : 2; }
    public String getColumnName(int col) { return columnNames[col]; }

    public Object getValueAt(int row, int col)
    {
        CatchWord catchWord = getCatchWord(row);
        switch (col) {
            // Positions are one-based, so the first word shows as 1.
            case 0 : return new Integer(row+1);
            case 1 : return catchWord;
            // Any column other than 0 and 1 is the weight, which exists only with three columns.
            default : return catchWord.weight;
        }
    }

    public boolean isCellEditable(int row, int col)
    {
        return col==2;
    }

    public void setValueAt(Object value, int row, int col)
    {
        getCatchWord(row).weight = (Weight)value;
        // A weight edit changes only the CatchWord object in the list, so the database is written
        // out here.
        catchWordDB.writeOut();
        fireTableRowsUpdated(row, row);
    }

    public CatchWord getCatchWord(int row)
    {
        return (CatchWord)catchWordDB.catchWords.get(row);
    }

    public int getPosition(CatchWord catchWord)
    {
        // Returns -1 when the word is not in the list.
        return catchWordDB.catchWords.indexOf(catchWord);
    }

    public void addCatchWord(String word)
    {
        catchWordDB.addNewCatchWord(word);
        fireTableDataChanged();
    }

    public void addCatchWordAbove(CatchWord catchWord, String word)
    {
        catchWordDB.addNewCatchWordAbove(catchWord, word);
        fireTableDataChanged();
    }

    public void removeCatchWord(CatchWord catchWord)
    {
        catchWordDB.remove(catchWord);
        fireTableDataChanged();
    }

    public void moveCatchWord(int indexFrom, int indexTo)
    {
        catchWordDB.moveWord(indexFrom, indexTo);
        catchWordDB.writeOut();
        fireTableDataChanged();
    }
}
