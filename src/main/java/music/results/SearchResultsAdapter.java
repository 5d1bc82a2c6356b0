/*
 * Feeds a RecyclerView with a mixed list of song tasks, native ads and banner ads, choosing a row
 * type per item and binding each type to its own holder. Song rows that have no stream URL first
 * resolve one in the background through the search controller. They then either pass the row to
 * the item-click listener or load and play it in the music player, mark it selected and notify the
 * playback controller. One adapter-wide clickable flag keeps a single resolution running at a
 * time. The player, click listener and playback controller come from setters and are read without
 * null checks when a song row is tapped.
 */
package music.results;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import alerts.ConnectionAlert;

import app.search.SearchController;

import callbacks.ItemClickListener;
import callbacks.PlaybackController;

import com.anythink.nativead.api.ATNativeAdView;

import com.renvavo.vanillamusicdownload.R;
import com.renvavo.vanillamusicdownload.Utils.firebase.AdConstants;
import com.renvavo.vanillamusicdownload.Utils.firebase.FirebaseEventLogger;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import models.NativeAdModel;

import nativeads.NativeAdViewHolder;

import app.download.DownloadStarter;

import player.MusicPlayer;

import model.DownloadTask;

import java.util.ArrayList;

import ads.BannerAdItem;
import ads.BannerAdViewHolder;

@SuppressLint("NotifyDataSetChanged")
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every song row, not kept per row: it is cleared when a link resolution starts and
     * set again when that resolution ends, so a tap on any other unresolved row meanwhile only
     * shows a wait message.
     */
    public boolean clickable = true;
    public Activity activity;
    public ItemClickListener itemClickListener;
    /**
     * Holds DownloadTask, NativeAdModel and BannerAdItem entries side by side; the adapter reads
     * and mutates this same list object rather than a copy, so selection flags set here are
     * visible to whoever passed it in.
     */
    public ArrayList<Object> items;
    public MusicPlayer player;
    public PlaybackController playbackController;
    public SearchController searchController;

    public SearchResultsAdapter(ArrayList<Object> items, SearchController searchController, Activity activity) {
        this.items = items;
        this.activity = activity;
        this.searchController = searchController;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items != null && items.size() != 0 ? items.size() : 0;
    }

    // 1000: native ad, 1002: song, 1004: banner ad
    @Override
    public int getItemViewType(int position) {
        // Anything that is not a native or banner ad falls through to the song type, including
        // unknown objects, via the final else.
        if (items.get(position) instanceof DownloadTask) {
            return 1002;
        } else if (items.get(position) instanceof NativeAdModel) {
            return 1000;
        } else if (items.get(position) instanceof BannerAdItem) {
            return 1004;
        } else {
            return 1002;
        }
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * Runs the track-link lookup off the main thread and then finishes on it; click decides
     * whether the result opens the item through the click listener (true) or starts playback in
     * place (false). The caller has already hidden the button, shown the spinner and cleared
     * clickable.
     */
    @SuppressLint("StaticFieldLeak")
    public final void resolveLink(SongViewHolder holder, DownloadTask task, int position, boolean click) {
        try {
            if (DownloadStarter.isNetworkAvailable(this.activity)) {
                new AsyncTask<String, Void, String>() {
                    @Override
                    public String doInBackground(String... params) {
                        // The list may have changed while the task was queued; a task no longer in
                        // it gets an empty result, which the post step treats as an error.
                        if (items.contains(task)) {
                            return searchController.resolveTrackLink(task, activity);
                        }
                        return "";
                    }

                    @Override
                    public void onPostExecute(String link) {
                        super.onPostExecute(link);
                        // The row is restored and clickable reset before the link is checked, so a
                        // failed or empty lookup still re-enables taps. A null link makes
                        // startsWith throw, and the catch below swallows it after this restore.
                        try {
                            clickable = true;
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            // Only a link beginning with http is accepted; an empty string from
                            // the removed-task case lands in the error toast.
                            if (link.startsWith("http")) {
                                if (items.contains(task)) {
                                    task.setUrl(link);
                                    if (click) {
                                        // Uses the task's index found now rather than the bound
                                        // position, since the list may have shifted during the
                                        // lookup.
                                        itemClickListener.onItemClick(items.indexOf(task));
                                    } else {
                                        // The resolved URL was just stored on the task, so load
                                        // reads it from there.
                                        player.load(task);
                                        try {
                                            player.play();
                                        } catch (Exception e) {
                                            FirebaseEventLogger.getInstance().logPlayOnlineError(
                                                    holder.downloadButton.getContext(),
                                                    task.getId(),
                                                    task.getTitle(),
                                                    e
                                            );
                                            FirebaseEventLogger.getInstance().logException(e);
                                        }
                                        // Exactly the entries equal to the played task are marked
                                        // selected and every other song entry is cleared, so at
                                        // most one distinct song shows the highlight; ad entries
                                        // are skipped.
                                        for (int i = 0; i < items.size(); i++) {
                                            if (items.get(i) instanceof DownloadTask) {
                                                if (items.get(i).equals(task)) {
                                                    ((DownloadTask) items.get(i)).setSelected(true);
                                                } else {
                                                    ((DownloadTask) items.get(i)).setSelected(false);
                                                }
                                            }
                                        }
                                        // Rebinds every row so the background colours, which come
                                        // from isSelected during binding, match the new selection.
                                        notifyDataSetChanged();
                                        playbackController.onSongSelected(task);
                                    }
                                }
                            } else {
                                // Reached for any link that does not start with http, including an
                                // empty one.
                                Toast.makeText(activity, "error occurred please try again later", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Without a network no lookup is started, so the row and the clickable flag are
                // restored here before the alert shows.
                try {
                    clickable = true;
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    ConnectionAlert.show(this.activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayer(MusicPlayer player) {
        this.player = player;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPlaybackController(PlaybackController playbackController) {
        this.playbackController = playbackController;
    }

    /**
     * Each holder is bound only when the item at this position has the matching type; a holder and
     * item that disagree leave the row as it was. All exceptions during binding are caught and
     * printed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {

            if (holder instanceof NativeAdViewHolder) {
                if (items.get(position) instanceof NativeAdModel) {
                    NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
                    NativeAdModel ad = (NativeAdModel) items.get(position);
                    viewHolder.bind(ad.getAd(), activity);
                    // A native ad impression is logged on every bind, so scrolling the same ad
                    // back into view logs it again.
                    FirebaseEventLogger.getInstance().logNativeAd(
                            holder.itemView.getContext(),
                            AdConstants.AdPlacement.NATIVE_SEARCH,
                            ad.getAd()
                    );
                }
            } else if (holder instanceof BannerAdViewHolder) {
                if (items.get(position) instanceof BannerAdItem) {
                    BannerAdViewHolder viewHolder = (BannerAdViewHolder) holder;
                    BannerAdItem bannerAd = (BannerAdItem) items.get(position);
                    viewHolder.bind(bannerAd.getAd());
                }
            } else if (holder instanceof SongViewHolder) {
                SongViewHolder songViewHolder = (SongViewHolder) holder;
                // The song is captured as final so the click listeners below act on the task bound
                // now, together with the bind-time position.
                final DownloadTask song = (DownloadTask) items.get(position);


                songViewHolder.titleView.setText(song.getTitle());
                songViewHolder.artistView.setText(song.getArtist());
                // Recycled holders keep their last colour, so both the selected and the unselected
                // colour are set on every bind.
                songViewHolder.container.setBackgroundColor(
                        song.isSelected() ?
                                activity.getResources().getColor(R.color.colorBackground) : Color.WHITE
                );

                // Hidden explicitly when there is no info so a recycled row does not keep a
                // previous song's text.
                if (song.getInfo() != null) {
                    songViewHolder.infoView.setVisibility(View.VISIBLE);
                    songViewHolder.infoView.setText(song.getInfo());
                } else {
                    songViewHolder.infoView.setVisibility(View.GONE);
                }


                // Remote thumbnails are fetched only for source x; any other source, or a missing
                // URL, gets the bundled placeholder, which also replaces a recycled row's old
                // image.
                if (song.getThumbnailUrl() != null && song.getSource().equals("x")) {
                    ImageLoader.getInstance().displayImage(song.getThumbnailUrl(), songViewHolder.thumbnail, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.vanilla).build());
                } else {
                    songViewHolder.thumbnail.setImageResource(R.drawable.vanilla);
                }

                // Download button: an unresolved song is resolved first with click true, a song
                // that already has a URL goes straight to the item-click listener.
                songViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An empty or null URL means the stream link has not been resolved
                            // yet.
                            if (TextUtils.isEmpty(song.getUrl())) {
                                if (clickable) {
                                    clickable = false;
                                    songViewHolder.progressBar.setVisibility(View.VISIBLE);
                                    songViewHolder.downloadButton.setVisibility(View.GONE);
                                    resolveLink(songViewHolder, song, position, true);
                                } else {
                                    Toast.makeText(activity, "Wait a second!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Passes the position captured at bind time, unlike the resolved
                                // path, which looks the index up again.
                                itemClickListener.onItemClick(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Row tap: an unresolved song is resolved first with click false, so it plays once
                // the link arrives; a resolved song plays immediately.
                songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (TextUtils.isEmpty(song.getUrl())) {
                                if (clickable) {
                                    clickable = false;
                                    songViewHolder.progressBar.setVisibility(View.VISIBLE);
                                    songViewHolder.downloadButton.setVisibility(View.GONE);
                                    resolveLink(songViewHolder, song, position, false);
                                } else {
                                    Toast.makeText(activity, "Wait a second!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Same play-and-select steps as after a fresh resolve in
                                // resolveLink.
                                player.load(song);

                                try {
                                    player.play();
                                } catch (Exception e) {
                                    FirebaseEventLogger.getInstance().logPlayOnlineError(
                                            songViewHolder.downloadButton.getContext(),
                                            song.getId(),
                                            song.getTitle(),
                                            e
                                    );
                                    FirebaseEventLogger.getInstance().logException(e);
                                }
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) instanceof DownloadTask) {
                                        // Compares against the item at the bind-time position, so
                                        // the selection goes to whatever entry sits there now.
                                        if (items.get(i).equals(items.get(position))) {
                                            ((DownloadTask) items.get(i)).setSelected(true);
                                        } else {
                                            ((DownloadTask) items.get(i)).setSelected(false);
                                        }
                                    }
                                }
                                notifyDataSetChanged();
                                playbackController.onSongSelected(song);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Codes match getItemViewType; any other code falls back to a song row.
        switch (viewType) {
            case 1000: {
                // Native ad rows inflate from the activity, while the other types inflate from the
                // parent's context.
                View view = LayoutInflater.from(activity).inflate(R.layout.item_native_ad, viewGroup, false);
                return new NativeAdViewHolder(view);
            }
            case 1002: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.song_item_layout, viewGroup, false);
                return new SongViewHolder(view);
            }
            case 1004: {
                // Banner rows are built in code as a bare native ad view with no layout file.
                ATNativeAdView view = new ATNativeAdView(viewGroup.getContext());
                return new BannerAdViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.song_item_layout, viewGroup, false);
                return new SongViewHolder(view);
            }
        }
    }

    /**
     * Looks up the row's child views once per created view so binding only sets their contents.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ProgressBar progressBar;
        public TextView titleView;
        public TextView artistView;
        public TextView infoView;
        public ImageView downloadButton;
        public RelativeLayout container;

        public SongViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
            titleView = v.findViewById(R.id.itemTitle);
            artistView = v.findViewById(R.id.itemArtist);
            downloadButton = v.findViewById(R.id.downloadButton);
            progressBar = v.findViewById(R.id.itemProgressBar);
            container = v.findViewById(R.id.itemContainer);
            infoView = v.findViewById(R.id.itemInfo);
        }
    }

}
