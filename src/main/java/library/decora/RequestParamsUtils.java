/*
 * Collects request parameter keys as string constants and keeps three static lists of countries,
 * states and cities that all callers share.
 */
package library.decora;

import gson.CityInfo;
import gson.CountryInfo;
import gson.StateInfo;

import java.util.ArrayList;

public class RequestParamsUtils {
	public static final String DEVICETYPEID = "DeviceTypeId";
	public static final String DEVICEID = "DeviceID";
	public static final String DEVICEHARDWAREID = "DeviceHardwareId";
	public static final String TIMESTAMP = "timestamp";
	public static final String BRANDID = "brandid";
	/**
	 * Unlike its neighbours, this constant holds the value "true" rather than a parameter name.
	 */
	public static final String FIRSTTIME = "true";
	public static final String FIRSTTIME2 = "";
	public static final String EMAIL = "email";
	public static final String USER_NAME = "user_name";
	public static final String USER_ID = "user_id";
	public static final String USERID = "UserID";
	public static final String APPVERSIONS = "AppVersions";

	/**
	 * Static and non-final, so these lists start empty, live for the whole process, and any code
	 * can fill, clear or replace them.
	 */
	public static ArrayList<CountryInfo> ListCountries = new ArrayList<CountryInfo>();
	public static ArrayList<StateInfo> ListStates = new ArrayList<StateInfo>();
	public static ArrayList<CityInfo> ListCities = new ArrayList<CityInfo>();
}
