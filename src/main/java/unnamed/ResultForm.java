/*
 * Shows one search result: a bold title bar, the underlined word, and a wrapped, scrollable
 * meaning text above a Prev / Back / Next command bar. Key presses step to the neighbouring result
 * through app.searchContent with app.nCnt plus or minus one, or scroll the meaning text. -5
 * returns to the search form, first setting its result list to the same index. Every action except
 * that return is ignored while wordItem is disabled.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import ObraRia.ObraRia_2;

public final class ResultForm extends BaseForm {

    public TextItem titleItem;
    public TextItem wordItem;
    public TextItem meaningItem;

    public CommandBar navBar;
    public TextItem prevButton;
    public TextItem backButton;
    public TextItem nextButton;

    public ResultForm(ObraRia_2 application) {
        app = application;
        initLayout();
    }

    private void initLayout() {
        prevButton = new TextItem(this, "Prev");
        prevButton.setLayout(1, 0, 0, 0);

        backButton = new TextItem(this, "Back");
        backButton.alignment = 0;

        nextButton = new TextItem(this, " Next");
        nextButton.setLayout(0, 1, 0, 0);

        navBar = new CommandBar(this, getWidth(), 23);
        navBar.addButton(prevButton, (byte) 0);
        navBar.addButton(nextButton, (byte) 1);
        navBar.addButton(backButton, (byte) 4);

        titleItem = new TextItem(this, app.appName, 0, 0);
        titleItem.setLayout(0, 0, 1, 0);
        titleItem.alignment = 0;
        titleItem.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        titleItem.bordered = true;

        wordItem = new TextItem(this, "", 0, 0);
        wordItem.setLayout(2, 2, 8, 3);
        wordItem.alignment = 0;
        wordItem.setFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_LARGE);

        meaningItem = new TextItem(this, "", 0, 0);
        meaningItem.setLayout(4, 4, 3, 3);
        meaningItem.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        // Highlighting resets visibleLines to 0, so TextItem paints this text wrapped over several
        // lines on a filled background instead of as one line.
        meaningItem.setHighlighted(true);

        this.addItem(titleItem, (byte) 2);
        this.addItem(wordItem, (byte) 2);
        this.addItem(navBar, (byte) 3);
        this.addItem(meaningItem, (byte) 4);

        applyTheme();
    }

    /**
     * Colours are int values copied into each item, so this has to run again whenever the form
     * colours change. The title swaps the text and background colours.
     */
    public final void applyTheme() {
        titleItem.background = textColor;
        titleItem.foreground = bgColor;

        wordItem.background = contentColor;
        wordItem.foreground = textColor;

        meaningItem.background = listColor;

        prevButton.background = titleColor;
        backButton.background = titleColor;
        nextButton.background = titleColor;
        navBar.background = titleColor;
    }

    public final synchronized void keyPressed(int keyCode) {
        if (keyCode < 0) {
            switch (keyCode) {
                // -7 and -4 move to the next result and -6 and -3 to the previous one; no range
                // check is made here.
                case -7:
                case -4:
                    if (wordItem.enabled) {
                        app.searchContent(app.nCnt + 1);
                        return;
                    }
                    break;
                case -6:
                case -3:
                    if (wordItem.enabled) {
                        app.searchContent(app.nCnt - 1);
                        return;
                    }
                    break;
                case -5:
                    if (wordItem.enabled) {
                        // Keeps the search list selection on the result being shown before going
                        // back.
                        app.searchForm.resultList.setSelectedIndex(app.nCnt);
                    }
                    app.switchSearchForm();
                    break;
                case -2:
                    // scrollDown and scrollUp return false at either end of the text, so only a
                    // real move repaints the meaning area.
                    if (wordItem.enabled && meaningItem.scrollDown()) {
                        this.repaint(meaningItem);
                        return;
                    }
                    break;
                case -1:
                    if (wordItem.enabled && meaningItem.scrollUp()) {
                        this.repaint(meaningItem);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final synchronized void keyReleased(int keyCode) {

    }

    public final synchronized void keyRepeated(int keyCode) {
        // Only codes -1 to -4 repeat, so holding a direction keeps stepping or scrolling, while
        // the confirm and soft keys act once.
        if (keyCode < 0 && keyCode > -5 && wordItem.enabled) {
            keyPressed(keyCode);
        }
    }

    public final void onItemChanged(FormItem item, int selectedIndex, boolean popupClosed) {
    }

    public final void onKeyHeld(int keyCode) {
    }
}
