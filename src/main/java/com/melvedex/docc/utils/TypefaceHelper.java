/*
 * Serves the app's two custom fonts through one shared instance. Each getter reads the asset path
 * from a string resource and uses the Context given to the most recent getInstance call, so
 * getInstance must run before any getter.
 */
package com.melvedex.docc.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.apptentive.android.sdk.Log;
import com.melvedex.docc.R;

/**
 * Loads the app's custom typefaces from the assets.
 */
public class TypefaceHelper {

    private static TypefaceHelper INSTANCE = new TypefaceHelper();
    private TypefaceHelper(){}

    private static Context context;

    public static TypefaceHelper getInstance(Context c) {
        // The context is static and replaced on every call, so all callers share whichever Context
        // came last.
        context = c;
        return INSTANCE;
    }

    public Typeface getGrobold(){
        Typeface typeface = null;
        try {
            // If the asset cannot be loaded, the exception is logged and the method returns null,
            // so callers must handle a null typeface.
            typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.grobold_path));
        }catch(Exception E) {
            Log.e("font error", E.getMessage());
        }
        return typeface;
    }

    public Typeface getGillSansMTPro() {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.gill_sans_mtpro_extrabold_path));
        } catch (Exception E) {
            Log.e("font error", E.getMessage());
        }
        return typeface;
    }

    /**
     * Returns only the asset path from the string resource; no typeface is loaded.
     */
    public String getGroboldString(){
        return context.getResources().getString(R.string.grobold_path);
    }

    public String getGillSansMTProString() {
        return context.getResources().getString(R.string.gill_sans_mtpro_extrabold_path);
    }
}
