package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: a Java source file. */
public interface PsiJavaFile extends PsiFile {
}
