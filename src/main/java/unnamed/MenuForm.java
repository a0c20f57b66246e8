/*
 * Builds a screen with a bold, bordered title at the top, a "Back" label at the bottom and a
 * highlighted help text in the main area, then colours them from the form's theme fields. Key
 * handling reacts only to negative codes: -1 and -2 scroll the help text and repaint just that
 * item when it moved, while -5 hands control back to the search form through the midlet.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import ObraRia.ObraRia_2;

public final class MenuForm
extends BaseForm {

	public TextItem titleItem;
	public TextItem helpItem;
	public TextItem backItem;

	public MenuForm(ObraRia_2 midlet) {
		super();
		this.app = midlet;

		buildUI();
	}

	private void buildUI() {
		// create display items
		backItem = new TextItem(this, "Back");
		backItem.alignment = 0;
		titleItem = new TextItem(this, app.appName, 0, 0);
		titleItem.setLayout(0, 0, 1, 0);
		titleItem.alignment = 0;
	    titleItem.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	    titleItem.bordered = true;
	    helpItem = new TextItem(this, "About or Help", 0, 0);
	    helpItem.setLayout(4, 4, 3, 3);
	    helpItem.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
		helpItem.setHighlighted(true);
		helpItem.alignment = 0;

	    // add items: 2 = top, 3 = bottom, 4 = main area
		addItem(titleItem, (byte) 2);
		addItem(backItem, (byte) 3);
		addItem(helpItem, (byte) 4);

		// applyTheme reads items created above, so it must run after all three exist.
		applyTheme();
	}

	public final void applyTheme() {
		titleItem.background = textColor;
		titleItem.foreground = bgColor;
		helpItem.background = bgColor;
		backItem.background = borderColor;
	}

	public final synchronized void keyPressed(int k) {
		if (k < 0) {
			switch (k) {
				// navigation keys
				case -1:
					if (helpItem.scrollUp()) {
						repaint(helpItem);
						return;
					}
					break;
				case -5:
					app.switchSearchForm();
					break;
				case -2:
					if (helpItem.scrollDown()) {
						repaint(helpItem);
						return;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Only codes -4 to -1 repeat, so holding -5 does not switch forms again and again.
	 */
	public final synchronized void keyRepeated(int k) {
		if ((k < 0) && (k > -5)) {
			keyPressed(k);
		}
	}
}
