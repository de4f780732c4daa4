/*
 * Wraps one SQLite database with five tables (vehicles, maintenance, alerts, locations, parkings)
 * and gives methods to query, insert, delete and update them. Callers must call open() first,
 * which builds a DatabaseHelperInternal and takes a writable database into mDb, then use the query
 * and write methods, and call close() when done. Cursors are handed back unread, so a caller reads
 * them before closing. Every column is text except the integer primary keys, and the tables are
 * tied to each other only by matching matricula strings. The schema is created on first open and
 * recreated from scratch when DATABASE_VERSION rises.
 */
package com.example.marke.migaraje.BBDD;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.marke.migaraje.ClasesPojo.Location;
import com.example.marke.migaraje.ClasesPojo.Parking;
import com.example.marke.migaraje.ClasesPojo.Vehiculo;

import java.sql.SQLException;

/*
    Clase encargada de la gestión de la BBDD
 */

public class DataBaseHelper {

    /**
     * File name of the database in the app's private storage; changing it starts an empty
     * database.
     */
    private static final String DATABASE_NAME = "MiGarajeBD";

    /**
     * Raising this number makes the next open() run onUpgrade, which drops all five tables and
     * their rows before creating them again.
     */
    private static final int DATABASE_VERSION = 54;
    private Context mContext = null;
    /**
     * Rebuilt on every open(); close() calls through it, so open() must have run first.
     */
    private DatabaseHelperInternal mDbHelper = null;
    /**
     * Set by open() and used by every query and write method; null until then.
     */
    private SQLiteDatabase mDb = null;


    /*
    -----------------------------------------------CONSTANTES TABLA VEHICULOS---------------------------------
    */

    private static final String DATABASE_TABLE_VEHICLE = "datasVehicle";
    /**
     * Every table uses _id as its key, and matricula, kilometros and fecha repeat across tables,
     * so these constants are interchangeable strings. _id is declared integer primary key, so
     * SQLite assigns it when an insert omits it, which every insert method relies on.
     */
    public static final String ID_VEHICLE = "_id";
    public static final String MARCA = "marca";
    public static final String MODELO = "modelo";
    public static final String MATRICULA = "matricula";
    public static final String ANIO = "anio";
    public static final String CV = "cv";
    public static final String KM = "kilometros";
    public static final String COMPANY = "compania";
    public static final String TITULAR = "titular";
    public static final String PRECIO = "precio";
    public static final String NUM_GRUA = "grua";
    public static final String POLIZA = "poliza";
    public static final String CADUCIDAD_SEGURO = "cad_seguro";
    public static final String CADUCIDAD_ITV = "cad_itv";

    /**
     * The only nullable vehicle column: insertVehicle leaves it unset, and only updateImgVehicle
     * writes it.
     */
    public static final String IMAGE = "image";

    /*
    ----------------------------------------------CONSTANTES TABLA MANTENIMIENTO-----------------------------
    */

    private static final String DATABASE_TABLE_MAINTENANCE = "datasMaintenance";
    public static final String ID_MAINTENANCE = "_id";
    public static final String KM_MAINTENANCE = "kilometros";
    public static final String FECHA_MAINTENANCE = "fecha";
    public static final String MATRICULA_V_MAINTENANCE = "matricula";
    public static final String MAINTENANCE = "mantenimiento";
    /**
     * Nullable, as is KM_MAINTENANCE, unlike the other maintenance columns.
     */
    public static final String MAINTENANCE_DEFAULT = "mantenimiento_simple";

    /*
    ----------------------------------------------CONSTANTES TABLA ALERTS------------------------------------
    */

    private static final String DATABASE_TABLE_ALERTS = "datasAlerts";
    public static final String ID_ALERTS = "_id";
    public static final String FECHA_ALERTS = "fecha";
    public static final String MATRICULA_V_ALERTS = "matricula";
    public static final String ALERTS = "alertas";

    /*
    ------------------------------------------------CONSTANTES TABLA UBICACION---------------------------------
    */

    private static final String DATABASE_TABLE_SAVE_LOCATION = "datasLocation";
    public static final String ID_LOCATION = "_id";
    public static final String MATRICULA_LOCATION = "matricula";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    /*
    -------------------------------------------------CONSTANTES TABLA PARKING----------------------------------
    */

    private static final String DATABASE_TABLE_SAVE_PARKING = "datasParking";
    public static final String ID_PARKING = "_id";
    public static final String MATRICULA_PARKING = "matricula";
    public static final String COLOR_PARKING = "color";
    public static final String NUM_PLAZA = "num_plaza";
    public static final String NUM_PLANTA = "num_planta";


    /*
    -------------------------------------------------QUERYS VEHICULO-------------------------------------------
    */

    private static final String QUERY_UPDATE_IMG = "UPDATE datasVehicle SET image =? WHERE _id =?";
    /**
     * The update and delete constants are WHERE clauses without the keyword, passed to update()
     * and delete() with the id bound to the ?.
     */
    private static final String QUERY_UPDATE_VEHICLE = "_id = ?";
    private static final String QUERY_DELETE_VEHICLE = "_id = ?";
    /**
     * Returns one row per vehicle with this plate, since matricula is not unique.
     */
    private static final String QUERY_NUM_GRUA = "SELECT grua FROM datasVehicle WHERE matricula = ?";
    /*
    -------------------------------------------------QUERYS MANTENIMIENTO--------------------------------------
    */

    private static final String QUERY_MAINTENANCE_MATRICULA = "SELECT * FROM datasMaintenance WHERE matricula = ?";
    private static final String QUERY_DELETE_MAINTENANCE = "_id = ?";

    /*
    ----------------------------------------------QUERYS ALERTAS-----------------------------------------------
    */

    private static final String QUERY_ALERTS_MATRICULA = "SELECT * FROM datasAlerts WHERE matricula = ?";
    private static final String QUERY_DELETE_ALERTS = "_id = ?";

    /*
    ---------------------------------------------QUERYS PARKING Y LOCALIZACIONES-------------------------------
    */
    private static final String QUERY_GET_LOCATION = "SELECT * FROM datasLocation WHERE matricula = ?";
    /**
     * Location and parking rows are removed by plate, not by id, so every row sharing that plate
     * goes.
     */
    private static final String QUERY_DELETE_LOCATION = "matricula = ?";
    private static final String QUERY_DELETE_PARKING = "matricula = ?";


     /*
     CREACION DE LAS TABLAS NECESARIAS PARA LA APP EN LA BBDD
     */

    private static final String DATABASE_CREATE_VEHICLE = "create table " + DATABASE_TABLE_VEHICLE +
            " (" + ID_VEHICLE + " integer primary key, " + MARCA
            + " text not null, " + MODELO
            + " text not null, " + MATRICULA
            + " text not null, " + ANIO
            + " text not null, " + CV
            + " text not null, " + KM
            + " text not null, " + COMPANY
            + " text not null, " + TITULAR
            + " text not null, " + PRECIO
            + " text not null, " + NUM_GRUA
            + " text not null, " + POLIZA
            + " text not null, " + CADUCIDAD_SEGURO
            + " text not null, " + CADUCIDAD_ITV
            + " text not null, " +IMAGE + " text" +")";

    /**
     * Maintenance keeps kilometros and mantenimiento_simple nullable; fecha, matricula and
     * mantenimiento must be present or the insert is rejected.
     */
    private static final String DATABASE_CREATE_MAINTENANCE = "create table "
            + DATABASE_TABLE_MAINTENANCE
            + " (" + ID_MAINTENANCE
            + " integer primary key, " + KM_MAINTENANCE
            + " text, " + FECHA_MAINTENANCE
            + " text not null, " + MATRICULA_V_MAINTENANCE
            + " text not null, " + MAINTENANCE_DEFAULT
            + " text, " + MAINTENANCE
            + " text not null" + ")";

    /**
     * Every alert column is not null, so insertAlerts with a null argument fails.
     */
    private static final String DATABASE_CREATE_ALERTS = "create table " + DATABASE_TABLE_ALERTS
            + " (" + ID_ALERTS
            + " integer primary key, " + FECHA_ALERTS
            + " text not null, " + MATRICULA_V_ALERTS
            + " text not null, " + ALERTS
            + " text not null" + ")";

    private static final String DATABASE_CREATE_LOCATION = "create table "
            + DATABASE_TABLE_SAVE_LOCATION
            + " (" + ID_LOCATION + " integer primary key, " + MATRICULA_LOCATION
            + " text not null, " + LATITUDE
            + " text not null, " + LONGITUDE
            + " text not null" + ")";


    private static final String DATABASE_CREATE_PARKING = "create table "
            + DATABASE_TABLE_SAVE_PARKING + " (" + ID_PARKING + " integer primary key, "
            + MATRICULA_PARKING + " text not null, " + COLOR_PARKING + " text not null, "
            + NUM_PLAZA + " text not null, " + NUM_PLANTA + " text not null" + ")";


    /*
    ---------------------------------------------------CONSTRUCTORES-------------------------------------------
     */

    public DataBaseHelper(Context context){
        this.mContext = context;
    }

    /**
     * Each call makes a new helper and returns this so calls can be chained.
     */
    public DataBaseHelper open() throws SQLException{
        mDbHelper = new DatabaseHelperInternal(mContext);
        // This is where onCreate or onUpgrade actually runs, the first time the file is opened at
        // a new or missing version.
        mDb = mDbHelper.getWritableDatabase();

        return this;
    }

    public void close(){
        // Closing the helper closes mDb too, so cursors from this instance should be fully read
        // first.
        mDbHelper.close();
    }


    /*
    ------------------------------------------METODOS GET----------------------------------------------------
    */

    public Cursor getItemsVehicle(){

        // Only id, brand, model, plate and image are projected; other vehicle columns need
        // getVehicle.
        return mDb.query(DATABASE_TABLE_VEHICLE, new String[]{ID_VEHICLE,
                        MARCA,MODELO,MATRICULA,IMAGE},
                null,null,null, null, null);
    }

    public Cursor getVehicle(int id){
        // The int id is bound as text; at most one row comes back because _id is the primary key.
        return mDb.rawQuery("SELECT * FROM datasVehicle WHERE _id =? ",new String[]{
                Integer.toString(id)});
    }

    public Cursor getMatriculas(){
        // The eighth argument is the limit; null means every vehicle's id and plate are returned.
        return mDb.query(DATABASE_TABLE_VEHICLE,new String[]{ID_VEHICLE,
                        MATRICULA},
                null,null,null, null, null,null);
    }

    public Cursor getNumGrua(String matricula){
        return mDb.rawQuery(QUERY_NUM_GRUA,new String[]{matricula});
    }

    public Cursor getItemsMaintenance(){

        return mDb.query(DATABASE_TABLE_MAINTENANCE,new String[]{ID_MAINTENANCE,
                KM_MAINTENANCE,FECHA_MAINTENANCE,MATRICULA_V_MAINTENANCE,
                MAINTENANCE,MAINTENANCE_DEFAULT}, null,null,null,null,null);
    }

    public Cursor getItemsMaintenanceByMatricula(String matricula){
        // Returns every column of every maintenance row for that plate, in no guaranteed order.
        return mDb.rawQuery(QUERY_MAINTENANCE_MATRICULA,new String[]{matricula});
    }

    public Cursor getItemsAlerts(){

        return mDb.query(DATABASE_TABLE_ALERTS,new String[]{ID_ALERTS,
                        FECHA_ALERTS,MATRICULA_V_ALERTS,ALERTS},
                null,null,null,null,null);
    }

    public Cursor getItemsAlertsByMatricula(String matricula){
        return mDb.rawQuery(QUERY_ALERTS_MATRICULA,new String[]{matricula});
    }


    public Cursor getAlertsByDates(String fecha){
        // Matches fecha as an exact string, so the argument must use the same format the alert was
        // saved with; a row saved with one spelling of a date is not found by another spelling of
        // the same day.
        return mDb.rawQuery("SELECT * FROM datasAlerts WHERE fecha =?",new String[]{fecha});
    }


    public Cursor getParkings(){
        return mDb.query(DATABASE_TABLE_SAVE_PARKING,new String[]{ID_PARKING,
                        MATRICULA_PARKING, COLOR_PARKING, NUM_PLAZA,NUM_PLANTA},
                null,null,null,null, null);
    }

    public Cursor getLocation(){
        // Longitude is projected before latitude; callers reading by index rather than by name
        // must follow that order.
        return mDb.query(DATABASE_TABLE_SAVE_LOCATION,new String[]{ID_LOCATION,
                        MATRICULA_LOCATION, LONGITUDE, LATITUDE},
                null,null,null,null, null);
    }

    public Cursor getLocationMatricula(String matricula){
        // Every column of each location saved for the plate; several rows can exist since
        // insertLocation never replaces one.
        return mDb.rawQuery(QUERY_GET_LOCATION,new String[]{matricula});
    }


    /*
    ---------------------------------------------------METODOS INSERT---------------------------------------------------
     */

    public long insertVehicle(Vehiculo v){

        // Every vehicle column but image is filled; insert returns the new _id, or -1 if a
        // not-null column gets null and SQLite rejects the row.
        ContentValues cv = new ContentValues();
        cv.put(MARCA,v.getMarca());
        cv.put(MODELO, v.getModelo());
        cv.put(MATRICULA, v.getMatricula());
        cv.put(ANIO, v.getAnioVehiculo());
        cv.put(CV, v.getCv());
        cv.put(KM, v.getKm());
        cv.put(COMPANY,v.getCompaniaSeguro());
        cv.put(TITULAR,v.getTitular());
        cv.put(PRECIO, v.getPrecio());
        cv.put(NUM_GRUA,v.getNumGrua());
        cv.put(POLIZA,v.getNumPoliza());
        cv.put(CADUCIDAD_SEGURO, v.getfSeguro());
        cv.put(CADUCIDAD_ITV, v.getfItv());

        return mDb.insert(DATABASE_TABLE_VEHICLE,null, cv);
    }

    public long insertMaintenance(String fecha, String km, String matricula, String maintDefault, String maint){

        ContentValues cv = new ContentValues();
        cv.put(FECHA_MAINTENANCE, fecha);
        // km may be null since that column allows it.
        cv.put(KM_MAINTENANCE, km);
        cv.put(MATRICULA_V_MAINTENANCE, matricula);
        cv.put(MAINTENANCE_DEFAULT, maintDefault);
        cv.put(MAINTENANCE, maint);

        return mDb.insert(DATABASE_TABLE_MAINTENANCE,null, cv);
    }

    public long insertAlerts(String fecha, String matricula, String alerta){

        ContentValues cv = new ContentValues();
        cv.put(FECHA_ALERTS, fecha);
        cv.put(MATRICULA_V_ALERTS, matricula);
        cv.put(ALERTS, alerta);

        // Each call adds a new row; nothing prevents two alerts with the same date, plate and
        // text.
        return mDb.insert(DATABASE_TABLE_ALERTS,null, cv);
    }


    public long insertParking(Parking parking){
        ContentValues cv = new ContentValues();
        // Put order does not matter; ContentValues is keyed by column name.
        cv.put(COLOR_PARKING, parking.getColor());
        cv.put(MATRICULA_PARKING, parking.getMatricula());
        cv.put(NUM_PLAZA, parking.getNumPlaza());
        cv.put(NUM_PLANTA, parking.getNumPlanta());

        return mDb.insert(DATABASE_TABLE_SAVE_PARKING,null,cv);
    }

    public long insertLocation(Location location){
        ContentValues cv = new ContentValues();
        cv.put(MATRICULA_LOCATION, location.getMatricula());
        cv.put(LONGITUDE, location.getLongitude());
        cv.put(LATITUDE, location.getLatitude());

        return mDb.insert(DATABASE_TABLE_SAVE_LOCATION,null,cv);
    }

    /*
    -------------------------------------------METODOS DELETE-------------------------------------------------------
     */

    public long deleteVehicle(int id){
        // Returns the count of deleted rows: 1 when the id exists, 0 otherwise, because _id is
        // unique.
        return mDb.delete(DATABASE_TABLE_VEHICLE,QUERY_DELETE_VEHICLE, new String[]{
                Integer.toString(id)});
    }

    public long deleteMaintenance(int id){
        return mDb.delete(DATABASE_TABLE_MAINTENANCE,QUERY_DELETE_MAINTENANCE, new String[]{
                Integer.toString(id)});
    }

    public long deleteAlerts(int id){
        return mDb.delete(DATABASE_TABLE_ALERTS,QUERY_DELETE_ALERTS,new String[]{
                Integer.toString(id)});
    }


    public long deleteParking(String matricula){
        // Deletes every parking row for the plate, so the count can exceed 1.
        return mDb.delete(DATABASE_TABLE_SAVE_PARKING,QUERY_DELETE_PARKING,new String[]{matricula});
    }

    public long deleteLocation(String matricula){
        return mDb.delete(DATABASE_TABLE_SAVE_LOCATION,QUERY_DELETE_LOCATION,new String[]{matricula});
    }


    /*
    ---------------------------------------------------METODOS UPDATE-----------------------------------------------------
     */

    public long updateVehicle(Vehiculo v,int id){
        // Image is not put, so an update leaves the stored image unchanged.
        ContentValues cv = new ContentValues();
        cv.put(MARCA,v.getMarca());
        cv.put(MODELO, v.getModelo());
        cv.put(MATRICULA, v.getMatricula());
        cv.put(ANIO, v.getAnioVehiculo());
        cv.put(CV, v.getCv());
        cv.put(KM, v.getKm());
        cv.put(COMPANY,v.getCompaniaSeguro());
        cv.put(TITULAR,v.getTitular());
        cv.put(PRECIO, v.getPrecio());
        cv.put(NUM_GRUA,v.getNumGrua());
        cv.put(POLIZA,v.getNumPoliza());
        cv.put(CADUCIDAD_SEGURO, v.getfSeguro());
        cv.put(CADUCIDAD_ITV, v.getfItv());


        // Returns how many rows changed, 0 if no vehicle has this id.
        return mDb.update(DATABASE_TABLE_VEHICLE, cv, QUERY_UPDATE_VEHICLE,
                new String[]{Integer.toString(id)});
    }

    public long updateImgVehicle(Vehiculo v,String img, long id){

        // Rewrites every field plus the image in one update, so the Vehiculo must hold the current
        // values or they are overwritten.
        ContentValues cv = new ContentValues();
        cv.put(MARCA,v.getMarca());
        cv.put(MODELO, v.getModelo());
        cv.put(MATRICULA, v.getMatricula());
        cv.put(ANIO, v.getAnioVehiculo());
        cv.put(CV, v.getCv());
        cv.put(KM, v.getKm());
        cv.put(COMPANY,v.getCompaniaSeguro());
        cv.put(TITULAR,v.getTitular());
        cv.put(PRECIO, v.getPrecio());
        cv.put(NUM_GRUA,v.getNumGrua());
        cv.put(POLIZA,v.getNumPoliza());
        cv.put(CADUCIDAD_SEGURO, v.getfSeguro());
        cv.put(CADUCIDAD_ITV, v.getfItv());
        cv.put(IMAGE, img);

        // Takes a long id, unlike updateVehicle's int, and binds it as text the same way.
        return mDb.update(DATABASE_TABLE_VEHICLE, cv, QUERY_UPDATE_VEHICLE,
                new String[]{Long.toString(id)});

    }


    /*
    ----------------------------------------------DATABASE HELPER-----------------------------------------------------------
     */

    private static class DatabaseHelperInternal extends SQLiteOpenHelper {

        public DatabaseHelperInternal(Context context){
            // The version passed here is compared with the one stored in the database file to
            // decide between onCreate, onUpgrade or neither.
            super(context, DATABASE_NAME,null,DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables are dropped before creating so the create statements, which have no IF NOT
            // EXISTS, do not fail on existing tables; the old and new version numbers are ignored.
            deleteTables(db);
            createTables(db);
        }


        /**
         * Called on first creation and after every drop; table order does not matter since no
         * table references another.
         */
        private void createTables(SQLiteDatabase db){
            db.execSQL(DATABASE_CREATE_VEHICLE);
            db.execSQL(DATABASE_CREATE_MAINTENANCE);
            db.execSQL(DATABASE_CREATE_ALERTS);
            db.execSQL(DATABASE_CREATE_LOCATION);
            db.execSQL(DATABASE_CREATE_PARKING);
        }

        private void deleteTables(SQLiteDatabase db){
            // IF EXISTS keeps the upgrade working even when a table was never created.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_VEHICLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MAINTENANCE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ALERTS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SAVE_PARKING);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SAVE_LOCATION);
        }

    }
}
