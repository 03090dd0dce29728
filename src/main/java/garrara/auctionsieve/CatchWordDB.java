/*
 * Keeps the Catch Word list both as an ordered ArrayList for display order and as a HashMap keyed
 * by word for lookup. The constructor loads both from a tab-separated file, and writeOut rewrites
 * the whole file after each add or remove. Each line holds a weight value, a tab and the word;
 * words are lowercased on load. addCatchWord and remove keep both collections in step. moveWord
 * only reorders the list and saves nothing.
 */
package garrara.auctionsieve;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class CatchWordDB {
    private String catchWordsFileName;

    ArrayList catchWords = new ArrayList();
    private HashMap keywordValueToCatchWords = new HashMap(); // String -> CatchWord

    public CatchWordDB(String catchWordsFileName) {
        this.catchWordsFileName = catchWordsFileName;
        initialise();
    }

    /**
     * Lowercases the argument before lookup, so "Lamp" finds a word loaded as "lamp"; returns null
     * when no entry matches.
     */
    public CatchWord getKeywordFromValue(String word) {
        return (CatchWord) keywordValueToCatchWords.get(word.toLowerCase());
    }

    private void addCatchWord(CatchWord catchWord) {
        catchWords.add(catchWord);
        keywordValueToCatchWords.put(catchWord.word, catchWord);
    }

    /**
     * The new word goes at the end of the list and the whole file is rewritten.
     */
    public void addNewCatchWord(String keyword) {
        // Ignore duplicates.
        if (getKeywordFromValue(keyword) == null) {
            CatchWord catchWord = new CatchWord();
            catchWord.word = keyword.toLowerCase();
            addCatchWord(catchWord);

            writeOut();
        }
    }

    /**
     * belowCatchWord must be in the list, otherwise indexOf gives -1 and the insert throws
     * IndexOutOfBoundsException. For [a,b,c] with x added above b, the add gives [a,b,c,x], and
     * moveWord(3,1) then yields [a,x,b,c]. The new word sits last, so taking insertIndex after the
     * add isn't shifted by the removal.
     */
    public void addNewCatchWordAbove(CatchWord belowCatchWord, String keyword) {
        // Ignore duplicates.
        if (getKeywordFromValue(keyword) == null) {
            CatchWord catchWord = new CatchWord();
            catchWord.word = keyword.toLowerCase();
            addCatchWord(catchWord);

            int insertIndex = catchWords.indexOf(belowCatchWord);
            moveWord(catchWords.indexOf(catchWord), insertIndex);

            writeOut();
        }
    }

    public void remove(CatchWord catchWord) {
        catchWords.remove(catchWord);
        keywordValueToCatchWords.remove(catchWord.word);

        writeOut();
    }

    /**
     * indexTo counts positions in the list after the removal: moving 0 to 2 in [a,b,c,d] removes a
     * to give [b,c,d], then inserts it to give [b,c,a,d]. Callers must call writeOut to persist
     * the order.
     */
    public void moveWord(int indexFrom, int indexTo) {
        Object catchWord = catchWords.remove(indexFrom);
        catchWords.add(indexTo, catchWord);
    }

    /**
     * Overwrites the file with one weight, tab and word line per entry in list order. An
     * IOException is shown to the user rather than thrown.
     */
    public void writeOut() {
        try {
            BufferedWriter writer =
                    new BufferedWriter(new FileWriter(catchWordsFileName));
            Iterator iterator = catchWords.iterator();
            while (iterator.hasNext()) {
                CatchWord catchWord = (CatchWord) iterator.next();
                writer.write(catchWord.weight.valueAsString());
                writer.write("\t");
                writer.write(catchWord.word);
                writer.newLine();
            }
            writer.flush();
            writer.close();
        }
        catch (IOException e) {
            AuctionSieve.showGenericExceptionMessage("saving your Catch Word list", e);
        }
    }

    /**
     * Creates an empty file when none exists and skips blank lines. A line without a tab or with a
     * non-numeric weight throws NoSuchElementException or NumberFormatException, which the
     * IOException handler doesn't catch.
     */
    private void initialise() {
        catchWords = new ArrayList();
        File file = new File(catchWordsFileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedReader reader = new BufferedReader(new FileReader(catchWordsFileName));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    if (line.equals("")) {
                        continue;
                    }
                    StringTokenizer stringTokenizer = new StringTokenizer(line, "\t");
                    CatchWord catchWord = new CatchWord();
                    catchWord.weight = Weight.getWeight(Integer.parseInt(stringTokenizer.nextToken()));
                    catchWord.word = stringTokenizer.nextToken().toLowerCase();
                    addCatchWord(catchWord);
                }
            }
            finally {
                reader.close();
            }
        }
        catch (IOException e) {
            AuctionSieve.showGenericExceptionMessage("creating the Catch Word file", e);
        }
    }

    /**
     * Makes new collections holding the same CatchWord objects, so a weight changed through one
     * database shows in the other. Nothing is written to disk.
     */
    public void copyWords(CatchWordDB catchWordDB) {
        catchWords = new ArrayList(catchWordDB.catchWords);
        keywordValueToCatchWords = new HashMap(catchWordDB.keywordValueToCatchWords);
    }
}
