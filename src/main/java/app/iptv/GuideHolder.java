/*
 * Row holder for the guide list that keeps the GuideView typed, so binding code can reach it
 * without casting.
 */
package app.iptv;

public final class GuideHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final GuideView guide;

    public GuideHolder(GuideView guideView) {
        super(guideView);
        this.guide = guideView;
    }
}
