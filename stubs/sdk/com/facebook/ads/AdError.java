// Stand-in for an Audience Network ad error.
package com.facebook.ads;

public class AdError {
}
