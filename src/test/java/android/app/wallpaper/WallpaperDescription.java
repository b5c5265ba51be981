// Host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the SDK 35
// platform jar lacks, so WallpaperManager could not load under the host without it.
package android.app.wallpaper;

/**
 * Empty on purpose: the shadow only needs the class to exist.
 */
public final class WallpaperDescription {
}
