package com.ixlenia.protoplugin.vcs;

import java.net.HttpURLConnection;
import java.net.URL;

import org.jetbrains.annotations.Nullable;

/**
 * 通过 HTTP HEAD 的 {@code Date} 头获取网络参考时间。
 * 所有请求均失败时返回 {@code null}。
 */
public final class TimeSkewChecker {

    private static final int CONNECT_MS = 5_000;
    private static final int READ_MS = 5_000;
    private static final String[] HEAD_URLS = {
        "https://www.aliyun.com",
        "https://www.qq.com",
        "https://www.baidu.com",
    };

    private TimeSkewChecker() {
    }

    @Nullable
    public static Long fetchReferenceEpochMillis() {
        // Hosts are tried in order, and later ones are contacted only when earlier ones give no
        // positive Date.
        // The setting protoplugin.timeCheckUrls, a comma-separated list, replaces the fixed hosts.
        for (String spec : System.getProperty("protoplugin.timeCheckUrls", String.join(",", HEAD_URLS)).split(",")) {
            Long t = tryHeadDate(spec);
            if (t != null && t > 0) {
                return t;
            }
        }
        return null;
    }

    @Nullable
    private static Long tryHeadDate(String spec) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(spec).openConnection();
            c.setRequestMethod("HEAD");
            c.setInstanceFollowRedirects(true);
            // Each host can wait up to 5 s to connect and 5 s to read.
            c.setConnectTimeout(CONNECT_MS);
            c.setReadTimeout(READ_MS);
            c.setRequestProperty("User-Agent", "ProtoPlugin-TimeCheck/1.0");
            c.connect();
            long d = c.getDate();
            // getDate yields 0 when the Date header is missing, and that counts as a failure.
            return d > 0 ? d : null;
        } catch (Exception ignored) {
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
