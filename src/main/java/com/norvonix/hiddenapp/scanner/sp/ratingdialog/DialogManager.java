/*
 * Shows the rating feedback dialog by taking the fragment manager from the given context, then
 * displaying a MaterialFeedback preset with the caller's rating and email.
 */
package com.norvonix.hiddenapp.scanner.sp.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {

    public static void showMaterialFeedback(Context context, float initialRating, String developerEmail) {
        FragmentManager fragManager = getFragManager(context);

        MaterialFeedback dialog = new MaterialFeedback(developerEmail);
        dialog.setRating(initialRating);
        dialog.show(fragManager,"fragment_rate");

    }

    /**
     * A context that is not an AppCompatActivity, such as an application context, throws a
     * ClassCastException here before any dialog is created.
     */
    private static FragmentManager getFragManager(Context context){
        // Context must be AppCompatActivity to get its FragmentManager
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }

}
