/*
 * Collects app-wide constants in nested holder classes: the package name, an intent extra key,
 * preference key names, audio repeat modes, playback direction flags, transfer history states and
 * relative mobile web paths. Nothing here runs code; each value is a compile-time constant that
 * other classes read.
 */
package com.lge.lgcloud.constSet;

public class ConstSet {
    public static class CommonSet {

        public static final String PACKAGE_NAME = "com.lge.lgcloud.nscreen";
    }

    public static class IntentFilter {
        public static final String ITEM_POSITION = "itemPosition";
    }

    /**
     * Each key's string equals its constant's name, so the stored preference name matches the
     * identifier.
     */
    public static class PreferenceKey {

        public static final String AUTO_LOGIN_ENABLED = "AUTO_LOGIN_ENABLED";

        public static final String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";

        public static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";

        public static final String PRIMEUM_PROCCESS = "PRIMEUM_PROCCESS";

        public static final String SUBTITLE_ENABLED = "SUBTITLE_ENABLED";

        public static final String AUTO_UPLOAD_ENABLED = "AUTO_UPLOAD_ENABLED";

        public static final String AUTO_UPLOAD_POWER_OPTION = "AUTO_UPLOAD_POWER_OPTION";

        public static final String AUTO_UPLOAD_TARGET = "AUTO_UPLOAD_TARGET";

        public static final String AUTO_UPLOAD_ONLY_WIFI = "AUTO_UPLOAD_ONLY_WIFI";

        public static final String AUTO_UPLOAD_DATE_SETTING = "AUTO_UPLOAD_DATE_SETTING";

        public static final String AUTO_UPLOAD_NOW_DATE = "AUTO_UPLOAD_NOW_DATE";

        public static final String AUTO_UPLOAD_START_DATE = "AUTO_UPLOAD_START_DATE";
    }

    public static class AudioRepeatKey {
        public static final int NONE = 0;

        public static final int REPEAT_ONE = 1;

        public static final int REPEAT_ALL = 2;

    }

    /**
     * Direction is a boolean: PLAY_NEXT is true and PLAY_BACK is its negation, false.
     */
    public static class PlayWayKey {

        public static final boolean PLAY_NEXT = true;

        public static final boolean PLAY_BACK = !PLAY_NEXT;
    }

    /**
     * Failures are negative (-2, -1), NONE is 0 and the other states follow as NONE + n, giving
     * PAUSE 1, ENQUEUE 2, PROGRESS 3, COMPLETE 4 and INVISIBLE 5.
     */
    public static class HistoryState {
        public static final int FAIL_NOT_ENOUGH_STORAGE = -2;

        public static final int FAIL = -1;

        public static final int NONE = 0;

        public static final int PAUSE = NONE + 1;

        public static final int ENQUEUE = NONE + 2;

        public static final int PROGRESS = NONE + 3;

        public static final int COMPLETE = NONE + 4;

        public static final int INVISIBLE = NONE + 5;
    }

    /**
     * These hold paths without a host, each beginning with /mcloud/.
     */
    public static class MobileWeb {

        public static final String URL_ESSENTIAL_TRUST_NOTICE = "/mcloud/m_essential_trust_notice";
        public static final String URL_FAQ = "/mcloud/m_faq";
        public static final String URL_NOTICES = "/mcloud/m_notice";
        public static final String URL_ACCOUNT_TERM = "/mcloud/m_account_terms";
        public static final String URL_BORDER_CROSS_TRANSFER_PRIVACY = "/mcloud/m_agree_foreign_info_collect";
        public static final String URL_PRIVATE_COLLECT = "/mcloud/m_agree_personal_info_collect";
        public static final String URL_PRIVATE_INFO = "/mcloud/m_private";
        public static final String URL_SERVICE_TERM = "/mcloud/m_terms";
    }
}
