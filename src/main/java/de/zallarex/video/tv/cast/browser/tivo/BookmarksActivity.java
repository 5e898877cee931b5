/*
 * Shows the bookmark tree one folder at a time, with the current folder's subfolders in one list,
 * its bookmarks in another, an up control, and the folder title on top. Opening, going up,
 * deleting and creating folders all change store.currentFolder or its contents, then call refresh,
 * which redraws both lists from that folder and saves the store. Tapping a bookmark loads it in
 * MainActivity and closes this screen. MainActivity sets the store before this screen is started.
 * refresh and showCurrentFolder read the static views and adapters that onCreate assigns, so they
 * need onCreate to have run first.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.zallarex.video.tv.cast.browser.tivo.bookmark.Bookmark;
import de.zallarex.video.tv.cast.browser.tivo.bookmark.BookmarkFolder;
import de.zallarex.video.tv.cast.browser.tivo.bookmark.BookmarkStore;
import de.zallarex.video.tv.cast.browser.tivo.pro.R;

public class BookmarksActivity extends Activity {

	/**
	 * MainActivity loads or creates this store and adds bookmarks to its current folder. Because
	 * the store outlives this screen, reopening the screen starts in whatever folder was current
	 * last time.
	 */
	public static BookmarkStore store;

	/**
	 * Static so that the static refresh can reach them. Each onCreate replaces them with this
	 * instance's adapters and views.
	 */
	static BookmarkFolderAdapter folderAdapter;
	static BookmarkAdapter bookmarkAdapter;
	static TextView currentLocation;
	static View folderBack;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks);

		currentLocation = (TextView) findViewById(R.id.current_location);
		folderBack = findViewById(R.id.folder_back);
		ListView folderList = (ListView) findViewById(R.id.bookmarksfolder_list);
		ListView bookmarkList = (ListView) findViewById(R.id.bookmarks_list);
		folderAdapter = new BookmarkFolderAdapter();
		bookmarkAdapter = new BookmarkAdapter();
		folderList.setAdapter(folderAdapter);
		bookmarkList.setAdapter(bookmarkAdapter);

		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// List positions match subfolder indexes, because showCurrentFolder fills the
				// folder adapter from getSubFolders of this same folder.
				store.currentFolder = store.currentFolder.getSubFolder(position);
				refresh();
			}
		});
		folderBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// showCurrentFolder hides the up control at the root, so this runs only in a
				// folder below it.
				store.currentFolder = store.currentFolder.parent;
				refresh();
			}
		});
		bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Puts the address in MainActivity's field and loads it there, then finishes so
				// that MainActivity is on screen again.
				MainActivity.urlInput.setText(store.currentFolder.getBookmark(position).getUrlString());
				MainActivity.instance.navigate(false, false, false);
				finish();
			}
		});
		folderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Exactly one of the two arguments is non-null, and that tells showItemActions
				// which kind of row was pressed.
				showItemActions(store.currentFolder.getSubFolder(position), null);
				return true;
			}
		});
		bookmarkList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
				showItemActions(null, store.currentFolder.getBookmark(position));
				return true;
			}
		});

		showCurrentFolder();
	}

	/** Move or Delete for the long-pressed folder or bookmark. */
	void showItemActions(final BookmarkFolder folder, final Bookmark bookmark)
	{
		// Item 0 is Move and item 1 is Delete; the which test in onClick depends on this order.
		String[] actions = { getString(R.string.bookmark_move), getString(R.string.bookmark_delete) };
		new AlertDialog.Builder(this).setItems(actions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					MoveBookmarkDialog moveDialog = new MoveBookmarkDialog(BookmarksActivity.this);
					if (folder != null)
						moveDialog.setMovingFolder(folder);
					else
						moveDialog.setMovingBookmark(bookmark);
					moveDialog.show();
				} else {
					// The pressed row is a direct child of the current folder, so it is removed
					// from there by its id.
					if (folder != null)
						store.currentFolder.removeSubFolderById(folder.getFolderId());
					else
						store.currentFolder.removeBookmarkById(bookmark.getBookmarkId());
					// refresh also saves, so the deletion is written at once.
					refresh();
				}
			}
		}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No item id is given, and onOptionsItemSelected treats every selected item as this one.
		menu.add(R.string.bookmark_new_folder);
		return true;
	}

	/** The only item: a new folder in the current folder, named in a dialog. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Read only when OK is pressed; dismissing the dialog adds nothing, since only the
		// positive button has a listener.
		final EditText folderName = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.bookmark_new_folder).setView(folderName)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					store.currentFolder.addSubFolder(new BookmarkFolder(folderName.getText().toString()));
					refresh();
				}
			}).show();
		return true;
	}

	/** Shows store.currentFolder in both lists and saves the store. */
	public static void refresh()
	{
		showCurrentFolder();
		store.save();
	}

	/**
	 * Hands the current folder's lists to the adapters and updates the title and up control
	 * without saving. onCreate calls it directly because opening the screen changes nothing.
	 */
	static void showCurrentFolder()
	{
		folderAdapter.setFolders(store.currentFolder.getSubFolders());
		bookmarkAdapter.setBookmarks(store.currentFolder.getBookmarks());
		folderAdapter.notifyDataSetChanged();
		bookmarkAdapter.notifyDataSetChanged();
		currentLocation.setText(store.currentFolder.getTitle());
		// The root has no parent to go up to, so the up control is hidden there.
		folderBack.setVisibility(store.currentFolder.root ? View.GONE : View.VISIBLE);
	}
}
