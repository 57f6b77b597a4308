package com.intellij.psi;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a node of a file's syntax tree. */
public interface PsiElement {
    @Nullable
    PsiElement getParent();
}
