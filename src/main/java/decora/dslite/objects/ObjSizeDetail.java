/*
 * Minimal mutable pair of strings: an identifier and a dimension text.
 */
package decora.dslite.objects;

public class ObjSizeDetail {
	public String ID;
	public String DIMENSION;
}
