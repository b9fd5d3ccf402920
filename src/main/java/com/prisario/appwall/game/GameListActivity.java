/*
 * Loads the game gifts for the current AppWallPrefs version once in onCreate and shows them in a
 * ListView through an inner adapter that reads the same list. An empty list shows the empty view
 * instead. Tapping a row goes through AppWallManager.openGift, so the click is stored in the app
 * wall's gift table and the game's page opens. The game list itself is not reloaded or saved here.
 */
package com.prisario.appwall.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.gift.loader.AppWallPrefs;

import java.util.List;

/**
 * Lists the stored game gifts; a tap opens the game's page.
 */
public class GameListActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Raw list of GiftEntity loaded once. Adapter positions index straight into it.
     */
    private List gifts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        gifts = GameGiftStore.getInstance().loadGifts(this, AppWallPrefs.getVersion());
        ListView listView = findViewById(R.id.game_list);
        listView.setEmptyView(findViewById(R.id.game_list_empty));
        listView.setAdapter(new GameAdapter());
        listView.setOnItemClickListener(this);
        findViewById(R.id.game_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks this in-memory object and the gift table row as clicked. GameGiftStore's stored
        // copy is not updated here.
        AppWallManager.getInstance().openGift((GiftEntity) gifts.get(position));
    }

    private class GameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list offers one, and inflates a new row only
            // otherwise. Both text fields are set on every call, so a reused row never keeps the
            // previous gift's text.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_gift_wall_show, parent, false);
            GiftEntity gift = (GiftEntity) gifts.get(position);
            ((TextView) view.findViewById(R.id.appwall_item_name)).setText(gift.getTitle());
            ((TextView) view.findViewById(R.id.appwall_item_details)).setText(gift.getDetails());
            AdImageLoader.loadImage((ImageView) view.findViewById(R.id.appwall_item_image), gift.getIconUrl());
            return view;
        }
    }
}
