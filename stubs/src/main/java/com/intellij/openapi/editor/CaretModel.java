package com.intellij.openapi.editor;

/** Stand-in for the IntelliJ Platform: the editor's caret. */
public interface CaretModel {
    int getOffset();
}
