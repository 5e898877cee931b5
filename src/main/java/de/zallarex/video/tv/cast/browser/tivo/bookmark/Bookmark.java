/*
 * Holds one bookmark: a title, a URL kept as text, an optional favicon file path, a string ID and
 * a link back to its folder. The two-argument constructor draws its ID from the shared counter in
 * BookmarkStore, and BookmarkFolder.addBookmark sets the folder link.
 */
package de.zallarex.video.tv.cast.browser.tivo.bookmark;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class Bookmark implements Serializable {

	private String bookmarkId;
	private String title;
	private String url;
	private String faviconPath;
	
	private BookmarkFolder folder;
	
	public Bookmark()
	{
		
	}
	
	/**
	 * Takes the current counter value as the ID, then advances the counter; a counter of 5 gives
	 * "bookmark_5" and leaves 6.
	 */
	public Bookmark(String url, String title) {
		setUrl(url);
		setTitle(title);
		setBookmarkId("bookmark_" + BookmarkStore.bookmarkCounter);

		BookmarkStore.bookmarkCounter++;
	}

	public String getFaviconPath() {
		return faviconPath;
	}
	
	public void setFolder(BookmarkFolder folder)
	{
		this.folder = folder;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Parses the stored text on each call. If the text is not a valid URL, it prints the stack
	 * trace and returns null.
	 */
	public URL getUrl() {

		URL returnUrl;
		
		try {
			returnUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			returnUrl = null;
		}
		return returnUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrlString() {
		return url;
	}

	public void setBookmarkId(String bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

	public String getTitle() {
		return title;
	}
	
	public BookmarkFolder getFolder()
	{
		return folder;
	}
	
	public String getBookmarkId() {
		return bookmarkId;
	}
	
	public String toString() { return String.format("Bookmark - Title: %s, URL: %s, Favicon-Path: %s", this.getTitle(), this.getUrlString(), this.getFaviconPath()); }

}
