/*
 * Public field holder for one parking list row, with no accessors.
 */
package com.example.marke.migaraje.ListEntry;

public class ListEntryParking {
    public String color;
    public String numPlaza;
    public String numPlanta;
    public String matricula;
    public int id;
}
