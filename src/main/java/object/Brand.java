package object;

/**
 * A brand to sync; an empty BrandId asks for every brand.
 */
public class Brand {
	public String BrandId;
}
