// Sustituto de Google Mobile Ads (no se sirve en nuestros registros): como ningún anuncio carga,
// nunca se cierra uno.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
