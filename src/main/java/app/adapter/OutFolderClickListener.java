/*
 * Receives the OutFolderItemView of a clicked folder row.
 */
package app.adapter;

import com.prisario.ringtonecutter.view.OutFolderItemView;

public interface OutFolderClickListener {
    void onFolderClick(OutFolderItemView folderItemView);
}
