// Stand-in for the Logger library: one tag and level set by init, messages logged through android.util.Log unless the level is NONE.
package com.util.log;

import android.util.Log;

public final class Logger {

    public enum LogLevel {
        FULL, NONE
    }

    public static final class Settings {
        private String tag = "Logger";
        private LogLevel logLevel = LogLevel.FULL;

        private Settings() {
        }

        public Settings logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    private static Settings settings = new Settings();

    private Logger() {
    }

    public static Settings init(String tag) {
        settings = new Settings();
        settings.tag = tag;
        return settings;
    }

    public static void e(String message, Object... args) {
        if (settings.logLevel != LogLevel.NONE) {
            Log.e(settings.tag, args.length == 0 ? message : String.format(message, args));
        }
    }

    public static void error(String message, Object... args) {
        e(message, args);
    }
}
