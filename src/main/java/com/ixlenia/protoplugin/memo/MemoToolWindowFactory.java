/*
 * Supplies the memo tool window. init sets the stripe title, and createToolWindowContent builds
 * one MemoPanel for the project and adds it as non-lockable content, using the same string as its
 * display name.
 */
package com.ixlenia.protoplugin.memo;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 备忘录工具窗；stripe 标题见 {@link #init}。
 */
public final class MemoToolWindowFactory implements ToolWindowFactory {

    public static final String TOOL_WINDOW_ID = "MyCustomMemo";

    /** 底部 / 侧栏 stripe 文案。 */
    public static final String TOOL_WINDOW_STRIPE_TITLE = "我的自定义备忘录";

    @Override
    public void init(@NotNull ToolWindow toolWindow) {
        // Only ToolWindowEx exposes setStripeTitle; any other ToolWindow keeps its existing stripe
        // title.
        if (toolWindow instanceof ToolWindowEx ex) {
            ex.setStripeTitle(TOOL_WINDOW_STRIPE_TITLE);
        }
    }

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        MemoPanel panel = new MemoPanel(project);
        Content content = ContentFactory.getInstance().createContent(panel, TOOL_WINDOW_STRIPE_TITLE, false);
        toolWindow.getContentManager().addContent(content);
    }
}
