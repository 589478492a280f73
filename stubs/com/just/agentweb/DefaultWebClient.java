/*
 * Part of the AgentWeb stand-in (com.just.agentweb, not served by Maven Central): how a link to
 * another app (a scheme other than http/https) is opened.
 */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        /** Ask the user before leaving for the other app. */
        ASK
    }
}
