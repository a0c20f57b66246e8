/*
 * Draws a text either as one line on a filled box or, when visibleLines is not 1, wrapped into
 * lines with a scroll offset and a scroll bar. wrapText stores the end offset of each line as
 * space-separated decimal numbers in lineBreaks, and paint parses them back to cut the text into
 * lines. setText clears lineBreaks, so the next paint wraps again. A line starting with '*' or '#'
 * sets the colour for itself and the lines after it, until a line starts with a space.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextItem extends FormItem {

    private String text = null;
    private String segment = null;
    private String lineBreaks = null;

    private int scrollTop = 0;
    private int drawLine = 0;
    private int lineCount = 0;
    private int visibleLines = 1;
    private boolean highlighted = false;
    /**
     * Colour of the current run: 0 is the foreground, 1 the text colour and 2 the title colour. It
     * is kept across lines and paints until setText resets it.
     */
    private int lineStyle = 0;
    // 0 = centred, 1 = left, 2 = right
    public byte alignment = 1;

    /**
     * This is computed before the constructor sets topMargin to 4, so each constructor sets it
     * again.
     */
    private int lineHeight = font.getHeight() + topMargin;
    private int scrollStep;
    private int scrollBarWidth = 3;
    /**
     * Parse state for paint: the offsets of the current and next separator in lineBreaks, and the
     * text range of the current line.
     */
    private int segStart, segSep, segFrom, segTo;

    public TextItem(BaseForm f, String s) {
        this(f, s, 0, 0);
        this.height = lineHeight = font.getHeight() + topMargin;
    }

    public TextItem(BaseForm f, String s, int x, int y) {
        form = f;
        text = s;
        this.x = x;
        this.top = y;
        this.inset = 4;
        this.topMargin = 4;
        this.height = lineHeight = font.getHeight() + topMargin;
        this.background = f.bgColor;
        this.bordered = false;
    }

    public final void setSize(int areaWidth, int areaHeight) {
        if (kind == 4 && highlighted) {
            visibleLines = height / lineHeight;
        }
    }

    public final boolean scrollUp() {
        if (scrollTop > 0) {
            scrollTop--;
            return true;
        }
        return false;
    }

    public final boolean scrollDown() {
        // Stops once the last line reaches the bottom; with 10 lines and 4 visible, scrollTop
        // reaches at most 6.
        if (scrollTop + visibleLines < lineCount) {
            scrollTop++;
            return true;
        }
        return false;
    }

    public final void setText(String s) {
        text = s;
        // Only kinds 0 and 1 with non-empty text take the text width plus the inset as their
        // width.
        if ((kind == 0 || kind == 1) && s.length() > 0) {
            width = inset + font.stringWidth(text);
        }
        lineBreaks = null;
        scrollTop = 0;
        lineStyle = 0;
    }

    public final void setFont(int face, int style, int size) {
        font = Font.getFont(face, style, size);
        if (size == Font.SIZE_SMALL) {
            height = lineHeight = font.getHeight() + 2;
            return;
        }
        this.height = lineHeight = font.getHeight() + topMargin;
    }

    public final void setHighlighted(boolean b) {
        highlighted = b;
        // 0 tells paint to wrap the text and to derive the line count from the height.
        visibleLines = 0;
    }

    private int alignX(String s) {
        if (s.length() == 0) {
            return inset;
        }
        switch (alignment) {
            case 0:
                // Centring leaves room for the scroll bar when there are more lines than fit.
                // Width 100 and a 40-pixel line give 30, or 27 with the bar.
                if (lineCount > visibleLines) {
                    return (width - font.stringWidth(s)) / 2 - scrollBarWidth;
                } else {
                    return (width - font.stringWidth(s)) / 2;
                }

            case 1:
                return inset;

            case 2:
                if (lineCount > visibleLines) {
                    return (width - font.stringWidth(s)) - inset - scrollBarWidth;
                }
                return (width - font.stringWidth(s)) - inset;
        }
        return inset;
    }

    private void wrapText() {
        if (text.startsWith("\n")) {
            text = text.substring(1);
        }
        int pw = width - 2 * (inset + scrollBarWidth);
        int lineStart = 0;
        int length = text.length();
        lineBreaks = "";
        lineCount = 0;
        do {
            int lineLength = 0;
            int breakChar = -1;
            // Grows the line while the measured prefix stays narrower than pw, and remembers the
            // position just after the last space, slash or dot as a break point.
            while (lineStart + lineLength < length && font.stringWidth(text.substring(lineStart, lineStart + lineLength)) < pw) {
                if (text.charAt(lineStart + lineLength) == '\n') {
                    // A newline ends the line. Its own offset is recorded, so the next line starts
                    // with it and paint strips it.
                    lineStart += lineLength;
                    lineBreaks += String.valueOf(lineStart) + " ";
                    lineStart++;
                    breakChar = -2;
                    break;
                }
                if (text.charAt(lineStart + lineLength) == ' ' || text.charAt(lineStart + lineLength) == '/' || text.charAt(lineStart + lineLength) == '.') {
                    breakChar = lineStart + lineLength + 1;
                }
                lineLength++;
            }
            if (breakChar != -2) { // line not ended by a newline
                // With no break point, or at the end of the text, the line ends where measuring
                // stopped; otherwise it ends after the break character. For example, 6-pixel
                // glyphs, pw 24 and the text "ab cd ef" give lineBreaks "3 6 8 ".
                if (breakChar == -1 || lineStart + lineLength >= length) {
                    lineStart += lineLength;
                    lineBreaks += String.valueOf(lineStart) + " ";
                } else {
                    lineBreaks += String.valueOf(breakChar) + " ";
                    lineStart = breakChar;
                }
            }
            lineCount++;
        } while (lineStart < length);
        if (lineCount > visibleLines) {
            // Thumb step per scrolled line: height 100, 10 lines and 5 visible give 100 / 7 = 14.
            scrollStep = height / (lineCount - visibleLines + 2);
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        if (visibleLines != 1) {
            if (lineBreaks == null) {
                wrapText();
            }
            if (visibleLines == 0) {
                visibleLines = (height - 2 * topMargin) / lineHeight;
            }
            if (highlighted) {
                g.setColor(this.background);
                g.fillRect(x, top, width, height);
            }
            segTo = 0;
            segSep = 0;
            drawLine = 0;
            do {
                segStart = segSep;
                // Each number runs from one space to the next. With "3 6 8 " the ranges read are
                // 0..3, 3..6 and 6..8; then no space is left and the loop ends.
                segSep = lineBreaks.indexOf(" ", segStart + 1);
                if (segSep > 0) {
                    try {
                        segFrom = segTo;
                        segTo = Integer.parseInt(lineBreaks.substring(segStart, segSep).trim());
                    } catch (NumberFormatException e) {
                        break;
                    }
                } else {
                    break;
                }
                segment = text.substring(segFrom, segTo);
                if (segment.startsWith("\n")) {
                    segment = segment.substring(1);
                }
                // continue goes to the loop test, so drawLine still advances past the empty line.
                if (segment.length() == 0) { // an empty line: nothing to draw
                    continue;
                }
                if (segment.charAt(0) == '*') { // '*' starts a run in the text colour
                    g.setColor(form.textColor);
                    lineStyle = 1;
                } else if (segment.charAt(0) == '#') { // '#' starts a run in the title colour
                    g.setColor(form.titleColor);
                    lineStyle = 2;
                } else if (segment.charAt(0) == ' ') {
                    lineStyle = 0;
                    g.setColor(this.foreground);
                } else if (lineStyle == 1) {
                    g.setColor(form.textColor);
                } else if (lineStyle == 2) {
                    g.setColor(form.titleColor);
                } else {
                    g.setColor(this.foreground);
                }
                // Lines above scrollTop are parsed but not drawn, so a colour marker on them still
                // sets lineStyle for the visible lines.
                if (drawLine - scrollTop >= 0) {
                    g.drawString(segment, x + alignX(segment), top + 2 * topMargin + (drawLine - scrollTop) * lineHeight + 1, Graphics.TOP | Graphics.LEFT);
                }
            } while (++drawLine - scrollTop < visibleLines);
            if (lineCount > visibleLines) {
                g.setColor(form.contentColor);
                g.fillRect(x + width - scrollBarWidth, top, scrollBarWidth, height);
                g.setColor(form.textColor);
                // The thumb is shortened by one step for each hidden line. With step 14 and 5
                // hidden lines it is 100 - 70 = 30 high, ending at the bottom when scrollTop is 5.
                g.fillRect(x + width - scrollBarWidth, top + scrollStep * scrollTop, scrollBarWidth, height - scrollStep * (lineCount - visibleLines));
            }
        } else {
            g.setColor(this.background);
            g.fillRect(x, top, width, height);
            g.setColor(this.foreground);
            g.drawString(text, x + alignX(text), top + 1, Graphics.TOP | Graphics.LEFT);
        }
        if (bordered) {
            g.setColor(form.borderColor);
            g.drawRect(x, top, width - 1, height);
        }
    }
}
