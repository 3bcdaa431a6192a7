// Stand-in for Facebook's Audience Network: what the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
