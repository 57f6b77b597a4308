package com.intellij.openapi.actionSystem;

/** Stand-in for the IntelliJ Platform: the places an action is shown in. */
public final class ActionPlaces {
    public static final String PROJECT_VIEW_POPUP = "ProjectViewPopup";
    public static final String EDITOR_POPUP = "EditorPopup";

    private ActionPlaces() {
    }

    public static boolean isPopupPlace(String place) {
        return place != null && place.endsWith("Popup");
    }
}
