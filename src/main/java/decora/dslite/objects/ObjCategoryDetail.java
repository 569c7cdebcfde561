/*
 * Mutable holder of four public strings, including a parent category identifier.
 */
package decora.dslite.objects;

public class ObjCategoryDetail {
	public String ID;
	public String NAME;
	public String IMAGE_URL;
	public String PARENT_CATEGORY_ID;
}
