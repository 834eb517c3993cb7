// Sustituto de Google Mobile Ads (no se sirve en nuestros registros): una petición de anuncio vacía.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
