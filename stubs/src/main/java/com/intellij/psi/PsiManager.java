package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: the syntax trees of a project's files and folders. */
public final class PsiManager {
    private static final PsiManager INSTANCE = new PsiManager();

    public static PsiManager getInstance(Project project) {
        return INSTANCE;
    }

    @Nullable
    public PsiDirectory findDirectory(VirtualFile file) {
        return file.isDirectory() ? new PsiDirectory(file) : null;
    }

    @Nullable
    public PsiFile findFile(VirtualFile file) {
        // A Java file gets its tree from the JDK's compiler; other files stay plain.
        if (!file.isDirectory() && "java".equals(file.getExtension())) {
            return new PsiJavacFile(file);
        }
        return file.isDirectory() ? null : new PsiPlainFile(file.getName(), null, file);
    }
}
