/*
 * Feeds a list view with one row per bookmark, drawing each row's title, URL and icon. The list
 * starts as the bookmark list of the store's current folder and can be swapped with setBookmarks.
 * BookmarkFolder hands out its own list, so edits to that folder appear here once the adapter is
 * told its data changed. Text and icon colours follow MainSettings.ThemeSettings.darkTheme.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zallarex.video.tv.cast.browser.tivo.bookmark.Bookmark;
import de.zallarex.video.tv.cast.browser.tivo.pro.R;

import java.util.List;

public class BookmarkAdapter extends BaseAdapter {

	/**
	 * Read once when the adapter is built, so BookmarksActivity.store must already exist and have
	 * a current folder by then.
	 */
	List<Bookmark> bookmarks = BookmarksActivity.store.currentFolder.getBookmarks();
	
	public void setBookmarks(List<Bookmark> bookmarks)
	{
		this.bookmarks = bookmarks;
	}
	
	public boolean hasFavicon(Bookmark bookmark)
	{
		if( bookmark.getFaviconPath() == null )
			return false;
		
		return true;
	}

	@Override
	public int getCount() {
		return bookmarks.size();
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

		// A fresh row is inflated on every call; the recycled view passed in is not reused.
		RelativeLayout bookmarkItem = (RelativeLayout) MainActivity.inflater.inflate(R.layout.bookmark_item, null);

		// Bookmark Coloring
		if( MainSettings.ThemeSettings.darkTheme )
		{
			TextView bookmarkTitle = (TextView) bookmarkItem.findViewById(R.id.bookmark_title);
			bookmarkTitle.setTextColor(Color.WHITE);

			TextView bookmarkUrl = (TextView) bookmarkItem.findViewById(R.id.bookmark_url_title);
			bookmarkUrl.setTextColor(Color.WHITE);
		}

		Bookmark bookmark = bookmarks.get(index);
		
		// Set the title
		TextView bookmarkTitle = (TextView) bookmarkItem.findViewById(R.id.bookmark_title);
		bookmarkTitle.setText(bookmark.getTitle());
		TextView bookmarkUrl = (TextView) bookmarkItem.findViewById(R.id.bookmark_url_title);
		bookmarkUrl.setText(bookmark.getUrlString());
		
		
		// A favicon path takes priority over the theme. With no favicon, a light theme gets the
		// generic list icon, and a dark theme keeps whatever icon the layout defines.
		if( hasFavicon(bookmark) ) {
			try {
				ImageView bookmarkIcon = (ImageView) bookmarkItem.findViewById(R.id.bookmark_icon);
				// Clears any tint so the decoded favicon shows in its own colours.
				bookmarkIcon.setColorFilter(null);
				bookmarkIcon.setImageBitmap(BitmapFactory.decodeFile(bookmark.getFaviconPath()));
			}catch(Exception e) {
						
			}

		}
		//set a list icon for a light theme
		else if(!MainSettings.ThemeSettings.darkTheme)
		{
			ImageView bookmarkIcon = (ImageView) bookmarkItem.findViewById(R.id.bookmark_icon);

			bookmarkIcon.setImageResource(R.drawable.ic_collections_view_as_list);
		}
		
		// The tag carries the Bookmark object itself, so code holding the row can get it back with
		// getTag.
		bookmarkItem.setTag(bookmark);
		
		return bookmarkItem;
	}

}
