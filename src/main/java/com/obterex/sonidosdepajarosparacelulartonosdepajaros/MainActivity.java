package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

/**
 * Esta es la actividad principal de la app. En este objeto nos permite manejar los fragmentos para
 * que sean en la misma ventana.
 */
public class MainActivity extends AppCompatActivity implements ListadoDeRingtones.InterfaceRingtones,
        ListadoDeSms.InterfaceSms, ListadoDeAcordes.InterfaceAcordes, NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    private AdView adView;

    NotificacionOneSignal notificacionOneSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        notificacionOneSignal = NotificacionOneSignal.getInstance();

        //Se solicita el permiso del almacenamiento externo del usuario.
        isStoragePermissionGranted();

        //Activación de ADs
        MobileAds.initialize(this,getString(R.string.app_id));
        adView = findViewById(R.id.banner);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // This runs only on the first creation. After a recreation the FragmentManager restores
        // the current fragment and back stack, and replacing here would throw them away.
        if(savedInstanceState == null)
        {
            //Este objeto es el que va a permitir el manejo de los fragmentos
            FragmentManager fragmentManager = getSupportFragmentManager();

            //Permite que la primera actividad en cargar al iniciar la aplicacion sea la parte de la
            // pantalla de inicio
            fragmentManager.beginTransaction()
                    .replace(R.id.contenedor_de_pantallas,new PantallaInicio())
                    .commit();

            navigationView.setCheckedItem(R.id.nav_compartir);
        }

        //Se genera la barrar superior con el botón que abre y cierra la barra lateral.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Este objeto es el que va a activar la funcionalidad de la apertura y cierre de la
        // barra lateral
        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar button to the drawer. syncState matches the icon to the
        // drawer's current open or closed state, which may have been restored.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,drawer,toolbar,R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Este método sirve para solicitar al usuario permisos para escribir en el almacenamiento
     * externo
     * @return Retorna si el permiso se otorgó.
     */
    public boolean isStoragePermissionGranted() {
        // Runtime permission requests exist only from API 23 (M). Below that the manifest grant is
        // given at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            else {
                // The user's answer arrives later under request code 1. This call returns false
                // right away, so its result reflects only the state before asking.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.nav_compartir:
                // startActivity throws if no app can handle ACTION_SEND. The catch swallows that,
                // so the drawer still closes below.
                try
                {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.encabezado_compartir)
                            + "\n" + getString(R.string.direccion_app));
                    startActivity(sendIntent);
                }
                catch (Exception e)
                {

                }
                break;

            case R.id.nav_calificar:
                final Dialog califica = new Dialog(this);
                califica.requestWindowFeature(Window.FEATURE_NO_TITLE);
                califica.setContentView(R.layout.ventana_calificar);

                final Button btn_calificar = califica.findViewById(R.id.btn_calificar);
                final RatingBar ratingBar = califica.findViewById(R.id.ratingBar);

                btn_calificar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A rating below 4.0 only shows a message. A rating of 4.0 or more opens
                        // direccion_app. Both paths dismiss the dialog.
                        if(ratingBar.getRating() < 4.0)
                        {
                            Toast.makeText(MainActivity.this,
                                    getString(R.string.mensaje_usuario_califica),
                                    Toast.LENGTH_SHORT).show();
                            califica.dismiss();
                        }
                        else
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.direccion_app)));
                            startActivity(intent);
                            califica.dismiss();
                        }
                    }
                });

                // The transparent window background lets the ventana_calificar layout draw its own
                // shape instead of the default dialog frame.
                califica.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                califica.show();
                break;

            case R.id.nav_contacto:
                try
                {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.encabezado_correo));
                    // EXTRA_EMAIL takes an array of addresses, not a single String.
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail_desarrollador)});
                    startActivity(sendIntent);
                }
                catch (Exception e)
                {

                }
                break;

            case R.id.nav_acerca:
                final Dialog acerca = new Dialog(this);
                acerca.requestWindowFeature(Window.FEATURE_NO_TITLE);
                acerca.setContentView(R.layout.ventana_acerca);

                acerca.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                acerca.show();
                break;

            case R.id.nav_politicas:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.direccion_politicas)));
                startActivity(intent);
                break;
        }

        // This runs for every menu id, including ones no case handles. Returning true marks the
        // tapped item as selected.
        drawer.closeDrawer(GravityCompat.START);

        //El true indica que el elemento pulsado se muestra como seleccionado.
        return true;
    }

    /**
     * Método es llamado por la interface. Este método envia la posición de la pista seleccionada y
     * se actualiza el playerderingtones.
     * @param posicion Posición de la pista seleccionada en el listadoderingtones.
     */
    @Override
    public void ringtoneSeleccionado(int posicion) {

        //Objeto que me permite buscar si existe un fragment llamada reproductor
        PlayerDeRingtones playerDeRingtones = (PlayerDeRingtones) getSupportFragmentManager()
                .findFragmentById(R.id.reproductor);

        //Si el objeto playerderingtones existe, envía la posición de la pista reproducida mediante
        //su objeto actualizarVista
        if(playerDeRingtones != null)
        {
            // An existing player at reproductor is updated in place instead of being stacked
            // again.
            playerDeRingtones.actualizarVista(posicion);
        }
        else //Crea un nuevo fragment
        {
            // The list is replaced by a new player, and the transaction is added to the back stack
            // so that Back returns to the list.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contenedor_de_pantallas,
                            PlayerDeRingtones.getInstance(posicion))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void smsSeleccionado(int posicion) {
        PlayerDeSms playerDeSms = (PlayerDeSms) getSupportFragmentManager().
                findFragmentById(R.id.reproductor);

        if(playerDeSms != null)
        {
            playerDeSms.actualizarVista(posicion);
        }
        else
        {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contenedor_de_pantallas,PlayerDeSms.getInstance(posicion))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void acordeSeleccionado(int posicion) {
        PlayerDeAcordes playerDeAcordes = (PlayerDeAcordes) getSupportFragmentManager().
                findFragmentById(R.id.reproductor);

        if(playerDeAcordes != null)
        {
            playerDeAcordes.actualizarVista(posicion);
        }
        else
        {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contenedor_de_pantallas,PlayerDeAcordes.getInstance(posicion))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is closed does the default
        // handling pop the back stack or finish the activity.
        if(drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
        }
    }
}
