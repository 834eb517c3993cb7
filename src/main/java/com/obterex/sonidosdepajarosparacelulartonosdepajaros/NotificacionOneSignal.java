package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

/**
 * Sustituto: las notificaciones push de OneSignal no se sirven en nuestros registros y ese servicio
 * no se reconstruye. Esta clase solo da la instancia única que pide MainActivity.
 */
public class NotificacionOneSignal {

    private static NotificacionOneSignal instancia;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NotificacionOneSignal getInstance() {
        if (instancia == null) {
            instancia = new NotificacionOneSignal();
        }
        return instancia;
    }
}
