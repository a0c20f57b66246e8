/*
 * Runs a dictionary lookup MIDlet that loads packed index tables from the JAR, pages through
 * compressed word lists and shows the meaning of a chosen word. startApp reads the saved settings
 * from the record store first, then builds the forms, then loads the index tables, and only then
 * applies language, theme and the first word list, because those later steps use the forms,
 * arrLang and uniConvert. searchList keeps nIndex, nWordFirst and sWordList in step with the list
 * shown on the search form. searchContent and showContentMatch read the meanings of that same
 * chunk and cache them in sContent.
 */
package ObraRia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Decompressor;
import unnamed.Dictionary;
import unnamed.MenuForm;
import unnamed.ResultForm;
import unnamed.SearchForm;
import unnamed.SettingsForm;
import unnamed.VersionLimitCanvas;

public class ObraRia_2 extends MIDlet implements CommandListener {
    public VersionLimitCanvas splashForm;
    public SearchForm searchForm;
    public SettingsForm settingForm;
    public ResultForm contentForm;
    public MenuForm aboutForm;

    // Key parameters
    public String appName;

    // File parameters
    public int nWlsPack;                    // Default numbers of index pack
    public int nCntPack;                    // Default numbers of content pack
    /**
     * Entries are interleaved across the pack files: chunk i lives in file i % nWlsPack + 1, and
     * entry i + nWlsPack marks where that chunk ends in the same file.
     */
    public int maxPos, arrPos[];            // Array positions for index packed data
    /**
     * nIndex is the chunk now loaded, or -1 before the first load; arrIndex must be ascending for
     * findWordIndex to work.
     */
    public int nIndex, maxIndex, arrIndex[];// Array indexes for sorted words list
    public int nCnt, maxCnt, arrCnt[];      // Array positions for content packed data
    /**
     * Meanings of the whole current chunk, cached until the chunk changes; empty means not yet
     * loaded.
     */
    public String sContent = "";            // Content String for display
    public String sWordList;                // Word Listing by proximity
    /**
     * nWordFirst is the line within sWordList of the first word shown, or -1 while a prefix search
     * has found no match.
     */
    public int nWordList, nWordFirst;       // Word count and first item in current sorted list
    public Dictionary uniConvert;           // Symbol decoder and transliteration tables
    public String arrLang[][];

    // User options:
    public String sTV = "Tie\u00dfng Vie\u00f5t";
    public int nListItems = 12;  // Number of items in the list
    public int nCharSets = 3;    // Character set type (0/1 = transliteration, 2 = Unicode, 3 = decoded symbols)
    public int nThemes = 0;      // Theme selection type
    public int nLanguage = 0;    // Language selection

    // from MIDlet:

    public void startApp() {
        if (searchForm != null)
            return; // resumed after a pause: keep the forms, the list and the meaning as they are
        // The splash screen stays up while the settings and tables load.
        splashForm = new VersionLimitCanvas();
        Display.getDisplay(this).setCurrent(splashForm);
        // Settings are read before the forms are built and before setLanguage and refreshThemes
        // use them.
        readDataRMS();
        searchForm = new SearchForm(this);
        settingForm = new SettingsForm(this);
        contentForm = new ResultForm(this);
        aboutForm = new MenuForm(this);

        // Must run before setLanguage, which reads arrLang and uniConvert filled in here.
        loadIndexTables();
        setLanguage(nLanguage, nCharSets);
        refreshThemes(nThemes);
        // An empty prefix gives letter code 0, so this lists the first words of the first chunk
        // whose key is at least 0.
        searchList("", 0);
        try {
            // Keeps the splash screen visible for at least two more seconds.
            Thread.sleep(2000L); // Wait 2 seconds before showing the search form
        } catch (Exception e) {
        }

        Display.getDisplay(this).setCurrent(searchForm);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable displayable) {

    }

    // Form switching:

    public void switchSearchForm() {
        searchForm.updateLayout();
        Display.getDisplay(this).setCurrent(searchForm);
    }

    public void switchSettingForm() {
        settingForm.loadSettings();
        settingForm.updateLayout();
        Display.getDisplay(this).setCurrent(settingForm);
    }

    public void switchContentForm() {
        // The meaning is loaded and set before the layout is computed, so the form is drawn with
        // the new text.
        searchContent(searchForm.resultList.selectedIndex);
        contentForm.updateLayout();
        Display.getDisplay(this).setCurrent(contentForm);
    }

    public void switchAboutForm() {
        // About and help share one form and differ only in the alignment value and the text taken
        // from uniConvert.
        aboutForm.helpItem.alignment = 0;
        aboutForm.helpItem.setText(uniConvert.aboutText);
        aboutForm.updateLayout();
        Display.getDisplay(this).setCurrent(aboutForm);
    }

    public void switchHelpForm() {
        aboutForm.helpItem.alignment = 1;
        aboutForm.helpItem.setText(uniConvert.notes);
        aboutForm.updateLayout();
        Display.getDisplay(this).setCurrent(aboutForm);
    }

    public void saveDataRMS() {
        byte buffer[];
        RecordStore recordStore;

        try {
            buffer = new byte[4];
            // Each setting is stored as one byte, so values outside -128..127 would not survive a
            // save and reload.
            buffer[0] = (byte) nListItems;
            buffer[1] = (byte) nCharSets;
            buffer[2] = (byte) nThemes;
            buffer[3] = (byte) nLanguage;

            recordStore = RecordStore.openRecordStore("CDictionary EV", true);
            // The store holds a single record with id 1; it is added on the first save and
            // overwritten on later saves.
            if (recordStore.getNumRecords() == 0)
                recordStore.addRecord(buffer, 0, buffer.length);
            else
                recordStore.setRecord(1, buffer, 0, buffer.length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            // On a store failure the settings are simply not saved.
            return;
        }
    }

    public void readDataRMS() {
        byte buffer[];
        RecordStore recordStore;

        try {
            recordStore = RecordStore.openRecordStore("CDictionary EV", true);
            if (recordStore.getNumRecords() != 0) {
                if (recordStore.getRecord(1) != null) {
                    buffer = recordStore.getRecord(1);

                    // A record of any other length is ignored and the field defaults stay in
                    // force.
                    if (buffer.length == 4) {
                        nListItems = buffer[0];
                        nCharSets = buffer[1];
                        nThemes = buffer[2];
                        nLanguage = buffer[3];
                    }
                }
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            return;
        }
    }

    /**
     * Each form receives the theme number before it is asked to apply it.
     */
    public void refreshThemes(int nTheme) {
        // Apply theme to all forms
        searchForm.setTheme(nTheme);
        searchForm.applyTheme();
        settingForm.setTheme(nTheme);
        settingForm.applyTheme();
        contentForm.setTheme(nTheme);
        contentForm.applyTheme();
        aboutForm.setTheme(nTheme);
        aboutForm.applyTheme();
    }

    public void setLanguage(int nLang, int nCharSets) {
        // nLang selects a row of arrLang, which has two rows of 26 strings, so only 0 and 1 are
        // valid; each column is one UI text.
        appName = convertText(arrLang[nLang][0], nCharSets);
        searchForm.titleItem.setText(appName);
        settingForm.titleItem.setText(appName);
        contentForm.titleItem.setText(appName);
        aboutForm.titleItem.setText(appName);

        // Search form:
        searchForm.listHint = convertText(arrLang[nLang][1], nCharSets);
        searchForm.inputHint = convertText(arrLang[nLang][9], nCharSets);
        // The list footer shows the input hint while the input field has focus and the list hint
        // otherwise.
        if (searchForm.inputField.focused) {
            searchForm.resultList.setFooter(convertText(arrLang[nLang][9], nCharSets));
        } else {
            searchForm.resultList.setFooter(convertText(arrLang[nLang][1], nCharSets));
        }
        searchForm.resultList.setTitle(convertText(arrLang[nLang][2], nCharSets));

        // Result Content form:
        contentForm.backButton.setText(convertText(arrLang[nLang][3], nCharSets));
        contentForm.prevButton.setText(convertText(arrLang[nLang][4], nCharSets));
        contentForm.nextButton.setText(convertText(arrLang[nLang][5], nCharSets));
        contentForm.navBar.refresh();

        // About Menu page:
        aboutForm.backItem.setText(convertText(arrLang[nLang][3], nCharSets));

        // Config/Setting form:
        settingForm.saveLabel = convertText(arrLang[nLang][6], nCharSets);
        settingForm.selectLabel = convertText(arrLang[nLang][8], nCharSets);
        settingForm.deleteLabel = convertText(arrLang[nLang][9], nCharSets);

        // Update from default Buttons names
        if (settingForm.listItemsField.focused) {
            // Left, right buttons (interchanged for alternate)
            settingForm.saveButton.setText(settingForm.saveLabel);
            settingForm.clearButton.setText(settingForm.deleteLabel);
        } else {
            // Default Left, right buttons
            settingForm.saveButton.setText(settingForm.selectLabel);
            settingForm.clearButton.setText(settingForm.saveLabel);
        }

        settingForm.cancelButton.setText(convertText(arrLang[nLang][7], nCharSets));
        settingForm.commandBar.refresh();

        // Pop-up Menu
        searchForm.menu.setItem(0, convertText(arrLang[nLang][13], nCharSets));
        searchForm.menu.setItem(1, convertText(arrLang[nLang][11], nCharSets));
        searchForm.menu.setItem(2, convertText(arrLang[nLang][12], nCharSets));
        searchForm.menu.setItem(3, convertText(arrLang[nLang][10], nCharSets));
        searchForm.menu.setTitle(convertText(arrLang[nLang][7], nCharSets));
        searchForm.menu.setFooter(convertText(arrLang[nLang][8], nCharSets));
        searchForm.inputField.setLabel(convertText(arrLang[nLang][14], nCharSets));

        // Settings form
        settingForm.listItemsField.setLabel(convertText(arrLang[nLang][15], nCharSets));

        settingForm.charSetsLabel.setText(convertText(arrLang[nLang][16], nCharSets));
        settingForm.charSetsChoice.setItem(0, convertText(arrLang[nLang][17], nCharSets));
        settingForm.charSetsChoice.setItem(1, convertText(arrLang[nLang][18], nCharSets));
        settingForm.charSetsChoice.setItem(2, convertText(arrLang[nLang][19], nCharSets));
        settingForm.charSetsChoice.setItem(3, convertText(arrLang[nLang][20], nCharSets));

        settingForm.themesLabel.setText(convertText(arrLang[nLang][21], nCharSets));
        settingForm.themesChoice.setItem(0, convertText(arrLang[nLang][22], nCharSets));
        settingForm.themesChoice.setItem(1, convertText(arrLang[nLang][23], nCharSets));
        settingForm.themesChoice.setItem(2, convertText(arrLang[nLang][24], nCharSets));

        settingForm.languageLabel.setText(convertText(arrLang[nLang][25], nCharSets));
        // Only the second language entry is set from sTV here; the first is left as the form built
        // it.
        settingForm.languageChoice.setItem(1, convertText(sTV, nCharSets));
    }

    private void loadIndexTables() {
        InputStream inputStream;
        byte buffer[];
        byte buff0[] = new byte[1];
        byte buff1[];
        int nAllArr = 0;

        // Starting nIndex at -1 makes the first searchList call see a change of chunk and load the
        // word list.
        nWordFirst = -1;
        nIndex = -1;
        nCnt = -1;

        try {
            inputStream = getClass().getResourceAsStream("ID.wls");

            // read header:
            buffer = new byte[20];
            // The 20-byte header is also handed to the Dictionary constructor below.
            inputStream.read(buffer);

            nWlsPack = buffer[0];
            nCntPack = buffer[1];
            // Each count is two base-125 digits giving a byte total, and every entry takes 3
            // bytes; for example bytes 2 and 50 give 300 bytes, so 100 entries.
            nAllArr = buffer[2] * 125 + buffer[3];
            int maxID = nAllArr / 3;
            nAllArr = buffer[4] * 125 + buffer[5];
            int maxPOS = nAllArr / 3;
            nAllArr = buffer[6] * 125 + buffer[7];
            int maxCNT = nAllArr / 3;

            // read indexes
            buff1 = new byte[3];
            int len = 0;
            nAllArr = 0;
            // A single byte is read at a time; reads that return no byte are retried, and buff1
            // collects three bytes per entry.
            arrIndex = new int[530];
            maxIndex = 0;
            while ((len = inputStream.read(buff0)) != -1) {
                switch (len) {
                    case 1: //one-byte read
                        buff1[nAllArr] = buff0[0];
                        nAllArr++;
                        break;
                    default: //others, continue
                        continue;
                }
                if (nAllArr == 3) { //full
                    nAllArr = 0;
                    // Three bytes are read as base-125 digits, most significant first; bytes 1, 2
                    // and 3 give 15625 + 250 + 3 = 15878.
                    arrIndex[maxIndex] = buff1[0] * 15625 + buff1[1] * 125 + buff1[2]; //25^3 = 15625, 5^3 = 125
                    maxIndex++;
                    // Stopping at the counted entry leaves the stream at the first byte of the
                    // next table.
                    if (maxIndex == maxID) break; //finish
                }
            }

            // read starting positions
            nAllArr = 0;
            // The extra nWlsPack slots hold the end offsets read by loadWordList for the last
            // chunk of each pack file.
            arrPos = new int[530 + nWlsPack];
            maxPos = 0;
            while ((len = inputStream.read(buff0)) != -1) {
                switch (len) {
                    case 1: //one-byte read
                        buff1[nAllArr] = buff0[0];
                        nAllArr++;
                        break;
                    default: //others, continue
                        continue;
                }
                if (nAllArr == 3) {
                    nAllArr = 0;
                    arrPos[maxPos] = buff1[0] * 15625 + buff1[1] * 125 + buff1[2];
                    maxPos++;
                    if (maxPos == maxPOS) break;
                }
            }

            // read content positions
            nAllArr = 0;
            arrCnt = new int[530 + nCntPack];
            maxCnt = 0;
            while ((len = inputStream.read(buff0)) != -1) {
                switch (len) {
                    case 1: //one-byte read
                        buff1[nAllArr] = buff0[0];
                        nAllArr++;
                        break;
                    default: //others, continue
                        continue;
                }
                if (nAllArr == 3) {
                    nAllArr = 0;
                    arrCnt[maxCnt] = buff1[0] * 15625 + buff1[1] * 125 + buff1[2];
                    maxCnt++;
                    if (maxCnt == maxCNT) break;
                }
            }

            // read language and copyright tables:
            arrLang = new String[2][26];
            // The rest of the stream, after the three tables, goes to the Dictionary constructor
            // along with the header and arrLang.
            uniConvert = new Dictionary(inputStream, buffer, arrLang);

            inputStream.close();
            // Any exception while loading leaves the tables as far as they were read.
            return;
        } catch (Exception ex) {
        }
    }

    // Symbol decoder
    private String convertText(String inputText, int nCharSets) {
        // Options 0 and 1 decode symbols and then transliterate, passing true or false; option 2
        // returns the text unchanged; option 3 only decodes.
        if (nCharSets == 0) {
            // [Option 0]: Transliteration mode
            return uniConvert.transliterate(uniConvert.decodeSymbols(inputText), true);
        } else if (nCharSets == 1) {
            // [Option 1]: Transliteration mode
            return uniConvert.transliterate(uniConvert.decodeSymbols(inputText), false);
        } else if (nCharSets == 2) {
            // [Option 2]: Pure Unicode
            return inputText;
        } else if (nCharSets == 3) {
            // [Option 3]: Symbol conversion physical to Unicode mode
            return uniConvert.decodeSymbols(inputText);
        }
        // Any other option value is handled like option 0.
        return uniConvert.transliterate(uniConvert.decodeSymbols(inputText), true);
    }

    public boolean searchContent(int nItem) {
        // The meanings of the current chunk are reused until searchList clears sContent on a chunk
        // change.
        if (sContent.length() > 0)
            return showContentMatch(nItem);

        try {
            // Content uses the same interleaving as the word lists: with nCntPack 4 and nIndex 6
            // the chunk is in the third content file.
            InputStream inputStream = getClass().getResourceAsStream("EV" + String.valueOf(nIndex % nCntPack + 1) + ".cnt");
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // Skip only up to selected position (can't reset)
            long skip = inputStream.skip(arrCnt[nIndex]);
            // skip may move fewer bytes than asked, so it is repeated until the chunk offset is
            // reached.
            while (skip < arrCnt[nIndex]) {
                skip += inputStream.skip(arrCnt[nIndex] - skip);
            }

            // read data
            byte buff0[] = new byte[1];
            // The chunk ends where the next chunk of the same file begins, at entry nIndex +
            // nCntPack; with offsets 1000 and 1800 it is 800 bytes.
            int len, maxArr = arrCnt[nIndex + nCntPack] - arrCnt[nIndex];
            for (int i = 0; i < maxArr; i++) {
                // Waits until one byte is actually read before copying it.
                while ((len = inputStream.read(buff0)) != 1) {
                    continue;
                }
                os.write(buff0, 0, 1);
            }

            // read output to String
            byte buffer[] = Decompressor.decompress(os.toByteArray());
            ByteArrayInputStream inputStream2 = new ByteArrayInputStream(buffer);
            // The first 7 bytes of the decompressed data are a header, not text.
            inputStream2.skip(7L); // Skip 7-byte header
            buffer = new byte[1024];
            os.reset();
            while ((len = inputStream2.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Meanings are decoded as UTF-8, one per entry, each ended by a "|".
            sContent = new String(os.toByteArray(), "UTF-8");

            os.close();
            inputStream2.close();
            inputStream.close();

            // show content and result
            return showContentMatch(nItem);
        } catch (Exception ex) {
            return false;
        }
    }

    private boolean showContentMatch(int nItem) {
        // An item before the first or after the last shown word pages the list back or forward and
        // shows the last or first word of the new page; the call itself still returns false.
        if (nItem < 0 || nItem >= searchForm.resultList.getItemCount()) {
            if (nItem < 0) {
                if (searchList("", -1))
                    searchContent(searchForm.resultList.getItemCount() - 1);
            } else {
                if (searchList("", 1))
                    searchContent(0);
            }
            return false;
        }

        // Entries in sContent line up with the words in sWordList, so the wanted entry is the one
        // at line nItem + nWordFirst.
        int i = 0, nLine = 0, len = sContent.length();
        String sTemp, sString = "";
        for (i = 0; i < len; i++) {
            sTemp = sContent.substring(i, i + 1);
            if (sTemp.equals("|")) {
                if (nLine == nItem + nWordFirst) {
                    contentForm.wordItem.setText(searchForm.resultList.getItem(nItem));
                    // Abbreviations are expanded before symbol decoding and transliteration, which
                    // follow the same options as convertText.
                    sString = uniConvert.expandAbbreviations(sString);
                    if (nCharSets != 2) {
                        sString = uniConvert.decodeSymbols(sString);
                        if (nCharSets == 0) {
                            sString = uniConvert.transliterate(sString, true);
                        } else if (nCharSets == 1) {
                            sString = uniConvert.transliterate(sString, false);
                        }
                    }
                    contentForm.meaningItem.setText(sString);
                    contentForm.updateLayout();
                    // nCnt records which list item is now shown.
                    nCnt = nItem;
                    return true;
                } else {
                    nLine++;
                    sString = "";
                }
            } else {
                sString += sTemp;
            }
        }
        return false;
    }

    private String loadWordList(int nIndex) {
        // findWordIndex returns maxIndex for text past the last key, which lands here and yields
        // an empty list.
        if (nIndex < 0 || nIndex >= maxIndex)
            return "";
        try {
            // Word lists use the same interleaving, over nWlsPack files.
            InputStream inputStream = getClass().getResourceAsStream("EV" + String.valueOf(nIndex % nWlsPack + 1) + ".wls");
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // Skip only up to selected position (can't reset)
            long skip = inputStream.skip(arrPos[nIndex]);
            while (skip < arrPos[nIndex]) {
                skip += inputStream.skip(arrPos[nIndex] - skip);
            }

            // read data
            byte buff0[] = new byte[1];
            // As for content, the chunk ends at entry nIndex + nWlsPack of the same file.
            int len, maxArr = arrPos[nIndex + nWlsPack] - arrPos[nIndex];
            for (int i = 0; i < maxArr; i++) {
                while ((len = inputStream.read(buff0)) != 1) {
                    continue;
                }
                os.write(buff0, 0, 1);
            }

            // full output to String
            byte buffer[] = Decompressor.decompress(os.toByteArray());
            ByteArrayInputStream inputStream2 = new ByteArrayInputStream(buffer);
            inputStream2.skip(7L); // Skip 7-byte header
            StringBuffer msg = new StringBuffer();
            nWordList = 0;
            // Each decompressed byte becomes one char with no charset decoding, and each comma
            // ends one word, so nWordList counts the words.
            while ((len = inputStream2.read()) != -1) {
                if (len == 44) // String is "," ended
                    nWordList++;
                msg.append((char) len);
            }

            os.close();
            inputStream2.close();
            inputStream.close();
            return msg.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    public boolean searchList(String sText, int nShift) {
        // Find index and load Word List
        int i = 0, nLine = 0;
        String sTemp, sString = "";

        // -2 keeps the current list position and selection
        if (nShift != -2) {
            if (nShift == 0) {
                int nNewIndex = findWordIndex(sText);
                if (nIndex != nNewIndex) {
                    nIndex = nNewIndex;
                    sWordList = loadWordList(nIndex);
                    // A new chunk makes the cached meanings stale.
                    sContent = ""; // Reset content
                }
                // -1 lets the scan below record the line of the first match.
                nWordFirst = -1;
            } else {
                int nSize = searchForm.resultList.getItemCount();
                if (nShift < 0) {
                    if (nWordFirst > 0)
                        nWordFirst = Math.max(0, nWordFirst - nListItems);
                    else if (nIndex > 0) {
                        nIndex -= 1;
                        sWordList = loadWordList(nIndex);
                        sContent = "";
                        // This can be negative when the previous chunk has fewer than nListItems
                        // words; the scroll loop then lists them all and clamps it to 0.
                        nWordFirst = nWordList - nListItems;
                    } else
                        return false;
                } else {
                    // Moves on by the number of items now shown; with nWordFirst 0, 12 shown and
                    // 40 words it becomes 12.
                    if (nWordFirst + nSize < nWordList)
                        nWordFirst += nSize;
                    else if (nIndex + 1 < maxIndex) {
                        nIndex += 1;
                        sWordList = loadWordList(nIndex);
                        sContent = "";
                        nWordFirst = 0;
                    } else
                        return false;
                }
            }
        }

        searchForm.resultList.clearItems();

        sString = "";
        nLine = 0;
        // Prefix mode scans the chunk for words that start with sText.
        if (nShift == 0) {
            // [Option 0]: Matched Search Mode
            int len = sText.length();
            for (i = 0; i < sWordList.length(); i++) {
                sTemp = sWordList.substring(i, i + 1);
                if (sTemp.equals(",")) {
                    //Remove "-" and "'" chars in string before prefix search
                    String sCheck = uniConvert.replaceSubstring(sString, "-", "");
                    sCheck = uniConvert.replaceSubstring(sCheck, "'", "");
                    if (sCheck.length() >= len && sCheck.substring(0, len).equals(sText)) {
                        searchForm.resultList.addItem(sString);
                        if (nWordFirst == -1)
                            nWordFirst = nLine;
                    } else if (nWordFirst >= 0)
                        break;
                    nLine++;
                    sString = "";
                    // At most nListItems words are listed, counted from the first match.
                    if (nWordFirst >= 0 && nLine - nWordFirst >= nListItems)
                        break; // Limit search to nListItems lines
                } else {
                    sString += sTemp;
                }
            }
        } else {
            // [Option 1]: Scrollbar mode
            for (i = 0; i < sWordList.length(); i++) {
                sTemp = sWordList.substring(i, i + 1);
                if (sTemp.equals(",")) {
                    if (nLine >= nWordFirst)
                        searchForm.resultList.addItem(sString);
                    nLine++;
                    sString = "";
                    if (nLine - nWordFirst >= nListItems)
                        break;
                } else {
                    sString += sTemp;
                }
            }
            // Clamped after the loop, so a negative start has already let every line of the chunk
            // be listed.
            if (nWordFirst < 0)
                nWordFirst = 0;
        }

        // Update screen and finish
        searchForm.updateLayout();

        // An empty list, such as a prefix with no match, reports failure.
        if (searchForm.resultList.getItemCount() == 0)
            return false;

        // A redraw with -2 keeps the existing selection.
        if (nShift != -2)
            searchForm.resultList.setSelectedIndex(0);
        return true;
    }

    private int findWordIndex(String sText) {
        // Convert to letter code and find word Index
        int nVal = 27000 * letterCode(1, sText) + 900 * letterCode(2, sText) + 30 * letterCode(3, sText) + letterCode(4, sText);
        for (int i = 0; i < maxIndex; i++) {
            // The result is the first chunk whose key is at least the code, so arrIndex must be
            // ascending.
            if (nVal <= arrIndex[i])
                return i;
        }
        // A code above every key gives maxIndex, one past the last chunk.
        return maxIndex;
    }

    private int letterCode(int nPos, String sText) {
        // Positions past the end score 0, a space 1 and a full stop 2.
        if (nPos > sText.length())
            return 0;
        else if (sText.charAt(nPos - 1) == ' ')    // space
            return 1;
        else if (sText.charAt(nPos - 1) == '.')    // full stop
            return 2;
        // Lowercase 'a' to 'z' score 4 to 29.
        return sText.charAt(nPos - 1) - 97 + 4;
    }

}
