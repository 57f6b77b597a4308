/*
 * Extracts the java_package option and every rpc declared inside services named ServiceNService.
 * Each rpc is recorded with its service number and its zero-based order within that service.
 * Service blocks are found by a header regex and bounded by brace counting, then scanned for rpc
 * declarations.
 */
package com.ixlenia.protoplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析 CmdRpc 风格 proto：仅处理 {@code service ServiceNService { ... }} 内的 {@code rpc} 行。
 */
public final class ProtoFileParser {

    private static final Pattern JAVA_PACKAGE = Pattern.compile(
            "option\\s+java_package\\s*=\\s*\"([^\"]+)\"\\s*;",
            Pattern.MULTILINE
    );

    private static final Pattern SERVICE_HEADER = Pattern.compile(
            "\\bservice\\s+(\\w+)\\s*\\{"
    );

    /**
     * Only rpcs that end with a semicolon match. A declaration followed by an option block in
     * braces is not recorded and does not advance the order.
     */
    private static final Pattern RPC_LINE = Pattern.compile(
            "\\brpc\\s+(\\w+)\\s*\\(\\s*(\\w+)\\s*\\)\\s*returns\\s*\\(\\s*(\\w+)\\s*\\)\\s*;",
            Pattern.MULTILINE
    );

    private ProtoFileParser() {
    }

    public static ProtoParseResult parse(String content) {
        String javaPkg = null;
        Matcher jm = JAVA_PACKAGE.matcher(content);
        if (jm.find()) {
            javaPkg = jm.group(1);
        }

        List<RpcMethodInfo> out = new ArrayList<>();
        Matcher sm = SERVICE_HEADER.matcher(content);
        while (sm.find()) {
            String serviceName = sm.group(1);
            Integer idx = parseServiceIndex(serviceName);
            if (idx == null) {
                continue;
            }
            // sm.end() is just past the '{' that the header pattern consumed, so subtracting one
            // points at that brace.
            int blockStart = sm.end() - 1;
            int blockEnd = findMatchingBrace(content, blockStart);
            if (blockEnd < 0) {
                continue;
            }
            String block = content.substring(blockStart + 1, blockEnd);
            Matcher rm = RPC_LINE.matcher(block);
            // Restarts at zero for each service, so it lines up with the order of constants in
            // that service's Method enum.
            int rpcIndex = 0;
            while (rm.find()) {
                String rpcName = rm.group(1);
                String req = rm.group(2);
                String res = rm.group(3);
                out.add(new RpcMethodInfo(serviceName, idx, rpcIndex, rpcName, req, res));
                rpcIndex++;
            }
        }
        return new ProtoParseResult(javaPkg, out);
    }

    static Integer parseServiceIndex(String serviceName) {
        // For example, Service12Service gives 12. Names without digits or with extra text give
        // null, and the service is skipped.
        Matcher m = Pattern.compile("^Service(\\d+)Service$").matcher(serviceName);
        if (m.matches()) {
            return Integer.parseInt(m.group(1));
        }
        return null;
    }

    /** openBraceIndex 指向 '{' 的索引，返回对应 '}' 的索引，否则 -1 */
    static int findMatchingBrace(String s, int openBraceIndex) {
        // The loop starts at the opening brace itself, so depth becomes one on the first
        // character, and the brace that brings it back to zero closes the block.
        int depth = 0;
        for (int i = openBraceIndex; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                if (--depth == 0) {
                    return i;
                }
            }
        }
        // Returned when the braces never balance before the end of the text, for example in a
        // truncated file.
        return -1;
    }
}
