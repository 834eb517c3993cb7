/*
 * Checks MainActivity's side menu entries, back handling with the menu open, and the start-up
 * permission request, under Robolectric. Entries are chosen through elegir, which opens the menu,
 * fires the entry, lets the closing slide finish and returns the next started activity, so each
 * test inspects that intent or its absence. Set-up clears activities already started, because a
 * start-up permission request would otherwise come out first.
 */
package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuLateralTest {

    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void iniciar() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Removes any start-up permission request so elegir returns only what the menu entry
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    @Test
    public void compartirLaApp() {
        Intent intent = elegir(R.id.nav_compartir);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(activity.getString(R.string.app_name), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.encabezado_compartir) + "\n"
                + activity.getString(R.string.direccion_app), intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void calificarConMenosDeCuatroYConCuatroEstrellas() {
        // The rating entry opens a dialog rather than an activity, hence null; at 3 stars it shows
        // the toast, closes and opens nothing.
        assertNull(elegir(R.id.nav_calificar));
        Dialog califica = ShadowDialog.getLatestDialog();
        ((RatingBar) califica.findViewById(R.id.ratingBar)).setRating(3);
        califica.findViewById(R.id.btn_calificar).performClick();
        assertEquals(activity.getString(R.string.mensaje_usuario_califica), ShadowToast.getTextOfLatestToast());
        assertFalse(califica.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // At 4 stars the dialog instead opens the app's address with ACTION_VIEW, so four is the
        // lowest rating that leaves for the store page.
        elegir(R.id.nav_calificar);
        califica = ShadowDialog.getLatestDialog();
        ((RatingBar) califica.findViewById(R.id.ratingBar)).setRating(4);
        califica.findViewById(R.id.btn_calificar).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.direccion_app), intent.getDataString());
        assertFalse(califica.isShowing());
    }

    @Test
    public void contactarAlDesarrollador() {
        Intent intent = elegir(R.id.nav_contacto);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(activity.getString(R.string.encabezado_correo), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{activity.getString(R.string.mail_desarrollador)},
                intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void acercaDe() {
        // About only shows a dialog and starts no activity.
        assertNull(elegir(R.id.nav_acerca));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void politicasDePrivacidad() {
        Intent intent = elegir(R.id.nav_politicas);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.direccion_politicas), intent.getDataString());
    }

    @Test
    public void atrasCierraElMenuYLuegoVuelveUnaPantalla() {
        activity.findViewById(R.id.btn_acordes).performClick();
        idle();
        // Opened without animation so the menu is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);

        // With the menu open, the first back only closes it and the list stays; the second back
        // returns to the home screen.
        activity.onBackPressed();
        asentar();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(pantallaActual() instanceof ListadoDeAcordes);

        activity.onBackPressed();
        idle();
        assertTrue(pantallaActual() instanceof PantallaInicio);
    }

    @Test
    public void alIniciarPidePermisoDeEscrituraSoloSiFalta() {
        // No permissions are granted in a fresh test, so start-up must ask for write access alone;
        // once granted and rebuilt, it asks for nothing.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pedido = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, pedido.getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                pedido.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Abre el menú, elige la entrada como lo haría el usuario y comprueba que el menú se cierra. */
    private Intent elegir(int id) {
        // Opened without animation, then performIdentifierAction runs the menu listener as a tap
        // would.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(id, 0);
        asentar();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Returns null when the entry started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Robolectric no dibuja: se avanza el deslizamiento del menú cuadro a cuadro. */
    private void asentar() {
        // 60 frames of 16 ms give about 960 ms, calling computeScroll each frame to step the
        // menu's slide to its end.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private androidx.fragment.app.Fragment pantallaActual() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contenedor_de_pantallas);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
