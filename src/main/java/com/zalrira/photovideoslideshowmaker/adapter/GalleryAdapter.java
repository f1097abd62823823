/*
 * Shows one album's images and turns a tap into a selection. The image file is copied into the
 * app's SelectedImages folder, and the copy is appended to the strip adapter that
 * SelectImageActivity holds statically. That screen's counter is then rewritten from the strip's
 * item count. Both static fields, SelectImageActivity.selectedImageAdapter and count, must be set
 * before any tap.
 */
package com.zalrira.photovideoslideshowmaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrira.photovideoslideshowmaker.R;
import com.zalrira.photovideoslideshowmaker.model.AlbumFile;
import com.zalrira.photovideoslideshowmaker.ui.SelectImageActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The images of one album; a tap copies the image into the app's SelectedImages directory,
 * which is the selection.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    Context context;
    ArrayList<AlbumFile> albumFiles;

    public GalleryAdapter(Context context, ArrayList<AlbumFile> albumFiles) {
        this.context = context;
        this.albumFiles = albumFiles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(albumFiles.get(position).getPath()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Resolves the path at tap time from the holder's current position, not the bound
                // one.
                File image = new File(albumFiles.get(holder.getAdapterPosition()).getPath());
                // A time prefix keeps two picks of the same image, or of images with the same
                // name, apart.
                File copy = new File(context.getFilesDir() + "/SelectedImages", System.currentTimeMillis() + "_" + image.getName());
                // Files.copy fails when the folder is missing or the target already exists; the
                // trace is printed and the tap returns before touching the strip, so the count
                // stays as it was.
                try {
                    Files.copy(image.toPath(), copy.toPath());
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                SelectImageActivity.selectedImageAdapter.add(copy);
                // The count text is derived from the strip's size, e.g. three copies give "3
                // Selected".
                SelectImageActivity.count.setText(SelectImageActivity.selectedImageAdapter.getItemCount() + " Selected");
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumFiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be an ImageView, or this cast throws.
            image = (ImageView) itemView;
        }
    }
}
