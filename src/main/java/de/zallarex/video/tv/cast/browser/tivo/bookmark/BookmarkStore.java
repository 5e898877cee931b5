/*
 * Owns the bookmark tree and persists it as one serialized object in the app-private file
 * bookmarkData. A new store has a single root folder titled "/", which is also the current folder.
 * load returns the stored store, or null when the file is missing, unreadable or holds another
 * type. save overwrites the file with this store, whose whole folder tree is written along with
 * it.
 */
package de.zallarex.video.tv.cast.browser.tivo.bookmark;

import android.content.Context;

import de.zallarex.video.tv.cast.browser.tivo.MainActivity;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BookmarkStore implements Serializable {

	/**
	 * These are static, so serialization does not write them; save and load carry them through the
	 * instance copies.
	 */
	public static int folderCounter = 0;
	public static int bookmarkCounter = 0;

	public BookmarkFolder rootFolder;
	public BookmarkFolder currentFolder;
	// the counters as they stood at save(), so that load() goes on from them
	private int savedFolderCounter, savedBookmarkCounter;
	
	public BookmarkStore()
	{
		rootFolder = new BookmarkFolder("/");
		// The root points at itself as parent, so walking up never meets null; the root flag marks
		// where to stop.
		rootFolder.parent = rootFolder;
		rootFolder.root = true;
		currentFolder = rootFolder;

	}

	public static BookmarkStore load() {

		ObjectInputStream fin = null;

		BookmarkStore result = null;

		try {
			fin = new ObjectInputStream(MainActivity.appContext.openFileInput("bookmarkData"));
			Object obj = fin.readObject(); // De-serializing the stored object

			if (obj instanceof BookmarkStore) {
				result = (BookmarkStore) obj; // Cast to BookmarkStore, if it matches the type
				// Taking the max keeps the counters from stepping back. A saved value of 7 with a
				// live value of 2 gives 7, so the next new folder is "folder_7" and IDs already in
				// the saved tree are not issued again.
				folderCounter = Math.max(folderCounter, result.savedFolderCounter);
				bookmarkCounter = Math.max(bookmarkCounter, result.savedBookmarkCounter);
			} else {
				result = null;
			}

		} catch (EOFException e) {
			System.out.println("End of file reached.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {

				try {
					fin.close();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		}

		return result;

	}

	public void save() {
		FileOutputStream fout = null;
		// Copied before writeObject so the values travel in the stream.
		savedFolderCounter = folderCounter;
		savedBookmarkCounter = bookmarkCounter;
		try {
			fout = MainActivity.appContext.openFileOutput("bookmarkData", Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fout);

			oos.writeObject(this);

			oos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {

				try {
					fout.close();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		}
	}
}
