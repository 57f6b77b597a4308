package com.intellij.openapi.editor;

/** Stand-in for the IntelliJ Platform: a text editor, of which only the caret is asked for. */
public interface Editor {
    CaretModel getCaretModel();
}
