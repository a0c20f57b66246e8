package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class FormItem {
    public BaseForm form;
    public int x;
    public int top;
    public int width;
    public int height;
    // the form area (2 top, 3 bottom, 4 main, 5 popup) or the CommandBar slot (0 left, 1 right, 4 centre)
    public byte kind;
    // outer margins, read by BaseForm.updateLayout
    public int layoutLeft;
    public int layoutRight;
    public int layoutTop;
    public int layoutBottom;
    // inner padding
    public int inset = 2;
    public int topMargin = 2;
    public Font font = Font.getDefaultFont();
    public int background;
    public int foreground;
    public boolean enabled = true;
    public boolean focused;
    public boolean active;
    public boolean bordered = true;

    public final void setLayout(int left, int right, int top, int bottom) {
        this.layoutLeft = left;
        this.layoutRight = right;
        this.layoutTop = top;
        this.layoutBottom = bottom;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        this.form.repaint(this);
    }

    // called by BaseForm.updateLayout after the item is placed
    public void setSize(int width, int height) {
    }

    public abstract void paint(Graphics g);
}
