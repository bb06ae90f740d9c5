/*
 * Groups the constants for the auto-upload feature: a default target path, a settings action name,
 * and three option sets whose values start at 1.
 */
package com.lge.lgcloud.constSet;

public class AutoUploadConsetSet {
    public static class Path {
        public static final String DEFAULT_AUTO_PATH = "/My Mobile Gallery/";
    }

    public static class Action {
        public static final String ACTION_SET_SETTING = "ACTION_SET_SETTING";
    }

    /**
     * Each option set counts 1, 2, 3 from its first value; for example NOLIMIT = CONNECTED + 2 =
     * 3.
     */
    public static class PowerOption {
        public static final int CONNECTED = 1;
        public static final int MORE_THEN_25_PERCENT = CONNECTED + 1;
        public static final int NOLIMIT = CONNECTED + 2;
    }

    public static class TargetOption {
        public static final int BOTH = 1;
        public static final int ONLY_PHOTO = BOTH + 1;
        public static final int ONLY_VIDEO = BOTH + 2;
    }

    public static class StartOption {
        public static final int NOW = 1;
        public static final int ALL = NOW + 1;
        public static final int CUSTOM = NOW + 2;
    }
}
