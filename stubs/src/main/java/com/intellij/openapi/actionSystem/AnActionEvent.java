package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform: the context an action is updated and performed in. */
public final class AnActionEvent {
    private final Project project;
    private final String place;
    private final Map<DataKey<?>, Object> data;
    private final Presentation presentation = new Presentation();

    /**
     * Data is looked up in a plain map given here, not a platform data context.
     */
    public AnActionEvent(@Nullable Project project, String place, Map<DataKey<?>, Object> data) {
        this.project = project;
        this.place = place;
        this.data = data;
    }

    @Nullable
    public Project getProject() {
        return project;
    }

    public String getPlace() {
        return place;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getData(DataKey<T> key) {
        return (T) data.get(key);
    }
}
