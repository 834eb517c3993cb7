package com.obterex.sonidosdepajarosparacelulartonosdepajaros;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Esta clase permite reutilizar el diseño para las listas.
 */
public class AdapterListado extends ArrayAdapter<ItemsdelaLista> {

    public AdapterListado(@NonNull Context context, @NonNull List<ItemsdelaLista> objects) {
        // ArrayAdapter only uses this layout in its default views; getView below inflates the same
        // template itself, so both must name plantilla_items_lista.
        super(context, R.layout.plantilla_items_lista,objects);
    }

    /**
     * Este método se actualiza cada vez que se desea volver a pintar un View.
     * @param position Posición del elemento que se quiere generar
     * @param convertView Se utiliza para verificar si podemos reciclar la vista existente
     * @param parent Es la vista completa en la que se ve la interfaz de usuario
     * @return La vista del elemento con su título y subtítulo
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View item = inflater.inflate(R.layout.plantilla_items_lista, null);

        // The template must contain string_titulo and string_subtitulo, or findViewById returns
        // null and setText below throws.
        TextView titulo = item.findViewById(R.id.string_titulo);
        TextView subTitulo = item.findViewById(R.id.string_subtitulo);

        subTitulo.setText(getItem(position).getSubtitulo());
        titulo.setText(getItem(position).getTitulo());

        return item;
    }
}
