/*
 * Keeps the trash words for one sieve as an in-memory list backed by a text file with one word per
 * line. On construction the file is created if absent, and its lines are read in lower case and
 * sorted. Each add or remove rewrites the whole file from the list.
 */
package garrara.auctionsieve;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class TrashWordDB
{
  private String trashWordsFileName;
  /**
   * Kept in sorted String order after each load or add.
   */
  ArrayList trashWords = new ArrayList();


  public TrashWordDB(String fileName)
  {
    trashWordsFileName = fileName;
    initialise();
  }

  public void addNewTrashWord(String trashWord)
  {
    // A word already present is ignored, and the file is not rewritten.
    if (trashWords.contains(trashWord))
    {
      return;
    }

    //Add word to list of TrashWords
    trashWords.add(trashWord);

    Collections.sort(trashWords);
    writeOut();
  }

  public void remove(String trashWord)
  {
    trashWords.remove(trashWord);
    writeOut();
  }

  public void writeOut()
  {
    // Save the new word list to file

    try
    {
      // FileWriter truncates the file, so it ends up holding only the current list.
      BufferedWriter bw = new BufferedWriter(new FileWriter(trashWordsFileName));

      try
      {
        for (String s : (ArrayList<String>)trashWords)
        {
          bw.write(s);
          bw.newLine();
        }

        bw.flush();
      }
      finally
      {
        bw.close();
      }
    }
    catch (IOException e)
    {
      // If saving fails, the in-memory list is kept and the error is reported to the user.
      AuctionSieve.showGenericExceptionMessage("saving your Trash Word list", e);
    }
  }
  private void initialise()
  {
    trashWords = new ArrayList();

    try
    {
      File file = new File(trashWordsFileName);

      if (file.exists())
      {
        // Do nothing, this is normal behaviour
      }
      else
      {
        // An empty file is created on first use, so the reader below can open it.
        file.createNewFile();
      }

      BufferedReader br = new BufferedReader(new FileReader(trashWordsFileName));

      String word;

      try
      {
        while ((word = br.readLine()) != null)
        {
          String lowerCaseString = word.toLowerCase();
          trashWords.add(lowerCaseString);
        }
      }
      finally
      {
        br.close();
      }

      Collections.sort(trashWords);
    }
    catch (IOException e)
    {
      AuctionSieve.showGenericExceptionMessage("creating the Trash Word file", e);
    }
  }


  public void copyWords(TrashWordDB trashWordDb)
  {
      // Only the in-memory list is replaced; the file is written on the next add, remove or
      // writeOut.
      trashWords = new ArrayList(trashWordDb.trashWords); //Copy list so that we don't share lists between DBs

  }
}
