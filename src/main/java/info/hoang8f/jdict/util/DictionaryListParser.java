/*
 * Builds a list of Dictionary records from a text stream read line by line in the constructor;
 * tags are stripped by regex, not parsed. An <id> line starts a record, <name> and <path> lines
 * fill it, and the <path> line adds it, so fields must come in that order, one per line.
 */
package info.hoang8f.jdict.util;

import com.crashlytics.android.Crashlytics;

import info.hoang8f.jdict.models.Dictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;

public final class DictionaryListParser {

    private int idCount = 0;
    private int pathCount = 0;
    private ArrayList<Dictionary> dictionaries;
    private Dictionary currentDictionary;

    public DictionaryListParser(InputStream inputStream) {
        dictionaries = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("<id>")) {
                    currentDictionary = new Dictionary();
                    // The lazy pattern removes each tag separately, so "<id>7</id>" leaves "7"; a
                    // non-numeric id throws NumberFormatException out of the constructor.
                    currentDictionary.setId(Integer.parseInt(line.replaceAll("\\<.*?>", "")));
                } else if (line.contains("<name>")) {
                    currentDictionary.setName(line.replaceAll("\\<.*?>", ""));
                } else if (line.contains("<path>")) {
                    currentDictionary.setPath(line.replaceAll("\\<.*?>", ""));
                    dictionaries.add(currentDictionary);
                }
            }
            reader.close();
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    public ArrayList<Dictionary> getDictionaries() {
        return dictionaries;
    }
}
