/*
 * Loads a compressed dictionary resource section by section and turns its encoded strings into
 * display text. The constructor reads six sections in a fixed order from one stream. It inflates
 * each to UTF-8 text and splits it into category keys and names, a character table, translations,
 * codes, a two-row cell table supplied by the caller, and notes. The public methods then work on
 * strings: decodeSymbols maps code sequences back to characters through the character table,
 * transliterate maps characters to their translations, and expandAbbreviations spells out category
 * keys and punctuation markers, all through replaceSubstring.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Dictionary {
    public String charTable = "";
    public String notes = "";
    public String aboutText = "   \n   \nE–V Dictionary\nVersion 2.0\n-------------\nCopyright @Brightleaf Apps 2008";
    /**
     * Fixed capacities of 135 codes and translations and 13 categories; parsing more entries than
     * that overflows these arrays.
     */
    private String[] codes = new String[135];
    private String[] translations = new String[135];
    private String[] categoryNames = new String[13];
    private String[] categoryKeys = new String[13];
    /**
     * Loop index kept as a field and reused by the constructor and expandAbbreviations, so those
     * loops must not run at the same time.
     */
    private int index;
    private int codeCount = 0;
    private int translationCount = 0;
    private int categoryCount = 0;
    private String rawText;
    private String buffer;
    private String currentChar;

    public Dictionary() {}

    /**
     * Returns the decoded text, or an empty string if decompression, reading or decoding throws.
     */
    private String inflateText(byte[] data) {
        try {
            byte[] inflated = Decompressor.decompress(data);
            ByteArrayInputStream in = new ByteArrayInputStream(inflated);
            // skip the 7-byte prefix of the decompressed block
            in.skip(7L);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[128];
            int read;
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }

            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Collects exactly count bytes one read at a time, retrying any read that does not yield a
     * byte; an IOException ends the loop early and returns the bytes gathered so far.
     */
    private byte[] readBytes(InputStream input, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] single = new byte[1];

        try {
            for(int i = 0; i < count; ++i) {
                while(input.read(single) != 1) {
                    ;
                }

                out.write(single, 0, 1);
            }
        } catch (IOException ignored) {
            ;
        }

        return out.toByteArray();
    }

    public Dictionary(InputStream input, byte[] header, String[][] table) {
        // section lengths are stored as two base-125 digits each
        int categoriesSize = header[8] * 125 + header[9];
        int charTableSize = header[10] * 125 + header[11];
        int translationsSize = header[12] * 125 + header[13];
        int codesSize = header[14] * 125 + header[15];
        int tableSize = header[16] * 125 + header[17];
        int notesSize = header[18] * 125 + header[19];

        // Sections are consumed from the stream in this order: categories, character table,
        // translations, codes, cell table, notes; reordering the reads misaligns every later
        // section.
        int row = 0;
        int column = 0;
        this.rawText = this.inflateText(this.readBytes(input, categoriesSize));
        this.buffer = "";

        for(this.index = 0; this.index < this.rawText.length(); ++this.index) {
            this.currentChar = this.rawText.substring(this.index, this.index + 1);
            // Each category ends with "|"; its first character becomes the key and the rest the
            // name, so "Xnoun|" gives key "X" and name "noun".
            if (this.currentChar.endsWith("|")) {
                this.categoryKeys[this.categoryCount] = this.buffer.substring(0, 1);
                this.categoryNames[this.categoryCount++] = this.buffer.substring(1);
                this.buffer = "";
            } else {
                this.buffer = this.buffer + this.currentChar;
            }
        }

        this.charTable = this.inflateText(this.readBytes(input, charTableSize));
        this.rawText = this.inflateText(this.readBytes(input, translationsSize));

        for(this.index = 0; this.index < this.rawText.length(); ++this.index) {
            this.currentChar = this.rawText.substring(this.index, this.index + 1);
            // Translations end at a space, so text after the last space stays in buffer and is not
            // stored.
            if (this.currentChar.endsWith(" ")) {
                this.translations[this.translationCount++] = this.buffer;
                this.buffer = "";
            } else {
                this.buffer = this.buffer + this.currentChar;
            }
        }

        this.rawText = this.inflateText(this.readBytes(input, codesSize));

        for(this.index = 0; this.index < this.rawText.length(); ++this.index) {
            this.currentChar = this.rawText.substring(this.index, this.index + 1);
            // Codes use the same space-ended format; decodeSymbols pairs code i with character i
            // of charTable.
            if (this.currentChar.endsWith(" ")) {
                this.codes[this.codeCount++] = this.buffer;
                this.buffer = "";
            } else {
                this.buffer = this.buffer + this.currentChar;
            }
        }

        this.rawText = this.inflateText(this.readBytes(input, tableSize));
        this.buffer = "";

        for(this.index = 0; this.index < this.rawText.length(); ++this.index) {
            this.currentChar = this.rawText.substring(this.index, this.index + 1);
            // A comma ends a cell; any CR or LF sets row 1 and column 0, so only the first two
            // rows of table are filled and a CRLF pair simply resets twice.
            if (this.currentChar.endsWith(",")) {
                table[row][column++] = this.buffer;
                this.buffer = "";
            } else if (this.currentChar.charAt(0) != '\r' && this.currentChar.charAt(0) != '\n') {
                this.buffer = this.buffer + this.currentChar;
            } else {
                row = 1;
                column = 0;
            }
        }

        this.notes = this.inflateText(this.readBytes(input, notesSize));
        // Semicolons become bullet lines, and "|" starts a new starred heading after a blank line.
        this.notes = this.replaceSubstring(this.notes, ";", "\n - ");
        this.notes = this.replaceSubstring(this.notes, "|", "\n   \n* ");
    }

    public final String expandAbbreviations(String text) {
        // Returning early on empty input also keeps substring(0, 1) below from failing.
        if (text.length() == 0) {
            return "";
        } else {
            // Keys of all but the last three categories are expanded wherever they occur, each
            // into a starred heading followed by a bullet line.
            for(this.index = 0; this.index < this.categoryCount - 3; ++this.index) {
                text = this.replaceSubstring(text, this.categoryKeys[this.index], "\n* " + this.categoryNames[this.index] + "\n - ");
            }

            // the last three categories only apply as a leading marker
            for(this.index = this.categoryCount - 3; this.index < this.categoryCount; ++this.index) {
                // This check runs after the inline expansion, so it tests the first character of
                // the already expanded text; the first matching key wins.
                if (text.substring(0, 1).equals(this.categoryKeys[this.index])) {
                    text = "* " + this.categoryNames[this.index] + " " + text.substring(1);
                    break;
                }
            }

            // Marker punctuation is rewritten last: "[]" opens a "#" line, "{" opens a "+ vd:"
            // line, and "=", "," and ";" gain spacing or a bullet.
            text = this.replaceSubstring(text, "[]", "\n# ");
            text = this.replaceSubstring(text, "{", "\n  + vd: ");
            text = this.replaceSubstring(text, "=", " = ");
            text = this.replaceSubstring(text, ",", ", ");
            text = this.replaceSubstring(text, ";", "\n - ");
            return text;
        }
    }

    /**
     * Each character found at position p of charTable becomes translations[p], or only its first
     * character when firstCharOnly; other characters are copied unchanged, so with charTable "ab"
     * the text "cab" becomes "c" + translations[0] + translations[1].
     */
    public final String transliterate(String text, boolean firstCharOnly) {
        String result = "";
        int length = text.length();

        for(int i = 0; i < length; ++i) {
            String ch = text.substring(i, i + 1);
            int found;
            if ((found = this.charTable.indexOf(ch)) < 0) {
                result = result + ch;
            } else if (firstCharOnly) {
                result = result + this.translations[found].substring(0, 1);
            } else {
                result = result + this.translations[found];
            }
        }

        return result;
    }

    public final String decodeSymbols(String text) {
        String result = "";
        String zeroPad = "";

        int i;
        // replace each code with "|" and its three-digit index
        for(i = this.codeCount - 1; i >= 0; --i) {
            if (i == 99) {
                zeroPad = "0";
            }

            if (i == 9) {
                zeroPad = "00";
            }

            String marker = "|" + zeroPad + String.valueOf(i);
            text = this.replaceSubstring(text, this.codes[i], marker);
        }

        i = text.length();

        for(int pos = 0; pos < i; ++pos) {
            String ch;
            // A "|" is read with the next three digits as a charTable index and replaced by that
            // character, and the loop then skips those digits; "|045" yields character 45.
            if (!(ch = text.substring(pos, pos + 1)).equals("|")) {
                result = result + ch;
            } else {
                int charIndex = Integer.parseInt(text.substring(pos + 1, pos + 4));
                result = result + this.charTable.substring(charIndex, charIndex + 1);
                pos += 3;
            }
        }

        result = result.replace('Ñ', 'Đ');
        return result;
    }

    /**
     * Replaces every non-overlapping match from left to right, resuming after each match; e.g.
     * "aa" in "aaa" with "b" gives "ba".
     */
    public final String replaceSubstring(String text, String target, String replacement) {
        int start = 0;
        int found = 0;
        StringBuffer result = new StringBuffer();

        while((found = text.indexOf(target, start)) >= 0) {
            result.append(text.substring(start, found));
            result.append(replacement);
            start = found + target.length();
        }

        result.append(text.substring(start));
        return result.toString();
    }

}
