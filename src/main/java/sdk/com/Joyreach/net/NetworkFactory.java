package sdk.com.Joyreach.net;

public class NetworkFactory {
	
	static Network network = null;

	public static Network createNetwork( int conType ){
		return new NetworkManager( conType );
	}	
	
}
