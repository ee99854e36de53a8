package com.albelio.lovewall;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the UnityAds stand-in logged in this test, in order. */
final class AdLog {
    static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityAds")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
