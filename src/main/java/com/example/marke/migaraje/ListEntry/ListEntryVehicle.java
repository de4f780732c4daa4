/*
 * Public field holder for one vehicle list row, with no accessors.
 */
package com.example.marke.migaraje.ListEntry;

public class ListEntryVehicle {
    public String marca;
    public String modelo;
    public String image;
    public String matricula;
    public int id;
}
