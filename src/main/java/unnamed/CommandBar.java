/*
 * Lays out soft-key buttons inside the bar's own strip: left buttons from the left margin, right
 * buttons against the right edge, and centre buttons stretched over the gap between. setSize uses
 * the bar's x, top, width and height rather than its arguments, so the bar must be placed before
 * it runs.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The soft-key bar: a left, a right and a centre button
public final class CommandBar extends FormItem {
    private Vector buttons = new Vector();

    public CommandBar(BaseForm form, int width, int height) {
        this.form = form;
        this.width = width;
        this.height = height;
    }

    // slot: 0 left, 1 right, 4 centre
    public final void addButton(TextItem button, byte slot) {
        button.kind = slot;
        this.buttons.addElement(button);
    }

    public final void setSize(int width, int height) {
        int left = this.x;
        int right = this.x + this.width;
        // This first pass fixes the edges the centre needs; without a left or right button, the
        // bar's own edge is used.
        for (int i = 0; i < this.buttons.size(); i++) {
            TextItem button = (TextItem) this.buttons.elementAt(i);
            // Centred vertically with integer division.
            button.top = this.top + (this.height - button.height) / 2;
            if (button.kind == 0) {
                button.x = this.x + button.layoutLeft;
                left = button.x + button.width;
            } else if (button.kind == 1) {
                button.x = this.x + this.width - button.width - button.layoutRight;
                right = button.x;
            }
        }
        for (int i = 0; i < this.buttons.size(); i++) {
            TextItem button = (TextItem) this.buttons.elementAt(i);
            if (button.kind == 4) {
                // Example: bar x 0 and width 240, a left button 50 wide with margin 2, a right
                // button 60 wide with margin 2: the centre gets x 52 and width 126.
                button.x = left;
                button.width = right - left;
            }
        }
    }

    // re-places the buttons after a label change
    public final void refresh() {
        setSize(this.width, this.height);
        this.form.repaint(this);
    }

    public final void paint(Graphics g) {
        g.setColor(this.background);
        g.fillRect(this.x, this.top, this.width, this.height);
        for (int i = 0; i < this.buttons.size(); i++) {
            ((TextItem) this.buttons.elementAt(i)).paint(g);
        }
    }
}
