package com.intellij.psi;

/** Stand-in for the IntelliJ Platform: modifier names. */
public interface PsiModifier {
    String STATIC = "static";
}
