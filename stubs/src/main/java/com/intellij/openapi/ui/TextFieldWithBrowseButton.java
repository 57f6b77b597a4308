package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a text field with a button that opens a file chooser. */
public class TextFieldWithBrowseButton extends JPanel {
    private final JTextField textField = new JTextField();
    private final JButton button = new JButton("...");

    public TextFieldWithBrowseButton() {
        super(new BorderLayout(2, 0));
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    /**
     * The description and project are ignored; the platform chooser would show the description,
     * while this Swing chooser shows only a title.
     */
    public void addBrowseFolderListener(String title, @Nullable String description, @Nullable Project project,
                                        FileChooserDescriptor descriptor) {
        button.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(textField.getText());
            chooser.setDialogTitle(descriptor.getTitle() != null ? descriptor.getTitle() : title);
            chooser.setFileSelectionMode(descriptor.isChooseFolders()
                    ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                textField.setText(chooser.getSelectedFile().getPath());
            }
        });
    }
}
