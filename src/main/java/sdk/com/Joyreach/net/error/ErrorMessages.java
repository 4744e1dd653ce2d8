/*
 * Maps the internal error codes -102 to -105 to one shared network-timeout retry message; any
 * other code gets an empty string.
 */
package sdk.com.Joyreach.net.error;

public class ErrorMessages {

	public ErrorMessages(){
		
	}
	public static String getErrorMessage(int error) {
		String ret="";
		switch(error) {
		case -102:
			ret="网络超时，请稍后重试！";
			break;
		case -103:
			ret="网络超时，请稍后重试！";
			break;
		case -104:
			ret="网络超时，请稍后重试！";
			break;
		case -105:
			ret="网络超时，请稍后重试！";
			break;
		default:
		}
		
		return ret;
	}
}
