package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: a field of a class. */
public interface PsiField extends PsiElement {
    String getName();

    PsiType getType();

    boolean hasModifierProperty(String name);
}
