/*
 * Wraps one SQLite database of catalogue, store, news, favourites and brand-setting tables. On
 * first open, the nested helper creates the database by downloading a SQL script on a background
 * thread. The public methods run fixed SQL against the shared db handle, and most of them return a
 * Cursor already moved to its first row. Callers construct the adapter, register a listener with
 * initInterface, call open(), and then call query methods; many of those close db before
 * returning, so open() must be called again before the next query. Offline edits are tracked in
 * AddedOffline, EditedOffline and DeletedOffline columns holding the text 'true'; the read methods
 * filter on these and the deleteAllOffline methods clear them. A few getters read brand settings
 * and keep the last value in fields they share.
 */
package library.decora;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DBAdapter {
	
	public static final String TAG = "DBAdapter";
	
	/**
	 * File name of the database; onPostExecute deletes the file by this same name when the
	 * creation script fails.
	 */
	public static final String DATABASE_NAME = "dsmc";
	public static final String DATABASE_TABLE = "contacts";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which is empty, so existing
	 * tables and rows would be kept as they are.
	 */
	public static final int DATABASE_VERSION = 1;


	/**
	 * Owns the database file; DatabaseHelper.close() also closes the handle that db points to.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs; every query method uses it without a null check, so open() must come
	 * first and must be repeated after any method that closes it.
	 */
	private SQLiteDatabase db;
	
	public int count;
	
	/**
	 * Used to delete the database file after a failed creation and to show the favourites toasts.
	 */
	private final Context context;

	/**
	 * Scratch state of the DisabledFeatures methods: the raw comma-separated setting and its
	 * lowercase parts, overwritten on each call.
	 */
	private String DisabledFeatureNames;
	private ArrayList<String> Features;
	/**
	 * Last menu type read by getMenuType or getMenuType2; it is returned unchanged when the
	 * setting row is missing, and starts at 0.
	 */
	private int MenuType;
	/**
	 * Last brand id read by getBrandIDValue; it stays null until a BrandSettings row is found.
	 */
	private String brandID;
	/**
	 * Result buffer shared by getUnit, getHiddenAttributes, getAppClosed and appState; getUnit and
	 * appState return whatever an earlier call left here when their setting row is missing.
	 */
	private String str;

	/**
	 * Receives the creation result; onPostExecute calls it without a null check, so initInterface
	 * must run before open() creates a new database.
	 */
	OnCallBackDatabaseCreateListener mOnCallBackDatabase;

	/**
	 * Register before the first open() on a device that has no database file yet, because the
	 * creation callback can fire at any time after that call.
	 */
	public void initInterface(OnCallBackDatabaseCreateListener ml) {
		mOnCallBackDatabase = ml;
	}

	// Downloads the creation script and runs it statement by statement on the new database
	private class CreateTable extends AsyncTask<SQLiteDatabase, Void, Boolean>{
		@Override
		protected Boolean doInBackground(SQLiteDatabase... databases)  {
				Boolean b;
				try {
				// A new client is used for each run, and its connection manager is shut down once
				// the body has been read.
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(URLs.CREATE_DATABASE2);

				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();
				InputStream is;
				
				is = new BufferedHttpEntity(entity).getContent();

	            BufferedReader r = new BufferedReader(new InputStreamReader(is));

	            StringBuilder total = new StringBuilder();
	            String line;
	            // Lines are appended without a newline, so a statement split across lines is
	            // joined directly: 'CREATE TABLE A(' followed by 'x TEXT);' becomes 'CREATE TABLE
	            // A(x TEXT);'. A line end must therefore not be the only whitespace between two
	            // words.
	            while ((line = r.readLine()) != null) {
	                total.append(line);
	            }
	            r.close();
	            httpclient.getConnectionManager().shutdown();

	            // Splitting on ';' gives one entry per statement and drops trailing empty strings,
	            // so 'CREATE TABLE A(x);CREATE TABLE B(y);' gives two entries, each run with its
	            // ';' put back. A ';' inside a quoted literal would also split there.
	            String[] statements = total.toString().split(";");
				
				for(int i=0; i < statements.length; i++){
		            // Only databases[0] is used; it is the handle that onCreate received.
		            databases[0].execSQL(statements[i] + ";");	
				}
				return true;
				} catch (Exception e) {
				e.printStackTrace();
				b=false;
				}
			return b;
				
		}
		
			
			// A database whose script failed is deleted once the listener has closed it, so the
			// next open finds no database and creates the tables again.
			@Override
		 protected void onPostExecute(Boolean result){
			mOnCallBackDatabase.onCreateDatabase(result);
			if (!result) {
				context.deleteDatabase(DATABASE_NAME);
			}
		}
	}

	/**
	 * Opens the file named DATABASE_NAME and hands table creation to CreateTable.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// onCreate returns at once while the script downloads and runs on a background thread.
			// The new database has no tables until the listener hears onCreateDatabase(true), so
			// callers wait for that before querying.
			new CreateTable().execute(db);
		}

		/**
		 * Empty, so a version bump leaves the existing schema and data as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{

		}
	}    


	/**
	 * Only builds the helper; no file is opened or created until open() is called.
	 */
	public DBAdapter(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public DBAdapter open() throws SQLException 
	{
		// On a device without the database, this call triggers DatabaseHelper.onCreate and
		// therefore the asynchronous script download. It also reopens the file after a query
		// method has closed db.
		db = DBHelper.getWritableDatabase();
	    return this;
	}

	public void close() 
	{
		// Closes the helper's database, which is the same one that db points to.
		DBHelper.close();
	}


	public void beginTransaction(){
		// Opens the transaction in non-exclusive (IMMEDIATE) mode on the current db.
		db.beginTransactionNonExclusive();
	}
	
	public void endTransaction(){
		// Marks the transaction successful unconditionally, so every statement run since
		// beginTransaction is committed; this adapter has no rollback path. Each call must pair
		// with a beginTransaction on the same open db.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	
	/**
	 * Runs each statement in order. A failing statement is printed and skipped so the rest still
	 * run, and the caller is not told which one failed.
	 */
	public void execAllSQLQuery(Context c, String[] str) {

		for (int i = 0; i < str.length; i++) {
			try{
				db.execSQL(str[i]);

			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public Cursor rowQuery(String query) throws SQLException
	{
		Cursor mCursor = null;
		// Returns null instead of querying when the text contains '$' or is empty, and a null
		// query throws NullPointerException here. Unlike most methods, this one leaves db open.
		if(!query.contains("$")) {
			if (!query.equals(""))
			{
				mCursor = db.rawQuery(query, null);
				
				if (mCursor != null) {
					mCursor.moveToFirst();
				}
			}
		}
		return mCursor;
	}
	
	/**
	 * Lists every product not deleted offline with its media and size, one row per product through
	 * group by. The Sizes left join keeps products that have no size, with Dimension null.
	 * DeletedOffline IS NOT 'true' also passes rows whose flag is NULL, which a != test would
	 * drop.
	 */
	public Cursor getProductDSLite() throws SQLException
	{
		Cursor mCursor = db.rawQuery("SELECT Product.ID, Name, FileUrl, Sizes.Dimension, Media.VisibleWidth, Media.VisibleHeight, Media.Unit FROM Product inner join Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID Left join Sizes on Product.SizeID=Sizes.ID where product.deletedOffline IS NOT 'true' group by Product.ID", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		// Closes db before returning, so the caller must call open() before its next query on this
		// adapter. Every method that ends with db.close() follows the same rule.
		db.close();
		
		return mCursor;
	}
	
	/**
	 * Rows for products created offline and not since deleted offline; there is one row per
	 * category and media link, because nothing groups them.
	 */
	public Cursor getProductAddedOfflineDSLite() throws SQLException
	{
		Cursor mCursor = db.rawQuery("Select Product.ID, Product.Name, Products_To_Categories.CategoryID, Product.Code, Product.SizeID, Product_To_Media.MediaID, Media.FileUrl, Media.VisibleWidth, Media.VisibleHeight, Media.Unit from Product inner join Products_To_Categories ON Product.ID = Products_To_Categories.ProductID inner join Product_To_Media ON Product.ID = Product_To_Media.ProductID inner join Media ON Product_To_Media.MediaID = Media.ID where Product.AddedOffline = 'true' AND Product.DeletedOffline IS NOT 'true'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	/**
	 * Leaves out products that were also added offline, so a product both added and edited offline
	 * appears only in getProductAddedOfflineDSLite's list.
	 */
	public Cursor getProductEditedOfflineDSLite() throws SQLException
	{
		Cursor mCursor = db.rawQuery("Select Product.ID, Product.Name, Products_To_Categories.CategoryID, Product.Code, Product.SizeID, Product_To_Media.MediaID, Media.FileUrl, Media.VisibleWidth, Media.VisibleHeight, Media.Unit from Product inner join Products_To_Categories ON Product.ID = Products_To_Categories.ProductID inner join Product_To_Media ON Product.ID = Product_To_Media.ProductID inner join Media ON Product_To_Media.MediaID = Media.ID where Product.EditedOffline = 'true' AND Product.DeletedOffline IS NOT 'true' AND Product.AddedOffline IS NOT 'true'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	/**
	 * Returns ids only. A product that was added and then deleted offline appears neither here nor
	 * in the added list.
	 */
	public Cursor getProductDeletedOfflineDSLite() throws SQLException
	{
		Cursor mCursor = db.rawQuery("Select Product.ID from Product where Product.DeletedOffline = 'true' AND Product.AddedOffline IS NOT 'true'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	/**
	 * productID is pasted in unquoted, so it must be the text of a number: '42' gives ProductID =
	 * 42. AttributeID 214 is the id that insertProduct_To_Attribute_to_value_BrandProductCode
	 * writes.
	 */
	public Cursor getBrandProductCodeDSLite(String productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Select value from Product_To_Attributes_To_Values where ProductID = " + productID + " AND AttributeID = 214", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	/**
	 * Reads the AttributeID 215 value written by the Glossiness insert and update methods;
	 * productID follows the same rule as in getBrandProductCodeDSLite.
	 */
	public Cursor getProductGlossinessDSLite(String productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Select value from Product_To_Attributes_To_Values where ProductID = " + productID + " AND AttributeID = 215", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}

	/**
	 * Pairs with the Roughness insert and update methods through AttributeID 216.
	 */
	public Cursor getProductRoughnessDSLite(String productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Select value from Product_To_Attributes_To_Values where ProductID = " + productID + " AND AttributeID = 216", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}

	/**
	 * Pairs with the Brand insert and update methods through AttributeID 220.
	 */
	public Cursor getProductBrandDSLite(String productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Select value from Product_To_Attributes_To_Values where ProductID = " + productID + " AND AttributeID = 220", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}

	/**
	 * Distinct values stored under AttributeID 220 across all products, including rows flagged as
	 * deleted offline, since no DeletedOffline filter is applied.
	 */
	public Cursor getAllProductBrandDSLite() throws SQLException
	{
		Cursor mCursor = db.rawQuery("Select DISTINCT Value from Product_To_Attributes_To_Values where AttributeID = 220", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}

	/**
	 * Has no DeletedOffline filter, so it still returns a product that deleteProductOffline has
	 * soft-deleted.
	 */
	public Cursor getProductByIDDSLite(String productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Select Product.Name, Products_To_Categories.CategoryID, Product.Code, Product.SizeID, Product_To_Media.MediaID, Media.FileUrl, Media.VisibleWidth, Media.VisibleHeight, Media.Unit from Product inner join Products_To_Categories ON Product.ID = Products_To_Categories.ProductID inner join Product_To_Media ON Product.ID = Product_To_Media.ProductID inner join Media ON Product_To_Media.MediaID = Media.ID where Product.ID = " + productID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	public Cursor getSizesDSLite() throws SQLException
	{
		Cursor mCursor = db.rawQuery("SELECT ID, Dimension from sizes", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	/**
	 * ID is pasted in unquoted, so it must be the text of a number.
	 */
	public Cursor getDimensionByIDDSLite(String ID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("SELECT Dimension from sizes where ID = " + ID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	/**
	 * Same columns and grouping as getProductDSLite, restricted to the products of one SizeID.
	 */
	public Cursor getProductWithSizeDSLite(String sizeID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("SELECT Product.ID, Name, FileUrl, Sizes.Dimension, Media.VisibleWidth, Media.VisibleHeight, Media.Unit FROM Product inner join Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID Left join Sizes on Product.SizeID=Sizes.ID where Product.sizeID = '"+sizeID+"' AND Product.DeletedOffline IS NOT 'true'  group by Product.ID",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	public Cursor getSearchProductDSLite(String keyword) throws SQLException
	{
		// The keyword is bound and wrapped in %, so 'oak' matches any name containing oak; with
		// SQLite's default LIKE the match ignores case for ASCII letters. A % or _ typed by the
		// user acts as a wildcard.
		Cursor mCursor = db.rawQuery("SELECT Product.ID, Name, FileUrl, Sizes.Dimension, Media.VisibleWidth, Media.VisibleHeight, Media.Unit FROM Product inner join Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID Left join Sizes on Product.SizeID=Sizes.ID where Product.name like ? AND Product.DeletedOffline IS NOT 'true' group by Product.ID", new String[]{"%" + keyword + "%"});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}

	public Cursor getSearchProductWithBrandDSLite(String keyword, String brandValue) throws SQLException
	{
		// The inner join to the attribute table keeps only products that have an AttributeID 220
		// row whose Value equals brandValue exactly.
		Cursor mCursor = db.rawQuery("SELECT Product.ID, Name, FileUrl, Sizes.Dimension, Media.VisibleWidth, Media.VisibleHeight, Media.Unit FROM Product inner join Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID Left join Sizes on Product.SizeID=Sizes.ID inner join Product_To_Attributes_To_Values ON Product.ID = Product_To_Attributes_To_Values.ProductID where Product.name like ? AND Product_To_Attributes_To_Values.AttributeID = 220 AND Product_To_Attributes_To_Values.Value = ? AND Product.DeletedOffline IS NOT 'true' group by Product.ID", new String[]{"%" + keyword + "%", brandValue});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor getSearchProductWithSizeDSLite(String keyword, String size) throws SQLException
	{
		// Uses an inner join to Sizes, unlike getSearchProductDSLite, so products without a size
		// never match. size is compared with the Dimension text, not with a size id.
		Cursor mCursor = db.rawQuery("SELECT Product.ID, Name, FileUrl, Sizes.Dimension, Media.VisibleWidth, Media.VisibleHeight, Media.Unit FROM Product inner join Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID inner join Sizes ON product.sizeID = Sizes.ID where Product.name like ? AND sizes.Dimension = ? AND Product.DeletedOffline IS NOT 'true' group by Product.ID", new String[]{"%" + keyword + "%", size});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}

	public Cursor getSearchProductWithSizeWithBrandDSLite(String keyword, String size, String brandValue) throws SQLException
	{
		// Applies both filters at once: the name contains keyword, Dimension equals size, and the
		// AttributeID 220 value equals brandValue.
		Cursor mCursor = db.rawQuery("SELECT Product.ID, Name, FileUrl, Sizes.Dimension, Media.VisibleWidth, Media.VisibleHeight, Media.Unit FROM Product inner join Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID inner join Sizes ON product.sizeID = Sizes.ID inner join Product_To_Attributes_To_Values ON Product.ID = Product_To_Attributes_To_Values.ProductID where Product.name like ? AND sizes.Dimension = ? AND Product_To_Attributes_To_Values.AttributeID = 220 AND Product_To_Attributes_To_Values.Value = ? AND Product.DeletedOffline IS NOT 'true' group by Product.ID", new String[]{"%" + keyword + "%", size, brandValue});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor getCategoryDSLite() throws SQLException
	{
		// Root categories: a parent of NULL, '' or '0' all count as no parent, so either
		// insertNewCategoryOffline overload can produce a root.
		Cursor mCursor = db.rawQuery("select ID, Name, ParentCategoryID from category where ParentCategoryID is null or ParentCategoryID = '' or ParentCategoryID = '0'",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();

		return mCursor;
	}
	
	public Cursor getCategoryDSLite(String parentCategoryID) throws SQLException
	{
		// Returns direct children only; parentCategoryID is quoted into the SQL as text.
		Cursor mCursor = db.rawQuery("select ID, Name, ParentCategoryID from category where ParentCategoryID = '" + parentCategoryID + "'",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	public Cursor getParentCategoryDSLite(String parentCategoryID) throws SQLException
	{
		// The argument is matched against ID, so pass the child's id; the result is that
		// category's ParentCategoryID.
		Cursor mCursor = db.rawQuery("select ParentCategoryID from category where ID = '" + parentCategoryID + "'",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();

		return mCursor;
	}
	
	public Cursor getCategoryNameDSLite(String ID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("select Name, ParentCategoryID from category where ID = '" + ID + "'",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();

		return mCursor;
	}
	
	public Cursor insertNewCategoryOffline(int ID, String Name, int ParentCategoryID, int BrandID) throws SQLException
	{
		// rawQuery only prepares the statement, which runs when moveToFirst steps the cursor, so
		// that call must stay before db.close(). Name is bound and the numeric ids are pasted in.
		// AddedOffline marks the row for deleteCategoryOffline.
		Cursor mCursor = db.rawQuery("insert into category (ID, Name, ParentCategoryID, BrandID, AddedOffline) values (" + ID + ", ?, " + ParentCategoryID + ", " + BrandID + ", 'true')", new String[]{Name});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor insertNewCategoryOffline(int ID, String Name, int BrandID) throws SQLException
	{
		// Leaves ParentCategoryID out of the column list, unlike the overload above.
		Cursor mCursor = db.rawQuery("insert into category (ID, Name, BrandID, AddedOffline) values (" + ID + ", ?, " + BrandID + ", 'true')", new String[]{Name});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteProductOffline(int ID) throws SQLException
	{
		// Soft delete: the row stays, and the read methods skip it through their DeletedOffline
		// filter. deleteProductOfflinePermanent removes it for real.
		Cursor mCursor = db.rawQuery("Update  product set DeletedOffline = 'true' where id = " + ID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteProductOfflinePermanent(int ID) throws SQLException
	{
		// Removes only the product row; its links, media and attribute rows each have their own
		// Permanent method.
		Cursor mCursor = db.rawQuery("Delete from product where id = " + ID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteProductToCategoryOffline(int productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Update products_To_Categories set DeletedOffline = 'true' where ProductID = " + productID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteProductToCategoryOfflinePermanent(int productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Delete from products_To_Categories where ProductID = " + productID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteProductToMediaOffline(int productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Update product_To_Media set DeletedOffline = 'true' where ProductID = " + productID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteProductToMediaOfflinePermanent(int productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Delete from product_To_Media where ProductID = " + productID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteMediaOfProductOffline(int productID) throws SQLException
	{
		// Finds the media through the product's Product_To_Media links, so it must run before
		// those links are deleted.
		Cursor mCursor = db.rawQuery("update Media set DeletedOffline = 'true' where ID IN (select MediaID from product_To_Media where ProductID = " + productID + ")", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteMediaOfProductOfflinePermanent(int productID) throws SQLException
	{
		// Uses the same subquery as deleteMediaOfProductOffline, so call it before
		// deleteProductToMediaOfflinePermanent. Once the link rows are gone it matches nothing,
		// and the media rows remain.
		Cursor mCursor = db.rawQuery("Delete from Media where ID IN (select MediaID from product_To_Media where ProductID = " + productID + ")", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteProductToAttributesToValuesOffline(int productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Update product_To_Attributes_To_Values set DeletedOffline = 'true' where ProductID = " + productID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteProductToAttributesToValuesOfflinePermanent(int productID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Delete from product_To_Attributes_To_Values where ProductID = " + productID, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteSizesOffline() throws SQLException
	{
		// Removes only sizes created offline; downloaded sizes stay.
		Cursor mCursor = db.rawQuery("Delete from Sizes where AddedOffline = 'true'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor deleteCategoryOffline() throws SQLException
	{
		Cursor mCursor = db.rawQuery("Delete from Category where AddedOffline = 'true'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;
	}
	
	public Cursor getAllModels() throws SQLException
	{
		Cursor mCursor = db.rawQuery("select ID, Name, ModelID from Models",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	public Cursor runSQLQuery(String query) throws SQLException
	{
		// Runs any caller-supplied SQL through rawQuery; a write statement executes when
		// moveToFirst steps the cursor.
		Cursor mCursor = db.rawQuery(query,null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();
		
		return mCursor;
	}
	
	public Cursor insertProduct(int ID, String productName, int sizeID, int brandID) throws SQLException
	{
		// productName is bound, while ID, sizeID and brandID are written as given. AddedOffline
		// lets deleteAllOfflineProduct remove the row later.
		Cursor mCursor = db.rawQuery("Insert into Product (ID, Name, SizeID, BrandID, AddedOffline) values (" + ID + ", ?, " + sizeID + ", " + brandID + ", 'true')", new String[]{productName});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		db.close();

		return mCursor;
	}

	public Cursor insertSize(int ID, String dimension, int brandID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Insert into Sizes (ID, Dimension, BrandID, AddedOffline) values (" + ID + ", ?, " + brandID + ", 'true')", new String[]{dimension});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;	
	}
	
	public Cursor insertMedia(int ID, String FileUrl, int brandID, String visibleWidth, String visibleHeight, String Unit) throws SQLException
	{
		// MediaTypeID is fixed at 1, the type that the listing queries filter on, so offline media
		// show up in them.
		Cursor mCursor = db.rawQuery("Insert into Media (ID, FileUrl, MediaTypeID, BrandID, AddedOffline, VisibleWidth, VisibleHeight, Unit) values (" + ID + ", ?, 1, " + brandID + ", 'true', ?, ?, ?)", new String[]{FileUrl, visibleWidth, visibleHeight, Unit});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;	
	}
	
	public Cursor insertProduct_To_Media(int ID, int productID, int mediaID, int brandID) throws SQLException
	{
		// All four ids are numbers pasted into the SQL; the row is marked AddedOffline for
		// deleteAllOfflineProduct_To_Media.
		Cursor mCursor = db.rawQuery("Insert into Product_To_Media (ID, ProductID, MediaID, BrandID, AddedOffline) values (" + ID + ", " + productID + ", " + mediaID + ", " + brandID + ", 'true')", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;		
	}
	
	public Cursor insertProduct_To_Category(int ID, int productID, int categoryID, int brandID) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Insert into Products_To_Categories (ID, ProductID, CategoryID, BrandID, AddedOffline) values (" + ID + ", " + productID + ", " + categoryID + ", " + brandID + ", 'true')", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;		
	}
	
	public Cursor insertProduct_To_Attribute_to_value_BrandProductCode(int ID, int productID, String value) throws SQLException
	{
		// Stores value under AttributeID 214, which getBrandProductCodeDSLite reads back.
		Cursor mCursor = db.rawQuery("Insert into Product_To_Attributes_To_Values (ID, ProductID, AttributeID, Value, AddedOffline) values (" + ID + ", " + productID + ", '214', ?, 'true')", new String[]{value});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;		
	}
	
	public Cursor insertProduct_To_Attribute_to_value_Glossiness(int ID, int productID, String value) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Insert into Product_To_Attributes_To_Values (ID, ProductID, AttributeID, Value, AddedOffline) values (" + ID + ", " + productID + ", 215, ?, 'true')", new String[]{value});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;		
	}

	public Cursor insertProduct_To_Attribute_to_value_Roughness(int ID, int productID, String value) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Insert into Product_To_Attributes_To_Values (ID, ProductID, AttributeID, Value, AddedOffline) values (" + ID + ", " + productID + ", 216, ?, 'true')", new String[]{value});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;		
	}

	public Cursor insertProduct_To_Attribute_to_value_Brand(int ID, int productID, String value) throws SQLException
	{
		Cursor mCursor = db.rawQuery("Insert into Product_To_Attributes_To_Values (ID, ProductID, AttributeID, Value, AddedOffline) values (" + ID + ", " + productID + ", 220, ?, 'true')", new String[]{value});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		db.close();

		return mCursor;		
	}
	
	public Cursor getSizeID(String dimension) throws SQLException
	{
			// dimension is bound; the cursor holds the id of every size whose text matches
			// exactly, which may be none.
			Cursor mCursor = db.rawQuery("select ID from Sizes where Dimension = ?", new String[]{dimension});
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		      
		    db.close();
		    
		    return mCursor;
	}
	
	public Cursor updateMedia(String mediaID, String visibleWidth, String visibleHeight, String unit) throws SQLException
	{
			// Marks the media as edited and sets its visible size and unit; mediaID is pasted in
			// unquoted.
			Cursor mCursor = db.rawQuery("Update Media set EditedOffline = 'true', VisibleWidth = ?, VisibleHeight = ?, Unit = ? where Media.ID = " + mediaID, new String[]{visibleWidth, visibleHeight, unit});
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		    
		    db.close();
		    
		    return mCursor;
	}
	
	public Cursor updateProduct(String productID, String productName, int sizeID) throws SQLException
	{
			// sizeID and productID are pasted in and Name is bound. EditedOffline lets
			// getProductEditedOfflineDSLite pick the product up.
			Cursor mCursor = db.rawQuery("Update Product set Name = ?, SizeID = " + sizeID + ", EditedOffline = 'true' where Product.ID = " + productID, new String[]{productName});
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }

		db.close();

		return mCursor;
	}
	
	public Cursor updateProduct_To_Media(String productID) throws SQLException
	{
			Cursor mCursor = db.rawQuery("Update Product_To_Media set EditedOffline = 'true' where ProductID = " + productID, null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }

		db.close();

		return mCursor;
	}
	
	public Cursor updateProduct_To_Attribute_to_value_BrandProductCode(String productID, String value) throws SQLException
	{
			// Updates every AttributeID 214 row of the product. If the product has none, nothing
			// is written, so such a product needs the matching insert method instead.
			Cursor mCursor = db.rawQuery("Update Product_To_Attributes_To_Values set Value = ?, EditedOffline = 'true' where ProductID = " + productID + " AND AttributeID = 214", new String[]{value});
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }

		db.close();

		return mCursor;
	}
	
	public Cursor updateProduct_To_Attribute_to_value_Glossiness(String productID, String value) throws SQLException
	{
			Cursor mCursor = db.rawQuery("Update Product_To_Attributes_To_Values set Value = ?, EditedOffline = 'true' where ProductID = " + productID + " AND AttributeID = 215", new String[]{value});
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }

		db.close();

		return mCursor;
	}
	
	public Cursor updateProduct_To_Attribute_to_value_Roughness(String productID, String value) throws SQLException
	{
			Cursor mCursor = db.rawQuery("Update Product_To_Attributes_To_Values set Value = ?, EditedOffline = 'true' where ProductID = " + productID + " AND AttributeID = 216", new String[]{value});
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }

		db.close();

		return mCursor;
	}

	public Cursor updateProduct_To_Attribute_to_value_Brand(String productID, String value) throws SQLException
	{
			Cursor mCursor = db.rawQuery("Update Product_To_Attributes_To_Values set Value = ?, EditedOffline = 'true' where ProductID = " + productID + " AND AttributeID = 220", new String[]{value});
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }

		db.close();

		return mCursor;
	}
	
	public Cursor updateProduct_To_Category(String productID, String categoryID) throws SQLException
	{
			// categoryID and productID are pasted in unquoted; every category link of the product
			// is moved to the one category given.
			Cursor mCursor = db.rawQuery("Update Products_To_Categories set CategoryID = " + categoryID + ", EditedOffline = 'true' where ProductID = " + productID, null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }

		db.close();

		return mCursor;
	}
	
	public Cursor isProductAddedOffline(String productID) throws SQLException
	{
			// Returns the product's AddedOffline text, which is 'true' for products created
			// offline; the cursor is empty for an unknown id.
			Cursor mCursor = db.rawQuery("Select AddedOffline from Product where Product.ID = " + productID, null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		    
		    db.close();
		    
			return mCursor;
	}
	
	public Cursor isProductEditedOffline(String productID) throws SQLException
	{
			Cursor mCursor = db.rawQuery("Select EditedOffline from Product where Product.ID = " + productID, null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		    
		    db.close();
		    
			return mCursor;
	}
	
	public Cursor changeProductEditedOffline(String productID, String flag) throws SQLException
	{
			// flag is quoted into the SQL: 'true' sets the edited mark, and any other text such as
			// 'false' clears it for the = 'true' checks.
			Cursor mCursor = db.rawQuery("Update product set EditedOffline = '" + flag + "' where ID = " + productID, null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }

		db.close();

		    return mCursor;
	}
	
	public Cursor getProductIDfromFileUrl(String fileUrl) throws SQLException
	{
			// fileUrl is quoted; the cursor holds one row per matching link, so the same product
			// id can repeat.
			Cursor mCursor = db.rawQuery("Select Product.ID from Product inner join Product_To_Media ON Product.ID = Product_To_Media.ProductID inner join Media On Product_To_Media.MediaID = Media.ID where Media.FileUrl = '" + fileUrl + "'", null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		    
		    db.close();
		    
			return mCursor;
	}
	
	public Cursor deleteAllOfflineMedia() throws SQLException
	{
			// Clears rows that were added or deleted offline and keeps rows that were only edited
			// offline. The other deleteAllOffline methods apply the same rule to their own tables.
			Cursor mCursor = db.rawQuery("Delete from Media where AddedOffline = 'true' OR DeletedOffline = 'true'", null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		    
		    db.close();
		    
			return mCursor;
	}
	
	public Cursor deleteAllOfflineProduct() throws SQLException
	{
			Cursor mCursor = db.rawQuery("Delete from Product where AddedOffline = 'true' OR DeletedOffline = 'true'", null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		    
		    db.close();
		    
			return mCursor;
	}
	
	public Cursor deleteAllOfflineProduct_To_Attributes_To_Values() throws SQLException
	{
			Cursor mCursor = db.rawQuery("Delete from Product_To_Attributes_To_Values where AddedOffline = 'true' OR DeletedOffline = 'true'", null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		    
		    db.close();
		    
			return mCursor;
	}
	
	public Cursor deleteAllOfflineProduct_To_Media() throws SQLException
	{
			Cursor mCursor = db.rawQuery("Delete from Product_To_Media where AddedOffline = 'true' OR DeletedOffline = 'true'", null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		    
		    db.close();
		    
			return mCursor;
	}
	
	public Cursor deleteAllOfflineProducts_To_Categories() throws SQLException
	{
			Cursor mCursor = db.rawQuery("Delete from Products_To_Categories where AddedOffline = 'true' OR DeletedOffline = 'true'", null);
		    if (mCursor != null) {
		    	mCursor.moveToFirst();
		    }
		    
		    db.close();
		    
			return mCursor;
	}

	public Cursor getSubCategoryData(String id) throws SQLException {
		// id is pasted in unquoted; unlike the DSLite category queries, this one returns every
		// column.
		Cursor mCursor = db.rawQuery("select * from Category where ParentCategoryID="+id,null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		db.close();


		return mCursor;
	}


		public Cursor getSubCategoryData1() throws SQLException {
			// The inner join leaves out any category whose MediaID matches no media row.
			Cursor mCursor = db.rawQuery("select * from Category join Media on Category.MediaID = Media.ID",null);

			if (mCursor != null) {
			  mCursor.moveToFirst();
			}
			db.close();


			return mCursor;
	}

	public Cursor getProductCategory(String a) throws SQLException {
		// Does not close db; this holds for the rest of the methods below unless they call close
		// themselves.
		Cursor mCursor = db.rawQuery("select * from Products_To_Categories where CategoryID='"+a+"'",null);

		if (mCursor != null) {
		 mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getMediaData(String a) throws SQLException {
		Cursor mCursor = db.rawQuery("select * from Media where ID='"+a+"'",null);

		if (mCursor != null) {
		 mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getBrochuresData() throws SQLException {
		// Brochures.filepath is joined to Media.ID, so it holds a media id; rows come back in
		// Sequence order.
		Cursor mCursor = db.rawQuery("select * from Brochures as b join media as m on m.ID = b.filepath order by b.sequence",null);

		if (mCursor != null) {
		 mCursor.moveToFirst();
		}
		db.close();


		return mCursor;
	}

	public Cursor getBrochuresDataPlatina() throws SQLException {
		// Runs the same query as getBrochuresData.
		Cursor mCursor = db.rawQuery("select * from Brochures as b join media as m on m.ID = b.filepath order by b.Sequence",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		db.close();


		return mCursor;
	}



	public Cursor getMediaData1(String a) throws SQLException {

		// Every media row linked to the product, one row per link, with the link columns appended
		// to the media columns.
		Cursor mCursor = db.rawQuery("SELECT * FROM Media INNER JOIN Product_To_Media ON Media.ID=Product_To_Media.MediaID where Product_To_Media.ProductId='"+a+"'",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAllStore() throws SQLException {

		Cursor mCursor = db.rawQuery("SELECT * FROM Stores",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}
	public Cursor getAllStoreforAGL() throws SQLException {

		// The StoreTypes inner join drops stores whose TypeID matches no type.
		Cursor mCursor = db.rawQuery("Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getAllStoreforAGLofType(String id) throws SQLException {

		Cursor mCursor = db.rawQuery("Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID where Stores.TypeID ='"+id+"'",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getShowRoomFromStateAGL(String stateid){

		Cursor mCursor = db.rawQuery("Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID where Stores.StateID ='"+stateid+"'",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getShowRoomFromCityAGL(String cityid){
		Cursor mCursor = db.rawQuery("Select * from Stores inner join StoreTypes on Stores.TypeID = StoreTypes.ID where Stores.CityID ='"+cityid+"'",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAllStore1() throws SQLException {

		// Gives one row per store name compared in upper case: stores 'Alpha' of type A and
		// 'ALPHA' of type B collapse into one row whose GROUP_CONCAT column reads 'A,B'. Stores of
		// TypeID 32 are excluded, and the inner joins drop stores without a matching state or
		// city.
		Cursor mCursor = db.rawQuery("Select t1.*, s.*, c.*,  GROUP_CONCAT(t2.Name)  from Stores AS t1 inner join StoreTypes AS t2 on t1.TypeID = t2.ID inner join State as s on t1.StateID= s.ID inner join City as c on t1.CityID = c.ID where t1.TypeID != 32 group by upper (t1.Name) order by t1.Name",null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getStoreType(String id) throws SQLException {

		Cursor mCursor = db.rawQuery("SELECT Name FROM StoreTypes where ID='"+id+"'",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getSize(String id) throws SQLException {
		Cursor mCursor = db.rawQuery("Select * from Sizes where ID ='"+id+"'",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public void insertCountry(String id, String name){
		// Writes one Country row, with both values stored as quoted text literals.
		db.execSQL("insert into Country(ID,Name) values('"+id+"','"+name+"')");
	}

	public void deleteState(Context context){
		// Empties State and closes db, so open() is needed before the next insertState.
		db.execSQL("Delete FROM State");
		db.close();
	}

	public void insertState(String id, String name, String countryid) {

		// id is pasted in unquoted, while name and countryid are quoted.
		db.execSQL("insert into State(ID,Name,CountryID) values(" + id + ",'" + name + "','" + countryid + "');");
	}

	public void insertCity(String id, String stateid, String name){

		db.execSQL("insert into City(ID,StateID,Name) values("+id+",'"+stateid+"','"+name+"');");
	}

	public Cursor getState() throws SQLException {

		// Returns only states with at least one store, each listed once and sorted by name.
		Cursor mCursor = db.rawQuery("select DISTINCT State.ID , State.Name from State JOIN Stores on State.ID=Stores.stateID ORDER BY State.Name",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getState1(String TypeID) throws SQLException {

		Cursor mCursor = db.rawQuery("select DISTINCT State.ID , State.Name from State JOIN Stores on State.ID=Stores.stateID where Stores.TypeID='"+TypeID+"' ORDER BY State.Name",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getStateName(String StateID) throws SQLException {

		Cursor mCursor = db.rawQuery("Select Name from State where ID='"+StateID+"'",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getCityName(String CityID) throws SQLException {

		Cursor mCursor = db.rawQuery("Select Name from City where ID='"+CityID+"'",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getCity1(String StateID, String TypeID) throws SQLException {

		// Cities of the state that have a store of the given type; DISTINCT removes the repeats
		// that a city with several such stores would cause.
		Cursor mCursor = db.rawQuery("SELECT DISTINCT City.ID , City.Name FROM City Join Stores on City.ID=Stores.CityID where City.StateID='"+StateID+"' and Stores.TypeID='"+TypeID+"'",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getCity(String stateid) throws SQLException {

		Cursor mCursor = db.rawQuery("SELECT DISTINCT City.ID , City.Name FROM City Join Stores on City.ID=Stores.CityID where City.StateID='"+stateid+"'",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}


		return mCursor;
	}

	public Cursor getFinish(String productid) {

		// Joins through pta.ValueID, so attribute rows that carry only a free-text Value and no
		// ValueID are left out.
		Cursor mCursor = db.rawQuery("select *  from  Product as p inner join Product_To_Attributes_To_Values as pta on p.ID=pta.ProductID inner join AttributesValues as av on av.ID=pta.ValueID where p.ID='"+productid+"'",null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAttribute(String productid) {

		// The left joins keep the product even when it has no attributes. AttributesValues is
		// joined by attribute, so each attribute row repeats once per possible value of that
		// attribute.
		Cursor mCursor = db.rawQuery("select *  from  Product as p left join Product_To_Attributes_To_Values as pta on p.ID=pta.ProductID left join Attributes as a on a.ID=pta.AttributeID left join AttributesValues as av on a.ID=av.AttributesID where p.ID='"+productid+"'",null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAttribute1(String productid) {

		// Gives one row per attribute of the product, with the linked value texts joined by commas
		// in the group_concat column; pta.Value comes from one row of each group.
		Cursor mCursor = db.rawQuery("select p.ID, p.Name,  a.ID as AttributeID, a.Name as AttributeName, group_concat(av.Value), pta.Value as PTA_Value from Product as p \n" +
				"left join Product_To_Attributes_To_Values as pta on p.ID=pta.ProductID \n" +
				"left join Attributes as a on a.ID= pta.AttributeID \n" +
				"left join AttributesValues as av on av.ID=pta.ValueID  where p.ID='"+productid+"'group by a.id",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}


	public Cursor getShowRoomFromState(String stateid) {
		Cursor mCursor = db.rawQuery("SELECT * FROM Stores where StateID='"+stateid+"'",null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getShowRoomFromState1(String stateid) {
		Cursor mCursor = db.rawQuery("Select t1.*, s.*, c.*,  GROUP_CONCAT(t2.Name)  from Stores AS t1 inner join StoreTypes AS t2 on t1.TypeID = t2.ID inner join State as s on t1.StateID= s.ID inner join City as c on t1.CityID = c.ID where t1.StateID='"+stateid+"' and t1.TypeID != 32 group by upper (t1.Name) order by t1.Name",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getShowRoomFromCity(String cityid) {
		Cursor mCursor = db.rawQuery("SELECT * FROM Stores where CityID='" + cityid + "'", null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getShowRoomFromCity1(String cityid) {

		// Groups by upper-cased store name without aggregating, so one row per name survives,
		// taken from some store of that name.
		Cursor mCursor = db.rawQuery("Select * from Stores AS t1 join State as s on t1.StateID= s.ID join City as c on t1.CityID = c.ID where t1.CityID='" + cityid + "' group by upper (t1.Name) order by t1.Name", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getShowRoomFromCity1Copy(String cityid) {

		Cursor mCursor = db.rawQuery("Select t1.*, s.*, c.*,  GROUP_CONCAT(t2.Name)  from Stores AS t1 inner join StoreTypes AS t2 on t1.TypeID = t2.ID inner join State as s on t1.StateID= s.ID inner join City as c on t1.CityID = c.ID where t1.CityID='" + cityid + "' group by upper (t1.Name) order by t1.Name", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getTestNewsData() {
		// Includes unpublished news, which getNewsData filters out.
		Cursor mCursor = db.rawQuery("select * from News ORDER BY PublishedDate desc",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getNewsData() {
		// group by id leaves one row per news id, with the newest PublishedDate first.
		Cursor mCursor = db.rawQuery("select * from News where isPublished = 1 group by id ORDER BY PublishedDate desc",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getNewsData3() {
		// Same as getNewsData but restricted to newsCategoryId 3 and without the id grouping;
		// getNewsData2 does the same for category 2.
		Cursor mCursor = db.rawQuery("select * from News where isPublished = 1 and newsCategoryId = 3 ORDER BY PublishedDate desc",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getNewsData2() {
		Cursor mCursor = db.rawQuery("select * from News where isPublished = 1 and newsCategoryId = 2 ORDER BY PublishedDate desc",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getNewsMedia(String newsid) {
		// group by media.id keeps one row per image even when the link table repeats it.
		Cursor mCursor = db.rawQuery("select * from Media INNER JOIN News_To_Media ON Media.ID = News_To_Media.MediaID WHERE News_To_Media.NewsID='"+newsid+"' group by media.id",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getCategory() {

			// Roots here mean ParentCategoryID IS NULL only, which is stricter than
			// getCategoryDSLite, where '' and '0' also count.
			Cursor cur = db.rawQuery("select * from Category where ParentCategoryID IS null ORDER BY Sequence",null);

			if (cur != null) {
			  cur.moveToFirst();
			}

			return cur;

	}

	public Cursor getCategoryKajaria() {

		Cursor cur = db.rawQuery("select * from Category as c where c.ParentCategoryID is null order by c.Name", null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getSubCategoryKajaria(String id) {

		Cursor cur = db.rawQuery("select * from Category as c where c.ParentCategoryID='"+id+"' order by c.Name", null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getSizeCategories(String id) {

		// Sizes used by products of the category, each listed once, with Dimension in descending
		// order.
		Cursor cur = db.rawQuery("select distinct s.ID, s.Dimension FROM Sizes as s \n" +
				"join Product as p on p.SizeID = s.ID \n" +
				"join Products_To_Categories as ptc on p.ID=ptc.ProductID \n" +
				"where ptc.CategoryID='"+id+"' order by s.Dimension desc",null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getProductOfSize(String id, String sizeId) {

		// A product gets one row per attribute row and per media link, so it can appear several
		// times.
		Cursor cur = db.rawQuery("select p.id,p.name,p.description, p.sizeid,pta.Value as Finish,m.FileUrl,m.width, m.height from Product as p \n" +
				"join Products_To_Categories as ptc on p.ID=ptc.ProductID\n" +
				"join Product_To_Attributes_To_Values as pta on pta.ProductID=p.ID \n" +
				"join Product_To_Media as ptm on ptm.ProductID= p.ID \n" +
				"join Media as m on m.ID = ptm.MediaID \n" +
				"left join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID \n" +
				"join AttributesValues as av on a.ID=av.ID \n" +
				"where ptc.CategoryID='"+id+"' and p.sizeid='"+sizeId+"' order by p.Name",null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getProductKajaria(String id) {

		Cursor cur = db.rawQuery("select p.id,p.name,p.description, p.sizeid,pta.Value as Finish,m.FileUrl,m.width, m.height from Product as p \n" +
				"join Products_To_Categories as ptc on p.ID=ptc.ProductID \n" +
				"join Product_To_Attributes_To_Values as pta on pta.ProductID=p.ID \n" +
				"join Product_To_Media as ptm on ptm.ProductID= p.ID \n" +
				"join Media as m on m.ID = ptm.MediaID \n" +
				"left join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID \n" +
				"join AttributesValues as av on a.ID=av.ID \n" +
				"where ptc.CategoryID='"+id+"' order by p.Name",null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getAttributes(String productid) {
		// Takes the free-text pta.Value when it is not empty, otherwise the linked
		// AttributesValues text, and joins these per attribute. For example, '' with 'Matt' gives
		// 'Matt', and two rows 'Matt' and 'Gloss' give 'Matt,Gloss'.
		Cursor mCursor = db.rawQuery("select pta.ID,pta.ProductID,a.id as AttributeID,a.Name as PropertyName,group_concat(  COALESCE(NULLIF(pta.Value,''),av.Value)) as Value from Product_To_Attributes_To_Values as pta\n" +
				"left join attributesvalues as av on av.ID=pta.ValueID \n" +
				"left join Attributes as a on a.ID=pta.AttributeID \n" +
				"Where pta.ProductID ='"+productid+"'group by pta.ProductID,a.id",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getCategory1() {
		// The comma-style join with its condition in the where clause acts as an inner join, so
		// categories without media are left out.
		Cursor cur = db.rawQuery("Select * from category join media where category.mediaid=media.id and parentcategoryid is null ORDER BY Sequence",null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getSubCategory(String id) {

		Cursor cur = db.rawQuery("select * from Category where ParentCategoryID='"+id+"' ORDER BY Sequence",null);

		if (cur != null) {
		  cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getSubCategory1(String id) {

		Cursor cur = db.rawQuery("Select * from category join media where category.mediaid=media.id and parentcategoryid='"+id+"' ORDER BY Sequence",null);

		if (cur != null) {
		  cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getProduct(String id) {

		// group by p.id keeps one row per product even when it sits in the category through
		// several links.
		Cursor cur = db.rawQuery("select * from product as p join products_to_categories as ptc on p.id=ptc.productid where ptc.categoryid='"+id+"' group by p.id order by p.sequence",null);


		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}


	public Cursor getProductAGLNotNull(String id) {

		// Products of the category that belong to a named group and have a type 1 media row, with
		// one row per media link.
		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"+id+"'  and pg.name !='' and m.MediaTypeID=1 Order By p.Name",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getProductFilterBySizeAGL(String id,String sizeid) {

		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"+id+"' and pg.name !='' and p.SizeID= '"+sizeid+"' and m.MediaTypeID=1 Order By p.Name",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getProductSortBySizeAGL(String id) {

		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"+id+"'and pg.name !='' and m.MediaTypeID=1 Order By s.Dimension",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

		public Cursor getProductAGL(String id, String g_id) {

		// GROUP_CONCAT(FileUrl) collects every media URL of the product into one comma-separated
		// column, giving one row per product of the group.
		Cursor cur = db.rawQuery("SELECT *, GROUP_CONCAT(FileUrl) FROM Product as p INNER JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID join ProductGroups as pg on pg.ID= p.groupID where ptc.CategoryID='"+id+"' and pg.ID ='"+g_id+"' group by p.ID Order By p.Name",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}


	public Cursor getGroupsAGL(String id) throws SQLException{
		// Distinct named groups of the category. This query, getGroupsAGLNull (no group) and
		// getGroupsAGLNameNull (a group with an empty name) split a category's products into three
		// sets.
		Cursor mCursor = db.rawQuery("select distinct pg.id, pg.name from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"join productGroups as pg on pg.id = p.groupid \n" +
				"where ptc.CategoryID='"+id+"' and pg.name !='' and m.MediaTypeID=1 order By p.name",null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getGroupsAGLSortSize(String id) throws SQLException{
		// Same groups as getGroupsAGL, ordered by size Dimension instead of product name.
		Cursor mCursor = db.rawQuery("select distinct pg.id, pg.name from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"join productGroups as pg on pg.id = p.groupid \n" +
				"where ptc.CategoryID='"+id+"' and pg.name !='' and m.MediaTypeID=1 order By s.dimension",null);



		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getGroupsAGLNull(String id) throws SQLException{
		// Products of the category with no group at all (GroupID NULL); getGroupsAGLNameNull
		// covers products whose group has an empty name instead.
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+id+"' and p.GroupID is null and m.MediaTypeID=1 order by p.Name",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getGroupsAGLNameNull(String id) throws SQLException{
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID\n" +
				"join ProductGroups as pg on pg.ID= p.groupID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+id+"' and pg.name ='' and m.MediaTypeID=1 order by p.Name",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getGroupsAGLSortSizeNull(String id) throws SQLException{
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+id+"' and p.GroupID is null and m.MediaTypeID=1 order by s.dimension",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getGroupsAGLSortSizeNameNull(String id) throws SQLException{
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID\n" +
				"join ProductGroups as pg on pg.ID= p.groupID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+id+"' and pg.name ='' and m.MediaTypeID=1 order by s.dimension",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getGroupsAGLFiterSizeNull(String id, String SizeID) throws SQLException{
		// Ungrouped products of the category, restricted to one SizeID.
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+id+"' and p.GroupID is null and p.SizeID ='"+SizeID+"' and m.MediaTypeID=1 order by p.Name",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getGroupsAGLFiterSizeNameNull(String id, String SizeID) throws SQLException{
		Cursor mCursor = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID\n" +
				"join ProductGroups as pg on pg.ID= p.groupID \n" +
				"join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+id+"' and pg.name ='' and p.SizeID ='"+SizeID+"' and m.MediaTypeID=1 order by p.Name",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getGroupsFilterBySizeAGL(String id, String sizeid) throws SQLException{
		Cursor mCursor = db.rawQuery("SELECT distinct pg.id, pg.name FROM Product as p \n" +
				"JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"join productGroups as pg on pg.id = p.groupid\n" +
				"where ptc.CategoryID='"+id+"' and pg.name !='' and p.SizeID= '"+sizeid+"' and m.MediaTypeID=1 order By p.name",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}


	public Cursor getProductPlatina(String id) {

		Cursor cur = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"where ptc.CategoryID='"+id+"'  and m.mediatypeid=1 order by p.Sequence",null);


		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getProductImagesPlatina(String id) {

		// Gathers every media URL of each product, of any media type, into one comma-separated
		// column.
		Cursor cur = db.rawQuery("select p.ID,p.Name, group_concat(m.FileUrl) from Product as p \n" +
				"join Products_To_Categories ptc ON p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID\n" +
				"join Media as m on m.ID=ptm.MediaID\n" +
				"where ptc.CategoryID='"+id+"' group by p.ID Order By p.Name",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}




	public Cursor getProductSilicon(String id) {

		Cursor cur = db.rawQuery("select * from Product as p \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID \n" +
				"where ptc.CategoryID='"+id+"' and m.MediaTypeID=1 order by p.Name",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getProduct1(String id) {

		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories as ptc ON p.ID=ptc.ProductID inner join Product_To_Media as ptm on ptm.ProductID=p.ID inner join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+id+"'",null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getProductArgil(String id) {

		// group by p.id keeps one row per product, with the media columns taken from one of its
		// type 1 media.
		Cursor cur = db.rawQuery("select * from product as p \n" +
				"join products_to_categories as ptc on p.id=ptc.productid \n" +
				"join sizes as s on p.sizeid=s.id \n" +
				"join product_to_media as ptm on ptm.productid=p.id \n" +
				"join media as m on m.id=ptm.mediaid \n" +
				"where ptc.categoryid='"+id+"' and m.mediatypeid=1 group by p.id order by p.Name",null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getAssociatedProduct(String code) {

		// Products sharing the given Code, with every category and media link returned as a
		// separate row.
		Cursor cur = db.rawQuery("SELECT * FROM Product as p INNER JOIN Products_To_Categories as ptc ON p.ID=ptc.ProductID inner join Product_To_Media as ptm on ptm.ProductID=p.ID inner join Media as m on m.ID=ptm.MediaID where p.Code='"+code+"'",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getAssociatedProduct1(String code) {

		Cursor cur = db.rawQuery("SELECT p.id,p.name,p.description, p.sizeid,pta.Value as Finish,m.FileUrl,m.width, m.height FROM Product as p \n" +
				"JOIN Products_To_Categories as ptc ON p.ID=ptc.ProductID \n" +
				"join Product_To_Attributes_To_Values as pta on pta.ProductID=p.ID \n" +
				"join Product_To_Media as ptm on ptm.ProductID= p.ID \n" +
				"join Media as m on m.ID = ptm.MediaID \n" +
				"join AttributesValues as av on a.ID=av.ID\n" +
				"LEFT join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID where p.Code='"+code+"'",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getVideos(String id) {

		Cursor cur = db.rawQuery("SELECT * FROM Product INNER JOIN Products_To_Categories ON Product.ID=Products_To_Categories.ProductID inner join Product_To_Media on Product.ID = Product_To_Media.ProductID inner join Media on Product_To_Media.MediaID = Media.ID where Products_To_Categories.CategoryID='"+id+"'",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getRelatedProduct(String g_id, String p_id) {
		// Other products of the same group; p.ID != p_id leaves out the product being shown.
		Cursor cur = db.rawQuery("SELECT * FROM Product as p join Products_To_Categories as ptc ON p.ID=ptc.ProductID join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on ptm.ProductID=p.ID join Media as m on m.ID=ptm.MediaID where p.GroupID='"+g_id+"'and p.ID !='"+p_id+"'",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getRelatedProductPlatina(String g_id, String p_id) {
		// Same set as getRelatedProduct, but one row per product with its media URLs joined by
		// commas.
		Cursor cur = db.rawQuery("SELECT *, GROUP_CONCAT(FileUrl) FROM Product as p join Products_To_Categories as ptc ON p.ID=ptc.ProductID join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on ptm.ProductID=p.ID join Media as m on m.ID=ptm.MediaID where p.GroupID='"+g_id+"'and p.ID !='"+p_id+"' group by p.ID Order By p.Name",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getSearchProduct(String keyword) {

		// The keyword is bound inside %…%. A product appears once per category and media link,
		// because nothing groups the rows.
		Cursor cur = db.rawQuery("select p.ID as id,  p.name as name, c.name as category, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid,  p.Code, p.Description from Product as p \n" +
				"join Products_To_Categories as pc on pc.ProductID = p.id \n" +
				"join Category as c on c.id = pc.CategoryID \n" +
				"join Product_To_Media  as pm on p.id = pm.ProductID \n" +
				"join Media as m on m.id = pm.MediaID \n" +
				"where p.name like ?", new String[]{"%" + keyword + "%"});

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}
	public Cursor getSearchProductAGL(String keyword) {

		// Like getSearchProduct but limited to type 1 media, with the size Dimension in place of
		// the category name; products without a size do not match.
		Cursor cur = db.rawQuery("select p.ID as id, p.name as name, p.Description, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid, s.Dimension from Product as p \n" +
				"join Products_To_Categories as pc on pc.ProductID=p.id \n" +
				"join Product_To_Media as pm on p.id = pm.ProductID \n" +
				"join Media as m on m.id=pm.MediaID \n" +
				"join Sizes as s on s.ID=p.SizeID \n" +
				"where p.name like ? and m.mediatypeid=1 order by p.name", new String[]{"%" + keyword + "%"});

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}
	public Cursor getSearchProductAGL1(String keyword) {

		Cursor cur = db.rawQuery("select p.ID as id, p.name as name, p.Description, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid, s.Dimension from Product as p \n" +
				"join Products_To_Categories as pc on pc.ProductID=p.id \n" +
				"join Product_To_Media as pm on p.id = pm.ProductID \n" +
				"join Media as m on m.id=pm.MediaID \n" +
				"join Sizes as s on s.ID=p.SizeID \n" +
				"where p.name like ? and m.MediaTypeID=1 Order By p.Name", new String[]{"%" + keyword + "%"});

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}
	public Cursor getSearchProductSilicon(String keyword) {

		Cursor cur = db.rawQuery("select p.ID as id, p.name as name, p.Description, m.FileUrl as image, p.SizeID as sizeid, p.GroupID as groupid from Product as p \n" +
				"join Products_To_Categories as pc on pc.ProductID=p.id \n" +
				"join Product_To_Media as pm on p.id = pm.ProductID \n" +
				"join Media as m on m.id=pm.MediaID \n" +
				"where p.name like ? and m.MediaTypeID=1 Order By p.Name", new String[]{"%" + keyword + "%"});

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getSearchedProduct(String keyword) {

		// Only products that have an AttributeID 88 row match. group by p.Name keeps one row per
		// distinct name, so products sharing a name collapse into one.
		Cursor cur = db.rawQuery("select p.id as ID, p.name, p.sizeid as SizeID, s.dimension as dimension, c.name as categoryname, pta.Value as Value, pta.attributeID as attributeId," +
				"ptm.MediaID,m.fileurl from product as p \n" +
				"join product_To_Attributes_To_Values as pta on pta.productID = p.id \n" +
				"join product_To_Media as ptm on ptm.ProductID = p.id \n" +
				"join media as m on m.id=ptm.mediaID  \n" +
				"join sizes as s on p.sizeID=s.iD \n" +
				"join products_To_Categories as ptc on ptc.productID=p.id \n" +
				"join category as c on c.id=ptc.categoryID where pta.attributeID=88 and p.name like ? group by p.Name order by p.Name", new String[]{"%" + keyword + "%"});
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getSearchedProductKajaria(String keyword) {

		Cursor cur = db.rawQuery("select p.id as ID, p.name, p.sizeid as SizeID, s.dimension as dimension, c.name as categoryname, pta.Value as Value, pta.attributeID as attributeId," +
				"ptm.MediaID,m.fileurl,m.Width,m.Height, p.Description \n" +
				"from product as p join product_To_Attributes_To_Values as pta on pta.productID = p.id \n" +
				"join AttributesValues as av on a.ID=av.ID\n" +
				"LEFT join (select * from Attributes where name = 'FINISH') as a on a.ID= pta.attributeID\n" +
				"join product_To_Media as ptm on ptm.ProductID = p.id \n" +
				"join media as m on m.id=ptm.mediaID join sizes as s on p.sizeID=s.iD \n" +
				"join products_To_Categories as ptc on ptc.productID=p.id \n" +
				"join category as c on c.id=ptc.categoryID where p.name like ? group by p.ID order by p.Name", new String[]{"%" + keyword + "%"});

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getProjectListing(String id) {

		Cursor cur = db.rawQuery("SELECT Product.ID, Name, FileUrl, MediaTypeID FROM Product INNER JOIN Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID where Product.ID='"+id+"'",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getProductListing(String id) {

		Cursor cur = db.rawQuery("SELECT Product.ID, Name, FileUrl, MediaTypeID FROM Product INNER JOIN Products_To_Categories on Product.ID = Products_To_Categories.ProductID inner join Product_To_Media ON Product.ID=Product_To_Media.ProductID inner join Media on Media.ID=Product_To_Media.MediaID where Products_To_Categories.CategoryID='"+id+"'",null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getGalleryImages(String id) {

		Cursor cur = db.rawQuery("SELECT p.ID, p.Name, m.FileUrl FROM Product as p JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID where ptc.CategoryID='"+id+"' Order By p.Name",null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getConfigSetting(int typeid){
		// Column 2 is Value, which getMenuType, getUnit, getHiddenAttributes and getAppClosed
		// read; typeid is pasted in as a number.
		Cursor cur = db.rawQuery("select BrandID, BrandSettingTypes.Name, Value from BrandSettings join BrandSettingTypes on BrandSettingTypes.ID = BrandSettings.SettingTypeID where BrandSettings.SettingTypeID = "+typeid,null);
		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getBannerImages(int id){
		// getBannerImages, getLogoImage and getDisabled run the same query, and Value is column 0.
		Cursor cur = db.rawQuery("Select Value from BrandSettings where SettingTypeID="+id,null);

		if (cur != null) {
		  cur.moveToFirst();
		}

		return cur;
	}

	public Cursor getLogoImage(int id){
		Cursor cur = db.rawQuery("Select Value from BrandSettings where SettingTypeID= "+id,null);

		if (cur != null) {
		 cur.moveToFirst();
		}

		return cur;
	}


	public Cursor getDisabled(int id) {
		Cursor cur = db.rawQuery("Select Value from BrandSettings where SettingTypeID=" +id,null);

		if (cur != null) {
		  cur.moveToFirst();
		}

		return cur;

	}

	public Cursor getBrandID() {
		// getBrandIDValue takes the first of these ids.
		Cursor cur = db.rawQuery("Select distinct BrandID From BrandSettings",null);

		if (cur != null) {
		 cur.moveToFirst();
		}

		return cur;

	}


	public Cursor checkFavourites(String id) throws SQLException{
		// Returns an empty cursor when the product is not a favourite, and otherwise one row per
		// category link.
		Cursor mCursor =db.rawQuery("Select * from Favourites INNER JOIN Product on Favourites.ProductID=Product.ID inner join Products_To_Categories ON Product.ID=Products_To_Categories.ProductID where Favourites.ProductID='"+id+"'",null);

		if (mCursor != null) {
		 mCursor.moveToFirst();
		}


		return mCursor;
	}

	public void addFavourites(String id) throws SQLException{
		// Inserts one value with no column list, which matches a Favourites table of exactly one
		// column. Adding the same id twice stores a second row unless the table forbids it.
		// Toast.makeText needs a thread with a Looper.
		db.execSQL("insert into Favourites values("+id+");");
		Toast.makeText(context, "Product Added To Favourites", Toast.LENGTH_SHORT).show();
	}

	public void removeFavourites(String id) throws SQLException{
		// Removes every row of that product, including duplicates.
		db.execSQL("Delete from Favourites where ProductID='"+id+"';");
		Toast.makeText(context, "Product Removed From Favourites", Toast.LENGTH_SHORT).show();


	}

	public Cursor getFavourites() throws SQLException{
		Cursor mCursor =db.rawQuery("Select * from Favourites INNER JOIN Product on Favourites.ProductID=Product.ID inner join Products_To_Categories ON Product.ID=Products_To_Categories.ProductID",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}
	public Cursor getFavouritesAGL() throws SQLException{
		// The MediaTypeID filter sits in the join condition, which for an inner join filters the
		// same way a where clause would.
		Cursor mCursor =db.rawQuery("Select * from Favourites as f join Product as p on f.ProductID=p.ID join Products_To_Categories as ptc ON p.ID=ptc.ProductID join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID and m.MediaTypeID=1 order by p.Name",null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getFavouritesPlatina() throws SQLException{

		Cursor mCursor =db.rawQuery("select * from Favourites as f \n" +
				"join Product as p on f.ProductID=p.ID \n" +
				"join Products_To_Categories as ptc on p.ID=ptc.ProductID \n" +
				"join Sizes as s on p.SizeID=s.ID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID and m.mediatypeid=1 order by p.Sequence",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}


	public Cursor getFavouritesAGL1() throws SQLException{
		Cursor mCursor =db.rawQuery("Select * from Favourites as f INNER JOIN Product as p on f.ProductID=p.ID inner join Products_To_Categories as ptc ON p.ID=ptc.ProductID inner join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on p.ID=ptm.ProductID join Media as m on m.ID=ptm.MediaID and m.MediaTypeID=1 Order By p.Name",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getFavouritesSilicon() throws SQLException{
		Cursor mCursor =db.rawQuery("select * from Favourites as f \n" +
				"join Product as p on f.ProductID=p.ID \n" +
				"join Products_To_Categories ptc on p.ID=ptc.ProductID \n" +
				"join Product_To_Media as ptm on p.ID=ptm.ProductID \n" +
				"join Media as m on m.ID=ptm.MediaID  \n" +
				"where m.MediaTypeID=1 order by p.Name",null);



		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}



	public Cursor getStateList(String id) throws SQLException{
		// The argument is a name fragment, not an id: 'ra' matches any state whose name contains
		// 'ra' and that has a store.
		Cursor mCursor = db.rawQuery("Select  distinct State.* from State inner join Stores on State.ID = Stores.StateID where State.Name like ?", new String[]{"%" + id + "%"});

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getCityList(String id) throws SQLException{
		Cursor mCursor = db.rawQuery("Select  distinct City.* from City inner join Stores on City.ID = Stores.CityID where City.Name like ?", new String[]{"%" + id + "%"});

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getFilterBySizes(String id) throws SQLException{
		Cursor mCursor = db.rawQuery("SELECT distinct s.ID, s.Dimension FROM Product as p JOIN Products_To_Categories ptc ON p.ID=ptc.ProductID join Sizes as s on s.ID = p.SizeID where ptc.CategoryID='"+id+"' Order By s.Dimension",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAllProductImages() throws SQLException{
		Cursor mCursor = db.rawQuery("Select FileUrl, Dimension from Media join Product_To_Media on Product_To_Media.MediaID = Media.ID join Product on Product.ID= Product_To_Media.ProductID join Sizes on Sizes.ID=Product.SizeID",null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAllProductImages1() throws SQLException{
		Cursor mCursor = db.rawQuery("Select FileUrl from Media join Product_To_Media on Product_To_Media.MediaID = Media.ID",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getAllProductImages2(String id) throws SQLException {
		// Every type 1 product image across all categories, in category id order; a product in two
		// categories gives its images twice.
		Cursor mCursor = db.rawQuery("select m.fileurl from product as p \n" +
				"join products_to_categories as pc on pc.productID = p.id \n" +
				"join category as c on pc.categoryid = c.id \n" +
				"join product_to_media as pm on pm.productID = p.id \n" +
				"join media as  m on pm.mediaid = m.id\n" +
				"where m.mediatypeid=1 order by c.id",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor getAllProductImages3(String id) throws SQLException {
		Cursor mCursor = db.rawQuery("select m.fileurl, s.Dimension from product as p \n" +
				"join products_to_categories as pc on pc.productID = p.id \n" +
				"join category as c on pc.categoryid = c.id \n" +
				"join product_to_media as pm on pm.productID = p.id \n" +
				"join media as  m on pm.mediaid = m.id join Sizes as s on s.ID=p.SizeID \n" +
				"where m.mediatypeid=1 order by c.id",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}



	public Cursor test1(String id) throws SQLException {
		// Collects the ids of all categories below id, one level per step: the first select takes
		// direct children, and the recursive part adds the children of every id already found.
		// With 5 → 7 → 9, test1("5") yields 7 and then 9, and 5 itself is not in the result. A
		// loop in the parent links would make the walk endless.
		Cursor mCursor = db.rawQuery("WITH Emp_CTE AS ( SELECT id , ParentCategoryID  FROM Category \n" +
				"WHERE ParentCategoryID = '"+id+"' UNION ALL \n" +
				"SELECT E.id as id, E.ParentCategoryID FROM Category AS E \n" +
				"INNER JOIN Emp_CTE as  ecte ON ecte.id = e.ParentCategoryID )\n" +
				"SELECT id FROM Emp_CTE",null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor test() throws SQLException {
		Cursor mCursor = db.rawQuery("select m.fileurl from product as p join products_to_categories as pc on pc.productID = p.id \n" +
				"join category as c on pc.categoryid = c.id \n" +
				"join product_to_media as pm on pm.productID = p.id \n" +
				"join media as  m on pm.mediaid = m.id \n" +
				"where c.id not in (8247,8248,8249) order by c.ID",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	public Cursor DeleteExistingDB1() throws SQLException{
		// Each DeleteExistingDB method empties one whole table when moveToFirst steps its cursor.
		// None of them closes db, so a caller can clear several tables after a single open().
		Cursor mCursor =db.rawQuery("Delete From Attributes",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB3() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From AttributesValues",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB4() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From BrandSettingTypes",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB5() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From BrandSettings",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB6() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Brochures",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB7() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Category",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB8() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From City",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB9() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Country",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB10() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Favourites",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB11() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From GlobalProductTypes",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB26() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Gallery",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB27() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Gallery_To_Media",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB12() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Media",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB13() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From MediaType",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB14() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From News",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB15() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From NewsCategory",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB16() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From News_To_Media",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB17() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Product",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB18() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From ProductGroups",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB19() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Product_Price_Scheme",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB20() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Product_To_Attributes_To_Values",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB21() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Product_To_Media",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB22() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Products_To_Categories",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB23() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Sizes",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB24() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From State",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB25() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From StoreTypes",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor DeleteExistingDB2() throws SQLException{

		Cursor mCursor =db.rawQuery("Delete From Stores",null );

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	public Cursor getDimensions(String a) throws SQLException{
		// NULL != 'x' is not true in SQL, so categories with no parent are excluded along with the
		// children of a; the result has one row per distinct Dimension.
		Cursor mCursor = db.rawQuery("SELECT s.Dimension FROM Product as p join Products_To_Categories as ptc ON p.ID=ptc.ProductID join Sizes as s on p.SizeID=s.ID join Product_To_Media as ptm on ptm.ProductID=p.ID join Media as m on m.ID=ptm.MediaID join Category as c on c.ID=ptc.CategoryID where c.parentcategoryid != '"+a+"' group by s.Dimension",null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		db.close();

		return mCursor;
	}
    
    public Cursor getAllMedia()throws SQLException{
		Cursor mCursor = db.rawQuery("select fileurl, thumbnail from media ",null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		db.close();
		
		return mCursor;
	}

	public boolean DisabledFeatures() {
		boolean state =false;
		// Setting 14 holds a comma list, which is lowercased and split with no trimming.
		// 'News,Order' gives ['news','order'], so this returns true, but 'Order, News' gives '
		// news' and this returns false. An empty cursor gives false.
		Cursor c1 = getDisabled(14); //DISABLE NEWS
		if (c1.getCount() > 0) {
			DisabledFeatureNames = c1.getString(0);
			Features=new ArrayList<String>( Arrays.asList(DisabledFeatureNames.toLowerCase().split(",")));
			state=Features.contains("news");
		}
		c1.close();
		return state;
		
	}
	
	public boolean DisabledFeatures1() {
		boolean state =false;
		// Uses the same list and parsing as DisabledFeatures, looking for 'order'.
		Cursor c1 = getDisabled(14); //DISABLE ORDER
		if (c1.getCount() > 0) {
			DisabledFeatureNames = c1.getString(0);
			Features=new ArrayList<String>( Arrays.asList(DisabledFeatureNames.toLowerCase().split(",")));
			state=Features.contains("order");
			
		}
		c1.close();
		return state;
		
	}
	
	public boolean DisabledFeatures2() {
		boolean state =false;
		// Uses the same list and parsing again, looking for 'virtualroom'.
		Cursor c1 = getDisabled(14); //DISABLE VIRTUALROOM FEATURE
		if (c1.getCount() > 0) {
			DisabledFeatureNames = c1.getString(0);
			Features=new ArrayList<String>( Arrays.asList(DisabledFeatureNames.toLowerCase().split(",")));
			if(Features.contains("virtualroom")){
				state = true;
			}
		}
		c1.close();
		return state;
		
	}

	public int getMenuType() {
		// Reads column 2 of setting 12 with getInt; when there is no row, it returns the last
		// MenuType, which is 0 on the first call.
		Cursor c = getConfigSetting(12);
		if (c.getCount() > 0) {
			MenuType = c.getInt(2);
		}
		c.close();
		return MenuType;
	}
	
	public String getUnit() {
		Cursor c = getConfigSetting(17); //17 for in which unit you want to show
		if (c.getCount() > 0) {
			str = c.getString(2);
		}
		c.close();
		return str;
	}
	
	public String getHiddenAttributes() {
		// str is reset first, so a missing row yields '' instead of a value left by an earlier
		// getter.
		str="";
		Cursor c = getConfigSetting(18); //18 for which attributes you want to hide
		if (c.getCount() > 0) {
			str = c.getString(2);
		}
		c.close();
		return str;
	}

	public String getAppClosed() {
		Cursor c = getConfigSetting(7);
		// Defaults to '0', which is kept when the row is missing or its Value is null or empty.
		str="0";
		if (c.getCount() > 0) {
			if(c.getString(2)!=null && c.getString(2).length()>0) {
				str = c.getString(2);
			}

		}
		return str;
	}
	
	public String appState() {
		// Reads setting 6 as text; when there is no row, the earlier str is returned, which is
		// null if nothing has set it.
		Cursor c = getDisabled(6);
		if(c.getCount()>0){
			str=c.getString(0);
		}
		return str;
	}

	public String getBrandIDValue(){
		Cursor c = getBrandID();
		if(c.getCount()>0){
			brandID=c.getString(0);
		}
		return brandID;
	}
	public int getMenuType2(){
		// Reads setting 16 through getDisabled (column 0) and stores it in the same MenuType field
		// that getMenuType uses, so the two overwrite each other.
		Cursor c2 = getDisabled(16);

		if (c2.getCount()>0){

			MenuType = c2.getInt(0);
		}
		c2.close();
		return MenuType;
	}
	
	
}
