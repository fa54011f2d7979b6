/*
 * Stand-in for Google Analytics v4's Tracker (an analytics service, not rebuilt here). Nothing in
 * the app sends hits through it.
 */
package com.google.android.gms.analytics;

public class Tracker {
}
