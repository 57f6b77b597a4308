package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: an array type. */
public class PsiArrayType extends PsiType {
}
