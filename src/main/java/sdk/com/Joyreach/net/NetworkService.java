package sdk.com.Joyreach.net;

public interface NetworkService extends Network {

}
