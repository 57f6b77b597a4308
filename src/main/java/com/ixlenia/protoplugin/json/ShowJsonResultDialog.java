/*
 * Shows a block of text in a modal read-only dialog with a button that copies the whole text to
 * the system clipboard. The constructor fills the text area before calling init(), because
 * DialogWrapper builds its content from createCenterPanel during init, and that panel wraps the
 * already-created area.
 */
package com.ixlenia.protoplugin.json;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTextArea;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public final class ShowJsonResultDialog extends DialogWrapper {
    private final JBTextArea textArea;

    public ShowJsonResultDialog(@Nullable Project project, String title, String json) {
        super(project);
        setTitle(title);
        textArea = new JBTextArea(json);
        textArea.setEditable(false);
        // Places the caret at the start so a long text opens scrolled to its top rather than its
        // end.
        textArea.setCaretPosition(0);
        init();
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JBScrollPane scroll = new JBScrollPane(textArea);
        scroll.setPreferredSize(new Dimension(560, 360));
        panel.add(scroll, BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton copy = new JButton("复制到剪贴板");
        // Copies the current full text, not a selection. Passing null as owner means no notice is
        // sent when the clipboard contents are replaced.
        copy.addActionListener(e ->
                Toolkit.getDefaultToolkit().getSystemClipboard()
                        .setContents(new StringSelection(textArea.getText()), null));
        south.add(copy);
        panel.add(south, BorderLayout.SOUTH);
        panel.setBorder(JBUI.Borders.empty(8));
        return panel;
    }

    @Override
    protected Action @Nullable [] createActions() {
        return new Action[]{getOKAction()};
    }
}
