package com.zalrira.photovideoslideshowmaker;

import android.app.Application;

import java.util.ArrayList;

/**
 * The application; holds the paths of the selected images that SelectedActivity shows.
 */
public class MyApplication extends Application {

    static MyApplication activity;
    /**
     * Every caller gets this same list object, so a change made through one screen is seen by all.
     */
    ArrayList<String> selectedImage = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getActivity returns null only until the application has been created.
        activity = this;
    }

    public static MyApplication getActivity() {
        return activity;
    }

    public ArrayList<String> getSelectedImage() {
        return selectedImage;
    }
}
