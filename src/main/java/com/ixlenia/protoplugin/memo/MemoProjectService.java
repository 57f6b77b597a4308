/*
 * Project-level persistent store for the memo list and the chosen panel theme, saved in the
 * protoPluginMemos.xml storage under the name ProtoPluginMemos. The platform serializes the object
 * returned by getState and hands a deserialized one to loadState, which repairs null or empty
 * fields with defaults. getItems returns the live list, so callers that add to it or mutate its
 * items change what gets saved. The theme is kept as a persistence id string and converted through
 * MemoUiTheme.
 */
package com.ixlenia.protoplugin.memo;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * 项目级存储：备忘录列表（每个 memo 含独立 title + 大段 content）。
 */
@com.intellij.openapi.components.State(
        name = "ProtoPluginMemos",
        storages = @Storage("protoPluginMemos.xml")
)
public final class MemoProjectService implements PersistentStateComponent<MemoProjectService.State> {

    /**
     * Looks up the service registered for this project, so callers in the same project share one
     * list.
     */
    public static MemoProjectService getInstance(@NotNull Project project) {
        return project.getService(MemoProjectService.class);
    }

    /**
     * Public mutable fields that the platform's state serializer reads and writes.
     */
    public static final class State {
        public List<MemoItem> items = new ArrayList<>();
        /** 持久化 id，如 {@link MemoUiTheme#getPersistenceId()}。 */
        public String memoThemeId = MemoUiTheme.IDE_DEFAULT.getPersistenceId();
    }

    private State state = new State();

    @Override
    public @NotNull State getState() {
        return state;
    }

    /**
     * Replaces the whole state. A null list or a null or empty theme id is repaired, so later
     * calls never see null there.
     */
    @Override
    public void loadState(@NotNull State loaded) {
        state = loaded;
        if (state.items == null) {
            state.items = new ArrayList<>();
        }
        if (state.memoThemeId == null || state.memoThemeId.isEmpty()) {
            state.memoThemeId = MemoUiTheme.IDE_DEFAULT.getPersistenceId();
        }
    }

    public List<MemoItem> getItems() {
        return state.items;
    }

    /**
     * Each new memo gets a random UUID id, empty strings rather than null, and the current time in
     * milliseconds, and is appended at the end of the list.
     */
    public MemoItem createMemo() {
        MemoItem m = new MemoItem();
        m.id = UUID.randomUUID().toString();
        m.title = "";
        m.content = "";
        m.updated = System.currentTimeMillis();
        state.items.add(m);
        return m;
    }

    /**
     * Removes only the first memo whose id matches; an unknown id leaves the list unchanged.
     */
    public void removeById(@NotNull String id) {
        Iterator<MemoItem> it = state.items.iterator();
        while (it.hasNext()) {
            MemoItem m = it.next();
            if (id.equals(m.id)) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Linear scan; returns null when no memo has the id.
     */
    public MemoItem findById(@NotNull String id) {
        for (MemoItem m : state.items) {
            if (id.equals(m.id)) {
                return m;
            }
        }
        return null;
    }

    /** 当前「我的备忘录」面板使用的界面风格（项目级）。 */
    public @NotNull MemoUiTheme getMemoTheme() {
        // Ids that match no theme fall back to IDE_DEFAULT through fromPersistenceId.
        return MemoUiTheme.fromPersistenceId(state.memoThemeId);
    }

    public void setMemoTheme(@NotNull MemoUiTheme theme) {
        state.memoThemeId = theme.getPersistenceId();
    }
}
