/*
 * A pop-up row list placed just above a given bottom edge. setup sizes it from a row count, and
 * paint draws a double frame, a bar behind the selected row and the visible rows. handleKey turns
 * digit and device keys into one onMenuAction call on the owning form, passing either the chosen
 * row or -1.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ListPopup extends ScrollableList {

    public ListPopup() {
        enabled = false;
    }

    public final void setup(BaseForm f, int rowCount, boolean enabled, int bottom) {
        form = f;
        this.enabled = enabled;
        // Height covers both margins, the rows and a fixed 23 + 4 band. With topMargin 4,
        // rowHeight 15 and 3 rows that is 8 + 45 + 27 = 80, so a bottom of 300 gives a top of 220.
        height = 2 * topMargin + rowCount * rowHeight + 23 + 4;
        top = bottom - height;
        visibleCount = rowCount;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.setFont(font);
        g.setColor(form.borderColor);
        g.drawRect(x, top, width - 1, height - 1 - 23);
        g.setColor(form.textColor);
        g.drawRect(x + 1, top + 1, width - 3, height - 3 - 23);

        int selected = selectedIndex;
        // With no selection, only the frame is drawn.
        if (selected == -1) {
            return;
        }
        g.setColor(form.contentColor);
        g.fillRect(x + inset, top + rowHeight * (selected - firstVisible) + topMargin + 1,
                width - 2 * inset, rowHeight);
        g.setColor(foreground);
        for (int i = firstVisible; i < visibleCount + firstVisible; i++) {
            g.drawString(getItem(i), x + inset + borderWidth, top + rowHeight * (i - firstVisible) + topMargin + padding, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            default:
                super.handleKey(keyCode);
                return;

            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                // digit keys pick the row directly
                if (keyCode - Canvas.KEY_NUM1 < this.getItemCount()) {
                    form.onMenuAction(this, keyCode - Canvas.KEY_NUM1, true);
                }
                break;

            // Negative codes are device-specific keys. -5 and -7 confirm the current
            // selectedIndex, while -6 reports -1 instead of a row.
            case -5:
            case -7:
                form.onMenuAction(this, selectedIndex, true);
                return;

            case -6:
                form.onMenuAction(this, -1, true);
                break;
        }
    }
}
