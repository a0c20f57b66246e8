/*
 * Runs the main search screen: a title and word input field at the top, a result list in the main
 * area and a popup menu with Settings, About, Help and Exit. Edits in the field arrive at
 * onItemChanged(-1), which cleans the text and asks the midlet to search; the -4 and -3 keys page
 * the list through searchList with +1 or -1. Focus moves between the field and the list, and
 * activeItem records which holds it so the menu can hand focus back when it closes. While the menu
 * is open it receives every key.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import ObraRia.ObraRia_2;

public final class SearchForm extends BaseForm {

	public TextItem  titleItem;
	public TextInputField inputField;
	public IconList  resultList;
	private FormItem activeItem;
	/**
	 * Cleaned search text, set only in onItemChanged and reused by the paging keys -4 and -3.
	 */
	private String   query;
	public String    listHint;
	public String    inputHint;
	public ListPopup menu;

	public SearchForm(ObraRia_2 midlet) {
		super();
		this.app = midlet;

		buildUI();
	}

	// Layout definition
	private void buildUI() {
	    // create context menu
		menu = new ListPopup();
		menu.addItem("Settings");
		menu.addItem("About");
		menu.addItem("Help");
		menu.addItem("Exit");
		menu.setTitle("Cancel");
		menu.setFooter("Select");

		// create display items
		titleItem = new TextItem(this, app.appName, 0, 0);
		titleItem.setLayout(0, 0, 1, 0);
		titleItem.alignment = 0;
	    titleItem.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	    titleItem.bordered = true;
	    inputField = new TextInputField(this, "Input Word:", null,
		                                0, 0, (byte) 0, true, false);
	    inputField.setLayout(0, 0, 10, 0);
	    inputField.maxLength = 25;
	    resultList = new IconList(this);
	    resultList.setLayout(0, 0, 5, 0);
	    resultList.setTitle("Options");
	    resultList.setFooter(inputHint);

	    // add items: 2 = top, 4 = main area, 5 = popup
		addItem(titleItem, (byte) 2);
		addItem(inputField, (byte) 2);
		addItem(resultList, (byte) 4);
		addItem(menu, (byte) 5);

		applyTheme();

		// focus
		activeItem = inputField;
	    // setFocused also repaints the field.
	    activeItem.setFocused(true);
	}

	public final void applyTheme() {
		titleItem.background = textColor;
		titleItem.foreground = bgColor;
		inputField.background = listColor;
		resultList.background = listColor;
		resultList.setColorScheme(app.nThemes);
		menu.background = listColor;
	}

	public final synchronized void keyPressed(int k) {
		// The open popup takes every key, so the field and list below ignore input until
		// onMenuAction closes it.
		if (menu.enabled) {
			menu.handleKey(k);
			return;
		}

		// special keys are negative
		if (k < 0) {
			switch (k) {
				case -7: // delete or show content
					// In the field, -7 is turned into -8, which TextInputField treats as deleting
					// one character; outside the field it opens the content form.
					if (inputField.focused) {
						inputField.handleKey(-8);
						return;
					}
					app.switchContentForm();
					return;
				case -6: // open menu
					// Focus is taken off the active item while the menu shows; onMenuAction gives
					// it back through activeItem.
					activeItem.setFocused(false);
					menu.setup(this, 4, true, getHeight());
					repaint(menu);
					return;
				case -5: // select
					// With the field focused, select opens content only when the list has a
					// selected entry; with the list focused, the chosen entry is copied into the
					// field and focus returns there.
					if (inputField.focused) {
						if (resultList.selectedIndex >= 0) {
							app.switchContentForm();
							return;
						}
					}
					else {
						resultList.setFocused(false);
						resultList.setFooter(inputHint);
						inputField.setText(resultList.getSelectedItem());
						inputField.setFocused(true);
						activeItem = inputField;
					}
					return;
				case -4:
					// Paging happens only when the list has focus; the break lets the key also
					// reach the list's handleKey below.
					if (resultList.focused) app.searchList(query, +1);
					break;
				case -3:
					if (resultList.focused) app.searchList(query, -1);
					break;
				case -2:
					// From the field, -2 enters the list only if it has entries; from the list's
					// last entry it returns to the field and then falls through to the shared
					// handling below.
					if (inputField.focused && (resultList.getItemCount() > 0)){
						inputField.setFocused(false);
						resultList.setFooter(listHint);
						resultList.setFocused(true);
						activeItem = resultList;
						return;
					}
					else if (resultList.focused && (resultList.selectedIndex == (resultList.getItemCount() - 1))) {
						resultList.setFocused(false);
						resultList.setFooter(inputHint);
						inputField.setFocused(true);
						activeItem = inputField;
					}
					break;
				case -1:
					if (inputField.focused && (resultList.getItemCount() > 0)){
						inputField.setFocused(false);
						resultList.setFooter(listHint);
						resultList.setFocused(true);
						activeItem = resultList;
						return;
					}
					else if (resultList.focused && (resultList.selectedIndex == 0)) {
						resultList.setFocused(false);
						resultList.setFooter(inputHint);
						inputField.setFocused(true);
						activeItem = inputField;
					}
					break;
				default:
					break;
			}
		}

		// Keys not consumed above go to whichever item has focus.
		if (inputField.focused) {
			inputField.handleKey(k);
		}
		else if (resultList.focused) {
			if (k < 0) { // do not readjust focus on non-alpha keystrokes
				resultList.handleKey(k);
				return;
			}
			// A non-negative key while the list is focused moves focus back to the field and types
			// the key there, so typing resumes without navigating.
			resultList.setFocused(false);
			resultList.setFooter(inputHint);
			inputField.setFocused(true);
			activeItem = inputField;
			inputField.handleKey(k);
		}
	}

	public final synchronized void keyReleased(int k) {
		// Releases matter only to the field, where they drive the shift label and mode.
		if (inputField.focused) inputField.onKeyReleased(k);
	}

	public final synchronized void keyRepeated(int k) {
		if (inputField.focused) {
			// Holding -7 in the field clears everything before the cursor at once instead of
			// repeating single deletes.
			if (k == -7) {
				inputField.deleteBeforeCursor();
			}
			else if ((k == -3) || (k == -4)) {
				inputField.handleKey(k);
			}
			else inputField.onKeyRepeated(k);
		}
		else {
			if ((k == -3) || (k == -4)) {
				keyPressed(k);
			}
			else if (k == -1) {
				// In the list, holding -1 or -2 jumps straight to the first or last entry and
				// repaints only when the selection changed.
				if (resultList.selectedIndex > 0) {
					resultList.setSelectedIndex(0);
					repaint(resultList);
				}
			}
			else if (k == -2) {
				if (resultList.selectedIndex < (resultList.getItemCount() - 1)) {
					resultList.setSelectedIndex(resultList.getItemCount() - 1);
					repaint(resultList);
				}
			}
		}
	}

	/**
	 * Menu indexes 0 to 3 follow the addItem order in buildUI and -1 means cancel. Calls from any
	 * other item, such as the field forwarding '*', match neither branch and do nothing.
	 */
	public final void onMenuAction(FormItem fi, int index, boolean repaint) {
		if (fi == menu) {
			activeItem.setFocused(true);
			menu.enabled = false;

			switch (index) {
			case 0: // Settings
				app.switchSettingForm();
				break;
			case 1: // About
				app.switchAboutForm();
				break;
			case 2: // Help
				app.switchHelpForm();
				break;
			case 3: // Exit
				// destroyApp followed by notifyDestroyed is the MIDlet sequence for ending the
				// application from inside.
				app.destroyApp(true);
				app.notifyDestroyed();
				break;
			case -1: // Cancel
				if (repaint) repaint();
				break;
			}
		}
		else if (fi == resultList) {
			repaint(resultList);
		}
	}

	public final void onItemChanged(int i) {
		// Only -1, the text-changed code sent by TextInputField, starts a search; codes 0, 1 and 2
		// from shift changes are ignored here.
		if (i == -1) {
			// sanitize strings
			query = inputField.getText().toLowerCase();
			query = app.uniConvert.replaceSubstring(query, "-", "");
			query = app.uniConvert.replaceSubstring(query, "'", "");
			app.searchList(query, 0);
		}
	}
}
