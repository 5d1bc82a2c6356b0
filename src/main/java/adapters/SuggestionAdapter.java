/*
 * Binds each suggestion's text to a row and reports taps to the click listener by the row's
 * current adapter position. The owner keeps the list and maps a reported position back to an item.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvavo.vanillamusicdownload.R;

import java.util.ArrayList;

import listeners.SongSelectListener;
import listeners.SuggestionClickListener;
import model.SuggestionItem;

/**
 * The suggestion list: a tap on a row's text searches it (onHistoryClick), a tap on its fill arrow
 * puts it in the search field (onSuggestionClick).
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.Holder> {
    /**
     * Held by reference, not copied: the owner's later changes show once it notifies the adapter.
     */
    private final ArrayList<SuggestionItem> items;
    /**
     * Used only to get the inflater for new rows.
     */
    private final Context context;
    private SuggestionClickListener suggestionClickListener;
    private SongSelectListener playbackListener;

    public SuggestionAdapter(ArrayList<SuggestionItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Must be set before any row can be tapped, since the click lambdas call it without a null
     * check.
     */
    public void setSuggestionClickListener(SuggestionClickListener listener) {
        this.suggestionClickListener = listener;
    }

    public void setPlaybackListener(SongSelectListener listener) {
        this.playbackListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(items.get(position).getText());
        // The position is read at tap time, not bind time, so it stays right after rows move;
        // while a row is being removed it can be NO_POSITION (-1).
        holder.text.setOnClickListener(v -> suggestionClickListener.onHistoryClick(holder.getAdapterPosition()));
        holder.fill.setOnClickListener(v -> suggestionClickListener.onSuggestionClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the row's text and fill-arrow views so binding does not look them up again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView fill;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.suggestion_text);
            fill = view.findViewById(R.id.suggestion_fill);
        }
    }
}
