/*
 * Adapts a CatchWordDB to a Swing list, for the list form of the Catch Word pane. Changes go
 * through the database, which saves them, and then notify the list.
 */
package garrara.auctionsieve;

import javax.swing.AbstractListModel;

public class CatchWordsListModel extends AbstractListModel {
    private CatchWordDB catchWordDB;

    public CatchWordsListModel(CatchWordDB catchWordDB)
    {
        this.catchWordDB = catchWordDB;
    }

    public void setData(CatchWordDB newCatchWordDB)
    {
        catchWordDB = newCatchWordDB;
        fireContentsChanged(this, 0, Integer.MAX_VALUE);
    }

    public int getSize()
    {
        return catchWordDB.catchWords.size();
    }

    public Object getElementAt(int index)
    {
        return catchWordDB.catchWords.get(index);
    }

    public void addCatchWord(String word)
    {
        catchWordDB.addNewCatchWord(word);
        fireContentsChanged(this, 0, getSize());
    }

    public void addCatchWordAbove(CatchWord catchWord, String word)
    {
        catchWordDB.addNewCatchWordAbove(catchWord, word);
        fireContentsChanged(this, 0, getSize());
    }

    public void removeCatchWord(CatchWord catchWord)
    {
        catchWordDB.remove(catchWord);
        fireContentsChanged(this, 0, getSize());
    }
}
