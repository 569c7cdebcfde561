/*
 * Plain holder of four public strings: two identifiers, name, image URL.
 */
package decora.dslite.objects;

public class ObjModelDetail {
    public String ID;
    public String MODEL_ID;
    public String NAME;
    public String IMAGE_URL;
}
