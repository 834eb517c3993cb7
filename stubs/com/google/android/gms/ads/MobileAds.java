// Sustituto de Google Mobile Ads (no se sirve en nuestros registros): no hay servicio que iniciar.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
