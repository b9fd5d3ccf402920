/*
 * RecyclerView adapter that shows one share target per ResolveInfo, creating ShareAppViewHolder
 * rows tied to the owning ShareDialog. ShareDialog builds two of these, one per row, and fills
 * each through setResolveInfos.
 */
package app.ringtone.dialog;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.R;

import java.util.ArrayList;
import java.util.List;

class ShareAppAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to ResolveInfo on bind; setResolveInfos keeps the caller's
     * list itself.
     */
    private List resolveInfos;
    private PackageManager packageManager;

    /**
     * Icon and label are loaded through the PackageManager on each bind, and the package and
     * activity names go to the holder with them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ShareAppViewHolder) viewHolder).bind(((ResolveInfo) resolveInfos.get(position)).activityInfo.loadIcon(packageManager),
                ((ResolveInfo) resolveInfos.get(position)).activityInfo.loadLabel(packageManager).toString(),
                ((ResolveInfo) resolveInfos.get(position)).activityInfo.packageName,
                ((ResolveInfo) resolveInfos.get(position)).activityInfo.name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ShareAppViewHolder(shareDialog, shareDialog.getLayoutInflater().inflate(R.layout.share_app_item, viewGroup, false));
    }

    final ShareDialog shareDialog;

    ShareAppAdapter(final ShareDialog dialog) {
        super();
        resolveInfos = new ArrayList<>();
        shareDialog = dialog;
        packageManager = dialog.context.getApplicationContext().getPackageManager();
    }

    public void setResolveInfos(List resolves) {
        this.resolveInfos = resolves;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as setResolveInfos(null) would leave, counts as empty.
        return this.resolveInfos != null ? this.resolveInfos.size() : 0;
    }
}
