/*
 * Carries one vehicle's data between the form and the database helper. The constructor takes every
 * value except id, which stays 0 until setId is called; every field then has a plain getter and
 * setter. Mileage and both date fields are kept as text, so the form can store its default message
 * string there when they are left blank. The year and cv are ints, precio is a double and numGrua
 * is a long. The picture travels as an in-memory Bitmap next to the other values.
 */
package com.example.marke.migaraje.ClasesPojo;

import android.graphics.Bitmap;

public class Vehiculo {
    /**
     * Not set by the constructor, so it stays 0 until setId assigns it.
     */
    int id;
    String marca, modelo, matricula;
    int anioVehiculo, cv;
    String km, companiaSeguro, titular, numPoliza;
    /**
     * Filled from the constructor's mesSeguro and mesItv arguments; the form writes them as
     * day/month/year text or its default message.
     */
    String fSeguro, fItv;
    double precio;
    long numGrua;
    /**
     * May be null when no picture was chosen; the form checks that null to decide whether to write
     * an image file.
     */
    Bitmap imagen;

   /**
    * Argument order matters, because several String parameters sit side by side (companiaSeguro,
    * titular, numPoliza, mesSeguro, mesItv), and swapping two of them still compiles.
    */
   public Vehiculo(String marca, String modelo, String matricula, int anioVehiculo, int cv, String km,
                   String companiaSeguro, String titular, double precio, long numGrua, String numPoliza,
                   String mesSeguro, String mesItv, Bitmap imagen){
        this.marca=marca;
        this.modelo=modelo;
        this.matricula=matricula;
        this.anioVehiculo=anioVehiculo;
        this.cv=cv;
        this.km=km;
        this.companiaSeguro=companiaSeguro;
        this.titular=titular;
        this.precio=precio;
        this.numGrua=numGrua;
        this.numPoliza=numPoliza;
        this.fSeguro=mesSeguro;
        this.fItv=mesItv;
        this.imagen=imagen;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getCompaniaSeguro() {
        return companiaSeguro;
    }

    public void setCompaniaSeguro(String companiaSeguro) {
        this.companiaSeguro = companiaSeguro;
    }

    public String getTitular() {
        return titular;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    public String getfSeguro() {
        return fSeguro;
    }

    public void setfSeguro(String fSeguro) {
        this.fSeguro = fSeguro;
    }

    public String getfItv() {
        return fItv;
    }

    public void setfItv(String fItv) {
        this.fItv = fItv;
    }

    public int getAnioVehiculo() {
        return anioVehiculo;
    }

    public void setAnioVehiculo(int anioVehiculo) {
        this.anioVehiculo = anioVehiculo;
    }

    public int getCv() {
        return cv;
    }

    public void setCv(int cv) {
        this.cv = cv;
    }

    public long getNumGrua() {
        return numGrua;
    }

    public void setNumGrua(long numGrua) {
        this.numGrua = numGrua;
    }

    public String getNumPoliza() {
        return numPoliza;
    }

    public void setNumPoliza(String numPoliza) {
        this.numPoliza = numPoliza;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public Bitmap getImagen() {
        return imagen;
    }

    public void setImagen(Bitmap imagen) {
        this.imagen = imagen;
    }
}
