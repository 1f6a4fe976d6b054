package com.cylatro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylatro.models.BusListItem;
import com.cylatro.models.LocationItem;
import com.cylatro.models.TrainListItem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Database helper
 */
public class dataBaseHelper extends SQLiteOpenHelper{
     
    /**
     * The app's databases directory, taken from the context, so that it names the same file that
     * SQLiteOpenHelper opens through DB_NAME.
     */
	private static String DB_PATH;
     
    private static String DB_NAME = "database.sqlt";
     
    private SQLiteDatabase myDataBase; 
     
    private final Context myContext;
 
    /**
     * Constructor
     * @param context
     */
    public dataBaseHelper(Context context) {
    	// Version 1, and onCreate and onUpgrade are empty, so the schema and data come only from
    	// the asset file.
    	super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }	
 
  /**
   * Create the database on the system by copying it from assets if it doesn't exist yet
   * @throws IOException
   */
    public void createDataBase() throws IOException{
    	// If the file cannot be opened, an empty database is created first so the databases
    	// directory exists. The asset copy then overwrites that file; a failed copy removes it and
    	// reaches the caller.
    	boolean dbExist = checkDataBase();
    	
    	if(!dbExist){
    		this.getReadableDatabase();
    		try {
    			copyDataBase();
    		} catch (IOException e) {
    			myContext.deleteDatabase(DB_NAME);
    			throw e;
        	}
    	}
 
    }
     
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
    	SQLiteDatabase checkDB = null;
    	
    	try{
    		String myPath = DB_PATH + DB_NAME;
    		// Any SQLiteException during the open counts as "no database yet".
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	}catch(SQLiteException e){
    	//database does't exist yet.
    	}
 
    	if(checkDB != null){
    		checkDB.close();
    	}
    	return checkDB != null ? true : false;
    }
 
    /**
     * Copy the database from assets
     * @throws IOException
     */
    private void copyDataBase() throws IOException{
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
    	String outFileName = DB_PATH + DB_NAME;
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	byte[] buffer = new byte[1024];
    	int length;
    	// Copies in 1 KB chunks until read returns -1 at end of stream.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    }
 
    public void openDataBase() throws SQLException{
    	String myPath = DB_PATH + DB_NAME;
    	// This handle is kept only so close() can release it. The query methods use
    	// getReadableDatabase instead.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }
 
    @Override
	public synchronized void close() {
		
    	    if(myDataBase != null)
    		    myDataBase.close();
    	    super.close();
		
	}
 
    @Override
	public void onCreate(SQLiteDatabase db) {}
 
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    
    /**
     * Get room content
     * @param room
     * @return LocationItem
     */
    public LocationItem getLocation(String room){
    	SQLiteDatabase db = this.getReadableDatabase();

        // Only the first matching row is used. Returns null when no room matches. Latitude and
        // longitude are stored as text, and text that is not a number makes parseDouble throw.
        Cursor cursor = db.query("rooms", new String[]{"name", "lat", "long"}, "name = ?", new String[] {room}, null, null, null, null);
        LocationItem item = null;

        if(cursor != null){
        	if(cursor.moveToFirst()){
        		item = new LocationItem(Double.parseDouble(cursor.getString(1)), Double.parseDouble(cursor.getString(2)));
        	}
        	cursor.close();
        }
        return item;
    }
    

    /**
     * Get trains content
     * @param sens
     * @param place
     * @return ArrayList<TrainListItem>
     */
    public ArrayList<TrainListItem> getTrains(String sens, String place){
    	SQLiteDatabase db = this.getReadableDatabase();
    	ArrayList<TrainListItem> items = new ArrayList<TrainListItem>();
    	Cursor cursor;
    	
    	// Get current day
    	int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// If friday or saturday, get everyday daytype
		if(day == Calendar.FRIDAY || day == Calendar.SATURDAY)
			cursor = db.query("trains", new String[]{"departure", "arrival", "line"}, "sens = ? AND place = ? AND daytype = ?", new String[] {sens, place, "everyday"}, null, null, null, null);
		// Else, get all items with sens & place
		else
			cursor = db.query("trains", new String[]{"departure", "arrival", "line"}, "sens = ? AND place = ?", new String[] {sens, place}, null, null, null, null);
    	
        if(cursor != null) cursor.moveToFirst();
        
        while ( !cursor.isAfterLast() ) {
        	// For "to" the origin is the given place. For any other direction the origin is the
        	// fixed station name.
        	if(sens.equals("to"))
        		items.add(new TrainListItem(place, cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        	else
        		items.add(new TrainListItem("BAB EZZOUAR", cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		    cursor.moveToNext();
	    }
        cursor.close();
        
        return items;
    }
    
    /**
     * Get buses content
     * @param destination
     * @return ArrayList<BusListItem>
     */
    public ArrayList<BusListItem> getBus(String destination){
    	SQLiteDatabase db = this.getReadableDatabase();
    	ArrayList<BusListItem> items = new ArrayList<BusListItem>();
    	
    	// Set a departure date to estimate approximation
    	Date d = new Date();
    	// The timeline starts at 08:00 today, and each comma-separated flag is one 30-minute slot,
    	// the first one being 08:30. Only "1" adds a departure. For example, "0,1,1" gives 09:00
    	// and 09:30. Single-digit values are padded, so 8 becomes "08".
    	d.setHours(8);
    	d.setMinutes(0);
    	
    	// Get one item
    	Cursor cursor = db.query("buseslines", new String[]{"timeranges", "lat", "long"}, "destination = ?", new String[] {destination}, null, null, null, null);
    	
        if(cursor != null) cursor.moveToFirst();
        
        // Only the first row matching the destination is used.
        if ( !cursor.isAfterLast() ) {
        	LocationItem location = new LocationItem(Double.parseDouble(cursor.getString(1)), Double.parseDouble(cursor.getString(2)));
		    String[] buses = cursor.getString(0).split(",");
		    
		    // Parse data
		    for(int i=0; i<buses.length; i++){
		    	// Add 30 mn departures
		    	d.setTime(d.getTime() + 1800000);
		    	if(buses[i].equals("1"))
		    		items.add(new BusListItem(destination, (d.getHours()>=10 ? d.getHours() : "0"+d.getHours())+":"+(d.getMinutes()>=10 ? d.getMinutes() : "0"+d.getMinutes()), location));
		    }
	    }
        cursor.close();
        
        return items;
    }
    
    /**
     * Get version
     * @return String
     */
    public String getVersion(){
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	// Returns the id column of the first row of the version table.
    	Cursor cursor = db.query("version", new String[] {"id"}, null, null, null, null, null, null);
    	
        if(cursor != null) cursor.moveToFirst();
        
        String version = cursor.getString(0);
        cursor.close();
        
        return version;
    }
}
