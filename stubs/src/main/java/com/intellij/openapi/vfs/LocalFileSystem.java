package com.intellij.openapi.vfs;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: the local disk. */
public final class LocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    /** Null when nothing exists at the path. */
    @Nullable
    public VirtualFile findFileByPath(String path) {
        File f = new File(path);
        return f.exists() ? new VirtualFile(f) : null;
    }
}
