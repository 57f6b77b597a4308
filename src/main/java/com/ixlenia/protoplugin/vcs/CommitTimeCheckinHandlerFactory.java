/*
 * Supplies the IDE commit flow with a check handler, building a new one for each commit panel from
 * that panel's project.
 */
package com.ixlenia.protoplugin.vcs;

import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.checkin.CheckinHandler;
import com.intellij.openapi.vcs.checkin.CheckinHandlerFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 提交代码（{@link CheckinProjectPanel}）时创建 {@link TimeSkewCommitCheckHandler}，
 * 在提交前校验本机时间与参考时间偏差。
 */
public final class CommitTimeCheckinHandlerFactory extends CheckinHandlerFactory {

    @NotNull
    @Override
    public CheckinHandler createHandler(@NotNull CheckinProjectPanel panel, @NotNull CommitContext commitContext) {
        // Only the project is passed to the handler; the panel itself and the commit context are
        // not handed on.
        return new TimeSkewCommitCheckHandler(panel.getProject());
    }
}
