// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, not served here; the app names it in its
// obfuscated form `d`): the player GSYVideoPlayer made, handed to its init listener.
package tv.danmaku.ijk.media.player;

public interface d {
}
