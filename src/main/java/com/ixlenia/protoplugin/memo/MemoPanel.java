/*
 * Builds the memo tool window's Swing UI. A list of memos sits on the left of a split pane, and a
 * title field and a wrapping content area sit on the right, under a toolbar with new, save and
 * delete buttons and a theme combo. The list model holds the same MemoItem objects that the
 * project service keeps, so creating, saving and deleting change the service's stored list
 * directly. Selecting a row loads that memo into the editor, while the loadingSelection flag makes
 * title-document events skip their list repaint. The theme is read from and written to the
 * service, and each change restyles every component with either IDE colors or a MemoThemeSpec
 * palette.
 */
package com.ixlenia.protoplugin.memo;

import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTextArea;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

/**
 * 左侧标题列表 + 右侧多行备忘录编辑；选中切换、保存、新建、删除。
 */
public final class MemoPanel extends JPanel {

    private final Project project;
    /**
     * Filled from MemoProjectService.getItems, so each element is the same object stored in the
     * service's state, not a copy made by this panel.
     */
    private final DefaultListModel<MemoItem> listModel = new DefaultListModel<>();
    private final JBList<MemoItem> list = new JBList<>(listModel);

    private final JBTextField titleField = new JBTextField();
    private final JBTextArea contentArea = new JBTextArea();
    private final JButton saveBtn = new JButton("保存");
    private final JButton newBtn = new JButton("新建");
    private final JButton deleteBtn = new JButton("删除");

    /** 与项目持久化同步的界面风格；切换写入项目配置。 */
    private final JLabel themeChooserLabel = new JLabel("界面风格");
    private final JComboBox<MemoUiTheme> themeCombo = new JComboBox<>(MemoUiTheme.values());

    private final JLabel titleLabel = new JLabel("标题");
    private final JLabel contentLabel = new JLabel("内容");
    private final JLabel flairLabel = new JLabel(" ", SwingConstants.CENTER);

    private final JPanel toolbar = new JPanel(new BorderLayout(8, 0));
    private final JPanel leftButtonBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
    private final JPanel themeChooserBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
    private final JPanel topStack = new JPanel(new BorderLayout());
    private final JSplitPane split;
    private final JBScrollPane listScroll;
    private final JBScrollPane contentScroll;
    private final JPanel titleBlock = new JPanel(new BorderLayout(4, 4));
    private final JPanel contentBlock = new JPanel(new BorderLayout(4, 4));
    private final JPanel right = new JPanel(new BorderLayout(8, 8));

    /**
     * True only while loadSelectedIntoEditor writes a memo into the title field, so
     * refreshSelectedTitleInList can skip those programmatic edits.
     */
    private boolean loadingSelection;
    /** 程序化恢复 {@link #themeCombo} 下拉时避免触发主题切换监听。 */
    private boolean themeComboSuppress;

    /**
     * Read by the list renderer on every paint, so it must be updated before the list is
     * repainted.
     */
    private MemoUiTheme currentTheme = MemoUiTheme.IDE_DEFAULT;

    /** 各风格切换前的默认标签字体，避免叠字体导致层层变大。 */
    private final Font defaultLabelFont;

    public MemoPanel(@NotNull Project project) {
        super(new BorderLayout(8, 8));
        this.project = project;
        // Captured before any theme changes label fonts, so every later font is derived from this
        // base and never from an already enlarged font.
        this.defaultLabelFont = titleLabel.getFont();
        setBorder(JBUI.Borders.empty(8));

        leftButtonBar.setOpaque(false);
        leftButtonBar.add(newBtn);
        leftButtonBar.add(saveBtn);
        leftButtonBar.add(deleteBtn);

        themeChooserBar.setOpaque(false);
        themeChooserBar.add(themeChooserLabel);
        themeChooserBar.add(themeCombo);

        toolbar.setOpaque(false);
        toolbar.add(leftButtonBar, BorderLayout.WEST);
        toolbar.add(themeChooserBar, BorderLayout.EAST);
        flairLabel.setOpaque(true);
        flairLabel.setFont(flairLabel.getFont().deriveFont(Font.PLAIN, 12f));
        topStack.setOpaque(false);
        topStack.add(flairLabel, BorderLayout.NORTH);
        topStack.add(toolbar, BorderLayout.CENTER);
        add(topStack, BorderLayout.NORTH);

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        installListRenderer();

        listScroll = new JBScrollPane(list);
        listScroll.setPreferredSize(new Dimension(200, 300));

        contentArea.setLineWrap(true);
        contentArea.setWrapStyleWord(true);
        contentScroll = new JBScrollPane(contentArea);

        titleBlock.setOpaque(false);
        titleBlock.add(titleLabel, BorderLayout.NORTH);
        titleBlock.add(titleField, BorderLayout.CENTER);
        contentBlock.setOpaque(false);
        contentBlock.add(contentLabel, BorderLayout.NORTH);
        contentBlock.add(contentScroll, BorderLayout.CENTER);

        right.setOpaque(false);
        right.add(titleBlock, BorderLayout.NORTH);
        right.add(contentBlock, BorderLayout.CENTER);

        titleField.setPreferredSize(new Dimension(200, 28));

        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, right);
        split.setResizeWeight(0.28);
        split.setOpaque(false);
        add(split, BorderLayout.CENTER);

        // Shows the project's stored theme in the combo and applies it directly;
        // themeComboSuppress is raised around the programmatic selection and is the flag the combo
        // listener checks before saving.
        MemoUiTheme initial = MemoProjectService.getInstance(project).getMemoTheme();
        themeComboSuppress = true;
        themeCombo.setSelectedItem(initial);
        themeComboSuppress = false;
        applyTheme(initial);

        // A change that passes the suppress check is saved to the project service before the panel
        // is restyled, so reopening the panel restores it.
        themeCombo.addActionListener(e -> {
            if (themeComboSuppress) {
                return;
            }
            MemoUiTheme t = (MemoUiTheme) themeCombo.getSelectedItem();
            if (t != null) {
                MemoProjectService.getInstance(project).setMemoTheme(t);
                applyTheme(t);
            }
        });

        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a selection is still changing, such as
                // during a mouse drag, so the editor is loaded once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                loadSelectedIntoEditor();
            }
        });

        // After the listener, so selecting the first memo also loads it into the editor.
        reloadListModel();

        newBtn.addActionListener(e -> createMemo());
        saveBtn.addActionListener(e -> saveCurrent());
        deleteBtn.addActionListener(e -> deleteCurrent());

        // All three document callbacks route to refreshSelectedTitleInList, so every insert,
        // removal or attribute change in the title schedules a list repaint.
        titleField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                refreshSelectedTitleInList();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                refreshSelectedTitleInList();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                refreshSelectedTitleInList();
            }
        });
    }

    /**
     * The renderer consults currentTheme each time a cell is painted. With IDE_DEFAULT it keeps
     * DefaultListCellRenderer's colors; any other theme paints opaque cells in the spec's list
     * colors, with selected rows using listSelectedBg and listSelectedFg. applyTheme reinstalls it
     * on each theme change.
     */
    private void installListRenderer() {
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> jList, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(jList, value, index, isSelected, cellHasFocus);
                if (value instanceof MemoItem item) {
                    setText(item.displayTitle());
                }
                if (currentTheme != MemoUiTheme.IDE_DEFAULT) {
                    MemoThemeSpec spec = MemoThemeSpec.forTheme(currentTheme);
                    setOpaque(true);
                    if (isSelected) {
                        setBackground(spec.listSelectedBg);
                        setForeground(spec.listSelectedFg);
                    } else {
                        setBackground(spec.listBg);
                        setForeground(spec.text);
                    }
                }
                return this;
            }
        });
    }

    /**
     * Sets currentTheme before reinstalling the renderer and repainting, so cells pick up the new
     * palette. IDE_DEFAULT must branch off before MemoThemeSpec.forTheme, because forTheme throws
     * for that value.
     */
    private void applyTheme(@NotNull MemoUiTheme theme) {
        currentTheme = theme;
        installListRenderer();
        list.repaint();

        if (theme == MemoUiTheme.IDE_DEFAULT) {
            applyIdeTheme();
            return;
        }

        MemoThemeSpec spec = MemoThemeSpec.forTheme(theme);
        // One rounded one-pixel border in the spec's fieldBorder color with 4 by 6 padding; it is
        // shared by the title field and the content scroll pane.
        Border softField = JBUI.Borders.compound(
                new LineBorder(spec.fieldBorder, 1, true),
                JBUI.Borders.empty(4, 6));

        Color panelBg = spec.panelBg;
        setBackground(panelBg);
        // Containers are made opaque so the spec background actually paints; applyIdeTheme sets
        // them back to non-opaque.
        topStack.setOpaque(true);
        topStack.setBackground(panelBg);
        toolbar.setBackground(panelBg);
        toolbar.setOpaque(true);
        leftButtonBar.setOpaque(true);
        leftButtonBar.setBackground(panelBg);
        themeChooserBar.setOpaque(true);
        themeChooserBar.setBackground(panelBg);
        themeChooserLabel.setForeground(spec.text);
        flairLabel.setBackground(panelBg);
        flairLabel.setForeground(spec.text);

        split.setBackground(panelBg);
        listScroll.setBackground(panelBg);
        listScroll.getViewport().setBackground(spec.listBg);
        list.setBackground(spec.listBg);
        list.setForeground(spec.text);

        right.setBackground(panelBg);
        titleBlock.setBackground(panelBg);
        contentBlock.setBackground(panelBg);
        titleLabel.setForeground(spec.text);
        contentLabel.setForeground(spec.text);

        // Only CUTE_CANDY shows the flair banner and decorated bold labels one point larger than
        // the base font. Every other custom theme hides the banner and restores plain label text
        // and the captured base font, so switching away undoes the candy look.
        if (theme == MemoUiTheme.CUTE_CANDY) {
            flairLabel.setVisible(true);
            flairLabel.setText("\u2728 \u4eca\u5929\u4e5f\u8981\u751c\u751c\u54d2\uff5e \u9009\u4e00\u6761\u5907\u5fd8\uff0c\u628a\u60f3\u6cd5\u7559\u4e0b\u6765\u5427 \ud83d\udc95");
            titleLabel.setText("\ud83d\udcdd \u6807\u9898");
            contentLabel.setText("\ud83d\udc97 \u6b63\u6587");
            titleLabel.setFont(defaultLabelFont.deriveFont(Font.BOLD, defaultLabelFont.getSize() + 1f));
            contentLabel.setFont(defaultLabelFont.deriveFont(Font.BOLD, defaultLabelFont.getSize() + 1f));
        } else {
            flairLabel.setVisible(false);
            flairLabel.setText(" ");
            titleLabel.setText("\u6807\u9898");
            contentLabel.setText("\u5185\u5bb9");
            titleLabel.setFont(defaultLabelFont);
            contentLabel.setFont(defaultLabelFont);
        }

        // The title field carries the soft border itself, while the content area's border is
        // placed on its scroll pane.
        styleTextField(titleField, spec, softField);
        styleTextArea(contentArea, contentScroll, spec, softField);

        styleAccentButton(newBtn, spec);
        styleAccentButton(saveBtn, spec);
        styleAccentButton(deleteBtn, spec);

        themeCombo.setBackground(spec.editorBg);
        themeCombo.setForeground(spec.text);

        // Borders, fonts and label visibility can change component sizes, so layout is redone
        // before repainting.
        revalidate();
        repaint();
    }

    /**
     * Restores the IDE look with colors fetched from UIUtil at call time, so the panel follows
     * whichever IDE theme is active when it is chosen. It also undoes each override that
     * applyTheme makes: opacity, banner, label fonts, field borders, button styling and combo
     * colors.
     */
    private void applyIdeTheme() {
        Color panelBg = UIUtil.getPanelBackground();
        Color editorBg = UIUtil.getTextFieldBackground();
        Color fg = UIUtil.getTextFieldForeground();
        Color listBg = UIUtil.getListBackground();

        setBackground(panelBg);
        topStack.setOpaque(false);
        topStack.setBackground(panelBg);
        toolbar.setBackground(panelBg);
        toolbar.setOpaque(false);
        leftButtonBar.setOpaque(false);
        themeChooserBar.setOpaque(false);
        themeChooserLabel.setForeground(UIUtil.getLabelForeground());
        flairLabel.setVisible(false);
        flairLabel.setText(" ");
        flairLabel.setBackground(panelBg);
        flairLabel.setForeground(UIUtil.getLabelForeground());

        split.setBackground(panelBg);
        listScroll.setBackground(panelBg);
        listScroll.getViewport().setBackground(listBg);
        list.setBackground(listBg);
        list.setForeground(UIUtil.getTreeForeground());

        right.setBackground(panelBg);
        titleBlock.setBackground(panelBg);
        contentBlock.setBackground(panelBg);
        titleLabel.setText("\u6807\u9898");
        contentLabel.setText("\u5185\u5bb9");
        titleLabel.setFont(defaultLabelFont);
        contentLabel.setFont(defaultLabelFont);
        titleLabel.setForeground(UIUtil.getLabelForeground());
        contentLabel.setForeground(UIUtil.getLabelForeground());

        resetFieldLook(titleField, editorBg, fg);
        resetFieldLook(contentArea, editorBg, fg);
        // As in styleTextArea, the visible border goes on the scroll pane, replacing the custom
        // theme's, and the area keeps only its padding.
        contentScroll.setBorder(JBUI.Borders.customLine(UIUtil.getBoundsColor(), 1));
        contentArea.setBorder(JBUI.Borders.empty(4, 6));

        contentScroll.getViewport().setBackground(editorBg);
        contentArea.setCaretColor(fg);
        titleField.setCaretColor(fg);

        resetButton(newBtn);
        resetButton(saveBtn);
        resetButton(deleteBtn);
        resetCombo(themeCombo);

        revalidate();
        repaint();
    }

    /**
     * Selection colors come from the look and feel's TextArea keys, falling back to the list
     * selection colors when a key has no value.
     */
    private static void resetFieldLook(JTextComponent c, Color bg, Color fg) {
        c.setOpaque(true);
        c.setBackground(bg);
        c.setForeground(fg);
        c.setBorder(JBUI.Borders.compound(
                JBUI.Borders.customLine(UIUtil.getBoundsColor(), 1),
                JBUI.Borders.empty(4, 6)));
        Color selBg = UIManager.getColor("TextArea.selectionBackground");
        if (selBg == null) {
            selBg = UIUtil.getListSelectionBackground();
        }
        Color selFg = UIManager.getColor("TextArea.selectionForeground");
        if (selFg == null) {
            selFg = UIUtil.getListSelectionForeground();
        }
        c.setSelectionColor(selBg);
        c.setSelectedTextColor(selFg);
    }

    /**
     * A null background and foreground make the button inherit its colors again, and the accent
     * border is replaced by plain 4 by 12 padding.
     */
    private static void resetButton(JButton b) {
        b.setOpaque(false);
        b.setBackground(null);
        b.setForeground(null);
        b.setBorder(JBUI.Borders.empty(4, 12));
    }

    private static void resetCombo(JComboBox<?> combo) {
        combo.setOpaque(true);
        combo.setBackground(null);
        combo.setForeground(null);
    }

    /**
     * Selected text reuses the list's selected-row colors, so highlighted text matches the
     * highlighted memo.
     */
    private static void styleTextField(JBTextField field, MemoThemeSpec spec, Border border) {
        field.setOpaque(true);
        field.setBackground(spec.editorBg);
        field.setForeground(spec.text);
        field.setBorder(border);
        field.setCaretColor(spec.text);
        field.setSelectedTextColor(spec.listSelectedFg);
        field.setSelectionColor(spec.listSelectedBg);
    }

    /**
     * The area itself gets no border; the themed border goes on the scroll pane so it stays fixed
     * while the text scrolls. The viewport is painted editorBg so the space below short content
     * matches the text background.
     */
    private static void styleTextArea(JBTextArea area, JScrollPane scroll, MemoThemeSpec spec, Border border) {
        area.setOpaque(true);
        area.setBackground(spec.editorBg);
        area.setForeground(spec.text);
        area.setBorder(JBUI.Borders.empty());
        area.setCaretColor(spec.text);
        area.setSelectedTextColor(spec.listSelectedFg);
        area.setSelectionColor(spec.listSelectedBg);
        scroll.setBorder(border);
        scroll.getViewport().setBackground(spec.editorBg);
    }

    private static void styleAccentButton(JButton b, MemoThemeSpec spec) {
        b.setOpaque(true);
        b.setBackground(spec.buttonBg);
        b.setForeground(spec.buttonFg);
        b.setBorder(JBUI.Borders.compound(
                new LineBorder(spec.accent, 1, true),
                JBUI.Borders.empty(5, 14)));
        // Turns off the focus rectangle that would otherwise be drawn inside the rounded accent
        // border.
        b.setFocusPainted(false);
    }

    /**
     * Rebuilds the model from the service's live list. Clearing the model leaves nothing selected,
     * so when at least one memo exists row 0 is selected, which fires the selection listener and
     * loads that memo.
     */
    private void reloadListModel() {
        listModel.clear();
        List<MemoItem> items = MemoProjectService.getInstance(project).getItems();
        for (MemoItem m : items) {
            listModel.addElement(m);
        }
        if (!items.isEmpty() && list.getSelectedIndex() < 0) {
            list.setSelectedIndex(0);
        }
    }

    /**
     * The service creates and stores the memo with empty title and content, and the same object is
     * appended here, so the model and the service stay in step. Selecting it scrolls it into view
     * and loads its empty fields before focus moves to the title.
     */
    private void createMemo() {
        MemoItem m = MemoProjectService.getInstance(project).createMemo();
        listModel.addElement(m);
        list.setSelectedValue(m, true);
        titleField.requestFocusInWindow();
    }

    /**
     * Writes the editor text into the selected item in place. Because that object lives in the
     * service's state, the change is what the service returns from getState. With nothing selected
     * the call does nothing.
     */
    private void saveCurrent() {
        MemoItem m = list.getSelectedValue();
        if (m == null) {
            return;
        }
        m.title = titleField.getText();
        m.content = contentArea.getText();
        m.updated = System.currentTimeMillis();
        list.repaint();
    }

    /**
     * The index is read before removal so the selection can move to the row that took its place.
     * With three memos, deleting index 2 leaves size 2 and selects min(2, 1) = 1; deleting index 0
     * selects min(0, 1) = 0. When the list becomes empty the editor is cleared explicitly.
     */
    private void deleteCurrent() {
        MemoItem m = list.getSelectedValue();
        if (m == null) {
            return;
        }
        int idx = list.getSelectedIndex();
        MemoProjectService.getInstance(project).removeById(m.id);
        listModel.removeElement(m);
        if (!listModel.isEmpty()) {
            int next = Math.min(idx, listModel.getSize() - 1);
            list.setSelectedIndex(Math.max(0, next));
        } else {
            clearEditor();
        }
    }

    /**
     * Null title or content is shown as empty text. The flag is reset in finally, so an exception
     * cannot leave it set and silence later title repaints.
     */
    private void loadSelectedIntoEditor() {
        MemoItem m = list.getSelectedValue();
        loadingSelection = true;
        try {
            if (m == null) {
                clearEditor();
            } else {
                titleField.setText(m.title != null ? m.title : "");
                contentArea.setText(m.content != null ? m.content : "");
            }
        } finally {
            loadingSelection = false;
        }
    }

    private void clearEditor() {
        titleField.setText("");
        contentArea.setText("");
    }

    /**
     * Does nothing during a programmatic load. Otherwise the repaint is deferred with invokeLater
     * until the current document event has finished.
     */
    private void refreshSelectedTitleInList() {
        if (loadingSelection) {
            return;
        }
        SwingUtilities.invokeLater(list::repaint);
    }
}
