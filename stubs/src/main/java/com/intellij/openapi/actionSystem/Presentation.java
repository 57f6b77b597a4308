package com.intellij.openapi.actionSystem;

/** Stand-in for the IntelliJ Platform: whether an action is shown and enabled at a place. */
public final class Presentation {
    private boolean enabled = true;
    private boolean visible = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabledAndVisible(boolean enabledAndVisible) {
        enabled = enabledAndVisible;
        visible = enabledAndVisible;
    }
}
