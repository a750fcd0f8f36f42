/*
 * Wraps a search text field in a panel and keeps a short, most-recent-first search history that is
 * shown in a popup menu. Text enters the history through the inner MyModel when Enter is typed,
 * when the field loses focus, when a history item is picked and when the popup opens. Every model
 * change rebuilds the popup menu through updateMenu. When a history property name is given, the
 * history is saved to PropertiesComponent as newline-joined text after each change, and reset
 * reads it back. Alt+Down opens the popup and Alt+Up hides it.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.utils.HvdIcons;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.ide.ui.laf.darcula.ui.DarculaTextBorder;
import com.intellij.ide.ui.laf.darcula.ui.DarculaTextFieldUI;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.EmptyAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.JBMenuItem;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.Consumer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TextUI;

/**
 * 放大镜搜索框
 */
public class SearchTextPanel extends JPanel {
    /**
     * Search Gap
     */
    public static final int SEARCH_GAP = 6;

    private static final long serialVersionUID = -785656235608089436L;

    /**
     * Holds the full history list, but getSize reports at most myHistorySize entries, so the menu
     * and getHistory only see the first five.
     */
    private final MyModel myModel;
    private final JBTextField myTextField;
    /**
     * Stays null when the history popup is turned off, which is why every use of it checks for
     * null first.
     */
    private JPopupMenu myNativeSearchPopup;
    private String myNoItemsText;
    /**
     * Key for the saved history in PropertiesComponent; null keeps the history in memory only and
     * makes reset a no-op.
     */
    private String myHistoryPropertyName;

    // 历史记录弹出框的位置
    private int xAxes = 9;
    /**
     * Offset of the popup from the text field, overwritten by MyPopupMenu.show with the last
     * position used.
     */
    private int yAxes = 25;

    /**
     * SearchTextPanel
     */
    public SearchTextPanel() {
        this(true);
    }

    /**
     * SearchTextPanel
     *
     * @param historyPopupEnabled boolean
     */
    public SearchTextPanel(boolean historyPopupEnabled) {
        this(historyPopupEnabled, null);
    }

    /**
     * SearchTextPanel
     *
     * @param historyPropertyName String
     */
    public SearchTextPanel(String historyPropertyName) {
        this(true, historyPropertyName);
    }

    /**
     * SearchTextPanel
     *
     * @param historyPopupEnabled boolean
     * @param historyPropertyName String
     */
    public SearchTextPanel(boolean historyPopupEnabled, String historyPropertyName) {
        super(new BorderLayout());
        this.myModel = new MyModel();
        // The text field must exist before setHistoryPropertyName runs, because that call sets a
        // client property on it and reset writes its text.
        this.myTextField = getAndInitTextField();
        add(myTextField, BorderLayout.CENTER);
        // Saved history loads here, while the popup is still null, so the model's menu rebuild
        // does nothing; the updateMenu call below then fills the new popup from the loaded
        // history.
        setHistoryPropertyName(historyPropertyName);
        if (historyPopupEnabled) {
            this.myNativeSearchPopup = new MyPopupMenu();
            this.myNoItemsText = HvdBundle.message("searchtextpanel.menu.noitems.text");
            updateMenu();
            // Gives the popup to the field's UI as a client property, alongside the other search
            // client properties set on the field.
            myTextField.putClientProperty("JTextField.Search.FindPopup", myNativeSearchPopup);
        }
        if (toClearTextOnEscape()) {
            // Escape clears the field only when a platform application exists and an ActionManager
            // is available; otherwise no shortcut is registered.
            ActionManager actionManager = ActionManager.getInstance();
            if (actionManager != null) {
                EmptyAction.registerWithShortcutSet("TextComponent.ClearAction", CommonShortcuts.ESCAPE,
                    this);
            }
        }

        addTextFieldListener();
    }

    private void addTextFieldListener() {
        // 添加搜索框事件 向下方向键的时，显示 搜索历史记录
        myTextField.registerKeyboardAction(event -> {
            // 是否显示选择框
            if (myNativeSearchPopup == null || myNativeSearchPopup.isVisible()) {
                return;
            }
            // Saving the current text first puts it at the top of the menu. MyPopupMenu.show
            // repeats these steps, but the second addElement finds the text already at index 0 and
            // changes nothing.
            addCurrentTextToHistory();
            updateMenu();
            updateUI();
            myNativeSearchPopup.show(myTextField,
                xAxes, yAxes);
        }, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // 添加搜索框事件 向上方向键的时，隐藏 搜索历史记录
        myTextField.registerKeyboardAction(event -> {
            // 是否显示选择框
            if (myNativeSearchPopup == null || !myNativeSearchPopup.isVisible()) {
                return;
            }
            // Alt+Up only hides an open popup; when the popup is closed or disabled the key does
            // nothing.
            myNativeSearchPopup.setVisible(false);
        }, KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private JBTextField getAndInitTextField() {
        JBTextField textField = new MyTextField();
        textField.setColumns(15);
        addTextListener(textField);
        textField.putClientProperty("JTextField.variant", "search");
        textField.putClientProperty("JTextField.Search.Gap", JBUIScale.scale(SEARCH_GAP));
        // The search cancel action empties the field and then calls the onFieldCleared hook, which
        // does nothing in this class.
        textField.putClientProperty("JTextField.Search.CancelAction", (ActionListener) listener -> {
            textField.setText("");
            onFieldCleared();
        });
        return textField;
    }

    private void addTextListener(JBTextField textField) {
        // 添加焦点失去事件
        textField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent event) {
                // The text is added to history before the placeholder is shown for the field.
                SearchTextPanel.this.onFocusLost();
                JTextField source = (JTextField) event.getSource();
                String text = source.getText();
                // On focus loss an empty field shows the localized placeholder as empty text, and
                // its foreground turns gray.
                if ("".equals(text)) {
                    textField.getEmptyText().setText(HvdBundle.message("searchtextpanel.default.text"));
                    source.setForeground(JBColor.GRAY);
                }
            }

            @Override
            public void focusGained(FocusEvent event) {
                if (!(event.getSource() instanceof JTextField)) {
                    return;
                }
                JTextField source = (JTextField) event.getSource();
                String text = source.getText();
                // Gaining focus always restores the normal foreground; the text is cleared only
                // when it exactly equals the placeholder string.
                source.setForeground(JBColor.foreground());
                if (!text.equals(HvdBundle.message("searchtextpanel.default.text"))) {
                    return;
                }
                source.setText("");
            }
        });

        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent event) {
                super.keyTyped(event);
                // Enter键事件
                if (event.getKeyChar() == '\n') {
                    SearchTextPanel.this.addCurrentTextToHistory();
                }
            }
        });
    }

    public void onFieldCleared() {
    }

    private boolean toClearTextOnEscape() {
        // True only when the platform application exists, which decides whether the Escape clear
        // action is registered.
        return ApplicationManager.getApplication() != null;
    }

    private void onFocusLost() {
        addCurrentTextToHistory();
    }

    /**
     * Rebuilds the popup from scratch. An empty history gives a single disabled item with the
     * no-items text; otherwise a header row comes first, then one item per visible entry, at most
     * five.
     */
    private void updateMenu() {
        // 更新弹出事件
        if (myNativeSearchPopup != null) {
            myNativeSearchPopup.removeAll();

            int itemsCount = myModel.getSize();
            // 长度为0
            if (itemsCount == 0) {
                addMenuItem(myNoItemsText, false);
            } else {
                myNativeSearchPopup.add(createMenuHeadPanel());

                for (int i = 0; i < itemsCount; i++) {
                    String item = myModel.getElementAt(i);
                    addMenuItem(item, true);
                }
            }
        }
    }

    /**
     * Header row with a label on the left and a reset icon on the right. Clicking the icon clears
     * the history, saves an empty string under the property name and refreshes the popup UI. The
     * model change also rebuilds the menu down to the no-items entry.
     */
    private JPanel createMenuHeadPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(HvdUtil.createBorder(0, 10, 2, 10));
        JLabel leftLabel = new JLabel(HvdBundle.message("searchtextpanel.menu.head.text"));
        panel.add(leftLabel, BorderLayout.WEST);
        JLabel rightLabel = new JLabel(HvdUtil.isDarkTheme() ?
            HvdIcons.ICON_RESET_DEFAULT_DARK : HvdIcons.ICON_RESET_DEFAULT_LIGHT);
        rightLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                SearchTextPanel.this.setEmptyHistory();
                if (myHistoryPropertyName != null) {
                    PropertiesComponent.getInstance().setValue(myHistoryPropertyName,
                        StringUtil.join(getHistory(), "\n"));
                }
                SearchTextPanel.this.myNativeSearchPopup.updateUI();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The hover and normal icons follow the current theme and are swapped on mouse
                // enter and exit.
                rightLabel.setIcon(HvdUtil.isDarkTheme() ?
                    HvdIcons.ICON_RESET_HOVER_DARK : HvdIcons.ICON_RESET_HOVER_LIGHT);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                rightLabel.setIcon(HvdUtil.isDarkTheme() ?
                    HvdIcons.ICON_RESET_DEFAULT_DARK : HvdIcons.ICON_RESET_DEFAULT_LIGHT);
            }
        });
        panel.add(rightLabel, BorderLayout.EAST);
        return panel;
    }

    private void addMenuItem(String item, boolean enabled) {
        if (myNativeSearchPopup != null) {
            JMenuItem currentMenuItem = new JBMenuItem(item);
            // Each item takes the panel's current size as its preferred size, so menu items match
            // the search panel.
            currentMenuItem.setPreferredSize(this.getSize());
            if (!enabled) {
                currentMenuItem.setEnabled(false);
            }
            myNativeSearchPopup.add(currentMenuItem);
            // Picking an item copies it into the field and saves it again, which moves it to the
            // front of the history. The disabled no-items item does not fire this listener.
            currentMenuItem.addActionListener(event -> {
                myTextField.setText(item);
                addCurrentTextToHistory();
            });
        }
    }

    /**
     * 添加文本框监听事件
     *
     * @param listener DocumentListener
     */
    public void addDocumentListener(DocumentListener listener) {
        getTextEditor().getDocument().addDocumentListener(listener);
    }

    /**
     * 删除文本框监听事件
     *
     * @param listener DocumentListener
     */
    public void removeDocumentListener(DocumentListener listener) {
        getTextEditor().getDocument().removeDocumentListener(listener);
    }

    /**
     * 添加键盘监听事件
     *
     * @param listener KeyListener
     */
    public void addKeyboardListener(KeyListener listener) {
        getTextEditor().addKeyListener(listener);
    }

    /**
     * 设置历史记录
     *
     * @param aHistory List
     */
    public void setHistory(List<String> aHistory) {
        this.myModel.setItems(aHistory);
    }

    /**
     * 设置搜索关键字
     *
     * @param text String
     */
    public void setText(String text) {
        getTextEditor().setText(text);
    }

    /**
     * 清除文本框文字
     */
    public void resetText() {
        getTextEditor().setText("");
    }

    /**
     * 获取文本框文字
     *
     * @return string
     */
    public String getText() {
        return getTextEditor().getText();
    }

    /**
     * 添加 当前文本 到 历史记录中去
     */
    public void addCurrentTextToHistory() {
        // Add search item to history
        if (this.myModel.addElement(getText()) && myHistoryPropertyName != null) {
            PropertiesComponent.getInstance().setValue(myHistoryPropertyName, StringUtil.join(getHistory(), "\n"));
        }
    }

    /**
     * 获取历史记录
     *
     * @return List
     */
    public List<String> getHistory() {
        // Search items count in history model. Always less or equal to History Limit
        int itemsCount = this.myModel.getSize();
        // Copies only the visible entries, so the saved history never holds more than getSize
        // entries.
        List<String> history = new ArrayList<>(itemsCount);
        for (int i = 0; i < itemsCount; i++) {
            history.add(this.myModel.getElementAt(i));
        }
        return history;
    }

    /**
     * 选择 文本框文字
     */
    public void selectText() {
        getTextEditor().selectAll();
    }

    /**
     * 获取文本框
     *
     * @return JBTextField
     */
    public JBTextField getTextEditor() {
        return this.myTextField;
    }

    @Override
    public boolean requestFocusInWindow() {
        return this.myTextField.requestFocusInWindow();
    }

    @Override
    public void requestFocus() {
        // Focus moves to the text field only after pending focus changes settle; if there is no
        // global focus manager the request is ignored.
        IdeFocusManager ideFocusManager = IdeFocusManager.getGlobalInstance();
        if (ideFocusManager != null) {
            ideFocusManager.doWhenFocusSettlesDown(
                    () -> ideFocusManager.requestFocus(getTextEditor(), true));
        }
    }

    private void setHistoryPropertyName(String historyPropertyName) {
        myHistoryPropertyName = historyPropertyName;
        this.myTextField.putClientProperty("JTextField.Search.InplaceHistory", this.myHistoryPropertyName);
        // Loads the saved history at once, so setting the name also refreshes the model and clears
        // the field.
        reset();
    }

    /**
     * reload
     */
    public void reset() {
        if (myHistoryPropertyName == null) {
            return;
        }
        PropertiesComponent propertiesComponent = PropertiesComponent.getInstance();
        String history = propertiesComponent.getValue(myHistoryPropertyName);
        if (history != null) {
            // Splits on newlines and drops empty pieces; for example "abc\n\nxyz" becomes [abc,
            // xyz].
            String[] items = history.split("\n");
            ArrayList<String> result = new ArrayList<>();
            for (String item : items) {
                if (item != null && item.length() > 0) {
                    result.add(item);
                }
            }
            setHistory(result);
        } else {
            // With no saved value the history becomes empty instead of keeping older in-memory
            // entries.
            setEmptyHistory();
        }
        // Every reset that reaches this point ends with an empty text field.
        setSelectedItem("");
    }

    /**
     * 清空历史记录
     */
    protected void setEmptyHistory() {
        this.setHistory(new ArrayList<>());
    }

    /**
     * setSelectedItem
     *
     * @param str String
     */
    public void setSelectedItem(String str) {
        getTextEditor().setText(str);
    }

    /**
     * 获取选栏位置
     *
     * @return int
     */
    public int getSelectedIndex() {
        // Looks in the full list and is case-sensitive, returning -1 when the text is absent; with
        // history [Foo] and text "foo" it returns -1, although addElement treats the two as equal.
        return myModel.myFullList.indexOf(getText());
    }

    /**
     * Keeps history entries newest first, and each change is pushed to the popup menu and to list
     * listeners.
     */
    private class MyModel extends AbstractListModel<String> {
        private static final long serialVersionUID = 29543497945643L;
        private List<String> myFullList = new ArrayList<>();
        private String mySelectedItem;
        /**
         * Cap on visible entries; setHistorySize ignores values of zero or less.
         */
        private int myHistorySize = 5;

        @Override
        public int getSize() {
            return Math.min(myHistorySize, myFullList.size());
        }

        @Override
        public String getElementAt(int index) {
            // Out-of-range indices give an empty string instead of throwing.
            if (index < 0 || myFullList.size() <= index) {
                return "";
            }
            return myFullList.get(index);
        }

        /**
         * Trims the item and rejects blank input. A case-insensitive match at index 0 changes
         * nothing and returns false. A match further down is removed and reinserted at the front.
         * For example, [b, a, c] plus "A " becomes [A, b, c] with the new casing. A new item on a
         * list of five or more drops the last entry first.
         */
        public boolean addElement(String item) {
            String newItem = item.trim();
            if (newItem.isEmpty()) {
                return false;
            }

            int length = myFullList.size();
            int index = -1;
            for (int i = 0; i < length; i++) {
                if (StringUtil.equalsIgnoreCase(myFullList.get(i), newItem)) {
                    index = i;
                    break;
                }
            }
            if (index == 0) {
                return false;
            } else if (index > 0) {
                myFullList.remove(index);
            } else if (length >= myHistorySize) {
                myFullList.remove(myFullList.size() - 1);
            }
            this.insertElementAt(newItem, 0);
            return true;
        }

        /**
         * Inserts this item at the specified index.
         */
        public void insertElementAt(String item, int index) {
            myFullList.add(index, item);
            // Inserting fires a change, which also rebuilds the popup menu.
            this.fireContentsChanged();
        }

        public String getSelectedItem() {
            return mySelectedItem;
        }

        public void setSelectedItem(String item) {
            mySelectedItem = item;
        }

        public void fireContentsChanged() {
            // Rebuilds the popup menu and then tells list listeners the contents changed, passing
            // -1 for both indices.
            updateMenu();
            this.fireContentsChanged(this, -1, -1);
        }

        public void setItems(List<String> list) {
            // Copies the given list, so later changes to the caller's list do not reach the model.
            myFullList = new ArrayList<>(list);
            fireContentsChanged();
        }

        public void setHistorySize(int size) {
            if (size > 0) {
                this.myHistorySize = size;
            }
        }
    }

    private static class MyTextField extends JBTextField {
        private static final long serialVersionUID = -2435453623165474373L;

        @Override
        protected void processMouseEvent(MouseEvent event) {
            TextUI ui = getUI();
            // When the installed UI is a Condition that accepts the event, the event stops here
            // and the field's normal mouse handling is skipped.
            if ((ui instanceof Condition) && ((Condition) ui).value(event)) {
                return;
            }

            super.processMouseEvent(event);
        }

        @Override
        public void setUI(TextUI ui) {
            // On macOS the passed UI is ignored in favour of the Darcula text field UI; elsewhere
            // the passed UI is installed as usual.
            if (customSetupUIAndTextField(textUi -> super.setUI(textUi))) {
                return;
            }
            super.setUI(ui);
        }

        protected Rectangle getEmptyTextComponentBounds(Rectangle bounds) {
            // Narrows the placeholder area by an Integer gap on both sides; a gap of 4 on bounds x
            // 0, width 100 gives x 4, width 92. The given rectangle is changed in place and
            // returned.
            Object gapEmptyText = getClientProperty("JTextField.Search.GapEmptyText");
            if (gapEmptyText != null && gapEmptyText instanceof Integer) {
                Integer gapText = (Integer) gapEmptyText;
                bounds.x += gapText;
                bounds.width -= 2 * gapText;
            }
            return bounds;
        }

        private boolean customSetupUIAndTextField(Consumer<? super TextUI> uiConsumer) {
            if (SystemInfo.isMac) {
                ComponentUI ui = DarculaTextFieldUI.createUI(this);
                setBorder(new DarculaTextBorder());
                // The Darcula UI is installed only if createUI returned a TextUI. The method still
                // returns true, so the caller's UI is never installed on macOS.
                if (ui instanceof TextUI) {
                    uiConsumer.consume((TextUI) ui);
                }
                setOpaque(false);
                return true;
            }
            return false;
        }
    }

    private class MyPopupMenu extends JPopupMenu {
        private static final long serialVersionUID = -93453486345686489L;

        @Override
        public void show(Component invoker, int mX, int mY) {
            // Opening the popup always saves the current text and rebuilds the menu first, so the
            // newest search shows at the top.
            addCurrentTextToHistory();
            updateMenu();

            updateUI();
            super.show(invoker, mX, mY);
            // 记录最新的弹出位置
            if (xAxes != mX) {
                // Records where the popup was shown so the next Alt+Down opens it at the same
                // offset.
                xAxes = mX;
            }
            if (yAxes != mY) {
                yAxes = mY;
            }
        }
    }

}
