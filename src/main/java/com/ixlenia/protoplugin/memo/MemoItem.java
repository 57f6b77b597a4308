/*
 * Holds one memo entry as public mutable fields: an id, a title, content and an updated number.
 * String fields start as empty strings and updated starts at 0 when the no-argument constructor is
 * used. displayTitle gives the text to show, substituting a placeholder for a missing or blank
 * title.
 */
package com.ixlenia.protoplugin.memo;

/** 备忘录条目。 */
public class MemoItem {
    public String id = "";
    public String title = "";
    public String content = "";
    public long updated = 0L;

    public MemoItem() {
    }

    public MemoItem(String id, String title, String content, long updated) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.updated = updated;
    }

    /**
     * A title of only spaces counts as missing. Any other title is returned trimmed.
     */
    public String displayTitle() {
        if (title == null || title.trim().isEmpty()) {
            return "(无标题)";
        }
        return title.trim();
    }
}
