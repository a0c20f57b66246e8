package unnamed;

import ObraRia.ObraRia_2;

public final class MenuForm
extends BaseForm {

	public TextItem titleItem;
	public TextItem helpItem;
	public TextItem backItem;

	public MenuForm(ObraRia_2 midlet) {
		super();
		this.midlet = midlet;

		buildUI();
	}

	private void buildUI() {
		// create display items
		backItem = new TextItem(this, "Back");
		backItem.alignment = 0;
		titleItem = new TextItem(this, midlet.appName, 0, 0);
		titleItem.setMargins(0, 0, 1, 0);
		titleItem.alignment = 0;
	    titleItem.setFont(0, 1, 16);
	    titleItem.bold = true;
	    helpItem = new TextItem(this, "About or Help", 0, 0);
	    helpItem.setMargins(4, 4, 3, 3);
	    helpItem.setFont(0, 2, 8);
		helpItem.setHighlighted(true);
		helpItem.alignment = 0;

	    // add items: 2 = top, 3 = bottom, 4 = main area
		add(titleItem, (byte) 2);
		add(backItem, (byte) 3);
		add(helpItem, (byte) 4);

		applyTheme();
	}

	public final void applyTheme() {
		titleItem.fillColor = highlightColor;
		titleItem.textColor = backColor;
		helpItem.fillColor = backColor;
		backItem.fillColor = borderColor;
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
					midlet.switchSearchForm();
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

	public final synchronized void keyRepeated(int k) {
		if ((k < 0) && (k > -5)) {
			keyPressed(k);
		}
	}
}
