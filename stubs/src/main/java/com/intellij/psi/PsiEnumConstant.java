package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: a constant of an enum. */
public interface PsiEnumConstant extends PsiField {
}
