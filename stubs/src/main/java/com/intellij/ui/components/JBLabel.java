package com.intellij.ui.components;

import javax.swing.JLabel;

/** Stand-in for the IntelliJ Platform: a plain JLabel. */
public class JBLabel extends JLabel {
    public JBLabel(String text) {
        super(text);
    }
}
