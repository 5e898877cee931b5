/*
 * Lets the user pick a destination folder and moves one bookmark or one folder there. Browsing
 * starts at the store's root. Tapping a row descends into that subfolder, and the back row climbs
 * to the parent, hiding itself at the root. The move button detaches the item from its current
 * owner by ID, attaches it to the folder on screen, refreshes BookmarksActivity and closes.
 * Callers choose the item with setMovingBookmark or setMovingFolder before the button is pressed.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zallarex.video.tv.cast.browser.tivo.bookmark.Bookmark;
import de.zallarex.video.tv.cast.browser.tivo.bookmark.BookmarkFolder;
import de.zallarex.video.tv.cast.browser.tivo.pro.R;

public class MoveBookmarkDialog extends Dialog{

	Bookmark movingBookmark;
	BookmarkFolder movingFolder;
	
	BookmarkFolderAdapter folderAdapter; 

	/**
	 * The folder being browsed; every navigation step and the move target read this one field.
	 */
	BookmarkFolder currentFolder = BookmarksActivity.store.rootFolder; 
	
	Context context;
	
	RelativeLayout contentView;
	
	public MoveBookmarkDialog(Context context) {
		super(context);
		
		this.context = context;
		
		contentView = (RelativeLayout)(((LayoutInflater)MainActivity.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bookmarks_move_dialog, null));
		
		setContentView(contentView);
		setTitle(MainActivity.instance.getResources().getString(R.string.bookmark_move) + "...");

		final ListView list = (ListView) findViewById(R.id.bookmarksfolder_list);
		list.setCacheColorHint(Color.TRANSPARENT);
		
		folderAdapter = new BookmarkFolderAdapter()
		{


			public View getView(int position, View view, ViewGroup group) {
				
				// The base row may be the empty placeholder for the moving folder, which need not
				// contain a title or an icon, hence the null checks below.
				View v = super.getView(position, view, group);

				// Up to Honeycomb: tint title and icon white
				if( android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB )
				{
					TextView tv = (TextView) v.findViewById(R.id.bookmark_title);
					
					if( tv != null )
					{
						tv.setTextColor( Color.WHITE );
					}
					
					ImageView iv = (ImageView) v.findViewById(R.id.bookmark_icon);
					
					if( iv != null )
					{
						iv.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
					}
				}

				return v;
			}
		};

		folderAdapter.setFolders(currentFolder.getSubFolders());
		list.setAdapter(folderAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				// The position indexes the current folder's subfolders directly, which holds
				// because the adapter keeps a placeholder row for a hidden moving folder. After
				// descending, the back row is shown because the new folder lies below the root.
				currentFolder = currentFolder.getSubFolder(position);
				folderAdapter.setFolders(currentFolder.getSubFolders());
				folderAdapter.notifyDataSetChanged();
				
				TextView currentLocation = (TextView) contentView.findViewById(R.id.current_location);
				currentLocation.setText(currentFolder.getTitle());
				
				RelativeLayout folderback = (RelativeLayout) contentView.findViewById(R.id.folder_back);
				folderback.setVisibility(View.VISIBLE);
			}
		});
		
		final RelativeLayout btnUp = (RelativeLayout) contentView.findViewById(R.id.folder_back);
    	btnUp.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				
				// At the root nothing happens. The root's parent is the root itself, so the root
				// flag, not a null parent, is what stops the climb.
				if( !currentFolder.root )
				{
					currentFolder = currentFolder.parent;
					
					if( currentFolder.root )
					{
						RelativeLayout folderback = (RelativeLayout) contentView.findViewById(R.id.folder_back);
						folderback.setVisibility(View.GONE);
					}
					
					folderAdapter.setFolders(currentFolder.getSubFolders());
					folderAdapter.notifyDataSetChanged();
					
					TextView currentLocation = (TextView) contentView.findViewById(R.id.current_location);
					currentLocation.setText(currentFolder.getTitle());
				}
			}
    	});
    	
    	Button btnMove = (Button) contentView.findViewById(R.id.btn_move_here);
    	btnMove.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				
				// Move Folder
				if( movingFolder != null )
				{
					// The folder must be removed from its old parent first. addSubFolder only
					// repoints parent and appends, so without this step the folder would be listed
					// under both parents.
					movingFolder.parent.removeSubFolderById(movingFolder.getFolderId());
					
					currentFolder.addSubFolder(movingFolder);
					
					BookmarksActivity.refresh();
					
					dismiss();
				}
				
				// Move Bookmark
				if( movingBookmark != null )
				{
					System.out.println(movingBookmark.getFolder().getTitle());
					
					// Same order as for folders: the old folder drops the bookmark by ID, then
					// addBookmark records the new folder on it. If both a folder and a bookmark
					// were set, both are moved.
					movingBookmark.getFolder().removeBookmarkById(movingBookmark.getBookmarkId());
					
					currentFolder.addBookmark(movingBookmark);

					BookmarksActivity.refresh();
			    	dismiss();
				}
			}
    	});
	}
	
	public void setMovingBookmark(Bookmark bookmark)
	{
		movingBookmark = bookmark;
	}
	
	/**
	 * Also hands the folder to the adapter, so its own row is drawn blank in the list.
	 */
	public void setMovingFolder(BookmarkFolder folder)
	{
		movingFolder = folder;
		
		folderAdapter.setMovingFolder(movingFolder);
	}

}
