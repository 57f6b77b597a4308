package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: a Java type. */
public abstract class PsiType {
}
