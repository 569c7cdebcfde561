package library.decora;

/**
 * Told by DBAdapter when the creation script has run on a new database.
 */
public interface OnCallBackDatabaseCreateListener {
	public void onCreateDatabase(Boolean isCreated);
}
