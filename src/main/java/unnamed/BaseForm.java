/*
 * Full-screen canvas that keeps FormItems in one list, lays them out into top, bottom, main and
 * popup areas, and paints them in the current theme colours. After the addItem calls, updateLayout
 * places each item from the canvas size and its margins, then calls setSize on each; paint draws
 * the popup last so it covers the rest.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import ObraRia.ObraRia_2;

public abstract class BaseForm extends Canvas {
    // colours of the themes 0 Blue, 1 Red, 2 Green, in the order of setTheme
    private static final int[][] themes = {
        { 0x003399, 0xFFFFFF, 0xE8F0FF, 0x3366CC, 0x4477DD, 0xCCDDFF, 0xFF9900, 0x224488, 0xCCDDFF, 0xAACCFF },
        { 0x990000, 0xFFFFFF, 0xFFF0F0, 0xCC3333, 0xDD5544, 0xFFDDDD, 0xFFDD00, 0x882222, 0xFFDDDD, 0xFFBBBB },
        { 0x006600, 0xFFFFFF, 0xEEFFEE, 0x339933, 0x44AA44, 0xDDFFDD, 0xFFDD00, 0x226622, 0xDDFFDD, 0xBBEEBB }
    };

    public ObraRia_2 app;
    public int textColor;
    public int bgColor;
    public int listColor;
    public int borderColor;
    public int titleColor;
    public int contentColor;
    public int focusColor;
    public int selectBgColor;
    public int outerColor;
    public int headerColor;

    /**
     * Add order decides stacking in updateLayout and drawing order in paint.
     */
    private Vector items = new Vector();

    public BaseForm() {
        setFullScreenMode(true);
        setTheme(0);
    }

    public final void setTheme(int theme) {
        // Only 0, 1 and 2 are valid; any other value throws ArrayIndexOutOfBoundsException.
        int[] colors = themes[theme];
        this.textColor = colors[0];
        this.bgColor = colors[1];
        this.listColor = colors[2];
        this.borderColor = colors[3];
        this.titleColor = colors[4];
        this.contentColor = colors[5];
        this.focusColor = colors[6];
        this.selectBgColor = colors[7];
        this.outerColor = colors[8];
        this.headerColor = colors[9];
    }

    // area: 2 top, 3 bottom, 4 main, 5 popup
    public final void addItem(FormItem item, byte area) {
        item.kind = area;
        this.items.addElement(item);
    }

    public final void updateLayout() {
        int top = 0;
        int bottom = getHeight();
        FormItem main = null;
        for (int i = 0; i < this.items.size(); i++) {
            FormItem item = (FormItem) this.items.elementAt(i);
            item.x = item.layoutLeft;
            item.width = getWidth() - item.layoutLeft - item.layoutRight;
            // Top items stack downward in add order, while bottom items stack upward, so the first
            // bottom item added sits lowest.
            if (item.kind == 2) {
                item.top = top + item.layoutTop;
                top = item.top + item.height + item.layoutBottom;
            } else if (item.kind == 3) {
                bottom -= item.layoutBottom + item.height;
                item.top = bottom;
                bottom -= item.layoutTop;
            } else if (item.kind == 4) {
                // Only the last main item added gets the leftover space; popups get only x and
                // width here.
                main = item;
            }
        }
        if (main != null) {
            main.top = top + main.layoutTop;
            // Example: height 320, a 20-high top item and a 30-high bottom item with zero margins,
            // main margins 2: main.top is 22 and height is 290 - 22 - 2 = 266.
            main.height = bottom - main.top - main.layoutBottom;
        }
        // Runs after all positions are set and passes the canvas size, not the item's own size.
        for (int i = 0; i < this.items.size(); i++) {
            ((FormItem) this.items.elementAt(i)).setSize(getWidth(), getHeight());
        }
        repaint();
    }

    public void paint(Graphics g) {
        g.setColor(this.bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        FormItem popup = null;
        for (int i = 0; i < this.items.size(); i++) {
            FormItem item = (FormItem) this.items.elementAt(i);
            if (item.kind == 5) {
                popup = item;
            } else {
                item.paint(g);
            }
        }
        // Only the last popup added is drawn, and only while enabled; other items are painted
        // whether enabled or not.
        if (popup != null && popup.enabled) {
            popup.paint(g);
        }
    }

    public final void repaint(FormItem item) {
        // The region reaches one row below the item's height.
        repaint(item.x, item.top, item.width, item.height + 1);
    }

    // a popup changed
    public final void notifyChanged(FormItem item) {
        repaint(item);
    }

    /**
     * Empty hook that subclasses override to react to menu actions.
     */
    public void onMenuAction(FormItem item, int index, boolean repaint) {
    }

    // text or mode change of a TextInputField
    public void onItemChanged(int change) {
    }
}
