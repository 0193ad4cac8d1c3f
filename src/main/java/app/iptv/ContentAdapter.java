/*
 * One RecyclerView adapter serves three lists, chosen by kind. Kind 0 shows LibraryActivity.items
 * as ContentItem cards. Kind 1 shows the channels held in LibraryActivity.sentinel as small tiles.
 * Any other kind shows GuideActivity.channels as GuideView rows. onCreateViewHolder builds each
 * row's views in code and returns a holder that keeps them, and onBindViewHolder then reads that
 * position's data straight from the owning activity. Every branch casts the activity, so the
 * activity passed in must match the kind, and the shape of kind 0 cards follows the library's
 * mode.
 */
package app.iptv;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsabex.lite.GuideActivity;
import com.elsabex.lite.LibraryActivity;
import com.elsabex.lite.R;

import java.util.List;
import java.util.Locale;

import app.ui.UiUtils;

import kotlin.text.StringsKt;

public final class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed for the adapter's life: it picks the list, the holder type and the row layout in all
     * three overridden methods.
     */
    public final int kind;
    public final Activity activity;

    public ContentAdapter(Activity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Answers true when either check of the library's mode, against "vod" or "my", passes. Such
     * cards stack image, progress and title vertically at full width instead of forming a
     * horizontal row. It casts the activity, so it is only valid for kinds 0 and 1.
     */
    public boolean isWideLayout() {
        LibraryActivity activity = (LibraryActivity) this.activity;
        if (x1.g_2.a(activity.mode, "vod") || x1.g_2.a(activity.mode, "my")) {
            return true;
        }
        return false;
    }

    @Override
    public final int getItemCount() {
        // The count comes from the same list that onBindViewHolder indexes for this kind, so bound
        // positions stay inside that list.
        switch (this.kind) {
            case 0:
                return ((LibraryActivity) this.activity).items.size();
            case 1:
                // sentinel is cast to List here, and case 1 of onBindViewHolder casts its elements
                // to Channel, so it must hold Channel objects.
                return ((List) ((LibraryActivity) this.activity).sentinel).size();
            default:
                return ((GuideActivity) this.activity).channels.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.kind) {
            case 0: {
                EntryHolder entryHolder = (EntryHolder) viewHolder;
                LibraryActivity libraryActivity = (LibraryActivity) this.activity;
                ContentItem contentItem = (ContentItem) libraryActivity.items.get(i);
                // In "vod" mode only the title shows; other modes add the subtitle on a second
                // line, e.g. "News" and "Live" become "News\nLive".
                String title2 = x1.g_2.a(libraryActivity.mode, "vod") ? contentItem.title : contentItem.title + "\n" + contentItem.subtitle;
                entryHolder.title.setText(title2);
                String str2;
                if (x1.g_2.a(libraryActivity.mode, "my")) {
                    // In "my" mode the placeholder shows the first two letters of the title,
                    // upper-cased with the root locale, e.g. "series" gives "SE"; other modes show
                    // a play triangle. The image view sits above it in the same frame.
                    str2 = StringsKt.take(contentItem.title, 2).toUpperCase(Locale.ROOT);
                } else {
                    str2 = "▶";
                }
                entryHolder.placeholder.setText(str2);
                android.support.v4.media.session.b_2.i0(entryHolder.image, contentItem.image);
                entryHolder.progress.setProgress(contentItem.progress);
                View container = entryHolder.container;
                // Screen readers get title and subtitle joined by a space, whatever the mode.
                container.setContentDescription(contentItem.title + " " + contentItem.subtitle);
                container.setOnClickListener(new ActionClickListener2(contentItem.clickAction, 5));
                return;
            }
            case 1: {
                RowHolder rowHolder = (RowHolder) viewHolder;
                LibraryActivity libraryActivity = (LibraryActivity) this.activity;
                Channel channel = (Channel) ((List) libraryActivity.sentinel).get(i);
                rowHolder.title.setText(channel.name);
                android.support.v4.media.session.b_2.i0(rowHolder.icon, channel.icon);
                View container = rowHolder.container;
                container.setContentDescription("Watch " + channel.name);
                // The listener receives the activity and this exact channel, so a click acts on
                // the bound row even after views are recycled.
                container.setOnClickListener(new ClickActionListener(2, libraryActivity, channel));
                return;
            }
            default: {
                GuideHolder guideHolder = (GuideHolder) viewHolder;
                GuideActivity guideActivity = (GuideActivity) this.activity;
                Channel channel = (Channel) guideActivity.channels.get(i);
                GuideView guideView = guideHolder.guide;
                // A recycled GuideView still holds the previous channel until it is given this
                // one; invalidate() then requests a redraw with the new data.
                guideView.setChannel(channel);
                guideView.setContentDescription(((Channel) guideActivity.channels.get(i)).name);
                guideView.invalidate();
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.kind) {
            case 0: {
                LibraryActivity context = (LibraryActivity) this.activity;
                LinearLayout linearLayout = new LinearLayout(context);
                // LinearLayout uses 1 for vertical and 0 for horizontal, so wide cards stack
                // image, progress and title.
                linearLayout.setOrientation(isWideLayout() ? 1 : 0);
                // Focusable and clickable so remote or keyboard navigation can land on the card
                // and FocusTintListener can react to focus.
                linearLayout.setFocusable(true);
                linearLayout.setClickable(true);
                linearLayout.setPadding(UiUtils.dp(context, 6), UiUtils.dp(context, 6), UiUtils.dp(context, 6), UiUtils.dp(context, 6));
                linearLayout.setBackgroundResource(R.drawable.card_bg);
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setBackgroundColor(Color.rgb(23, 46, 113));
                TextView placeholder = UiUtils.label(context, "▶", 32.0f);
                // 17 is Gravity.CENTER.
                placeholder.setGravity(17);
                placeholder.setTextColor(Color.rgb(255, 174, 53));
                // -1 is MATCH_PARENT; the image is added after the placeholder, so it draws on top
                // of it within the frame.
                frameLayout.addView(placeholder, new FrameLayout.LayoutParams(-1, -1));
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
                // Wide cards give the image frame the full width and 138dp of height; horizontal
                // rows use a 58 by 48dp thumbnail on the left.
                ViewGroup.LayoutParams imageParams = new LinearLayout.LayoutParams(isWideLayout() ? -1 : UiUtils.dp(context, 58), isWideLayout() ? UiUtils.dp(context, 138) : UiUtils.dp(context, 48));
                linearLayout.addView(frameLayout, imageParams);
                ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(100);
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.rgb(255, 174, 53)));
                // 0 is VISIBLE and 8 is GONE, so outside "my" mode the bar takes no space. With a
                // maximum of 100, item progress is read on a 0 to 100 scale.
                progressBar.setVisibility(x1.g_2.a(context.mode, "my") ? 0 : 8);
                // Horizontal rows give the bar zero width, but it is only visible in "my" mode,
                // which always uses the wide layout.
                linearLayout.addView(progressBar, new LinearLayout.LayoutParams(isWideLayout() ? -1 : 0, UiUtils.dp(context, 4)));
                TextView titleView = UiUtils.label(context, "", 14.0f);
                titleView.setMaxLines(x1.g_2.a(context.mode, "my") ? 3 : 2);
                // In horizontal rows the title has zero width and weight 1, so it fills whatever
                // the thumbnail leaves. Wide cards give it the full width and a fixed height of
                // 74dp in "my" mode or 48dp otherwise.
                ViewGroup.LayoutParams titleParams = new LinearLayout.LayoutParams(isWideLayout() ? -1 : 0, x1.g_2.a(context.mode, "my") ? UiUtils.dp(context, 74) : UiUtils.dp(context, 48), isWideLayout() ? 0.0f : 1.0f);
                linearLayout.addView(titleView, titleParams);
                // Row height checks "my" first: 234dp for "my", 208dp for "vod" (the other wide
                // mode), and 66dp for horizontal rows.
                linearLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, UiUtils.dp(context, x1.g_2.a(context.mode, "my") ? 234 : isWideLayout() ? 208 : 66)));
                linearLayout.setOnFocusChangeListener(new FocusTintListener(titleView, 1));
                // The holder keeps every view that binding must fill, so onBindViewHolder never
                // searches the view tree.
                return new EntryHolder(linearLayout, imageView, placeholder, titleView, progressBar);
            }
            case 1: {
                LibraryActivity context2 = (LibraryActivity) this.activity;
                LinearLayout linearLayout2 = new LinearLayout(context2);
                linearLayout2.setOrientation(1);
                linearLayout2.setFocusable(true);
                linearLayout2.setClickable(true);
                linearLayout2.setPadding(UiUtils.dp(context2, 8), UiUtils.dp(context2, 5), UiUtils.dp(context2, 8), UiUtils.dp(context2, 5));
                linearLayout2.setBackgroundResource(R.drawable.card_bg);
                // Tiles have a fixed size of 150 by 82dp, and the 8dp right margin spaces them
                // from their neighbours.
                ViewGroup.MarginLayoutParams cardParams = new RecyclerView.LayoutParams(UiUtils.dp(context2, 150), UiUtils.dp(context2, 82));
                cardParams.rightMargin = UiUtils.dp(context2, 8);
                linearLayout2.setLayoutParams(cardParams);
                ImageView imageView2 = new ImageView(context2);
                imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                linearLayout2.addView(imageView2, new LinearLayout.LayoutParams(-1, UiUtils.dp(context2, 38)));
                TextView nameView = UiUtils.label(context2, "", 14.0f);
                // Long channel names stay on one centered line and are cut with an ellipsis at the
                // end.
                nameView.setMaxLines(1);
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                nameView.setGravity(17);
                nameView.setPadding(0, UiUtils.dp(context2, 4), 0, 0);
                linearLayout2.addView(nameView, new LinearLayout.LayoutParams(-1, -2));
                linearLayout2.setOnFocusChangeListener(new FocusTintListener(nameView, 2));
                return new RowHolder(linearLayout2, imageView2, nameView);
            }
            default: {
                GuideActivity context3 = (GuideActivity) this.activity;
                GuideView guideView = new GuideView(context3);
                // Guide rows span the full width at 58dp high; GuideView draws the rest itself.
                guideView.setLayoutParams(new RecyclerView.LayoutParams(-1, UiUtils.dp(context3, 58)));
                return new GuideHolder(guideView);
            }
        }
    }
}
