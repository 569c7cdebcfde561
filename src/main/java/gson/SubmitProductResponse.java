/*
 * Five public string fields for a submission reply, including an error message.
 */
package gson;

public class SubmitProductResponse {
	public String Result;
	public String Settings;
	public String queries;
	public String timestamp;
	public String ErrorMessage;
}
