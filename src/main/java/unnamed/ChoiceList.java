/*
 * Draws and drives a list whose rows carry a checked state, working either as independent
 * checkboxes or, when bit 1 of the type flags is set, as a radio group where one row is checked.
 * Check states live in a Vector of Booleans that runs alongside the inherited rows, so addItem and
 * clearItems keep both in step, and paint, the key handler and setChecked all index it by row. An
 * expandable list shows one row while inactive and its remembered row count while active.
 * setActive switches between the two, recomputes the height and asks the form to relayout.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceList extends ScrollableList {
    /**
     * One Boolean per row, changed in place by remove-then-insert so later positions never shift;
     * read by isChecked and paint.
     */
    private Vector items;
    /**
     * Bit 1 set selects radio behaviour and the radio images; bit 1 clear means checkboxes.
     */
    private byte flags;
    private boolean expandable;
    /**
     * Row count shown while expanded; setActive writes the current count back here on collapse so
     * the next expand restores it.
     */
    private int expandedCount;

    public ChoiceList(BaseForm parent, byte type, int rows, boolean headerChanged, boolean expandable) {
        this.form = parent;
        this.flags |= type;
        this.items = new Vector();
        this.borderWidth = 8;
        this.padding = 1;
        // With padding 1 a row is the text height plus 4, so a 14-pixel font gives 18-pixel rows.
        this.rowHeight = (byte)(this.textHeight + 2 * this.padding + 2);
        this.expandedCount = rows;
        this.headerChanged = headerChanged;
        this.expandable = expandable;
        if (expandable) {
            // Expandable lists start collapsed to one row until setActive(true) is called.
            this.visibleCount = 1;
        } else {
            this.visibleCount = rows;
        }

        if (headerChanged) {
            // Height is rows times row height plus the top and bottom margins, plus 23 more pixels
            // when headerChanged; e.g. 5 rows of 18 with topMargin 2 give 94, or 117, and paint
            // keeps those 23 pixels outside the border.
            this.height = this.visibleCount * this.rowHeight + 2 * this.topMargin + 23;
        } else {
            this.height = this.visibleCount * this.rowHeight + 2 * this.topMargin;
        }

        // Must run after flags is set, because the flags choose between the checkbox and radio
        // image pairs.
        this.loadImages();
    }
    
    public final void setActive(boolean active) {
    	// Non-expandable lists, and calls that leave the state unchanged, only record the flag and
    	// repaint this control, with no relayout.
    	if (!this.expandable || this.active == active) {
            this.active = active;
            this.form.repaint(this);
    		return;
    	}

    	if (active) {
            this.visibleCount = this.expandedCount;
            // Expanding scrolls back to row 0 so the full list is shown from its start.
            this.firstVisible = 0;
		} else {
            // collapse to a single row showing the checked entry
            this.expandedCount = this.visibleCount;
            this.visibleCount = 1;
	    	// Math.max turns the -1 returned for a list with nothing checked into row 0.
	    	this.firstVisible = Math.max(0, this.findFirstChecked());
            this.selectedIndex = this.firstVisible;
		}
		
		// The height follows the new row count by the same formula as the constructor, so the form
		// must recompute layout before repainting.
		if (this.headerChanged) {
            this.height = this.visibleCount * this.rowHeight + 2 * this.topMargin + 23;
	    } else {
            this.height = this.visibleCount * this.rowHeight + 2 * this.topMargin;
        }
		
		this.form.updateLayout();
		this.form.repaint();
        // The flag is stored last, after relayout; the early-exit test above compares against this
        // field while it still holds the previous state.
        this.active = active;
    }

    private void loadImages() {
        Vector images = new Vector();

        try {
            // paint draws getImage(1) for checked rows and getImage(0) for unchecked ones,
            // matching the order the pair is added here.
            if ((this.flags & 1) == 0) {
                // checkbox images: unchecked, checked
                Image uncheckedImage = Image.createImage("/Image/check1.png");
                Image checkedImage = Image.createImage("/Image/check2.png");
                images.addElement(uncheckedImage);
                images.addElement(checkedImage);
            } else {
                // radio button images: unselected, selected
                Image radioOff = Image.createImage("/Image/radio1.png");
                Image radioOn = Image.createImage("/Image/radio2.png");
                images.addElement(radioOff);
                images.addElement(radioOn);
                this.items.addElement(new Boolean(true));
            }

            this.addImages(images);
        } catch (IOException ignored) {
            ;
        }
    }

    /**
     * Each new row starts unchecked.
     */
    public final void addItem(String item) {
        super.addItem(item);
        this.items.addElement(new Boolean(false));
    }
    
    public final void clearItems() {
        super.clearItems();
        this.items.removeAllElements();
    }

    public final void paint(Graphics g) {
        g.setFont(this.font);
        super.paint(g);
        g.setColor(this.foreground);

        // Walks visibleCount rows starting at firstVisible; a row's y is top + topMargin +
        // rowHeight times its offset from firstVisible.
        for(int i = this.firstVisible; i < this.visibleCount + this.firstVisible; ++i) {
            int tabIndex;
            // Text of the form "<number>\t<label>" adds an icon: the indicator goes at the left
            // edge, image <number> 15 pixels in and the label 30 pixels in, so "3\tHome" draws
            // image 3 beside "Home"; a non-numeric prefix throws NumberFormatException.
            if ((tabIndex = this.getItem(i).indexOf("\t")) != -1) {
                String iconText = this.getItem(i).substring(0, tabIndex);
                String label = this.getItem(i).substring(tabIndex + 1);
                int iconIndex = Integer.parseInt(iconText, 10);
                boolean checked = (Boolean)this.items.elementAt(i);
                if (checked) {
                    g.drawImage(this.getImage(1), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (i - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                } else {
                    g.drawImage(this.getImage(0), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (i - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                }

                g.drawImage(this.getImage(iconIndex), this.x + 15 + this.inset + this.borderWidth, this.top + this.rowHeight * (i - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                g.drawString(label, this.x + 30 + this.inset + this.borderWidth, this.top + this.rowHeight * (i - this.firstVisible) + this.topMargin + this.padding / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                boolean checked = (Boolean)this.items.elementAt(i);
                if (checked) {
                    g.drawImage(this.getImage(1), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (i - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                } else {
                    g.drawImage(this.getImage(0), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (i - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                }

                g.drawString(this.getItem(i), this.x + 15 + this.inset + this.borderWidth, this.top + this.rowHeight * (i - this.firstVisible) + this.topMargin + this.padding / 2, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Only an active list draws the highlighted row and the border.
        if (!this.active) {
            return;
        }

        // The selected row is redrawn over a borderColor band in focusColor, with the same layout
        // as the loop above.
        int selected = this.selectedIndex;
        g.setColor(this.form.borderColor);
        g.fillRect(this.x + this.inset, this.top + this.rowHeight * (selected - this.firstVisible) + this.topMargin, this.width - 2 * this.inset, this.rowHeight);
        g.setColor(this.form.focusColor);
        int selectedTab;
        if ((selectedTab = this.getItem(selected).indexOf("\t")) != -1) {
            String iconText = this.getItem(selected).substring(0, selectedTab);
            String label = this.getItem(selected).substring(selectedTab + 1);
            int iconIndex = Integer.parseInt(iconText, 10);
            boolean checked = (Boolean)this.items.elementAt(selected);
            if (checked) {
                g.drawImage(this.getImage(1), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (selected - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
            } else {
                g.drawImage(this.getImage(0), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (selected - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
            }

            g.drawImage(this.getImage(iconIndex), this.x + 15 + this.inset + this.borderWidth, this.top + this.rowHeight * (selected - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
            g.drawString(label, this.x + 30 + this.inset + this.borderWidth, this.top + this.rowHeight * (selected - this.firstVisible) + this.topMargin + this.padding / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            boolean checked = (Boolean)this.items.elementAt(selected);
            if (checked) {
                g.drawImage(this.getImage(1), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (selected - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
            } else {
                g.drawImage(this.getImage(0), this.x + this.inset + this.borderWidth, this.top + this.rowHeight * (selected - this.firstVisible) + this.topMargin + this.rowHeight / 2, Graphics.VCENTER | Graphics.LEFT);
            }

            g.drawString(this.getItem(selected), this.x + 15 + this.inset + this.borderWidth, this.top + this.rowHeight * (selected - this.firstVisible) + this.topMargin + this.padding / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (this.bordered) {
            if (this.active) {
                g.setColor(this.form.focusColor);
            } else {
                g.setColor(this.form.borderColor);
            }

            // The rectangle leaves out the extra 23 pixels that the height includes when
            // headerChanged.
            if (this.headerChanged) {
                g.drawRect(this.x, this.top, this.width - 1, this.height - 1 - 23);
            } else {
                g.drawRect(this.x, this.top, this.width - 1, this.height - 1);
            }
        }
    }
    
    /**
     * An index outside the state Vector throws, as Vector.elementAt does.
     */
    public final boolean isChecked(int index) {
    	return ((Boolean)this.items.elementAt(index)).booleanValue();
    }
    
    /**
     * Returns the lowest checked row, or -1 when no row is checked or the list is empty.
     */
    public final int findFirstChecked() {
    	for (int i = 0; i < this.getItemCount(); i++) {
			if (this.isChecked(i)) {
				return i;
			}
		}
    	
    	return -1;
    }

    /**
     * In radio mode the checked argument is ignored: the first checked row is cleared and index is
     * set to checked.
     */
    public final void setChecked(int index, boolean checked) {

        int i;
        if ((this.flags & 1) != 0) {
            // radio mode: uncheck the previous choice first
        	for (i = 0; i < this.getItemCount(); i++) {
				if (this.isChecked(i)) {
					this.items.removeElementAt(i);
        			this.items.insertElementAt(new Boolean(false), i);
					break;
				}
			}

        	this.items.removeElementAt(index);
            this.items.insertElementAt(new Boolean(true), index);
        } else {
            this.items.removeElementAt(index);
            this.items.insertElementAt(new Boolean(checked), index);
        }
        // A collapsed expandable list scrolls its single visible row to the entry just set, so
        // that entry stays on view.
        if(expandable && !this.active){
        	firstVisible = index;
        	selectedIndex = firstVisible;

        }
    }

    public final void handleKey(int keyCode) {
        int i;
        switch(keyCode) {
        // Keys -6 and -5 toggle the selected row, or make it the radio choice, and then report the
        // row to the form.
        case -6:
        case -5:
            if ((this.flags & 1) != 0) {
            	for (i = 0; i < this.getItemCount(); i++) {
    				if (this.isChecked(i)) {
    					this.items.removeElementAt(i);
    	    			this.items.insertElementAt(new Boolean(false), i);

    					break;
    				}
    				
    			}
            	this.items.removeElementAt(this.selectedIndex);
                this.items.insertElementAt(new Boolean(true), this.selectedIndex);
            } else {
                boolean checked = ((Boolean)this.items.elementAt(this.selectedIndex)).booleanValue();
                this.items.removeElementAt(this.selectedIndex);
                this.items.insertElementAt(new Boolean(!checked), this.selectedIndex);
            }
            
            // Lists of kind 5 notify the form of a change; all other kinds only repaint
            // themselves.
            if (this.kind == 5) {
        		form.notifyChanged(this);
            } else {
            	this.form.repaint(this);
            }
            this.form.onMenuAction(this, this.selectedIndex, true);
            return;
        // -7 reports index -1 to the form and changes no state.
        case -7:
            this.form.onMenuAction(this, -1, true);
            return;
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
        case 56:
        case 57:
            // number keys 1-9 pick a radio entry directly
            if ((this.flags & 1) != 0 && keyCode - 49 < this.getItemCount() && (this.selectedIndex != keyCode - 49 || !this.isChecked(this.selectedIndex))) {
                this.selectedIndex = keyCode - 49;
                this.setChecked(this.selectedIndex, true);
                this.form.onMenuAction(this, this.selectedIndex, true);
                return;
            }
            // A rejected digit stops here and is not passed on to the inherited handler.
            break;
        default:
            // All other keys go to the inherited handler.
            super.handleKey(keyCode);
        }
    }

	
}
