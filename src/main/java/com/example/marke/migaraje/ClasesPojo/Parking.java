/*
 * Holds one parking record as four strings: color, matricula, numPlaza and numPlanta. The
 * constructor sets all four, and each then has its own getter and setter. No value is checked, so
 * null or empty text is kept exactly as given.
 */
package com.example.marke.migaraje.ClasesPojo;

public class Parking {
    String color;
    String matricula;
    String numPlaza;
    String numPlanta;

    public Parking (String color,String matricula, String numPlaza, String numPlanta) {
        this.color=color;
        this.matricula=matricula;
        this.numPlaza=numPlaza;
        this.numPlanta=numPlanta;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNumPlaza() {
        return numPlaza;
    }

    public void setNumPlaza(String numPlaza) {
        this.numPlaza = numPlaza;
    }

    public String getNumPlanta() {
        return numPlanta;
    }

    public void setNumPlanta(String numPlanta) {
        this.numPlanta = numPlanta;
    }
    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }
}
