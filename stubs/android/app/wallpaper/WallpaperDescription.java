/*
 * Stand-in for an API 36 class that SDK 35 lacks. Robolectric 4.18.1's WallpaperManager shadow names
 * it (robolectric issue 11520), so WallpaperManager loads only when a class of this name exists.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
