package com.intellij.ui.components;

import javax.swing.JList;
import javax.swing.ListModel;

/** Stand-in for the IntelliJ Platform: a plain JList. */
public class JBList<E> extends JList<E> {
    public JBList(ListModel<E> model) {
        super(model);
    }
}
