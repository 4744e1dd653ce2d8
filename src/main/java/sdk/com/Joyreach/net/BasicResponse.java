package sdk.com.Joyreach.net;

import java.util.UUID;

public class BasicResponse implements Response {
    
    protected int code;
    protected String message = null;
    protected byte[] data = null;
    protected UUID uuid;
    
    @Override
    public String getMessage() {
        return message;
    }
    
    @Override
    public int getCode() {
        return code;
    }
    
    @Override
    public byte[] getData() {
        return data;
    }
    
    @Override
	public void setData(byte[] data) {
    	this.data = data;
    }
    
    @Override
	public void setCodeAndMessage(int code, String message) {
    	this.code = code;
    	this.message = message;
    }
    
    @Override
	public UUID getUuid() {
    	return this.uuid;
    }
    
    @Override
	public void setUuid(UUID uuid) {
    	this.uuid = uuid;
    }

}
