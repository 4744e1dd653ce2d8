package sdk.com.Joyreach.net;

import java.util.UUID;

public interface Response {
	void setCodeAndMessage(int code, String message);
	
	void setUuid(UUID uuid);
	void setData(byte[] data);

	byte[] getData();
	int getCode();
	String getMessage();
	UUID getUuid();
	
}
