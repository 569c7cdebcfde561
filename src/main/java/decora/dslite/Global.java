package decora.dslite;

import decora.dslite.objects.ObjProductDetail;

import java.util.HashMap;

/**
 * State shared by the screens: the grid's products by NAME with their selection, the Gallery's
 * selection by file name, and the signed-in user's email.
 */
public class Global {
    public static HashMap<String, ObjProductDetail> hashMap = new HashMap<String, ObjProductDetail>();
    public static HashMap<String, Boolean> galleryHashMap = new HashMap<String, Boolean>();
    public static String fromEmailID = "";
}
