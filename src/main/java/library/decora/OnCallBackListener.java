/*
 * Four-method callback contract covering background state, data results, failed queries and
 * registration outcomes.
 */
package library.decora;

public interface OnCallBackListener {
	public void callGetDataBackgroundCallBack(boolean isBackground);
	public void callGetDataCallBack(String key, Throwable title, boolean isProduct);
	public void callQueryFailedCallBack(boolean isCancel);
	public void callRegisterCallBack(String result, boolean isRegister);
}
