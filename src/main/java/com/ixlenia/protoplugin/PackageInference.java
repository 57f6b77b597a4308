package com.ixlenia.protoplugin;

import com.intellij.openapi.vfs.VirtualFile;

public final class PackageInference {

    private PackageInference() {
    }

    /**
     * Maps a folder to a package name, e.g. "/m/src/main/java/com/a/cmd" gives "com.a.cmd". A null
     * folder yields the placeholder package; a folder outside any java source root gives "".
     */
    public static String inferPackage(VirtualFile directory) {
        if (directory == null) {
            return "com.example.cmd.cmds";
        }
        String path = directory.getPath().replace('\\', '/');
        String marker = "/src/main/java/";
        // A folder's path has no trailing slash, so src/main/java itself is matched with one added.
        int idx = (path + "/").indexOf(marker);
        if (idx >= 0) {
            String sub = path.substring(Math.min(path.length(), idx + marker.length()));
            if (sub.isEmpty()) {
                return "";
            }
            return sub.replace('/', '.');
        }
        // When the path has no src/main/java, the part after the last "/java/" is used.
        int j = path.lastIndexOf("/java/");
        if (j >= 0) {
            String sub = path.substring(j + "/java/".length());
            return sub.replace('/', '.');
        }
        return "";
    }
}
