package com.example.marke.migaraje.ClasesPojo;

/**
 * Plain holder for the saved position of one vehicle, stored by DataBaseHelper.insertLocation.
 */
public class Location {
    String matricula;
    Double longitude;
    Double latitude;

    /**
     * Argument order is matricula, longitude, latitude: longitude comes first.
     */
    public Location(String matricula, Double longitude, Double latitude) {
        this.matricula=matricula;
        this.longitude=longitude;
        this.latitude=latitude;
    }

    public String getMatricula() {
        return matricula;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }
}
