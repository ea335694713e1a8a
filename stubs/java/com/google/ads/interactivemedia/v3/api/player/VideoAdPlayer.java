// Stand-in for the Google IMA SDK's player.VideoAdPlayer (not served here): the player ads would play in.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
}
