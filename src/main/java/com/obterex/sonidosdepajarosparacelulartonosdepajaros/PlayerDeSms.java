/*
 * A fragment that plays one SMS tone, chosen by an index into three parallel string arrays of
 * titles, subtitles and source addresses, and can download that tone into the public Music folder.
 * The index arrives through getInstance's argument bundle, and onStart passes it to
 * actualizarVista, which wires both buttons. The play button creates a MediaPlayer on the first
 * tap and prepares it asynchronously behind a modal loading dialog. When playback starts it fills
 * the labels, and later taps pause or resume the same player. The download button hands the
 * address to the system DownloadManager once both storage permissions are held, and onDestroy
 * releases the player.
 */
package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.Objects;

public class PlayerDeSms extends Fragment implements MediaPlayer.OnPreparedListener {

    private ImageButton botonReproducir;
    private Button botonDescargar;
    /**
     * Null means no player exists yet. It is created on the first play tap and set back to null
     * after a failed setup, a playback error or destruction.
     */
    MediaPlayer mediaPlayer;
    private TextView txttitulo;
    private TextView txtsubtitulo;
    private TextView txtsegundos;
    private ProgressDialog progressDialog;
    /**
     * The same key holds the index in the argument bundle and in the saved state.
     */
    private static final String POSICION = "sms";
    /**
     * -1 marks no known position. onStart reads it only when the fragment has no arguments.
     */
    private int posActual = -1;
    DownloadManager downloadManager;

    /**
     * The index goes into the arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    public static PlayerDeSms getInstance(int position){
        PlayerDeSms fragment = new PlayerDeSms();
        Bundle bundle = new Bundle();
        bundle.putInt(POSICION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pantalla_player, container, false);
        // The dialog needs a context, so it is built here, before any tap can call showDialog.
        inicializar();

        MobileAds.initialize(getContext(), getString(R.string.app_id));

        botonReproducir = view.findViewById(R.id.btn_reproducir);
        botonDescargar = view.findViewById(R.id.btn_descargar);
        txttitulo = view.findViewById(R.id.string_titulo);
        txtsubtitulo = view.findViewById(R.id.string_subtitulo);
        txtsegundos = view.findViewById(R.id.string_segundos);

        return view;
    }

    private void inicializar() {
        progressDialog = new ProgressDialog(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if(args != null){
            // For example, getInstance(3) stores 3, so actualizarVista(3) takes the fourth element
            // of each array.
            actualizarVista(args.getInt(POSICION));
        }else if (posActual != -1){
            actualizarVista(posActual);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSICION, posActual);
    }

    /**
     * The position must be a valid index into all three arrays, or reading link throws
     * ArrayIndexOutOfBoundsException. Each call replaces both click listeners, and their closures
     * capture the arrays and the index.
     */
    public void actualizarVista(final int position) {
        final String[] textoTitulo = getResources().getStringArray(R.array.titulosSonidosSMS);
        final String[] textoSubtitulo = getResources().getStringArray(R.array.subtitulosSonidosSMS);
        final String[] arrayDireccion = getResources().getStringArray(R.array.direccionSonidosSMS);
        final String link = arrayDireccion[position];
        // A title such as "Gorrion" gives the file name "Gorrion.mp3" for the download.
        final String label = textoTitulo[position]+".mp3";

        botonReproducir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning true marks the error as handled. The player is released
                            // and nulled so that the next tap rebuilds it from scratch.
                            progressDialog.dismiss();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            botonReproducir.setImageResource(R.drawable.ic_play_circle);
                            return true;
                        }
                    });
                    // This anonymous listener starts playback, and it is also where the labels get
                    // filled, so they stay unchanged until preparation succeeds.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            mediaPlayer.start();
                            progressDialog.dismiss();
                            txttitulo.setText(textoTitulo[position]);
                            txtsubtitulo.setText(textoSubtitulo[position]);
                            int segundosTotales = mediaPlayer.getDuration();
                            // getDuration is in milliseconds, so 2600 ms becomes 2.6f and is
                            // rounded to 3 seconds.
                            txtsegundos.setText(String.valueOf(Math.round(segundosTotales/1000f)));
                            botonReproducir.setImageResource(R.drawable.ic_pause_circle);
                        }
                    });
                    try {
                        mediaPlayer.setDataSource(link);
                        // prepareAsync returns at once. The dialog is shown afterwards and stays
                        // until onPrepared or onError dismisses it.
                        mediaPlayer.prepareAsync();
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        // Returning here skips both the dialog and the completion listener,
                        // because the player is already null.
                        return;
                    }
                    showDialog();
                }else{
                    // An existing player is only toggled. It is never re-prepared, so every tap
                    // after the first reuses the same source.
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                        botonReproducir.setImageResource(R.drawable.ic_play_circle);
                    }else{
                        mediaPlayer.start();
                        botonReproducir.setImageResource(R.drawable.ic_pause_circle);
                    }
                }
                // This listener is set again on every tap that reaches this line. It only resets
                // the icon and keeps the player, so the next tap calls start() and replays the
                // tone.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        botonReproducir.setImageResource(R.drawable.ic_play_circle);
                    }
                });
            }
        });

        
        botonDescargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both read and write access must be granted before anything is queued.
                if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

                    Uri uri = Uri.parse(link);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        downloadManager = (DownloadManager) Objects.requireNonNull(getActivity()).getSystemService(Context.DOWNLOAD_SERVICE);
                    }
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The file is saved under the label name in the shared Music directory.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, label);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Toast.makeText(getContext(), getString(R.string.guardar_ringtone), Toast.LENGTH_LONG).show();
                    }
                    // The system service performs the download and shows a notification that
                    // remains after it completes.
                    downloadManager.enqueue(request);

                }else {
                    // On this branch the click queues nothing, and the user has to tap again once
                    // permission is given.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });
        
    }


    @Override
    public void onPause() {
        if (mediaPlayer == null) {
            super.onPause();
        } else {
            // Pausing here stops the audio when the fragment leaves the foreground, and the icon
            // is reset so it matches the paused state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                botonReproducir.setImageResource(R.drawable.ic_play_circle);
                super.onPause();
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's native resources, and nulling the field keeps later code
        // from touching a released instance.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showDialog() {
        // The dialog cannot be cancelled, so the user cannot dismiss it and keep tapping while
        // preparation runs.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
        // The custom layout is set after show(), because the progress dialog builds its own
        // content when it is first shown, which would replace a layout set earlier.
        progressDialog.setContentView(R.layout.ventana_de_carga);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mediaPlayer.start();
    }

}
