/*
 * Tests the commit time check end to end on this machine. dateServer answers HTTP requests with a
 * Date header shifted by a chosen number of seconds, and the protoplugin.timeCheckUrls system
 * property points the check at it. runCheck drives the factory's CommitCheck through runBlocking.
 * A null result lets the commit go on; a large skew ends in an error because the prompt needs a
 * display.
 */
package com.ixlenia.protoplugin.vcs;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.checkin.CommitCheck;
import com.intellij.openapi.vcs.checkin.CommitInfo;
import com.intellij.openapi.vcs.checkin.CommitProblem;

import java.awt.HeadlessException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** runCheck through the factory, against a server on this machine that sends a Date of its choosing. */
class TimeSkewCommitCheckTest {

    @AfterEach
    void clearSetting() {
        // System properties are global to the JVM, so the URL is cleared after each test to keep
        // it out of the next one.
        System.clearProperty("protoplugin.timeCheckUrls");
    }

    @Test
    void commitGoesOnWhenTheClockAgreesOrNoReferenceAnswers() throws Exception {
        // Offset 0 makes the reference clock agree with this one.
        try (ServerSocket server = dateServer(0)) {
            System.setProperty("protoplugin.timeCheckUrls", "http://localhost:" + server.getLocalPort() + "/");
            assertNull(runCheck());
        }
        // A port with nothing listening: no reference time, so the commit goes on.
        int freePort;
        // Port 0 lets the system pick a free port; once the socket closes nothing listens there,
        // so the check's connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            freePort = s.getLocalPort();
        }
        System.setProperty("protoplugin.timeCheckUrls", "http://localhost:" + freePort + "/");
        assertNull(runCheck());
    }

    /** Two minutes off, the check asks the user; headless, the dialog can't be shown. */
    @Test
    void skewOverAMinuteAsksTheUser() throws Exception {
        try (ServerSocket server = dateServer(120)) {
            System.setProperty("protoplugin.timeCheckUrls", "http://localhost:" + server.getLocalPort() + "/");
            // The prompt fails with HeadlessException, which reaches the test wrapped in
            // IllegalStateException.
            Exception e = assertThrows(IllegalStateException.class, TimeSkewCommitCheckTest::runCheck);
            assertInstanceOf(HeadlessException.class, e.getCause());
        }
    }

    private static CommitProblem runCheck() throws Exception {
        CommitCheck check = (CommitCheck) new CommitTimeCheckinHandlerFactory()
                .createHandler(() -> null, new CommitContext());
        CommitInfo info = new CommitInfo() {
        };
        // runCheck is a Kotlin suspend function; runBlocking supplies its continuation and waits
        // for the CommitProblem or null.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> check.runCheck(info, cont));
    }

    /** Answers each request with a Date header offset from this clock by the given seconds. */
    private static ServerSocket dateServer(long offsetSeconds) throws Exception {
        ServerSocket server = new ServerSocket(0);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                // Once the test closes the server, accept throws and the loop ends because
                // isClosed is true.
                try (Socket s = server.accept()) {
                    // One read of up to 4096 bytes takes in the request; the reply does not depend
                    // on what it says.
                    s.getInputStream().read(new byte[4096]);
                    // The RFC 1123 form in UTC is the format HTTP uses for Date; offset 120 gives
                    // a time two minutes ahead.
                    String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(
                            ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(offsetSeconds));
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nDate: " + date + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                    // closed
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
        return server;
    }
}
