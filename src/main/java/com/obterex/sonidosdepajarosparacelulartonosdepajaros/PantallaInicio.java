/*
 * Shows the home screen with three image buttons, each of which swaps the activity's screen
 * container to a list of ringtones, SMS tones or chords and records the step on the back stack.
 * Before navigating, a click shows an interstitial ad if one has finished loading. The ad listener
 * requests a fresh ad each time one is closed, so later clicks can show another. The inflated
 * layout is kept in a static field shared by every instance, and onResume puts the app name back
 * as the activity title.
 */
package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class PantallaInicio extends Fragment {

    /**
     * Static, so it outlives any single fragment instance and is reused across every instance of
     * this screen.
     */
    public static View view;
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view left over from an earlier instance may still be attached to its old parent, so it
        // is detached before a new layout replaces it.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.pantalla_inicio, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        MobileAds.initialize(getContext(), getString(R.string.app_id));
        if (getContext() != null) {
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getString(R.string.codigo_intersticial));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // Reloading on close keeps an ad ready for the next button press; the first loaded ad
            // would otherwise be the only one ever shown.
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {

                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }


        ImageButton btnRingtones = view.findViewById(R.id.btn_ringtones);
        ImageButton btnSms = view.findViewById(R.id.btn_sms);
        ImageButton btnAcordes = view.findViewById(R.id.btn_acordes);

        btnRingtones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigation below runs whether or not the ad was ready, so a slow ad load never
                // blocks the button.
                if (interstitialAd.isLoaded())
                    interstitialAd.show();

                // addToBackStack lets the back button return to this home screen instead of
                // leaving the activity.
                FragmentTransaction trans = getFragmentManager().beginTransaction()
                        .addToBackStack(null);
                trans.replace(R.id.contenedor_de_pantallas, new ListadoDeRingtones());
                trans.commit();
            }
        });

        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd.isLoaded())
                    interstitialAd.show();

                FragmentTransaction trans = getFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null);
                trans.replace(R.id.contenedor_de_pantallas, new ListadoDeSms());
                trans.commit();
            }
        });

        btnAcordes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd.isLoaded())
                    interstitialAd.show();

                FragmentTransaction trans = getFragmentManager().beginTransaction()
                        .addToBackStack(null);
                trans.replace(R.id.contenedor_de_pantallas, new ListadoDeAcordes());
                trans.commit();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return from the back stack, so the title is reset
        // each time this screen comes back.
        getActivity().setTitle(R.string.app_name);
    }
}
