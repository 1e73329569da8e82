// Stand-in for the AgentWeb library, written for this project: how links to other apps are opened.
package com.just.agentweb;

public final class DefaultWebClient {

    public enum OpenOtherPageWays {
        /** Ask the user before a link leaves the page for another app. */
        ASK
    }

    private DefaultWebClient() {
    }
}
