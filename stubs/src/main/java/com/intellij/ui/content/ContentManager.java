package com.intellij.ui.content;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IntelliJ Platform: the contents of a tool window. */
public final class ContentManager {
    private final List<Content> contents = new ArrayList<>();

    public void addContent(Content content) {
        contents.add(content);
    }

    public List<Content> getContents() {
        return contents;
    }
}
