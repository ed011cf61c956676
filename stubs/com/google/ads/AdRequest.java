// Stand-in for the ad SDK (com.google.ads.AdRequest): a request carries nothing here.
package com.google.ads;

public class AdRequest {
}
