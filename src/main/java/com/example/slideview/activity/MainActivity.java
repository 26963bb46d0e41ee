/*
 * Builds the launcher screen from resources: each entry of R.array.dp_types gives one ImageView
 * slide for the ViewPager and one Image for the three-column offline grid, and each url of
 * R.array.online_urls gives one Image for the three-column online grid. The online grid also gets
 * a touch listener that reports taps and long presses back to this activity as its
 * OnlineDpAdapter.ClickListener, and a long press is turned into a click on the cell's thumbnail.
 * The options menu opens MoreappActivity or PrivacyActivity.
 */
package com.example.slideview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.slideview.R;
import com.example.slideview.adapter.ImagePagerAdapter;
import com.example.slideview.adapter.OfflineDpAdapter;
import com.example.slideview.adapter.OnlineDpAdapter;
import com.example.slideview.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: the slide pager and the offline grid over the bundled pictures dp0, dp1, ...,
 * and the online grid over the urls of R.array.online_urls.
 */
public class MainActivity extends AppCompatActivity implements OnlineDpAdapter.ClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String[] types = getResources().getStringArray(R.array.dp_types);
        List<ImageView> slides = new ArrayList<>();
        List<Image> offlineImages = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            ImageView slide = new ImageView(this);
            // The drawable is found by name, so the bundled pictures must be named dp0 up to
            // dp(n-1) for n types; getIdentifier returns 0 when no drawable has that name.
            slide.setImageResource(getResources().getIdentifier("dp" + i, "drawable", getPackageName()));
            slides.add(slide);
            // Index i of the grid and of the pager both stand for drawable dp<i>; an offline entry
            // has the name "dp", the type at index i and no url.
            offlineImages.add(new Image("dp", types[i], null));
        }
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new ImagePagerAdapter(slides));

        RecyclerView offlineGrid = findViewById(R.id.offline_grid);
        offlineGrid.setLayoutManager(new GridLayoutManager(this, 3));
        offlineGrid.setAdapter(new OfflineDpAdapter(this, offlineImages));

        List<Image> onlineImages = new ArrayList<>();
        for (String url : getResources().getStringArray(R.array.online_urls)) {
            onlineImages.add(new Image(null, null, url));
        }
        RecyclerView onlineGrid = findViewById(R.id.online_grid);
        onlineGrid.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets a third of the screen width in pixels, one share per grid column; for
        // example 1080 / 3 = 360, and integer division drops any remainder.
        onlineGrid.setAdapter(new OnlineDpAdapter(this, onlineImages, getResources().getDisplayMetrics().widthPixels / 3));
        // This activity is the ClickListener for touches on the online grid, so onItemClick and
        // onItemLongClick below receive the touched cell view and its position.
        onlineGrid.addOnItemTouchListener(new OnlineDpAdapter.RecyclerTouchListener(this, onlineGrid, this));
    }

    /**
     * A tap reaches the thumbnail's own listener, which opens the popup.
     */
    @Override
    public void onItemClick(View child, int position) {
    }

    @Override
    public void onItemLongClick(View child, int position) {
        // The long press reuses the thumbnail's own click handler, so it opens the same popup as a
        // tap.
        child.findViewById(R.id.thumbnail).performClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.more_apps) {
            startActivity(new Intent(this, MoreappActivity.class));
            return true;
        }
        if (id == R.id.privacy_policy) {
            startActivity(new Intent(this, PrivacyActivity.class));
            return true;
        }
        // Any other item, such as the home arrow, is left to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
