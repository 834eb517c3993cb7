package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

/**
 * Esta clase guarda los datos de cada elemento de las listas: su título, su subtítulo y la
 * dirección de su sonido.
 */
public class ItemsdelaLista {

    private String titulo;
    private String subtitulo;
    private String direccion;

    /**
     * Stores the three values as given, with no checks, so a null title or subtitle comes back as
     * null.
     */
    public ItemsdelaLista(String titulo, String subtitulo, String direccion) {
        this.titulo = titulo;
        this.subtitulo = subtitulo;
        this.direccion = direccion;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getSubtitulo() {
        return subtitulo;
    }
}
