package com.zalrira.photovideoslideshowmaker.imgSticker;

import android.content.Context;
import android.widget.ImageView;

/**
 * A sticker image placed on a picture; Utils.Stricker_list holds them.
 */
public class StickerImageView extends ImageView {

    /**
     * There is only a code constructor, so this view cannot be inflated from a layout.
     */
    public StickerImageView(Context context) {
        super(context);
    }
}
