package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: a file or folder on the local disk. */
public final class VirtualFile {
    private final File file;

    VirtualFile(File file) {
        this.file = file.getAbsoluteFile();
    }

    public String getPath() {
        return file.getPath().replace(File.separatorChar, '/');
    }

    public String getName() {
        return file.getName();
    }

    /** The part after the last dot, or null when the name has none. */
    @Nullable
    public String getExtension() {
        int dot = file.getName().lastIndexOf('.');
        return dot < 0 ? null : file.getName().substring(dot + 1);
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Nullable
    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    @Nullable
    public VirtualFile findChild(String name) {
        File child = new File(file, name);
        return child.exists() ? new VirtualFile(child) : null;
    }

    public byte[] contentsToByteArray() throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public File toFile() {
        return file;
    }
}
