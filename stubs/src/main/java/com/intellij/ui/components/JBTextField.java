package com.intellij.ui.components;

import javax.swing.JTextField;

/** Stand-in for the IntelliJ Platform: a plain JTextField. */
public class JBTextField extends JTextField {
}
