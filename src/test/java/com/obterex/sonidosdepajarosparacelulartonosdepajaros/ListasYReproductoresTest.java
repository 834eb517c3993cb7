/*
 * Drives MainActivity under Robolectric through the three sound lists and their players, checking
 * each list's toolbar title and rows, then playback, pause, completion, load errors and downloads.
 * Every test follows the same path: a home-screen button opens a list fragment, clicking row 1
 * opens a player fragment, and the assertions read the visible views plus Robolectric's media
 * player, dialog, toast and download manager shadows. The fake media source is installed before
 * the activity is built, and its create listener fills the sonido field that later steps inspect.
 * Each loop iteration presses back twice to go from player to list to home before the next list is
 * opened.
 */
package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListasYReproductoresTest {

    /**
     * Length in milliseconds that every fake sound reports; the player must show it as "5", so 4.6
     * seconds is rounded up rather than truncated to 4.
     */
    private static final int DURACION = 4600;
    private MainActivity activity;
    /**
     * Shadow of the latest MediaPlayer, filled by the create listener in servidorDeSonidos; it
     * stays null until a player is created and is replaced by each new one.
     */
    private ShadowMediaPlayer sonido;

    @Before
    public void iniciar() {
        // Installed before setup() so that every MediaPlayer created afterwards reports DURACION
        // and is captured in sonido.
        servidorDeSonidos();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued main-looper work so the home screen is in place before any test clicks a
        // button.
        idle();
    }

    @Test
    public void listaDeRingtones() {
        // Each list test pairs a home button with the fragment class it must open, the expected
        // toolbar title, and the parallel title and subtitle arrays whose entry at position 2 is
        // compared with the row.
        comprobarLista(R.id.btn_ringtones, ListadoDeRingtones.class, R.string.ringtones,
                R.array.titulosRingtones, R.array.subtitulosRingtones);
    }

    @Test
    public void listaDeSms() {
        comprobarLista(R.id.btn_sms, ListadoDeSms.class, R.string.sms,
                R.array.titulosSonidosSMS, R.array.subtitulosSonidosSMS);
    }

    @Test
    public void listaDeAcordes() {
        comprobarLista(R.id.btn_acordes, ListadoDeAcordes.class, R.string.acordes,
                R.array.titulosAcordes, R.array.subtitulosAcordes);
    }

    @Test
    public void reproductorDeRingtones() {
        PlayerDeRingtones player = abrirReproductor(R.id.btn_ringtones, PlayerDeRingtones.class);
        comprobarReproductor(R.array.titulosRingtones, R.array.subtitulosRingtones);
        // comprobarReproductor ends by pressing back while playing, so the fragment is expected to
        // have cleared its mediaPlayer field on leaving.
        assertNull(player.mediaPlayer);
    }

    @Test
    public void reproductorDeSms() {
        PlayerDeSms player = abrirReproductor(R.id.btn_sms, PlayerDeSms.class);
        comprobarReproductor(R.array.titulosSonidosSMS, R.array.subtitulosSonidosSMS);
        assertNull(player.mediaPlayer);
    }

    @Test
    public void reproductorDeAcordes() {
        PlayerDeAcordes player = abrirReproductor(R.id.btn_acordes, PlayerDeAcordes.class);
        comprobarReproductor(R.array.titulosAcordes, R.array.subtitulosAcordes);
        assertNull(player.mediaPlayer);
    }

    @Test
    public void errorAlCargarCierraLaVentanaEnCadaReproductor() {
        // Each row holds the button that opens a list, its array of sound addresses and its array
        // of titles; index 1 of the arrays matches the row that abrirReproductor clicks.
        int[][] listas = {
                {R.id.btn_ringtones, R.array.direccionRingtones, R.array.titulosRingtones},
                {R.id.btn_sms, R.array.direccionSonidosSMS, R.array.titulosSonidosSMS},
                {R.id.btn_acordes, R.array.direccionAcordes, R.array.titulosAcordes}};
        for (int[] lista : listas) {
            // Fragment.class lets the cast succeed for whichever of the three player classes is
            // shown.
            abrirReproductor(lista[0], Fragment.class);
            ImageButton reproducir = activity.findViewById(R.id.btn_reproducir);

            // La dirección no se puede abrir: no queda una ventana de carga sin cerrar.
            ShadowMediaPlayer.addException(DataSource.toDataSource(texto(lista[1])), new IOException("sin red"));
            reproducir.performClick();
            assertFalse(cargando());

            // Falla la preparación por la red: se cierra la ventana y el siguiente toque vuelve a cargar.
            ShadowMediaPlayer.resetStaticState();
            // The static reset drops the registered exception, so the fake source is set up again
            // to keep new players reporting DURACION and landing in sonido.
            servidorDeSonidos();
            reproducir.performClick();
            // Simulates an IO failure while preparing; the dialog must close, and the following
            // click must start a fresh load that reaches the title.
            sonido.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            assertFalse(cargando());
            reproducir.performClick();
            // 10 ms is the preparation delay of the fake media, enough for the prepared callback
            // to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertEquals(texto(lista[2]), textoDe(R.id.string_titulo));

            // Two backs: player to list, then list to home, so the next iteration's button is on
            // screen.
            activity.onBackPressed();
            idle();
            activity.onBackPressed();
            idle();
        }
    }

    @Test
    public void descargaConPermisoEnCadaReproductor() {
        // Both storage permissions are granted up front so each download goes straight through
        // without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[][] listas = {
                {R.id.btn_ringtones, R.array.titulosRingtones, R.array.direccionRingtones},
                {R.id.btn_sms, R.array.titulosSonidosSMS, R.array.direccionSonidosSMS},
                {R.id.btn_acordes, R.array.titulosAcordes, R.array.direccionAcordes}};
        // One shadow collects every request across the loop, so request i belongs to iteration i
        // and the total must end at 3.
        ShadowDownloadManager descargas = shadowOf((DownloadManager)
                activity.getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < listas.length; i++) {
            abrirReproductor(listas[i][0], Fragment.class);
            activity.findViewById(R.id.btn_descargar).performClick();

            ShadowDownloadManager.ShadowRequest peticion = shadowOf(descargas.getRequest(i));
            assertEquals(texto(listas[i][2]), peticion.getUri().toString());
            // The file is saved in the Music folder under the sound's title, e.g. ".../Music/" +
            // title + ".mp3".
            assertTrue(peticion.getDestination().getPath().endsWith("/Music/" + texto(listas[i][1]) + ".mp3"));
            assertEquals(activity.getString(R.string.guardar_ringtone), ShadowToast.getTextOfLatestToast());

            activity.onBackPressed();
            idle();
            activity.onBackPressed();
            idle();
        }
        assertEquals(3, descargas.getRequestCount());
    }

    @Test
    public void descargaSinPermisoPideAmbosPermisos() {
        // Con solo el permiso de escritura, el inicio no pide nada y la descarga pide ambos.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Rebuilt after granting only write access, so this activity's start-up check sees write
        // as granted and asks for nothing.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        abrirReproductor(R.id.btn_sms, PlayerDeSms.class);
        activity.findViewById(R.id.btn_descargar).performClick();

        // The first started activity is the download's own request, which confirms start-up asked
        // for nothing.
        Intent pedido = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, pedido.getAction());
        // Two names show the download asks for read and write together even though write is
        // already granted, and no download is queued meanwhile.
        assertEquals(2, pedido.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).length);
        assertEquals(0, shadowOf((DownloadManager)
                activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /**
     * Opens a list, checks the fragment type and toolbar title, compares the row count with the
     * titles array and row 2 against both arrays, then goes back and expects the home screen; all
     * three lists share the listado_ringtones view id.
     */
    private void comprobarLista(int boton, Class<?> listado, int titulo, int titulos, int subtitulos) {
        activity.findViewById(boton).performClick();
        idle();
        assertTrue(listado.isInstance(pantallaActual()));
        assertEquals(activity.getString(titulo), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        ListView lista = activity.findViewById(R.id.listado_ringtones);
        assertEquals(activity.getResources().getStringArray(titulos).length, lista.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, so the check does not depend on
        // which rows the ListView has laid out.
        View fila = lista.getAdapter().getView(2, null, lista);
        assertEquals(activity.getResources().getStringArray(titulos)[2],
                ((TextView) fila.findViewById(R.id.string_titulo)).getText().toString());
        assertEquals(activity.getResources().getStringArray(subtitulos)[2],
                ((TextView) fila.findViewById(R.id.string_subtitulo)).getText().toString());

        activity.onBackPressed();
        idle();
        assertTrue(pantallaActual() instanceof PantallaInicio);
    }

    private <T extends Fragment> T abrirReproductor(int boton, Class<T> player) {
        activity.findViewById(boton).performClick();
        idle();
        ListView lista = activity.findViewById(R.id.listado_ringtones);
        // A null view still reaches the item click listener with position 1 and id 1, the same
        // index that texto() reads.
        lista.performItemClick(null, 1, 1);
        idle();
        // The cast throws ClassCastException if a different fragment is current, failing the test
        // early.
        return player.cast(pantallaActual());
    }

    private void comprobarReproductor(int titulos, int subtitulos) {
        ImageButton reproducir = activity.findViewById(R.id.btn_reproducir);
        reproducir.performClick();
        // Right after the click the latest dialog is the loading dialog, which must show until
        // preparation finishes.
        Dialog carga = ShadowDialog.getLatestDialog();
        assertTrue(carga.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(carga.isShowing());
        assertEquals(texto(titulos), textoDe(R.id.string_titulo));
        assertEquals(texto(subtitulos), textoDe(R.id.string_subtitulo));
        // DURACION of 4600 ms must be shown as 5 seconds.
        assertEquals("5", textoDe(R.id.string_segundos));
        assertEquals(R.drawable.ic_pause_circle, icono(reproducir));

        // Two taps toggle pause then resume, swapping the icon each time.
        reproducir.performClick();
        assertEquals(R.drawable.ic_play_circle, icono(reproducir));
        reproducir.performClick();
        assertEquals(R.drawable.ic_pause_circle, icono(reproducir));

        // Advancing the clock by the whole DURACION plays the sound to completion, after which the
        // icon must return to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURACION));
        assertEquals(R.drawable.ic_play_circle, icono(reproducir));

        // Salir del reproductor mientras suena lo pausa y libera el reproductor.
        reproducir.performClick();
        assertEquals(R.drawable.ic_pause_circle, icono(reproducir));
        activity.onBackPressed();
        idle();
        assertEquals(R.drawable.ic_play_circle, icono(reproducir));
        // END is the state after release(), so leaving the player must free it.
        assertEquals(ShadowMediaPlayer.State.END, sonido.getState());
    }

    /**
     * Every data source reports DURACION ms with a 10 ms preparation delay, and the create
     * listener overwrites sonido with each new player's shadow so tests always see the latest one.
     */
    private void servidorDeSonidos() {
        // Robolectric hace de servidor de sonidos: cada dirección dura DURACION milisegundos.
        ShadowMediaPlayer.setMediaInfoProvider(
                fuente -> new ShadowMediaPlayer.MediaInfo(DURACION, 10));
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> sonido = sombra);
    }

    /**
     * Checks for null because no dialog may have been shown yet.
     */
    private static boolean cargando() {
        Dialog carga = ShadowDialog.getLatestDialog();
        return carga != null && carga.isShowing();
    }

    private Fragment pantallaActual() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contenedor_de_pantallas);
    }

    /**
     * Always reads index 1, matching the row abrirReproductor clicks.
     */
    private String texto(int array) {
        return activity.getResources().getStringArray(array)[1];
    }

    private String textoDe(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the button's image came from, so icons compare with the
     * play and pause ids.
     */
    private static int icono(ImageButton boton) {
        return shadowOf(boton.getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs only the main-looper work already due without moving the clock; idleFor is used where
     * time must pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
