package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: a name in Java source. */
public interface PsiIdentifier extends PsiElement {
}
