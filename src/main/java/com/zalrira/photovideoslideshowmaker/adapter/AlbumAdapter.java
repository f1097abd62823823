/*
 * Binds a list of album folders to grid cells and reports taps through a callback. The list is
 * held by reference, not copied, so changes to it show once the adapter is notified. Each bound
 * cell loads its folder's first file through Glide and labels it with the folder name. A tap hands
 * the cell's current position to the listener.
 */
package com.zalrira.photovideoslideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrira.photovideoslideshowmaker.R;
import com.zalrira.photovideoslideshowmaker.model.AlbumFile;

import java.util.ArrayList;

/**
 * The grid of album folders: each cell shows the folder's first (newest) image and its name.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * Receives the adapter position of the tapped folder, an index into the list given to the
     * constructor.
     */
    public interface SetOnClickListener {
        void onClick(int position);
    }

    Context context;
    ArrayList<AlbumFile.AlbumFolder> folderList;
    SetOnClickListener listener;

    public AlbumAdapter(Context context, ArrayList<AlbumFile.AlbumFolder> folderList, SetOnClickListener listener) {
        this.context = context;
        this.folderList = folderList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlbumFile.AlbumFolder folder = folderList.get(position);
        holder.name.setText(folder.getName());
        // Reads the first file, so every folder in the list needs at least one file or binding
        // throws.
        Glide.with(context).load(folder.getAlbumFiles().get(0).getPath()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the holder for its position at tap time instead of capturing position,
                // which can be stale after items move.
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.album_image);
            name = itemView.findViewById(R.id.album_name);
        }
    }
}
