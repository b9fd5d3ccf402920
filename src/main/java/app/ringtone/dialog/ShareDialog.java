/*
 * Bottom sheet listing apps that can receive a share of the given MIME type, split over one or two
 * rows. onCreateView sizes the window, queries the PackageManager with a SEND or SEND_MULTIPLE
 * intent, drops this app's own package and one fixed package name, then divides the remaining
 * targets between two RecyclerViews, each backed by a ShareAppAdapter. A ShareLayoutWidthTask
 * posted after 300 ms widens the row container to screen width when it is narrower.
 */
package app.ringtone.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.ringtonemaker.ringtone.cutter.R;

import app.util.DimenUtil;

import com.support.library.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DialogFragment implements View.OnClickListener, Runnable {
    private RecyclerView topRecyclerView;
    private RecyclerView bottomRecyclerView;
    private GridLayoutManager topLayoutManager;
    private GridLayoutManager bottomLayoutManager;
    private ShareAppAdapter topAdapter;
    private ShareAppAdapter bottomAdapter;
    String mimeType = "text/*";
    ArrayList entities;
    Context context;
    ArrayList extraItems;
    LinearLayout layoutContainer;

    /**
     * Used when the fragment system recreates the dialog; onAttach then supplies the context, but
     * entities and extraItems stay null, so onCreateView dismisses.
     */
    public ShareDialog() {
    }

    public ShareDialog(Context context, String mimeType, ArrayList entities) {
        this.mimeType = mimeType;
        this.entities = entities;
        this.context = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context passed to a constructor takes priority over the attached one.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With nothing to share, the dialog dismisses itself and creates no view.
        if (entities == null && extraItems == null) {
            dismiss();
            return null;
        }
        View inflate = layoutInflater.inflate(R.layout.share_layout, viewGroup, false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Full width at the bottom, as tall as its content.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.horizontalMargin = 0.0f;
        attributes.windowAnimations = R.style.dialog_anim_fliper_style;
        // A colour of 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(attributes);
        topRecyclerView = inflate.findViewById(R.id.app_recyclerview1);
        bottomRecyclerView = inflate.findViewById(R.id.app_recyclerview2);
        layoutContainer = inflate.findViewById(R.id.app_layout);
        inflate.findViewById(R.id.cancel_share).setOnClickListener(this);
        Intent intent = new Intent();
        // When set, extraItems decides the count instead of entities; exactly one item selects
        // SEND, and any other count, zero included, selects SEND_MULTIPLE.
        int count = this.entities != null ? entities.size() : 0;
        if (extraItems != null) {
            count = this.extraItems.size();
        }
        intent.setType(mimeType);
        intent.setAction(  count == 1 ? "android.intent.action.SEND" : "android.intent.action.SEND_MULTIPLE");
        intent.addCategory("android.intent.category.DEFAULT");
        List queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
        if (queryIntentActivities == null) {
            return inflate;
        }
        for (int i = 0; i < queryIntentActivities.size(); i++) {
            ResolveInfo resolveInfo = (ResolveInfo) queryIntentActivities.get(i);
            // After a removal, i steps back so the element that slid into slot i is checked too.
            if (resolveInfo != null && (resolveInfo.activityInfo.packageName.equals(context.getPackageName()) || resolveInfo.activityInfo.packageName.equals("tool.music.ringtonemaker"))) {
                queryIntentActivities.remove(i);
                i--;
            }
        }
        int size = queryIntentActivities.size();
        boolean isTablet = ScreenUtils.isTablet(context);
        // All apps stay in one row unless they overflow the screen width on a phone.
        int singleRow = 1;
        // If dpToPx gives 240 per cell and the screen is 1080 wide, 4 apps (960) fit one row while
        // 5 (1200) force a split; tablets never split.
        if (!isTablet && DimenUtil.dpToPx(context, 80.0f) * size >= ScreenUtils.getScreenWidth(context)) {
            singleRow = 0;
        }
        List arrayList;
        if (singleRow != 0) {
            arrayList = queryIntentActivities;
        } else {
            arrayList = new ArrayList();
            // Holds how many cells fit across the screen, not a pixel width: 1080 / 240 gives 4.
            int screenWidth = ScreenUtils.getScreenWidth(context) / DimenUtil.dpToPx(context, 80.0f);
            // Below two full rows the top row is filled, so 5 apps give 4 on top and 1 below;
            // otherwise the top takes the larger half, so 9 apps give 5 and 4.
            if (size < screenWidth * 2) {
                for (int index = 0; index < screenWidth; index++) {
                    arrayList.add(queryIntentActivities.get(index));
                }
            } else {
                int half = (size / 2) + (size % 2);
                for (int index = 0; index < half; index++) {
                    arrayList.add(queryIntentActivities.get(index));
                }
            }
        }
        List arrayList2 = new ArrayList();
        // The bottom row takes every target after those placed on top.
        for (int index = arrayList.size(); index < queryIntentActivities.size(); index++) {
            arrayList2.add(queryIntentActivities.get(index));
        }
        // Orientation 1 is vertical, so with the span count later set to the item count, each grid
        // lays its items out as a single row.
        bottomLayoutManager = new GridLayoutManager(context, 1, 1, false);
        topLayoutManager = new GridLayoutManager(context, 1, 1, false);
        // The managers are crossed by name: bottomLayoutManager drives the top list and
        // topLayoutManager the bottom one, and the span counts below follow that pairing.
        topRecyclerView.setLayoutManager(bottomLayoutManager);
        bottomRecyclerView.setLayoutManager(topLayoutManager);
        topAdapter = new ShareAppAdapter(this);
        bottomAdapter = new ShareAppAdapter(this);
        topRecyclerView.setAdapter(topAdapter);
        bottomRecyclerView.setAdapter(bottomAdapter);
        if (arrayList != null) {
            // GridLayoutManager rejects span counts below 1, so an empty row still gets 1.
            bottomLayoutManager.setSpanCount(Math.max(arrayList.size(), 1));
            topAdapter.setResolveInfos(arrayList);
        }
        topLayoutManager.setSpanCount(Math.max(arrayList2.size(), 1));
        bottomAdapter.setResolveInfos(arrayList2);
        // Delayed so the container has been laid out and its width can be read.
        layoutContainer.postDelayed(new ShareLayoutWidthTask(this), 300);
        setCancelable(true);
        return inflate;
    }

    @Override
    public void run() {

    }

    public ShareDialog(Context context, ArrayList items, String type) {
        this.mimeType = type;
        this.context = context;
        this.extraItems = items;
    }

    public void setEntities(ArrayList list) {
        this.entities = list;
    }

    @Override
    public void onClick(View view) {
        // The cancel button is the only view this class registers for clicks.
        dismiss();
    }
}
