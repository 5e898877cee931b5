/*
 * Drives the bookmark flows through the real screens. Pages are added from MainActivity's menu,
 * and the bookmarks screen is built from the intent MainActivity sent. Folders and bookmarks are
 * then created, opened, moved and deleted through list clicks and dialogs. BookmarksActivity.store
 * is static and shared, so checks read it directly, or reload the saved copy with
 * BookmarkStore.load to see what was written. The last tests cover ids across a restart and
 * lookups through nested folders.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.zallarex.video.tv.cast.browser.tivo.bookmark.Bookmark;
import de.zallarex.video.tv.cast.browser.tivo.bookmark.BookmarkFolder;
import de.zallarex.video.tv.cast.browser.tivo.bookmark.BookmarkStore;
import de.zallarex.video.tv.cast.browser.tivo.pro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class BookmarksTest extends AppTest {

	BookmarksActivity bookmarks;

	/** Loads the address in MainActivity and adds it from the menu. */
	void addPage(String url) {
		MainActivity.urlInput.setText(url);
		main.navigate(false, false, false);
		// addBookmark reads webView.getUrl, which reports the address loaded just before.
		shadowOf(main).clickMenuItem(MainActivity.MENU_ADD_BOOKMARK);
	}

	/** Opens the bookmarks screen from MainActivity's menu. */
	void openBookmarks() {
		shadowOf(main).clickMenuItem(MainActivity.MENU_BOOKMARKS);
		// Built from the intent MainActivity actually started, so a wrong menu target fails here.
		bookmarks = Robolectric.buildActivity(BookmarksActivity.class, nextStarted(main)).setup().get();
	}

	void newFolder(String name) {
		// The new-folder item is added without an id, so its id is 0.
		shadowOf(bookmarks).clickMenuItem(0);
		AlertDialog dialog = latestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	ListView list(int id) {
		ListView list = (ListView) bookmarks.findViewById(id);
		// populateItems makes the ListView create its rows from the adapter, so getChildAt returns
		// them.
		shadowOf(list).populateItems();
		return list;
	}

	/** Long press on a row, then Move (0) or Delete (1). */
	void longPress(int listId, int position, int action) {
		ListView list = list(listId);
		// The listener is called directly with a null row view, which BookmarksActivity's listener
		// never reads.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		// Picks from the item dialog that showItemActions opened, and idling runs that item's
		// handler.
		shadowOf(latestDialog()).clickOnItem(action);
		ShadowLooper.idleMainLooper();
	}

	/** In the open move dialog: open the folder at position, then Move here. */
	void moveInto(int position) {
		MoveBookmarkDialog dialog = (MoveBookmarkDialog) ShadowDialog.getLatestDialog();
		ListView folders = (ListView) dialog.findViewById(R.id.bookmarksfolder_list);
		shadowOf(folders).populateItems();
		// Clicking a folder opens it inside the dialog; Move here then moves into that folder and
		// closes the dialog.
		shadowOf(folders).performItemClick(position);
		dialog.findViewById(R.id.btn_move_here).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void addThePageShownOnce() {
		addPage("https://example.com/a");
		// addBookmark skips the second add of the same address, and reloading shows that the first
		// add was saved.
		addPage("https://example.com/a");
		assertEquals(1, BookmarksActivity.store.rootFolder.getBookmarks().size());
		assertEquals("https://example.com/a", BookmarkStore.load().rootFolder.getBookmark(0).getUrlString());
	}

	@Test
	public void openAFolderAndGoUp() {
		openBookmarks();
		newFolder("News");
		assertEquals(1, list(R.id.bookmarksfolder_list).getCount());

		// Opening News makes it current: its title is shown, the up control appears, and it has no
		// subfolders.
		shadowOf(list(R.id.bookmarksfolder_list)).performItemClick(0);
		assertEquals("News", ((TextView) bookmarks.findViewById(R.id.current_location)).getText().toString());
		View up = bookmarks.findViewById(R.id.folder_back);
		assertEquals(View.VISIBLE, up.getVisibility());
		assertEquals(0, list(R.id.bookmarksfolder_list).getCount());

		// Going up returns to the very root object, and the up control is hidden again.
		up.performClick();
		assertSame(BookmarksActivity.store.rootFolder, BookmarksActivity.store.currentFolder);
		assertEquals(View.GONE, up.getVisibility());
	}

	@Test
	public void tapABookmarkOpensIt() {
		addPage("https://example.com/a");
		// Cleared so that the later load can only come from tapping the bookmark.
		MainActivity.urlInput.setText("");
		openBookmarks();
		TextView url = (TextView) list(R.id.bookmarks_list).getChildAt(0).findViewById(R.id.bookmark_url_title);
		assertEquals("https://example.com/a", url.getText().toString());

		shadowOf(list(R.id.bookmarks_list)).performItemClick(0);
		assertEquals("https://example.com/a", shadowOf(main.webView).getLastLoadedUrl());
		assertTrue(bookmarks.isFinishing());
	}

	@Test
	public void moveABookmarkIntoAFolder() {
		addPage("https://example.com/a");
		openBookmarks();
		newFolder("News");
		// Long-presses the only bookmark, chooses Move, and moves it into News, the folder at
		// position 0.
		longPress(R.id.bookmarks_list, 0, 0);
		moveInto(0);

		BookmarkFolder news = BookmarksActivity.store.rootFolder.getSubFolder(0);
		assertEquals(0, BookmarksActivity.store.rootFolder.getBookmarks().size());
		assertEquals("https://example.com/a", news.getBookmark(0).getUrlString());
		// The moved bookmark's folder link points at its new folder.
		assertSame(news, news.getBookmark(0).getFolder());
	}

	@Test
	public void moveAFolderThatIsHiddenInItsOwnList() {
		openBookmarks();
		newFolder("A");
		newFolder("B");
		longPress(R.id.bookmarksfolder_list, 0, 0);
		MoveBookmarkDialog dialog = (MoveBookmarkDialog) ShadowDialog.getLatestDialog();
		ListView folders = (ListView) dialog.findViewById(R.id.bookmarksfolder_list);
		shadowOf(folders).populateItems();
		assertTrue(folders.getChildAt(0) instanceof LinearLayout);
		// Position 1 is B, so A ends up as B's only subfolder and the root keeps one folder.
		moveInto(1);

		BookmarkFolder root = BookmarksActivity.store.rootFolder;
		assertEquals(1, root.getSubFolders().size());
		assertEquals("A", root.getSubFolder(0).getSubFolder(0).getTitle());
		assertEquals(1, list(R.id.bookmarksfolder_list).getCount());
	}

	@Test
	public void deleteABookmarkAndAFolder() {
		addPage("https://example.com/a");
		openBookmarks();
		newFolder("News");
		longPress(R.id.bookmarks_list, 0, 1);
		longPress(R.id.bookmarksfolder_list, 0, 1);
		// Deleting saves through refresh, so the reloaded store is empty as well.
		assertTrue(BookmarkStore.load().rootFolder.getAllBookmarks().isEmpty());
		assertTrue(BookmarksActivity.store.rootFolder.getSubFolders().isEmpty());
	}

	@Test
	public void idsStayUniqueAfterARestart() {
		// Starts from a known counter, so the restart below hands out the same ids again unless
		// the loaded store prevents it.
		BookmarkStore.bookmarkCounter = 0;
		addPage("https://example.com/a");
		addPage("https://example.com/b");
		controller.destroy();
		// Bookmarks are removed by id, so the check below is that c does not reuse an id of a or
		// b.
		BookmarkStore.folderCounter = 0;   // a new process starts the counters at 0
		BookmarkStore.bookmarkCounter = 0;
		// startApp builds a new MainActivity, which loads the saved store.
		startApp();

		addPage("https://example.com/c");
		openBookmarks();
		newFolder("News");
		// Position 2 is c, after a and b in the root.
		longPress(R.id.bookmarks_list, 2, 0);
		moveInto(0);

		BookmarkStore store = BookmarkStore.load();
		assertEquals(2, store.rootFolder.getBookmarks().size());
		assertEquals("https://example.com/a", store.rootFolder.getBookmark(0).getUrlString());
		assertEquals("https://example.com/c", store.rootFolder.getSubFolder(0).getBookmark(0).getUrlString());
		assertEquals(3, store.rootFolder.getAllBookmarks().size());
	}

	@Test
	public void lookupsReachNestedFolders() {
		// Uses a fresh store's root with no activity involved, and builds a tree two levels deep
		// by hand.
		BookmarkFolder root = new BookmarkStore().rootFolder;
		BookmarkFolder child = new BookmarkFolder("child");
		BookmarkFolder grandchild = new BookmarkFolder("grandchild");
		root.addSubFolder(child);
		child.addSubFolder(grandchild);
		Bookmark inChild = new Bookmark("https://example.com/1", "1");
		child.addBookmark(inChild);
		grandchild.addBookmark(new Bookmark("https://example.com/2", "2"));

		assertEquals(inChild.getBookmarkId(), root.findBookmarkIdByUrl("https://example.com/1"));
		assertEquals(grandchild.getBookmark(0).getBookmarkId(), root.findBookmarkIdByUrl("https://example.com/2"));
		assertNull(root.findBookmarkIdByUrl("https://example.com/3"));
		assertEquals(2, root.getAllBookmarks().size());
		assertFalse(root.removeBookmarkById("bookmark_unknown"));
		assertFalse(root.removeSubFolderById("folder_unknown"));
	}
}
