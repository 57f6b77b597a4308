package com.intellij.openapi.vcs.checkin

/** Stand-in for the IntelliJ Platform: a check run before a commit; a problem stops the commit. */
interface CommitCheck {
    enum class ExecutionOrder { EARLY }

    fun getExecutionOrder(): ExecutionOrder

    fun isEnabled(): Boolean

    suspend fun runCheck(commitInfo: CommitInfo): CommitProblem?
}
