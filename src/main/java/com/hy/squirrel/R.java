package com.hy.squirrel;

public final class R {
    public static final class attr {}

    public static final class string {
        public static final int app_name = 2130968576;
        public static final int release_channel = 2130968577;
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }
}
