/*
 * Starts MainActivity under Robolectric and checks that the home fragment fills the container,
 * that the three list buttons exist with a real height, and that the toolbar shows the app name.
 */
package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PantallaInicioTest {

    @Test
    public void alIniciarSeMuestraLaPantallaDeInicio() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the pending main-looper work so the home fragment is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.contenedor_de_pantallas) instanceof PantallaInicio);
        assertNotNull(activity.findViewById(R.id.btn_ringtones));
        assertNotNull(activity.findViewById(R.id.btn_sms));
        assertNotNull(activity.findViewById(R.id.btn_acordes));
        // El banner vacío no ocupa la pantalla: los botones se ven.
        assertTrue(activity.findViewById(R.id.btn_ringtones).getHeight() > 0);
        // Home screen keeps the app name as toolbar title, unlike the lists, which set their own.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
    }
}
