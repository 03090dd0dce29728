/*
 * Adapts a TrashWordDB to the Swing list model. Sizes and elements are read directly from the
 * database's word list. Adding or removing words goes through the database, which saves to file,
 * and then notifies listeners. setData swaps in another database and reports the change in size as
 * well as the change in contents.
 */
package garrara.auctionsieve;

import javax.swing.AbstractListModel;

public class TrashWordsListModel extends AbstractListModel
{
  private TrashWordDB trashWordDB;

	/**
	 * Construct a model to display trashwords.
	 */
	public TrashWordsListModel(TrashWordDB trashWordDB)
	{
        super();
        this.trashWordDB = trashWordDB;
	}

	/**
	 * Changes the underlying data object
	 */
	public void setData(TrashWordDB newTrashWordDB)
	{
    	// The old size must be read before the database is swapped, or the change in size could
    	// not be worked out.
    	int oldSize = trashWordDB.trashWords.size();

    	trashWordDB = newTrashWordDB;

    	int newSize = getSize();

    	if (oldSize > newSize)
    	{
    		// For example, going from 5 words to 3 reports an interval removed from 3 to 4.
    		fireIntervalRemoved(this, newSize, oldSize - 1);
    	}
    	else if (oldSize < newSize)
    	{
    			fireIntervalAdded(this, oldSize, newSize - 1);
    	}

      // Rows present in both lists may differ, so the whole new range is reported as changed.
      fireContentsChanged(this, 0, newSize); /* Notify JLists of changes */
	}

	/**
	 * Returns the length of the list.
	 */
	public int getSize()
	{
		return trashWordDB.trashWords.size();
	}

	/**
	 * Returns the value of a cell at specified index
	 */
	public Object getElementAt(int index)
	{
		return trashWordDB.trashWords.get(index);
	}

	public void addTrashWord(String newTrashWord)
	{
		trashWordDB.addNewTrashWord(newTrashWord);
		// The database re-sorts after an add, so the new word can land anywhere; the whole range
		// is therefore reported as changed.
		fireContentsChanged(this, 0, getSize()); /* Notify JList of changes */
	}

	public void removeTrashWord(String itemToRemove)
	{
		trashWordDB.remove(itemToRemove);
		fireContentsChanged(this, 0, getSize()); /* Notify JList of changes */
	}
}
