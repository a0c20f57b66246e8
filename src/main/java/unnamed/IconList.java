/*
 * Paints a scrollable list whose rows may carry an icon, leaving items, images, scrolling and keys
 * to the inherited list. Rows written as "<number>\t<label>" draw image <number> before the label,
 * and other rows draw text only. The selected row is repainted in white over the form's selection
 * colour. A vertical line and an optional double border then frame the list, with the bottom 23
 * pixels of the height left outside them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconList extends ScrollableList {
    public IconList() {
        // Makes text one pixel taller but leaves form unset, so a parent must be assigned before
        // paint reads the form's colours.
        ++this.textHeight;
    }

    public IconList(BaseForm parent) {
        this.form = parent;
    }

    public final void handleKey(int keyCode) {
        super.handleKey(keyCode);
    }

    public final void paint(Graphics g) {
        g.setFont(this.font);
        super.paint(g);
        g.setColor(this.foreground);

        int index;
        for(index = this.firstVisible; index < this.visibleCount + this.firstVisible; ++index) {
            int tabIndex;
            // Icon rows put the image at the left inset and the label 16 pixels plus a second
            // border width further in; a non-numeric prefix throws NumberFormatException.
            if ((tabIndex = this.getItem(index).indexOf("\t")) != -1) {
                String iconText = this.getItem(index).substring(0, tabIndex);
                String label = this.getItem(index).substring(tabIndex + 1);
                int iconIndex = Integer.parseInt(iconText, 10);
                g.drawImage(this.getImage(iconIndex), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (index - this.firstVisible) + this.topMargin + this.padding, Graphics.TOP | Graphics.LEFT);
                g.drawString(label, this.x + 16 + this.inset + 2 * this.borderWidth, this.top + this.rowHeight * (index - this.firstVisible) + this.topMargin + this.padding + 1, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(this.getItem(index), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (index - this.firstVisible) + this.topMargin + this.padding + 1, Graphics.TOP | Graphics.LEFT);
            }
        }

        // A negative selectedIndex means nothing is selected and skips the highlight. The band
        // starts one pixel down, and the selected text sits at padding, one pixel above the
        // padding + 1 used for other rows.
        if ((index = this.selectedIndex) >= 0) {
            g.setColor(this.form.selectBgColor);
            g.fillRect(this.x + this.inset, this.top + this.rowHeight * (index - this.firstVisible) + this.topMargin + 1, this.width - 2 * this.inset, this.rowHeight);
            // 16777215 is 0xFFFFFF, white.
            g.setColor(16777215);
            int tabIndex;
            String label;
            if ((tabIndex = this.getItem(index).indexOf("\t")) != -1) {
                String iconText = this.getItem(index).substring(0, tabIndex);
                label = this.getItem(index).substring(tabIndex + 1);
                int iconIndex = Integer.parseInt(iconText, 10);
                g.drawImage(this.getImage(iconIndex), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (index - this.firstVisible) + this.topMargin + this.padding, Graphics.TOP | Graphics.LEFT);
                g.drawString(label, this.x + 16 + this.inset + 2 * this.borderWidth, this.top + this.rowHeight * (index - this.firstVisible) + this.topMargin + this.padding, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(this.getItem(index), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (index - this.firstVisible) + this.topMargin + this.padding, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setColor(this.form.borderColor);
        // A vertical rule at x = width - inset runs from the top margin down to 23 pixels plus the
        // margin above the bottom of the height.
        g.drawLine(this.width - this.inset, this.top + this.topMargin, this.width - this.inset, this.top + this.height - 23 - this.topMargin);
        if (this.bordered) {
            // The inner rectangle, one pixel in, uses outerColor; the outer one switches to
            // focusColor while focused.
            g.setColor(this.form.outerColor);
            g.drawRect(this.x + 1, this.top + 1, this.width - 3, this.height - 3 - 23);
            if (this.focused) {
                g.setColor(this.form.focusColor);
            } else {
                g.setColor(this.form.borderColor);
            }

            g.drawRect(this.x, this.top, this.width - 1, this.height - 1 - 23);
        }

    }
}
