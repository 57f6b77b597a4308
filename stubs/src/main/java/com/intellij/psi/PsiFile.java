package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a file's syntax tree. */
public interface PsiFile extends PsiElement {
    String getName();

    String getText();

    /** Null for a file made in memory. */
    @Nullable
    VirtualFile getVirtualFile();

    /** The leaf at the offset, or null past the end of the text. */
    @Nullable
    PsiElement findElementAt(int offset);
}
