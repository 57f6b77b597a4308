package com.intellij.lang.java;

/** Stand-in for the IntelliJ Platform: the Java language, as given to {@code PsiFileFactory}. */
public final class JavaLanguage {
    public static final JavaLanguage INSTANCE = new JavaLanguage();

    private JavaLanguage() {
    }
}
