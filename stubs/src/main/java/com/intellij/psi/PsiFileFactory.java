/*
 * The project is ignored and one shared factory is returned.
 */
package com.intellij.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;

/** Stand-in for the IntelliJ Platform: makes files in memory. */
public final class PsiFileFactory {
    private static final PsiFileFactory INSTANCE = new PsiFileFactory();

    public static PsiFileFactory getInstance(Project project) {
        return INSTANCE;
    }

    /**
     * Ignores language; no syntax tree, unlike the platform.
     */
    public PsiFile createFileFromText(String name, JavaLanguage language, CharSequence text) {
        return new PsiPlainFile(name, text.toString(), null);
    }
}
