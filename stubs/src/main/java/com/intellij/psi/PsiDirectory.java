package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a folder on disk; files added to it are written there. */
public final class PsiDirectory implements PsiElement {
    private final VirtualFile folder;

    PsiDirectory(VirtualFile folder) {
        this.folder = folder;
    }

    @Nullable
    @Override
    public PsiElement getParent() {
        VirtualFile parent = folder.getParent();
        return parent == null ? null : new PsiDirectory(parent);
    }

    /** The file of that name in this folder, or null. */
    @Nullable
    public PsiFile findFile(String name) {
        VirtualFile child = folder.findChild(name);
        return child == null || child.isDirectory() ? null : new PsiPlainFile(child.getName(), null, child);
    }

    /** Writes the file's text into this folder under its name. */
    public PsiElement add(PsiElement element) {
        PsiFile file = (PsiFile) element;
        File target = new File(folder.toFile(), file.getName());
        try {
            Files.writeString(target.toPath(), file.getText(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new PsiPlainFile(file.getName(), file.getText(), LocalFileSystem.getInstance().findFileByPath(target.getPath()));
    }
}
