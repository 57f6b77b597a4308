/*
 * Checks memo persistence through the stub host. One HostProject creates two memos and a theme and
 * saves them under the temporary folder. A second HostProject over the same folder loads that
 * state, and a MemoPanel built on it shows the first memo.
 */
package com.ixlenia.protoplugin.memo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.host.HostStart.HostProject;
import com.intellij.ui.components.JBTextArea;
import com.intellij.ui.components.JBTextField;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class MemoPersistenceTest {

    /** Memos and the theme survive a restart, and the panel opens on the first memo with its text. */
    @Test
    void memosComeBackAfterRestartWithTheFirstShown(@TempDir File dir) throws Exception {
        Document plugin;
        // The host serves only the services listed under projectService in plugin.xml; for any
        // other class getService returns null.
        try (InputStream in = getClass().getResourceAsStream("/META-INF/plugin.xml")) {
            plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        HostProject first = new HostProject(dir, plugin);
        MemoProjectService service = MemoProjectService.getInstance(first);
        MemoItem a = service.createMemo();
        a.title = "周会";
        a.content = "议题一\n议题二";
        service.createMemo().title = "second";
        service.setMemoTheme(MemoUiTheme.CUTE_CANDY);
        // Nothing is written to disk before this call; save encodes each loaded persistent
        // service's state.
        first.save();

        // A new HostProject has an empty service cache, so getInstance reads the stored state
        // again.
        HostProject reopened = new HostProject(dir, plugin);
        MemoProjectService loaded = MemoProjectService.getInstance(reopened);
        assertEquals(List.of("周会", "second"), loaded.getItems().stream().map(m -> m.title).toList());
        assertEquals(MemoUiTheme.CUTE_CANDY, loaded.getMemoTheme());

        MemoPanel panel = new MemoPanel(reopened);
        assertEquals("周会", find(panel, JBTextField.class).getText());
        assertEquals("议题一\n议题二", find(panel, JBTextArea.class).getText());
    }

    /**
     * Depth-first search that checks a parent before its children and returns the first component
     * of the type, or null. The first text field and text area found are taken as the memo's title
     * and body.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        for (Component child : c instanceof Container box ? box.getComponents() : new Component[0]) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
