package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a file with no syntax tree, its text kept in memory or read from disk. */
final class PsiPlainFile implements PsiFile {
    private final String name;
    private final String text;
    private final VirtualFile virtualFile;

    PsiPlainFile(String name, @Nullable String text, @Nullable VirtualFile virtualFile) {
        this.name = name;
        this.text = text;
        this.virtualFile = virtualFile;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getText() {
        if (text != null || virtualFile == null) {
            return text;
        }
        try {
            return new String(virtualFile.contentsToByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Nullable
    @Override
    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

    /** A plain file has no tree, so no leaf is found. */
    @Nullable
    @Override
    public PsiElement findElementAt(int offset) {
        return null;
    }

    @Nullable
    @Override
    public PsiElement getParent() {
        return null;
    }
}
