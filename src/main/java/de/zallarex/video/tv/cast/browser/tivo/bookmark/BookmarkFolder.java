/*
 * Forms a tree node that holds bookmarks and child folders in linked lists, with a public parent
 * link and a root flag. Adding a child sets its back-reference to this folder but does not detach
 * it from any earlier owner, so a move must remove the item first. The getters hand out the
 * internal lists themselves.
 */
package de.zallarex.video.tv.cast.browser.tivo.bookmark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BookmarkFolder implements Serializable {

	private String folderId;
	
	private String title;
	
	private List<Bookmark> bookmarks;
	
	private List<BookmarkFolder> subFolders;

	public BookmarkFolder parent;
	
	public boolean root = false;
	
	public BookmarkFolder(String title) {

		bookmarks = new LinkedList<Bookmark>();
		subFolders = new LinkedList<BookmarkFolder>();
		setTitle(title);
		// Same ID scheme as Bookmark: a counter value of 3 gives "folder_3" and the counter
		// becomes 4.
		setFolderId("folder_" + BookmarkStore.folderCounter);

		BookmarkStore.folderCounter++;
	}

	public Bookmark getBookmark(int index) {
		return bookmarks.get(index);
	}

	public String getTitle() {
		return title;
	}

	public void addBookmark(Bookmark bookmark) {
		bookmark.setFolder(this);
		bookmarks.add(bookmark);
	}
	
	public void addSubFolder(BookmarkFolder folder) {
		folder.parent = this;
		subFolders.add(folder);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BookmarkFolder getSubFolder(int index) {
		return subFolders.get(index);
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public List<Bookmark> getBookmarks() {
		return bookmarks;
	}
	
	public boolean removeBookmarkById(String bookmarkId)
	{
		for(Bookmark bookmark : bookmarks)
		{
			if(bookmark.getBookmarkId().equals(bookmarkId))
			{
				// Returning right after the removal means the loop never advances its iterator
				// over the changed list. Only the first match is removed; false means no bookmark
				// had that ID.
				return bookmarks.remove(bookmark);
			}
		}
		
		return false;
	}
	
	/**
	 * Searches depth first, checking this folder's bookmarks before any subfolder. It returns the
	 * ID of the first bookmark whose URL text equals the given one, or null if none matches.
	 */
	public String findBookmarkIdByUrl(String url) {
		
		// Search Folder
		for( Bookmark bookmark : bookmarks )
		{
			if( bookmark.getUrlString().equals(url))
			{
				return bookmark.getBookmarkId();
			}
		}
		
		// Search Subfolders
		for( BookmarkFolder folder : subFolders )
		{
			String bookmarkId = folder.findBookmarkIdByUrl(url);
			if( bookmarkId != null )
			{
				return bookmarkId;
			}
		}
		
		return null;
	}
	
	public List<BookmarkFolder> getSubFolders() {
		return subFolders;
	}

	public boolean removeSubFolder(int index) {
		return (subFolders.remove(index) != null);
	}
	
	/**
	 * Builds a new list in pre-order: this folder's bookmarks first, then each subfolder's full
	 * contents in turn.
	 */
	public ArrayList<Bookmark> getAllBookmarks() {
		ArrayList<Bookmark> allBookmarks = new ArrayList<Bookmark>();
		
		// Search Folder
		for( Bookmark bookmark : bookmarks )
		{
			allBookmarks.add(bookmark);
		}
		
		// Search Subfolders
		for( BookmarkFolder folder : subFolders )
		{
			allBookmarks.addAll(folder.getAllBookmarks());
		}
		
		
		return allBookmarks;
	}
	
	public boolean removeSubFolderById(String folderId)
	{
		for(BookmarkFolder folder : subFolders)
		{
			if(folder.getFolderId().equals(folderId))
			{
				return subFolders.remove(folder);
			}
		}
		
		return false;
	}
	
	public boolean removeBookmark(int index) {
		return (bookmarks.remove(index) != null);
	}

	public String toString() {
		return String.format("BookmarkFolder - Title: %s", this.getTitle());
	}
}
