package com.talnora.kr.adsutil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Efun's ads tracker (no ad service is rebuilt): keeps each event it is told, in
 * order, instead of reporting it.
 */
public class TaldeNorAdsUtils {
    private static final TaldeNorAdsUtils INSTANCE = new TaldeNorAdsUtils();
    private final List<String[]> trackedEvents = new ArrayList<>();

    public static TaldeNorAdsUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void trackEvent(Activity activity, String event, String value, String extra1,
            String extra2, String extra3, String extra4, String extra5, Object data) {
        trackedEvents.add(new String[] {event, value, extra1, extra2, extra3, extra4, extra5});
    }

    /** The events told so far, each as its seven strings (the live list). */
    public List<String[]> getTrackedEvents() {
        return trackedEvents;
    }
}
