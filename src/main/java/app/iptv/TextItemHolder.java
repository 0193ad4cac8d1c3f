/*
 * Row holder for a single TextView. On creation it attaches a kind-0 ClickActionListener, so a tap
 * reports this row's position to the adapter's callback.
 */
package app.iptv;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextItemHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public TextItemHolder(TitleAdapter titleAdapter, TextView textView) {
        super(textView);
        this.label = textView;
        textView.setOnClickListener(new ClickActionListener(0, this, titleAdapter));
    }
}
