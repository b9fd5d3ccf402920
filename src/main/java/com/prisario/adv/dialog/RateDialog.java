/*
 * Builds and shows a rating prompt with a row of star views, an exit control and, when the app
 * wall is enabled, a promoted gift card. One instance is tracked in a static field: showRate sets
 * it, and dismissRate, dismissForActivity and the dismiss listener clear it. Building the dialog
 * bumps a stored show counter and a per-gift counter, and the gift is saved on the IO executor
 * through GiftLoadTask. Star clicks arrive from RatingStars as onRated, which turns the prompt off
 * and, for high scores, opens the store page and runs the close callback.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.adv.AdImageLoader;
import com.prisario.adv.prefs.RatePrefs;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftDataSource;
import com.prisario.appwall.util.GiftFetcher;
import com.support.library.Logger;
import com.support.library.ScreenUtils;
import com.lb.library.thread.ThreadPools;

import java.util.ArrayList;

public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, RateListener
{

	private static RateDialog rateDialog;

	private Activity activity;

	private Runnable onCloseCallback;

	private boolean alternateStyle;

	private boolean largeLayout;

	private ImageView noMoreImage;

	public RateDialog(Activity activity, Runnable onCloseCallback, boolean alternateStyle, boolean largeLayout)
	{

		super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);

		this.onCloseCallback = onCloseCallback;
		this.activity = activity;
		this.alternateStyle = alternateStyle;
		this.largeLayout = largeLayout;

		// The two flags select one of four layouts; for example, alternateStyle true with
		// largeLayout false picks adv_rate_dialog_b.
		setContentView(alternateStyle ? (largeLayout ? R.layout.adv_rate_dialog_large_b : R.layout.adv_rate_dialog_b)
				: (largeLayout ? R.layout.adv_rate_dialog_large : R.layout.adv_rate_dialog));

		if (AppWallManager.getInstance().getConfig().isEnabled())
		{
			// This counter grows each time a dialog is built with the app wall enabled, whether or
			// not a gift is found.
			int showCount = RatePrefs.getRateCount(getContext());
			showCount += 1;
			RatePrefs.setRateCount(getContext(), showCount);

			GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
			if (dataSource != null)
			{
				ArrayList<GiftEntity> entities = (ArrayList<GiftEntity>) dataSource.filterGifts(new RateGiftFilter(this));
				if (!entities.isEmpty())
				{
					// A head entry with index 0 moves to the end, so it is tried last. With two or
					// more entries, the fallback below then picks a different gift.
					if (entities.get(0).getIndex() == 0)
					{
						entities.add(entities.remove(0));
					}

					GiftEntity gift = null;
					int sync = -1;
					for (GiftEntity giftEntity : entities)
					{
						int count = giftEntity.getRateCount();
						// The first gift whose count is zero, is not a multiple of 3, or is below
						// the previous entry's count is chosen. For counts 3,3,6 nothing matches,
						// so the fallback takes the first gift and bumps it to 4. For counts 6,3
						// the second gift is chosen because 3 < 6.
						if (count == 0 || count % 3 != 0 || sync != -1 && count < sync)
						{
							gift = giftEntity;
							break;
						}
						sync = count;
					}

					if (gift == null)
					{
						gift = entities.get(0);
					}
					// The counter is bumped in memory before the background write, so GiftLoadTask
					// saves the new value.
					gift.setRateCount(gift.getRateCount() + 1);
					ThreadPools.getIoExecutor().execute(new GiftLoadTask(this, gift));

					ViewStub stub = findViewById(R.id.adv_rate_stub);

					View giftContainer;
					// A ViewStub loses its parent once it is inflated, so the else branch looks up
					// the already inflated container by id.
					if (stub != null && stub.getParent() != null)
					{
						giftContainer = stub.inflate();
					}
					else
					{
						giftContainer = findViewById(R.id.adv_rate_gift_container);
					}

					if (giftContainer != null)
					{
						ImageView giftIcon = giftContainer.findViewById(R.id.adv_gift_icon);
						TextView giftTitle = giftContainer.findViewById(R.id.adv_gift_title);
						TextView giftDes = giftContainer.findViewById(R.id.adv_gift_des);
						AdImageLoader.loadImage(giftIcon, gift.getIconUrl());
						giftTitle.setText(gift.getTitle());
						giftDes.setText(gift.getDetails());
						// The tag carries the gift to onClick, which opens it through
						// AppWallManager.
						giftContainer.setTag(gift);
						giftContainer.setOnClickListener(this);
					}
				}
			}
		}

		// Stars are built from the children of the star container, and this dialog receives their
		// clicks as onRated.
		RatingStars stars = new RatingStars((ViewGroup) findViewById(R.id.adv_rate_star_container), alternateStyle);
		stars.setListener(this);

		noMoreImage = findViewById(R.id.adv_no_more_image);
		View noMoreContainer = findViewById(R.id.adv_no_more_container);
		// The container starts hidden, but its image's selection state still decides in onClick
		// whether exiting disables future prompts.
		noMoreContainer.setVisibility(View.GONE);

		findViewById(R.id.adv_rate_exit).setOnClickListener(this);

		setOnDismissListener(this);
	}

	@Override
	public void show()
	{
		// The window attributes are changed after super.show. Width comes from ScreenUtils with
		// ratio 0.9, height wraps the content and the dim is set to 0.5.
		super.show();
		if (getWindow() != null)
		{
			Window dialogWindow = getWindow();
			dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			params.width = ScreenUtils.getScreenWidthRatio(getContext(), 0.9f);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.horizontalMargin = 0.0f;
			params.dimAmount = 0.5f;
			dialogWindow.setAttributes(params);
			// This drawable replaces the transparent ColorDrawable set above.
			dialogWindow.setBackgroundDrawableResource(
					alternateStyle ? R.drawable.adv_rate_dialog_bg_b : R.drawable.adv_rate_dialog_bg);
		}
	}

	public static void dismissRate()
	{
		try
		{
			if (rateDialog != null)
			{
				rateDialog.dismiss();
			}
		}
		catch (Exception e)
		{
			Logger.logException("RateDialog", e);
		}
		finally
		{
			// The finally block clears the field even when dismiss throws.
			rateDialog = null;
		}
	}

	public static void dismissForActivity(Activity activity)
	{
		try
		{
			// The field is cleared only for a matching activity and only when dismiss returns
			// normally.
			if (rateDialog != null && rateDialog.activity == activity)
			{
				rateDialog.dismiss();
				rateDialog = null;
			}
		}
		catch (Exception e)
		{
			Logger.logException("RateDialog", e);
		}
	}

	public static void showRate(Activity activity, Runnable onCloseCallback, boolean alternateStyle, boolean largeLayout)
	{
		// Nothing is built or shown for a null or finishing activity.
		if (null != activity && !activity.isFinishing())
		{
			rateDialog = new RateDialog(activity, onCloseCallback, alternateStyle, largeLayout);
			rateDialog.show();
		}

	}

	public void onRated(int rateScore)
	{
		// The prompt is turned off for every score, including low ones that leave the dialog open.
		RatePrefs.setRateEnabled(getContext(), false);
		// rateScore is the zero-based star index from RatingStars, so 3 means the fourth star or
		// higher.
		if (rateScore >= 3)
		{
			GiftFetcher.openUrl(getContext(),
					"https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
			dismissRate();
			if (onCloseCallback != null)
			{
				onCloseCallback.run();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (R.id.adv_no_more_container == v.getId())
		{
			noMoreImage.setSelected(!noMoreImage.isSelected());
		}
		else if (R.id.adv_rate_exit == v.getId())
		{
			// The no-more image's selection is read after dismissal from the view still held in
			// the field.
			dismissRate();
			if (noMoreImage.isSelected())
			{
				RatePrefs.setRateEnabled(getContext(), false);
			}
			if (onCloseCallback != null)
			{
				onCloseCallback.run();
			}
		}
		else if (v.getTag() != null && v.getTag() instanceof GiftEntity)
		{
			GiftEntity gift = (GiftEntity) v.getTag();
			AppWallManager.getInstance().openGift(gift);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// The static reference is cleared on every dismissal, including ones not made through
		// dismissRate.
		rateDialog = null;
	}

}
