package unnamed;

import ObraRia.ObraRia_2;

public final class ResultForm extends BaseForm {

    public TextItem titleItem;
    public TextItem contentItem;
    public TextItem pageCounter;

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
        titleItem.setFont(0, 1, 16);
        titleItem.bordered = true;

        contentItem = new TextItem(this, "", 0, 0);
        contentItem.setLayout(2, 2, 8, 3);
        contentItem.alignment = 0;
        contentItem.setFont(0, 4, 16);

        pageCounter = new TextItem(this, "", 0, 0);
        pageCounter.setLayout(4, 4, 3, 3);
        pageCounter.setFont(0, 2, 0);
        pageCounter.setHighlighted(true);

        this.addItem(titleItem, (byte) 2);
        this.addItem(contentItem, (byte) 2);
        this.addItem(navBar, (byte) 3);
        this.addItem(pageCounter, (byte) 4);

        applyTheme();
    }

    public final void applyTheme() {
        titleItem.background = textColor;
        titleItem.foreground = bgColor;

        contentItem.background = contentColor;
        contentItem.foreground = textColor;

        pageCounter.background = listColor;

        prevButton.background = titleColor;
        backButton.background = titleColor;
        nextButton.background = titleColor;
        navBar.background = titleColor;
    }

    public final synchronized void keyPressed(int keyCode) {
        if (keyCode < 0) {
            switch (keyCode) {
                case -7:
                case -4:
                    if (contentItem.enabled) {
                        app.searchContent(app.nCnt + 1);
                        return;
                    }
                    break;
                case -6:
                case -3:
                    if (contentItem.enabled) {
                        app.searchContent(app.nCnt - 1);
                        return;
                    }
                    break;
                case -5:
                    if (contentItem.enabled) {
                        app.searchForm.resultList.setSelectedIndex(app.nCnt);
                    }
                    app.switchSearchForm();
                    break;
                case -2:
                    if (contentItem.enabled && pageCounter.scrollDown()) {
                        this.repaint(pageCounter);
                        return;
                    }
                    break;
                case -1:
                    if (contentItem.enabled && pageCounter.scrollUp()) {
                        this.repaint(pageCounter);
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
        if (keyCode < 0 && keyCode > -5 && contentItem.enabled) {
            keyPressed(keyCode);
        }
    }

    public final void onItemChanged(FormItem item, int selectedIndex, boolean popupClosed) {
    }

    public final void onKeyHeld(int keyCode) {
    }
}
