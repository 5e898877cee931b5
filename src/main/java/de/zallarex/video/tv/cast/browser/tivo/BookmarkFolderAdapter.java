/*
 * Feeds a list view with one row per subfolder, showing its title and a folder icon. While a
 * folder is being moved, its own row is drawn from an empty placeholder layout but still counted.
 * Row positions therefore keep matching subfolder indices, which MoveBookmarkDialog relies on when
 * it maps a clicked position to getSubFolder.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zallarex.video.tv.cast.browser.tivo.bookmark.BookmarkFolder;
import de.zallarex.video.tv.cast.browser.tivo.pro.R;

import java.util.List;

public class BookmarkFolderAdapter extends BaseAdapter {

	/**
	 * Defaults to the live subfolder list of the store's current folder at construction;
	 * MoveBookmarkDialog replaces it through setFolders.
	 */
	List<BookmarkFolder> folders = BookmarksActivity.store.currentFolder.getSubFolders();
	BookmarkFolder movingFolder;
	
	public void setMovingFolder(BookmarkFolder folder)
	{
		movingFolder = folder;
	}
	
	public void setFolders(List<BookmarkFolder> folders)
	{
		this.folders = folders;
	}
	
	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {

		BookmarkFolder bookmarkFolder = folders.get(index);

		// A folder can't be moved into itself
		if( movingFolder != null && movingFolder.getFolderId().equals(bookmarkFolder.getFolderId()))
			return MainActivity.inflater.inflate(R.layout.null_item, null);
		
		RelativeLayout bookmarkItem = (RelativeLayout) MainActivity.inflater.inflate(R.layout.bookmarkfolder_item, null);

		// Set the title
		TextView bookmarkTitle = (TextView) bookmarkItem.findViewById(R.id.bookmark_title);
		bookmarkTitle.setText(bookmarkFolder.getTitle());
		
		// Unlike BookmarkAdapter, the tag here is the folder ID string, not the folder object.
		bookmarkItem.setTag(bookmarkFolder.getFolderId());
		ImageView bookmarkIcon = (ImageView) bookmarkItem.findViewById(R.id.bookmark_icon);
		bookmarkIcon.setImageResource(R.drawable.ic_action_collection);
		
		return bookmarkItem;
	}

}
