package com.example.marke.migaraje.GuardadoDeImagenes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Clase Almacenamiento que permite guardar y recuperar imágenes en el almacenamiento interno de la aplicación.
 */

public class Almacenamiento {

    /**
     * Método para recuperar la foto almacenada y mostrarla en un ImageView
     * @param context Contexto
     * @param ruta Ruta en memoria donde se encuentra almacenada la imagen
     * @param imageView Componente donde almacenar la imagen
     * @throws FileNotFoundException Si falla al encontrar el archivo
     */
    public static void loadImageFromStorage(Context context, String ruta, ImageView imageView) throws FileNotFoundException {
        // getFileStreamPath resolves ruta inside the app's private files directory, where
        // openFileOutput writes, so names given to storeImage load here.
        File f = context.getFileStreamPath(ruta);
        // decodeStream returns null for data it cannot decode, and the ImageView is then left
        // without an image.
        FileInputStream in = new FileInputStream(f);
        Bitmap b = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(b);
    }

    /**
     * Método para almacenar la imagen en el directorio de nuestra aplicación.
     *
     * @param bitmap      Imagen que se guarda en formato PNG
     * @param context     Contexto
     * @param nombrearchi Nombre del archivo que queremos guardar
     */
    public static void storeImage(Bitmap bitmap, Context context, String nombrearchi) throws IOException {
        FileOutputStream outputStream = null;
        // MODE_PRIVATE replaces any existing file with the same name.
        outputStream = context.openFileOutput(nombrearchi, Context.MODE_PRIVATE);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.close();
    }
}
