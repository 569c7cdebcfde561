/*
 * Four public strings carrying a sign-in reply's brand, status and user identifiers.
 */
package gson;

public class SignInResponse {
	public String BrandID;
	public String StatusCode;
	public String StatusMessage;
	public String UserID;
}
