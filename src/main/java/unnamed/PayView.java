/*
 * UI hooks: send a result, show a hint dialog with two button labels, and dismiss.
 */
package unnamed;

public abstract interface PayView
{
	public abstract void sendMessage(String result, boolean isDestroyCb);

	public abstract void showDialog(String hint, String strConfirm, String strCancel);

	public abstract void dismiss();
}
