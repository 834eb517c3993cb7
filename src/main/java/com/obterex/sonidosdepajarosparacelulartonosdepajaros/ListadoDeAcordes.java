package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * La clase genera la lista de los acordes residiendo dentro del MainActivity. Está bajo el
 * diseno de plantilla_lista.
 */
public class ListadoDeAcordes extends Fragment {

    private ListView listadoAcordes;
    private ArrayList<ItemsdelaLista> itemsLista;

    //Permite que los datos de esta clase sean enviados a MainActivity.
    private InterfaceAcordes peticion;

    //Variable de intersticial de ads
    private InterstitialAd interstitialAd;

    //Interface que MainActivity debe implementar para recibir el acorde seleccionado.
    public interface InterfaceAcordes
    {
        public void acordeSeleccionado(int posicion);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try
        {
            // The host activity must implement InterfaceAcordes. The cast failure is rethrown with
            // the host's description, so a wrong host fails when the fragment attaches, not on the
            // first tap.
            peticion = (ListadoDeAcordes.InterfaceAcordes) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + "debe implementar InterfaceAcordes.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //La variable view contendrá la gráfica de plantilla_lista
        View view = inflater.inflate(R.layout.plantilla_lista,container,false);

        //Se crea el intersticial
        if(getContext() != null) {
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getString(R.string.codigo_intersticial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    // A shown interstitial cannot be shown again, so a new one is requested each
                    // time it closes.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }

        //Se obtiene los recursos guardados en string.xml.
        String titulos[] = getResources().getStringArray(R.array.titulosAcordes);
        // The three arrays are read in parallel by index. subtitulosAcordes and direccionAcordes
        // need at least as many entries as titulosAcordes, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String subtitulos[] = getResources().getStringArray(R.array.subtitulosAcordes);
        String direcciones[] = getResources().getStringArray(R.array.direccionAcordes);

        //Se guardan en la lista los items
        itemsLista = new ArrayList<>();

        //Se empieza a insertar todos los datos en la lista.
        for(int i=0; i<titulos.length; i++)
        {
            ItemsdelaLista items = new ItemsdelaLista(titulos[i],subtitulos[i],direcciones[i]);
            itemsLista.add(items);
        }

        //Creación del adapter en el contexto actual utilizando la plantilla AdapterListado mediante
        //el ArrayList itemslista.
        AdapterListado adapterListado = new AdapterListado(getContext(),itemsLista);

        // The id is listado_ringtones because all three lists share the plantilla_lista layout.
        listadoAcordes = view.findViewById(R.id.listado_ringtones);
        listadoAcordes.setAdapter(adapterListado);
        listadoAcordes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ad is shown only if it has already loaded. The position is passed to the
                // host either way, so an ad that has not loaded never blocks the selection.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                peticion.acordeSeleccionado(position);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume so that it comes back when the user returns from the
        // player through the back stack.
        getActivity().setTitle(R.string.acordes);
    }
}
