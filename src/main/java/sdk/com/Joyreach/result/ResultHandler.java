package sdk.com.Joyreach.result;

import android.content.Intent;

public interface ResultHandler {
	
	public int handleResult(Intent data, int requestCode, int resultCode);
	
}
