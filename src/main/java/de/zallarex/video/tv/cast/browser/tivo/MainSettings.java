/*
 * Holds static app settings, including the dark-theme flag read by BookmarkAdapter.
 */
package de.zallarex.video.tv.cast.browser.tivo;

public class MainSettings extends MainActivity{
	public static int launchCount = 0;
	public static class ThemeSettings
	{
		static boolean darkTheme = false;
	}
}
