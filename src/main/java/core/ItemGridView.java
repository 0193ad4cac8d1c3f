/*
 * Builds a five-column GridView from a private copy of the titles. Its adapter makes a fresh tile
 * on every getView call, and posters load asynchronously through a Coil loader on the app's shared
 * HTTP client. The grid is its own scroll listener and forwards both callbacks to scrollListener,
 * so the screen can swap that field at any time without re-registering.
 */
package core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.iptv.VodTitle;

import coil.ImageLoader;
import coil.request.ImageRequest;

import com.elsabex.lite.LiteApp;
import com.elsabex.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The VOD+ titles' grid: poster and name tiles, five to a row. It has its own image loader (the
 * screen shuts it down on leaving) and hands its scrolling to scrollListener when one is set.
 */
public final class ItemGridView extends GridView implements AbsListView.OnScrollListener {
    public final ImageLoader loader;
    public AbsListView.OnScrollListener scrollListener;
    private final List<VodTitle> titles = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override public int getCount() { return titles.size(); }
        @Override public Object getItem(int position) { return titles.get(position); }
        // Item ids are positions, so they change whenever the list is replaced.
        @Override public long getItemId(int position) { return position; }
        // convertView is never reused, so every bind builds a new tile and starts a new image
        // request.
        @Override public View getView(int position, View convertView, ViewGroup parent) { return tile(titles.get(position)); }
    };

    public ItemGridView(Context context, AdapterView.OnItemClickListener listener) {
        super(context);
        // Sharing the app's OkHttpClient puts poster downloads on the same connection pool as
        // other requests.
        loader = new ImageLoader.Builder(context).okHttpClient(LiteApp.instance.getHttpClient()).build();
        setNumColumns(5);
        // An 8 dp gap is converted to pixels for this display.
        int gap = UiHelper.dp(context, 8);
        setHorizontalSpacing(gap);
        setVerticalSpacing(gap);
        setAdapter(adapter);
        setOnItemClickListener(listener);
        setOnScrollListener(this);
    }

    /** Shows these titles (the screen's list, copied). */
    public void setItems(List titles) {
        this.titles.clear();
        for (Object title : titles) this.titles.add((VodTitle) title);
        adapter.notifyDataSetChanged();
    }

    private View tile(VodTitle title) {
        Context context = getContext();
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setBackgroundResource(R.drawable.card_bg);
        int pad = UiHelper.dp(context, 6);
        tile.setPadding(pad, pad, pad, pad);
        ImageView poster = new ImageView(context);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT: the poster spans the tile's width at a fixed 120 dp height.
        tile.addView(poster, new LinearLayout.LayoutParams(-1, UiHelper.dp(context, 120)));
        // An empty poster string makes no request, so the image stays blank.
        if (!title.poster.isEmpty()) {
            loader.enqueue(new ImageRequest.Builder(context).data(title.poster).target(poster).build());
        }
        TextView name = new TextView(context);
        name.setText(title.name);
        name.setTextColor(UiHelper.titleColor);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        // Long names are cut to a single line.
        name.setSingleLine(true);
        tile.addView(name);
        return tile;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The null check lets scrolling work before a listener is set or after it is cleared.
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
