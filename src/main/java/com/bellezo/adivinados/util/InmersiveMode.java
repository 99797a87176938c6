package com.bellezo.adivinados.util;

import android.view.View;
import android.view.Window;

/**
 * Sticky immersive mode: hides the status and navigation bars until the user swipes from an edge,
 * and hides them again shortly after.
 */
public class InmersiveMode {

    public static void enter(Window window) {
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
