/*
 * Lets the user edit the result list length, character set, theme and language, moving focus with
 * up and down among one text field and three choice lists. A pick in a choice list is applied at
 * once through onMenuAction as a preview. The cancel key reapplies the language and theme still
 * stored in app. Saving copies the controls into app, stores them with saveDataRMS and applies
 * them. The command bar shows saveLabel and deleteLabel while the field is focused, and
 * selectLabel and saveLabel while a list is active. Keys not used for moving focus go to the
 * control that has it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import ObraRia.ObraRia_2;

public final class SettingsForm extends BaseForm {

    public TextItem titleItem;
    public TextInputField listItemsField;
    public TextItem charSetsLabel;
    public ChoiceList charSetsChoice;
    public TextItem themesLabel;
    public ChoiceList themesChoice;
    public TextItem languageLabel;
    public ChoiceList languageChoice;

    public CommandBar commandBar;
    public TextItem cancelButton;
    public TextItem saveButton;
    public TextItem clearButton;

    /**
     * Label texts swapped onto saveButton and clearButton as focus moves; they are not assigned in
     * this class.
     */
    public String selectLabel;
    public String saveLabel;
    public String deleteLabel;

    public SettingsForm(ObraRia_2 application) {
        app = application;
        initLayout();
    }

    private void initLayout() {
        titleItem = new TextItem(this, app.appName, 0, 0);
        titleItem.setLayout(0, 0, 1, 0);
        titleItem.alignment = 0;
        titleItem.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        titleItem.bordered = true;

        listItemsField = new TextInputField(this, "List items:", null, 0, 0, (byte) 2, true, true);
        listItemsField.setLayout(2, 2, 8, 0);
        listItemsField.maxLength = 2;

        charSetsLabel = new TextItem(this, "Char sets", 0, 0);
        charSetsLabel.setLayout(2, 2, 2, 0);
        charSetsChoice = new ChoiceList(this, (byte) 1, 4, false, true);
        charSetsChoice.setLayout(2, 2, -2, 0);
        charSetsChoice.addItem("No tone mark");
        charSetsChoice.addItem("VIQR");
        charSetsChoice.addItem("VNI");
        charSetsChoice.addItem("Unicode");

        themesLabel = new TextItem(this, "Themes", 0, 0);
        themesLabel.setLayout(2, 2, 2, 0);
        themesChoice = new ChoiceList(this, (byte) 1, 3, false, true);
        themesChoice.setLayout(2, 2, -2, 0);
        themesChoice.addItem("Blue");
        themesChoice.addItem("Red");
        themesChoice.addItem("Green");

        languageLabel = new TextItem(this, "Language", 0, 0);
        languageLabel.setLayout(2, 2, 2, 0);
        languageChoice = new ChoiceList(this, (byte) 1, 2, false, true);
        languageChoice.setLayout(2, 2, -2, 0);
        languageChoice.addItem("English");
        languageChoice.addItem(app.sTV);

        cancelButton = new TextItem(this, "Cancel");
        cancelButton.setLayout(1, 0, 0, 0);

        saveButton = new TextItem(this, "Save");
        saveButton.alignment = 0;

        clearButton = new TextItem(this, "Clear");
        clearButton.setLayout(0, 1, 0, 0);

        commandBar = new CommandBar(this, getWidth(), 23);
        commandBar.addButton(cancelButton, (byte) 0);
        commandBar.addButton(clearButton, (byte) 1);
        commandBar.addButton(saveButton, (byte) 4);

        this.addItem(titleItem, (byte) 2);
        this.addItem(listItemsField, (byte) 2);
        this.addItem(charSetsLabel, (byte) 2);
        this.addItem(charSetsChoice, (byte) 2);
        this.addItem(themesLabel, (byte) 2);
        this.addItem(themesChoice, (byte) 2);
        this.addItem(languageLabel, (byte) 2);
        this.addItem(languageChoice, (byte) 2);
        this.addItem(commandBar, (byte) 3);

        applyTheme();
    }

    public final void applyTheme() {
        titleItem.background = textColor;
        titleItem.foreground = bgColor;

        listItemsField.background = listColor;

        charSetsLabel.background = bgColor;
        charSetsChoice.background = bgColor;
        themesLabel.background = bgColor;
        themesChoice.background = bgColor;
        languageLabel.background = bgColor;
        languageChoice.background = bgColor;

        cancelButton.background = titleColor;
        saveButton.background = titleColor;
        clearButton.background = titleColor;
        commandBar.background = titleColor;
    }

    /**
     * Copies the stored values from app into the controls, checking the item at the index each
     * setting holds. The field shows the count as decimal text, so 10 becomes "10".
     */
    public final void loadSettings() {
        listItemsField.setText(String.valueOf(app.nListItems));
        charSetsChoice.setChecked(app.nCharSets, true);
        themesChoice.setChecked(app.nThemes, true);
        languageChoice.setChecked(app.nLanguage, true);
    }

    private void saveSettings() {
        // An empty field keeps the previous count. Otherwise the text is parsed, and the search
        // result list is set to show that many rows at once.
        if (listItemsField.getText().length() > 0) {
            app.nListItems = Integer.parseInt(listItemsField.getText());
            app.searchForm.resultList.visibleCount = app.nListItems;
        }
        // Each setting is the index of the first checked item, so the order of the addItem calls
        // above decides the stored numbers; for example, Green is theme 2.
        app.nCharSets = charSetsChoice.findFirstChecked();
        app.nThemes = themesChoice.findFirstChecked();
        app.nLanguage = languageChoice.findFirstChecked();
        // The app fields are set before saveDataRMS so the stored record holds the new values.
        // Language and theme are applied after that, and the search list is run again with an
        // empty query.
        app.saveDataRMS();
        app.setLanguage(app.nLanguage, app.nCharSets);
        app.refreshThemes(app.nThemes);
        app.searchList("", -2);
    }

    public final synchronized void keyPressed(int keyCode) {
        if (keyCode < 0) {
            switch (keyCode) {
                // -7 saves and returns to the search form, unless the field is focused.
                case -7:
                    if (listItemsField.focused) {
                        // while editing the count this key is passed on as -8
                        listItemsField.handleKey(-8);
                        return;
                    }
                    saveSettings();
                    app.switchSearchForm();
                    return;
                case -6:
                    // leave without saving: restore the stored language and theme
                    app.setLanguage(app.nLanguage, app.nCharSets);
                    app.refreshThemes(app.nThemes);
                    app.switchSearchForm();
                    return;
                // -5 saves only from the field; on a choice list it breaks out to the list's own
                // handling below.
                case -5:
                    if (listItemsField.focused) {
                        saveSettings();
                        app.switchSearchForm();
                    }
                    break;
                // Moving down leaves a control only from its last row and enters the next one at
                // row 0, in the order field, char sets, themes, language and back to the field. On
                // any other row the key falls through, so the active list moves its own selection.
                case -2:
                    if (listItemsField.focused) {
                        listItemsField.setFocused(false);
                        charSetsChoice.setActive(true);
                        charSetsChoice.setSelectedIndex(0);
                        // A choice list now has focus, so the bar offers selectLabel and saveLabel
                        // in place of saveLabel and deleteLabel.
                        saveButton.setText(selectLabel);
                        clearButton.setText(saveLabel);
                        commandBar.refresh();
                        return;
                    } else if (charSetsChoice.active && charSetsChoice.selectedIndex == charSetsChoice.getItemCount() - 1) {
                        themesChoice.setActive(true);
                        themesChoice.setSelectedIndex(0);
                        charSetsChoice.setActive(false);
                        return;
                    } else if (themesChoice.active && themesChoice.selectedIndex == themesChoice.getItemCount() - 1) {
                        languageChoice.setActive(true);
                        languageChoice.setSelectedIndex(0);
                        themesChoice.setActive(false);
                        return;
                    } else if (languageChoice.active && languageChoice.selectedIndex == languageChoice.getItemCount() - 1) {
                        listItemsField.setFocused(true);
                        languageChoice.setActive(false);
                        saveButton.setText(saveLabel);
                        clearButton.setText(deleteLabel);
                        commandBar.refresh();
                        return;
                    }
                    break;
                // Moving up mirrors this. A control is left only from row 0 and the previous one
                // is entered at its last row, with the field wrapping round to language.
                case -1:
                    if (listItemsField.focused) {
                        listItemsField.setFocused(false);
                        languageChoice.setSelectedIndex(languageChoice.getItemCount() - 1);
                        languageChoice.setActive(true);
                        saveButton.setText(selectLabel);
                        clearButton.setText(saveLabel);
                        commandBar.refresh();
                        return;
                    } else if (charSetsChoice.active && charSetsChoice.selectedIndex == 0) {
                        listItemsField.setFocused(true);
                        charSetsChoice.setActive(false);
                        saveButton.setText(saveLabel);
                        clearButton.setText(deleteLabel);
                        commandBar.refresh();
                        return;
                    } else if (themesChoice.active && themesChoice.selectedIndex == 0) {
                        charSetsChoice.setActive(true);
                        charSetsChoice.setSelectedIndex(charSetsChoice.getItemCount() - 1);
                        themesChoice.setActive(false);
                        return;
                    } else if (languageChoice.active && languageChoice.selectedIndex == 0) {
                        themesChoice.setActive(true);
                        themesChoice.setSelectedIndex(themesChoice.getItemCount() - 1);
                        languageChoice.setActive(false);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }

        // Keys not consumed above go to the focused field or to the active list. Each focus move
        // above turns the new control on and the old one off, leaving one control in focus.
        if (listItemsField.focused) {
            listItemsField.handleKey(keyCode);
            return;
        } else if (charSetsChoice.active) {
            charSetsChoice.handleKey(keyCode);
        } else if (languageChoice.active) {
            languageChoice.handleKey(keyCode);
        } else if (themesChoice.active) {
            themesChoice.handleKey(keyCode);
        }
    }

    /**
     * A held up or down key jumps straight to the neighbouring control whatever the current row,
     * and leaves the row of the newly active list unchanged. Only the moves to or from the field
     * swap the bar labels.
     */
    public final synchronized void keyRepeated(int keyCode) {
        if (keyCode == -1) {
            if (listItemsField.focused) {
                listItemsField.setFocused(false);
                languageChoice.setActive(true);
                saveButton.setText(selectLabel);
                clearButton.setText(saveLabel);
                commandBar.refresh();
                return;
            }
            else if (charSetsChoice.active) {
                listItemsField.setFocused(true);
                charSetsChoice.setActive(false);
                saveButton.setText(saveLabel);
                clearButton.setText(deleteLabel);
                commandBar.refresh();
                return;
            } else if (themesChoice.active) {
                charSetsChoice.setActive(true);
                themesChoice.setActive(false);
                return;
            } else if (languageChoice.active) {
                themesChoice.setActive(true);
                languageChoice.setActive(false);
                return;
            }
        } else if (keyCode == -2) {
            if (listItemsField.focused) {
                listItemsField.setFocused(false);
                charSetsChoice.setActive(true);
                saveButton.setText(selectLabel);
                clearButton.setText(saveLabel);
                commandBar.refresh();
                return;
            }
            else if (charSetsChoice.active) {
                themesChoice.setActive(true);
                charSetsChoice.setActive(false);
                return;
            } else if (themesChoice.active) {
                languageChoice.setActive(true);
                themesChoice.setActive(false);
                return;
            } else if (languageChoice.active) {
                listItemsField.setFocused(true);
                languageChoice.setActive(false);
                saveButton.setText(saveLabel);
                clearButton.setText(deleteLabel);
                commandBar.refresh();
            }
        }
    }

    /**
     * Previews a pick in a choice list and lays the form out again. The changed setting is applied
     * together with the other setting read from its own list. Items are matched by identity.
     */
    public final void onMenuAction(FormItem item, int selectedIndex, boolean popupClosed) {
        if (item == charSetsChoice) {
            app.setLanguage(languageChoice.findFirstChecked(), selectedIndex);
            this.updateLayout();
        } else if (item == themesChoice) {
            // refreshThemes gets the picked row directly, for example 1 for Red.
            app.refreshThemes(selectedIndex);
            this.updateLayout();
        } else if (item == languageChoice) {
            app.setLanguage(selectedIndex, charSetsChoice.findFirstChecked());
            this.updateLayout();
        }
    }
}
