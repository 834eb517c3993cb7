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
 * La clase genera la lista de los mensajes SMS que residirá dentro del MainActivity. Está bajo el
 * diseno de plantilla_lista.
 */
public class ListadoDeSms extends Fragment{

    private ListView listadoSms;
    private ArrayList<ItemsdelaLista> itemsLista;

    //Permite que los datos de esta clase sean enviados a MainActivity.
    private InterfaceSms peticion;

    //Variable de intersticial de ads
    private InterstitialAd interstitialAd;

    //Interface que MainActivity debe implementar para recibir el sonido SMS seleccionado.
    public interface InterfaceSms
    {
        public void smsSeleccionado(int posicion);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try
        {
            // The host activity must implement InterfaceSms. Rethrowing with the host's
            // description reports a wrong host at attach time.
            peticion = (InterfaceSms) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + "debe implementar InterfaceSms.");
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
                    // A shown interstitial is single-use, so a new request starts when it closes.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }

        //Se obtiene los recursos guardados en string.xml.
        String titulos[] = getResources().getStringArray(R.array.titulosSonidosSMS);
        // The arrays are read by the same index. subtitulosSonidosSMS and direccionSonidosSMS need
        // at least as many entries as titulosSonidosSMS, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String subtitulos[] = getResources().getStringArray(R.array.subtitulosSonidosSMS);
        String direcciones[] = getResources().getStringArray(R.array.direccionSonidosSMS);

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

        // The id is listado_ringtones because the SMS list reuses the shared plantilla_lista
        // layout.
        listadoSms = view.findViewById(R.id.listado_ringtones);
        listadoSms.setAdapter(adapterListado);
        listadoSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ad is shown only if it has loaded. The position is forwarded to the host in
                // every case.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                peticion.smsSeleccionado(position);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is restored on every resume, including after Back from the SMS player.
        getActivity().setTitle(R.string.sms);
    }
}
