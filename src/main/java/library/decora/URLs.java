package library.decora;

import java.util.ArrayList;

public class URLs {

    /**
     * Must stay above the endpoint fields, which read it during initialization in declaration
     * order. Each address is a setting: a Java system property of the same name, if set, replaces
     * the given value.
     */
    public String HOST_URL = System.getProperty("HOST_URL", "https://api-host.example/WebServices/DSCloudServices.svc");

    public static String CREATE_DATABASE = System.getProperty("CREATE_DATABASE", "https://media-host.example/stagemedia/DbStructure_v2.txt");
    public static String CREATE_DATABASE2 = System.getProperty("CREATE_DATABASE2", "https://media-host.example/stagemedia/DSLite_DBScript_V1.txt");
    public static String MEDIA_BASE = System.getProperty("MEDIA_BASE", "https://media-host.example/stagemedia/");

    /**
     * Built from HOST_URL at construction; changing HOST_URL later leaves these endpoints
     * unchanged.
     */
    public String GET_CONFIG = HOST_URL + "/GetConfig/";
    public String REGISTER = HOST_URL + "/Register/";
    public String GETDATA = HOST_URL + "/GetData/";
    public String GET_STATE = HOST_URL + "/GetStates/";
    public String GET_CITY = HOST_URL + "/GetCities/";
    public String GET_COUNTRY = HOST_URL + "/GetCountries/";
    public String SUBMITINQUIRY = HOST_URL + "/SubmitInquiry/";
    public String SENDORDER = HOST_URL + "/SendOrder/";
    public String SIGNUP = HOST_URL +"/SignUpMobile/";
    public String SIGNIN = HOST_URL + "/SignInMobile/";



    /**
     * Shared by all instances; only the reference is final, and ArrayList is unsynchronized.
     */
    public final static ArrayList<String> FailedQueries = new ArrayList<>();

}
