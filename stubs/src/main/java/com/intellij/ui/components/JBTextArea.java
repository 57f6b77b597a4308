package com.intellij.ui.components;

import javax.swing.JTextArea;

/** Stand-in for the IntelliJ Platform: a plain JTextArea. */
public class JBTextArea extends JTextArea {
    public JBTextArea() {
    }

    public JBTextArea(String text) {
        super(text);
    }

    public JBTextArea(int rows, int columns) {
        super(rows, columns);
    }
}
