// Stand-in for the Google Mobile Ads SDK: the error given when no ad could be loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
