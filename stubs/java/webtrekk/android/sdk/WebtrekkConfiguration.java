/*
 * Stand-in for the Webtrekk SDK's configuration: the track ids and domain, the log level and the
 * auto-tracking switches.
 */
package webtrekk.android.sdk;

import java.util.List;

public class WebtrekkConfiguration {

    private final List<String> trackIds;
    private final String trackDomain;
    private final Logger.Level logLevel;
    private final boolean activityAutoTracking;
    private final boolean fragmentsAutoTracking;

    private WebtrekkConfiguration(Builder builder) {
        trackIds = builder.trackIds;
        trackDomain = builder.trackDomain;
        logLevel = builder.logLevel;
        activityAutoTracking = builder.activityAutoTracking;
        fragmentsAutoTracking = builder.fragmentsAutoTracking;
    }

    public static class Builder {

        private final List<String> trackIds;
        private final String trackDomain;
        private Logger.Level logLevel = Logger.Level.NONE;
        private boolean activityAutoTracking = true;
        private boolean fragmentsAutoTracking = true;

        public Builder(List<String> trackIds, String trackDomain) {
            this.trackIds = trackIds;
            this.trackDomain = trackDomain;
        }

        public Builder setLogLevel(Logger.Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder disableActivityAutoTracking() {
            activityAutoTracking = false;
            return this;
        }

        public Builder disableFragmentsAutoTracking() {
            fragmentsAutoTracking = false;
            return this;
        }

        public WebtrekkConfiguration build() {
            return new WebtrekkConfiguration(this);
        }
    }
}
