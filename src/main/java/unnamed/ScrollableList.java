/*
 * Abstract form item that holds a list of text rows and a separate list of images, tracks one
 * selected row and a window of visible rows, and paints a background plus an optional header bar
 * with title, footer and scroll arrows. Adding, clearing or selecting rows marks the layout dirty.
 * The next paint then zeroes visibleCount and reruns setSize, which recomputes how many rows fit
 * and scrolls the window to the selection. Key presses go through handleKey to moveSelection,
 * which wraps the selection, scrolls, then asks the owning form to notify or repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollableList
  extends FormItem
{
  /**
   * Holds item strings; getItemText treats the part after the first tab as display text.
   */
  private Vector items;
  private Vector images;
  private boolean hasHeader;
  private boolean showArrows;
  /**
   * Set by setTitle and setFooter; setSize checks it to decide whether an overflowing list
   * switches on the arrows and the header.
   */
  public boolean headerChanged;
  /**
   * Makes the next paint rerun the layout, so changes take effect lazily rather than on each call.
   */
  private boolean layoutDirty;
  public int selectedIndex;
  private String title;
  private String footer;
  public int firstVisible;
  /**
   * Zero means the number of rows that fit is not yet computed; setSize only recomputes it while
   * it is zero.
   */
  public int visibleCount;
  public int screenWidth;
  public int screenHeight;
  public int textHeight;
  public byte borderWidth;
  public byte padding;
  public byte rowHeight;
  private int itemsBelow;
  private int itemsAbove;
  private int color;
  /**
   * Each mask is 1 when that channel of color is fully set, else 0; paint uses them to tint the
   * scroll arrows.
   */
  private int redMask;
  private int greenMask;
  private int blueMask;
  private int red;
  private int green;
  private int blue;
  /**
   * Scratch values for the arrow colours in paint.
   */
  private int step;
  private int factor;
  private int clamp;
  
  public ScrollableList()
  {
    this.selectedIndex = -1;
    this.title = "";
    this.footer = "";
    this.firstVisible = 0;
    this.visibleCount = 0;
    this.textHeight = (font.getBaselinePosition() + 1);
    this.borderWidth = 1;
    this.padding = 2;
    // Text plus padding on both sides plus 2, e.g. baseline 12 gives textHeight 13 and rowHeight
    // 13 + 4 + 2 = 19.
    this.rowHeight = ((byte)(this.textHeight + 2 * this.padding + 2));
    this.color = 255;
    this.items = new Vector();
    this.images = new Vector();
    applyColor(this.color);
  }
  
  private void applyColor(int inColor)
  {
    this.color = inColor;
    if (this.color == 0) {
      // Zero is treated as white, so every mask becomes 1.
      this.color = 16777215;
    }
    this.redMask = ((this.color & 0xFF0000) == 16711680 ? 1 : 0);
    this.greenMask = ((this.color & 0xFF00) == 65280 ? 1 : 0);
    this.blueMask = ((this.color & 0xFF) == 255 ? 1 : 0);
  }
  
  public final void setColorScheme(int inColorID)
  {
    if (inColorID == 1) {
      this.color = 16711680;
    } else if (inColorID == 2) {
      this.color = 65280;
    } else {
      this.color = 255;
    }
    applyColor(this.color);
  }
  
  public final void setSize(int inWidth, int inHeight)
  {
    this.screenWidth = inWidth;
    this.screenHeight = inHeight;
    this.showArrows = false;
    if ((this.title.length() > 0) || (this.footer.length() > 0)) {
      this.hasHeader = true;
    } else {
      this.hasHeader = false;
    }
    int size;
    // An empty list has no selection; a missing or out-of-range selection resets to the first row
    // and scrolls to the top.
    if ((size = this.items.size()) <= 0) {
      this.selectedIndex = -1;
    } else if ((this.selectedIndex == -1) || (this.selectedIndex >= size)) {
      this.firstVisible = (this.selectedIndex = 0);
    }
    int availableHeight = getAvailableHeight(false);
    if (this.visibleCount == 0) {
      // Example: height 200, topMargin 5 and a header leave 200 - 23 - 10 = 167 px; with rowHeight
      // 19 and 10 items (190 px) the window holds 167 / 19 = 8 rows.
      if (size * this.rowHeight > availableHeight)
      {
        this.visibleCount = (availableHeight / this.rowHeight);
        if (this.headerChanged)
        {
          this.showArrows = true;
          this.hasHeader = true;
        }
      }
      else
      {
        this.visibleCount = size;
      }
    }
    // Scrolls the window just far enough to keep the selection inside it.
    if (this.selectedIndex < this.firstVisible)
    {
      this.firstVisible = this.selectedIndex;
    }
    else if (this.selectedIndex >= this.firstVisible + this.visibleCount)
    {
      this.firstVisible = (this.selectedIndex - this.visibleCount + 1);
      return;
    }
  }
  
  public void addItem(String inText)
  {
    this.items.addElement(inText);
    this.layoutDirty = true;
  }
  
  public final void setItem(int inIndex, String inText)
  {
    this.items.setElementAt(inText, inIndex);
  }
  
  public void clearItems()
  {
    this.items.removeAllElements();
    // Shifts the selection by the scroll offset before the offset is reset; the layout pass on the
    // next paint sets it to -1 for an empty list.
    this.selectedIndex -= this.firstVisible;
    this.firstVisible = 0;
    this.layoutDirty = true;
  }
  
  public final void setSelectedIndex(int inSelectedIndex)
  {
    if (inSelectedIndex < 0) {
      // Selection wraps: below zero goes to the last row, past the end goes to the first.
      inSelectedIndex = this.items.size() - 1;
    }
    if (inSelectedIndex >= this.items.size()) {
      inSelectedIndex = 0;
    }
    this.selectedIndex = inSelectedIndex;
    this.layoutDirty = true;
  }
  
  public final int getItemCount()
  {
    return this.items.size();
  }
  
  public final String getSelectedItem()
  {
    if (this.selectedIndex >= 0) {
      return (String)this.items.elementAt(this.selectedIndex);
    }
    return "";
  }
  
  public final String getItem(int inIndex)
  {
    if ((inIndex > -1) && (inIndex < this.items.size())) {
      return (String)this.items.elementAt(inIndex);
    }
    return "";
  }
  
  // Returns the part of the item after the first tab (the whole item if there is none)
  public final String getItemText(int index)
  {
    // indexOf returns -1 when there is no tab, so substring(0) returns the whole item.
    int tabIndex = ((String)this.items.elementAt(index)).indexOf("\t");
    return ((String)this.items.elementAt(index)).substring(tabIndex + 1);
  }
  
  public final void addImages(Vector inImages)
  {
    for (int i = 0; i < inImages.size(); i++) {
      this.images.addElement(inImages.elementAt(i));
    }
  }
  
  public final Image getImage(int inIndex)
  {
    return (Image)this.images.elementAt(inIndex);
  }
  
  public final void setTitle(String inTitle)
  {
    this.title = inTitle;
    this.headerChanged = true;
  }
  
  public final void setFooter(String inFooter)
  {
    this.footer = inFooter;
    this.headerChanged = true;
  }
  
  public final int getAvailableHeight(boolean inIncludeHeight)
  {
    int mgSize = 0;
    if (!inIncludeHeight) {
      // Without inIncludeHeight both top and bottom margins are removed; the header always
      // reserves 23 px.
      mgSize = 2 * topMargin;
    }
    if (this.hasHeader) {
      return this.height - 23 - mgSize;
    }
    return this.height - mgSize;
  }
  
  public final void moveSelection(int inAmount)
  {
    this.selectedIndex += inAmount;
    if (inAmount < 0)
    {
      // Moving past either end wraps to the other end, then the window scrolls to follow.
      if (this.selectedIndex < 0) {
        this.selectedIndex = (getItemCount() - 1);
      }
    }
    else if (this.selectedIndex >= getItemCount()) {
      this.selectedIndex = 0;
    }
    if (this.selectedIndex < this.firstVisible) {
      this.firstVisible = this.selectedIndex;
    } else if (this.selectedIndex >= this.firstVisible + this.visibleCount) {
      this.firstVisible = (this.selectedIndex - this.visibleCount + 1);
    }
    // Items of kind 5 report the change to the form; others only request a repaint.
    if (kind == 5) {
      form.notifyChanged(this);
    } else {
      form.repaint(this);
    }
  }
  
  public void setActive(boolean inActive)
  {
    this.active = inActive;
    
    form.repaint(this);
  }
  
  public synchronized void handleKey(int inKey)
  {
    // Key -1 moves up one row and -2 moves down one; other keys are ignored.
    if (inKey == -1) {
      moveSelection(-1);
    } else if (inKey == -2) {
      moveSelection(1);
    }
  }
  
  public void paint(Graphics g)
  {
    g.setFont(font);
    g.setColor(this.background);
    g.fillRect(this.x, this.top, this.width, getAvailableHeight(true));
    if (this.layoutDirty)
    {
      this.layoutDirty = false;
      // Zeroing visibleCount forces setSize to recompute how many rows fit.
      this.visibleCount = 0;
      setSize(this.screenWidth, this.screenHeight);
    }
    if (this.hasHeader)
    {
      g.setColor(form.headerColor);
      // The header is a 23 px bar at the bottom of the screen.
      g.fillRect(0, this.screenHeight - 23, this.screenWidth, 23);
      g.setColor(this.foreground);
      if (this.title.length() > 0) {
        g.drawString(this.title, this.inset, this.screenHeight - 23 + 1, Graphics.TOP | Graphics.LEFT);
      }
      if (this.footer.length() > 0) {
        g.drawString(this.footer, this.screenWidth - this.inset, this.screenHeight - 23 + 1, Graphics.TOP | Graphics.RIGHT);
      }
      if (this.showArrows)
      {
        g.setColor(16777215);
        // White disc behind the two arrow triangles.
        g.fillArc(this.width / 2 - 8 - 4, this.screenHeight - 23 + 1, 25, 21, 0, 360);
        // Arrow brightness grows with the number of items below/above the selection
        if (getItemCount() <= 1)
        {
          this.step = 255;
          this.itemsAbove = 1;
          this.itemsBelow = 1;
        }
        else
        {
          // Example: blue scheme, 5 items, selection 1 gives step 255 / 4 = 63, itemsBelow 3,
          // itemsAbove 1.
          this.step = (255 / (getItemCount() - 1));
          this.itemsBelow = (getItemCount() - this.selectedIndex - 1);
          this.itemsAbove = this.selectedIndex;
        }
        this.factor = (this.color == 16777215 ? 1 : 2);
        // With factor 2 and clamp 1 in that example, the unmasked red and green get 63 * 3 = 189,
        // and blue gets 2 * 189 = 378, capped to 255.
        this.clamp = (2 * this.step * this.itemsBelow < 255 ? 0 : 1);
        this.red = ((this.factor * this.redMask + (1 - this.redMask) * this.clamp) * this.step * this.itemsBelow);
        // Only masked channels can exceed 255; an unmasked channel is at most step times (count -
        // 1), which stays at or below 255.
        if (this.redMask * this.red > 255) {
          this.red = 255;
        }
        this.green = ((this.factor * this.greenMask + (1 - this.greenMask) * this.clamp) * this.step * this.itemsBelow);
        if (this.greenMask * this.green > 255) {
          this.green = 255;
        }
        this.blue = ((this.factor * this.blueMask + (1 - this.blueMask) * this.clamp) * this.step * this.itemsBelow);
        if (this.blueMask * this.blue > 255) {
          this.blue = 255;
        }
        g.setColor(this.red, this.green, this.blue);
        // Triangle with its tip at the top of the bar, tinted by the rows below the selection.
        g.fillTriangle(this.width / 2, this.screenHeight - 23 + 1, this.width / 2 - 8 - 1, this.screenHeight - 23 + 8 + 2, this.width / 2 + 8 + 1, this.screenHeight - 23 + 8 + 2);
        
        this.factor = (this.color == 16777215 ? 1 : 2);
        // For the other arrow in the example, 2 * 63 * 1 = 126 is below 255, so clamp is 0; red
        // and green stay 0 and blue is 126.
        this.clamp = (2 * this.step * this.itemsAbove < 255 ? 0 : 1);
        this.red = ((this.factor * this.redMask + (1 - this.redMask) * this.clamp) * this.step * this.itemsAbove);
        if (this.redMask * this.red > 255) {
          this.red = 255;
        }
        this.green = ((this.factor * this.greenMask + (1 - this.greenMask) * this.clamp) * this.step * this.itemsAbove);
        if (this.greenMask * this.green > 255) {
          this.green = 255;
        }
        this.blue = ((this.factor * this.blueMask + (1 - this.blueMask) * this.clamp) * this.step * this.itemsAbove);
        if (this.blueMask * this.blue > 255) {
          this.blue = 255;
        }
        g.setColor(this.red, this.green, this.blue);
        // Triangle with its tip at the bottom, tinted by the rows above the selection.
        g.fillTriangle(this.width / 2, this.screenHeight - 23 + 16 + 5, this.width / 2 - 8 - 1, this.screenHeight - 23 + 8 + 4, this.width / 2 + 8 + 1, this.screenHeight - 23 + 8 + 4);
      }
    }
  }
}
