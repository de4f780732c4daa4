package com.example.marke.migaraje.ListEntry;

/**
 * Holder for one maintenance row. mantenimiento_default holds comma-separated item names that
 * bindEntry splits.
 */
public class ListEntryMaintenance {
    public String fecha;                //Se trae de la BBDD
    public String km;                   //Se trae de la BBDD
    public String mantenimiento_default;//Se trae de la BBDD
    public String mantenimiento;        //Se trae de la BBDD
    public String matricula;            //Se trae de la BBDD
    public int id;                      //Se trae de la BBDD
}
