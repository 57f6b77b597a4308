/*
 * Runs as an early commit check that compares the local clock with a reference time from
 * TimeSkewChecker, fetched on the IO dispatcher. If the fetch fails, the commit goes ahead with no
 * prompt. When the gap exceeds MAX_SKEW_MS, a modal warning dialog is shown on the UI thread. The
 * button index it returns decides whether runCheck reports no problem or a TextCommitProblem.
 */
package com.ixlenia.protoplugin.vcs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vcs.checkin.CheckinHandler
import com.intellij.openapi.vcs.checkin.CommitCheck
import com.intellij.openapi.vcs.checkin.CommitInfo
import com.intellij.openapi.vcs.checkin.CommitProblem
import com.intellij.openapi.vcs.checkin.TextCommitProblem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

/**
 * 提交前校验本机与网络标准时间的偏移，超过 1 分钟则弹窗询问是否继续提交。
 */
class TimeSkewCommitCheckHandler(private val project: Project?) : CheckinHandler(), CommitCheck, DumbAware {

    override fun getExecutionOrder(): CommitCheck.ExecutionOrder =
        CommitCheck.ExecutionOrder.EARLY

    override fun isEnabled(): Boolean = true

    override suspend fun runCheck(commitInfo: CommitInfo): CommitProblem? {
        // Any exception from the fetch becomes null, and the elvis return treats a missing
        // reference time as no problem.
        val referenceMs = withContext(Dispatchers.IO) {
            try {
                TimeSkewChecker.fetchReferenceEpochMillis()
            } catch (e: Exception) {
                null
            }
        } ?: return null

        val localMs = System.currentTimeMillis()
        // The absolute difference counts clocks that are ahead or behind. For example, a gap of
        // 60,000 ms passes and 60,001 ms opens the dialog.
        if (abs(localMs - referenceMs) <= MAX_SKEW_MS) {
            return null
        }

        // The AtomicInteger carries the choice out of the invokeAndWait lambda. On the dispatch
        // thread the dialog is called directly instead.
        val picked = AtomicInteger(0)
        val app = ApplicationManager.getApplication()
        if (app.isDispatchThread) {
            picked.set(showSkewDialog(project))
        } else {
            app.invokeAndWait(
                {
                    picked.set(showSkewDialog(project))
                },
                ModalityState.defaultModalityState(),
            )
        }

        // Index 0 is the continue button, and any other returned index reports the problem.
        return if (picked.get() == 0) {
            null
        } else {
            TextCommitProblem("已取消提交：系统时间与网络时间相差超过 1 分钟。")
        }
    }

    private fun showSkewDialog(project: Project?): Int {
        val title = "系统时间可能不准确"
        val message =
            "本机时间与网络标准时间相差超过 1 分钟，可能导致提交记录时间异常。\n\n" +
                "建议校准：Windows「设置 → 时间和语言 → 日期和时间」中开启自动设置时间。\n\n" +
                "「确定」：继续本次提交；「取消」：中止本次提交（本地修改保留）。"
        val buttons = arrayOf("确定", "取消")
        // Default index 0 makes continuing the preselected button.
        return Messages.showDialog(
            project,
            message,
            title,
            buttons,
            0,
            Messages.getWarningIcon(),
            null,
        )
    }

    companion object {
        /**
         * The threshold is one minute in milliseconds, matching the dialog and problem texts.
         */
        const val MAX_SKEW_MS = 60_000L
    }
}
