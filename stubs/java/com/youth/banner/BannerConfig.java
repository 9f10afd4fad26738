/* Stand-in for youth banner 1.4.x's BannerConfig (no registry serves it): the styles and indicator places callers name. */
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
