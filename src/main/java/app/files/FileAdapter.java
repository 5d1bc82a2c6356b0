/*
 * Shows a list of files, one row per entry, with each row giving the file name, a rounded size and
 * two click targets. The adapter reads from the list it was given and does not copy it. Clicks on
 * a row's action area or play icon go to the listener set through setListener, with the row's
 * current position. The listener field has no default, so it must be set before the user can tap a
 * row.
 */
package app.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvavo.vanillamusicdownload.R;

import ia.FileItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    public Context context;
    public FileActionListener listener;
    public ArrayList<FileItem> files;

    public FileAdapter(Context context, ArrayList<FileItem> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_file_file, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        try {
            final FileItem item = files.get(position);
            final File file = new File(item.path);
            holder.nameText.setText(file.getName());
            // A missing file reports a length of 0, which shows as "0kb".
            holder.sizeText.setText(formatSize(file.length()));
            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position, as play does. The listener must be set
                    // before any click.
                    listener.onItemRemove(holder.getAdapterPosition());
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file and the play icon view go along with the position.
                    listener.onItemPlay(holder.getAdapterPosition(), file, holder.playButton);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(FileActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sizes below 1024000 bytes divide by 1000 into whole kilobytes: 500000 gives "500kb" and
     * 1023999 gives "1023kb". Larger sizes divide by 1000000, dropping the remainder, so 2500000
     * gives "2 MB". Between 1000 and 1023 kB the kilobyte form still prints four digits.
     */
    public String formatSize(long bytes) {
        String textSize = "";

        if (bytes < 1024000) {
            textSize = bytes / 1000 + "kb";
        } else {
            int megabytes = Integer.parseInt("" + bytes / 1000000);
            textSize = new DecimalFormat("#,###,###").format(megabytes) + " MB";
        }
        return textSize;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return files == null ? 0 : files.size();
    }

    /**
     * Looks up the row's views once, when the row layout is inflated, so binding only sets text
     * and listeners.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView playButton;
        public TextView nameText;
        public TextView sizeText;
        public LinearLayout actionLayout;

        public FileViewHolder(View view) {
            super(view);
            playButton = view.findViewById(R.id.playFileIcon);
            nameText = view.findViewById(R.id.fileName);
            sizeText = view.findViewById(R.id.fileSize);
            actionLayout = view.findViewById(R.id.FileActionLayout);
        }
    }
}
