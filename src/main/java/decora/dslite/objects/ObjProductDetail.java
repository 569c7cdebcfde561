/*
 * Serializable product record of string fields plus a selection flag, all kept when serialized.
 */
package decora.dslite.objects;

import java.io.Serializable;

public class ObjProductDetail implements Serializable {
	public String ID;
	public String NAME;
	public String VISIBLE_HEIGHT;
	public String VISIBLE_WIDTH;
	public String DIMENSION;
	public String UNIT;
	public String FILE_URL;
	public boolean isSelected;
}
