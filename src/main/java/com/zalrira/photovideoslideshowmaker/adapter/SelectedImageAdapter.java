/*
 * Holds the selected image files in its own list, seeded from an array in the array's order, and
 * lets callers append more; Glide loads each one into an image cell.
 */
package com.zalrira.photovideoslideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrira.photovideoslideshowmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The strip of selected images, in the order they were picked.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {

    Context context;
    ArrayList<File> files = new ArrayList<>();

    public SelectedImageAdapter(Context context, File[] files) {
        this.context = context;
        // The list is a separate copy, so later changes to the passed array are not seen.
        this.files.addAll(Arrays.asList(files));
    }

    public void add(File file) {
        files.add(file);
        // Notifies only the new last index, e.g. size 3 after the add inserts at 2, so cells
        // already bound are not rebound.
        notifyItemInserted(files.size() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(files.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
