/*
 * Builds the folder browser's rows on a background thread and publishes them into the fragment's
 * shared state. With a known directory it lists the visible audio files and subfolders, folders
 * first; otherwise it lists the device storage volumes as root rows. onPostExecute copies the
 * result into rootEntries, records the directory as currentFile, hands the list to the adapter,
 * queues a SelectionRunnable for scrolling and shows or hides the path bar.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.prisario.ringtonecutter.entity.FileItem;
import com.support.library.FileUtil;

import app.audio.MimeType;
import app.audio.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Background task that loads file/folder entries from disk for display in the list.
 */
class FileLoadTask extends AsyncTask {
    private File directory;
    final FolderBrowserFragment outer;

    FileLoadTask(FolderBrowserFragment outerRef, File dir) {
        this.outer = outerRef;
        this.directory = dir;
        // The fragment's entries list is emptied when the task is built, before any background
        // work starts.
        outerRef.entries.clear();
    }

    @Override
    protected Object doInBackground(Object[] args) {
        ArrayList results = new ArrayList();
        // outer.currentFile still holds the previous directory here, because onPostExecute assigns
        // it only afterwards; so the first load lists the storage roots even when a directory was
        // passed.
        if (outer.currentFile != null && directory != null) {
            ArrayList folderEntries = new ArrayList();
            ArrayList entityEntries = new ArrayList();
            ArrayList dirEntries = new ArrayList();
            File[] files = directory.listFiles();
            // listFiles gives null when the directory cannot be listed; a null or empty array
            // leaves folderEntries empty, so an empty list is returned rather than the roots.
            if (files != null && files.length != 0) {
                for (File f : files) {
                    // Files and folders whose names begin with a dot are both skipped.
                    if (f != null && !f.getName().startsWith(".")) {
                        if (!f.isDirectory()) {
                            // Only files whose mime type is in category 1 are listed; folders are
                            // listed whatever they hold.
                            if (MimeTypeMap.getMimeType(f.getAbsolutePath()).category == 1) {
                                FileItem item = new FileItem();
                                item.file = f;
                                f.length();
                                entityEntries.add(item);
                            }
                        } else {
                            FileItem item = new FileItem();
                            item.file = f;
                            f.length();
                            File[] sub = f.listFiles();
                            if (sub != null) {
                                File[] subArray = sub;
                                int subLen = subArray.length;
                                for (int si = 0; si < subLen; si++) {
                                    File sf = subArray[si];
                                    if (sf != null) {
                                        sf.getName().startsWith(".");
                                    }
                                }
                            }
                            MimeType.createDefault();
                            dirEntries.add(item);
                        }
                    }
                }
                // Folders and files are sorted separately and then joined, folders first; folders
                // use FileNameComparator and files EntityNameComparator.
                Collections.sort(entityEntries, new EntityNameComparator());
                Collections.sort(dirEntries, new FileNameComparator());
                folderEntries.addAll(dirEntries);
                folderEntries.addAll(entityEntries);
            }
            results.addAll(folderEntries);
            return results;
        }
        // rootPaths is rebuilt on every root load; when no storage volume is reported, the primary
        // external storage directory is used alone.
        outer.rootPaths.clear();
        outer.rootPaths.addAll(FileUtil.getStorageVolumes(outer.activity));
        if (outer.rootPaths.isEmpty()) {
            outer.rootPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        for (Object rootPath : outer.rootPaths) {
            FileItem rootItem = new FileItem();
            rootItem.file = new File((String) rootPath);
            // checked marks a root row, which FileViewHolder shows with its full path instead of
            // its name.
            rootItem.checked = true;
            results.add(rootItem);
        }
        return results;
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList list = (ArrayList) result;
        outer.rootEntries.clear();
        outer.rootEntries.addAll(list);
        outer.entries.clear();
        for (Object o : list) {
            FileItem item = (FileItem) o;
            if (item != null && item.checked) {
                break;
            }
        }
        outer.currentFile = directory;
        // The adapter keeps this same list object, so rootEntries and the adapter's items are one
        // list.
        outer.adapter.setItems(outer.rootEntries);
        outer.recyclerView.updateEmptyState(outer.rootEntries);
        // Posting defers the scroll to a later pass of the UI thread, after the new items have
        // been handed to the adapter.
        outer.recyclerView.post(new SelectionRunnable(this));
        File cur = outer.currentFile;
        // With no current directory the storage roots are listed
        boolean atRoot = true;
        if (cur != null) {
            atRoot = false;
            for (Object rp : outer.rootPaths) {
                if (((String) rp).equals(outer.currentFile)) {
                    atRoot = true;
                    break;
                }
            }
        }
        if (atRoot) {
            outer.pathText.setText("");
            outer.pathText.setVisibility(View.GONE);
            outer.treeLine.setVisibility(View.GONE);
        } else {
            outer.entries.clear();
            outer.pathText.setText(outer.currentFile.getPath());
            outer.pathText.setVisibility(View.VISIBLE);
            outer.treeLine.setVisibility(View.VISIBLE);
        }
    }
}
