/*
 * Public field holder for one alert list row, with no accessors.
 */
package com.example.marke.migaraje.ListEntry;

public class ListEntryAlerts {
    public String matricula;
    public String alerts;
    public String fecha;
    public int id;
}
