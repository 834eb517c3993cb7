// Sustituto de Google Mobile Ads (no se sirve en nuestros registros): el banner es una vista vacía
// en la que ningún anuncio carga.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real AdView requests an ad here, but this stub ignores the call.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
