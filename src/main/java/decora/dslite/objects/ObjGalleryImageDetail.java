/*
 * Pairs an image name with a selection flag that defaults to false.
 */
package decora.dslite.objects;

public class ObjGalleryImageDetail {
    public String NAME;

    public boolean isSelected;
}
