/*
 * Each test gets a fresh app from start(), which waits for the search form before any key is sent.
 * Keys go through send, which queues press, optional repeat and release events on the emulator's
 * display access. It then blocks on a callSerially marker, so the app has handled the key before
 * the next assertion reads its state. Assertions read app fields directly, reach private ones by
 * reflection through field, sample rendered pixels from paint, and read back the record store and
 * the conversion helpers.
 */
package ObraRia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.BaseForm;
import unnamed.SearchForm;

// Starts the real MIDlet in MicroEmulator's Headless host and drives it with the phone's key codes.
public class ObraRia_2Test {
    /**
     * Negative codes stand for the arrow, fire and soft keys; digits, '#' and '*' are sent as
     * their positive char codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    ObraRia_2 app;

    @Before
    public void start() throws Exception {
        // Loading the MIDlet with the system class loader gives it the test's own ObraRia_2 class,
        // which the cast below depends on.
        Headless.main(new String[] { "--usesystemclassloader", "ObraRia.ObraRia_2" });
        app = (ObraRia_2) MIDletBridge.getCurrentMIDlet();
        // The splash form comes first, so nothing is pressed until the search form is current.
        waitFor(app.searchForm);
    }

    void waitFor(Object form) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about two seconds, then lets the assertion fail if the
        // form never appeared.
        for (int i = 0; i < 100 && Display.getDisplay(app).getCurrent() != form; i++) {
            Thread.sleep(20);
        }
        assertSame(form, Display.getDisplay(app).getCurrent());
    }

    // presses keys on the current form: a digit, '#' or '*' is a keypad key, '.' waits for the multi-tap timeout
    void press(String keys) throws InterruptedException {
        for (int i = 0; i < keys.length(); i++) {
            if (keys.charAt(i) == '.') {
                // Pausing past the multi-tap timeout commits the pending letter, so the next press
                // of the same key starts a new letter instead of cycling.
                Thread.sleep(1100);
            } else {
                // The char widens to int, so this calls press(int) with the key's char code.
                press(keys.charAt(i));
            }
        }
    }

    void press(int key) throws InterruptedException {
        send(key, false);
    }

    /**
     * Unlike press, inserts a keyRepeated between press and release, which the forms treat as a
     * held key.
     */
    void hold(int key) throws InterruptedException {
        send(key, true);
    }

    // sends the key through the emulator's display to the current form and waits until it is handled
    void send(int key, boolean held) throws InterruptedException {
        Display display = Display.getDisplay(app);
        DisplayAccess access = MIDletBridge.getMIDletAccess(app).getDisplayAccess();
        access.keyPressed(key);
        if (held) {
            access.keyRepeated(key);
        }
        access.keyReleased(key);
        // callSerially runs only after the events queued above are serviced, so the latch opening
        // means the key was handled.
        final CountDownLatch handled = new CountDownLatch(1);
        display.callSerially(new Runnable() {
            public void run() {
                handled.countDown();
            }
        });
        // The await result is not checked; if it times out the test goes on and any problem shows
        // in the next assertion.
        handled.await(2, TimeUnit.SECONDS);
    }

    static Object field(Object item, String name) throws Exception {
        // Walks up the class chain because the field may be declared in a superclass such as
        // FormItem. When the class with no superclass (Object) also lacks it, its
        // NoSuchFieldException is rethrown.
        for (Class c = item.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(item);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    // paints the form as the phone would and returns its pixels
    static int[] paint(Canvas form) {
        Image image = Image.createImage(form.getWidth(), form.getHeight());
        // Only BaseForm and VersionLimitCanvas are handled; any other Canvas fails the cast.
        if (form instanceof BaseForm) {
            ((BaseForm) form).paint(image.getGraphics());
        } else {
            ((unnamed.VersionLimitCanvas) form).paint(image.getGraphics());
        }
        int[] rgb = new int[form.getWidth() * form.getHeight()];
        // Pixels come back row by row with a scan length of the width, so pixel (x, y) is at y *
        // width + x; callers mask off the alpha byte.
        image.getRGB(rgb, 0, form.getWidth(), 0, 0, form.getWidth(), form.getHeight());
        return rgb;
    }

    /**
     * Joins the result list with spaces; an empty list yields "".
     */
    String words() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < app.searchForm.resultList.getItemCount(); i++) {
            s.append(app.searchForm.resultList.getItem(i)).append(' ');
        }
        return s.toString().trim();
    }

    // the text of a TextItem, less the leading line break that its first paint drops
    static String text(Object item) throws Exception {
        // The trim also drops trailing whitespace, so callers compare against trimmed text.
        return ((String) field(item, "text")).trim();
    }

    String meaning() throws Exception {
        return text(app.contentForm.meaningItem);
    }

    String input() {
        return app.searchForm.inputField.getText();
    }

    /**
     * The splash is checked by two pixels: black at the top-left corner, and the blue 0x003399 on
     * the middle row 60 pixels left of centre.
     */
    @Test
    public void startShowsSplashThenSearchFormWithFirstWords() throws Exception {
        int[] splash = paint(app.splashForm);
        assertEquals(0x000000, splash[0] & 0xFFFFFF);
        int width = app.splashForm.getWidth();
        assertEquals(0x003399, splash[app.splashForm.getHeight() / 2 * width + width / 2 - 60] & 0xFFFFFF);
        assertEquals("", input());
        assertEquals("Input Word:", field(app.searchForm.inputField, "label"));
        // Exactly twelve words, the default list size that the settings field later shows as "12".
        assertEquals("a able about above act after afternoon air all apple apple-tree arm", words());
        assertEquals("E–V Dictionary", app.appName);
        paint(app.searchForm);
    }

    @Test
    public void searchListsWordsWithTheTypedPrefix() throws Exception {
        press("8885599933.");               // c a n t, each letter on another key
        assertEquals("cant", input());
        // Only the longer word carries the apostrophe, so the typed prefix matches it while "can"
        // and "cannot" drop out.
        assertEquals("can't", words());
        press(RIGHT_SOFT);                  // delete the t
        assertEquals("can cannot can't", words());
        press("88.");                       // x
        // No word starts with the prefix, so the list is empty.
        assertEquals("", words());
        // Four deletes remove every letter of the four-letter input.
        for (int i = 0; i < 4; i++) {
            press(RIGHT_SOFT);
        }
        assertEquals("", input());
        press("55.5.5777722233.");          // a p p l e t
        assertEquals("apple-tree", words());
    }

    /**
     * DOWN leaves the input field for the list, and UP from the list's first item goes back. RIGHT
     * pages forward and LEFT pages back by the list size.
     */
    @Test
    public void browseMovesFocusAndPagesAcrossBlocks() throws Exception {
        SearchForm form = app.searchForm;
        press(DOWN);
        assertTrue(form.resultList.focused);
        assertFalse(form.inputField.focused);
        press(DOWN);
        assertEquals(1, form.resultList.selectedIndex);
        press(UP);
        press(UP);
        assertTrue(form.inputField.focused);
        press(DOWN);
        press(RIGHT);
        // The page after the first twelve holds only "ask", so the first block ends there. The
        // next RIGHT starts the following block at "baby", as searchFindsTheBlockAtItsEdges also
        // shows.
        assertEquals("ask", words());
        press(RIGHT);
        assertEquals("baby back bad bag ball be bear beautiful bed before big bird", words());
        press(LEFT);
        // Paging back yields the twelve words ending at "ask", not the opening page.
        assertEquals("able about above act after afternoon air all apple apple-tree arm ask", words());
        press(LEFT);                        // from the second word back: the first page, not "a" alone
        assertEquals("a able about above act after afternoon air all apple apple-tree arm", words());
    }

    /**
     * In the meaning view, UP and DOWN scroll the text one line at a time. RIGHT and RIGHT_SOFT
     * step to the next word, LEFT and LEFT_SOFT to the previous one. FIRE returns to the search
     * list with the last shown word selected.
     */
    @Test
    public void meaningShowsWordClassesScrollsAndSteps() throws Exception {
        press("55.5.5.");
        press(FIRE);
        waitFor(app.contentForm);
        assertEquals("apple", text(app.contentForm.wordItem));
        assertTrue(meaning().startsWith("* danh từ\n - quả táo\n  + vd: an apple a day"));
        assertTrue(meaning().endsWith("\n# the apple of one's eye = người mình yêu quý nhất"));
        paint(app.contentForm);
        press(DOWN);
        // One DOWN scrolls the meaning by one line.
        assertEquals(1, field(app.contentForm.meaningItem, "scrollTop"));
        press(UP);
        assertEquals(0, field(app.contentForm.meaningItem, "scrollTop"));
        press(RIGHT);
        assertEquals("apple-tree", text(app.contentForm.wordItem));
        press(RIGHT_SOFT);                  // past the list: the next words, across into block 1
        press(RIGHT_SOFT);
        assertEquals("ask", text(app.contentForm.wordItem));
        assertTrue(meaning().startsWith("* động từ\n - hỏi\n - yêu cầu"));
        press(RIGHT);
        assertEquals("baby", text(app.contentForm.wordItem));
        press(LEFT);
        // Both LEFT and LEFT_SOFT step back, from "baby" over "ask" to "arm".
        press(LEFT_SOFT);
        assertEquals("arm", text(app.contentForm.wordItem));
        press(FIRE);
        waitFor(app.searchForm);
        // The list follows the word last shown, even after crossing blocks.
        assertEquals("arm", app.searchForm.resultList.getSelectedItem());

        app.contentForm.meaningItem.setText("x\n \ny");  // a line of one space, as the Help text writes it
        int[] spaced = paint(app.contentForm);
        app.contentForm.meaningItem.setText("x\n\ny");   // an empty line: the lines after it are drawn too
        // Equal pixel arrays show that a line of one space and an empty line render the same.
        assertArrayEquals(spaced, paint(app.contentForm));
        app.contentForm.meaningItem.setText("");         // an empty meaning paints
        paint(app.contentForm);
    }

    /**
     * LEFT_SOFT toggles the menu, and a second press closes it without leaving the search form.
     * The second entry, reached with DOWN and FIRE, opens the about form, and FIRE returns from
     * it.
     */
    @Test
    public void menuOpensPicksAndCancels() throws Exception {
        press(LEFT_SOFT);
        assertTrue(app.searchForm.menu.enabled);
        paint(app.searchForm);
        press(LEFT_SOFT);
        assertFalse(app.searchForm.menu.enabled);
        assertSame(app.searchForm, Display.getDisplay(app).getCurrent());
        press(LEFT_SOFT);
        press(DOWN);
        press(FIRE);
        waitFor(app.aboutForm);
        press(FIRE);
        waitFor(app.searchForm);
        pick('1', app.settingForm);
    }

    // opens the menu and picks an entry by its digit
    void pick(char entry, Object form) throws Exception {
        press(LEFT_SOFT);
        press(entry);
        waitFor(form);
    }

    void openSettings() throws Exception {
        pick('1', app.settingForm);
    }

    @Test
    public void eachCharacterSetChangesTheMeaning() throws Exception {
        // The index into this array is the saved set number. The last spelling matches the default
        // shown at start, so the loop ends on the starting set.
        String[] expected = { "* danh tu\n - qua tao", "* danh tu+`\n - qua? ta'o",
            "* danh tuò\n - quaû taùo", "* danh từ\n - quả táo" };
        press("55.5.5.");
        for (int set = 0; set < 4; set++) {
            openSettings();
            press(DOWN);
            // Char arithmetic gives the digit key '1' to '4' for sets 0 to 3.
            press('1' + set);
            press(RIGHT_SOFT);              // Save
            waitFor(app.searchForm);
            assertEquals(set, app.nCharSets);
            press(FIRE);
            waitFor(app.contentForm);
            assertTrue(meaning(), meaning().startsWith(expected[set]));
            press(FIRE);
            waitFor(app.searchForm);
        }
    }

    /**
     * The settings form lists the list size, then the character set, then theme and language
     * further down. Save writes them to the record store, and readDataRMS reads them back.
     */
    @Test
    public void settingsSaveThemeLanguageAndCountToTheRecordStore() throws Exception {
        openSettings();
        int blue = app.searchForm.textColor;
        // Deleting one digit of "12" leaves "1", and the '5' below makes 15.
        press(RIGHT_SOFT);                  // delete a digit of "12"
        press('5');
        press(DOWN);
        press('2');                         // VIQR
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press('3');                         // Green
        press(DOWN);
        press('2');                         // Vietnamese
        press(RIGHT_SOFT);
        waitFor(app.searchForm);
        assertEquals(15, app.nListItems);
        assertEquals(2, app.nThemes);
        // Theme index 2 is green, and both forms take its text colour at once.
        assertEquals(0x006600, app.searchForm.textColor);
        assertEquals(0x006600, app.contentForm.textColor);
        // A pixel two rows above the title's bottom edge, at mid width, is drawn in the theme
        // colour.
        int titleBottom = app.searchForm.titleItem.top + app.searchForm.titleItem.height - 2;
        int width = app.searchForm.getWidth();
        assertEquals(0x006600, paint(app.searchForm)[titleBottom * width + width / 2] & 0xFFFFFF);
        assertEquals("Tu+` ddie^?n Anh–Vie^.t", app.appName);
        assertEquals("Nha^.p tu+`:", field(app.searchForm.inputField, "label"));
        assertEquals("Xem", app.searchForm.listHint);
        RecordStore store = RecordStore.openRecordStore("CDictionary EV", false);
        byte[] saved = store.getRecord(1);
        store.closeRecordStore();
        // The record holds four bytes, in order: list size, character set, theme and language.
        assertEquals("15 1 2 1", saved[0] + " " + saved[1] + " " + saved[2] + " " + saved[3]);
        // Zeroing the fields first shows that readDataRMS, not leftover state, restores them.
        app.nListItems = app.nCharSets = app.nThemes = app.nLanguage = 0;
        app.readDataRMS();
        assertEquals("15 1 2 1", app.nListItems + " " + app.nCharSets + " " + app.nThemes + " " + app.nLanguage);

        openSettings();
        press(UP);
        press(UP);
        // A theme choice previews on the forms before saving.
        press('1');                         // Blue, shown at once
        assertEquals(blue, app.searchForm.textColor);
        press(LEFT_SOFT);                   // Cancel
        waitFor(app.searchForm);
        // Cancel drops the preview and restores the saved green theme.
        assertEquals(2, app.nThemes);
        assertEquals(0x006600, app.searchForm.textColor);
    }

    /**
     * The list-size field accepts only digits and at most two of them. Saving while it is empty
     * keeps the previous count.
     */
    @Test
    public void emptyListItemsFieldKeepsTheCountAndTakesOnlyTwoDigits() throws Exception {
        openSettings();
        assertEquals("12", app.settingForm.listItemsField.getText());
        press(RIGHT_SOFT);
        // '#' and '*' are ignored here; only the '3' is appended to "1".
        press("#*3");
        assertEquals("13", app.settingForm.listItemsField.getText());
        press('4');
        // A third digit is refused.
        assertEquals("13", app.settingForm.listItemsField.getText());
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertEquals("", app.settingForm.listItemsField.getText());
        press(FIRE);
        waitFor(app.searchForm);
        assertEquals(12, app.nListItems);
    }

    /**
     * Alignment 0 is centred; Help uses 1 for left-aligned text.
     */
    @Test
    public void aboutShowsTheAboutTextCentred() throws Exception {
        pick('2', app.aboutForm);
        assertEquals(0, app.aboutForm.helpItem.alignment);
        assertEquals(app.uniConvert.aboutText.trim(), text(app.aboutForm.helpItem));
        paint(app.aboutForm);
    }

    @Test
    public void helpShowsTheNotesLeftAlignedAndScrolls() throws Exception {
        pick('3', app.aboutForm);
        assertEquals(1, app.aboutForm.helpItem.alignment);
        assertTrue(text(app.aboutForm.helpItem).startsWith("* Searching\n - Type"));
        paint(app.aboutForm);
        press(DOWN);
        press(DOWN);
        // Two DOWNs scroll the help text two lines.
        assertEquals(2, field(app.aboutForm.helpItem, "scrollTop"));
    }

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        press(LEFT_SOFT);
        press('4');
        // Exiting from the menu leaves the bridge without this MIDlet as current.
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void textEntryCaseCursorAndHeldKeys() throws Exception {
        press("#5.5.");                     // # capitalises the next letter only
        assertEquals("Pp", input());
        hold('#');                          // held: capitals until held again
        press("5.5.");
        assertEquals("PpPP", input());
        hold('#');
        hold('#');
        // Two LEFTs put the cursor before the last two capitals, so the next letter goes in
        // between.
        press(LEFT);
        press(LEFT);
        press("2.");                        // inserted at the cursor
        assertEquals("PpqPP", input());
        press(RIGHT);
        press("3.");
        assertEquals("PpqPrP", input());
        hold(RIGHT_SOFT);                   // held delete: all before the cursor
        // A held delete removed everything before the cursor, which was after the "r", leaving the
        // trailing "P".
        assertEquals("P", input());
        hold('7');                          // held digit: the digit itself
        // A held digit key enters the digit itself at the cursor, here at the start.
        assertEquals("7P", input());
        // RIGHT moves past the "P", so the held delete clears the whole input.
        press(RIGHT);
        hold(RIGHT_SOFT);
        // Alternating two keys starts a new letter on each press without any wait.
        press("23232323232323232323232355.");   // 24 letters, then p turned to a at the maximum of 25
        assertEquals("qrqrqrqrqrqrqrqrqrqrqrqra", input());
    }

    @Test
    public void dictionaryDecodesTransliteratesAndExpands() throws Exception {
        assertEquals("Tiếng Việt", app.uniConvert.decodeSymbols(app.sTV));
        assertEquals("Tieng Viet", app.uniConvert.transliterate("Tiếng Việt", true));
        assertEquals("Tie^'ng Vie^.t", app.uniConvert.transliterate("Tiếng Việt", false));
        assertEquals("Đặng ĐƯỜNG", app.uniConvert.decodeSymbols("Dña\u00ebng DñU\u00f4O\u00f2NG"));
        assertEquals("DDa(.ng DDU+O+`NG", app.uniConvert.transliterate("Đặng ĐƯỜNG", false));
        // The character table has 134 entries.
        assertEquals(134, app.uniConvert.charTable.length());
        assertEquals("", app.uniConvert.expandAbbreviations(""));
        assertEquals("* viết tắt cannot\n* động từ\n - không thể",
            app.uniConvert.decodeSymbols(app.uniConvert.expandAbbreviations("`cannot$kho\u00e2ng the\u00e5")));
        // The abbreviation marks expand into word-class headings, sense lines, examples and idiom
        // lines, which decodeSymbols then turns into Unicode text.
        assertEquals("\n* danh từ\n - a, b\n  + vd: x = y\n# z", app.uniConvert.decodeSymbols(
            app.uniConvert.expandAbbreviations("@a,b{x=y[]z")));
    }

    @Test
    public void searchFindsTheBlockAtItsEdges() throws Exception {
        assertTrue(app.searchList("ask", 0));
        assertEquals("ask", words());
        assertTrue(app.searchList("baby", 0));
        assertEquals("baby", words());
        assertTrue(app.searchList("wat", 0));
        assertEquals("water", words());
        // With no match it returns false and leaves the list empty.
        assertFalse(app.searchList("zebra", 0));
        assertEquals("", words());
        // All words sharing the prefix are listed.
        assertTrue(app.searchList("ever", 0));
        assertEquals("ever every everyone", words());
    }
}
