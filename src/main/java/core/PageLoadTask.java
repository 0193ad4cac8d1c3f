/*
 * Fetches one catalogue page off the main thread and merges it into the screen's list. The request
 * path is built from the task's fields, and the reply is parsed into titles. The merge is handed
 * to postToMain with the request id the task was started under. On the main thread, only titles
 * whose id is not yet in activity.items are appended. The shared page offset then moves on, and
 * the grid, the status line and the Load more button are updated together.
 */
package core;

import app.iptv.ChannelReporter;
import app.iptv.VodTitle;

import com.elsabex.lite.VodPlusActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the Cinemeta catalogue for a sort, type, search and genre, as they were when the load
 * started; page is the offset sent as skip. The titles not listed yet are appended.
 */
public final class PageLoadTask implements Task {
    public final VodPlusActivity activity;
    public final String sort;
    public final int page;
    public final String type;
    public final String search;
    public final String genre;
    /**
     * Shown only in the status line, as the text before " · 40 titles".
     */
    public final String label;

    public PageLoadTask(VodPlusActivity activity, String sort, int page, String type, String search, String genre, String label) {
        this.activity = activity;
        this.sort = sort;
        this.page = page;
        this.type = type;
        this.search = search;
        this.genre = genre;
        this.label = label;
    }

    @Override
    public void run(int id) {
        final List<VodTitle> titles;
        try {
            // Catalogue path as the program's own VOD+ builds it: skip always, search and genre
            // only when not blank.
            String params = "skip=" + page;
            // trim() only tests for blankness; the untrimmed text is what gets encoded and sent.
            if (!search.trim().isEmpty()) params += "&search=" + ChannelReporter.urlEncode(search);
            if (!genre.trim().isEmpty()) params += "&genre=" + ChannelReporter.urlEncode(genre);
            titles = ChannelReporter.parseMetas(activity.cache.cinemeta().fetchCatalog(
                    "catalog/" + type + "/" + sort + "/" + params + ".json"), type);
        } catch (Exception e) {
            // Load more stays disabled, so the scroll trigger does not retry in a loop.
            activity.postToMain(id, () -> activity.statusText.setText("Couldn't load VOD+. Choose a list to retry."));
            return;
        }
        activity.postToMain(id, () -> {
            List<VodTitle> fresh = new ArrayList<>();
            for (VodTitle title : titles) {
                boolean listed = false;
                // Scans the whole list for each new title, and listed stays true once any id
                // matches; the cast expects items to hold only VodTitle.
                for (Object item : activity.items) listed |= ((VodTitle) item).id.equals(title.id);
                if (!listed) fresh.add(title);
            }
            activity.items.addAll(fresh);
            // The offset grows by the full page, duplicates included, since skip counts catalogue
            // rows: a page of 100 titles with 3 already listed adds 97 titles but still moves page
            // on by 100.
            activity.page += titles.size();
            activity.grid.setItems(activity.items);
            activity.statusText.setText(activity.items.isEmpty() ? "No titles found"
                    : label + " \u00b7 " + activity.items.size() + " titles");
            // An empty page, or one that adds nothing new, ends the paging.
            activity.loadMoreButton.setEnabled(!fresh.isEmpty());
        });
    }
}
